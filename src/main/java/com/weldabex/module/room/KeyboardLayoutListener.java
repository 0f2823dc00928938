package com.weldabex.module.room;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监测
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	// 扩声
	final SpeakerActivity activity;
	final View mainView;

	KeyboardLayoutListener(SpeakerActivity activity, View mainView) {
		this.activity = activity;
		this.mainView = mainView;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		// r will be populated with the coordinates of the area of the view
		// that is still visible.
		mainView.getWindowVisibleDisplayFrame(r);

		// For example, a root of 1920 with 1100 visible gives 820, which is read as the keyboard
		// being open.
		int heightDiff = mainView.getRootView().getHeight() - (r.bottom - r.top);
		if (heightDiff > 100) { // if more than 100 pixels, its probably a
								// keyboard...
			activity.bottomBar.setVisibility(View.VISIBLE);
		} else {
			// The bottom bar is hidden while no keyboard is detected.
			activity.bottomBar.setVisibility(View.GONE);
		}
	}
}
