package com.weldabex.module.lele;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the bar when a load starts and hides it on every other callback. A null bar is ignored.
 */
final class ProgressBarListener implements com.weldabex.d.b.f.a_2 {
    final ProgressBar progressBar;

    ProgressBarListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void a(String imageUri, View view) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void a(String imageUri, View view, com.weldabex.d.b.a.b_2 failReason) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
