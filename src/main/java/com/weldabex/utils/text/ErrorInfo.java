package com.weldabex.utils.text;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.http.HttpResult;

/**
 * The code of an API answer (retCode, or -1 for an empty body, -1000 for a failed connection or a
 * bad answer, 3 for a timeout), the server time that came with it and the message it shows.
 */
public class ErrorInfo extends HttpResult {
	public long time;
	private String message;

	public ErrorInfo(int code) {
		super(code);
	}

	public ErrorInfo(int code, String message) {
		super(code);
		this.message = message;
	}

	/**
	 * The given message, else the text of a network failure or a timeout; null for other codes.
	 */
	public String getMessage() {
		if (message != null) {
			return message;
		}
		switch (code) {
			case -1000:
				return string(R.string.error_network);
			case 3:
				return string(R.string.requestTimeout);
			default:
				return null;
		}
	}

	private static String string(int resId) {
		WeldabexApp app = WeldabexApp.getInstance();
		return app == null ? null : app.getString(resId);
	}

	/**
	 * Shows the message, if there is one.
	 */
	public void show(Context context) {
		String msg = getMessage();
		if (msg != null) {
			ToastUtils.showToast(context, msg);
		}
	}

	/**
	 * Shows the message, or a general error with the code when there is none.
	 */
	public void showError(Context context) {
		String msg = getMessage();
		ToastUtils.showToast(context, msg != null ? msg : context.getString(R.string.error_other) + " (" + code + ")");
	}

	@Override
	public String toString() {
		return "ErrorInfo{code=" + code + ", message=" + message + "}";
	}
}
