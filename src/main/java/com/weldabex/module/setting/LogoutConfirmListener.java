/*
 * Action sheet listener for logout confirmation: only the first extra button, index 0, does
 * anything, and dismissing does nothing.
 */
package com.weldabex.module.setting;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;

class LogoutConfirmListener implements ActionSheet.ActionSheetListener {

    final TLSettingActivity activity;

    LogoutConfirmListener(TLSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                String message = ResourcesUtil.getString2(activity.context, R.string.logouting);
                // The progress message is shown before CacheManager.logout is called, so it stays
                // visible for the whole logout.
                ProgressDialogHelper.show(activity.context, message, false, true);
                // Logout itself is delegated entirely to CacheManager, using the activity's
                // context.
                CacheManager.getInstance().logout(activity.context);
                break;
            default:
        }
    }
}
