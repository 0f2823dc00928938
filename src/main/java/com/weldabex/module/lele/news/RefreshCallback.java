/*
 * Runs after MarkReadTask, ignoring the job's result: it cancels the notification for the deleted
 * contact's uin and rechecks whether the list is now empty.
 */
package com.weldabex.module.lele.news;

import com.weldabex.dialog.NotificationHelper;
import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;

final class RefreshCallback implements JobCallback<Void> {
	final LeleNewsFragment fragment;
	final String userId;

	RefreshCallback(LeleNewsFragment fragment, String userId) {
		this.fragment = fragment;
		this.userId = userId;
	}

	@Override
	public void onResult(JobContext<Void> jobContext) {
		NotificationHelper.cancelNotification(userId);
		fragment.updateEmptyView();
	}
}
