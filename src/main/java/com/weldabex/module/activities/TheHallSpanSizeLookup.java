/*
 * Span rule for the hall room grid: positions the room adapter marks as full span take
 * roomGridManager.c() spans, all other positions take one.
 */
package com.weldabex.module.activities;

import android.support.v7.widget.GridLayoutManager;

class TheHallSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final TLPublicTheHallActivity activity;

	TheHallSpanSizeLookup(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getSpanSize(int position) {
		return activity.roomAdapter.isFullSpan(position) ? activity.roomGridManager
				.c() : 1;
	}
}
