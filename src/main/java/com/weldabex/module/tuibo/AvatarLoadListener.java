/*
 * Image-loader callback for TuiboAdapter2 avatars: it shows the loaded bitmap only when the view's
 * R.id.tag_first tag equals the URL that just finished loading, and otherwise falls back to the
 * default portrait drawable.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.module.R;

class AvatarLoadListener extends SimpleImageLoadingListener {
    final TuiboAdapter2	owner;

    AvatarLoadListener(TuiboAdapter2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        String tag = (String) view.getTag(R.id.tag_first);
        // A recycled view whose tag now names another URL gets the default portrait instead of the
        // late bitmap; a null bitmap also gets the default.
        if (tag != null && tag.equals(imageUri) && loadedImage != null) {
            ((ImageView) view).setImageBitmap(loadedImage);
        } else {
            ((ImageView) view).setImageResource(R.drawable.default_lele_portrait);
        }
    }
}
