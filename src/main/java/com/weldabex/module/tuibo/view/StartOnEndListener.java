/*
 * Chains animations the same way using pendingAnimator: when the watched animation ends, this
 * starts whatever pendingAnimator the menu holds at that moment, or nothing if it is null.
 */
package com.weldabex.module.tuibo.view;

import android.animation.Animator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
class StartOnEndListener implements Animator.AnimatorListener {

	final ContextMenuView menuView;

	StartOnEndListener(ContextMenuView view) {
		menuView = view;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (menuView.pendingAnimator!=null) {
			menuView.pendingAnimator.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

}
