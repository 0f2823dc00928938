/*
 * Dialog button handler for a network change. It dismisses the dialog, logs a reconnect under the
 * RoomActivity tag and asks the native chat server to reconnect.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;

class ReconnectDialogListener implements DialogInterface.OnClickListener {
	final RoomActivity activity;

	ReconnectDialogListener(RoomActivity activity) {
		this.activity = activity;
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppLog.log("RoomActivity", "切换网络重连");
		TLChatServerBinder.ReConnect();
	}
}
