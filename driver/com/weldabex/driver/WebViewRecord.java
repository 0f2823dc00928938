package com.weldabex.driver;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web view here renders nothing: this keeps what each one was given, the page it loaded and the
 * javascript: calls made on it since, so that screen can show them (robolectric.properties names it).
 */
@Implements(WebView.class)
public class WebViewRecord extends ShadowWebView {
	private final List<String> given = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		record(url);
		super.loadUrl(url, headers);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		record(baseUrl == null ? "data" : baseUrl);
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		record("javascript:" + script);
		super.evaluateJavascript(script, callback);
	}

	private synchronized void record(String url) {
		if (url == null) {
			return;
		}
		if (!url.startsWith("javascript:")) {
			// a new page: the calls made on the old one are gone with it
			given.clear();
		}
		given.add(url);
	}

	/** The page loaded last, then the javascript: calls made since, oldest first. */
	public synchronized List<String> given() {
		return new ArrayList<String>(given);
	}
}
