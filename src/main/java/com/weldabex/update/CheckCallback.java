package com.weldabex.update;

/**
 * Receives a version check's result: the info of a newer version, or null when the check failed.
 */
public interface CheckCallback {
	void onCheckResult(int state, UpdateInfo info);
}
