/*
 * Loads the next result page when a list scroll comes to rest with the last item visible. It
 * chooses between the location screen's nearby-search paging and its keyword-search paging.
 */
package com.weldabex.module.activities;

import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final TBLocationActivity activity;

    LoadMoreScrollListener(TBLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checking only when scrolling stops keeps the load from firing on every intermediate
        // state of a drag or fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (activity.defaultMode) {
                // Example: with 20 items, loading starts once position 19 is visible. Setting
                // loading to true before the search keeps later idle events from starting a second
                // request until the result callback clears it.
                if (activity.layoutManager.findLastVisibleItemPosition() == activity.items.size() - 1
                        && !activity.loading && activity.hasMore) {
                    activity.nearbyPage++;
                    activity.refreshLayout.setEnabled(true);
                    activity.refreshLayout.setRefreshing(true);
                    activity.loading = true;

                    activity.searchNearby();
                }
            } else {
                // In keyword mode, refreshing is the more-pages flag that PoiSearchResultListener
                // sets when a page came back full.
                if (activity.layoutManager.findLastVisibleItemPosition() == activity.items.size() - 1
                        && !activity.loading && activity.refreshing) {
                    activity.refreshLayout.setEnabled(true);
                    activity.refreshLayout.setRefreshing(true);
                    activity.loading = true;
                    activity.searchPage++;

                    activity.searchKeyword();
                }
            }
        }
    }
}
