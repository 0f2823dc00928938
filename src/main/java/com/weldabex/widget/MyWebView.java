/*
 * A WebView that configures itself on construction and reports page events to an optional
 * WebViewCallback. initSettings installs both clients: PageClient keeps link navigation inside
 * this view and, when a page finishes, pushes back and forward availability and then completion to
 * the callback. ChromeClient forwards progress, titles and console errors. The back key walks the
 * view's own history before falling through to normal key handling.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldabex.utils.AppLog;

public class MyWebView extends WebView{
    private static final String TAG = "MyWebView";

    /**
     * Optional; every use is null-checked, so with no callback set, page events are simply not
     * reported.
     */
    private WebViewCallback callback = null;

    /**
     * The one- and two-argument constructors chain into the three-argument one, so initSettings
     * runs exactly once whichever constructor is used.
     */
    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
         // JavaScript is on and file access is off. LOAD_NO_CACHE bypasses the cache on each load,
         // and pages are laid out at their wide viewport and zoomed out to fit, with zoom
         // supported but no built-in zoom controls shown.
         getSettings().setJavaScriptEnabled(true);
         setWebViewClient(new PageClient());//设置在点击页面的链接时跳转不走系统的浏览器
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebChromeClient(new ChromeClient());
        getSettings().setAllowFileAccess(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled= false;

        // Back is consumed only when there is history to return to; on the first page the key goes
        // to super and is handled as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            handled = true;
            this.goBack();
        }else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 返回false，点击网页里面的链接由当前的webView自己加载，不跳到浏览器那边
            AppLog.log(TAG,"网页地址为："+url);
            // Returning false lets this WebView load the clicked URL itself instead of handing it
            // to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(callback != null)
                callback.onPageStarted2();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(callback != null){
                // Back and forward state are sent before onPageFinished2, so the callback already
                // has the current navigation state when it handles completion.
                callback.setBackEnabled(canGoBack());
                callback.setForwardEnabled(canGoForward());
                callback.onPageFinished2();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.log(TAG, "errorCode:"+errorCode+";description:"+description+";failingUrl : "+failingUrl);
        }
    }

    private class ChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            AppLog.log(TAG, "onJsAlert,url:"+url+";message:"+message+";result:"+result);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            AppLog.log(TAG, "progress is "+progress);
            if(callback != null)
                callback.onProgressChanged2(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(callback != null)
                callback.onTitleReceived(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages notify the callback, and the message itself is not
            // passed on; the event still goes to super either way.
            if(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                    && callback != null){
                callback.onConsoleError();
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public interface WebViewCallback{
        public void setBackEnabled(boolean enabled);
        public void setForwardEnabled(boolean enabled);
        public void onProgressChanged2(int progress);
        public void onTitleReceived(String title);
        public void onConsoleError();
        public void onPageFinished2();
        public void onPageStarted2();
    }

}
