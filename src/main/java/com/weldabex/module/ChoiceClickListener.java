package com.weldabex.module;

import android.content.DialogInterface;

/**
 * Forwards the picked item index to the static intCallback once the dialog is closing.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {

  final ShowDialogActivity activity;
    
    ChoiceClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
        // intCallback is static and shared by every dialog instance; null means the choice is
        // dropped.
        if (ShowDialogActivity.intCallback != null) {
            ShowDialogActivity.intCallback.onSelected(i);
        }
    }
}
