// Stand-in for the app's Alipay payment wrapper (payment is not rebuilt): every payment ends
// unpaid; only a test's own call to setPaidForTest makes the next payments succeed.
package com.weldabex.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayHelper {
	private static boolean paid;

	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public static void pay(Activity activity, final PayOrder order, final PayCallback callback) {
		final boolean success = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(new PayCallback.PayResult(success, success ? null : "payment unavailable"));
			}
		});
	}
}
