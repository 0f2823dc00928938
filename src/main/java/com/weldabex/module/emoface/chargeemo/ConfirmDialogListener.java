/*
 * Handles the confirm dialog shown while a package downloads on the info screen. Cancel only
 * dismisses. OK stops the download task and hides the cancel image; when the package is not
 * already owned, it also resets the button to add, drops the package from the download manager and
 * marks it free in both package lists.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.DialogInterface;
import android.view.View;

import com.weldabex.utils.UserEmoQueue;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final TLChargeEmoInfoActivity activity;

	ConfirmDialogListener(TLChargeEmoInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE: // Cancel
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE: // OK
			dialog.dismiss();
			if (activity.downloadTask != null) {
				activity.downloadTask.cancel(true);
			}
			activity.cancelImage.setVisibility(View.GONE);
			// A package that has already been added to UserEmoQueue keeps its state; only
			// unfinished downloads are rolled back.
			if (!UserEmoQueue.getInstance().contains(activity.emoModel.emoId)) {
				EmoLogic.setCurrentState(EmoLogic.STATE_ADD);
				EmoLogic.updateButtonState(EmoLogic.STATE_ADD, activity.context,
						activity.statusButton, activity.progressBar);
				EmoDownloadManager.getInstance(activity.context).cancelDownload(
						activity.emoModel.emoId);
				EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE,
						activity.emoModel.emoId);
			}
			break;
		default:
			break;
		}
	}
}
