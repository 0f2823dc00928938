/*
 * Counts private chat messages that arrive while the private chat view is hidden, and shows the
 * count badge. RoomMessageHandler code 17 resets the count and hides the badge.
 */
package com.weldabex.module.room;

import android.view.View;

import com.weldabex.module.room.WebViewFragment.PriChatListener;

class UnreadCountListener implements PriChatListener {
	final RoomActivity activity;

	UnreadCountListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPriChatMessage() {
		// Messages arriving while the private view is visible, or before the chat fragment exists,
		// are not counted.
		if (activity.chatWebFragment != null && activity.chatWebFragment.priChatView.getVisibility() == View.GONE) {
			activity.unreadPrivateCount++;
			if (activity.msgCountText != null) {
				activity.msgCountText.setVisibility(View.VISIBLE);
				// Counts above 99 show the literal "n": a count of 100 shows "n", and 42 shows
				// "42".
				if (activity.unreadPrivateCount > 99) {
					activity.msgCountText.setText("n");
				} else {
					activity.msgCountText.setText(activity.unreadPrivateCount + "");
				}
			}
		}
	}
}
