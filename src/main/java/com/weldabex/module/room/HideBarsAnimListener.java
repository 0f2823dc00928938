package com.weldabex.module.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the bars slide out, hides them with the singer panel and mic button, the reverse of
 * EnterAnimationListener. Their slide-out animations (kept by fillAfter) are cleared, since a
 * ViewGroup still hands touches to a GONE child that holds an animation.
 */
class HideBarsAnimListener implements Animation.AnimationListener {
	final RoomActivity activity;

	HideBarsAnimListener(RoomActivity activity) {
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
		activity.titleBar.setVisibility(View.GONE);
		activity.bottomBar.setVisibility(View.GONE);
		activity.titleBar.clearAnimation();
		activity.bottomBar.clearAnimation();
		activity.singerLayout.setVisibility(View.GONE);
		activity.micStateButton.setVisibility(View.GONE);
	}
}
