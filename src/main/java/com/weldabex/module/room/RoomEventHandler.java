/*
 * Receives room server callbacks and applies them to the fields of one RoomActivity: its roomData
 * mic list, the singer and mic 2 and mic 3 views, its dialogs and fragments, and RoomManager's
 * room id, contact model, price, discount and balance. Connection events drive the join. A
 * successful connect sends the join request, and a successful logon takes RoomManager.roomDetail,
 * applies it, connects the chat server and builds the gift view. Mic and member events keep the
 * three mic slots and the member list current, and disconnect and online/offline events are posted
 * to activity.handler as messages. Several callbacks are left empty.
 */
package com.weldabex.module.room;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.TLPublicUserInfoActivity;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.GiftRecord;
import com.weldabex.module.room.model.KickRecord;
import com.weldabex.module.room.model.RoomInfo;
import com.weldabex.module.room.model.MicActionMessage;
import com.weldabex.module.room.model.MicIndexInfo;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.OnMicListInfo;
import com.weldabex.module.room.model.PrizeResult;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.model.UserEvent;
import com.weldabex.module.room.model.ChatMessage;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.VibratorUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.common.global.SocketEventHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class RoomEventHandler implements RoomEventHandler2.RoomEventListener {

	private static final String TAG = "RoomActivity";

	/**
	 * The owning activity, whose fields every callback reads and writes directly; the dialog,
	 * image and animation listeners reach it through this field.
	 */
	final RoomActivity activity;

	RoomEventHandler(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectResult(int result) {
		// A success sends the join only while RoomEventHandler2 reports no login, so a repeated
		// success after login does nothing.
		if (result == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE) {
			if (!RoomEventHandler2.loggedIn) {
				AppLog.log(TAG, "连接成功，发送登录包");
				// joinRequested stays true until onLogonSuccess clears it.
				activity.joinRequested = true;
				RoomManager.getInstance().joinRoom(activity.roomId);
			}
		} else {
			// Any result other than TL_NET_OK shows the server error toast, resets the room id to
			// 0 and the contact model to null, and shuts the binder down.
			AppLog.log(TAG, "连接失败");
			ToastUtils.showToast(
					activity.context,
					ResourcesUtil.getString2(WeldabexApp.getInstance()
							.getApplicationContext(),
							R.string.server_resonse_err));
			RoomManager.getInstance().setRoomId(0);
			RoomManager.getInstance().setContactModel(null);
			TLChatServerBinder.ShutDown();
		}
	}

	@Override
	public void onDisconnected() {
		// The disconnect is not handled here; it is posted as message 21 with obj 1, so the
		// activity handler processes it on its own thread.
		Message msg = new Message();
		msg.what = 21;
		msg.obj = 1;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onLogonSuccess(RoomInfo loginuser, int result, int subcmd) {
		AppLog.log(TAG, "login 返回,result:" + result + ",cmd:" + subcmd
				+ ",loginuser:" + (loginuser == null ? "null" : loginuser));
		// Cleared before the result check, so a failed logon also ends the pending join.
		activity.joinRequested = false;
		// Success needs both a non-null user and result 0. The room data is taken from
		// RoomManager.roomDetail, not from loginuser.
		if (loginuser != null && result == 0) {
			activity.roomData = RoomManager.getInstance().roomDetail;
			activity.applyRoomData(subcmd, activity.roomData);
			RoomManager.getInstance().connectChatServer(activity.context);
			activity.initGiftView();
		} else {
			RoomManager.getInstance().setRoomId(0);
			// Result 4 only shows the server error toast. Every other failure opens a dialog wired
			// to IgnoreClickListener, whose click does nothing, and to ExitRoomClickListener,
			// which leaves the room.
			if (result == 4) {
				ToastUtils
						.showToast(
								activity.context,
								ResourcesUtil.getString2(
										WeldabexApp.getInstance()
												.getApplicationContext(),
										R.string.server_resonse_err));
			} else {
				activity.currentDialog = CustomDialogManager.createDialog(
						activity.context,
						"温馨提示",
						"连接失败",
						null,
						"确定",
						false,
						new IgnoreClickListener(this),
						new ExitRoomClickListener(this));
				// Shown only if the dialog is not already on screen.
				if (!activity.currentDialog.isShowing()) {
					activity.currentDialog.show();
				}
			}
		}
	}

	@Override
	public void onConfJoin(MicIndexInfo location, int subcmd) {
		if (location != null) {
			// Mic indexes are 1-based. For example, index 2 writes list element 1, so the index
			// must lie between 1 and the list size.
			int position = location.getMicIndex();
			if (activity.roomData != null
					&& activity.roomData.getMicList() != null) {
				List<MicUser> miclist = activity.roomData.getMicList();
				// The uin arrives as a string and is parsed with Long.valueOf, so it must be
				// numeric.
				miclist.get(position - 1).setMicUin(
						Long.valueOf(location.getUin()).longValue());
			}
			// Runs even when roomData or its mic list is missing, so giftFragment must already
			// exist.
			activity.giftFragment.refreshMicUsers();
			// Only the branch that matches the index runs. A uin with no room member record
			// returns without touching that slot's views.
			if (location.getMicIndex() == 1) {
				RoomMemberInfo roomuser = RoomManager.getInstance()
						.findRoomUser(location.getUin());
				if (roomuser == null) {
					return;
				}
				activity.userNickText.setText(roomuser.getUserNick());
				activity.userIdText.setText(roomuser.getUin());
				ImageLoader.getInstance().displayImage(
						ApiRequests.avatarUrlByType(activity.publicId,
								roomuser.getUin(), roomuser.getCustomFace()),
						activity.singerAvatar, activity.portraitOptions);
				// When the slot holder is the local user, the mic button shows as enabled and a
				// short toast appears. Slot 1 also sets micState to 3, while slots 2 and 3 vibrate
				// for 500 and 1000 ms.
				if (roomuser.getUin().equals(activity.selfContact.getUin())) {
					RoomActivity.isSelfOnMic = true;
					ToastUtils.showToast(activity.context, "上麦成功",
							ToastUtils.DURATION_SHORT);
					activity.micStateButton
							.setBackgroundResource(R.drawable.site_room_mic_enable);
					activity.micState = 3;
				}
			}
			if (location.getMicIndex() == 2) {
				RoomMemberInfo roomuser = RoomManager.getInstance()
						.findRoomUser(location.getUin());
				if (roomuser == null) {
					return;
				}
				// The nick and the parenthesised uin are passed to joinWithEllipsis with 18 as its
				// limit argument.
				activity.mic2NameText.setText(StringUtils.joinWithEllipsis(18,
						roomuser.getUserNick(), "("
								+ roomuser.getUin().concat(")")));
				ImageLoader.getInstance().displayImage(
						ApiRequests.avatarUrlByType(activity.publicId,
								roomuser.getUin(), roomuser.getCustomFace()),
						activity.mic2Avatar, activity.portraitOptions);
				if (roomuser.getUin().equals(activity.selfContact.getUin())) {
					RoomActivity.isSelfOnMic = true;
					ToastUtils.showToast(activity.context, "上麦成功",
							ToastUtils.DURATION_SHORT);
					VibratorUtils.vibrate(activity, 500L);
					activity.micStateButton
							.setBackgroundResource(R.drawable.site_room_mic_enable);
				}
			}
			if (location.getMicIndex() == 3) {
				RoomMemberInfo roomuser = RoomManager.getInstance()
						.findRoomUser(location.getUin());
				if (roomuser == null) {
					return;
				}
				activity.mic3NameText.setText(StringUtils.joinWithEllipsis(18,
						roomuser.getUserNick(), "("
								+ roomuser.getUin().concat(")")));
				ImageLoader.getInstance().displayImage(
						ApiRequests.avatarUrlByType(activity.publicId,
								roomuser.getUin(), roomuser.getCustomFace()),
						activity.mic3Avatar, activity.portraitOptions);
				if (roomuser.getUin().equals(activity.selfContact.getUin())) {
					ToastUtils.showToast(activity.context, "上麦成功",
							ToastUtils.DURATION_SHORT);
					VibratorUtils.vibrate(activity, 1000L);
					activity.micStateButton
							.setBackgroundResource(R.drawable.site_room_mic_enable);
				}
			}
		}
	}

	@Override
	public void onVisitors(List<RoomMemberInfo> users, int subcmd) {
		if (users != null) {
			// A mic list request goes out only while micListWanted is true. onCfWaitList clears
			// the flag when the list arrives.
			if (activity.micListWanted) {
				RoomManager.getInstance().requestMicList();
				activity.micListWanted = true;
			}
			// pendingTarget is filled with the local user's member record only while it is still
			// null.
			if (activity.pendingTarget == null) {
				activity.pendingTarget = RoomManager.getInstance().findRoomUser(
						activity.selfUin);
			}
			if (activity.memberFragment != null) {
				activity.memberFragment.setMembers(WeldabexApp.getInstance().getRoomMembers());
			}
			// Without roomData or its mic list, the member list is still refreshed but the mic
			// views are left as they are.
			if (activity.roomData == null
					|| activity.roomData.getMicList() == null) {
				return;
			}
			// List positions 0, 1 and 2 map to the singer, mic 2 and mic 3 views. Empty slots (uin
			// 0) and positions past 2 only reach refreshMicUsers, which runs once per slot.
			for (int i = 0; i < activity.roomData.getMicList().size(); i++) {
				MicUser micuser = activity.roomData.getMicList().get(i);
				if ((micuser.getMicUin() != 0L) && (i == 0)) {
					RoomMemberInfo roomuser = RoomManager.getInstance()
							.findRoomUser(Long.toString(micuser.getMicUin()));
					// A slot whose uin has no member record clears that slot's text and returns,
					// which skips the remaining slots and their refresh. For slot 0 it also hides
					// the singer layout (8 is View.GONE, 0 is View.VISIBLE).
					if (roomuser == null) {
						activity.userNickText.setText("");
						activity.userIdText.setText("");
						activity.singerLayout.setVisibility(8);
						return;
					}
					activity.singerLayout.setVisibility(0);
					activity.userNickText.setText(roomuser.getUserNick());
					activity.userIdText.setText(roomuser.getUin());
					ImageLoader.getInstance().displayImage(
							ApiRequests.avatarUrlByType(activity.publicId,
									roomuser.getUin(), roomuser.getCustomFace()),
							activity.singerAvatar, activity.portraitOptions);
					if (roomuser.getUin().equals(activity.selfUin)) {
						activity.micStateButton
								.setBackgroundResource(R.drawable.site_room_mic_enable);
					}
				}
				if ((micuser.getMicUin() != 0L) && (i == 1)) {
					RoomMemberInfo roomuser = RoomManager.getInstance()
							.findRoomUser(Long.toString(micuser.getMicUin()));
					if (roomuser == null) {
						activity.mic2NameText.setText("");
						return;
					}
					activity.mic2NameText.setText(StringUtils.joinWithEllipsis(18,
							roomuser.getUserNick(),
							"(" + roomuser.getUin() + ")"));
					ImageLoader.getInstance().displayImage(
							ApiRequests.avatarUrlByType(activity.publicId,
									roomuser.getUin(), roomuser.getCustomFace()),
							activity.mic2Avatar, activity.portraitOptions);
					if (roomuser.getUin().equals(activity.selfUin)) {
						activity.micStateButton
								.setBackgroundResource(R.drawable.site_room_mic_enable);
					}
				}
				if ((micuser.getMicUin() != 0L) && (i == 2)) {
					RoomMemberInfo roomuser = RoomManager.getInstance()
							.findRoomUser(Long.toString(micuser.getMicUin()));
					if (roomuser == null) {
						activity.mic3NameText.setText("");
						return;
					}
					activity.mic3NameText.setText(StringUtils.joinWithEllipsis(18,
							roomuser.getUserNick(),
							"(" + roomuser.getUin() + ")"));
					ImageLoader.getInstance()
							.displayImage(ApiRequests.avatarUrlByType(
									activity.publicId, roomuser.getUin(),
									roomuser.getCustomFace()),
									activity.mic3Avatar, activity.portraitOptions);
					if (roomuser.getUin().equals(activity.selfUin)) {
						activity.micStateButton
								.setBackgroundResource(R.drawable.site_room_mic_enable);
					}
				}
				activity.giftFragment.refreshMicUsers();
			}

		}
	}

	@Override
	public void onCfWaitRemoved(MicActionMessage micInfo, int subcmd) {
	}

	@Override
	public void onText(ChatMessage text) {
	}

	@Override
	public void onCfWaitList(OnMicListInfo micInfoList, int subcmd) {
		// Cleared on arrival so later onVisitors calls do not request the list again.
		activity.micListWanted = false;
		if (micInfoList != null && micInfoList.getOnMicList() != null) {
			List<MicUser> micuserList = micInfoList.getOnMicList();
			// Wait list positions 0, 1 and 2 map to the singer, mic 2 and mic 3 views. Entries
			// with no member record are skipped and leave the views unchanged.
			for (int i = 0; i < micuserList.size(); i++) {
				String singUin = Long.toString(micuserList.get(i).getMicUin());
				RoomMemberInfo guest = RoomManager.getInstance().findRoomUser(
						singUin);
				if (guest != null) {
					if (i == 0) {
						activity.userNickText.setText(guest.getNote());
						activity.userIdText.setText(guest.getSrcUin());
						ImageLoader.getInstance().displayImage(
								ApiRequests.avatarUrlByType(activity.publicId,
										guest.getUin(), guest.getCustomFace()),
										activity.singerAvatar);
						activity.singerLayout.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						activity.mic2NameText
						.setText(guest.getNote().concat(singUin));
					}
					if (i == 2) {
						activity.mic3NameText.setText(guest.getNote().concat(
								guest.getSrcUin()));
					}
				}
			}
		}
	}

	@Override
	public void onKickedOut(KickRecord reason, int subcmd) {
		// A kick flag of 0 only refreshes the member list when someone else was kicked. A flag of
		// 1 for the local user logs out, shuts the binder down, clears the contact model and
		// finishes the top activity. Whatever the flag, the local user gets a confirmation toast
		// when they were the kicker.
		if (reason != null) {
			if (reason.getKickFlag() == 0L) {
				if (!reason.getUin().equals(activity.selfUin)) {
					if (activity.memberFragment != null) {
						activity.memberFragment.setMembers(WeldabexApp.getInstance()
								.getRoomMembers());
					}
				}
			} else if (reason.getKickFlag() == 1L) {
				if (reason.getUin().equals(activity.selfUin)) {
					RoomManager.getInstance().sendLogoutRoom();
					TLChatServerBinder.ShutDown();
					RoomManager.getInstance().setContactModel(null);
					ViewManager.getInstance().finishTopActivity();
				} else {
					if (activity.memberFragment != null) {
						activity.memberFragment.setMembers(WeldabexApp.getInstance()
								.getRoomMembers());
					}
				}
			}
			if (reason.getSrcUin().equals(activity.selfUin)) {
				ToastUtils.showToast(activity.context, "踢出房间成功");
			}
		}
	}

	/**
	 * roomuser must be non-null. The member whose uin equals the event's destination uin gets its
	 * forbid time, stamp and source uin copied, and only the first match is updated.
	 */
	@Override
	public void onForbidChat(RoomMemberInfo roomuser, int subcmd) {
		for (int i = 0; i < WeldabexApp.getInstance().getRoomMembers().size(); i++) {
			RoomMemberInfo guest = WeldabexApp.getInstance().getRoomMembers().get(i);
			if (guest.getUin().equals(roomuser.getDstUin())) {
				guest.setForbidTime(roomuser
						.getForbidTime());
				guest.setStampId(roomuser.getStampId());
				guest.setSrcUin(roomuser.getSrcUin());
				break;
			}
		}
		if (activity.memberFragment != null) {
			activity.memberFragment.setMembers(WeldabexApp.getInstance().getRoomMembers());
		}
		// A forbid time of 0 selects the lift toast; any other value selects the forbid toast.
		if (roomuser.getSrcUin().equals(activity.selfUin)) {
			if (roomuser.getForbidTime() == 0L) {
				ToastUtils.showToast(activity.context, "解除禁言成功");
			} else {
				ToastUtils.showToast(activity.context, "禁言成功");
			}
		}
	}

	@Override
	public void onConfExitEvent(MicIndexInfo location, int subcmd) {
		// The vacated slot at index minus 1 is replaced by an empty MicUser before applyMicEvent
		// redraws it, so the mic list must be non-null here.
		if (location != null && activity.roomData != null) {
			int position = location.getMicIndex();
			activity.roomData.getMicList().set(position - 1, new MicUser());
			activity.applyMicEvent(location);
		}
	}

	@Override
	public void onUserOnline(RoomMemberInfo roomuser, int subcmd) {
		if (roomuser != null) {
			// Online events post message 3 with no object.
			Message msg = new Message();
			msg.what = 3;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onUserOffline(UserEvent event, int subcmd) {
		// The first slot whose uin, written as a decimal string, equals the event's extra is
		// emptied; for example, extra "1024" matches a MicUser with uin 1024. Message 3 is then
		// posted with the event as its object.
		if ((event != null) && (activity.roomData != null)) {
			List<MicUser> micList = activity.roomData.getMicList();
			if (micList != null) {
				for (int i = 0; i < micList.size(); i++) {
					if (String.valueOf(((MicUser) micList.get(i)).getMicUin())
							.equals(event.getExtra())) {
						micList.set(i, new MicUser());
						break;
					}
				}
			}
			Message msg = new Message();
			msg.what = 3;
			msg.obj = event;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onBroadcast(ChatMessage broadcast, int subcmd) {
	}

	@Override
	public void onCfWaitAdded(GiftRecord micInfo, int subcmd) {
	}

	@Override
	public void onConfKickout(MicActionMessage micInfo, int subcmd) {
		if (micInfo != null) {
			int position = micInfo.getMicIndex();
			// roomData must be non-null here. The MicActionMessage is copied into a MicIndexInfo
			// so that the same applyMicEvent path used by onConfExitEvent redraws the slot.
			activity.roomData.getMicList().set(position - 1, new MicUser());
			MicIndexInfo loc = new MicIndexInfo();
			loc.setUin(micInfo.getUin());
			loc.setMicIndex(micInfo.getMicIndex());
			activity.applyMicEvent(loc);
		}
	}

	@Override
	public void onPrize(PrizeResult msg, int subcmd) {
	}

	@Override
	public void onKeepAlive(com.weldabex.module.model.RoomInfo roomModel) {
		// Last update time becomes price and rank becomes discount. Both are mirrored into
		// RoomManager as price and discount.
		if (roomModel != null) {
			activity.price = roomModel.getLastUpdateTime();
			activity.discount = roomModel.getRank();
			// lastJoinTime drives the member adapter's update check, and lastActiveTime is passed
			// as a string to the gift fragment's update check. A zero lastActiveTime is also
			// logged.
			activity.roomMemberAdapter.checkUpdate(roomModel.getLastJoinTime());
			if (roomModel.getLastActiveTime() == 0) {
				AppLog.log("serverkeepalive     ",
						"roomModel.getGiftVer()  为" + 0);
			}
			RoomManager.getInstance().price = activity.price;
			RoomManager.getInstance().discount = activity.discount;
			if (activity.giftFragment != null) {
				activity.giftFragment.checkGiftUpdate(String.valueOf(roomModel
						.getLastActiveTime()));
			}
		}
	}

	@Override
	public void onShake(UserEvent shakeInfo, int subcmd) {
	}

	@Override
	public void onGiftUsed(GiftDetail gift, int subcmd) {
		// Gifts whose sender is the local user are skipped; all others are queued for the gift
		// fragment. The balance is taken from the gift only when the current user name matches the
		// sender or the receiver.
		if (gift != null && !gift.getSrcUin().equals(activity.selfUin)) {
			RoomManager.getInstance().enqueueGift(activity.giftFragment, gift);
			if (gift.getDstUin().equals(RoomManager.getInstance().getCurrentUserName())
					|| gift.getSrcUin().equals(RoomManager.getInstance().getCurrentUserName())) {
				RoomManager.getInstance().roomDetail.setMoney(String.valueOf(gift.getMoney()));
				activity.giftFragment.setBalance("" + gift.getMoney());
			}
		}
	}

	@Override
	public void onGreatGift(GiftDetail gift, int subcmd) {
		if (gift != null) {
			// Builds one HTML line: the sender's nick and uin, the word for giving, the receiver's
			// nick and uin, the amount and gift name, and then an img tag. The img source is
			// EMO_API_URL for publicId followed by the gift URL, and Html.fromHtml resolves it
			// through EmoticonImageGetter.
			StringBuilder builder = new StringBuilder();
			builder.append("<font color=#E69eff>").append(htmlText(gift.getSrcNick()))
			.append("(").append(htmlText(gift.getSrcUin())).append(")")
			.append("</font>").append("<font color=#ffffff>")
			.append(" 送给   ").append("</font>")
			.append("<font color=#E69eff>").append(htmlText(gift.getDstNick()))
			.append("(").append(htmlText(gift.getDstUin())).append(")")
			.append("</font>").append("<font color=#ffffff>")
			.append(htmlText(gift.getAmount())).append("个").append(htmlText(gift.getGiftName()))
			.append("</font>").append("<img src='")
			.append(htmlText(ServerUrlUtils.getInstance()
					.getUrl(ServerUrlUtils.UrlType.EMO_API_URL, activity.publicId)))
			.append(htmlText(gift.getGiftUrl())).append("'/>");
			EmoticonImageGetter imageGetter = new EmoticonImageGetter(this);
			Spanned span = Html.fromHtml(builder.toString(),
					imageGetter, null);
			activity.wardText.setText(span);
			activity.wardText.setVisibility(View.VISIBLE);
			// The text slides from screenWidth to minus (screenWidth plus its measured width) over
			// 10000 ms. For example, width 1080 and text width 600 move from 1080 to -1680, so the
			// text ends fully off the left edge. GiftAnimationListener then hides it.
			PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat(
					View.TRANSLATION_X, MainActivity.screenWidth, -MainActivity.screenWidth
					- activity.wardText.getMeasuredWidth());
			activity.slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
					activity.wardText, pvhLeft);
			activity.slideAnimator.setDuration(10000);
			activity.slideAnimator
			.addListener(new GiftAnimationListener(this));
			activity.slideAnimator.start();
		}
	}

	/**
	 * String.valueOf turns null into the text null, and htmlEncode escapes markup characters so
	 * nicks and names are shown as text rather than parsed as tags.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public void onGlobalMsg(ChatMessage msg, int subcmd) {
	}

	@Override
	public void onMicTimeChanged(UserEvent extend, int subcmd) {
	}

	@Override
	public void onNotify(RoomMemberInfo userInfo) {
		if (userInfo != null) {
			// getMessage must be non-null, and a message containing the permission word shows a
			// short toast. The balance goes to roomDetail when it exists, always to giftFragment,
			// and to TLPublicUserInfoActivity if it is open.
			if (userInfo.getMessage().contains("权限")) {
				ToastUtils.showToast(activity.context, "没有权限",
						ToastUtils.DURATION_SHORT);
			}
			if (RoomManager.getInstance().roomDetail != null) {
				RoomManager.getInstance().roomDetail.setMoney(userInfo.getMoney());
			}
			activity.giftFragment.setBalance(userInfo.getMoney());
			Activity infoActivity = ViewManager.getInstance().findActivityByName(
					"com.weldabex.module.activities.TLPublicUserInfoActivity");
			if (infoActivity != null) {
				((TLPublicUserInfoActivity) infoActivity).setMoneyText(userInfo.getMoney());
			}
		}
	}

	@Override
	public void onUserLeft(RoomMemberInfo extra) {
		if (extra != null) {
			// blockTime is counted in seconds and shown as whole minutes, with a floor of 1: 150
			// gives 2 and 45 gives 1. Zero or negative values do nothing.
			int time = extra.getBlockTime();
			if (time > 0) {
				int minutes = time / 60;
				String msg = "你被踢出该房间，还剩"
						+ (minutes >= 1 ? minutes : 1) + "分钟解封";
				RoomManager.getInstance().setRoomId(0);
				CustomDialogManager.showTipsDialog(activity.context, msg);
			}
		}
	}

	@Override
	public void onForceOffline(RoomMemberInfo register) {
		if (register != null) {
			// When RoomManager is not ready, a non-zero device type reconnects at once and
			// returns. Device type 0 opens a dialog offering to leave through
			// LeaveRoomClickListener or to reconnect through ReconnectClickListener.
			if (!RoomManager.getInstance().ready) {
				if (register.getDevType() != 0) {
					TLChatServerBinder.StartUpWrapper(
							SocketEventHelper.getInstance().getServerIp(),
							activity.roomType);
					return;
				}
				String content = "你已在电脑上登陆房间(" + register.getRoomId()
				+ "),你将退出该房间";
				activity.currentDialog = CustomDialogManager.createDialog(activity.context, "温馨提示",
						content, "退出", "重新登录", false,
						new LeaveRoomClickListener(this),
						new ReconnectClickListener(this));
				if (!activity.currentDialog.isShowing()) {
					activity.currentDialog.show();
				}
			}
			// Logout and shutdown run whenever a login is reported, including right after the
			// dialog is shown. Only the immediate reconnect path returns before reaching this.
			if (RoomEventHandler2.loggedIn) {
				RoomManager.getInstance().sendLogoutRoom();
				TLChatServerBinder.ShutDown();
			}
		}
	}

	@Override
	public void onCmdResult(int result, int subcmd) {
		// The command result is only logged.
		AppLog.log("SubCmd", "result------>  " + result
				+ "     subcmd------->   " + subcmd);
	}
}
