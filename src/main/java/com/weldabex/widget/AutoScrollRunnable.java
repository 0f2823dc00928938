/*
 * Scrolls the DragGridView one pixel at a time while currentY is above topEdge or below
 * bottomEdge. It reposts itself on the grid's handler until the pointer is back inside the edges,
 * or the list already shows its first or last item.
 */
package com.weldabex.widget;

class AutoScrollRunnable implements Runnable {
	final DragGridView gridView;

	AutoScrollRunnable(DragGridView v) {
		gridView = v;
	}

	@Override
	public void run() {

		int scrollDistance = 0;
		if ((gridView.getFirstVisiblePosition() == 0 && gridView.currentY < gridView.topEdge)
				|| (gridView.getLastVisiblePosition() == gridView.getCount() - 1 && gridView.currentY > gridView.bottomEdge)) {

			gridView.handler.removeCallbacks(gridView.autoScroller);
			return;
		}
		if (gridView.currentY > gridView.bottomEdge) {

			scrollDistance = 1;
			// A zero delay queues the next step on the following handler turn, so scrolling keeps
			// going without a timer.
			gridView.handler.postDelayed(gridView.autoScroller, 0);
		} else if (gridView.currentY < gridView.topEdge) {

			scrollDistance = -1;
			gridView.handler.postDelayed(gridView.autoScroller, 0);
		}
		else{
			scrollDistance = 0;
			gridView.handler.removeCallbacks(gridView.autoScroller);
		}
		gridView.smoothScrollBy(scrollDistance, 10);
	}
}
