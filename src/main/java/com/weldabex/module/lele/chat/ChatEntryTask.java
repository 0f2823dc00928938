package com.weldabex.module.lele.chat;

import android.content.Context;

import com.weldabex.module.model.Contact;

/**
 * Prepares a chat's stored record in the background: a chat without one gets an empty entry,
 * and with userCode 0 an existing record's conversation is cleared.
 */
class ChatEntryTask implements Runnable {
	final ChatLogic owner;
	final int userCode;
	final Contact contact;
	final String giftId;
	final boolean stranger;
	final String msgId;
	final int pageType;
	final Context context;

	ChatEntryTask(ChatLogic owner, int userCode, Contact contact, String giftId, boolean stranger, String msgId,
			int pageType, Context context) {
		this.owner = owner;
		this.userCode = userCode;
		this.contact = contact;
		this.giftId = giftId;
		this.stranger = stranger;
		this.msgId = msgId;
		this.pageType = pageType;
		this.context = context;
	}

	@Override
	public void run() {
		boolean hasRecord = owner.hasChatRecord(contact);
		owner.saveLocalMessage(hasRecord, contact);
		owner.clearConversation(hasRecord, userCode, contact);
	}
}
