/*
 * Turns a JSON share payload from page script into a ShareInfo and shows it in the fragment's
 * ShareWindow, which is created once and then reused. An empty or unparseable payload falls back
 * to shareCurrentPage. The runnable reaches the hosting fragment's state through the JavaScript
 * interface: the share window and its dialog listener, the web view URL, currentUrl and the
 * shareTriggered flag.
 */
package com.weldabex.module.activities;

import android.text.TextUtils;

import com.weldabex.module.model.ShareInfo;
import com.weldabex.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the share payload returned by page script. An empty result falls back to
 * shareCurrentPage; otherwise it opens the share window.
 */
class JsShareResultRunnable implements Runnable {
    final WebViewFragment.JsInterface fragment;
    final String resultText;

    JsShareResultRunnable(WebViewFragment.JsInterface jsInterface, String str) {
        this.fragment = jsInterface;
        this.resultText = str;
    }

    @Override
    public void run() {
        try {
            AppLog.log("MyWebViewFragment", "result:" + resultText);
            if (TextUtils.isEmpty(resultText)) {
                fragment.webFragment.shareCurrentPage();
            } else {
                // The flag is cleared only on this non-empty path; the empty-result branch leaves
                // it unchanged here.
                fragment.webFragment.shareTriggered = false;
                // getString throws if any of the four keys is missing. That lands in the catch,
                // which takes the same shareCurrentPage path as an empty result.
                JSONObject obj = new JSONObject(resultText);
                String title = obj.getString("title");
                String content = obj.getString("content");
                String imgUrl = obj.getString("imgUrl");
                String targetUrl = obj.getString("targetUrl");
                ShareInfo shareData = new ShareInfo();
                shareData.content = content;
                shareData.imageUrl = imgUrl;
                shareData.thumbUrl = "";
                // An empty targetUrl falls back to the URL the web view currently shows, and an
                // empty title falls back to the fragment's currentUrl. A payload whose title and
                // targetUrl are both "" still yields a share with a link and a title.
                if (!TextUtils.isEmpty(targetUrl)) {
                    shareData.url = targetUrl;
                } else {
                    shareData.url = fragment.webFragment.webView.getUrl();
                }
                if (!TextUtils.isEmpty(title)) {
                    shareData.title = title;
                } else {
                    shareData.title = fragment.webFragment.currentUrl;
                }
                shareData.count = 1;
                // The window is built lazily on the first share. Each later share only calls
                // setResourceData, which switches it to resource mode and replaces its data and
                // listener before it is shown.
                if (fragment.webFragment.shareDialog == null) {
                    fragment.webFragment.shareDialog = new ShareWindow(fragment.webFragment.getActivity());
                }
                fragment.webFragment.shareDialog.setResourceData(shareData, fragment.webFragment.dialogListener);
                fragment.webFragment.shareDialog.showWithDim();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.log("MyWebViewFragment", "js share回调 出错：" + e.toString());
            fragment.webFragment.shareCurrentPage();
        }
    }
}
