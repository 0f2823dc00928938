/*
 * Requests the next hot page when the list stops scrolling with its last row visible.
 */
package com.weldabex.module.emoface.chargeemo;

import android.widget.AbsListView;

class LeftScrollListener implements AbsListView.OnScrollListener {
	final ChargeEmoLeftFragment fragment;
	LeftScrollListener(ChargeEmoLeftFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean loadNextPage = false;
		// The spinner is the only guard here. This listener turns it on before loadEmoList and
		// onResponse turns it off, so a scroll during a request finds isRefreshing true and does
		// nothing.
		if (!fragment.refreshLayout.isRefreshing()) {
			if (fragment.listView.getLastVisiblePosition()
					- fragment.listView.getHeaderViewsCount() == fragment.adapter
					.getCount() - 1) {
				loadNextPage = true;
			}
		}
		
		if (loadNextPage && scrollState == SCROLL_STATE_IDLE
				&& fragment.hasMore) {
			fragment.isLoading = true;
			fragment.loadType = 2;
			fragment.refreshLayout.setRefreshing(true);
			fragment.loadEmoList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
