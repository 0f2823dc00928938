/*
 * Sends every dismissal of the album popup, however it is caused, to the panel's
 * PanelCallback.onPanelDismissed.
 */
package com.weldabex.gseul.album;

import android.widget.PopupWindow;

class PanelDismissListener implements PopupWindow.OnDismissListener {
    final FootPanelManager panel;
    PanelDismissListener(FootPanelManager panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        panel.callback.onPanelDismissed();
    }

}
