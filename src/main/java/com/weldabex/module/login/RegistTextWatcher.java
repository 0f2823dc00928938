/*
 * Ties the registration screen's clear and register buttons to the mobile field. Both show and
 * enable while the field has any text, and hide and disable when it is empty. The length is not
 * trimmed, so a field of only spaces counts as non-empty.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegistTextWatcher implements TextWatcher {
	
	final RegistActivity activity;
	
	RegistTextWatcher(RegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = activity.mobileEdit.getText().toString().length();
        if (len != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.registButton.setEnabled(true);
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.registButton.setEnabled(false);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
