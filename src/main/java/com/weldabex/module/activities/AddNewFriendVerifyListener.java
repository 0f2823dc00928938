/*
 * Accepts a friend request from the new-friend list. It sends an auth-accepted message through
 * SocketEventHelper and stores the returned packet id in the activity's pendingPacketId. It then
 * shows a cancelable waiting dialog.
 */
package com.weldabex.module.activities;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.R;
import com.weldabex.module.contact.ContactAdapter;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ProgressDialogHelper;

class AddNewFriendVerifyListener implements ContactAdapter.OnAcceptListener {

	final AddNewFriendActivity activity;

	AddNewFriendVerifyListener(AddNewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccept(ContentInfo contentModel) {
		// A null model does nothing: no message is sent and no dialog appears.
		if (null != contentModel) {
			// The target uid comes from the model's nickname field and the rand value from its
			// score field.
			String toUid = contentModel.getNickname();
			int rand = contentModel.getScore();
			String verification = ResourcesUtil.getString2(activity.context,
					R.string.verificationBy);

			// The result of sendMessage is cast to String; pendingPacketId is the only activity
			// state this listener changes.
			activity.pendingPacketId = (String) SocketEventHelper.getInstance().sendMessage(
					"0", TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE,
					verification, toUid, rand);
			String watting = ResourcesUtil.getString2(activity.context,
					R.string.please_watting);
			ProgressDialogHelper.show(activity.context, watting, true, true);
		}
	}
}
