/*
 * Pull-to-refresh sets loadType to 1, so refreshData restarts at page 1.
 */
package com.weldabex.module.near;

import com.aosp.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    final NearFragment owner;
    RefreshListener(NearFragment near) {
        owner = near;
    }

    @Override
    public void onRefresh() {
        owner.loadType = 1;
        owner.refreshData();
    }
}
