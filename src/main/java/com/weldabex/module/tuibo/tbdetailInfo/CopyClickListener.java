/*
 * Handles the single copy item in the long-press dialog built by CopyLongClickListener. Whichever
 * item index arrives, it copies the activity's current content text through TuiBoManager.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;

import com.weldabex.module.tuibo.TuiBoManager;

class CopyClickListener implements DialogInterface.OnClickListener {
    final CopyLongClickListener listener;

    CopyClickListener(CopyLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TuiBoManager.getInstance()
                .copyToClipboard(listener.activity.context, listener.activity.contentText.getText().toString());
    }
}
