/*
 * On each text change, recomputes how much of the 80-unit limit is left and updates the send
 * button, maxLength and the counter's text and color.
 */
package com.weldabex.module.room;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

/**
 * 文字监测器
 */
class SpeakerTextWatcher implements TextWatcher {
	// 扩声
	final SpeakerActivity activity;

	SpeakerTextWatcher(SpeakerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 剩余可输入字数，上限 80
		int remaining = 80 - StringUtils.getDisplayLength(activity.inputEdit.getText().toString());

		// Sending is enabled once anything counts toward the length; an empty input leaves 80
		// remaining and disables the button.
		if (remaining < 80) {
			activity.sendButton.setEnabled(true);
		} else {
			activity.sendButton.setEnabled(false);
		}
		activity.maxLength = remaining;
		activity.countText.setText(remaining + activity.wordText);
		// Input past the limit makes remaining negative; for example, a display length of 85 gives
		// -5, which is shown in red.
		if (remaining < 0) {
			activity.countText.setTextColor(ResourcesUtil.getColorCompat(activity.context, R.color.red));
		} else {
			activity.countText.setTextColor(ResourcesUtil.getColorCompat(activity.context, R.color.white));
		}
		return;

	}
}
