/*
 * Background job that turns the currently selected gift into one gift-give item addressed to the
 * controller's localUser. It builds chat messages of type 7 from that item, saves them and
 * broadcasts them with code 125. It returns the built messages, or null when the save reports an
 * id of 0 or less, which GiftChatResultCallback treats as nothing to show.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

class LoadGiftChatTask implements ChatThreadPool.Job {
	final GiftPanelListener callback;
	LoadGiftChatTask(GiftPanelListener callback) {
		this.callback = callback;
	}

	@Override
	public Object call() {
		return fetchGiftRecords();
	}

	/**
	 * 加载最新的礼物记录
	 */
	public List<ContactResult> fetchGiftRecords() {
		ArrayList<GiftGiveItem> itemList = new ArrayList<GiftGiveItem>();
		GiftGiveItem item = new GiftGiveItem();
		item.destUserId = NumberUtil.parseLong(callback.controller.localUser.getUin());
		item.destPid = callback.controller.localUser.getPid();
		// selectedGift is read when the job runs, not when it was submitted.
		item.giftId = callback.controller.selectedGift.getGiftId().intValue();
		item.money = "" + callback.controller.selectedGift.getCost();
		item.wealthValue = "" + callback.controller.selectedGift.getCharmValues();
		// Each send records exactly one gift.
		item.giftCount = 1;

		itemList.add(item);

		ArrayList<ContactResult> history = (ArrayList<ContactResult>) ChatLogic.getInstance().buildMessagesFromList(itemList, 7, callback.controller.localUser, callback.controller.remoteUser.getUin());
		long id = ChatMessageManager.getInstance().saveMessages(history);
		if(id > 0L) {
			BroadcastManager.getInstance(callback.controller.context).sendMessageReceived(history, 125);
		} else {
			history = null;
		}
		return history;
	}
}
