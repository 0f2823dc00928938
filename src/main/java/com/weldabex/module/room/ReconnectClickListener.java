package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.natives.TLChatServerBinder;

/**
 * Dialog button that restarts the native chat binder with the current server address and the
 * activity's room type.
 */
class ReconnectClickListener implements DialogInterface.OnClickListener {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new reconnect click listener.
	 * 
	 * @param eventHandler
	 *            the event handler
	 */
	ReconnectClickListener(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TLChatServerBinder.StartUpWrapper(SocketEventHelper.getInstance()
				.getServerIp(), listener.activity.roomType);
	}
}
