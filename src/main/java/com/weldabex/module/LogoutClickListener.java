package com.weldabex.module;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatServerBinder;

/**
 * Leaves the room: clears the room state, stops the chat server, then closes the room screens and
 * this dialog.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {

    final ShowDialogActivity activity;

    LogoutClickListener(ShowDialogActivity showDialogActivity) {
        this.activity = showDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        RoomManager.getInstance().setRoomId(0);
        RoomManager.getInstance().copyRoomUser((RoomMemberInfo) null);
        TLChatServerBinder.ShutDown();
        // Looked up by class name string, so renaming RoomActivity makes this null and only the
        // dialog closes.
        Activity roomActivity = ViewManager.getInstance().findActivityByName("com.weldabex.module.room.RoomActivity");
        dialogInterface.dismiss();
        if (roomActivity != null) {
            // Activities above the room are closed before the room itself, then this dialog last.
            ViewManager.getInstance().finishAllAbove(roomActivity);
            ViewManager.getInstance().finishActivity(roomActivity);
        }
        activity.finish();
    }
}
