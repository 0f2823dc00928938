/*
 * Handles the keyboard's send action on the chat input. It closes the panels and the soft
 * keyboard, marks keyboardShown false, then sends the chat message.
 */
package com.weldabex.module.room;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

	final RoomActivity activity;

	EditorActionListener(final RoomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			activity.hidePanels();
			activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEdit.getWindowToken(), 0);
			activity.keyboardShown = false;
			activity.sendChatMessage();
			isHandled = true;
		}
		// True consumes the send action; any other action returns false, so the TextView applies
		// its default handling.
		return isHandled;
	}
}
