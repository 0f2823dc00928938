/*
 * Handles taps on the confirm button of the authorization screen. With no network it shows a toast
 * and cancels the screen. Otherwise it shows a progress dialog the user cannot cancel and passes
 * the selected account to the activity's handler as message 0, one second later.
 */
package com.weldabex.module.mysetting;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;

class EmpowerClickListener implements View.OnClickListener {
	final EmpowerActivity activity;

	EmpowerClickListener(EmpowerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.empower_sure) {
				if (!NetworkHelper.getInstance().isNetworkAvailable()) {
					ToastUtils.showToast(activity.context, "网络不可用，登录失败", Toast.LENGTH_SHORT);
					activity.finishWithCancel();
					return;
				}
				ProgressDialogHelper.show(activity.context, "星悦授权登录中...", false, false);
				Message msg = activity.handler.obtainMessage();
				msg.what = 0;
				msg.obj = activity.selectedAccount;
				// Every pending callback and message is cleared first, so repeated taps leave only
				// the newest delayed message queued.
				activity.handler.removeCallbacksAndMessages(null);
				activity.handler.sendMessageDelayed(msg, 1000);
		}
	}
}
