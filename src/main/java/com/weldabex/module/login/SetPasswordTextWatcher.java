/*
 * Text watcher that SetPasswordActivity.PasswordFieldWatcher attaches to the password fields,
 * telling them apart by the edit text's tag, "pwd" or "cpwd". Only the clear button of the field
 * being edited can be visible; the other is always hidden. Only the confirm field decides whether
 * the confirm button is enabled.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SetPasswordTextWatcher implements TextWatcher{
	
	final SetPasswordActivity.PasswordFieldWatcher owner;
	
	SetPasswordTextWatcher(SetPasswordActivity.PasswordFieldWatcher owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With no edit text attached the watcher does nothing, and a tag other than "pwd" or
		// "cpwd" also leaves every button as it is.
		if(owner.editText != null) {
			int len = owner.editText.getText().toString().length();
			String tag = owner.editText.getTag().toString();
			if (tag.compareTo("pwd") == 0) {
				if (len != 0) {
					owner.activity.clearPasswordButton.setVisibility(View.VISIBLE);
					owner.activity.clearConfirmButton.setVisibility(View.GONE);
				} else {
					owner.activity.clearPasswordButton.setVisibility(View.GONE);	
					owner.activity.clearConfirmButton.setVisibility(View.GONE);
				}
			} else if (tag.compareTo("cpwd") == 0) {
				if (len != 0) {
					owner.activity.clearPasswordButton.setVisibility(View.GONE);
					owner.activity.clearConfirmButton.setVisibility(View.VISIBLE);	
					owner.activity.confirmButton.setEnabled(true);
				} else {
					owner.activity.clearPasswordButton.setVisibility(View.GONE);	
					owner.activity.clearConfirmButton.setVisibility(View.GONE);
					owner.activity.confirmButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
