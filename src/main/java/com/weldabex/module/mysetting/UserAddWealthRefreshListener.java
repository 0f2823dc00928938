/*
 * A swipe-to-refresh gesture requests the balance again through getLeftMoney, and the activity
 * receives the response.
 */
package com.weldabex.module.mysetting;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.utils.text.ApiRequests;

class UserAddWealthRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final UserAddWealthActivity activity;
	UserAddWealthRefreshListener(UserAddWealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		ApiRequests.getLeftMoney(activity.context, activity);
	}
}
