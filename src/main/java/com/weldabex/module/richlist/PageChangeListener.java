/*
 * Moves a tab indicator image along with ViewPager scrolling by setting its left margin, and
 * forwards page selections to one static PageSelectListener.
 */
package com.weldabex.module.richlist;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.module.MainActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener{

	private ImageView indicator;
	/**
	 * Static, so one listener is shared by every instance and the latest setPageSelectListener
	 * call replaces it.
	 */
	private static PageSelectListener listener;
	private int screenWidth = 0;
	private int pageCount = 0;
	
	public interface PageSelectListener
	{
		void onPageSelected(int pos);
	}
	
	public PageChangeListener(ImageView indicator_, int pageCount_) {
		indicator = indicator_;
		screenWidth = MainActivity.screenWidth;
		pageCount = pageCount_;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The integer division happens first. With a 1080-pixel screen and 3 pages each slot is
		// 360, so position 1 at offset 0.5 gives a margin of 540.
		int leftMargin = (int) ((screenWidth/pageCount) * (position + positionOffset));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		params.setMargins(leftMargin, 0, 0, 0);
		indicator.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {

		if( listener!=null )
		{
			listener.onPageSelected(position);
		}
	}
	
	public static void setPageSelectListener( PageSelectListener l )
	{
		listener = l;
	}

}
