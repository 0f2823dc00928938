/*
 * Triggers load-more when the user stops scrolling at the last row, the list isn't already
 * refreshing, and hasMore is true. Example: 20 rows and no header means the last visible position
 * 19 equals adapter count - 1.
 */
package com.weldabex.module.near;

import android.widget.AbsListView;

class NearScrollListener implements AbsListView.OnScrollListener{
    final NearFragment owner;
    NearScrollListener(NearFragment near) {
        owner = near;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
 	   // 要根据Header的多少设定
        if (!owner.swipeRefreshLayout.isRefreshing() && (owner.listView.getLastVisiblePosition() - owner.listView.getHeaderViewsCount()) == owner.adapter.getCount() - 1) {
            owner.reachedEnd = true;
        }
        // Scroll state 0 is idle; loadType 2 selects load-more in refreshData.
        if (owner.reachedEnd && scrollState == 0 && owner.hasMore) {
            owner.swipeRefreshLayout.setRefreshing(true);
            owner.loadType = 2;
            owner.refreshData();
            owner.reachedEnd = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
