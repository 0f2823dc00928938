package com.weldabex.module;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Tells listeners about the login error before the dialog activity closes.
 */
class LoginErrorClickListener implements DialogInterface.OnClickListener {

    final ShowDialogActivity activity;

    LoginErrorClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("com.weldabex.module.login.error");
        // Sent through activity.self, so the broadcast goes out before finish() is called.
        activity.self.sendBroadcast(intent);
        activity.finish();
    }
}
