/*
 * Serves prebuilt views to a ViewPager: the page at each position is the view at that index of the
 * items list, which is attached to the pager and returned as the page key.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.module.adapter2.PagerDataAdapter;

import java.util.List;

public class FacePagerAdapter extends PagerDataAdapter<View> {

	private int perPage = 1;
	
	public FacePagerAdapter(Context context, List<View> items, int perPage) {
		super(context, items);
		this.perPage = perPage;
	}
	
	@Override
	public Object createPage(ViewGroup container, int position) {
		View view = items.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}
}
