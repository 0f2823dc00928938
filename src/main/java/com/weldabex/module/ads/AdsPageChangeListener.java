/*
 * Records the pager's selected index in AdsView.currentPage, so the auto-scroll task continues
 * from the page the user swiped to.
 */
package com.weldabex.module.ads;

import android.support.v4.view.ViewPager;

class AdsPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final AdsView adsView;
	
	AdsPageChangeListener(AdsView adsView){
		this.adsView = adsView;
	}

	@Override
	public void onPageSelected(int index) {
		adsView.currentPage = index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

}
