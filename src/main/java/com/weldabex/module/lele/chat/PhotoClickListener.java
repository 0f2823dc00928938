package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.utils.callback.ViewBinder;

/**
 * Forwards clicks on the "send flowers" link to the adapter's listener, and does nothing while
 * that listener is null. data and view are ignored.
 */
class PhotoClickListener implements ViewBinder {
	
	final LeleChatAdapter adapter;
	
	PhotoClickListener(LeleChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void bind(Object data, View view) {
		if (adapter.listener != null) {
			adapter.listener.onSendGiftClick();
		}
	}
}
