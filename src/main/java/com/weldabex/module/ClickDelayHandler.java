package com.weldabex.module;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the looper of the thread that constructs it, so onSingleClick runs on that thread rather
 * than on the delay thread.
 */
class ClickDelayHandler extends Handler {

    final ThrottledClickListener listener;

    ClickDelayHandler(ThrottledClickListener throttledClickListener) {
        this.listener = throttledClickListener;
    }

    @Override
    public void handleMessage(Message message) {
        // message.obj always holds the clicked View that ClickDelayThread posts.
        listener.callback.onSingleClick((View) message.obj);
    }
}
