/*
 * Job that hands a one-chat list from a sent-message broadcast to mergeChatModels with true, so a
 * matched row also takes state, unread and last-message fields.
 */
package com.weldabex.module.lele.news;

import java.util.ArrayList;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

final class AddChatsTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;
	final ArrayList<ContactResult> chats;

	AddChatsTask(LeleNewsFragment fragment, ArrayList<ContactResult> chats) {
		this.fragment = fragment;
		this.chats = chats;
	}

	@Override
	public Object call() {
		return addChats();
	}

	public Void addChats() {
		fragment.mergeChatModels(chats, true);
		return null;
	}
}
