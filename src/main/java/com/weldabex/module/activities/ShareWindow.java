/*
 * Bottom popup that shares either an article (setNewsData) or a prebuilt ShareInfo
 * (setResourceData) to social platforms, or forwards an article inside the app. One of the two
 * setters must run before the window is shown, since the click paths read news or shareData. A
 * platform click records selectedPlatform. Article shares then fetch a title from the server and
 * continue in onResponse, while resource shares go straight to shareToPlatform. Outcomes come back
 * through ShareWindowCallback, and every dismissal runs ShareWindowDismissListener, which restores
 * the dimmed activity window.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.data.Article;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.model.ShareInfo;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ShareHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiPaths;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWindow extends PopupWindow implements View.OnClickListener, LoginCallback {
    /**
     * Static, so the rapid-click window is shared by every ShareWindow instance in the process.
     * The starting value of 0 lets the first click pass.
     */
    private static long lastClickTime = 0;

    private String logTag = "ShareWindow";
    Activity activity;
    ShareListener shareListener;
    /**
     * -1 matches no case in shareToPlatform; onClick sets a real platform before any share starts.
     */
    private int selectedPlatform = -1;
    /**
     * These must stay compile-time constants, final with literal initializers, because
     * shareToPlatform uses them as switch labels. Their numbering is separate from the type codes
     * below.
     */
    private final int platformWechatCircle = 1;
    private final int platformQzone = 2;
    private final int platformSina = 3;
    private final int platformWechat = 4;
    private final int platformQq = 5;
    /**
     * The type codes equal the numbers ShareWindowCallback passes to reportShareSuccess for each
     * platform.
     */
    private final int typeWechatCircle = 1;
    private final int typeWechat = 2;
    private final int typeQzone = 3;
    private final int typeQq = 4;
    private final int typeSina = 5;
    private ShareInfo shareData;
    private Article news;
    /**
     * Set by whichever setter ran last. It decides whether shareToPlatform builds shareData from
     * news or uses the supplied shareData.
     */
    boolean isNewsShare = true;
    private View tuiboButton;
    private View friendButton;
    /**
     * Sent with each success report: 1 for article shares, 2 for resource shares.
     */
    private int shareResource = 1;

    /**
     * onShareStart fires only from the QQ, QZONE and Sina buttons; onShareCancel fires on every
     * dismissal, including after a successful share.
     */
    public static interface ShareListener {
        void onShareStart();

        void onShareCancel();
    }

    /**
     * This callback holds a reference to the window; releaseCallback drops that link, after which
     * later platform shares pass null.
     */
    private ShareHelper.ShareCallback platformCallback = new ShareWindowCallback(this);

    private PopupWindow.OnDismissListener dismissListener = new ShareWindowDismissListener(this);

    public ShareWindow(Activity activity) {
        super();
        this.activity = activity;
        initView();
    }

    private void initView() {
        // The forward and friend buttons are looked up here but get their click listeners only in
        // setNewsData.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        RelativeLayout wechatLayout = (RelativeLayout) view.findViewById(R.id.share_to_wechat);
        wechatLayout.setOnClickListener(this);
        RelativeLayout wechatFLayout = (RelativeLayout) view.findViewById(R.id.share_to_wechat_friend);
        wechatFLayout.setOnClickListener(this);
        ImageView wechatImg = (ImageView) view.findViewById(R.id.wechat);
        ImageView wechatFImg = (ImageView) view.findViewById(R.id.wechat_friend);
        view.findViewById(R.id.share_to_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_to_qq_friend).setOnClickListener(this);
        view.findViewById(R.id.share_to_sina).setOnClickListener(this);
        tuiboButton = view.findViewById(R.id.share_to_mytuibo);

        friendButton = view.findViewById(R.id.share_to_friend);

        TextView cancel = (TextView) view.findViewById(R.id.tvCancel);
        cancel.setOnClickListener(this);

        // The Weixin icons only switch to their disabled artwork here; clicks still reach onClick,
        // which checks installation again.
        if (!ShareHelper.getInstance().isWeixinInstalled(activity)) {
            wechatImg.setImageResource(R.drawable.share_wechat_unable);
            wechatFImg.setImageResource(R.drawable.wechat_friend_unable);
        } else {
            wechatFImg.setImageResource(R.drawable.wechat_friend);
            wechatImg.setImageResource(R.drawable.wechat);
        }

        this.setContentView(view);
        this.setAnimationStyle(R.style.AnimBottom);
        // Being focusable lets the popup receive the back key.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable, even an empty one, is set because on older platform versions
        // PopupWindow dismisses on outside touch or back only when it has a background.
        this.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOnDismissListener(dismissListener);
    }

    /**
     * Attaches the forward and friend buttons' listeners, so those onClick cases only run after
     * news has been stored here.
     */
    public void setNewsData(Article info, ShareListener listener) {
        isNewsShare = true;
        news = info;
        tuiboButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        shareListener = listener;
        shareResource = 1;
    }

    public void setResourceData(ShareInfo info, ShareListener listener) {
        isNewsShare = false;
        this.shareData = info;

        // INVISIBLE hides the in-app buttons while keeping their space in the layout.
        tuiboButton.setVisibility(View.INVISIBLE);
        friendButton.setVisibility(View.INVISIBLE);

        shareListener = listener;
        shareResource = 2;
    }

    @Override
    public void onClick(View v) {
        // Clicks within two seconds of the last accepted click are ignored for every button,
        // cancel included.
        if (isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.share_to_wechat:
                selectedPlatform = platformWechatCircle;
                // When Weixin is missing, the popup is dismissed with a toast and no share starts.
                if (!ShareHelper.getInstance().isWeixinInstalled(activity)) {
                    ToastUtils.showToast(activity, "你还没有安装微信");
                    dismissShare();
                    break;
                }
                if (isNewsShare) {
                    EventReporter.getInstance().reportTuiboShare(activity, "分享到微信");
                    // Article shares first request a title (target 1 for WeChat, 2 for QQ, 3 for
                    // Weibo). The reply arrives through onResponse, which calls shareToPlatform
                    // with the fetched title.
                    requestShareById(1);
                } else {
                    // Resource shares skip the title request and use the ShareInfo given to
                    // setResourceData.
                    shareToPlatform("");
                }
                break;
            case R.id.share_to_wechat_friend:
                selectedPlatform = platformWechat;
                if (!ShareHelper.getInstance().isWeixinInstalled(activity)) {
                    ToastUtils.showToast(activity, "你还没有安装微信");
                    dismissShare();
                    break;
                }
                if (isNewsShare) {
                    EventReporter.getInstance().reportTuiboShare(activity, "分享到微信好友");
                    requestShareById(1);
                } else {
                    shareToPlatform("");
                }
                break;
            case R.id.share_to_qzone:
                selectedPlatform = platformQzone;
                // Unlike the Weixin cases, these notify the listener before the share starts.
                if (shareListener != null) {
                    shareListener.onShareStart();
                }
                if (isNewsShare) {
                    EventReporter.getInstance().reportTuiboShare(activity, "分享到qq");
                    requestShareById(2);
                } else {
                    shareToPlatform("");
                }
                break;
            case R.id.share_to_qq_friend:
                selectedPlatform = platformQq;
                if (shareListener != null) {
                    shareListener.onShareStart();
                }
                if (isNewsShare) {
                    EventReporter.getInstance().reportTuiboShare(activity, "分享到qq好友");
                    requestShareById(2);
                } else {
                    shareToPlatform("");
                }
                break;
            case R.id.share_to_sina:
                selectedPlatform = platformSina;
                if (shareListener != null) {
                    shareListener.onShareStart();
                }
                if (isNewsShare) {
                    EventReporter.getInstance().reportTuiboShare(activity, "分享到微博");
                    requestShareById(3);
                } else {
                    shareToPlatform("");
                }
                break;
            case R.id.share_to_mytuibo:
                EventReporter.getInstance().reportTuiboShare(activity, "转发到朋友圈");
                // articleIdSrc, when set, is forwarded instead of articleId. The result returns
                // through onResponse under the forward URL.
                if (!TextUtils.isEmpty(news.articleIdSrc)) {
                    ApiRequests.tuiboForward(activity, news.articleIdSrc, "3", this);
                } else {
                    ApiRequests.tuiboForward(activity, news.articleId, "3", this);
                }
                break;
            case R.id.share_to_friend:
                EventReporter.getInstance().reportTuiboShare(activity, "转发到好友");
                // Example: non-empty content with images gives 22, and empty content with images
                // gives 21. An article with no images always gives 20, because the image check
                // runs last.
                int requestType = 20;
                if (StringUtils.isEmpty2(news.content)) {
                    requestType = 21;
                } else {
                    requestType = 22;
                }
                if (news.images == null || news.images.size() <= 0) {
                    requestType = 20;
                }

                Intent intent = new Intent(activity, ContactActivity.class);
                intent.putExtra("open_type", 2);
                intent.putExtra("uin", "");
                intent.putExtra("request_code", requestType);
                intent.putExtra("news", news);

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

                // Dismissing after starting the contact screen also fires the dismiss listener's
                // onShareCancel.
                dismissShare();
                break;
            case R.id.tvCancel:
                dismissShare();
                break;
        }
    }

    /**
     * Reads shareData, which for article shares is only built inside shareToPlatform, so this runs
     * after a share has been sent.
     */
    void reportShareSuccess(int shareType, String officialUrl) {
        AppLog.log(logTag, "share succ report resource:" + shareResource);
        ApiRequests.shareTuibo(activity, shareData.resourceId, shareData.resourceType, shareType,
                shareResource, officialUrl, this);
    }

    @Override
    public void onRequestCancelled(String url, String content) {

    }

    @Override
    public void onResponse(String url, String content, ErrorInfo e) {
        // A response counts as success only with code 0 and a non-empty body; it is then routed by
        // request URL.
        if (e.code == 0 && !TextUtils.isEmpty(content)) {
            if (url.equals(ApiPaths.tuiboForwardUrl)) {
                EventReporter.getInstance().reportTuiboShareComplete(activity, "成功转发到朋友圈");
                ToastUtils.showToast(activity, "转发成功", Toast.LENGTH_SHORT);
                BroadcastManager.getInstance(activity).sendForwardSuccess();
                dismissShare();
            } else if (url.equals("mapi/tuibo/shareTitle.html")) {
                String title = "";
                try {
                    JSONObject obj = new JSONObject(content);
                    title = obj.getString("title");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    AppLog.log(logTag, "分享的标题为：" + title);
                    shareToPlatform(title);
                }
            } else if (url.equals("mapi/tuibo/share.html")) {
                AppLog.log(logTag, "分享成功之后上报回来：" + content);
            }
        } else {
            // A failed title request still shares, just without a title; any other failed request
            // closes the window.
            if (url.equals("mapi/tuibo/shareTitle.html")) {
                shareToPlatform("");
            } else {
                dismissShare();
            }
        }
    }

    private void requestShareById(int target) {
        // Without a network the share is abandoned before any request is made.
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(activity, "网络不给力，请稍后重试");
            dismissShare();
        } else {
            ApiRequests.getShareTitle(activity, target, this);
        }
    }

    private void shareToPlatform(String title) {
        // Article shares rebuild shareData from news on every call so that the fetched title is
        // applied.
        if (isNewsShare) {
            shareData = ShareHelper.getInstance().buildShareInfo(news, title);
        }
        // An unset selectedPlatform (-1) or any unknown value matches no case, and nothing is
        // shared.
        switch (selectedPlatform) {
            case platformWechatCircle:
                ShareHelper.getInstance().shareToWeixinCircle(activity, shareData,
                        platformCallback);
                break;
            case platformQzone:
                ShareHelper.getInstance().shareToQZone(activity, shareData, platformCallback);
                break;
            case platformSina:
                ShareHelper.getInstance().shareToSinaWeibo(activity, shareData, platformCallback);
                break;
            case platformWechat:
                ShareHelper.getInstance().shareToWeixin(activity, shareData, platformCallback);
                break;
            case platformQq:
                ShareHelper.getInstance().shareToQq(activity, shareData, platformCallback);
                break;
        }
    }

    /**
     * Example: an accepted click at 1000 ms stores 1000. A click at 2500 (1500 ms later) is rapid
     * and leaves the stored time unchanged. A click at 3100 (2100 ms later) passes and stores
     * 3100. A clock set backward gives a negative duration, which also passes.
     */
    public boolean isRapidClick() {
        long nowClick = System.currentTimeMillis();
        long duration = nowClick - lastClickTime;
        boolean res = 0 < duration && duration < 2000;
        if (!res) {
            lastClickTime = nowClick;
        }
        return res;
    }

    public void showWithDim() {
        // Dims the whole activity to 70% opacity; the dismiss listener sets alpha back to 1.
        WindowManager.LayoutParams param = activity.getWindow().getAttributes();
        param.alpha = 0.7f;
        activity.getWindow().setAttributes(param);

        // Anchored at the bottom of the decor view, at the full width set in initView.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    final void dismissShare() {
        AppLog.log(logTag, "dismiss");
        this.dismiss();
    }

    /**
     * Lets the owner break the window-to-callback link; later shareToPlatform calls then pass null
     * to ShareHelper.
     */
    public void releaseCallback() {
        this.platformCallback = null;
    }
}
