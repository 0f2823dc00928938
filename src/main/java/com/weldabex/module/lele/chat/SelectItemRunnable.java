package com.weldabex.module.lele.chat;

class SelectItemRunnable implements Runnable {
	final ChatDataLogic controller;
	SelectItemRunnable(ChatDataLogic controller) {
		this.controller = controller;
	}
	@Override
	public void run() {
		// 设置最后一个位置的选中状态
		int position = controller.getAdapter().getSelectedPosition();
		// -1 means no selection; otherwise the adapter's selected position is applied again.
		if (position != -1) {
			controller.getAdapter().selectItem(position);
		}
	}
}
