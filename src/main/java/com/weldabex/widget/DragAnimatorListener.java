/*
 * Sets DragGridView.animationFinished to false when an attached animator starts and to true when
 * it ends, so the grid can tell whether one is running.
 */
package com.weldabex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DragAnimatorListener extends AnimatorListenerAdapter {
	final DragGridView gridView;

	DragAnimatorListener(DragGridView v) {
		gridView = v;
	}

	
	@Override
	public void onAnimationStart(Animator animation) {
		gridView.animationFinished = false;
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		gridView.animationFinished = true;

	}
}
