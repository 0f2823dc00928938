/*
 * Keeps the login button on the forget-password code screen enabled only while the code field
 * holds non-blank text. It runs in onTextChanged and reads the field itself, not the callback
 * arguments.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;

class ForgetPasswordCodeTextWatcher implements TextWatcher{
	
	final ForgetPasswordCodeActivity activity;
	
	ForgetPasswordCodeTextWatcher(ForgetPasswordCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because the text is trimmed, a field holding only spaces, such as "   ", gives length 0
		// and disables the button.
		String code = activity.codeEditText.getText().toString().trim();
        boolean isEnabled;
        if (code.length() != 0) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }
        activity.loginButton.setEnabled(isEnabled);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
