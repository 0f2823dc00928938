package com.weldabex.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 */
final class IdleTimer {
    private static final long IDLE_MILLIS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    IdleTimer(Activity activity) {
        finisher = new ActivityFinisher(activity);
        resetTimer();
    }

    void resetTimer() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, IDLE_MILLIS);
    }

    void release() {
        handler.removeCallbacks(finisher);
    }
}
