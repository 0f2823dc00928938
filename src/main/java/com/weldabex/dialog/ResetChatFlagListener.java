/*
 * Clears the warned flag on the shared ChatLogic instance and then dismisses the dialog, whichever
 * button was pressed.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.lele.chat.ChatLogic;

final class ResetChatFlagListener implements
		DialogInterface.OnClickListener {

	ResetChatFlagListener() {}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatLogic logic = ChatLogic.getInstance();
		logic.warned = false;
		dialog.dismiss();
	}

}
