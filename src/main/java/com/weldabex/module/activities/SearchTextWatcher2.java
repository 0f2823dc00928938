/*
 * Keeps the location screen's search keyword in step with the text field and shows the switch
 * button only while the field has text.
 */
package com.weldabex.module.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {
    final TBLocationActivity activity;

    SearchTextWatcher2(TBLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
            // Trimmed text is stored, so input of only spaces gives an empty keyword that
            // SearchActionListener rejects. Clearing the field hides the button but leaves the
            // previous keyword in place.
            activity.keyword = s.toString().trim();
            activity.switchButton.setVisibility(View.VISIBLE);
        } else {
            activity.switchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
