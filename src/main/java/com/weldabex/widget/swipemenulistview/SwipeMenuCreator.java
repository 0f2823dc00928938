package com.weldabex.widget.swipemenulistview;

/**
 * Fills the swipe menu of a row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	void createMenu(SwipeMenu menu);
}
