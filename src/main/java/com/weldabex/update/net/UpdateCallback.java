package com.weldabex.update.net;

/**
 * Receives the body of a version check's answer, or its failure.
 */
public interface UpdateCallback {
	void onResponse(String response, String tag);

	void onFailure();
}
