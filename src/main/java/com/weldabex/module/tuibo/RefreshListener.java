/*
 * Swipe-to-refresh handler: unless a load is already running, it re-enables paging and asks the
 * fragment for a fresh first page in replace mode (loadMode 1).
 */
package com.weldabex.module.tuibo;

import com.aosp.SwipeRefreshLayout;

/**
 * 刷新监听
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TuiboFragment2	fragment;

    RefreshListener(TuiboFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!fragment.loading) {
            fragment.canLoadMore = true;
            fragment.loadMode = 1;
            fragment.loadData();
        }
    }
}
