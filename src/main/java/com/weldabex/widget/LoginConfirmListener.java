/*
 * Dialog button handler that closes the dialog and then asks the LoginLogic singleton to focus the
 * given input field, passing true.
 */
package com.weldabex.widget;

import android.content.DialogInterface;
import android.widget.EditText;

import com.weldabex.module.login.LoginLogic;

class LoginConfirmListener implements DialogInterface.OnClickListener
{
	final TLLoginLogicLinearlayout linearLayout;
	final EditText input;

	LoginConfirmListener(TLLoginLogicLinearlayout linearLayout, EditText input)
	{
		this.linearLayout = linearLayout;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(input, true);
	}
}
