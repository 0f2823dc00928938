/*
 * Item-click listener for the member list that keeps a MemberFragment reference; onItemClick has
 * an empty body, so taps change nothing.
 */
package com.weldabex.module.room;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

	final MemberFragment fragment;

	MemberItemClickListener(final MemberFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
