/*
 * Dialog click handler whose onClick does nothing. The activity reference is stored but not read
 * here.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final RoomActivity activity;

	NoOpDialogListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
