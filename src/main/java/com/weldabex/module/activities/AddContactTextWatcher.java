/*
 * Keeps the add-contact search button in step with the search field, enabling it only while the
 * trimmed field text is non-empty.
 */
package com.weldabex.module.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AddContactTextWatcher implements TextWatcher {

	final AddContactActivity activity;

	AddContactTextWatcher(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than the s argument, and trims it, so input of only spaces
		// such as "   " leaves the button disabled.
		String key = activity.searchInput.getText().toString().trim();
		if (key.length() > 0)
			activity.searchButton.setEnabled(true);
		else {
			activity.searchButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
