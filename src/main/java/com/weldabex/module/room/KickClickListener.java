/*
 * Kick button in a member row. It checks rank digit 0 from RoomManager and refuses to act on the
 * member matching adapter.roomId. Otherwise it fills the adapter's shared params map and shows a
 * confirm dialog. ConfirmDialogListener sends that map only when its positive button is pressed,
 * so the map must be complete before the dialog opens.
 */
package com.weldabex.module.room;

import android.view.View;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

class KickClickListener implements View.OnClickListener {

	final RoomMemberAdapter adapter;
	final int position;

	KickClickListener(final RoomMemberAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	// 踢人
	@Override
	public void onClick(View v) {
		RoomMemberInfo info = adapter.members.get(position);
		// Digit 0 shows a no-permission toast, 1 allows the kick, and any other value does
		// nothing.
		if (RoomManager.getInstance().getRankDigit(0) == 0) {
			ToastUtils.showToast(adapter.context, "没有权限", 0);
		} else if (RoomManager.getInstance().getRankDigit(0) == 1) {
			if (info.getUin().equals(adapter.roomId)) {
				ToastUtils.showToast(adapter.context, "不能踢出自己", 0);
			} else {
				// Clearing first drops keys left by an earlier mute request, such as forbidOrNot,
				// before cmd 258 and the target uin are written.
				adapter.params.clear();
				adapter.params.put("cmd", 258);
				adapter.params.put("dstUin", Long.valueOf(info.getUin()));
				// When the user found for adapter.roomId has the room-owner bit in its rank, flag
				// 1 and blockTime 3600 are sent with the one-hour kick text. Otherwise flag 0 and
				// blockTime 0 are sent with the plain kick text.
				if ((RoomManager.getInstance().findRoomUser(adapter.roomId).getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_ROOMOWNER.VALUE) != 0) {
					adapter.params.put("flag", 1);
					adapter.params.put("blockTime", 3600);
					String content = ResourcesUtil.getString2(adapter.context, R.string.room_member_kick_one_hour);
					String confirm = ResourcesUtil.getString2(adapter.context, R.string.confirm);
					String cancel = ResourcesUtil.getString2(adapter.context, R.string.cancel);
					CustomDialogManager.showTwoButtonDialog(adapter.context, null, content, confirm, cancel, adapter.dialogClickListener, adapter.dialogClickListener);
				} else {
					adapter.params.put("flag", 0);
					adapter.params.put("blockTime", 0);
					String content = ResourcesUtil.getString2(adapter.context, R.string.room_member_kick_out);
					String confirm = ResourcesUtil.getString2(adapter.context, R.string.confirm);
					String cancel = ResourcesUtil.getString2(adapter.context, R.string.cancel);
					CustomDialogManager.showTwoButtonDialog(adapter.context, null, content, confirm, cancel, adapter.dialogClickListener, adapter.dialogClickListener);
				}
			}
		}
	}
}
