/*
 * Removes one snap task's registrations from CountDownManager; exitSnapTask runs it on a new
 * thread. It deletes the "snapTask"+key entry from taskStore when that entry's stored value equals
 * the key, then removes the key from snapTasks. Any exception is logged and swallowed. The
 * "snapTask" literal must stay equal to CountDownManager's private prefix, or the entries will
 * never be found.
 */
package com.weldabex.common;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.HashMap;

class SnapTaskRemover implements Runnable {
	final CountDownManager owner;
	final String taskKey;

	SnapTaskRemover(CountDownManager owner, String taskKey) {
		this.owner = owner;
		this.taskKey = taskKey;
	}

	@Override
	public void run() {
		try {
			if (owner.taskStore != null) {
				HashMap<String, Object> keys = owner.taskStore.get("snapTask" + taskKey);
				if (keys != null) {
					Object cached = keys.get(taskKey);
					if (!StringUtils.isEmpty2(cached)) {
						AppLog.log("TLGlobalCountDownTask", "exitTask->" + keys.get(taskKey).toString());
						if (cached.toString().compareTo(taskKey) == 0) {
							// 删除
							keys.remove(taskKey);
							owner.taskStore.remove("snapTask" + taskKey);
							AppLog.log("TLGlobalCountDownTask", "清除总的任务存储成功");
						}
					}
				}
			}
			// Runs even if the taskStore check failed, so the timer entry is dropped regardless.
			if (owner.snapTasks != null && owner.snapTasks.get(taskKey) != null) {
				owner.snapTasks.remove(taskKey);
				AppLog.log("TLGlobalCountDownTask", "清除snap任务存储成功");
			}
			AppLog.log("TLGlobalCountDownTask", "清除任务完成");
		} catch (Exception e) {
			AppLog.log("TLGlobalCountDownTask", "退出任务失败！");
			e.printStackTrace();
		}
	}
}
