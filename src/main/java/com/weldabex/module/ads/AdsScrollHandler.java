/*
 * Moves the banner pager to AdsView.currentPage with a smooth scroll whenever any message arrives;
 * the message content is ignored.
 */
package com.weldabex.module.ads;

import android.os.Handler;
import android.os.Message;

class AdsScrollHandler extends Handler {
	
	final AdsView adsView;
	
	AdsScrollHandler(AdsView adsView){
		this.adsView = adsView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		adsView.viewPager.setCurrentItem(adsView.currentPage, true);
	}

}
