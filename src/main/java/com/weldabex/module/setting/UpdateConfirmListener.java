/*
 * Dialog button handler that starts an update download: it closes the dialog, prepares the
 * download file for updateUrl, stores servicetype 3, stops any running update service, and starts
 * it again with the auto-update and close extras.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.UpdateService;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {

    final TLAboutActivity activity;
    final String updateUrl;
    final Context context;

    UpdateConfirmListener(TLAboutActivity activity, String updateUrl, Context context) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        android.content.Intent serviceIntent = new android.content.Intent(
                context, com.weldabex.common.UpdateService.class);
        UpdateService.prepareDownloadFile(updateUrl);
        // ResetUpdateTypeListener sets this key back to 0.
        CommonPreferences.getInstance().putInt("servicetype", 3);
        serviceIntent.putExtra("isAutoUpdate", true);
        serviceIntent.putExtra("isClose", true);
        android.content.Intent stopIntent = new android.content.Intent(activity.getApplicationContext(),
                                                           com.weldabex.common.UpdateService.class);
        // The stop uses the application context while the start uses the given context; both name
        // the same service class.
        activity.stopService(stopIntent);
        context.startService(serviceIntent);
    }
}
