/*
 * Callback paired with DelayTask in refreshList: when the job reports its result it calls
 * stopRefresh, clearing loading and the spinner.
 */
package com.weldabex.module.lele.news;

import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;

final class DoneCallback implements JobCallback<Void> {
	final LeleNewsFragment fragment;

	DoneCallback(LeleNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(JobContext<Void> jobContext) {
		fragment.stopRefresh();
	}
}
