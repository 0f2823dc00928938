/*
 * Pull-to-refresh handler for the hall that calls the activity's reportLaunchTime on each refresh
 * gesture.
 */
package com.weldabex.module.activities;

import com.aosp.SwipeRefreshLayout;

class TheHallRefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

	final TLPublicTheHallActivity activity;

	TheHallRefreshCallback(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.reportLaunchTime();
	}
}
