/*
 * Animator listener that sets the menu's overlay view to GONE when the watched animation ends. The
 * start, repeat and cancel callbacks do nothing.
 */
package com.weldabex.module.tuibo.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("NewApi")
class HideOnEndListener implements Animator.AnimatorListener {

	final ContextMenuView menuView;

	HideOnEndListener(ContextMenuView view) {
		menuView = view;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		menuView.overlayView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

}
