/*
 * Moves a hot-list package row through its button states. In the last state it sends the chosen
 * package and closes the top activity. It also copies the url a row reports into the fragment's
 * emojiUrl, which item clicks pass on.
 */
package com.weldabex.module.emoface.chargeemo;

import android.widget.Button;
import android.widget.ProgressBar;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.ViewManager;

class LeftActionListener implements TLDownEmoLinearLayout.DownStatusListener {
	final ChargeEmoLeftFragment fragment;
	LeftActionListener(ChargeEmoLeftFragment fragment) {
		this.fragment = fragment;
	}
	
	// state: 1001 normal, 1002 downloading, 1003 unzipping, 1005 in use
	@Override
	public void onStatusChanged(int state, Button btnUse, ProgressBar downloadBar, final ChargeEmoModel model) {
		// Each call advances one step: FREE to ADD (also notified), ADD to DOWNLOADING (button
		// only) and DOWNLOADING to USE (also notified). USE sends the package instead of changing
		// the button.
		switch (state) {
		case EmoLogic.STATE_FREE:
			EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_ADD,
					model.emoId);
			EmoLogic.updateButtonState(EmoLogic.STATE_ADD, fragment.context,
					btnUse, downloadBar);
			break;

		case EmoLogic.STATE_ADD:
			EmoLogic.updateButtonState(EmoLogic.STATE_DOWNLOADING, fragment.context, btnUse,
					downloadBar);
			break;
		case EmoLogic.STATE_DOWNLOADING:
			EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_USE, model.emoId);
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
	public void onTextChanged(String url) {
		fragment.emojiUrl = url;
	}

}
