/*
 * Handles clicks in a ContactListview's search bar, dispatched by view id.
 */
package com.weldabex.widget;

import android.view.View;

import com.weldabex.module.R;

class SearchClickListener implements View.OnClickListener {
	final ContactListview listview;
	SearchClickListener(ContactListview listview){
		this.listview = listview;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearch:
			// Focus is enabled before requestFocus so the edit text can take it; afterwards the
			// search listener, if set, is told focus was gained.
			listview.searchEditText.setFocusable(true);
			listview.searchEditText.setFocusableInTouchMode(true);
			listview.searchEditText.requestFocus();
			if (listview.searchListener != null) {
				listview.searchListener.onSearchFocusChanged(true);
			}
			break;
		case R.id.btnswitch:
			// The clear button empties the search text in place.
			listview.searchEditText.getText().clear();
			break;
		default:
			break;
		}
	}

}
