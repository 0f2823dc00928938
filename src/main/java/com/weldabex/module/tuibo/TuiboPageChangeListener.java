/*
 * Keeps the activity's toolbar icons, tab highlight and tab index in step with the page the pager
 * shows.
 */
package com.weldabex.module.tuibo;

import android.support.v4.view.ViewPager;
import android.view.View;

class TuiboPageChangeListener implements ViewPager.OnPageChangeListener {
	final TuiboFragmentActivity activity;
	
	TuiboPageChangeListener(TuiboFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 is the posts list. It records tab 1, sets dataType 3, and writes uin (taken from
		// the article_id extra) and currentData into the bundle that TuiboPagerAdapter gives
		// postsFragment. Any other page records tab 2 and hides the left nav button.
		if (position == 0) {
			activity.tabIndex = 1;
			activity.rightImage.setVisibility(View.VISIBLE);
			activity.clearView.setVisibility(View.GONE);
			activity.highlightTab(activity.leftTab);
			activity.dataType =3;
			activity.bundle.putString("uin", activity.getIntent().getStringExtra("article_id"));
			activity.bundle.putInt("currentData", activity.dataType);
		} else {
			activity.rightImage.setVisibility(View.GONE);
			activity.clearView.setVisibility(View.VISIBLE);
			activity.tabIndex = 2;
			activity.navLeftButton.setVisibility(View.GONE);
			activity.highlightTab(activity.rightTab);
			
		}
	}

}
