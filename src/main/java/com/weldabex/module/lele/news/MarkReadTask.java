/*
 * Job queued when a row is deleted from the context menu: it clears stored chat history in
 * ChatMessageManager for the given user id and the entry's contact pid, then returns null so
 * RefreshCallback can run.
 */
package com.weldabex.module.lele.news;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.LeleHistoryItem;

final class MarkReadTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;
	final LeleHistoryItem entry;
	final String userId;

	MarkReadTask(LeleNewsFragment fragment, LeleHistoryItem entry, String userId) {
		this.fragment = fragment;
		this.entry = entry;
		this.userId = userId;
	}

	@Override
	public Object call() {
		return clearChatHistory();
	}

	public Void clearChatHistory() {
		long pid = entry.getContact().getPid();
		ChatMessageManager.getInstance().clearChatHistory(userId, pid);
		return null;
	}
}
