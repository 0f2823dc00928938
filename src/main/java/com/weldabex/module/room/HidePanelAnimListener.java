/*
 * Sets the member fragment's root view to GONE when an Animator finishes, so it stops taking space
 * and touches after sliding out.
 */
package com.weldabex.module.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the room's memberFragment page once it has slid out.
 */
class HidePanelAnimListener extends AnimatorListenerAdapter {
	final RoomActivity activity;

	HidePanelAnimListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The fragment or its view may be absent, for example before onCreateView runs; then
		// nothing happens.
		if (activity.memberFragment != null && activity.memberFragment.getView() != null) {
			activity.memberFragment.getView().setVisibility(View.GONE);
		}
	}
}
