/*
 * Tells single clicks from double clicks for one ClickCallback. A click while armed disarms the
 * listener and starts a ClickDelayThread for the view; a click while disarmed re-arms it and
 * reports onDoubleClick.
 */
package com.weldabex.module;

import android.os.Handler;
import android.view.View;

import com.weldabex.utils.ClickCallback;

final class ThrottledClickListener implements View.OnClickListener {

    final ClickCallback callback;
    boolean armed;
    Handler handler;
    static final int DEBOUNCE_MS = 350;

    ThrottledClickListener(ClickCallback clickcallback) {
        callback = clickcallback;
        armed = true;
        handler = new ClickDelayHandler(this);
    }


    @Override
    public void onClick(View view) {
        if (armed) {
            armed = false;
            (new ClickDelayThread(this, view)).start();
            return;
        } else {
            armed = true;
            this.callback.onDoubleClick(view);
            return;
        }
    }
}
