/*
 * Chains animations: when the watched animator ends, this starts the menu's secondaryAnimator as
 * read at that moment, so it can still be set or cleared until then. If it is null, nothing
 * starts.
 */
package com.weldabex.module.tuibo.view;

import android.animation.Animator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
class SecondaryStartOnEndListener implements Animator.AnimatorListener {

	final ContextMenuView menuView;

	SecondaryStartOnEndListener(ContextMenuView view) {
		menuView = view;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (menuView.secondaryAnimator != null) {
			menuView.secondaryAnimator.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

}
