package com.weldabex.utils.http;

/**
 * The outcome code of an HTTP call as the bind callbacks receive it; ErrorInfo is its full form.
 */
public class HttpResult {
	public int code;
	public int resultCode;

	public HttpResult(int code) {
		this.code = code;
		this.resultCode = code;
	}
}
