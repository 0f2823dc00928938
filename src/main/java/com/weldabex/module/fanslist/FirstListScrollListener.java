/*
 * Loads the next page of the day list when a scroll comes to rest on its last row, as long as no
 * refresh is running and the handler has marked more pages as available.
 */
package com.weldabex.module.fanslist;

import android.widget.AbsListView;

class FirstListScrollListener implements AbsListView.OnScrollListener {
	final FansListActivity activity;

	FirstListScrollListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 未在刷新且已滑到最后一项时加载下一页
		boolean moveToLastItem = !activity.dayRefresh.isRefreshing()
				&& activity.dayList.getLastVisiblePosition() == activity.dayAdapter
						.getCount() - 1;
		if (moveToLastItem && scrollState == SCROLL_STATE_IDLE) {
			if (activity.dayHasMore) {
				activity.dayRefresh.setRefreshing(true);
				// Mode 2 tells the handler to append the page rather than replace the list.
				activity.dayPageMode = 2;
				activity.loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
