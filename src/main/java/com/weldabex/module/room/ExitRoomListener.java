/*
 * Confirms leaving the room. When RoomEventHandler2 reports a logged-in session, it clears the
 * room info, sends a room logout and shuts down the native chat server. In every case it then
 * finishes the top activity with a slide-out transition.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.natives.TLChatServerBinder;

class ExitRoomListener implements DialogInterface.OnClickListener {
	final RoomActivity activity;

	ExitRoomListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Without a login there is no session to end, so only the screen is closed.
		if (RoomEventHandler2.loggedIn) {
			RoomManager.getInstance().setRoomInfo((RoomInfo) null);
			RoomManager.getInstance().sendLogoutRoom();
			TLChatServerBinder.ShutDown();
		}
		ViewManager.getInstance().finishTopActivity();
		activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}
}
