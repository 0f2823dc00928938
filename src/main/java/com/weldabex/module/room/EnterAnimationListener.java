/*
 * Once the enter animation ends, shows the title bar, bottom bar and mic-state button. It also
 * shows the singer panel when the first mic seat is occupied. It then schedules HideDelayRunnable
 * on the activity's handler to hide the bars after 4000 ms.
 */
package com.weldabex.module.room;

import android.view.View;
import android.view.animation.Animation;

class EnterAnimationListener implements Animation.AnimationListener {
	final RoomActivity activity;

	EnterAnimationListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.bottomBar.setVisibility(View.VISIBLE);
		// Requires a non-empty mic list whenever roomData is set. A first-seat uin of 0 is treated
		// as an empty seat, as RoomMessageHandler also does.
		if (activity.roomData != null && activity.roomData.getMicList().get(0).getMicUin() != 0) {
			activity.singerLayout.setVisibility(View.VISIBLE);
		}
		activity.micStateButton.setVisibility(View.VISIBLE);
		activity.handler.postDelayed(new HideDelayRunnable(this), 4000);
	}
}
