/*
 * Scroll listener that starts an appending load (mode 2) when scrolling stops with the week list's
 * last item visible, no refresh running and more results expected.
 */
package com.weldabex.module.richlist;

import android.widget.AbsListView;

class ScrollCallback implements AbsListView.OnScrollListener{
	
	final RichListFragment fragment;
	
	ScrollCallback(RichListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checks the week list and adapter whatever view scrolled, so only that page loads more
		// this way.
		boolean moveToLastItem = (!fragment.weekRefresh.isRefreshing() && fragment.weekList
				.getLastVisiblePosition() == fragment.weekAdapter.getCount()-1);
		if (moveToLastItem) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (fragment.weekHasMore) {
					fragment.weekRefresh.setRefreshing(true);
					fragment.weekLoadMode = 2;
					fragment.loadMore();
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
