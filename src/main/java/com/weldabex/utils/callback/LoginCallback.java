package com.weldabex.utils.callback;

import com.weldabex.utils.text.ErrorInfo;

/**
 * Receives the answer of an API request: onResponse with the request's key, the answer's data and
 * its ErrorInfo (code 0 on success), onRequestCancelled when the request was cancelled.
 */
public interface LoginCallback {
	void onRequestCancelled(String key, String result);

	void onResponse(String key, String result, ErrorInfo error);
}
