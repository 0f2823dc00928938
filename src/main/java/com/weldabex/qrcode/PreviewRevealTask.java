/*
 * First of two delayed steps started by initData: makes the camera layout visible, then posts
 * HideLoadingTask 500 ms later to hide loadingLayout. It keeps both views so that the second step
 * can reach the loading layout.
 */
package com.weldabex.qrcode;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class PreviewRevealTask implements Runnable {
    final CaptureFragment fragment;

    final FrameLayout layout;
    final LinearLayout loadingLayout;

    PreviewRevealTask(CaptureFragment fragment, FrameLayout layout, LinearLayout loadingLayout) {
        this.fragment = fragment;
        this.layout = layout;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void run() {
        this.layout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new HideLoadingTask(this), 500L);
    }
}
