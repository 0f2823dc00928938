/*
 * Keeps the comment box, keyboard and smile panel in step with the box's focus. Gaining focus
 * makes the box focusable, hides the panel and forces the keyboard up. Losing focus drops
 * focusability and hides both.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReplyFocusListener implements View.OnFocusChangeListener {
    final TuiboDetailActivity activity;

    ReplyFocusListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.commentInput.setFocusable(true);
            activity.commentInput.setFocusableInTouchMode(true);
            activity.smileLayout.setVisibility(View.GONE);
            // Both branches store the boolean result of the input method call in keyboardHidden.
            activity.keyboardHidden
                    = activity.inputMethodManager.showSoftInput(activity.commentInput, InputMethodManager.SHOW_FORCED);
        } else {
            activity.commentInput.setFocusable(false);
            activity.commentInput.clearFocus();
            activity.keyboardHidden
                = activity.inputMethodManager.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
            activity.smileLayout.setVisibility(View.GONE);
        }
    }
}
