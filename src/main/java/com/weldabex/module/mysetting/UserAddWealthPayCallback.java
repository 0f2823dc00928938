/*
 * Handles the Alipay payment result for UserAddWealthActivity. It shows any non-blank message, and
 * on success it shows a progress dialog, sets retryCount to 2 and calls retryChargeInfo. A null
 * result only shows a failure toast.
 */
package com.weldabex.module.mysetting;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.alipay.PayCallback;
import com.weldabex.widget.ProgressDialogHelper;

class UserAddWealthPayCallback implements PayCallback {
	final UserAddWealthActivity activity;
	UserAddWealthPayCallback(UserAddWealthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPayResult(PayResult result) {
		AppLog.log("UserAddWealthActivity", "---------Alipay---------");
		// requesting is cleared first, so it is reset for every outcome, including a null result.
		activity.requesting = false;
		
		if (result != null) {
			if (StringUtils.isNotBlank(result.getMessage())) {
				ToastUtils.showToast(activity.context, result.getMessage());
			}

			AppLog.log("UserAddWealthActivity", "payment result: \n" + result + "\n");
			if ( result.isSuccess()) {
				ProgressDialogHelper.show(activity, "正在等待服务认证", false, false);
				
				activity.retryCount = 2;
				activity.retryChargeInfo();
			}
		} else {
			ToastUtils.showToast(activity, "支付异常失败");
		}
	}
}
