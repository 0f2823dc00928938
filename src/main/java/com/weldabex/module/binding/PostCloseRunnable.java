/*
 * Runs finishAuth on the page held by the dialog listener that posted it.
 */
package com.weldabex.module.binding;

class PostCloseRunnable implements Runnable {
    final DialogDismissListener listener;

    PostCloseRunnable(DialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.finishAuth();
    }
}
