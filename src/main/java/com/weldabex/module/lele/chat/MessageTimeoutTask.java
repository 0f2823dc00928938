/*
 * Marks a message as failed. Code 4 is set on the object, written to both stores, and the message
 * is broadcast to the chat. Its entry in the owner's lastReadTimes is dropped along the way.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;

/**
 * A message still unsent after a minute fails (code 4): stored so, and the chat shows it.
 */
class MessageTimeoutTask implements ChatThreadPool.Job<Void> {
	final ChatLogic owner;
	final ContactResult message;

	MessageTimeoutTask(ChatLogic owner, ContactResult message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public Void call() {
		// The code is set on the object too, so the broadcast list carries state 4.
		message.setCode(4);
		String uin = message.getContact().getUin();
		long pid = message.getContact().getPid();
		ChatMessageManager.getInstance().setMessageState(uin, pid, message.getToken(), 4);
		ChatMessageManager.getInstance().updateItemStatus(uin, pid, message.getToken(), 4);
		// Removing the token drops the send time that MessageDispatchTask stored for it.
		owner.lastReadTimes.remove(message.getToken());
		ArrayList<ContactResult> list = new ArrayList<ContactResult>();
		list.add(message);
		// The application context is used because this job runs apart from any screen.
		BroadcastManager.getInstance(WeldabexApp.getInstance()).sendMessageStateInChat(list);
		return null;
	}
}
