package com.weldabex.widget;

public interface PlayerCallback {
	boolean onToolbarItemSelected(int userId);
	boolean isReady();
	void setListener(ToolbarTitleController toolbarTitleController);
}
