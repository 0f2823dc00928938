/*
 * Starts paging in TuiboListFragment when scrolling nears the end of its two-column staggered
 * grid.
 */
package com.weldabex.module.tuibo;

import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener2 extends RecyclerView.OnScrollListener {
    private final TuiboListFragment fragment;


    LoadMoreScrollListener2(TuiboListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Each span reports its own last visible position, and the largest one tells how far the
        // user has scrolled.
        int[] lastPositions = fragment.layoutManager.findLastVisibleItemPositions(null);
        int itemPos = 0;
        for (int lastPosition : lastPositions) {
            itemPos = Math.max(itemPos, lastPosition);
        }
        if (itemPos > 0 && fragment.hasMore) {
            int count = fragment.adapter.getItemCount();
            // The next page loads once the last visible item is within the final three positions,
            // unless a request is already running. For example, with 24 items a position of 22 or
            // 23 qualifies.
            if (itemPos > count - 3 && !fragment.loading) {
                fragment.refreshLayout.setRefreshing(true);
                fragment.loadNextPage();
            }
        }
    }
}
