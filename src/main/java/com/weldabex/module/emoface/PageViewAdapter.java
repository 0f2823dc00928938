/*
 * Pager adapter over prebuilt page views: each page's view is inserted at index 0 of the container
 * and returned as that page's key object.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.module.adapter2.PagerDataAdapter;

import java.util.List;

public class PageViewAdapter extends PagerDataAdapter<View> {

	private int columns = 1;

	public PageViewAdapter(Context context, List<View> items, int columns) {
		super(context, items);
		this.columns = columns;
	}

	@Override
	public Object createPage(ViewGroup container, int position) {
		View view = items.get(position);
		container.addView(view, 0);
		return view;
	}

}
