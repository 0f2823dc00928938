/*
 * Reply button for a member. Unless the member's uin equals adapter.roomId, it notifies
 * memberListener with the original member. It then sends message 16 to the handler of
 * adapter.context, which must be a RoomActivity, carrying a new RoomMemberInfo with memberType
 * 200.
 */
package com.weldabex.module.room;

import android.os.Message;
import android.view.View;

import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.StringUtils;

class ReplyClickListener implements View.OnClickListener {

	final RoomMemberAdapter adapter;
	final RoomMemberInfo user;

	ReplyClickListener(final RoomMemberAdapter adapter, final RoomMemberInfo user) {
		super();
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		if (!user.getUin().equals(adapter.roomId)) {
			Message msg = new Message();
			msg.what = 16;
			RoomMemberInfo user2 = new RoomMemberInfo();
			user2.setMemberType(200);
			user2.setUin(user.getUin());
			// A null or empty nickname falls back to the uin, so the copy gets the uin as its
			// display nick.
			if (StringUtils.isNullOrEmpty(user.getUserNick())) {
				user2.setUserNick(user.getUin());
			} else {
				user2.setUserNick(user.getUserNick());
			}
			msg.obj = user2;
			adapter.memberListener.onMemberSelected(user);
			((RoomActivity) adapter.context).getHandler().sendMessage(msg);
		}
	}
}
