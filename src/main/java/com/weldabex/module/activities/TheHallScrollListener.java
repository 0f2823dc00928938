/*
 * Pages the hall's room grid. When scrolling settles, it calls loadMoreCurrentTab only if
 * roomGridManager.q() equals the number of displayed rooms. It also requires that no refresh or
 * load-more is running and that hasMore is set.
 */
package com.weldabex.module.activities;

import android.support.v7.widget.RecyclerView;

class TheHallScrollListener extends RecyclerView.OnScrollListener {
	final TLPublicTheHallActivity activity;

	TheHallScrollListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// The loadingMore check keeps a later idle event from starting a second load while one is
		// still running.
		if (newState == RecyclerView.SCROLL_STATE_IDLE
				&& activity.roomGridManager.q() == activity.displayedRooms
						.size() && !activity.refreshLayout.isRefreshing()
				&& !activity.loadingMore && activity.hasMore)
			activity.loadMoreCurrentTab();
	}
}
