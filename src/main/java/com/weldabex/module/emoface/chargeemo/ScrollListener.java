/*
 * Loads the next page of the emoji list when scrolling comes to rest on its last row. Setting
 * loadType to 2 makes the message handler append the page rather than replace the list.
 */
package com.weldabex.module.emoface.chargeemo;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    private final ChargeEmoRightFragment owner;

    ScrollListener(ChargeEmoRightFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Header rows are subtracted so the visible position lines up with adapter indices. With 1
        // header and 20 items, a last visible position of 20 gives 19, which equals the last
        // index.
        boolean noData = !owner.refreshLayout.isLoading()
                && (owner.emoListView.getLastVisiblePosition() - owner.emoListView
                        .getHeaderViewsCount()) == (owner.emoAdapter.getCount() - 1);
        if (noData && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When hasMore is false, nothing is loaded and the loading state stays off.
            if (owner.hasMore) {
                owner.refreshLayout.setLoading(true);
                owner.loadType = 2;
                owner.loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }
}
