/*
 * Switches the search layout between its empty state and a typed keyword as the text changes. An
 * empty field shows the frame overlay and hides the switch button, suggestions and results. Typed
 * text is stored as the keyword and shown as the only suggestion.
 */
package com.weldabex.module.emoface.chargeemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RightTextWatcher implements TextWatcher {
	final ChargeEmoRightFragment fragment;
	RightTextWatcher(ChargeEmoRightFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s.length() == 0) {
			fragment.switchButton.setVisibility(View.GONE);
			fragment.searchHistoryList.setVisibility(View.GONE);
			fragment.searchListView.setVisibility(View.GONE);
			fragment.frameView.setVisibility(View.VISIBLE);
		} else {
			fragment.keyword = s.toString();
			fragment.switchButton.setVisibility(View.VISIBLE);
			fragment.searchHistoryList.setVisibility(View.VISIBLE);
			fragment.searchListView.setVisibility(View.GONE);

			// The suggestion list always holds exactly one entry, the current text. A new click
			// listener is attached on every change.
			fragment.history.clear();
			fragment.history.add(fragment.keyword);
			fragment.historyAdapter.notifyDataSetChanged();
			fragment.searchHistoryList
					.setOnItemClickListener(new SearchItemClickListener(this));
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
