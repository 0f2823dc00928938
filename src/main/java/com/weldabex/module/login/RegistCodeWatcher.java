/*
 * Keeps the clear button and the right text view in step with whether the code field holds
 * non-blank text.
 */
package com.weldabex.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegistCodeWatcher implements TextWatcher {

    final RegistCodeActivity activity;

    RegistCodeWatcher(RegistCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s and trims it, so input of only spaces counts as
        // empty and hides the clear button.
        int length = activity.codeEditText.getText().toString().trim().length();
        if (length != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // rightTextView may be null, so it is enabled or disabled only when present.
            if (activity.rightTextView != null) {
                activity.rightTextView.setEnabled(true);
            }
        } else {
            activity.clearButton.setVisibility(View.GONE);
            if (activity.rightTextView != null) {
                activity.rightTextView.setEnabled(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
