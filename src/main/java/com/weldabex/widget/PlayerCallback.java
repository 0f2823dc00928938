/*
 * Callbacks a host implements to handle toolbar item selection, readiness and title setup.
 */
package com.weldabex.widget;

public interface PlayerCallback {
	boolean onToolbarItemSelected(int id);
	boolean isToolbarReady();
	void setUpToolbarTitles(ToolbarTitleController toolbarTitleController);
}
