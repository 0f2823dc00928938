/*
 * Deferred task that calls checkNetworkAndConnect on the room activity with the argument 2.
 */
package com.weldabex.module.room;

class ReloadRoomRunnable implements Runnable {
	final RoomActivity activity;

	ReloadRoomRunnable(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkNetworkAndConnect(2);
	}
}
