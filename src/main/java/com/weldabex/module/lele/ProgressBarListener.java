/*
 * Image-loading listener that shows the given progress bar when a load starts and hides it on
 * failure, completion or cancellation. A null bar is allowed and simply ignored.
 */
package com.weldabex.module.lele;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

final class ProgressBarListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ProgressBar progressBar;

    ProgressBarListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Only the start shows the bar; every terminal callback sets it to GONE.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
