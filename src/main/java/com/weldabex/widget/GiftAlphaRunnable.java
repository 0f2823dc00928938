package com.weldabex.widget;

/**
 * Fades the gift button to half see-through once it has been left alone for a while.
 */
class GiftAlphaRunnable implements Runnable {
	final GiveGiftView view;

	GiftAlphaRunnable(GiveGiftView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.getBackground().setAlpha(128);
	}
}
