/*
 * Image-loader callback for blacklist avatars that lets a finished download reach the row only
 * when that row still expects that image.
 */
package com.weldabex.module.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.module.R;

class AvatarLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final BlacklistAdapter adapter;

    AvatarLoadListener(BlacklistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        String tag = (String) view.getTag(R.id.tag_first);
        // A recycled row whose tag_first tag names another URI, or that has no such tag, keeps its
        // current image.
        if (tag != null && tag.equals(imageUri)) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }
}
