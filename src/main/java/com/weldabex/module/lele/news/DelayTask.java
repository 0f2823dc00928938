/*
 * Job that only sleeps half a second and returns null; refreshList pairs it with DoneCallback,
 * which then ends the refresh spinner.
 */
package com.weldabex.module.lele.news;

import com.weldabex.module.lele.ChatThreadPool;

final class DelayTask implements ChatThreadPool.Job {
	final LeleNewsFragment fragment;

	DelayTask(LeleNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object call() {
		return pauseBriefly();
	}

	public Void pauseBriefly() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
