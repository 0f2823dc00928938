/*
 * Background job started after the friend list is wiped. It removes the stored chat messages for
 * the user key "1" and resets that session's unread count to zero.
 */
package com.weldabex.module.activities;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.news.SessionHelper;

class ClearFriendsTask implements Runnable {

	final AddNewFriendDeleteListener listener;

	ClearFriendsTask(AddNewFriendDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs off the UI thread, so it only calls the message and session singletons and touches
		// no views.
		ChatMessageManager.getInstance().removeMessagesByUser(
				String.valueOf(1), 0L);

		SessionHelper.getInstance().clearUnread(
				String.valueOf(1), 0);
	}
}
