/*
 * Swipe-to-refresh handler that sets load mode 1 for the pager's current page and then calls
 * loadMore; the message handler treats mode 1 as replacing the list. Page 0 sets weekLoadMode, 1
 * sets monthLoadMode and 2 sets friendLoadMode.
 */
package com.weldabex.module.richlist;

import com.aosp.SwipeRefreshLayout;

class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener{
	
	final RichListFragment fragment;
	
	RefreshCallback(RichListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		switch (fragment.pager.getCurrentItem()) {
		case 0:
			fragment.weekLoadMode = 1;
			break;
		case 1:
			fragment.monthLoadMode = 1;
			break;
		case 2:
			fragment.friendLoadMode = 1;
			break;
		default:
			break;
		}
		fragment.loadMore();
	}
}
