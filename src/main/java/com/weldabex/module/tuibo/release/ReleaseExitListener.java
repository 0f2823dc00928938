/*
 * Dialog button handler that finishes the release activity through ViewManager, then closes the
 * dialog; the draft is neither saved nor deleted.
 */
package com.weldabex.module.tuibo.release;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

class ReleaseExitListener implements DialogInterface.OnClickListener {

    final ReleaseTuiboActivity activity;

    ReleaseExitListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        ViewManager.getInstance().finishActivity(activity);
        dialog.dismiss();
        dialog.cancel();
    }
}
