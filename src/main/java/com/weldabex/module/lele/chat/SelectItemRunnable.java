package com.weldabex.module.lele.chat;

class SelectItemRunnable implements Runnable {
	final ChatDataLogic controller;
	SelectItemRunnable(ChatDataLogic controller) {
		this.controller = controller;
	}
	@Override
	public void run() {
		// The typing bubble goes after its 10 s.
		int position = controller.getAdapter().removeSendingPlaceholder();
		// -1 means there was none.
		if (position != -1) {
			controller.getAdapter().notifyItemRemoved(position);
		}
	}
}
