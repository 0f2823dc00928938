/*
 * Reacts to edits in a login form field and picks its behaviour from the field's tag: an account
 * edit clears the password field, and password or default-password edits enable or disable the
 * login button.
 */
package com.weldabex.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;

class LoginTextWatcher implements TextWatcher
{
	final TLLoginLogicLinearlayout.EditTextWatcher owner;

	LoginTextWatcher(TLLoginLogicLinearlayout.EditTextWatcher owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count)
	{
		if (owner.editText != null)
		{
			String text = owner.editText.getText().toString();
			int textLength = text.length();
			String tag = owner.editText.getTag().toString();

			if (tag.compareTo("account") == 0)
			{
				owner.linearLayout.pwdInput.setText("");
			}
			else if (tag.compareTo("pwd") == 0)
			{
				if (textLength != 0)
				{
					owner.linearLayout.updateLoginButton(true, R.drawable.btn_login_button_selector);
				}
				else
				{
					owner.linearLayout.updateLoginButton(false, R.color.button_can_not_press_color);
				}
			}
			else if (tag.compareTo("defPwd") == 0)
			{
				if (textLength == 0)
				{
					owner.linearLayout.updateLoginButton(false, R.color.button_can_not_press_color);
					return;
				}
				try
				{
					// Strips a prefilled "defaultPwd" when text is typed after it. Typing "ab" at
					// the end gives text "defaultPwdab" with start 10 and count 2; the first 10
					// characters match, so the field is reset to "ab" with the cursor at 2.
					if ((count != "defaultPwd".length())
							&& ("defaultPwd".compareTo(text.substring(0, text.length() - count)) == 0))
					{
						String value = text.substring(start, text.length());
						int length = value.length();
						if (length != 0)
						{
							owner.linearLayout.defaultPwdInput.setText(value);
							owner.linearLayout.defaultPwdInput.setSelection(length);
						}
					}
				}
				catch (Exception localException)
				{
					AppLog.log("TLLoginLogicLinearlayout", "处理默认密码发生了异常！！！--->" + text);
					localException.printStackTrace();
				}

				// Any text other than exactly "defaultPwd" counts as account mode.
				owner.linearLayout.accountMode = ("defaultPwd".compareTo(text) != 0);
				owner.linearLayout.updateLoginButton(true, R.drawable.btn_login_button_selector);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
	{

	}

	@Override
	public void afterTextChanged(Editable editable)
	{

	}
}
