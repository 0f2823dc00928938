/*
 * Forwards a photo tap on a page's photo view to the adapter's notifyItemClick, ignoring the tap
 * coordinates.
 */
package com.weldabex.module.pictureaction;

import android.view.View;

class PhotoTapListener implements com.weldabex.module.photoview.PhotoView.OnPhotoTapListener {
    final ImagePagerAdapter adapter;

    PhotoTapListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        adapter.notifyItemClick();
    }
}
