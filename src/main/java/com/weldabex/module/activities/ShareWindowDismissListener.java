/*
 * Runs on every dismissal of a ShareWindow, whatever the cause. It tells the window's listener the
 * share ended through onShareCancel and restores the full opacity that showWithDim lowered.
 */
package com.weldabex.module.activities;

import android.view.WindowManager;
import android.widget.PopupWindow;

class ShareWindowDismissListener implements PopupWindow.OnDismissListener {
    final ShareWindow window;

    ShareWindowDismissListener(ShareWindow w) {
        this.window = w;
    }

    @Override
    public void onDismiss() {
        if (window.shareListener != null) {
            window.shareListener.onShareCancel();
        }
        // setAttributes is needed for the alpha change to take effect on the activity window.
        WindowManager.LayoutParams sparam = window.activity.getWindow().getAttributes();
        sparam.alpha = 1f;
        window.activity.getWindow().setAttributes(sparam);
    }
}
