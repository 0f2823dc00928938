/*
 * Reports on each layout pass whether the soft keyboard seems shown, judged by how much of the
 * window height is visible.
 */
package com.weldabex.module.tuibo;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final View decorView;
	final TuiBoManager manager;
	final TuiBoManager.KeyboardToggleListener listener;

	KeyboardVisibilityListener(TuiBoManager manager, final View decorView, final TuiBoManager.KeyboardToggleListener listener) {
		this.manager = manager;
		this.decorView = decorView;
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		final Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		double displayHeightPercentage = (double) (rect.bottom - rect.top) / decorView.getHeight();

		// For example, a 1000 px visible frame in a 1920 px view gives 0.52, which is below 0.8,
		// so the result is true. A zero-height view gives NaN or infinity, which reports false.
		final boolean isKeyboard = displayHeightPercentage < 0.8;
		listener.onKeyboardToggle(isKeyboard);
	}
}
