/*
 * Handles a dialog button that leaves the room. It dismisses the dialog, and only when
 * RoomEventHandler2 reports a login it logs out of the room and shuts down the chat server binder.
 * It then clears the contact model and finishes the top activity with a slide-out-to-right
 * transition.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLChatServerBinder;

class ExitRoomClickListener implements DialogInterface.OnClickListener {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new exit room click listener.
	 * 
	 * @param eventHandler
	 *            the event handler
	 */
	ExitRoomClickListener(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (RoomEventHandler2.loggedIn) {
			RoomManager.getInstance().sendLogoutRoom();
			TLChatServerBinder.ShutDown();
		}
		RoomManager.getInstance().setContactModel(null);
		ViewManager.getInstance().finishTopActivity();
		listener.activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}
}
