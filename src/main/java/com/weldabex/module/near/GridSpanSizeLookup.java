/*
 * Gives every grid row the full two-span width, making the grid a one-column list.
 */
package com.weldabex.module.near;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final FoundFragment fragment;

	GridSpanSizeLookup(FoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int position) {
		return 2;
	}
}
