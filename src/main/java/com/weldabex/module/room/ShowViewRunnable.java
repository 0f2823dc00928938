/*
 * Makes the activity's smile layout visible and sets smileShown so the activity's flag matches
 * what is on screen.
 */
package com.weldabex.module.room;

import android.view.View;

/**
 * 显示表情视图
 */
class ShowViewRunnable implements Runnable {
	// 扩声
	final SpeakerActivity activity;

	ShowViewRunnable(SpeakerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.smileLayout.setVisibility(View.VISIBLE);
		activity.smileShown = true;
	}
}
