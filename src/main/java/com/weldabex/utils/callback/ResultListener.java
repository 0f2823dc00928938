package com.weldabex.utils.callback;

import com.weldabex.utils.text.ErrorInfo;

/**
 * Receives a download's progress (onCode), its cancel (onMessage) and its end (onError, with the
 * saved path).
 */
public interface ResultListener {
	void onCode(int progress);

	void onMessage(String result);

	void onError(String result, ErrorInfo error);
}
