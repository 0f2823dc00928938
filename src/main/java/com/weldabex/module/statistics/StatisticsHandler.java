/*
 * Runs on the looper given by StatisticsReporter and turns its two message codes into work. Code
 * 10000 starts a WriteTask thread when the writer is idle and records are pending; code 10001
 * starts one upload while uploadAllowed is true and then clears that flag.
 */
package com.weldabex.module.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.utils.AppLog;

class StatisticsHandler extends Handler {

    final StatisticsReporter owner;

    StatisticsHandler(StatisticsReporter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10000:
                AppLog.log("TLStatistic" , "size add 之后:" + owner.pendingRecords.size());
                if (owner.writerIdle) {
                    if (owner.pendingRecords.size() > 0) {
                        // Set busy before the thread starts, so another 10000 message handled
                        // meanwhile starts no second writer; WriteTask resets the flag.
                        owner.writerIdle = false;
                        new Thread(owner.new WriteTask(), "写文件线程").start();
                    }
                }
                break;
            case 10001:
                if (owner.uploadAllowed) {
                    owner.uploadAllowed = false;
                    owner.uploadPendingFiles();
                }
                break;
        }
    }
}
