/*
 * Gift button in a room member row. For a member whose uin does not match adapter.roomId, it
 * selects that member through memberListener, reports the click and broadcasts an intent with the
 * showgift action.
 */
package com.weldabex.module.room;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ToastUtils;

class GiftClickListener2 implements View.OnClickListener {

	final RoomMemberAdapter adapter;
	final int position;

	GiftClickListener2(RoomMemberAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		RoomMemberInfo temp = adapter.members.get(position);
		// A member whose uin equals adapter.roomId only gets a toast saying a gift cannot be sent
		// to oneself.
		if (temp.getUin().equals(adapter.roomId)) {
			ToastUtils.showToast(adapter.context, "不能给自己送礼", 0);
		} else {
			adapter.memberListener.onMemberSelected(temp);
			Intent intent = new Intent("com.weldabex.room.showgift.action");
			EventReporter.getInstance().reportRoomGift(adapter.context, "用户列表-礼物按钮点击");
			adapter.context.sendBroadcast(intent);
		}
	}

}
