/*
 * Forwards a view tap on a page's photo view to the adapter's notifyItemClick, ignoring the tap
 * position.
 */
package com.weldabex.module.pictureaction;

import android.view.View;

class PhotoOutsideTapListener implements com.weldabex.module.photoview.PhotoView.OnViewTapListener {
    final ImagePagerAdapter adapter;

    PhotoOutsideTapListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        adapter.notifyItemClick();
    }
}
