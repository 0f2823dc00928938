/*
 * Forwards PageChangeListener's page selections to FansListActivity.selectTab, passing the page
 * index unchanged.
 */
package com.weldabex.module.fanslist;

class PageSelectListener implements PageChangeListener.OnPageSelectedListener {
	final FansListActivity activity;

	PageSelectListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}

}
