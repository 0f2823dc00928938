/*
 * Receives share outcomes for ShareActivity and keeps its isSharing flag in step, showing a toast
 * for each outcome. On success it logs an analytics event when the activity is sharing an article.
 * It then passes a per-platform type code to ShareActivity.shareWithModel and reports launch time.
 */
package com.weldabex.module.activities;

import android.widget.Toast;

import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ShareHelper;
import com.weldabex.utils.ToastUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareActivityCallback implements ShareHelper.ShareCallback {
    final ShareActivity activity;

    ShareActivityCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Set here at start and cleared only on cancel or failure; the success path does not clear
        // it in this class.
        activity.isSharing = true;
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(activity.context, "分享取消", Toast.LENGTH_SHORT);
        activity.isSharing = false;
    }

    /**
     * Type codes are QQ 4, QZONE 3, WEIXIN_CIRCLE 1, WEIXIN 2 and SINA 5, the same numbering
     * ShareWindowCallback uses. Any other platform skips shareWithModel but still gets the success
     * toast and the launch-time report.
     */
    @Override
    public void onShareSuccess(SHARE_MEDIA platform, String title) {
        if (platform == SHARE_MEDIA.QQ) {
            if (activity.shareNews) {
                EventReporter.getInstance().reportTuiboShareComplete(activity.context, "成功分享到QQ好友");
            }
            ShareActivity.shareWithModel(activity, 4, title);
        } else if (platform == SHARE_MEDIA.QZONE) {
            if (activity.shareNews) {
                EventReporter.getInstance().reportTuiboShareComplete(activity.context, "成功分享到QQ空间");
            }
            ShareActivity.shareWithModel(activity, 3, title);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (activity.shareNews) {
                EventReporter.getInstance().reportTuiboShareComplete(activity.context, "成功分享到微信朋友圈");
            }
            ShareActivity.shareWithModel(activity, 1, title);
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            if (activity.shareNews) {
                EventReporter.getInstance().reportTuiboShareComplete(activity.context, "成功分享到微信好友");
            }
            ShareActivity.shareWithModel(activity, 2, title);
        } else if (platform == SHARE_MEDIA.SINA) {
            if (activity.shareNews) {
                EventReporter.getInstance().reportTuiboShareComplete(activity.context, "成功分享到微博");
            }
            ShareActivity.shareWithModel(activity, 5, title);
        }
        ToastUtils.showToast(activity.context, "分享成功", Toast.LENGTH_SHORT);
        activity.reportLaunchTime();
    }

    @Override
    public void onShareFailed(String str) {
        ToastUtils.showToast(activity.context, "分享失败", Toast.LENGTH_SHORT);
        activity.isSharing = false;
    }
}
