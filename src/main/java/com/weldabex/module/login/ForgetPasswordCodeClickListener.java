/*
 * Click handler for the forget-password code screen that routes by view id. The nav bar's back
 * icon abandons the flow, the retry button requests a new SMS code, and the login button validates
 * the typed code before sending it for verification. It reads and writes the activity's fields
 * directly, including the isSending flag that blocks a repeat verification while one is in flight.
 */
package com.weldabex.module.login;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.InputValidator;

class ForgetPasswordCodeClickListener implements View.OnClickListener {
	
	final ForgetPasswordCodeActivity activity;
	
	ForgetPasswordCodeClickListener(ForgetPasswordCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The back icon id comes from the nav bar at runtime rather than a constant, so it cannot
		// be a case label and is tested before the switch.
		if (v.getId() == activity.navBar.getLeftIconId()) {
            // Leaving sets the shared countdown to 0 and stores Force=false, Mod=true.
            // LoginLogic.showPasswordScreen treats that pair as a normal login and opens no
            // password screen.
            LoginLogic.getInstance().setCountdown(0);
            activity.inputMethodManager.hideSoftInputFromWindow(activity.codeEditText
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            LoginLogic.getInstance().saveForceModFlags(false, true);
            ViewManager.getInstance().finishActivity(activity);
        } else {
            switch (v.getId()) {
            case R.id.btnRetry:
                activity.broadcastSmsEvent("send");
                // The button is disabled before the request goes out, so a second tap cannot send
                // a duplicate request.
                activity.retryButton.setEnabled(false);
                activity.requestSmsCode(activity.mobile);
                break;
            case R.id.btnLogin:
                String code = activity.codeEditText.getText().toString().trim();
                String title = activity.context.getResources().getString(R.string.alert_title_tips);
                String ok = activity.context.getResources().getString(R.string.confirm);
                InputValidator.ValidateResult result = InputValidator.validateVerifyCode(activity.context, code);
                String message = result.message;
                // For an invalid code, the validator's message is shown in a dialog whose confirm
                // handler refocuses the code field without clearing it.
                if (!result.isValid()) {
                    Dialog alert = CustomDialogManager.createDialog(activity.context, title, message, ok, null, false,
                            new CodeErrorDialogListener(ForgetPasswordCodeClickListener.this), null);
                    alert.show();
                } else {
                    // 防止重复提交验证码
                    if (!activity.isSending) {
                        activity.isSending = true;
                        activity.verifyCode(activity.mobile, code);
                    }
                }
                break;
            default:
                break;
            }
        }
	}

}
