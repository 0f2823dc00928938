/*
 * Runs the room activity's UI work by message code. Code 3 refreshes the member list and the mic
 * seats, and code 16 fixes an @-mention target. Code 17 switches chat views or pages, and code 20
 * redraws the video view. Code 21 shows a connection-failure dialog, and code 208 uploads a report
 * screenshot. AudioPlayCallback posts code 20, and ScreenshotUploadCallback reaches the activity
 * through this handler.
 */
package com.weldabex.module.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldabex.WeldabexApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.upload.task.UploadLauncher;

import java.io.File;

class RoomMessageHandler extends Handler {
	/**
	 * Shared with the dialog listeners and the upload callback that this handler creates.
	 */
	final RoomActivity activity;

	RoomMessageHandler(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3: {
			// The member list is reloaded from the app-wide cache before the mic seats are matched
			// against it.
			if (activity.memberFragment != null) {
				activity.memberFragment.setMembers(WeldabexApp.getInstance().getRoomMembers());
			}
			// 更新麦序主播信息
			if (activity.roomData != null && activity.roomData.getMicList() != null) {
				// Index 0 drives the singer panel, and indices 1 and 2 drive the two side seats.
				// Later entries only trigger the gift refresh.
				for (int i = 0; i < activity.roomData.getMicList().size(); i++) {
					MicUser mic = activity.roomData.getMicList().get(i);
					if (i == 0) {
						// A uin of 0 means the seat is empty, so its views are cleared.
						if (mic.getMicUin() != 0) {
							RoomMemberInfo singerInfo = RoomManager.getInstance().findRoomUser(
									Long.toString(mic.getMicUin()));
							// A seated user missing from the member list hides the singer panel
							// instead of leaving the old name shown.
							if (singerInfo == null) {
								activity.userNickText.setText("");
								activity.userIdText.setText("");
								activity.singerLayout.setVisibility(View.GONE);
							} else {
								activity.singerLayout.setVisibility(View.VISIBLE);
								activity.userNickText.setText(singerInfo.getUserNick());
								activity.userIdText.setText(singerInfo.getUin());
								// The avatar URL is built from the public id, the user's uin and
								// their custom face.
								ImageLoader.getInstance().displayImage(ApiRequests.avatarUrlByType(activity.publicId,
										singerInfo.getUin(), singerInfo.getCustomFace()), activity.singerAvatar,
										activity.portraitOptions);
								// When the local user holds a seat, the mic button switches to its
								// enabled drawable. This case never switches it back;
								// RoomResetCallback restores the default on exit.
								if (singerInfo.getUin().equals(activity.selfUin)) {
									activity.micStateButton.setBackgroundResource(R.drawable.site_room_mic_enable);
								}
							}
						} else {
							activity.userNickText.setText("");
							activity.userIdText.setText("");
							activity.singerLayout.setVisibility(View.GONE);
						}
					}
					if (i == 1) {
						if (mic.getMicUin() != 0) {
							RoomMemberInfo anchorInfo = RoomManager.getInstance().findRoomUser(
									Long.toString(mic.getMicUin()));
							if (anchorInfo == null) {
								activity.mic2NameText.setText("");
							} else {
								// The label pairs the nickname with the uin in parentheses and
								// passes 18 to StringUtils.joinWithEllipsis as the limit.
								activity.mic2NameText.setText(StringUtils.joinWithEllipsis(18, anchorInfo.getUserNick(),
										"(" + anchorInfo.getUin() + ")"));
								ImageLoader.getInstance().displayImage(ApiRequests.avatarUrlByType(activity.publicId,
										anchorInfo.getUin(), anchorInfo.getCustomFace()), activity.mic2Avatar,
										activity.portraitOptions);
								if (anchorInfo.getUin().equals(activity.selfUin)) {
									activity.micStateButton.setBackgroundResource(R.drawable.site_room_mic_enable);
								}
							}
						} else {
							activity.mic2NameText.setText("");
							// An empty side seat gets the same drawable URI that RoomResetCallback
							// uses for both side avatars.
							ImageLoader.getInstance().displayImage("drawable://2130838068", activity.mic2Avatar);
						}
					}
					if (i == 2) {
						if (mic.getMicUin() != 0) {
							RoomMemberInfo anchorInfo = RoomManager.getInstance().findRoomUser(
									Long.toString(mic.getMicUin()));
							if (anchorInfo == null) {
								activity.mic3NameText.setText("");

							} else {
								activity.mic3NameText.setText(StringUtils.joinWithEllipsis(18, anchorInfo.getUserNick(),
										"(" + anchorInfo.getUin() + ")"));
								ImageLoader.getInstance().displayImage(ApiRequests.avatarUrlByType(activity.publicId,
										anchorInfo.getUin(), anchorInfo.getCustomFace()), activity.mic3Avatar,
										activity.portraitOptions);
								if (anchorInfo.getUin().equals(activity.selfUin)) {
									activity.micStateButton.setBackgroundResource(R.drawable.site_room_mic_enable);
								}
							}
						} else {
							activity.mic3NameText.setText("");
							ImageLoader.getInstance().displayImage("drawable://2130838068", activity.mic3Avatar);
						}
					}
					// Runs once per mic entry, so a three-entry list refreshes the gift fragment
					// three times. giftFragment must be non-null here.
					activity.giftFragment.refreshMicUsers();
				}
			}
		}
			break;
		case 16: {
			// msg.obj must be a RoomMemberInfo. It becomes the sole pending target and atTarget.
			// Delete mode marks this single-target state, which MentionTextWatcher checks before
			// reopening the full list.
			RoomMemberInfo tarUser = (RoomMemberInfo) msg.obj;
			activity.searchContainer.setVisibility(View.VISIBLE);
			activity.searchShown = true;
			activity.pendingTargets.clear();
			activity.pendingTargets.add(tarUser);
			activity.contactAdapter.setDeleteMode(true);
			activity.atTarget = tarUser;
			activity.contactAdapter.notifyDataSetChanged();
		}
			break;
		case 17:
			// chatMode 1 toggles between the public and private chat views. The button icon is
			// chosen from the view shown before toggleChatView runs.
			if (activity.chatMode == 1) {
				if (activity.chatWebFragment.currentWebView == activity.chatWebFragment.pubChatView) {
					activity.chatButton.setImageResource(R.drawable.room_panel_private_2x);
				} else {
					activity.chatButton.setImageResource(R.drawable.room_panel_public_2x);
				}
				if (activity.memberFragment.getView().getVisibility() == View.VISIBLE) {
					activity.switchPage(0);
				}
				// Any view switch resets the unread private count that UnreadCountListener raises.
				activity.unreadPrivateCount = 0;
				activity.msgCountText.setVisibility(View.GONE);
				activity.chatWebFragment.toggleChatView();
			} else if (activity.chatMode == 2) {
				if (activity.memberFragment.getView().getVisibility() == View.VISIBLE) {
					activity.switchPage(0);
				} else {
					activity.switchPage(1);
				}
			}
			// Every code 17 ends by clearing the click time and mode and re-enabling the chat
			// button.
			activity.lastChatClickTime = 0L;
			activity.chatMode = 0;
			activity.chatButtonEnabled = true;
			break;
		case 20: {
			// Removing the background lets the rendered video show; skipped while paused.
			if (RoomManager.getInstance().paused == false) {
				activity.videoView.setBackgroundDrawable(null);
				activity.videoView.requestRender();
			}
		}
			break;
		case 21:
			// Kept in currentDialog. ConnectErrorNoopListener and ConnectErrorExitListener handle
			// its two buttons, and only the second one closes the room.
			activity.currentDialog = CustomDialogManager.createDialog(activity.context, "温馨提示", "连接失败", null, "确定",
					false, new ConnectErrorNoopListener(this), new ConnectErrorExitListener(this));
			if (!activity.currentDialog.isShowing()) {
				activity.currentDialog.show();
			}
			break;
		case 208:
			// The message carries either the exception from a failed screenshot or a
			// "dir,filename" string.
			if (msg.obj instanceof Exception) {
				AppLog.log("RoomActivity", "截图失败: " + msg.obj.toString());
			} else {

				// "/tmp/shots,a.png" gives dir "/tmp/shots" and filename "a.png". A string without
				// a comma has no second element and throws.
				String record[] = ((String) msg.obj).split(",");
				final String dir = record[0];
				final String filename = record[1];
				// Uploaded under "report" with -1 as the third argument. The callback keeps dir
				// and filename so it can delete the local file afterwards.
				UploadLauncher.uploadFile("report", dir + File.separator + filename, -1,
						new ScreenshotUploadCallback(this, dir, filename));
			}
			break;
		}
		// Runs for every message, handled or not.
		super.handleMessage(msg);
	}
}
