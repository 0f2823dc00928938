/*
 * A WebView for the chat page that turns in-page links and events into Java callbacks.
 * UrlInterceptClient catches a custom nickname scheme and a load() asset URL, and
 * ProgressChromeClient forwards progress and titles. A finished page reports readiness plus back
 * and forward state. Touches are watched for wide horizontal swipes, and scroll changes for upward
 * scrolls. The nickname and scroll listeners are static, so the last one set is shared by every
 * instance.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldabex.module.MainActivity;
import com.weldabex.module.room.RoomManager;
import com.weldabex.utils.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ChatWebView extends WebView implements View.OnTouchListener {
	
	public interface ScrollListener {
		public void onScrolledUp();
	}

	private PageLoadListener pageLoadListener;

	private static NicknameClickListener nicknameListener;

	private int scrollBaseY;

	private int previousScrollY = 0;

	private SwipeListener swipeListener;

	private WebViewCallback callback;

	private static ScrollListener scrollListener;

	/**
	 * 0 means no swipe, 1 a right swipe and 2 a left one; it is reset to 0 after each touch up.
	 */
	int swipeDirection = 0;

	private int touchDownX;

	private int touchDownY;

	
	public interface PageLoadListener {
		void onPageReady();

		void onJsLoadRequested();
	}

	public interface NicknameClickListener {
		void onNicknameClicked(String nickname);
	}

	public interface SwipeListener {
		void onSwipeRight();

		void onSwipeLeft();
	}

	private boolean touchActive = false;

	public ChatWebView(Context context) {
		super(context);
		initSettings();
	}

	public ChatWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public ChatWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {

		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new UrlInterceptClient());
		// Cached content is used even when it has expired, and the network only when no cache
		// exists.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setWebChromeClient(new ProgressChromeClient());
		getSettings().setAllowFileAccess(true);
		// These two setters exist from API 16, so older devices keep their defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowFileAccessFromFileURLs(false);
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		getSettings().setBuiltInZoomControls(false);

		setOnTouchListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setPageLoadListener(PageLoadListener listener) {
		pageLoadListener = listener;
	}

	public static void setNicknameListener(NicknameClickListener listener) {
		nicknameListener = listener;
	}

	public void setSwipeListener(SwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		// While RoomEventHandler2.loggedIn is false, the event goes straight to the WebView's own
		// touch handling and no swipe is tracked.
		if (!com.weldabex.module.room.RoomEventHandler2.loggedIn) {
			return super.onTouchEvent(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
		}

		// down, move, up

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {

			int moveX = (int) event.getX();
			int swipeDistance = MainActivity.screenWidth / 3;

			// A swipe needs a horizontal move of more than a third of the screen width. With 1080
			// px, down at 100 and up at 500 gives 400 > 360, a right swipe. Setting touchDownX to
			// moveX makes the left test below see 0, so one touch yields at most one direction.
			if (moveX - touchDownX > swipeDistance) {
				swipeDirection = 1;
				touchDownX = moveX;

			}

			if (moveX - touchDownX < -swipeDistance) {
				swipeDirection = 2;
				touchDownX = moveX;
			}

			if (swipeListener != null) {
				if (swipeDirection == 1) {
					swipeListener.onSwipeRight();
				}
				if (swipeDirection == 2) {
					swipeListener.onSwipeLeft();
				}
			}

			touchDownX = 0;
			swipeDirection = 0;

		}

		// Returning false lets the WebView still scroll and click on the same events.
		return false;
	}

	private class UrlInterceptClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// use a custom URL scheme to communicate link-clicks:
			// let java handle them, pass everything else to the webview handler
			String uri_prefix = "onclickednickname";
			if (url.startsWith(uri_prefix)) {
				try {
					// A malformed escape makes decode throw IllegalArgumentException, and the URL
					// is then left to the WebView.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				} catch (IllegalArgumentException e) {
					return false;
				}

				if (nicknameListener != null) {
					// The listener always gets a string ending in "}", with a closing quote added
					// first when that is missing too.
					if (!url.endsWith("}")) {
						if (!url.endsWith("\"")) {
							url = url + "\"";
						}

						url = url + "}";
					}

					nicknameListener.onNicknameClicked(url);
				}
				return true;
			} else if ("file:///android_asset/load()".equals(url)) {
				if (pageLoadListener != null) {
					pageLoadListener.onJsLoadRequested();
				}
				return true;
			}

			// Every other URL is left to this same view to load.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (pageLoadListener != null) {
				pageLoadListener.onPageReady();
			}

			if (callback != null) {
				callback.onBackStateChanged(canGoBack());
				callback.onForwardStateChanged(canGoForward());
			}

		}

	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// newProgress runs from 0 to 100, so callbacks get 0 to 100000; for example, 45
			// becomes 45000.
			int curProgress = newProgress * 1000;

			AppLog.log(TAG, "progress is " + curProgress);

			if (callback != null) {
				callback.onProgressChanged(curProgress);
			}

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (callback != null) {
				callback.onTitleReceived(title);
			}

			super.onReceivedTitle(view, title);

		}

	}

	@Override
	protected void onScrollChanged(int l, int curY, int oldl, int oldt) {

		// While RoomManager's flagged is set and the view is at the top, it jumps to an offset far
		// past the scaled content height to reach the end.
		if (RoomManager.getInstance().flagged && curY <= 0) {

			int contentHeight = (int) (getContentHeight() * getScaleY());
			
			scrollTo(0, contentHeight * 10000);
		}

		// A base of 0 means unset, so the current position becomes the base.
		if (scrollBaseY == 0) {
			scrollBaseY = curY;
		}

		// Moving more than 10 px up from the base fires onScrolledUp once and moves the base; for
		// example, base 500 and curY 489.
		if (curY - scrollBaseY < -10) {
			scrollBaseY = curY;

			if (scrollListener != null) {
				scrollListener.onScrolledUp();
			}

		}

		// Any downward move clears the base, so upward distance is measured again from where the
		// next scroll starts.
		if ((curY - previousScrollY) > 0) {
			scrollBaseY = 0;
		}

		previousScrollY = curY;
		AppLog.log(TAG, "curY: " + curY + "; downY: " + touchDownY);

		super.onScrollChanged(l, curY, oldl, oldt);
	}

	private static final String TAG = ChatWebView.class.getSimpleName();

	public static void setScrollListener(ScrollListener scrollListener) {
		ChatWebView.scrollListener = scrollListener;
	}
	
	public interface WebViewCallback {
		
		void onBackStateChanged(boolean canGoBack);
		
		void onForwardStateChanged(boolean canGoForward);

		void onProgressChanged(int progress);

		void onTitleReceived(String title);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}
