/*
 * Paging trigger for public search results. When scrolling stops, it calls loadMore only if three
 * things hold: layoutManager.q() equals the result count, no refresh is running, and hasMore is
 * set.
 */
package com.weldabex.module.activities;

import android.support.v7.widget.RecyclerView;

class SearchScrollListener extends RecyclerView.OnScrollListener {

	final TLPublicSearchActivity activity;

	SearchScrollListener(TLPublicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE
				&& activity.layoutManager.q() == activity.resultList.size()
				&& !activity.refreshLayout.isRefreshing() && activity.hasMore)
			activity.loadMore();
	}
}
