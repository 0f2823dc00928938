/*
 * Dispatches the web fragment's toolbar clicks. The right item goes to the fragment's toolbar
 * handler, and back and forward drive the web view history. The refresh button stops or reloads
 * depending on the fragment's loading flag.
 */
package com.weldabex.module.activities;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;

class WebToolbarClickListener implements View.OnClickListener {
    final WebViewFragment webFragment;

    WebToolbarClickListener(WebViewFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_right) {
            webFragment.onToolbarItemSelected(R.id.rl_right);
        } else {
            switch (v.getId()) {
                case R.id.ivGoBack:
                    webFragment.webView.goBack();
                    break;
                case R.id.ivRefresh:
                    // One button serves both roles: while a page is loading it stops the load,
                    // otherwise it reloads the page.
                    if (webFragment.loading) {
                        webFragment.webView.stopLoading();
                    } else {
                        webFragment.webView.reload();
                    }
                    break;
                case R.id.ivGoForward:
                    webFragment.webView.goForward();
                    break;
                // This button only shows a short toast; any id not matched here does nothing.
                case R.id.ivNavRight:
                    ToastUtils.showToast(webFragment.context, "更多正在建设中...", ToastUtils.DURATION_SHORT);
                    break;
            }
        }
    }
}
