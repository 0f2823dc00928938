package com.weldabex.module.tuibo.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages linearly with distance from center. Position -0.25 or 0.25 gives alpha 0.75. Beyond
 * one page away, pages are fully transparent.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
	private static final float FADE_THRESHOLD = 0.75f;

	/**
		aplicar alpha baseado na posicao
	 * @param view
	 * @param position
	 */
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
								// This page is way off-screen to the left.
			view.setAlpha(0f);

		} else if (position <= 0) { // [-1,0]
			// falling to the left
			view.setAlpha(1 + position);

		} else if (position <= 1) { // (0,1]
			// falling to the right
			view.setAlpha(1 - position);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0f);
		}
	}

}
