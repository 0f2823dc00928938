/*
 * Shows one dialog chosen by the integer "type" extra of the starting intent. A request made while
 * the activity is paused is queued in pendingTypes; since isPaused starts true, the request from
 * onCreate is always queued and first shown in onResume. Each type builds its dialog from intent
 * extras and shared state, and some act first: a forced logout tears down the room session, and an
 * unbind deletes the child account and broadcasts the result. Every dialog built is kept in
 * dialogs so onPause can dismiss them all.
 */
package com.weldabex.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.natives.TLIMParams;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据type弹出各类对话框的Activity
 */
public class ShowDialogActivity extends Activity {
	protected static final String TAG = "ShowDialogActivity";

	/** 强制下线 */
	public final static int TYPE_FORCE_OFFLINE = 1;
	/**
	 * Shows the same relogin dialog that a login error from another device shows.
	 */
	public final static int TYPE_NOTICE = 2;
	/** 跳转到用户资料界面的提示 */
	public final static int TYPE_JUMP_USER_INFO = 3;
	/** 更改版本的提示 */
	public final static int TYPE_UPDATE = 4;

	/** 无SD卡提示 */
	public final static int TYPE_NO_SD_CARD = 5;

	/** 登录失败提示 */
	public final static int TYPE_LOGIN_ERROR = 6;

	/** 推送重试 */
	public final static int TYPE_PUSH = 7;

	/** 推送重试 */
	public final static int TYPE_PUSH_RETRY = 8;

	/** 推送重试（推播） */
	public final static int TYPE_PUSH_TUIBO = 9;

	/** 房间内被踢 */
	public final static int TYPE_KICKED_FROM_ROOM = 10;

	/** 包厢倒计时提示 */
	public final static int TYPE_ROOM_TIME = 11;

	/** 接收到解绑通知 */
	public final static int TYPE_UNBIND = 12;

	/** 重登陆 */
	public final static int TYPE_RELOGIN = 13;

	// 显示模式
	public static final int SHOW_MODE_1 = 1;
	public static final int SHOW_MODE_2 = 2;
	public static final int SHOW_MODE_3 = 3;
    
	static DialogListener dialogListener;

	static ValueCallback intCallback;

	Context self = null;
	int type = 0;
	private String content;

	/**
	 * Static, so it also covers other instances; reset in onPause.
	 */
	public static boolean roomTimeShown = false;
	
	private List<Dialog> dialogs = null;
	/**
	 * Created on first use; entries are shown in order by onResume and only emptied by onDestroy.
	 */
	private List<Integer> pendingTypes = null;	// pause时pending的弹窗请求
	private boolean isPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// A missing type defaults to 0, which matches no case, so no dialog is built.
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("content");

		showDialogByType(type);
	}

	private void showDialogByType(int type) {
		Dialog dialog = null;
		if (isPaused) {
			if (pendingTypes == null) {
				pendingTypes = new ArrayList<>();
			}
			pendingTypes.add(type);
		} else {
			switch (type) {
			case TYPE_FORCE_OFFLINE: {
				String jsonStr = getIntent().getStringExtra("jsonStr");
				JSONObject json;
				// Defaults kept when parsing fails: an empty reason, forceType -1 and an empty
				// location; location is also optional in valid JSON.
				String reason = "";
				int forceType = -1;
				String location = "";

				// 解析json格式的返回值
				AppLog.log("@@", jsonStr);
				try {
					json = new JSONObject(jsonStr);
					forceType = json.getInt("forceType");
					reason = json.getString("reason");
					if (json.has("location")) {
						location = json.getString("location");
					}
				} catch (JSONException e) {
					AppLog.log(TAG, "强制下线解析JSON失败: " + jsonStr);
					e.printStackTrace();
				}

				AppLog.log(TAG, "强制下线：reason：" + reason
						+ "，forceType：" + forceType
						+ "，forceMsg：" + "，location：" + location);

				// Session teardown runs before the dialog: when logged in, the room user is
				// cleared, a room logout is sent and the native chat binder is shut down.
				RoomManager.getInstance().ready = true;
				if (RoomEventHandler2.loggedIn) {
					RoomManager.getInstance().copyRoomUser((RoomMemberInfo) null);
					RoomManager.getInstance().sendLogoutRoom();
					TLChatServerBinder.ShutDown();
				}

				dialog = CustomDialogManager.showLogoutDialog(self, reason, forceType);
				break;
			}
			case TYPE_NOTICE:
				dialog = CustomDialogManager.showReLoginDialog(self);
				break;

			case TYPE_JUMP_USER_INFO: {
				// The stored value is split on commas; the first field is passed on as the
				// contact, and the second is parsed as a number.
				String[] params = CommonPreferences.getInstance()
						.getString(ServerKeyUtil.prependHostKey("OpenUserInfoUI"), "")
						.split("\\,");
				String s = "跳转失败";
				if (QrcodeLogic.handleScanContact(this, params[0], NumberUtil.parseInt(params[1]), "User", 5)) {
					s = "跳转成功";
				}
				AppLog.log(TAG, s);

				// 延迟finish
				new Handler().postDelayed(new FinishActivityTask(this), 1000);
				// No dialog is built here, so nothing is added to dialogs.
				break;
			}
			case TYPE_UPDATE: {
				boolean isredown = getIntent().getExtras().getBoolean("isredown");
				
				// isredown selects a re-download prompt with re-download and cancel buttons;
				// otherwise the update dialog is built from the action type, URL or path, and
				// version extras.
				if(isredown){
					String message = ResourcesUtil.getString2(self, R.string.update_file_error);
					String cancel = ResourcesUtil.getString2(self, R.string.cancle);
					String redown = ResourcesUtil.getString2(self, R.string.update_redownload);
					dialog = CustomDialogManager.showTwoButtonDialog(self, null, message,redown,cancel, redownloadListener,cancelListener);
					break;
				}
				else{
					int alertType = getIntent().getExtras().getInt("actionType");
					String url = getIntent().getExtras().getString("url_or_path");
					String curVersion = getIntent().getExtras().getString("curVersion");
					String version = getIntent().getExtras().getString("version");
					String content = getIntent().getExtras().getString("content");
	
					dialog = CustomDialogManager.showUpdateDialog(self, alertType, content, url, curVersion, version);
					break;
				}
			}
			case TYPE_NO_SD_CARD:
				dialog = CustomDialogManager.showNoSdCardDialog(self);
				break;

			case TYPE_LOGIN_ERROR: {
				// -100 marks that no code has been read yet: the first call parses the "erroCode"
				// string extra, and later replays reuse the stored value.
				if (errorCode == -100) {
					// 为了防止errorCode被覆盖
					errorCode = Integer.parseInt(getIntent().getStringExtra("erroCode"));
				}
				boolean needquit = true;
				String alertMsg = "";
				switch (TLIMParams.LoginResult.Enumeration(errorCode)) {
				case LOGIN_INVALID_UIN:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_noAccount);
					AppLog.log(TAG, alertMsg);
					break;
				case LOGIN_WRONG_PASSWD:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_pwdError);
					AppLog.log(TAG, alertMsg);
					break;
				case LOGIN_LOCKED:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_accountBlocking);
					AppLog.log(TAG, alertMsg);
					break;
				case LOGIN_FAILED:
				case LOGIN_EXCEPTION:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_loginFaild);
					AppLog.log(TAG, alertMsg);
					break;
				case LOGIN_LOW_VER:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_lowVer);
					AppLog.log(TAG, alertMsg);
					break;
				// The only case that does not quit: alertMsg is null and the relogin dialog is
				// shown instead.
				case LOGIN_OTHER_DEVICE_LOGIN:
					needquit = false;
					alertMsg = null;
					break;
				case LOGIN_USER_LAST_SCAN:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_LoginOnOtherDevice);
					AppLog.log(TAG, alertMsg);
					break;
				case LOGIN_USER_LAST_ACCREDIT:
					needquit = true;
					alertMsg = ResourcesUtil.getString2(self, R.string.error_tips_LoginOnOtherDevice);
					AppLog.log(TAG, alertMsg);
					break;
				// Unknown codes still quit, with the empty alertMsg set above.
				default:
					needquit = true;
					break;
				}

				// needquit chooses between a confirm dialog whose button goes to
				// LoginErrorClickListener and the relogin dialog.
				if (needquit) {
					String title = self.getResources().getString(R.string.alert_title_tips);
					String btnOk = self.getResources().getString(R.string.confirm);
					dialog = CustomDialogManager.createDialog(self, title, alertMsg, btnOk, null, false,
							new LoginErrorClickListener(this), null);
					dialog.show();
				} else {
					dialog = CustomDialogManager.showReLoginDialog(self);
				}
				break;
			}
			case TYPE_PUSH:
			case TYPE_PUSH_RETRY:
			case TYPE_PUSH_TUIBO: {
				// TYPE_PUSH_TUIBO picks its own retry label and the other two share one; both
				// buttons use pushRetryListener, and the body is the content extra.
				String pushgainmsg = TYPE_PUSH_TUIBO == type ? ResourcesUtil.getString2(self,
						R.string.push_tuibo_again) : ResourcesUtil.getString2(self, R.string.push_again);
				String pushgaincancel = ResourcesUtil.getString2(self, R.string.cancel);
				dialog = CustomDialogManager.showTwoButtonDialog(self, "", content, pushgaincancel,
						pushgainmsg, pushRetryListener, pushRetryListener);
				break;
			}
			case TYPE_KICKED_FROM_ROOM:
				dialog = CustomDialogManager.showConfirmDialog(this, "", "确定", "你被其他高等级用户踢出了房间", kickedListener);
				break;
			// roomTimeShown keeps it from stacking while the screen stays resumed.
			case TYPE_ROOM_TIME:
				if (!roomTimeShown) {
					roomTimeShown = true;
					dialog = CustomDialogManager.showUnlockTipsDialog(this, getIntent().getExtras().getLong("time"), true);
				}
				break;
			case TYPE_UNBIND: {
				String unbindJsonStr = getIntent().getStringExtra("jsonStr");
				try {
					JSONObject json = new JSONObject(unbindJsonStr);
					String srcUin = json.getString("srcUin");
					long srcPid = json.getLong("srcPid");

					// srcPid is narrowed to int for the child-account lookup; the broadcast below
					// carries it as a string.
					Announcement childAccount = ChildAccountDaoHelper.getInstance().getChildAccount((int)srcPid, srcUin);
					if (childAccount != null) {
						ChildAccountDaoHelper.getInstance().deleteChildAccount(childAccount);
					}

					Intent unbindResultIntent = new Intent();
					unbindResultIntent.setAction("com.weldabex.module.onunbindingresult");
					unbindResultIntent.putExtra("pid", String.valueOf(srcPid));
					unbindResultIntent.putExtra("uin", srcUin);
					self.sendBroadcast(unbindResultIntent);

					// 如果是房间内的，关闭浮窗
					if (srcPid == RoomManager.getInstance().getCurrentUid()) {
						// The float window is toggled only when the unbound account is the current
						// room user, matched by both id and uin.
						if (RoomManager.getInstance().floatShown
								&& RoomManager.getInstance().getCurrentUser().getUin().equals(srcUin)) {
							RoomManager.getInstance().toggleFloatWindow();
						}
					}

                    String msg = ResourcesUtil.getString2(this, R.string.unbindTips);
                    // The first format argument is an empty string and the second is the unbound
                    // uin.
                    msg = String.format(msg, "", srcUin);
                    dialog = CustomDialogManager.showConfirmDialog(this, ResourcesUtil.getString2(this, R.string.alert_title_tips),
                            ResourcesUtil.getString2(this, R.string.sure), msg, new DismissClickListener(this));
				} catch (JSONException e) {
					// A JSON error can only come from the first three calls, so on failure nothing
					// is deleted or broadcast and no dialog is shown.
					AppLog.log(TAG, "解析解绑通知JSON失败");
					e.printStackTrace();
				}
				break;
			}
			case TYPE_RELOGIN: {
				String cancel = ResourcesUtil.getString2(self, R.string.Exit);
				String message = ResourcesUtil.getString2(self, R.string.ReLogin);
				String title = ResourcesUtil.getString2(self, R.string.alert_title_tips);
				// Reuses the update prompt's listeners: the exit button gets cancelListener and
				// the relogin button gets redownloadListener.
				dialog = CustomDialogManager.showTwoButtonDialog(self, title, content, cancel,
						message, cancelListener, redownloadListener);
			}
			default:
				break;
			}

			// A null dialog (type 0, a repeated room-time request, a failed unbind parse or the
			// delayed-finish case) is not recorded.
			if (dialog != null) {
				if (dialogs == null) {
					dialogs = new ArrayList<>();
				}
				dialogs.add(dialog);
			}
		}
	}

	public static void setIntCallback(ValueCallback callback) {
		intCallback = callback;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the replay so showDialogByType builds the dialogs instead of queueing
		// them again.
		isPaused = false;
		if (pendingTypes != null) {
			// The list is not cleared here, so each later resume shows the queued types again
			// after onPause dismissed them.
			for (Integer type : pendingTypes) {
				showDialogByType(type);
			}
		}
	}

	@Override
	protected void onPause() {
		isPaused = true;
		// Resetting here lets a replayed room-time request show its dialog again on the next
		// resume.
		roomTimeShown = false;
		// Dismisses every dialog built since the last resume and drops the list, which the next
		// replay rebuilds.
		if (dialogs != null) {
			for (Dialog dialog : dialogs) {
				dialog.dismiss();
			}
			dialogs.clear();
			dialogs = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (pendingTypes != null) {
			pendingTypes.clear();
			pendingTypes = null;
		}
		super.onDestroy();
	}

	private int errorCode = -100;

	/**
	 * These listener fields are built when the instance is created, each holding this activity, so
	 * they are already set when onCreate runs.
	 */
	DialogInterface.OnClickListener kickedListener = new LogoutClickListener(this);

	DialogInterface.OnClickListener pushRetryListener = new ChoiceClickListener(this);

	private DialogInterface.OnClickListener redownloadListener = new ConfirmClickListener(this);

	private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both finish the activity and consume the event; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }
	
	public interface DialogListener {
		public void onConfirm();
		public void onCancel();
	}
	public interface ValueCallback {
		public void onSelected(int value);
	}
}
