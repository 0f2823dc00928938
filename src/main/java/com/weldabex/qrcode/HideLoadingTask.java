/*
 * Second step of the preview reveal: hides the loading layout held by its PreviewRevealTask, 500
 * ms after the camera layout appears.
 */
package com.weldabex.qrcode;

import android.view.View;

class HideLoadingTask implements Runnable {

    final PreviewRevealTask task;

    HideLoadingTask(PreviewRevealTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.loadingLayout.setVisibility(View.GONE);
    }
}
