/*
 * Applies photo-wall updates on the handler's thread for two message codes, and passes every
 * message on to the superclass. Code 4 follows a removal in ContactDialogCallback, and code 5
 * follows ContactLoadTask finishing its upload.
 */
package com.weldabex.module.mysetting;

import android.os.Handler;
import android.os.Message;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.ArrayList;

@SuppressWarnings("HandlerLeak")
class ContactInfoHandler extends Handler {

	final ContactInfoFragment fragment;
	ContactInfoHandler(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
        switch(msg.what) {
        case 4:
        	// A null photoList is replaced by an empty list, so setTags and the broadcast always
        	// receive a list.
        	if(fragment.photoList == null) {
        		fragment.photoList = new ArrayList<PhotoInfo2>();
        	}

        	fragment.contact.setTags(fragment.photoList);
			BroadcastManager.getInstance(fragment.context).sendSynchronous(fragment.contact);
        	
			fragment.profileAdapter.refreshPhotos();
			break;
        case 5:
        	// Unlike code 4, code 5 also posts the photo order to the server and refills the grid
        	// adapter. The progress dialog is dismissed last, after the views are updated.
        	ApiRequests.updatePhoto(fragment.context, fragment.infoHelper.buildPhotoUploadParams(fragment.context, fragment.photoList).toString(), fragment);
        	
        	fragment.photoGridAdapter.setPhotos(fragment.photoList, false);
        	fragment.contact.setTags(fragment.photoList);
        	
        	fragment.photoDirty = true;
			fragment.profileAdapter.notifyItemChanged(0);

			ProgressDialogHelper.dismiss();

        	break;
        }
        
        super.handleMessage(msg);
	}
	
}
