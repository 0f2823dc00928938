/*
 * On any dialog button press, dismisses the dialog and posts a BackRunnable to the current
 * thread's looper, so the fragment's goBack runs in a later message after the dismiss.
 */
package com.weldabex.qrcode;

import android.content.DialogInterface;
import android.os.Handler;

class BackAfterDialogListener implements DialogInterface.OnClickListener {
    final CaptureFragment fragment;

    BackAfterDialogListener(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        new Handler().post(new BackRunnable(this));
    }
}
