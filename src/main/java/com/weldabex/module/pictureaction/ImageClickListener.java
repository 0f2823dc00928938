/*
 * Forwards a plain click on a page's GIF view to the adapter's item-click listener, and does
 * nothing while no listener is set.
 */
package com.weldabex.module.pictureaction;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;

    ImageClickListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick();
        }

    }
}
