/*
 * Task that toggles the RoomActivity's top and bottom bars each time it is run.
 */
package com.weldabex.module.room;

class RefreshRunnable implements Runnable {

	final RoomActivity activity;

	RefreshRunnable(final RoomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.toggleTopBottomBars();
	}
}
