/*
 * Sets the gift fragment's root view to GONE when an Animator finishes, so it stops taking space
 * and touches after sliding out.
 */
package com.weldabex.module.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the room's giftFragment page once it has slid out.
 */
class HideChatAnimListener extends AnimatorListenerAdapter {
	final RoomActivity activity;

	HideChatAnimListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The fragment or its view may be absent, for example before onCreateView runs; then
		// nothing happens.
		if (activity.giftFragment != null && activity.giftFragment.getView() != null) {
			activity.giftFragment.getView().setVisibility(View.GONE);
		}
	}
}
