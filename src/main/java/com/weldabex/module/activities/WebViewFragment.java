/*
 * Shows a web page named by the launching Intent in a MyWebView with back, forward and refresh
 * controls and an optional share item. initData reads weburl and isShowBar, normalizes the URL and
 * registers a JavaScript bridge named control. It also wires the toolbar buttons and
 * WebViewCallback. Sharing starts in onToolbarItemSelected, which runs the page's share() script
 * and sets shareTriggered. A console error reported by WebViewCallback then leads to
 * shareCurrentPage, which fills a ShareInfo and shows the ShareWindow. rootView from onCreateView
 * must exist before initData runs.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.ShareInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ShareHelper;
import com.weldabex.widget.MyWebView;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

public class WebViewFragment extends BaseFragment {
    private static final String TAG14 = "MyWebViewFragment";
    /**
     * Set in initViews from getActivity(); the menu inflation and the callbacks read it, so they
     * rely on initViews having run.
     */
    Context context = null;
    MyWebView webView = null;
    ImageView goBackButton = null;
    ImageView goForwardButton = null;
    ImageView refreshButton = null;
    private View rootView = null;
    /**
     * True between page start and page finish, as set by WebViewCallback.
     */
    boolean loading = false;
    /**
     * Holds the last page title received, not the URL, and becomes the share title.
     */
    String currentUrl = "";
    /**
     * Created on the first share and reused afterwards.
     */
    ShareWindow shareDialog;
    ShareWindow.ShareListener dialogListener = new WebViewDialogListener(this);
    private MyWebView.WebViewCallback webViewListener = new WebViewCallback(this);
    /**
     * Set when share() is run in the page and cleared by shareCurrentPage; while it is set,
     * further share taps are ignored.
     */
    boolean shareTriggered = false;
    /**
     * One listener serves the back, forward and refresh buttons and the share action view.
     */
    private View.OnClickListener clickListener = new WebToolbarClickListener(this);

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void initViews() {
        context = this.getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share item is added only when the launching Intent sets needShare; otherwise the
        // menu is left as the superclass builds it.
        if (getActivity().getIntent().getBooleanExtra("needShare", false)) {
            inflater.inflate(R.menu.menu_chat_right_action, menu);
            MenuItem item = menu.findItem(R.id.action_chat_right);

            View view = LayoutInflater.from(context).inflate(
                    R.layout.toolbar_right_menu, null);
            TextView tv_rightMenu = (TextView) view.findViewById(R.id.tv_right);
            tv_rightMenu.setVisibility(View.VISIBLE);
            tv_rightMenu.setText(R.string.share);
            // Taps on this custom action view go to clickListener.
            view.setOnClickListener(clickListener);
            item.setActionView(view);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        String url = "";
        boolean isShowBar = true;
        if (bundle != null) {
            url = bundle.getString("weburl", "");
            isShowBar = bundle.getBoolean("isShowBar", true);
        }
        webView = (MyWebView) rootView.findViewById(R.id.mywebview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JsInterface to page scripts under the name control, so the page can call
        // control.callNative(...).
        webView.addJavascriptInterface(new JsInterface(), "control");
        goBackButton = (ImageView) rootView.findViewById(R.id.ivGoBack);
        goForwardButton = (ImageView) rootView.findViewById(R.id.ivGoForward);
        refreshButton = (ImageView) rootView.findViewById(R.id.ivRefresh);
        RelativeLayout relBar = (RelativeLayout) rootView
                .findViewById(R.id.rel_bar);
        url = normalizeUrl(url);
        AppLog.log(TAG14, "url is " + url);
        if (webView != null) {
            // Loads an empty document first, clearing any earlier content before the real URL is
            // loaded.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

        webView.loadUrl(url);
        if (isShowBar) {
            relBar.setVisibility(View.VISIBLE);
        } else {
            relBar.setVisibility(View.GONE);
        }
        goBackButton.setOnClickListener(clickListener);
        goForwardButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        webView.setCallback(webViewListener);
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarManager) {
        toolbarManager.setTitle(R.string.loading);
        toolbarManager.setLeftText(0, R.drawable.btn_back_selector, 0);
    }

    public class JsInterface {
        final WebViewFragment webFragment = WebViewFragment.this;

        @JavascriptInterface
        public void callNative(String param) {
            // Bridge calls arrive on a WebView thread rather than the UI thread, so the work is
            // posted to the UI thread.
            getActivity().runOnUiThread(new JsShareResultRunnable(this, param));
        }

    }

    @Override
    public boolean onToolbarItemSelected(int itemId) {
        // The left toolbar item closes the top activity through ViewManager.
        if (R.id.tv_left == itemId) {
            ViewManager.getInstance().finishTopActivity();
        } else if (R.id.rl_right == itemId && !shareTriggered) {

            AppLog.log(TAG14, "网页地址为：" + webView.getUrl());
            webView.loadUrl("javascript:share()");
            shareTriggered = true;
        }
        // Every toolbar item is reported as handled.
        return true;
    }

    private String normalizeUrl(String url) {
        int idx = url.indexOf(":");
        if (idx == -1) {
            url = "http://" + url;
        } else {
            String protocol = url.substring(0, idx);
            if (!"http".equals(protocol.toLowerCase())
                    && !"https".equals(protocol.toLowerCase())) {
                url = "http://" + url;
            }
        }
        return url;
    }

    final void shareCurrentPage() {
        // Clears the flag first so a later share tap can start a new share.
        shareTriggered = false;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.content = "";
        shareInfo.imageUrl = "";
        shareInfo.summary = "";
        shareInfo.url = webView.getUrl();
        shareInfo.title = currentUrl;
        shareInfo.count = 1;
        // The window is built once and reused for later shares, each time with fresh data.
        if (shareDialog == null) {
            shareDialog = new ShareWindow(getActivity());
        }
        shareDialog.setResourceData(shareInfo, dialogListener);
        shareDialog.showWithDim();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers affects every WebView in the process, so onResume must call resumeTimers to
        // undo it.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share window still open when the fragment resumes is closed together with its progress
        // dialog.
        if (shareDialog != null && shareDialog.isShowing()) {
            ProgressDialogHelper.dismiss();
            shareDialog.dismiss();
        }
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The null check covers a fragment whose initData never ran; an empty document is
            // loaded before the view is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to ShareHelper's auth handling before the superclass sees them.
        ShareHelper.getInstance().onAuthActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept because initData finds all its views through it.
        rootView = inflater.inflate(R.layout.webview, container, false);
        return rootView;
    }

    @Override
    public String getPageName() {
        // The log tag also serves as the page name.
        return TAG14;
    }
}
