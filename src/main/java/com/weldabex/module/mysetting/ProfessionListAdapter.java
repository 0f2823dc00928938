/*
 * Shows professions as single-choice rows. getView reuses or inflates a CheckedTextView, sets its
 * text from the row's string resource and its left icon from NearLogic by profession id, and
 * checks only the row whose index equals selectedPosition.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.weldabex.module.near.NearLogic;

import java.util.HashMap;
import java.util.List;

/**
 * The profession list of the profile editor: each row is a map with "professionText" (a string
 * resource) and "professionId"; the row at selectedPosition is checked and shows its icon.
 */
public class ProfessionListAdapter extends BaseAdapter {

	/**
	 * -1 matches no row, so nothing is checked until the owner sets a position.
	 */
	public int selectedPosition = -1;
	private final Context context;
	private final List<HashMap<String, Object>> items;

	public ProfessionListAdapter(Context context, List<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled CheckedTextView is reused. The platform's single-choice row layout has a
		// CheckedTextView at its root, so casting a freshly inflated row works.
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
		HashMap<String, Object> item = items.get(position);
		view.setText((Integer) item.get("professionText"));
		// Both map values must be Integers. An id outside 1 to 11 gives drawable 0, which leaves
		// the row without an icon.
		view.setCompoundDrawablesWithIntrinsicBounds(NearLogic.getInstance().getProfessionIcon((Integer) item.get("professionId")), 0, 0, 0);
		view.setChecked(position == selectedPosition);
		return view;
	}
}
