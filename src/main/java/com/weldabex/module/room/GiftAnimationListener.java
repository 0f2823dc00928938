package com.weldabex.module.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the gift banner when its slide ends. A cancelled Animator also reports end, so the banner
 * is hidden then too.
 */
class GiftAnimationListener extends AnimatorListenerAdapter {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new gift animation listener.
	 * 
	 * @param eventHandler
	 *            the event handler
	 */
	GiftAnimationListener(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.animation.AnimatorListenerAdapter#onAnimationEnd(android
	 * .animation.Animator)
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		listener.activity.wardText.setVisibility(View.GONE);
	}

}
