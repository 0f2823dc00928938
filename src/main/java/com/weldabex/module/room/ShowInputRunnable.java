/*
 * Deferred task that shows the emoji panel and sets smilePanelShown so the flag matches the view.
 */
package com.weldabex.module.room;

import android.view.View;

class ShowInputRunnable implements Runnable {
	final RoomActivity activity;

	ShowInputRunnable(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.smilePanel.setVisibility(View.VISIBLE);
		activity.smilePanelShown = true;
	}
}
