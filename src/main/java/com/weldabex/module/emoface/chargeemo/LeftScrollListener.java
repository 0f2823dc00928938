package com.weldabex.module.emoface.chargeemo;

import android.widget.AbsListView;

class LeftScrollListener implements AbsListView.OnScrollListener {
	final ChargeEmoLeftFragment This;
	LeftScrollListener(ChargeEmoLeftFragment context) {
		This = context;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean loadNextPage = false;
		if (!This.refreshLayout.isRefreshing()) {
			// True when the last visible row is the last item. Example: 1 header and 20 items
			// gives 20 - 1 == 20 - 1.
			if (This.listView.getLastVisiblePosition()
					- This.listView.getHeaderViewsCount() == This.adapter
					.getCount() - 1) {
				loadNextPage = true;
			}
		}
		
		// The next page is requested only once scrolling has stopped and the last page was full.
		if (loadNextPage && scrollState == SCROLL_STATE_IDLE
				&& This.hasMore) {
			This.isLoading = true;
			This.loadType = 2;
			This.refreshLayout.setRefreshing(true);
			This.loadEmoList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
