package com.weldabex.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the gift button's window on the main thread each time its snap timer has stepped it.
 */
class GiftHandler extends Handler {
	final GiveGiftView view;

	GiftHandler(GiveGiftView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.changeState(GiveGiftView.ACTION_UPDATE);
	}
}
