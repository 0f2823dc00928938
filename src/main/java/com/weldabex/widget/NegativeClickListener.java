/*
 * Forwards a click on the dialog's negative button to the builder's negative listener, passing the
 * dialog and BUTTON_NEGATIVE.
 */
package com.weldabex.widget;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
	final CustomDialog.Builder builder;
	final CustomDialog dialog;
	NegativeClickListener(CustomDialog.Builder builder, CustomDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
