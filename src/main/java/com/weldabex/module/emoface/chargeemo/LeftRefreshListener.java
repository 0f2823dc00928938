/*
 * On pull-to-refresh, starts a page-1 reload unless a load is already marked as running.
 */
package com.weldabex.module.emoface.chargeemo;

import com.aosp.SwipeRefreshLayout;

class LeftRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ChargeEmoLeftFragment fragment;
	LeftRefreshListener(ChargeEmoLeftFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		if (fragment.isLoading) {
			return;
		}
		fragment.loadType = 1;
		fragment.isLoading = true;
		fragment.loadEmoList();
	}

}
