/*
 * When the app returns from the background and ViewManager still holds a RoomActivity, it clears
 * joinRequested and reloads the room cover. It restores the room info and id from roomEntry, then
 * restarts the native chat server.
 */
package com.weldabex.module.room;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.ViewManager;

class ParentResumeCallback implements ParentActivity.ResumeCallback {
	final RoomActivity activity;

	ParentResumeCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResumeFromBackground() {
		if (ViewManager.getInstance().findActivityByName("com.weldabex.module.room.RoomActivity") != null) {
			activity.joinRequested = false;
			activity.loadRoomCover();
			RoomManager.getInstance().setRoomInfo(activity.roomEntry);
			// The room info and id are set before the chat server start-up call.
			RoomManager.getInstance().setRoomId(activity.roomEntry.getRoomId());
			RoomManager.getInstance().startUpChatServer();
		}
	}
}
