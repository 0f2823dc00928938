/*
 * Builds ObjectAnimator instances for a view without starting them. One is an endless one-second
 * rotation. The other is a 300 ms one-shot animation of any named float property, and the int
 * overload widens its values and delegates to it.
 */
package com.weldabex.module.tuibo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

@SuppressLint("NewApi")
public class AnimatorHelper {

	

	/**
	 * The listener object must also implement Animator.AnimatorListener, because it is cast to
	 * that type; otherwise the cast throws ClassCastException.
	 */
	public static ObjectAnimator createRotationAnimator(View view,
			Animation.AnimationListener animatorListener) {
		// rotation animation
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				"rotation", 0f, 360f);
		objectAnimator.setDuration(1000L);
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// RESTART jumps back to 0 on each cycle, which looks seamless because 0 and 360 degrees
		// are the same angle.
		objectAnimator.setRepeatMode(ValueAnimator.RESTART);
		objectAnimator.addListener((Animator.AnimatorListener) animatorListener);
		return objectAnimator;
	}

	public static ObjectAnimator createPropertyAnimator(View view,
			String propertyName, float startValue, float endValue,
			float objectSize, float cameraSize) {
		// property animation
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				propertyName, startValue, endValue);
		objectAnimator.setDuration(300L);
		objectAnimator.setRepeatCount(0);
		return objectAnimator;
	}

	public static ObjectAnimator createPropertyAnimatorInt(View view,
			String propertyName, int startValue, int endValue,
			float objectSize, float cameraSize) {

		return createPropertyAnimator(view,propertyName,startValue,endValue,objectSize,cameraSize);


	}
}
