package com.weldabex.module;

import android.os.Message;
import android.view.View;

/**
 * Waits 350 ms, then delivers a single click only if nothing has set armed in the meantime.
 */
class ClickDelayThread extends Thread {

    final ThrottledClickListener listener;
    final View view;

    ClickDelayThread(ThrottledClickListener throttledClickListener, View view) {
        this.listener = throttledClickListener;
        this.view = view;
    }

    @Override
    public void run() {
        // An interrupt only cuts the wait short and is logged; the armed check and delivery still
        // run.
        try {
            Thread.sleep(ThrottledClickListener.DEBOUNCE_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Setting armed before posting means any later check sees true and posts nothing more
        // while it stays set.
        if (!listener.armed) {
            listener.armed = true;
            Message message = listener.handler.obtainMessage();
            message.obj = view;
            listener.handler.sendMessage(message);
        }
    }
}
