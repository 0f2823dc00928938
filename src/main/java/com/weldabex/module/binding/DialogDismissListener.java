/*
 * Closes the scan page once its alert's button is pressed: it dismisses the dialog, then posts
 * finishAuth to run on a later pass of the calling thread's message loop.
 */
package com.weldabex.module.binding;

import android.content.DialogInterface;
import android.os.Handler;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final TLScanWaittingAuthActivity activity;

    DialogDismissListener(TLScanWaittingAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Handler handler = new Handler();
        handler.post(new PostCloseRunnable(this));

    }
}
