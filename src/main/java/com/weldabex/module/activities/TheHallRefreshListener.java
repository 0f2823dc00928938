/*
 * Pull-to-refresh handler for the hall's room tabs. It clears favoriteLoaded before calling
 * loadCurrentTab, so that call sees the flag reset.
 */
package com.weldabex.module.activities;

import com.aosp.SwipeRefreshLayout;

class TheHallRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final TLPublicTheHallActivity activity;

	TheHallRefreshListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.favoriteLoaded = false;
		activity.loadCurrentTab();
	}
}
