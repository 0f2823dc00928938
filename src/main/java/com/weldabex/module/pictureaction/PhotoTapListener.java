package com.weldabex.module.pictureaction;

import android.view.View;

class PhotoTapListener implements com.weldabex.module.photoview.c_2.d {
    final ImagePagerAdapter adapter;

    PhotoTapListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(View view, float x, float y) {
        // A tap on the photo counts as an item click for the viewer.
        adapter.notifyItemClick();
    }
}
