package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

/**
 * Dialog button that closes the room screen without logging out. The room id is reset to 0 after
 * the activity is finished.
 */
class LeaveRoomClickListener implements DialogInterface.OnClickListener {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new leave room click listener.
	 * 
	 * @param eventHandler
	 *            the event handler
	 */
	LeaveRoomClickListener(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ViewManager.getInstance().finishTopActivity();
		listener.activity.overridePendingTransition(R.anim.no_anim,
				R.anim.out_to_right);
		RoomManager.getInstance().setRoomId(0);
	}
}
