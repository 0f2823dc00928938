/*
 * Loads the hall's saved room history from the app object's loadObject into activity.roomHistory.
 * It reverses the order in place, or installs an empty list when loadObject returns null.
 */
package com.weldabex.module.activities;

import com.weldabex.WeldabexApp;
import com.weldabex.module.model.RoomInfo;

import java.util.ArrayList;

class TheHallLoadCacheTask implements Runnable {

	final TLPublicTheHallActivity activity;

	TheHallLoadCacheTask(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The cast is unchecked; whatever loadObject returns for historyFile is treated as an
		// ArrayList of RoomInfo.
		activity.roomHistory = (ArrayList<RoomInfo>) WeldabexApp.getInstance()
				.loadObject(activity.historyFile);

		// A copy is needed because the loop overwrites roomHistory while reading it: with [A, B,
		// C] the copy feeds C, B, A into indices 0, 1, 2.
		ArrayList<RoomInfo> roomHistory = new ArrayList<RoomInfo>();
		if (activity.roomHistory != null) {
			// keep the cached list in reverse order
			roomHistory.addAll(activity.roomHistory);
			int length = roomHistory.size();
			for (int i = 0, j = length - 1; i < length; i++, j--) {
				RoomInfo roomInfo = roomHistory.get(j);
				activity.roomHistory.set(i, roomInfo);
			}
		} else {
			activity.roomHistory = new ArrayList<RoomInfo>();
		}
	}
}
