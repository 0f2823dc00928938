/*
 * Moves a package row of the full list or the search results through its button states. Once the
 * row is in use, it sends the package and closes the top activity. It also stores the url a row
 * reports into the fragment's emojiUrl.
 */
package com.weldabex.module.emoface.chargeemo;

import android.widget.Button;
import android.widget.ProgressBar;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.ViewManager;

class RightActionListener implements TLDownEmoLinearLayout.DownStatusListener {
	final ChargeEmoRightFragment fragment;
	RightActionListener(ChargeEmoRightFragment fragment) {
		this.fragment = fragment;
	}
	
	// state: 1001 normal, 1002 downloading, 1003 unzipping, 1005 in use
	@Override
	public void onStatusChanged(int state, Button btnUse, ProgressBar downloadBar, final ChargeEmoModel model) {
		// FREE goes to ADD and ADD goes to DOWNLOADING, each reported to EmoLogic and shown on the
		// button. DOWNLOADING to USE only changes the button. USE sends the package by emoId.
		switch (state) {
		case EmoLogic.STATE_FREE:
			EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_ADD,
					model.emoId);
			EmoLogic.updateButtonState(EmoLogic.STATE_ADD, fragment.context,
					btnUse, downloadBar);
			break;

		case EmoLogic.STATE_ADD:
			EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_DOWNLOADING,
					model.emoId);
			EmoLogic.updateButtonState(EmoLogic.STATE_DOWNLOADING, fragment.context, btnUse,
					downloadBar);
			break;
		case EmoLogic.STATE_DOWNLOADING:
			EmoLogic.updateButtonState(EmoLogic.STATE_USE, fragment.context, btnUse,
					downloadBar);

			break;
		case EmoLogic.STATE_USE:

			BroadcastManager.getInstance(fragment.context).sendEmo(
					model.emoId, 1);
			ViewManager.getInstance().finishTopActivity();
			break;
		}
	}

	@Override
	public void onTextChanged(String value) {
		fragment.emojiUrl = value;
	}

}
