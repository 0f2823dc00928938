package com.weldabex.module.gift;

import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.service.GiftService;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.utils.AppLog;

import java.util.ArrayList;

/**
 * Runs off the main thread after a successful add-friend gift. It marks the contact as a friend,
 * posts each gift as wealth type 10004 with msgType 9, then hands the UI work to GiftHandler.
 */
class GiftResultTask implements Runnable {
    final GiftActivity activity;
    final String resultJson;

    GiftResultTask(GiftActivity activity, String resultJson) {
        this.activity = activity;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        AppLog.log("GiftActivity", "送花交友成功");
        ArrayList<GiftGiveItem> giftItems = GiftLogic.parseGifts(resultJson);
        // Marked before the messages save the contact, so they keep the friendship that
        // GiftLogic.saveGiftFriends stored.
        activity.contact.setRelation(ContactFilterType.FRIEND);

        for (GiftGiveItem giftItem : giftItems) {
            long giftId = giftItem.giftId;
            Gift gift = GiftService.getInstance().getGiftById(giftId);
            GiftLogic.sendGiftMessage(activity.contact, giftItem, gift, 10004, 9);
        }

        // what 1 tells GiftHandler to close the screen.
        activity.handler.sendEmptyMessage(1);
    }
}
