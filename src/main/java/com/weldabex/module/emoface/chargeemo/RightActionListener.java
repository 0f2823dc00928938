package com.weldabex.module.emoface.chargeemo;

import android.widget.Button;
import android.widget.ProgressBar;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.ViewManager;

/**
 * Maps each tap on an item's action button to the next download state. One tap advances one step.
 */
class RightActionListener implements TLDownEmoLinearLayout.DownStatusListener {
	final ChargeEmoRightFragment fragment;
	RightActionListener(ChargeEmoRightFragment fragment) {
		this.fragment = fragment;
	}
	
	// state: 1001 normal, 1002 downloading, 1003 unzipping, 1005 in use
	@Override
	public void onStatusChanged(int state, Button btnUse, ProgressBar downloadBar, final ChargeEmoModel model) {
		switch (state) {
		case 1001:
			EmoLogic.notifyEmoStateChanged(1002,
					model.emoId);
			EmoLogic.updateButtonState(1002, fragment.context,
					btnUse, downloadBar);
			break;

		case 1002:
			// Unlike the hot-list listener, this broadcasts 1003 to other listeners as well as
			// updating the button.
			EmoLogic.notifyEmoStateChanged(1003,
					model.emoId);
			EmoLogic.updateButtonState(1003, fragment.context, btnUse,
					downloadBar);
			break;
		case 1003:
			// Only the button moves to 1005; no state change is broadcast.
			EmoLogic.updateButtonState(1005, fragment.context, btnUse,
					downloadBar);

			break;
		case 1005:

			// In state 1005, tapping sends the emoticon and closes the top activity.
			BroadcastManager.getInstance(fragment.context).sendEmo(
					model.emoId, 1);
			ViewManager.getInstance().finishTopActivity();
			break;
		}
	}

	@Override
	public void onTextChanged(String value) {
		// Kept so item clicks can pass the latest url to the detail screen.
		fragment.emojiUrl = value;
	}

}
