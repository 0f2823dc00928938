package com.weldabex.driver;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web view here renders nothing: this keeps what each one was given, the page it loaded and the
 * javascript: calls made on it since, so that screen can show them, and gives it its size on the
 * screen (robolectric.properties names it).
 */
@Implements(WebView.class)
public class WebViewRecord extends ShadowWebView {
	private final List<String> given = new ArrayList<String>();
	@RealObject
	private WebView real;

	/** The page is not drawn here, but the view takes the room its layout gives it, as on a device. */
	@Implementation
	protected void onMeasure(int widthSpec, int heightSpec) {
		reflector(ViewDirect.class, real).setMeasuredDimension(View.getDefaultSize(real.getMinimumWidth(), widthSpec),
				View.getDefaultSize(real.getMinimumHeight(), heightSpec));
	}

	/** On a device the web view's engine places it where its layout puts it. */
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewDirect.class, real).setFrame(left, top, right, bottom);
	}

	/** The engine takes the finger's touches on the page (to scroll it, to follow its links). */
	@Implementation(methodName = "onTouchEvent")
	protected boolean takeTouch(MotionEvent event) {
		return true;
	}

	@ForType(View.class)
	interface ViewDirect {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);

		@Direct
		void setMeasuredDimension(int width, int height);
	}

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
