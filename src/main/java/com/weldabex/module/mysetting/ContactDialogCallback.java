/*
 * Acts on the choice made in a dialog about a pending photo upload. The negative button restarts
 * the upload of fragment.photoUrls, and the positive button drops the selected photos from the
 * wall.
 */
package com.weldabex.module.mysetting;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.upload.task.UploadLauncher;
import com.weldabex.widget.ProgressDialogHelper;

class ContactDialogCallback implements ShowDialogActivity.ValueCallback {

	final ContactInfoFragment fragment;
	ContactDialogCallback(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(int checkId) {
		switch (checkId) {
            case DialogInterface.BUTTON_NEGATIVE:
                ProgressDialogHelper.show(fragment.context, ResourcesUtil.getString2(fragment.context,R.string.is_pushing), false, true);

                // Any running upload is cancelled before a new task replaces it in
                // fragment.uploadTask.
                if(fragment.uploadTask != null) {
                    fragment.uploadTask.cancel(true);
                }

                fragment.uploadTask = UploadLauncher.uploadFiles("album", fragment.photoUrls, null,fragment);
                break;
            case DialogInterface.BUTTON_POSITIVE :
                boolean modified = fragment.photoList.removeAll(fragment.selectedPhotos);

                ProgressDialogHelper.dismiss();

                // Message 4 and clearing selectedPhotos happen only if removeAll changed
                // photoList. Message 4 makes ContactInfoHandler copy the list into the contact,
                // broadcast it and refresh the photos.
                if(modified) {
                    fragment.handler.sendEmptyMessage(4);
                    AppLog.log("ContactInfoFragment", "用户取消上传，删除照片墙相应数据成功");
                    fragment.selectedPhotos.clear();
                }
                break;
        }
	}
}
