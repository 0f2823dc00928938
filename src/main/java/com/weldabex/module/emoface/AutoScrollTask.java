/*
 * Scrolls the grid while a drag point sits outside the middle band. While moveY is below
 * bottomEdge it reposts itself on the grid's handler with no delay and scrolls one pixel forward.
 * While moveY is above topEdge it does the same one pixel back. Between the two it removes itself
 * and scrolls by 0.
 */
package com.weldabex.module.emoface;

class AutoScrollTask implements Runnable {
	final TLEmoGridView host;

	AutoScrollTask(TLEmoGridView host) {
		this.host = host;
	}

	@Override
	public void run() {
		int scrollBy = 0;
		if ((host.getFirstVisiblePosition() == 0) || host.getLastVisiblePosition() == host.getCount() - 1) {
			host.handler.removeCallbacks(host.autoScrollTask);
		}
		if (host.moveY > host.bottomEdge) {
			scrollBy = 1;
			host.handler.postDelayed(host.autoScrollTask, 0);
		} else if (host.moveY < host.topEdge) {
			scrollBy = -1;
			host.handler.postDelayed(host.autoScrollTask, 0);
		} else {
			scrollBy = 0;
			host.handler.removeCallbacks(host.autoScrollTask);
		}
		host.smoothScrollBy(scrollBy, 10);
	}
}
