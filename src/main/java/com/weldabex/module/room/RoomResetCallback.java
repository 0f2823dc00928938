/*
 * Resets the room screen when RoomManager reports a room exit, but only while ViewManager still
 * holds a RoomActivity. It clears both side seats' avatars, names and visualizers, the singer text
 * and avatar, and the mic button state. It marks the local user as off the mic. Then it resets
 * RoomManager, sends a room logout, shuts down the native chat server and hides the gift view.
 */
package com.weldabex.module.room;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.natives.TLChatServerBinder;

class RoomResetCallback implements RoomManager.RoomExitCallback {
	final RoomActivity activity;

	RoomResetCallback(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRoomExit() {
		if (ViewManager.getInstance().findActivityByName("com.weldabex.module.room.RoomActivity") != null) {
			ImageLoader.getInstance().displayImage("drawable://2130838068", activity.mic2Avatar);
			ImageLoader.getInstance().displayImage("drawable://2130838068", activity.mic3Avatar);
			activity.visualizerMic2.resetAmplitudes();
			activity.visualizerMic3.resetAmplitudes();
			activity.mic2NameText.setText("");
			activity.mic3NameText.setText("");
			activity.userNickText.setText("");
			activity.userIdText.setText("");
			activity.singerAvatar.setImageBitmap(null);
			// The default drawable and micState 0 go together. RoomMessageHandler code 3 sets the
			// enabled drawable again when the user is seated.
			activity.micStateButton.setBackgroundResource(R.drawable.site_room_mic_n);
			activity.micState = 0;
			RoomActivity.isSelfOnMic = false;
			// RoomManager's state is reset before the logout is sent, and the native shutdown
			// comes after both.
			RoomManager.getInstance().reset();
			RoomManager.getInstance().sendLogoutRoom();
			TLChatServerBinder.ShutDown();
			if (activity.giveGiftView != null) {
				activity.giveGiftView.setVisibility(View.GONE);
			}
		}
	}
}
