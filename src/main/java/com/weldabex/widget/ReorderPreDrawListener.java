/*
 * Just before the next draw, removes itself so it runs only once. It then moves the dragged item
 * from dragPosition to targetPosition through reorder and makes the target the new drag position.
 */
package com.weldabex.widget;

import android.view.ViewTreeObserver;

class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final DragGridView gridView;
	final ViewTreeObserver observer;

	ReorderPreDrawListener(DragGridView v, ViewTreeObserver o) {
		gridView = v;
		observer = o;
	}

	@Override
	public boolean onPreDraw() {

		observer.removeOnPreDrawListener(this);

		gridView.reorder(gridView.dragPosition, gridView.targetPosition);

		gridView.dragPosition = gridView.targetPosition;

		return true;
	}
}
