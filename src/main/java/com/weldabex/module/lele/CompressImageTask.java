/*
 * Runs ChatImageLogic.compressImage off the main thread with the stored path and flag, then posts
 * the resulting path to the handler as a message with what 8.
 */
package com.weldabex.module.lele;

import android.os.Handler;
import android.os.Message;

final class CompressImageTask implements Runnable{
    final String path;
    final boolean needDescript;
    final Handler handler;

    CompressImageTask(String path, boolean needDescript, Handler handler) {
        this.path = path;
        this.needDescript = needDescript;
        this.handler = handler;
    }

    @Override
    public void run() {
        String path = ChatImageLogic.compressImage(this.path, false, needDescript);

        Message msg = handler.obtainMessage();
        msg.what = 8;
        msg.obj = path;
        handler.sendMessage(msg);
    }
}
