package com.weldabex.module.emoface.chargeemo;

import com.aosp.SwipeRefreshLayout;

class LeftRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ChargeEmoLeftFragment This;
	LeftRefreshListener(ChargeEmoLeftFragment context) {
		This = context;
	}
	
	@Override
	public void onRefresh() {
		// Ignores pulls while a load runs, so page and loadType are not reset mid-request.
		if (This.isLoading) {
			return;
		}
		This.loadType = 1;
		This.isLoading = true;
		This.loadEmoList();
	}

}
