/*
 * Holds the RegistCodeActivity it was created for; a click only dismisses the dialog that
 * delivered it.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final RegistCodeActivity activity;

    CancelClickListener(RegistCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
