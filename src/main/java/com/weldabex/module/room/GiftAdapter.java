/*
 * Backs the gift count grid. getView inflates or reuses a cell, paints the highlighted background
 * only on the cell at selectedIndex, and writes the count and its name from the matching
 * ScoreTable.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.model.ScoreTable;

import java.util.List;

/**
 * The gift count grid: one cell per count in gift_count.xml, showing "10个" and the count's name, the
 * selected one highlighted.
 */
class GiftAdapter extends BaseAdapter {
	private final List<ScoreTable> counts;
	private final LayoutInflater inflater;
	/**
	 * Starts at 0, so the first cell is highlighted until another index is set.
	 */
	private int selectedIndex;

	GiftAdapter(Context context, List<ScoreTable> counts) {
		this.counts = counts;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The count cell shown highlighted.
	 */
	void setSelectedIndex(int index) {
		// Only stores the index; the highlight moves the next time the grid calls getView.
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return counts.size();
	}

	@Override
	public Object getItem(int position) {
		return counts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_gift_count_item, parent, false);
		}
		ScoreTable count = counts.get(position);
		// The background is set on every call so a recycled cell never keeps a stale highlight; a
		// ScoreTable with id 10 shows "10个".
		convertView.setBackgroundResource(position == selectedIndex ? R.drawable.room_gift_broad : R.drawable.room_gift_white);
		((TextView) convertView.findViewById(R.id.gift_count_num)).setText(count.getId() + "个");
		((TextView) convertView.findViewById(R.id.gift_count_name)).setText(count.getName());
		return convertView;
	}
}
