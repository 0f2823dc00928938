/*
 * Implements PhotoPicker's callback for the set-info screen, turning each picker outcome into an
 * activity launch or an activity update. onCancel opens the in-app Gallery to pick one photo,
 * using request code 112. Camera capture writes to the supplied Uri, using request code 10120. A
 * chosen image is passed to cropImage. When a thumbnail is ready, the progress dialog closes, both
 * URL fields are stored on the activity, and the head image is loaded from thumbUrl.
 */
package com.weldabex.module.login;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.PhotoPicker;
import com.weldabex.widget.ProgressDialogHelper;

// 注册设置信息：图片选取监听器
class RegistSetInfoPhotoListener implements PhotoPicker.PhotoPickCallback {

	final RegistSetInfoActivity activity;

	RegistSetInfoPhotoListener(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	/** 系统自带图片浏览 */
	public void onCancel() {
		final Intent intent = new Intent(activity.context,
				Gallery.class);
		intent.putExtra("original-flag", true);
		intent.putExtra("pick-photo", true);
		intent.putExtra("pick-photo-nums", 1);
		activity.startActivityForResult(intent,
				112);
	}

	/** 拍照，系统自带相机 */
	public void onPhotoTaken(Uri mCapturedImageURI) {
		final Intent intent = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
		activity.startActivityForResult(intent, 10120);
	}

	/** 选择好图片 */
	public void onImageSelected(Uri image) {
		activity.cropImage(image);
	}

	@Override
	public void onThumbnailReady(String originalUrl, String diskCachedPath) {
		ProgressDialogHelper.dismiss();
		activity.thumbUrl = originalUrl;
		activity.originalUrl = diskCachedPath;
		activity.loadHeadImage(activity.thumbUrl);
	}
}
