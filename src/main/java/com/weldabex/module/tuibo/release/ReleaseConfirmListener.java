/*
 * Dialog button handler that deletes the release screen's draft, closes the dialog and then
 * finishes the activity through ViewManager.
 */
package com.weldabex.module.tuibo.release;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

class ReleaseConfirmListener implements DialogInterface.OnClickListener {

    final ReleaseTuiboActivity activity;

    ReleaseConfirmListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The draft is deleted first, before the activity is finished.
        activity.deleteDraft();
        dialog.dismiss();
        dialog.cancel();
        ViewManager.getInstance().finishActivity(activity);
    }
}
