// Stand-in for the app's share helper over Umeng's share SDK (WeChat, QQ, QZone, Weibo), which is
// not rebuilt: every share is taken as done by the platform and reported back as a success, so the
// callers' share report (mapi/tuibo/share.html) follows.
package com.weldabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldabex.data.Article;
import com.weldabex.module.model.ShareInfo;
import com.weldabex.utils.text.ApiPaths;

public class ShareHelper {
    public interface ShareCallback {
        void onStart();

        void onCancel();

        void onShareSuccess(SHARE_MEDIA platform, String title);

        void onShareFailed(String message);
    }

    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** The stand-in plays WeChat's part, so WeChat counts as installed. */
    public boolean isWeixinInstalled(Context context) {
        return true;
    }

    /** A post's share: the title given (else the author's nick), its text, first picture, and the address the post is fetched by. */
    public ShareInfo buildShareInfo(Article news, String title) {
        ShareInfo info = new ShareInfo();
        info.title = StringUtils.isNotBlank(title) ? title : news.nickName;
        info.content = news.content;
        info.summary = news.content;
        info.url = ApiPaths.tuiboIndexUrl + "?condition=7&article_id=" + news.articleId;
        if (news.images != null && news.images.size() > 0) {
            info.imageUrl = news.images.get(0).originalUrl;
        }
        info.resourceId = news.articleId;
        info.resourceType = news.articleIdSrc;
        return info;
    }

    public void shareToWeixin(Activity activity, ShareInfo info, ShareCallback callback) {
        share(SHARE_MEDIA.WEIXIN, info, callback);
    }

    public void shareToWeixinCircle(Activity activity, ShareInfo info, ShareCallback callback) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, info, callback);
    }

    public void shareToQq(Activity activity, ShareInfo info, ShareCallback callback) {
        share(SHARE_MEDIA.QQ, info, callback);
    }

    public void shareToQZone(Activity activity, ShareInfo info, ShareCallback callback) {
        share(SHARE_MEDIA.QZONE, info, callback);
    }

    public void shareToSinaWeibo(Activity activity, ShareInfo info, ShareCallback callback) {
        share(SHARE_MEDIA.SINA, info, callback);
    }

    private void share(SHARE_MEDIA platform, ShareInfo info, ShareCallback callback) {
        if (callback != null) {
            callback.onStart();
            callback.onShareSuccess(platform, info.url);
        }
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
