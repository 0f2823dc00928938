/*
 * Reacts to room connection events by driving the shared RoomManager. A successful connect joins
 * the stored room and opens the float window. A successful logon resets the visualizer, sends the
 * visitor command and connects the chat server. A forced offline or a disconnect can shut the
 * binder down. Several branches read room.roomInfo, so it must be set before these callbacks fire.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.content.Intent;

import com.weldabex.WeldabexApp;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.room.model.MicIndexInfo;
import com.weldabex.module.room.model.RoomInfo;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

/**
 * 房间连接的状态变化的监听器
 */
class RoomConnectionListener implements RoomEventHandler2.RoomListener {
	// 房间管理
	final RoomManager room;

	RoomConnectionListener(RoomManager room) {
		this.room = room;
	}

	@Override
	public void onConnectResult(int result) {
		// 连接成功
		if (result == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE) {
			// Any result other than TL_NET_OK is ignored, and roomInfo must be non-null here
			// because getRoomId is called on it.
			room.joinRoom(room.roomInfo.getRoomId());
			room.setRoomId(room.roomInfo.getRoomId());
			if (!room.floatShown) {
				room.toggleFloatWindow();
			}
		}
	}

	@Override
	public void onLogonSuccess(RoomInfo roomInfo, int ret, int tag) {
		if (roomInfo != null && ret == 0) {
			if (room.floatShown) {
				room.floatWindow.getVisualizer().resetAmplitudes();
			}
			RoomManager.getInstance().sendVisitorCommand();
			RoomManager.getInstance().connectChatServer(RoomManager.appContext);
		}
	}

	@Override
	public void onForceOffline(RoomMemberInfo memberInfo) {
		if (memberInfo != null) {

			// If the manager is not ready and the member has a nonzero devType, the binder
			// restarts on the socket helper's server IP and the room port, and the method returns
			// without the logout below. A devType of 0 shows the alert and falls through to that
			// check.
			if (!RoomManager.getInstance().ready) {
				if (memberInfo.getDevType() != 0) {
					TLChatServerBinder.StartUpWrapper(SocketEventHelper.getInstance().getServerIp(), room.roomInfo.getPort());
					return;
				} else {
					// 已在其他端登录，弹窗提示
					String alert = String.format(RoomManager.appContext.getResources().getString(R.string.you_had_login_in_pc),
							memberInfo.getRoomId());
					Context context = WeldabexApp.getInstance().getApplicationContext();
					Intent intent = new Intent(context, ShowDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 7);
					intent.putExtra("content", alert);
					context.startActivity(intent);
				}
			}

			if (RoomEventHandler2.loggedIn) {
				room.roomInfo = null;
				RoomManager.getInstance().sendLogoutRoom();
				// 关闭连接
				TLChatServerBinder.ShutDown();
			}
		}
	}

	@Override
	public void onDisconnected() {
		// 关闭连接
		TLChatServerBinder.ShutDown();
	}

	@Override
	public void onConfExit(MicIndexInfo micInfo) {
		if (micInfo != null) {
			if (room.floatShown) {
				room.floatWindow.getVisualizer().resetAmplitudes();
			}
		}
	}
}
