package com.weldabex.widget;

public interface PlayerCallback {
	boolean onToolbarItemSelected(int userId);
	boolean isToolbarReady();
	void setUpToolbarTitles(ToolbarTitleController toolbarTitleController);
}
