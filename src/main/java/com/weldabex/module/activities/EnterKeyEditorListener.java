/*
 * Consumes editor actions that come from a hardware Enter key. IME actions that arrive without a
 * key event return false and keep their default handling.
 */
package com.weldabex.module.activities;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyEditorListener implements TextView.OnEditorActionListener {
    final SendValidationMessagesActivity activity;

    EnterKeyEditorListener(SendValidationMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
