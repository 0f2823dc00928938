/*
 * Follows a share from the share window. Start shows a cancelable progress dialog. Cancel closes
 * it and the share dialog, then hides the keyboard through HideKeyboardTask after 100 ms.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import com.weldabex.module.activities.ShareWindow;
import com.weldabex.widget.ProgressDialogHelper;

class ProgressListener implements ShareWindow.ShareListener {
    final TuiboDetailActivity activity;

    ProgressListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareStart() {
        ProgressDialogHelper.show(activity.context, "", true, true);
    }

    @Override
    public void onShareCancel() {
        ProgressDialogHelper.dismiss();
        activity.shareDialog.dismiss();
        activity.delayHandler.postDelayed(new HideKeyboardTask(this), 100);
    }
}
