/*
 * Posted by BackAfterDialogListener; when run, calls goBack on that listener's fragment, which
 * finishes the host activity.
 */
package com.weldabex.qrcode;

class BackRunnable implements Runnable {
    final BackAfterDialogListener listener;

    BackRunnable(BackAfterDialogListener backAfterDialogListener) {
        listener = backAfterDialogListener;
    }

    @Override
    public void run() {
        listener.fragment.goBack();
    }
}
