/*
 * Switches the public search screen between its idle and typing states on each text change. It
 * keeps activity.keyword equal to the trimmed input, which SearchEditorActionListener later reads.
 */
package com.weldabex.module.activities;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.weldabex.module.R;

class SearchTextWatcher implements TextWatcher {

	final TLPublicSearchActivity activity;

	SearchTextWatcher(TLPublicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString().trim();

		// Empty or spaces-only input clears the keyword and hides the search prompt, progress and
		// no-result views. It also restores the mask background from the maskColor string.
		if (text.length() == 0) {
			activity.keyword = "";
			activity.switchButton.setVisibility(View.GONE);
			activity.searchLayout.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.maskView.setBackgroundColor(Color
					.parseColor(activity.maskColor));
			activity.noResultView.setVisibility(View.GONE);
			// The hint is hidden only when the result list is showing; otherwise its visibility is
			// left as it was.
			if (activity.recyclerView.getVisibility() == View.VISIBLE) {
				activity.hintView.setVisibility(View.GONE);
			}
		} else {
			activity.switchButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(text)) {
				activity.keyword = text;
				activity.searchLayout.setVisibility(View.VISIBLE);
				activity.maskView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				activity.maskView.setBackgroundColor(activity.getResources()
						.getColor(R.color.white));
				// The prompt label uses the trimmed keyword, so typing " cat " shows 搜索："cat".
				activity.searchText.setText("搜索：\"" + activity.keyword + "\"");
				activity.noResultView.setVisibility(View.GONE);
				// Old results are hidden while the prompt for the new keyword is shown.
				activity.recyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
