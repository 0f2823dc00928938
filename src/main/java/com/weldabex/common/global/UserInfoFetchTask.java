/*
 * Fetches one uin's contact record and stores it. Another user's record gets pinyin fields and is
 * updated or inserted in the contact store. It then refreshes the friend cache and is broadcast
 * twice. The host user's own record is saved as host user info, but only when the diffVerAdjust
 * preference, true by default, is set.
 */
package com.weldabex.common.global;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.RequestApiManager;
import com.weldabex.module.contact.ContactHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;

class UserInfoFetchTask implements Runnable {

    final SocketEventTask socketEventTask;
    final String uin;

    UserInfoFetchTask(SocketEventTask socketEventTask, String uin) {
        this.socketEventTask = socketEventTask;
        this.uin = uin;
    }

    @Override
    public void run() {

        Contact fetchContact = RequestApiManager
                .fetchContact(this.uin);
        // RequestApiManager.fetchContact must return a non-null contact, because this log line
        // already reads its uin.
        AppLog.log("TLSocketEventTask", "获取资料回来 uin为 ：" + fetchContact.getUin());

        if (!HostUserQueue
                .getInstance()
                .getUserId()
                .equals(fetchContact.getUin())) {
            UserHelper.setPinyinAndInitial(fetchContact);
            // A positive id marks a row that is already stored, so it is updated; an id of 0 or
            // below is inserted as new.
            if (fetchContact.getId() > 0) {
                ContactService.getInstance()
                        .updateContact(fetchContact);
            } else {
                ContactService.getInstance()
                        .insertContact(fetchContact);
            }
            ContactHelper.getInstance()
                    .refreshFriendCache(UserHelper
                            .contactToFriendInfo(fetchContact));
            BroadcastManager.getInstance(
                    socketEventTask.context)
                    .sendContactUpdate(fetchContact,
                            2);
            BroadcastManager.getInstance(
                    socketEventTask.context)
                    .sendSynchronous(fetchContact);
        }

        // The two blocks exclude each other: a record that matches the host user id skips the
        // first block and can only be saved here.
        if (CommonPreferences
                .getInstance()
                .getBoolean(
                        "diffVerAdjust",
                        true)) {
            if (HostUserQueue
                    .getInstance()
                    .getUserId()
                    .equals(fetchContact.getUin())) {
                HostUserService.getInstance()
                        .saveHostUserInfo(
                                fetchContact,
                                true,
                                false);
            }
        }
    }

}
