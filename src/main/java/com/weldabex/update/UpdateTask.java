package com.weldabex.update;

/**
 * A version check: request() asks its source, and the answer is handed to the callback through
 * notifyResult.
 */
public abstract class UpdateTask {
	private CheckCallback callback;

	public abstract void request();

	/**
	 * Starts the check; the callback gets its result.
	 */
	public void check(CheckCallback callback) {
		this.callback = callback;
		request();
	}

	/**
	 * A result that is no UpdateInfo (a failure) reaches the callback as null.
	 */
	protected void notifyResult(int state, Object result) {
		if (callback != null) {
			callback.onCheckResult(state, result instanceof UpdateInfo ? (UpdateInfo) result : null);
		}
	}
}
