/*
 * Starts a drag when dragging is enabled and dragPosition is below maxPosition. It sets dragging,
 * vibrates for 50 ms, hides dragView and passes the pressed view and touch point to handleDrag.
 */
package com.weldabex.widget;

import android.view.View;

class DragStartRunnable implements Runnable {
	final DragGridView gridView;

	DragStartRunnable(DragGridView v) {
		gridView = v;
	}

	@Override
	public void run() {
		if (gridView.dragEnabled && gridView.dragPosition < gridView.maxPosition) {
			gridView.dragging = true;

			gridView.vibrator.vibrate(50L);

			gridView.dragView.setVisibility(View.INVISIBLE);

			gridView.handleDrag(gridView.downView, gridView.downX, gridView.downY);

		}
	}
}
