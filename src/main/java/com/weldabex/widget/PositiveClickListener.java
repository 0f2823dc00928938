/*
 * Forwards a click on the dialog's positive button to the builder's positive listener, passing the
 * dialog and BUTTON_POSITIVE.
 */
package com.weldabex.widget;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{
	final CustomDialog.Builder builder;
	final CustomDialog dialog;
	PositiveClickListener(CustomDialog.Builder builder, CustomDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
