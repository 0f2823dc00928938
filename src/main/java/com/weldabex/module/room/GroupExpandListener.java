/*
 * Keeps at most one group open in the member list: expanding a group collapses every other group
 * index of the fragment's adapter.
 */
package com.weldabex.module.room;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final MemberFragment fragment;

	GroupExpandListener(final MemberFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < fragment.memberAdapter.getGroupCount(); i++) {
			if (groupPosition == i) {
			} else {
				fragment.listView.collapseGroup(i);
			}
		}
	}
}
