/*
 * Sets a loaded room image only while the ImageView's tag still equals the loaded URI, so a
 * recycled cell now bound to another room's logo keeps that logo.
 */
package com.weldabex.module.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HallImageListener extends SimpleImageLoadingListener {
    final HallAdapter adapter;

    HallImageListener(HallAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        String uriObject = (String) view.getTag();
        if (uriObject != null && imageUri.equals(uriObject)) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }

}
