/*
 * Reacts to the local user being kicked. It finishes this room activity and shuts down the native
 * chat server, then opens ShowDialogActivity with a "type" extra of 10.
 */
package com.weldabex.module.room;

import android.content.Intent;

import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLChatServerBinder;

class ForceLogoutCallback implements RoomEventHandler2.KickListener {
	final RoomActivity activity;

	ForceLogoutCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelfKicked() {
		ViewManager.getInstance().finishActivity(activity);
		// Shutdown comes before the dialog activity is started.
		TLChatServerBinder.ShutDown();
		Intent intent = new Intent(activity.context, ShowDialogActivity.class);
		intent.putExtra("type", 10);
		activity.startActivity(intent);
	}
}
