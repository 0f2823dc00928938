/*
 * Background job that marks the stored messages of the controller's localUser as read and, if any
 * message ids were found, reports them through ChatLogic.sendUnreadStatus.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.ChatThreadPool;

import java.util.List;

class FlushPendingMessagesTask implements ChatThreadPool.Job {
	final ChatDataLogic controller;
	FlushPendingMessagesTask(ChatDataLogic owner) {
		this.controller = owner;
	}

	@Override
	public Object call() {
		return flushPendingMessages();
	}

	/**
	 * 刷新未读状态的消息
	 */
	public Void flushPendingMessages() {
		String id = controller.localUser.getUin();
		int type = controller.localUser.getPid();
		ChatMessageManager manager = ChatMessageManager.getInstance();
		// The ids are fetched before the messages are marked read, and these ids are what gets
		// reported afterwards.
		List<String> ids = manager.getMessageIds(id, type);
		ChatMessageManager.getInstance().markMessagesRead(id, type);

		if (ids != null && ids.size() > 0) {
			ChatLogic.getInstance().sendUnreadStatus(id, type, ids);
		}
		return null;
	}
}
