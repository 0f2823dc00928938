package com.weldabex.gallery3d.util;

/**
 * A handle on a job submitted to a pool: its state, its cancellation and its result.
 */
public interface JobContext<T> {
	boolean isCancelled();

	void cancel();

	boolean isDone();

	/** Waits until the job has finished and returns its result. */
	T get();

	void join();
}
