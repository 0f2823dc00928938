/*
 * Dialog button handler for the about screen that stops the update service, named by class, then
 * dismisses the dialog.
 */
package com.weldabex.module.setting;

import android.content.DialogInterface;

class AboutStopUpdateListener implements android.content.DialogInterface.OnClickListener {

    final TLAboutActivity activity;

    AboutStopUpdateListener(TLAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.content.Intent intent = new android.content.Intent(activity.getApplicationContext(), com.weldabex.common.UpdateService.class);
        activity.stopService(intent);
        // stopService just returns false when nothing is running, so the dismiss still happens.
        dialog.dismiss();
    }
}
