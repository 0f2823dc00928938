package com.weldabex.update.net;

/**
 * One request of a version check: a GET of url, or a form POST when body is set; tag comes back
 * with the answer.
 */
public class RequestParams {
	public String url;
	public String body;
	public String tag;
}
