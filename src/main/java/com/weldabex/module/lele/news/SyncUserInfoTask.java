package com.weldabex.module.lele.news;

import android.content.Intent;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.utils.AppLog;

final class SyncUserInfoTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;

	SyncUserInfoTask(LeleNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object call() {
		return syncUserInfo();
	}

	/**
	 * Runs off the main thread, holding the fragment's lock as its merges do. It broadcasts a list
	 * refresh only when the sync cache reports a flagged item among the current sessions.
	 */
	public Void syncUserInfo() {
		AppLog.log("TLLeleNewsFragment", "执行用户信息同步");
		synchronized (fragment) {
			if (fragment.items.size() > 0) {
				if (ContactSyncCache.getInstance().fillHistoryItems(fragment.items) != null) {
					// 通知更新
					Intent intent = new Intent();
					// Must equal NOTIFY_LIST_ACTION in LeleNewsFragment.
					intent.setAction("com.weldabex.module.notifylistresult");
					fragment.context.sendBroadcast(intent);
				}
			}
		}
		return null;
	}
}
