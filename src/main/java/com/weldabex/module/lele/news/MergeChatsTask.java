/*
 * Job queued when one broadcast carries several sent chats; it merges the whole list with true, so
 * matched rows also take state, unread and last-message fields.
 */
package com.weldabex.module.lele.news;

import java.util.ArrayList;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

final class MergeChatsTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;
	final ArrayList<ContactResult> chats;

	MergeChatsTask(LeleNewsFragment fragment, ArrayList<ContactResult> chats) {
		this.fragment = fragment;
		this.chats = chats;
	}

	@Override
	public Object call() {
		return mergeChats();
	}

	public Void mergeChats() {
		fragment.mergeChatModels(chats, true);
		return null;
	}
}
