package com.weldabex.module.emoface.chargeemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RightTextWatcher implements TextWatcher {
	final ChargeEmoRightFragment This;
	RightTextWatcher(ChargeEmoRightFragment context) {
		This = context;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Cleared text hides the history and results and brings back the touch overlay. keyword
		// keeps its last non-empty value.
		if (s.length() == 0) {
			This.switchButton.setVisibility(View.GONE);
			This.searchHistoryList.setVisibility(View.GONE);
			This.searchListView.setVisibility(View.GONE);
			This.frameView.setVisibility(View.VISIBLE);
		} else {
			This.keyword = s.toString();
			This.switchButton.setVisibility(View.VISIBLE);
			This.searchHistoryList.setVisibility(View.VISIBLE);
			This.searchListView.setVisibility(View.GONE);

			// History holds only the current text, as a single entry.
			This.history.clear();
			This.history.add(This.keyword);
			This.historyAdapter.notifyDataSetChanged();
			// A new click listener, built around this watcher, is set on every non-empty change.
			This.searchHistoryList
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
