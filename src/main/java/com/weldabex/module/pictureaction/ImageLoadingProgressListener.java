/*
 * Converts the loader's byte progress into a whole percentage and posts it to the adapter's
 * handler as code 0. Calls with no URL or a zero total are skipped.
 */
package com.weldabex.module.pictureaction;

import android.os.Message;
import android.view.View;

class ImageLoadingProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final ImagePagerAdapter adapter;

    ImageLoadingProgressListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (imageUri != null && total != 0) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = imageUri;
            // Integer division truncates, so 512 of 2048 gives 25, 2047 of 2048 gives 99, and only
            // current equal to total reaches 100.
            msg.arg1 = current * 100 / total;
            adapter.handler.sendMessage(msg);
        }
    }
}
