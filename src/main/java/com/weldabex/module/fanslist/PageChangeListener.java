/*
 * Moves a tab indicator image in step with ViewPager swipes. Page selections go to one listener
 * held in a static field, so every instance reports to whichever listener was set last.
 */
package com.weldabex.module.fanslist;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.module.MainActivity;

/**
 * 观察者-页卡，导航栏，切换手势
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private ImageView indicator = null;
	private static OnPageSelectedListener pageListener;

	public PageChangeListener(ImageView imageView) {
		indicator = imageView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 指示条随页面滑动移动，每页占半个屏宽
		int margin = (int) (MainActivity.screenWidth / 2 * ((float) position + positionOffset));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		params.setMargins(margin, 0, 0, 0);
		indicator.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		if (null != pageListener) {
			pageListener.onPageSelected(position);
		}
	}

	public static void setPageListener(OnPageSelectedListener listener) {
		pageListener = listener;
	}

	public interface OnPageSelectedListener {
		public void onPageSelected(int position);
	}

}
