package com.weldabex.module.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.widget.ChatWebView;

/**
 * The room's chat area: a public and a private chat view over the same page, file:///android_asset/Chat.html,
 * one shown at a time. Messages arrive as javascript: calls that the page runs.
 */
public class WebViewFragment extends Fragment {
	static final String CHAT_PAGE = "file:///android_asset/Chat.html";

	/**
	 * Told when a private message arrives, so the room can count what the hidden private view holds.
	 */
	public interface PriChatListener {
		void onPriChatMessage();
	}

	Context context;
	View rootView;
	ChatWebView pubChatView, priChatView, currentWebView;
	LinearLayout panel;
	TextView hintText;
	final Handler handler = new Handler();
	final Runnable hideTask = new HideViewRunnable(this);
	// the last minute each view showed a time for
	String priTimeText, pubTimeText;
	private PriChatListener callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.room_webview_fragment, container, false);
		pubChatView = (ChatWebView) rootView.findViewById(R.id.room_pub_chat);
		priChatView = (ChatWebView) rootView.findViewById(R.id.room_pri_chat);
		for (ChatWebView view : new ChatWebView[] { pubChatView, priChatView }) {
			view.getSettings().setJavaScriptEnabled(true);
			view.setSwipeListener(new GiftBarListener(this));
			view.loadUrl(CHAT_PAGE);
		}
		ChatWebView.setScrollListener(new HisInfoToggleListener(this));
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
		priChatView.setVisibility(View.GONE);
		currentWebView = pubChatView;
		return rootView;
	}

	public void setCallback(PriChatListener callback) {
		this.callback = callback;
	}

	/**
	 * The panel that tells how to see the history, shown for 2 s after the chat is scrolled up.
	 */
	public void setViews(LinearLayout panel, TextView hintText) {
		this.panel = panel;
		this.hintText = hintText;
	}

	/**
	 * Runs a message script in the private view when isPrivate is set, else in the public one.
	 */
	public void postMessage(boolean isPrivate, String script, long timeMillis) {
		ChatWebView view = isPrivate ? priChatView : pubChatView;
		if (view == null) {
			return;
		}
		handler.post(new TimerUpdateRunnable(this, view, timeMillis, script));
		if (isPrivate && callback != null) {
			callback.onPriChatMessage();
		}
	}

	/**
	 * Shows the private view in place of the public one, or back.
	 */
	public void toggleChatView() {
		currentWebView = currentWebView == pubChatView ? priChatView : pubChatView;
		pubChatView.setVisibility(currentWebView == pubChatView ? View.VISIBLE : View.GONE);
		priChatView.setVisibility(currentWebView == priChatView ? View.VISIBLE : View.GONE);
	}
}
