package com.weldabex.module.lele.news;

import android.support.v7.widget.RecyclerView;

final class ScrollListener extends RecyclerView.OnScrollListener {
	final LeleNewsFragment fragment;

	ScrollListener(LeleNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Refreshes once per scroll: only when refreshLayout.isRefreshing() is false, the list has scrolled
		// since the last refresh, it is now idle, and it is back at the top.
		if (!fragment.refreshLayout.isRefreshing() && fragment.scrolledDown && newState == RecyclerView.SCROLL_STATE_IDLE && fragment.isListAtTop()) {
			fragment.scrolledDown = false;
			fragment.loading = true;
			fragment.page = 1;
			fragment.refreshLayout.setRefreshing(true);
			fragment.refreshList();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Movement in either direction arms the next top refresh.
		fragment.scrolledDown = true;
		super.onScrolled(recyclerView, dx, dy);
	}
}
