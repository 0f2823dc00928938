/*
 * Handles the two buttons of a confirm dialog. Positive dismisses it and sends the adapter's
 * prepared params through RoomEventHandler2; negative only dismisses it.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final RoomMemberAdapter adapter;

	ConfirmDialogListener(final RoomMemberAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			// adapter.params is read when the button is pressed, so it holds whatever the kick or
			// mute listener last put into it.
			RoomEventHandler2.sendRequest(adapter.params);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}
}
