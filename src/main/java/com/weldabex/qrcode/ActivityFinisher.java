/*
 * Finishes the given activity from any of three hooks: a dialog being cancelled, any dialog button
 * being clicked, or being run as a Runnable. Each of them calls run(), which calls finish().
 */
package com.weldabex.qrcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simply finishes the current activity.
 */
public final class ActivityFinisher implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }
}
