/*
 * Reacts to each edit of a ContactListview's search box by trimming its text. Non-empty text shows
 * the clear switch button and reports the keyword; empty text hides the button and reports a
 * cleared search. The listener calls are skipped when none is set.
 */
package com.weldabex.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher{
	final ContactListview listview;
	SearchTextWatcher(ContactListview listview){
		this.listview = listview;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listview.searchEditText.getText() != null) {
			// Reads the field's current text rather than s. Trimming means input of only spaces,
			// such as "  ", counts as empty.
			String keyString = listview.searchEditText.getText().toString()
					.trim();
			if (keyString.length() != 0) {
				listview.switchButton.setVisibility(View.VISIBLE);
				if (listview.searchListener != null) {
					listview.searchListener.onSearchTextChanged(keyString);
				}
			} else {
				listview.switchButton.setVisibility(View.GONE);
				if (listview.searchListener != null) {
					listview.searchListener.onSearchCleared();
				}
			}
			// Focus is requested again after every change, whichever branch ran.
			listview.searchEditText.requestFocusFromTouch();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
}
