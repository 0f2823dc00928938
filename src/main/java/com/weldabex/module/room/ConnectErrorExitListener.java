/*
 * Handles the closing button of the connection-failure dialog that RoomMessageHandler builds. It
 * dismisses the dialog, finishes the top activity and plays the slide-out-to-right transition.
 */
package com.weldabex.module.room;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

class ConnectErrorExitListener implements DialogInterface.OnClickListener {
	final RoomMessageHandler handler;

	ConnectErrorExitListener(RoomMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ViewManager.getInstance().finishTopActivity();
		// Called right after finishing, so this transition replaces the default close animation.
		handler.activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
	}
}
