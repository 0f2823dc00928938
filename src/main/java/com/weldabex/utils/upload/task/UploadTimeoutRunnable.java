/*
 * Runs when the task's timeout expires: it marks the task as timed out with code 3, records
 * statistics, calls onFailure with no reply, then cancels the task with interruption.
 */
package com.weldabex.utils.upload.task;

import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.text.ErrorInfo;

class UploadTimeoutRunnable implements Runnable {
	final UploadTask task;

	UploadTimeoutRunnable(UploadTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.result = new ErrorInfo(3, "等不了了 - -");
		task.responseCode = StatisticKeys.StatisticErrorCode.UPLOAD_TIMEOUT_MANUAL.getCode();
		task.reportStatistics();
		task.callback.onFailure(task.taskId, null, task.result);
		task.cancel(true);
	}
	
}
