/*
 * Runs after the long-press delay and, if drag is still enabled, stops the parent from
 * intercepting touches and opens the grid's preview at the down point.
 */
package com.weldabex.module.emoface;

class LongPressTask implements Runnable {
	final TLEmoGridView host;

	LongPressTask(TLEmoGridView host) {
		this.host = host;
	}

	@Override
	public void run() {

		if (host.dragEnabled) {
			host.requestDisallowInterceptTouchEvent(true);
			TLEmoGridView.triggerPreview(host, false, host.downX, host.downY);
		}
	}
}
