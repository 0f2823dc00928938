/*
 * Takes down the activity's overlay gif view. It stops the animation, drops the drawable, hides
 * the view, then removes it from the window manager immediately.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.view.View;

class RemoveImageTask implements Runnable {
    final TuiboDetailActivity activity;

    RemoveImageTask(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gifView.clearAnimation();
        activity.gifView.setImageDrawable(null);
        activity.gifView.setVisibility(View.GONE);
        // The removal runs only while the view still has a parent.
        if (activity.gifView.getParent() != null) {
            activity.windowManager.removeViewImmediate(activity.gifView);
        }
    }
}
