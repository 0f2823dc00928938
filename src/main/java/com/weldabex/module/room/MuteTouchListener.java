/*
 * Mute toggle in a member row, driven by raw touches. Pressing swaps the top icon to its pressed
 * variant. Releasing or cancelling restores the normal icon, checks rank digit 2, then either
 * prepares a mute request behind a confirm dialog or sends an unmute request at once. A forbid
 * time of 0 leads to a mute and any other value to an unmute.
 */
package com.weldabex.module.room;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;

class MuteTouchListener implements View.OnTouchListener {

	final RoomMemberAdapter adapter;
	final int position;

	MuteTouchListener(final RoomMemberAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable;
		RoomMemberInfo info = adapter.members.get(position);
		// Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture, so the
		// UP or CANCEL branch below can run.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (info.getForbidTime() == 0) {
				drawable = adapter.context.getResources().getDrawable(R.drawable.btn_room_banned_on);
			} else {
				drawable = adapter.context.getResources().getDrawable(R.drawable.room_ban_on);
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView) v).setCompoundDrawables(null, drawable, null, null);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			if (info.getForbidTime() == 0) {
				drawable = adapter.context.getResources().getDrawable(R.drawable.btn_room_banned);
			} else {
				drawable = adapter.context.getResources().getDrawable(R.drawable.room_ban_off);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView) v).setCompoundDrawables(null, drawable, null, null);
			// Digit 0 shows a no-permission toast, 1 allows muting or unmuting, and other values
			// skip the request.
			if (RoomManager.getInstance().getRankDigit(2) == 0) {
				ToastUtils.showToast(adapter.context, "没有权限", 0);
			} else if (RoomManager.getInstance().getRankDigit(2) == 1) {
				if (info.getUin().equals(adapter.roomId)) {
					if (info.getForbidTime() == 0) {
						ToastUtils.showToast(adapter.context, "不能禁言自己", 0);
					} else {
						ToastUtils.showToast(adapter.context, "不能对自己解除禁言", 0);
					}
				} else {
					adapter.params.clear();
					adapter.params.put("cmd", 260);
					adapter.params.put("dstUin", Long.valueOf(info.getUin()));
					if (info.getForbidTime() == 0) {
						adapter.params.put("forbidOrNot", 1);
						// 3600 / 2 evaluates to 1800, which is sent under the key forBitTime.
						adapter.params.put("forBitTime", 3600 / 2);
						String content = ResourcesUtil.getString2(adapter.context, R.string.room_member_forbidden_dialog);
						String confirm = ResourcesUtil.getString2(adapter.context, R.string.confirm);
						String cancel = ResourcesUtil.getString2(adapter.context, R.string.cancel);
						CustomDialogManager.showTwoButtonDialog(adapter.context, null, content, confirm, cancel, adapter.dialogClickListener, adapter.dialogClickListener);
					} else {
						// Unmuting skips the confirm dialog and sends the cleared and refilled
						// params straight away.
						adapter.params.put("forbidOrNot", 0);
						adapter.params.put("forBitTime", 0);
						RoomEventHandler2.sendRequest(adapter.params);
					}
				}
			}
			// Returning false after a release leaves the event unconsumed, so the view's own touch
			// handling still receives it.
			return false;
		}
		return false;
	}
}
