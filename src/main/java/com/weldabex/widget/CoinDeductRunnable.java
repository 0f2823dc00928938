/*
 * Subtracts a sent emoticon's cost from the owning EmoticonItemView's balance on the thread
 * started by deductCoins, then stores the new amount. With accountType 1 and sourceType 10001 it
 * saves the host user's money, updates the cached balance and the host contact's profile, and
 * broadcasts the contact change. With sourceType 10002 it saves the room's money and the child
 * account found by accountType and the current user name.
 */
package com.weldabex.widget;

import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.module.room.RoomManager;
import com.weldabex.utils.AppLog;

class CoinDeductRunnable implements Runnable {

    final EmoticonItemView owner;
    final long useCount;

    CoinDeductRunnable(EmoticonItemView owner, long useCount) {
        this.owner = owner;
        this.useCount = useCount;
    }

    @Override
    public void run() {
        // Example: balance 100 and useCount 30 give 70, which each store receives as the decimal
        // string "70".
        long current = owner.balance - useCount;
        if (owner.accountType == 1 && owner.sourceType == 10001){
            HostUserService.getInstance().setHostUserMoney(current + "");
            AppLog.log("EmoOneItemView", "花费：" + useCount + "块钱，开始有"+owner.balance+"块钱，现在有"+current+"块钱");
            owner.balance = current;
            Contact contact = HostUserQueue.getInstance().getHostContact();
            contact.getProfile().setMoney(current + "");
            BroadcastManager.getInstance(owner.context).sendContactModelChanged(contact, false);
        }
        if (owner.sourceType == 10002){
            RoomManager.getInstance().roomDetail.setMoney(String.valueOf(current));
            Announcement childAccount = ChildAccountDaoHelper.getInstance().getChildAccount(owner.accountType, RoomManager.getInstance().getCurrentUserName());
            childAccount.setCreated(String.valueOf(current));
            ChildAccountDaoHelper.getInstance().updateChildAccount(childAccount);
        }
    }
}
