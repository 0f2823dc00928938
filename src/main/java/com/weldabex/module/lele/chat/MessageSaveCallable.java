package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

/**
 * Stores a message that is sent again with its new state (code 10, sending again).
 */
class MessageSaveCallable implements ChatThreadPool.Job<Void> {
	final ChatLogic owner;
	final ContactResult message;

	MessageSaveCallable(ChatLogic owner, ContactResult message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public Void call() {
		ChatMessageManager.getInstance().setMessageState(message.getContact().getUin(),
				message.getContact().getPid(), message.getToken(), message.getCode());
		return null;
	}
}
