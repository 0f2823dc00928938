package com.weldabex.module;

import android.content.DialogInterface;

import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatServerBinder;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ShowDialogActivity activity;

    CancelClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Type 4 with no dialogListener returns early and leaves the dialog open.
        if (activity.type == ShowDialogActivity.TYPE_UPDATE) {
            if (ShowDialogActivity.dialogListener == null) {
                return;
            }
            ShowDialogActivity.dialogListener.onCancel();
        } else if (activity.type == ShowDialogActivity.TYPE_RELOGIN) {
            RoomManager.getInstance().setRoomId(0);
            RoomManager.getInstance().copyRoomUser((RoomMemberInfo) null);
            TLChatServerBinder.ShutDown();
        }
        dialogInterface.dismiss();
        activity.finish();

    }
}
