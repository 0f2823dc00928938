/*
 * Handles the action sheet on the public account details screen. Choosing its first button deletes
 * the stored chat messages for the account's uin and pid, shows a success or failure toast, and
 * then drops the matching session.
 */
package com.weldabex.module.activities;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ActionSheet;

class ClearHistoryDialogListener implements ActionSheet.ActionSheetListener {
	
	final TLPublicDetailsActivity activity;
	
	ClearHistoryDialogListener (TLPublicDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only index 0 is acted on; any other button index falls through and does nothing.
		switch (index) {
		case 0:
			// 删除公众号会话记录
			long v = ChatMessageManager.getInstance().clearChatHistory(activity.publicContact.getUin(),
					activity.publicContact.getPid());
			// A negative return from clearChatHistory counts as failure; zero or more counts as
			// success.
			if (v >= 0) {
				ToastUtils.showToast(activity.context, "消除历史消息成功");
			} else {
				ToastUtils.showToast(activity.context, "消除历史消息失败");
			}
			// Runs whatever the clear returned, so the session is removed even after a failed
			// delete.
			SessionHelper.getInstance().removeSession(activity.publicContact.getUin(), activity.publicContact.getPid());
			break;
		}
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
		
	}
}
