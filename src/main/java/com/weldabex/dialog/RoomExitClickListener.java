/*
 * Confirm button of the leave-mic dialog: it dismisses first, then calls RoomManager's
 * sendMicExit.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.room.RoomManager;

final class RoomExitClickListener implements DialogInterface.OnClickListener {
	
	RoomExitClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		RoomManager.getInstance().sendMicExit();
	}
}
