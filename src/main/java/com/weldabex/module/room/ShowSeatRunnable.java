/*
 * Deferred task that shows the tool panel and sets toolPanelShown so the flag matches the view.
 */
package com.weldabex.module.room;

import android.view.View;

class ShowSeatRunnable implements Runnable {
	final RoomActivity activity;

	ShowSeatRunnable(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.toolPanel.setVisibility(View.VISIBLE);
		activity.toolPanelShown = true;
	}
}
