/*
 * Closes the dialog and calls the activity's loginWithCode again with the mobile number and verify
 * code that the activity already holds.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class ResendCodeClickListener implements DialogInterface.OnClickListener {

    final RegistCodeActivity activity;

    ResendCodeClickListener(RegistCodeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.loginWithCode(activity.mobile,
                activity.verifyCode);
    }
}
