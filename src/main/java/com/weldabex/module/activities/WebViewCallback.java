/*
 * Mirrors the web view's state into the fragment's controls. Page start and finish flip the
 * loading flag, swap the refresh icon and disable or re-enable the toolbar share item. History
 * changes update the back and forward buttons, and the page title goes to the toolbar. A console
 * error while a share is pending opens the share window.
 */
package com.weldabex.module.activities;

import android.view.MenuItem;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.widget.MyWebView;

class WebViewCallback implements MyWebView.WebViewCallback {

	final WebViewFragment fragment;

	WebViewCallback(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted2() {
		fragment.loading = true;
		fragment.refreshButton.setImageResource(R.drawable.web_view_cancel_off);
		// The fragment's context must be a ParentActivity. The share item exists only when the
		// menu was inflated with needShare, hence the null check.
		MenuItem item = ((ParentActivity) fragment.context).getToolbarManager()
				.getToolbar().getMenu()
				.findItem(R.id.action_chat_right);
		if (item != null) {
			item.setEnabled(false);
		}
	}

	@Override
	public void onPageFinished2() {
		fragment.loading = false;
		fragment.refreshButton
				.setImageResource(R.drawable.webview_refresh__selector);
		MenuItem item = ((ParentActivity) fragment.context).getToolbarManager()
                .getToolbar().getMenu()
                .findItem(R.id.action_chat_right);
		if (item != null) {
			item.setEnabled(true);
		}
	}

	@Override
	public void onProgressChanged2(int progress) {
	}

	@Override
	public void onTitleReceived(String title) {
		((ParentActivity) fragment.context).getToolbarManager().setTitle(
				title);
		// The received title is stored in currentUrl, which shareCurrentPage uses as the share
		// title.
		fragment.currentUrl = title;
	}

	@Override
	public void setBackEnabled(boolean enabled) {
		if (enabled) {
			fragment.goBackButton.setImageResource(R.drawable.web_back_selector);
		} else {
			fragment.goBackButton
					.setImageResource(R.drawable.web_view_back_off);
		}
		// The button's enabled state always matches the icon chosen above.
		fragment.goBackButton.setEnabled(enabled);
	}

	@Override
	public void setForwardEnabled(boolean enabled) {
		if (enabled) {
			fragment.goForwardButton
					.setImageResource(R.drawable.web_forward_selector);
		} else {
			fragment.goForwardButton
					.setImageResource(R.drawable.web_view_forward_off);
		}
		fragment.goForwardButton.setEnabled(enabled);
	}

	@Override
	public void onConsoleError() {
		// shareTriggered is set once the share item has run the page's share() script; a console
		// error reported after that opens the fragment's own share window.
		if (fragment.shareTriggered) {
			fragment.shareCurrentPage();
		}
	}
}
