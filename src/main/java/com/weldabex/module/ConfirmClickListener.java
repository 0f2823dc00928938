package com.weldabex.module;

import android.content.DialogInterface;

import com.weldabex.module.room.RoomManager;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ShowDialogActivity activity;

    ConfirmClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // For type 4 with no dialogListener, the click returns early and the dialog stays open.
        if (activity.type == ShowDialogActivity.TYPE_UPDATE) {
            if (ShowDialogActivity.dialogListener == null) {
                return;
            }
            ShowDialogActivity.dialogListener.onConfirm();
        } else if (activity.type == ShowDialogActivity.TYPE_RELOGIN) {
            RoomManager.getInstance().startUpChatServer();
        }
        dialogInterface.dismiss();
        activity.finish();

    }
}
