package com.weldabex.utils.callback;

import com.weldabex.utils.http.HttpResult;
import com.weldabex.utils.text.ErrorInfo;

/**
 * A request callback in the shape some screens use: onHttpResponse for every answer, with its code
 * in the HttpResult, onHttpFailure when the request was cancelled.
 */
public interface BindCallback extends LoginCallback {
	void onHttpResponse(String url, String response, HttpResult result);

	void onHttpFailure(String url, String message);

	@Override
	default void onResponse(String key, String result, ErrorInfo error) {
		onHttpResponse(key, result, error);
	}

	@Override
	default void onRequestCancelled(String key, String result) {
		onHttpFailure(key, result);
	}
}
