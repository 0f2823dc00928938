/*
 * Carries a view and an animation into a delayed post; run attaches the animation to that view and
 * starts it.
 */
package com.weldabex.utils;

import android.view.View;
import android.view.animation.Animation;

class AnimationRunnable implements Runnable{
	final AnimationHelper owner;
	final View view;
	final Animation animation;
	
	AnimationRunnable(AnimationHelper owner, View view, Animation animation){
		this.owner = owner;
		this.view = view;
		this.animation = animation;
	}
	
	@Override
	public void run() {
		view.setAnimation(animation);
		view.startAnimation(animation);
	}
}
