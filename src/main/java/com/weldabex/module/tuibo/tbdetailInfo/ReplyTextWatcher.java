/*
 * Enables the send button only while the comment box holds non-blank text, switching its
 * background between a gray and a blue drawable. The other two callbacks do nothing.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldabex.module.R;

class ReplyTextWatcher implements TextWatcher {
    final TuiboDetailActivity activity;

    ReplyTextWatcher(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the box rather than s and trims it. Text of only spaces, such as "  ", counts as
        // empty and keeps sending disabled.
        String text = activity.commentInput.getText().toString().trim();
        if (text.length() <= 0) {
            activity.sendButton.setBackgroundResource(R.drawable.btn_send_message_gray);
            activity.sendButton.setEnabled(false);
        } else {
            activity.sendButton.setBackgroundResource(R.drawable.btn_send_message_bule);
            activity.sendButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
