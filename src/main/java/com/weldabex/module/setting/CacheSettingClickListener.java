/*
 * Click handler for the cache screen's two clear rows, driven by three activity flags.
 * cacheCleared and messageCleared record whether each clear has already run. clearing is set
 * whenever a toast-limiting window starts and is reset by clearRunnable 2000 ms later, so the
 * "already cleared" toast appears at most once per two seconds.
 */
package com.weldabex.module.setting;

import android.view.View;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.R;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.utils.ToastUtils;

class CacheSettingClickListener implements View.OnClickListener {

    final TLCacheSettingActivity activity;

    CacheSettingClickListener(TLCacheSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativelayout_clearcache:
                if (!activity.cacheCleared) {
                    // Setting cacheCleared first means later taps never start the task again; they
                    // only show the toast.
                    activity.cacheCleared = true;
                    activity.clearTask.execute();
                    activity.clearing = true;
                    activity.handler.postDelayed(activity.clearRunnable, 2000L);
                } else if (!activity.clearing) {
                    ToastUtils.showToast(activity.context, "缓存已清理，无需重新清理", 0);
                    activity.clearing = true;
                    activity.handler.postDelayed(activity.clearRunnable, 2000L);
                }
                break;
            case R.id.relativelayout_clearMessage:
                if (!activity.messageCleared) {
                    activity.messageCleared = true;
                    // Chat history is cleared synchronously; a result of zero or more counts as
                    // success, after which the session list is cleared too.
                    if (ChatMessageManager.getInstance().clearAllChatHistory() >= 0) {
                        SessionHelper.getInstance().clearAll();
                        ToastUtils.showToast(activity.context, "清理成功！", ToastUtils.DURATION_SHORT);
                    } else {
                        // On failure the flag is reset so the row can be tapped again.
                        activity.messageCleared = false;
                        ToastUtils.showToast(activity.context, "清理失败！", ToastUtils.DURATION_SHORT);
                    }
                } else if (!activity.clearing) {
                    ToastUtils.showToast(activity.context, "聊天记录已清理，无需重新清理", 0);
                    activity.clearing = true;
                    activity.handler.postDelayed(activity.clearRunnable, 2000L);
                }
            default:
                break;
        }
    }
}
