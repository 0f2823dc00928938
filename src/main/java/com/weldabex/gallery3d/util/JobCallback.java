package com.weldabex.gallery3d.util;

/**
 * Told on the main thread when a submitted job has finished.
 */
public interface JobCallback<T> {
	void onResult(JobContext<T> job);
}
