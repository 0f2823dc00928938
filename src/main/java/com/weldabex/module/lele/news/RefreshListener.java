/*
 * Pull-to-refresh handler: unless loading is set, it resets page to 1, sets loading and starts
 * refreshList's delay job.
 */
package com.weldabex.module.lele.news;

import com.aosp.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final LeleNewsFragment fragment;

	RefreshListener(LeleNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		if (!fragment.loading) {
			fragment.page = 1;
			fragment.loading = true;
			fragment.refreshList();
		}
	}
}
