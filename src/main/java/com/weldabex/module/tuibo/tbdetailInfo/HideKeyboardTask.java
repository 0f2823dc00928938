/*
 * Hides the soft keyboard using the activity's decor-view window token. It reaches the activity
 * through the ProgressListener that posts it after a share is cancelled.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

class HideKeyboardTask implements Runnable   {
    final ProgressListener listener;

    HideKeyboardTask(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.inputMethodManager.hideSoftInputFromWindow(listener.activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
