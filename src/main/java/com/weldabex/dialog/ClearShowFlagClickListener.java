/*
 * Button handler for the unlock-time tips dialog: when built with true it resets the shared static
 * ShowDialogActivity.roomTimeShown flag, and in every case it then dismisses the dialog.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.ShowDialogActivity;

final class ClearShowFlagClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Fixed at construction; showUnlockTipsDialog passes its activityCanSee argument here.
	 */
	final boolean shouldClearFlag;

	ClearShowFlagClickListener(boolean shouldClearFlag) {
		this.shouldClearFlag = shouldClearFlag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (shouldClearFlag) {//是否清空标志
			ShowDialogActivity.roomTimeShown = false;//roomTimeShown 房间时间显示
		}

		dialog.dismiss();
	}
}
