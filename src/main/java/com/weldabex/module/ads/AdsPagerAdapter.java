/*
 * Pager adapter over a list of ready-made views, using each view itself as the page key. AdsView
 * hands it its own views list, so clearing or filling that list shows up here after
 * notifyDataSetChanged.
 */
package com.weldabex.module.ads;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AdsPagerAdapter extends PagerAdapter {
	private List<View> views;

	public AdsPagerAdapter(List<View> list) {
		views = list;
	}

	public void clearViews() {
		if (null != views) {
			views.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so removing it detaches exactly that
		// page.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));

		return views.get(position);
	}
}
