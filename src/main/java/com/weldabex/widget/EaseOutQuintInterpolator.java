/*
 * Eases animation progress out on a quintic curve, so 0.5 maps to 0.96875 and 1 maps to 1.
 */
package com.weldabex.widget;

import android.view.animation.Interpolator;

/**
 * Ease-out quintic curve: (t - 1)^5 + 1.
 */
final class EaseOutQuintInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		float t = input - 1.0F;
		return t * (t * t * t * t) + 1.0F;
	}
}
