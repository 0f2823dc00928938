/*
 * Receives platform share outcomes for a ShareWindow. Each outcome shows a toast and dismisses the
 * window. A success also logs an analytics event for article shares and sends the server report
 * with the platform's type code.
 */
package com.weldabex.module.activities;

import android.widget.Toast;

import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ShareHelper;
import com.weldabex.utils.ToastUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareWindowCallback implements ShareHelper.ShareCallback {
    final ShareWindow window;
    ShareWindowCallback(ShareWindow w) {
        this.window = w;
    }

    /**
     * Nothing to do at start; ShareWindow has already notified its own listener for the platforms
     * that need it.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(window.activity, "分享取消", Toast.LENGTH_SHORT);
        window.dismissShare();
    }

    @Override
    public void onShareSuccess(SHARE_MEDIA platform, String title) {
        // The codes passed equal ShareWindow's type constants: QQ 4, QZONE 3, WEIXIN_CIRCLE 1,
        // WEIXIN 2, SINA 5. Any other platform sends no report but still gets the toast and the
        // dismissal.
        if (platform == SHARE_MEDIA.QQ) {
            if (window.isNewsShare) {
                EventReporter.getInstance().reportTuiboShareComplete(window.activity, "成功分享到QQ好友");
            }
            // The title from the platform callback becomes the second argument of
            // reportShareSuccess.
            window.reportShareSuccess(4, title);
        } else if (platform
                == SHARE_MEDIA.QZONE) {
            if (window.isNewsShare) {
                EventReporter.getInstance().reportTuiboShareComplete(window.activity, "成功分享到QQ空间");
            }
            window.reportShareSuccess(3, title);
        } else if (platform
                == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (window.isNewsShare) {
                EventReporter.getInstance().reportTuiboShareComplete(window.activity, "成功分享到微信朋友圈");
            }
            window.reportShareSuccess(1, title);
        } else if (platform
                == SHARE_MEDIA.WEIXIN) {
            if (window.isNewsShare) {
                EventReporter.getInstance().reportTuiboShareComplete(window.activity, "成功分享到微信好友");
            }
            window.reportShareSuccess(2, title);
        } else if (platform
                == SHARE_MEDIA.SINA) {
            if (window.isNewsShare) {
                EventReporter.getInstance().reportTuiboShareComplete(window.activity, "成功分享到微博");
            }
            window.reportShareSuccess(5, title);
        }
        ToastUtils.showToast(window.activity, "分享成功", Toast.LENGTH_SHORT);
        // Dismissal runs ShareWindowDismissListener, so the window's listener sees onShareCancel
        // after a success too.
        window.dismissShare();
    }

    @Override
    public void onShareFailed(String str) {
        ToastUtils.showToast(window.activity, "分享失败", Toast.LENGTH_SHORT);
        window.dismissShare();
    }
}
