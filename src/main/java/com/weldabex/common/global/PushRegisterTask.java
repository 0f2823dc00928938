/*
 * Runnable that binds the saved push token through PushLogic each time a thread or executor runs
 * it.
 */
package com.weldabex.common.global;

import com.weldabex.module.push.PushLogic;

class PushRegisterTask implements Runnable {

    final SocketEventTask socketEventTask;

    PushRegisterTask(SocketEventTask socketEventTask) {
        this.socketEventTask = socketEventTask;
    }

    @Override
    public void run() {
        PushLogic.bindSavedToken();
    }

}
