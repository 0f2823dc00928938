/*
 * Gift-send callback: only the final send result acts, and the cost and check events are ignored.
 * On success it builds a one-gift GiftGiveItem for the contact, turns it into chat messages
 * through the owner's buildMessagesFromList, stores them, and broadcasts them so the chat shows
 * them.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;

import com.weldabex.database.greendao.Gift;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift sent again from a chat: once it is sent, its message is stored and the chat shows it.
 */
class GiftSendCallback implements GiftLogic.GiftSendCallback {
	final ChatLogic owner;
	final Contact contact;
	final Gift gift;
	final Context context;

	GiftSendCallback(ChatLogic owner, Contact contact, Gift gift, Context context) {
		this.owner = owner;
		this.contact = contact;
		this.gift = gift;
		this.context = context;
	}

	/**
	 * The cost and check steps need no action from a chat resend.
	 */
	@Override
	public void onCostCalculated(int cost) {
	}

	@Override
	public void onChecked(boolean result) {
	}

	@Override
	public void onSendResult(boolean result) {
		// A failed send, or a missing gift, adds nothing to the chat.
		if (result && gift != null) {
			GiftGiveItem item = new GiftGiveItem();
			// The contact's uin is parsed into a long for destUserId.
			item.destUserId = NumberUtil.parseLong(contact.getUin());
			item.destPid = contact.getPid();
			item.giftId = gift.getGiftId().intValue();
			// Cost and charm values are turned into strings by joining them to an empty string.
			item.money = "" + gift.getCost();
			item.wealthValue = "" + gift.getCharmValues();
			item.giftCount = 1;
			ArrayList<GiftGiveItem> items = new ArrayList<GiftGiveItem>();
			items.add(item);
			// Page type 7 is passed when building, and the contact's own uin is the user id.
			List<ContactResult> messages = owner.buildMessagesFromList(items, 7, contact, contact.getUin());
			// The broadcast, with code 125, goes out only when the save reports more than 0
			// stored.
			if (ChatMessageManager.getInstance().saveMessages((ArrayList<ContactResult>) messages) > 0L) {
				BroadcastManager.getInstance(context).sendMessageReceived((ArrayList<ContactResult>) messages, 125);
			}
		}
	}
}
