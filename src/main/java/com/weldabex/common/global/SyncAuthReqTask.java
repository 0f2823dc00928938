/*
 * Applies a payload of user records. It parses the payload into SuperBaseInfo entries, writes them
 * to the contact store and caches each one. It then refreshes session names and the new-friend
 * row, and finally broadcasts a new-friend event typed MSG_AUTH_REQ without a contact.
 */
package com.weldabex.common.global;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.natives.TLIMParams;

import java.util.List;

class SyncAuthReqTask implements Runnable {

    final SocketEventTask socketEventTask;
    final String payload;

    SyncAuthReqTask(SocketEventTask socketEventTask, String payload) {
        this.socketEventTask = socketEventTask;
        this.payload = payload;
    }

    @Override
    public void run() {
        List<SuperBaseInfo> superInfoList = SuperBaseInfo
                .parseList(payload);
        // The list reaches updateContacts before the null check below, so a null parse result is
        // passed on as is.
        ContactService.getInstance().updateContacts(superInfoList);
        // the recent chats shown take the names in place
        if (superInfoList != null) {
            for (SuperBaseInfo info : superInfoList) {
                ContactSyncCache.getInstance().cacheContact(info);
            }
        }
        SessionHelper.getInstance().syncNames();
        // the new-friend row of the chats names the requesters now known
        ChatMessageManager.getInstance().notifyNewFriends();

        // The cast picks the ContactResult overload of sendNewFriendEvent for the null argument.
        BroadcastManager.getInstance(socketEventTask.context)
                .sendNewFriendEvent((ContactResult) null, TLIMParams.MsgType.MSG_AUTH_REQ.VALUE);
    }

}
