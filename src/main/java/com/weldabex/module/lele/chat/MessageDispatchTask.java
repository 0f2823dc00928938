package com.weldabex.module.lele.chat;

import com.weldabex.common.global.MessageLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.DateUtil;

/**
 * Sends a message again. The time of this try is kept under its token, so checkSendTimeout
 * counts from it.
 */
class MessageDispatchTask implements Runnable {
	final ChatLogic owner;
	final ContactResult message;

	MessageDispatchTask(ChatLogic owner, ContactResult message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.lastReadTimes.put(message.getToken(), DateUtil.getNowMillis());
		MessageLogic.sendMessage(message);
	}
}
