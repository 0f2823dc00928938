/*
 * Timer task that, on each run, asks the TaskQueue singleton to check socket tasks for timeouts.
 */
package com.weldabex.common.global;

import java.util.TimerTask;

class ScheduledFlushTimerTask extends TimerTask {

    final SocketEventTask socketEventTask;

    ScheduledFlushTimerTask(SocketEventTask socketEventTask) {
        this.socketEventTask = socketEventTask;
    }

    @Override
    public void run() {
        TaskQueue.getInstance().checkSocketTimeouts();
    }

}
