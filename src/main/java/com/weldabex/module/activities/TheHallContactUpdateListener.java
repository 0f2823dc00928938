/*
 * Hall room click handler with the same behaviour as TheHallContactRefreshListener: each tapped
 * RoomInfo goes straight to openRoom.
 */
package com.weldabex.module.activities;

import com.weldabex.module.adapter.HallAdapter;
import com.weldabex.module.model.RoomInfo;

class TheHallContactUpdateListener implements HallAdapter.HallClickListener {

	final TLPublicTheHallActivity activity;

	TheHallContactUpdateListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRoomClick(RoomInfo room) {
		activity.openRoom(room);
	}
}
