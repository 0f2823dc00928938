/*
 * Shows the phone field's clear button only while the trimmed phone text is non-empty. Otherwise
 * it hides the button with GONE, so it takes no space; the check runs on every text change.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ForgetPasswordTextWatcher implements TextWatcher{
	
	final ForgetPasswordActivity activity;
	
	ForgetPasswordTextWatcher(ForgetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because the text is trimmed, a phone field holding only spaces still hides the clear
		// button.
		int len = activity.phoneEditText.getText().toString().trim()
				.length();
		if (len != 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
