/*
 * Leaves the room without any condition. It clears joinRequested and the room info, shuts down the
 * native chat server and finishes the top activity. Unlike ExitRoomListener, it sends no logout
 * and sets no exit transition.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.natives.TLChatServerBinder;

class LeaveRoomListener implements DialogInterface.OnClickListener {
	final RoomActivity activity;

	LeaveRoomListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.joinRequested = false;
		RoomManager.getInstance().setRoomInfo((RoomInfo) null);
		TLChatServerBinder.ShutDown();
		ViewManager.getInstance().finishTopActivity();
	}
}
