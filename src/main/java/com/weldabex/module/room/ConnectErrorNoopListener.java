/*
 * Handles one button of the connection-failure dialog. Its click does nothing, and the stored
 * handler is not read.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

class ConnectErrorNoopListener implements DialogInterface.OnClickListener {
	final RoomMessageHandler handler;

	ConnectErrorNoopListener(RoomMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
