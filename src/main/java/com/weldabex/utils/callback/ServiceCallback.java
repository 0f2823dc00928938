package com.weldabex.utils.callback;

import com.weldabex.utils.text.ErrorInfo;

/**
 * Receives an upload's progress and its end: onFailure is called on every completion, with the
 * answer's data and its ErrorInfo (code 0 on success).
 */
public interface ServiceCallback {
	void onStatus(int progress);

	void onSuccess(String data);

	void onFailure(int taskId, String result, ErrorInfo error);
}
