/*
 * Timer task that runs the TaskQueue singleton's socket timeout check on each tick.
 */
package com.weldabex.common.global;

import java.util.TimerTask;

final class SocketFlushTimerTask extends TimerTask {

    @Override
    public void run() {
        TaskQueue.getInstance().checkSocketTimeouts();
    }
}
