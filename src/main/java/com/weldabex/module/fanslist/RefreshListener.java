/*
 * On a pull to refresh, sets the visible tab's page mode to 1 so the handler replaces that list,
 * then asks the activity to load.
 */
package com.weldabex.module.fanslist;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final FansListActivity activity;

	RefreshListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		switch (activity.pager.getCurrentItem()) {
		case 0:
			activity.dayPageMode = 1;
			break;
		case 1:
			activity.weekPageMode = 1;
			break;
		default:
			break;
		}
		activity.loadMore();
	}
}
