/*
 * Reacts to the own user being kicked while the floating window is shown and no RoomActivity is
 * open: it removes the window, drops the held room info and opens ShowDialogActivity with type 10,
 * flagged as a new task because it starts from the stored application context.
 */
package com.weldabex.module.room;

import android.app.Activity;
import android.content.Intent;

import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;

class RoomDialogCallback implements RoomEventHandler2.KickListener {
	final RoomManager roomManager;

	RoomDialogCallback(RoomManager m) {
		roomManager = m;
	}

	@Override
	public void onSelfKicked() {
		Activity activity = ViewManager.getInstance().findActivityByName(
				"com.weldabex.module.room.RoomActivity");
		if (RoomManager.getInstance().floatShown && activity == null) {
			roomManager.toggleFloatWindow();
			roomManager.roomInfo = null;
			Intent showDialog = new Intent(RoomManager.appContext,
					ShowDialogActivity.class);
			showDialog.putExtra("type", 10);
			showDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RoomManager.appContext.startActivity(showDialog);
		}
	}

}
