/*
 * Runs on the main looper and finishes a successful gift send for GiftActivity. It receives
 * message 1 from GiftResultTask, then reads and clears the activity's shared fields.
 */
package com.weldabex.module.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;

class GiftHandler extends Handler {
    final GiftActivity activity;

    GiftHandler(GiftActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message, including unknown ones, clears sending so the grid accepts taps again.
        activity.sending = false;
        switch (msg.what) {
            // Success: dismisses the progress dialog. In add-friend mode it also broadcasts the
            // contact, which GiftResultTask marked as a friend, before the screen closes.
            case 1: //送花交友成功
                ProgressDialogHelper.dismiss();

                // Outside add-friend mode the screen closes without a toast or broadcast.
                if(activity.openType == 137){ //从添加好友进入
                    ToastUtils.showToast(activity.context, ResourcesUtil.getString2(activity.context, R.string.sendmakesuccess), ToastUtils.DURATION_SHORT);

                    BroadcastManager.getInstance(activity.context).sendContactModelChanged(activity.contact, true);
                }

                ViewManager.getInstance().finishActivity(activity);
                break;
            default:
                break;
        }
    }
}
