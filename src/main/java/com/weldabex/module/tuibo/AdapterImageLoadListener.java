/*
 * Image-loader callback for TuiboAdapter rows: after the superclass handles completion, it puts
 * the loaded bitmap into the target ImageView, but only when that view carries a non-empty String
 * tag, which getView sets to the image URL before each load.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class AdapterImageLoadListener extends SimpleImageLoadingListener {
    final TuiboAdapter	adapter;

    AdapterImageLoadListener(TuiboAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        String s = (String) view.getTag();
        if (!TextUtils.isEmpty(s) && loadedImage != null) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }   
}
