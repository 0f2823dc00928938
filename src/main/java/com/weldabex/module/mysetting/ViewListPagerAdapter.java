/*
 * Pages a list of views, held by reference, in a VerticalViewPager. Each page is keyed by the View
 * object itself.
 */
package com.weldabex.module.mysetting;

import android.view.View;

import com.weldabex.widget.PagerAdapter;
import com.weldabex.widget.VerticalViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	List<View> views;

	public ViewListPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the View it adds, so an identity check identifies the page.
		return (view == object);
	}

	/**
	 * The container must be a VerticalViewPager, or the casts here and in instantiateItem throw
	 * ClassCastException.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((VerticalViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((VerticalViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}
}
