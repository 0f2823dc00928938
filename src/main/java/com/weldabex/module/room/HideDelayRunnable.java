/*
 * Delayed task posted by EnterAnimationListener. It calls toggleTopBottomBars only if the title
 * bar is still visible when it runs.
 */
package com.weldabex.module.room;

import android.view.View;

class HideDelayRunnable implements Runnable {
	final EnterAnimationListener listener;

	HideDelayRunnable(EnterAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The call is skipped when the title bar is already hidden.
		if (listener.activity.titleBar.getVisibility() == View.VISIBLE) {
			listener.activity.toggleTopBottomBars();
		}
	}
}
