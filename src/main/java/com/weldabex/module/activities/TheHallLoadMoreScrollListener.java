/*
 * Pages hall search results. Once scrolling stops, it calls loadMoreSearch only if
 * searchGridManager.q() equals the search result count and no search refresh is running. The
 * searchFirstPage and searchHasMore flags must also both be set.
 */
package com.weldabex.module.activities;

import android.support.v7.widget.RecyclerView;

class TheHallLoadMoreScrollListener extends RecyclerView.OnScrollListener {

	final TLPublicTheHallActivity activity;

	TheHallLoadMoreScrollListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE
				&& activity.searchGridManager.q() == activity.searchResults
						.size() && !activity.searchRefreshLayout.isRefreshing()) {
			if (activity.searchFirstPage && activity.searchHasMore)
				activity.loadMoreSearch();
		}
	}
}
