/*
 * When the room exits with the float window shown, it toggles that window, sends mic exit and room
 * logout, then shuts down the chat server binder; otherwise it does nothing.
 */
package com.weldabex.module.room;

import com.weldabex.natives.TLChatServerBinder;

/**
 * 在房间关闭时触发的操作
 */
class RoomCloseListener implements RoomManager.RoomExitCallback {
	// 房间管理
	final RoomManager room;

	RoomCloseListener(RoomManager room) {
		this.room = room;
	}

	@Override
	public void onRoomExit() {
		if (room.floatShown) {
			room.toggleFloatWindow();
			room.sendMicExit();
			room.sendLogoutRoom();
			TLChatServerBinder.ShutDown();
		}
	}
}
