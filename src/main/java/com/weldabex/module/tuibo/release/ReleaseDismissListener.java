/*
 * Dialog button handler that saves the release screen's draft and closes the dialog, leaving the
 * activity open.
 */
package com.weldabex.module.tuibo.release;

import android.content.DialogInterface;

class ReleaseDismissListener implements DialogInterface.OnClickListener {

    final ReleaseTuiboActivity activity;

    ReleaseDismissListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.saveDraft();
        dialog.dismiss();
        dialog.cancel();
    }
}
