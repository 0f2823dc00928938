/*
 * After the user reorders the photo grid, saves the new order of fragment.photoList locally and
 * sends it to the server with the fragment as callback. It also stores the version returned by
 * savePhotos and marks the photos dirty.
 */
package com.weldabex.module.mysetting;

import com.weldabex.database.service.UserAlbumsService;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.DragGridView;

class ContactDragFinishListener implements DragGridView.OnDragFinishListener {
	final ContactInfoFragment fragment;
	ContactDragFinishListener(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDragComplete() {
		UserAlbumsService.getInstance().insertAlbums(fragment.photoList);
		
        ApiRequests.updatePhoto(fragment.context, fragment.infoHelper.buildPhotoUploadParams(fragment.context, fragment.photoList).toString(), fragment);
        
		fragment.photoVersion = fragment.infoHelper.savePhotos(fragment.contact, fragment.photoList);
		fragment.photoDirty = true;
	}
}
