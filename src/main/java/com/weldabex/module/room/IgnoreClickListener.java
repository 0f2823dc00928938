package com.weldabex.module.room;

import android.content.DialogInterface;

/**
 * Dialog button that takes no action. The held handler is never used.
 */
class IgnoreClickListener implements DialogInterface.OnClickListener {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new ignore click listener.
	 * 
	 * @param eventHandler
	 *            the event handler
	 */
	IgnoreClickListener(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
