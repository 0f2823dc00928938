/*
 * Keeps the nickname screen's controls in step with the nickname field.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

//注册设置信息：昵称输入监听器
class RegistSetInfoTextWatcher implements TextWatcher {

	final RegistSetInfoActivity activity;

	RegistSetInfoTextWatcher(RegistSetInfoActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The check reads the field's own trimmed text, not the s argument, so input made only of
		// spaces counts as empty. In that case the clear button is hidden and the right toolbar
		// text is disabled; a null rightTextView is logged instead of touched.
		if (activity.nicknameEditText.getText().toString().trim().length() != 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
			if (activity.rightTextView != null) {
				activity.rightTextView.setEnabled(true);
			} else {
				Log.e("RegistSetInfoActivity",
						"onTextChanged length!=0 mTvRight is null but it should not be null!");
			}
		} else {
			activity.clearButton.setVisibility(View.GONE);
			if (activity.rightTextView != null) {
				activity.rightTextView.setEnabled(false);
			} else {
				Log.e("RegistSetInfoActivity",
						"onTextChanged length==0 mTvRight is null but it should not be null!");
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable s) {

	}
}
