/*
 * Dialog button handler that sets the stored servicetype back to 0, stops the update service, and
 * closes the dialog.
 */
package com.weldabex.module.setting;

import android.content.DialogInterface;

import com.weldabex.common.CommonPreferences;

class ResetUpdateTypeListener implements android.content.DialogInterface.OnClickListener {

    final TLAboutActivity activity;

    ResetUpdateTypeListener(TLAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // UpdateConfirmListener writes 3 to this same key when it starts a download.
        CommonPreferences.getInstance().putInt("servicetype", 0);
        android.content.Intent intent = new android.content.Intent(activity.getApplicationContext(), com.weldabex.common.UpdateService.class);
        activity.stopService(intent);
        dialog.dismiss();
    }
}
