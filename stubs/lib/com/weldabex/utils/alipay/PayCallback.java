// Stand-in for the app's Alipay payment wrapper (payment is not rebuilt): receives a payment's result.
package com.weldabex.utils.alipay;

public interface PayCallback {
	void onPayResult(PayResult result);

	class PayResult {
		private final boolean success;
		private final String message;

		public PayResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return "PayResult{success=" + success + ", message=" + message + "}";
		}
	}
}
