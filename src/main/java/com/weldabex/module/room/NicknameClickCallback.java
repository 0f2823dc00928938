/*
 * Handles a nickname tap in the chat web view. The callback string, minus its "onclickednickname:"
 * prefix, is parsed as JSON for a uin. Blank uins and the user's own uin are ignored. Otherwise
 * the room user is looked up and becomes the single pending target, and the gift panel selection
 * and the search container in delete mode are updated to match.
 */
package com.weldabex.module.room;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ChatWebView;

import org.json.JSONObject;

class NicknameClickCallback implements ChatWebView.NicknameClickListener {

	final RoomActivity activity;

	NicknameClickCallback(final RoomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onNicknameClicked(String nickname) {
		try {
			// atTarget is replaced before any check, so an ignored tap leaves it as an empty
			// RoomMemberInfo and a failed lookup leaves it null.
			activity.atTarget = new RoomMemberInfo();
			String json = nickname.replace("onclickednickname:", "");
			JSONObject jsonObject = new JSONObject(json);
			String uin = jsonObject.getString("uin");
			if (StringUtils.isNotBlank(uin) && !uin.equals(activity.selfUin)) {
				activity.atTarget.setUin(uin);
				activity.atTarget = RoomManager.getInstance().findRoomUser(activity.atTarget.getUin());
				if (activity.atTarget == null) {
					// Once all packets have arrived, a missing user is reported as having left the
					// room; before that, the list is reported as still loading.
					if (RoomEventHandler2.allPacketsReceived) {
						ToastUtils.showToast(activity.context, R.string.room_user_exit);
					} else {
						ToastUtils.showToast(activity.context, R.string.room_user_list_loading);
					}
				} else {
					activity.giftFragment.onMemberSelected(activity.atTarget);
					activity.atTarget.setMemberType(200);
					activity.pendingTargets.clear();
					activity.pendingTargets.add(activity.atTarget);
					activity.searchShown = true;
					activity.contactAdapter.setDeleteMode(true);
					activity.searchContainer.setVisibility(View.VISIBLE);
					activity.contactAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
