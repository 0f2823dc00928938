/*
 * Pool job that fetches the device list of one uin's friends through RequestApiManager and
 * broadcasts it as the online device result, using the context of the SocketEventTask it was built
 * with.
 */
package com.weldabex.common.global;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.RequestApiManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.user.DeviceInfo;

import java.util.ArrayList;

class FriendListFetchTask implements ChatThreadPool.Job {

    final SocketEventTask socketEventTask;
    final String uin;

    FriendListFetchTask(SocketEventTask socketEventTask, String uin) {
        this.socketEventTask = socketEventTask;
        this.uin = uin;
    }

    @Override
    public Object call() {
        // The pool gets null back from every call, so the broadcast is the only outcome.
        return loadFriendList();
    }

    public Void loadFriendList() {
        ArrayList<DeviceInfo> deviceInfos = RequestApiManager
                .fetchFriendList(uin);

        // send online device result
        BroadcastManager.getInstance(socketEventTask.context)
                .sendOnlineDeviceResult(deviceInfos);
        return null;
    }

}
