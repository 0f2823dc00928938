/*
 * Records a just-sent gift as chat messages on a background thread. It builds one item from the
 * activity's contact and selected gift, turns it into messages through ChatLogic and saves them.
 * Only when the save reports rows does it update sessions, broadcast the messages and notify the
 * activity's handler.
 */
package com.weldabex.module.gift;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;

import java.util.ArrayList;

class GiftSyncTask implements Runnable {
    final GiftActivityCallback parent;

    GiftSyncTask(GiftActivityCallback gsc) {
        parent = gsc;
    }

    @Override
    public void run() {
        ArrayList<GiftGiveItem> giftItems = new ArrayList<>();
        GiftGiveItem giftItem = new GiftGiveItem();
        giftItem.destUserId = Long.valueOf(parent.activity.contact.getUin());
        giftItem.destPid = parent.activity.contact.getPid();
        giftItem.giftId = parent.activity.selectedGift.getGiftId().intValue();
        // Money and wealth value both use the per-unit cost, and the count is fixed at 1.
        giftItem.money = (new StringBuilder()).append(parent.activity.selectedGift.getCost()).toString();
        giftItem.wealthValue = (new StringBuilder()).append(parent.activity.selectedGift.getCost()).toString();
        giftItem.giftCount = 1;
        giftItems.add(giftItem);
        String userId = HostUserQueue.getInstance().getUserId();
        // The cast fails at runtime if buildMessagesFromList returns a List that is not an
        // ArrayList.
        ArrayList<ContactResult> item_list = (ArrayList<ContactResult>) ChatLogic.getInstance().buildMessagesFromList(
                giftItems, 7, parent.activity.contact, userId);
        if (ChatMessageManager.getInstance().saveMessages(item_list) > 0L) {
            SessionHelper.getInstance().handleIncoming(item_list);
            BroadcastManager broadcastManager = BroadcastManager.getInstance(parent.activity.context);
            broadcastManager.sendMessageReceived(item_list, 123);
            // The activity is signalled with message 1 only after a positive save count and the
            // broadcast.
            parent.activity.handler.sendEmptyMessage(1);
        }
    }
}
