/*
 * Touch handler for the hall search overlay. A touch on the fl_mask view clears the input and
 * hides the search panel, results, switch and no-result text. It also dismisses the keyboard.
 */
package com.weldabex.module.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.module.R;

class TheHallTouchListener implements View.OnTouchListener {

	final TLPublicTheHallActivity activity;

	TheHallTouchListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.fl_mask:
			activity.searchInput.setText("");
			activity.searchLayout.setVisibility(View.GONE);
			activity.searchRecyclerView.setVisibility(View.GONE);
			activity.switchButton.setVisibility(View.GONE);
			activity.noResultText.setVisibility(View.GONE);
			activity.inputMethodManager.hideSoftInputFromWindow(
					activity.searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		// Returning false lets the touch continue to the view's normal handling; touches on other
		// view ids change nothing.
		return false;
	}

}
