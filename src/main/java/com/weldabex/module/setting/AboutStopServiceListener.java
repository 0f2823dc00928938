/*
 * Dialog button handler for the about screen: a click stops the update service, naming it by class
 * through the activity's application context, and then dismisses the dialog.
 */
package com.weldabex.module.setting;

import android.content.DialogInterface;

class AboutStopServiceListener implements android.content.DialogInterface.OnClickListener {

    final TLAboutActivity activity;

    AboutStopServiceListener(TLAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.content.Intent intent = new android.content.Intent(activity.getApplicationContext(), com.weldabex.common.UpdateService.class);
        activity.stopService(intent);
        dialog.dismiss();
    }
}
