/*
 * Tab click handler that switches the ViewPager to the fixed page index given at construction, one
 * instance per tab.
 */
package com.weldabex.module.richlist;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TabClickListener implements View.OnClickListener{
	
	private ViewPager pager;
	private int page = 0;
	
	public TabClickListener( ViewPager pager_, int page_ ) {
		pager = pager_;
		page= page_;
	}
	
	@Override
	public void onClick(View view) {
		pager.setCurrentItem(page);
	}

}
