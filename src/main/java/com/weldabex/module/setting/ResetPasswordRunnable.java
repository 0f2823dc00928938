/*
 * Runnable that, when run, shows the safety-tips dialog in the password settings activity's
 * context.
 */
package com.weldabex.module.setting;

import com.weldabex.dialog.CustomDialogManager;

class ResetPasswordRunnable implements Runnable {

    final TLPasswordSettingActivity activity;

    ResetPasswordRunnable(TLPasswordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CustomDialogManager.showSafeTipsDialog(activity.context);
    }
}
