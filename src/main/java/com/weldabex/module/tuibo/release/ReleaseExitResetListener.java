/*
 * Dialog button handler that finishes the release activity through ViewManager, then deletes its
 * draft and closes the dialog; here finishing comes before deletion.
 */
package com.weldabex.module.tuibo.release;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

class ReleaseExitResetListener implements DialogInterface.OnClickListener {

    final ReleaseTuiboActivity activity;

    ReleaseExitResetListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ViewManager.getInstance().finishActivity(activity);
        activity.deleteDraft();
        dialog.dismiss();
        dialog.cancel();
    }
}
