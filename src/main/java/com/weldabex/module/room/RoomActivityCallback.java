/*
 * On return from the background, if no RoomActivity is open, the floating window is hidden and a
 * room is still held, copies that room's id into the manager, shows the floating window again and
 * restarts the chat server.
 */
package com.weldabex.module.room;

import android.app.Activity;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.ViewManager;

class RoomActivityCallback implements ParentActivity.ResumeCallback {
	final RoomManager roomManager;

	RoomActivityCallback(RoomManager m) {
		roomManager = m;
	}

	@Override
	public void onResumeFromBackground() {
		Activity activity = ViewManager.getInstance().findActivityByName(
				"com.weldabex.module.room.RoomActivity");
		if (!roomManager.floatShown && activity == null && roomManager.roomInfo != null) {
			roomManager.roomId = roomManager.roomInfo.getRoomId();
			roomManager.toggleFloatWindow();
			roomManager.startUpChatServer();
		}
	}

}
