package com.weldabex.module;

import android.content.DialogInterface;

/**
 * Closes the dialog and its hosting activity without any other side effect.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

  final ShowDialogActivity activity;
    
    DismissClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
