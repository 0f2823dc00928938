/*
 * Keeps the release screen's character counter in step with the text box: each edit copies the
 * text into the activity's draftText, recomputes remainingCount from a budget of 1000 width units,
 * refreshes the release button, and shows the counter only when 10 or fewer units remain.
 */
package com.weldabex.module.tuibo.release;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

class CountTextWatcher implements TextWatcher{
	final ReleaseTuiboActivity activity;
	
	CountTextWatcher(ReleaseTuiboActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.draftText = activity.contentInput.getText().toString();
		// StringUtils.getCharWidth sets what each character costs; a width of 1003 gives -3, which
		// turns the counter red and makes submitTuibo refuse to send.
		activity.remainingCount = 1000 - StringUtils.getCharWidth(activity.draftText);
		activity.updateReleaseButton();
		if (activity.remainingCount<= 10) {
			activity.textCountView.setVisibility(View.VISIBLE);
			activity.textCountView.setText(activity.remainingCount + activity.wordUnit);
			if (activity.remainingCount< 0) {
				activity.textCountView.setTextColor(ResourcesUtil.getColor2(activity.context,R.color.red));
			} else {
				activity.textCountView.setTextColor(ResourcesUtil.getColor2(activity.context,R.color.white));
			}
		} else {
			activity.textCountView.setVisibility(View.GONE);
		}
	}
}
