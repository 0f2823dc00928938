/*
 * Tracks the hall search input. An empty field clears searchKeyword, hides the switch and
 * no-result views and labels the side button 取消. Any other text stores the trimmed keyword, shows
 * the switch and relabels the button 搜索.
 */
package com.weldabex.module.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class TheHallSearchTextWatcher implements TextWatcher {

	final TLPublicTheHallActivity activity;

	TheHallSearchTextWatcher(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Tests the raw length, so input of only spaces takes the second branch and stores an
		// empty trimmed keyword, which TheHallEditorActionListener then rejects.
		if (s.length() == 0) {
			activity.searchKeyword = "";
			activity.switchButton.setVisibility(View.GONE);
			activity.noResultText.setVisibility(View.GONE);
			activity.cancelButton.setText("取消");
		} else {
			activity.searchKeyword = s.toString().trim();
			activity.switchButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setText("搜索");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
