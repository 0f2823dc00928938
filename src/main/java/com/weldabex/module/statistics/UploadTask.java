/*
 * Uploads the first count files of a name-sorted array one after another on a worker thread,
 * skipping any file whose name matches the reporter's current write file.
 */
package com.weldabex.module.statistics;

import com.weldabex.utils.AppLog;

import java.io.File;

class UploadTask implements Runnable {

    final int count;
    final File[] files;
    final StatisticsReporter owner;

    UploadTask(StatisticsReporter owner, int count, File[] files) {
        this.owner = owner;
        this.count = count;
        this.files = files;
    }

    @Override
    public void run() {
        for (int i = 0; i < count; i++) {
            File file = files[i];
            // 跳过意图去上传正在写的文件
            if (owner.currentFile != null
                    && owner.currentFile.getName().equals(file.getName())) {
                AppLog.log("TLStatistic", "意图去上传正在写的文件");
                continue;
            }
            // uploadFile is synchronized on the reporter, so these uploads run one at a time.
            owner. uploadFile(file);
        }
    }

}
