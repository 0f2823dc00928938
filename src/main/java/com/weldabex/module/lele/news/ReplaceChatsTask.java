/*
 * Job queued for draft broadcasts; it merges with false, so a matched row with a non-blank detail
 * changes only its detail and timestamp, not state, unread or last message.
 */
package com.weldabex.module.lele.news;

import java.util.ArrayList;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

final class ReplaceChatsTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;
	final ArrayList<ContactResult> chats;

	ReplaceChatsTask(LeleNewsFragment fragment, ArrayList<ContactResult> chats) {
		this.fragment = fragment;
		this.chats = chats;
	}

	@Override
	public Object call() {
		return replaceChats();
	}

	public Void replaceChats() {
		fragment.mergeChatModels(chats, false);
		return null;
	}
}
