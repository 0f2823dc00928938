/*
 * Makes the pull-to-refresh gesture on TLPublicSearchActivity call its reportLaunchTime and
 * nothing else; no list reload starts here.
 */
package com.weldabex.module.activities;

import com.aosp.SwipeRefreshLayout;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TLPublicSearchActivity activity;
    SearchRefreshListener(TLPublicSearchActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onRefresh() {
        activity. reportLaunchTime();
    }
}
