package com.weldabex.widget;

public interface PlayerCallback {
	boolean isPlayable(int userId);
	boolean isReady();
	void setListener(ToolbarTitleController toolbarTitleController);
}
