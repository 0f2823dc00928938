/*
 * Implements the photo picker callbacks for replacing the profile header. Cancelling opens the
 * in-app gallery for a single photo under request 112. Taking a photo launches the camera writing
 * to the given Uri under request 10120. A chosen image goes to the activity's crop step. A ready
 * thumbnail either starts the upload or closes the progress dialog.
 */
package com.weldabex.module.myinfoedit;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.PhotoPicker;
import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ProgressDialogHelper;

/**
 * 类描述：用户信息头像更换回调实现
 */
class MyInfoPhotoCallback implements PhotoPicker.PhotoPickCallback
{

    final TLShowMySelfInfoActivity activity;

    MyInfoPhotoCallback(TLShowMySelfInfoActivity activity) { this.activity = activity; }

    @Override
    public void onCancel() {
        Intent intent = new Intent(activity.context, Gallery.class);
        intent.putExtra("original-flag", true);
        intent.putExtra("pick-photo", true);
        intent.putExtra("pick-photo-nums", 1);
        activity.startActivityForResult(intent, 112);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }

    @Override
    public void onPhotoTaken(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, 10120);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }

    @Override
    public void onImageSelected(Uri output) {
        activity.cropImage(output);
    }

    @Override
    public void onThumbnailReady(String thumbnailPath, String originalPath) {
        // Both paths are stored on the activity even when the original is blank, replacing any
        // earlier pick.
        activity.smallPath = thumbnailPath;
        activity.bigPath = originalPath;
        // Only a non-blank original path starts the upload; a blank or null one only dismisses the
        // progress dialog.
        if(StringUtils.isNotBlank(originalPath))
        {
            activity.uploadHeader();
        } else
        {
            ProgressDialogHelper.dismiss();
        }
    }
}
