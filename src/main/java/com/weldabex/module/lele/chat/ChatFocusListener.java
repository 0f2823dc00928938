/*
 * When the input field gains focus, hides and clears the tool layout, marks keyboardPending, and
 * asks InputMethodManager for the soft keyboard with SHOW_IMPLICIT; losing focus changes nothing.
 */
package com.weldabex.module.lele.chat;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatFocusListener implements View.OnFocusChangeListener {
    final ChatRecycleViewFragment fragment;

    ChatFocusListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.inputHelper.hideAndClearLayout(this.fragment.toolLayout);
            this.fragment.keyboardPending = true;
            this.fragment.inputMethodManager.showSoftInput(this.fragment.inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
