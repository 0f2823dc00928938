package com.weldabex.driver;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web view here renders nothing, but stands in for the browser as far as the app's code needs:
 * it fetches the page it is given (http, or the app's assets), tells its client the page started,
 * its title (the page's title, or its address when it has none) and that it finished, and runs the
 * page's own scripts with Mozilla Rhino, with the app's JavaScript interfaces bound; the
 * javascript: calls made on the page run in it later, as a browser runs them, and an error in one is
 * a console error. A page whose script can't run here (it needs the browser's document) still
 * shows; the calls made on it are only kept. This keeps what each one was given, the page it loaded
 * and the javascript: calls made on it since, so that screen can show them, and gives it its size on
 * the screen (robolectric.properties names it).
 */
@Implements(WebView.class)
public class WebViewRecord extends ShadowWebView {
	private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
	private static final Pattern SCRIPT = Pattern.compile("(?is)<script([^>]*)>(.*?)</script>");

	private final List<String> given = new ArrayList<String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The names of the app's JavaScript interfaces, bound on each page loaded. */
	private final Set<String> interfaces = new LinkedHashSet<String>();
	/** The page shown: its script's scope, null while its script can't run here. */
	private Scriptable page;
	private String pageUrl = "about:blank";
	/** Each load stops the one before, as a browser's does. */
	private int loads;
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
		if (url != null && url.startsWith("javascript:")) {
			// runs in the page shown, which stays
			run(url.substring("javascript:".length()), null);
			return;
		}
		super.loadUrl(url, headers);
		load(url, null);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		record(baseUrl == null ? "data" : baseUrl);
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		load(historyUrl != null ? historyUrl : baseUrl != null ? baseUrl : "about:blank", data == null ? "" : data);
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		record("javascript:" + script);
		super.evaluateJavascript(script, callback);
		run(script, callback);
	}

	@Implementation
	@Override
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		interfaces.add(name);
	}

	@Implementation
	@Override
	protected void removeJavascriptInterface(String name) {
		super.removeJavascriptInterface(name);
		interfaces.remove(name);
	}

	/** Back, forward and reload load the page they come to again. */
	@Implementation
	@Override
	protected void goBack() {
		String before = getUrl();
		super.goBack();
		loadWhenMoved(before);
	}

	@Implementation
	@Override
	protected void goForward() {
		String before = getUrl();
		super.goForward();
		loadWhenMoved(before);
	}

	private void loadWhenMoved(String before) {
		if (getUrl() != null && !getUrl().equals(before)) {
			load(getUrl(), null);
		}
	}

	@Implementation
	@Override
	protected void reload() {
		super.reload();
		if (getUrl() != null && !getUrl().startsWith("javascript:")) {
			load(getUrl(), null);
		}
	}

	/** Fetches the page (html, when not given) away from the main thread, then shows it there. */
	private void load(final String url, final String html) {
		final int load = ++loads;
		Thread fetch = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = html;
				String error = null;
				if (body == null) {
					try {
						body = fetch(url);
					} catch (IOException | RuntimeException e) {
						error = String.valueOf(e);
					}
				}
				final String text = body;
				final String failed = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						show(load, url, text, failed);
					}
				});
			}
		}, "web view");
		fetch.setDaemon(true);
		fetch.start();
	}

	private String fetch(String url) throws IOException {
		if (url.startsWith("file:///android_asset/")) {
			return new String(read(real.getContext().getAssets().open(url.substring("file:///android_asset/".length()))),
					StandardCharsets.UTF_8);
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			throw new IOException("unsupported address " + url);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try {
			// a page answered with an error status is shown as it came
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			Charset charset = StandardCharsets.UTF_8;
			String type = c.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).trim());
			}
			return in == null ? "" : new String(read(in), charset);
		} finally {
			c.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The page comes to the view, unless a later load has taken its place or the view's screen is
	 * gone: started, its script run, its title, finished.
	 */
	private void show(int load, String url, String html, String error) {
		if (load != loads || destroyed(real.getContext())) {
			return;
		}
		WebViewClient client = getWebViewClient();
		WebChromeClient chrome = getWebChromeClient();
		if (client != null) {
			client.onPageStarted(real, url, null);
		}
		if (error != null && client != null) {
			client.onReceivedError(real, WebViewClient.ERROR_CONNECT, error, url);
		}
		pageUrl = url;
		page = null;
		Scriptable scope = null;
		String title = url;
		if (html != null) {
			Matcher t = TITLE.matcher(html);
			if (t.find() && !t.group(1).trim().isEmpty()) {
				title = unescape(t.group(1).trim());
			}
			scope = scripts(html);
		}
		page = scope;
		if (chrome != null) {
			chrome.onProgressChanged(real, 100);
			chrome.onReceivedTitle(real, title);
		}
		if (client != null) {
			client.onPageFinished(real, url);
		}
	}

	private static boolean destroyed(android.content.Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity && ((Activity) context).isDestroyed();
	}

	/** A scope with the page's scripts run in it, or null when one can't run here. */
	private Scriptable scripts(String html) {
		if (!getSettings().getJavaScriptEnabled()) {
			return null;
		}
		Context cx = Context.enter();
		try {
			cx.setInterpretedMode(true);
			Scriptable scope = cx.initSafeStandardObjects();
			for (String name : interfaces) {
				scope.put(name, scope, Context.javaToJS(getJavascriptInterface(name), scope));
			}
			Matcher s = SCRIPT.matcher(html);
			while (s.find()) {
				if (s.group(1).toLowerCase().contains("src=")) {
					return null;
				}
				cx.evaluateString(scope, s.group(2), pageUrl, 1, null);
			}
			return scope;
		} catch (WrappedException e) {
			// the app's own code, called by the page, threw: that is the app's, not the page's
			throw e.getWrappedException() instanceof RuntimeException ? (RuntimeException) e.getWrappedException() : e;
		} catch (RhinoException e) {
			// it needs what a browser gives a page (its window, its document)
			return null;
		} finally {
			Context.exit();
		}
	}

	/** Runs a script in the page shown, after what the main thread has to do now, as a browser does. */
	private void run(final String script, final ValueCallback<String> callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (page == null) {
					return;
				}
				Context cx = Context.enter();
				try {
					cx.setInterpretedMode(true);
					Object result = cx.evaluateString(page, script, pageUrl, 1, null);
					if (callback != null) {
						Object json = NativeJSON.stringify(cx, page, result, null, null);
						callback.onReceiveValue(json instanceof String ? (String) json : "null");
					}
				} catch (WrappedException e) {
					// the app's own code, called by the page, threw: that is the app's, not the page's
					throw e.getWrappedException() instanceof RuntimeException ? (RuntimeException) e.getWrappedException() : e;
				} catch (RhinoException e) {
					WebChromeClient chrome = getWebChromeClient();
					if (chrome != null) {
						chrome.onConsoleMessage(new ConsoleMessage("Uncaught " + e.details(), pageUrl, e.lineNumber(),
								ConsoleMessage.MessageLevel.ERROR));
					}
					if (callback != null) {
						callback.onReceiveValue("null");
					}
				} finally {
					Context.exit();
				}
			}
		});
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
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
