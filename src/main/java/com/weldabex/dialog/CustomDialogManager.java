/*
 * Builds and shows the app's alert dialogs on top of CustomDialog.Builder. createDialog and
 * createDialogWithView set the title, message, cancelability and buttons. Each show method fetches
 * its strings and picks a click listener from this package to carry out the button action. Most
 * methods call show() before returning the Dialog, but showConfirmDownMicDialog returns it
 * unshown, and showUpdateDialog and showSureDialog can return null. Methods that may be reached
 * while a progress spinner is up call ProgressDialogHelper.dismiss() first, so the spinner does
 * not stay over the new dialog.
 */
package com.weldabex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.CustomDialog;
import com.weldabex.widget.EmoticonItemView;
import com.weldabex.widget.ProgressDialogHelper;

/**
 * 对话框管理类，方便管理对话框
 * 
 */
public class CustomDialogManager {
	protected static final String TAG = CustomDialogManager.class
			.getSimpleName();

	/**
	 * 创建对话框的基本方法
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param positive
	 * @param negative
	 * @param isShowDialog
	 * @param positiveListener
	 * @param negativeListener
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Dialog createDialog(Context mContext, String title,
			CharSequence content, String positive, String negative,
			boolean isShowDialog, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		// Button texts and listeners go straight to the builder; single-button callers pass null
		// for both the negative text and its listener. Every caller in this class passes false for
		// isShowDialog, so none of these dialogs can be cancelled with the back key.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(isShowDialog); // 是否可以点击返回键取消
		builder.setPositiveButton(positive, positiveListener);
		builder.setNegativeButton(negative, negativeListener);
		return builder.create();
	}

	/**
	 * 创建自定义view的对话框的基本方法
	 * 
	 * @param mContext
	 * @param title
	 * @param view
	 * @param content
	 * @param negative
	 * @param positive
	 * @param isShowDialog
	 * @param negativeListener
	 * @param positiveListener
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Dialog createDialogWithView(Context mContext, String title,
			View view, CharSequence content, String negative, String positive,
			boolean isShowDialog, OnClickListener negativeListener,
			OnClickListener positiveListener) {
		// Works like createDialog but also sets a custom content view. The parameter order differs
		// from createDialog: the negative text and listener come before the positive ones, so
		// arguments must be passed in that order.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(isShowDialog); // 是否可以点击返回键取消
		builder.setContentView(view);
		builder.setNegativeButton(negative, negativeListener);
		builder.setPositiveButton(positive, positiveListener);
		return builder.create();
	}

	/**
	 * 显示注销对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showLogoutDialog(Context mContext, String logoutMsg,
			int logoutType) {
		// The dialog offers only a confirm button.
		String title = mContext.getResources().getString(R.string.alert_title_tips);
		String positive = mContext.getResources().getString(R.string.confirm);
		String content = "";
		// A null or empty logoutMsg falls back to the logged-in-on-another-device message.
		if (StringUtils.isNullOrEmpty(logoutMsg)) {
			content = mContext.getResources().getString(
					R.string.error_tips_LoginOnOtherDevice);
		} else {
			content = logoutMsg;
		}
		// Confirming dismisses the dialog, and 100 ms later a progress dialog appears and the
		// logout runs; logoutType decides whether the saved passwords are also cleared.
		Dialog alert = createDialog(mContext, title, content, positive, null,
				false, new LogoutClickListener2(mContext, logoutType), null);
		alert.show();
		return alert;
	}

	/**
	 * 显示消息確定對話框
	 * 
	 * @param mContext
	 * @param title
	 * @param positive
	 * @param content
	 * @return
	 */
	public static void showMessageDialog(Context mContext, String title,
			String positive, String content) {
		// The single button only dismisses the dialog, and the method returns nothing, so the
		// caller cannot dismiss the dialog itself.
		Dialog alert = createDialog(mContext, title, content, positive, null,
				false, new DismissOnlyClickListener(), null);
		alert.show();
	}

	/**
	 * 顯示消息確定對話框
	 * 
	 * @param mContext
	 * @param title
	 * @param positive
	 * @param content
	 * @return
	 */
	public static Dialog showConfirmDialog(Context mContext, String title,
			String positive, String content,
			OnClickListener onConfirmClickListener) {
		// Like showMessageDialog, but the caller supplies the action for the only button and gets
		// the Dialog back; showSureDialog builds on this method.
		Dialog alert = createDialog(mContext, title, content, positive, null,
				false, onConfirmClickListener, null);
		alert.show();
		return alert;
	}

	/**
	 * 显示双按钮对话框
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param positive
	 * @param negative
	 * @param positiveListener
	 * @param negativeListener
	 * @return
	 */
	public static Dialog showTwoButtonDialog(Context mContext, String title,
			String content, String positive, String negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		// Both button texts and both actions come from the caller.
		Dialog dialog = createDialog(mContext, title, content, positive,
				negative, false, positiveListener, negativeListener);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示重新登陆的对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showReLoginDialog(Context mContext) {
		String title = mContext.getResources().getString(R.string.alert_title_tips);
		String positive = mContext.getResources().getString(R.string.ReLogin);
		String negative = mContext.getResources().getString(R.string.Exit);
		String content = mContext.getResources().getString(
				R.string.error_tips_LoginOnOtherDevice);
		// The positive button runs LogoutDialogListener and the negative button runs
		// LogoutClickListener; both are built on mContext.
		Dialog alert = createDialog(mContext, title, content, positive,
				negative, false, new LogoutDialogListener(mContext),
				new LogoutClickListener(mContext));
		alert.show();
		return alert;
	}

	/**
	 * 显示没有SD的对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showNoSdCardDialog(Context mContext) {
		String title = mContext.getResources().getString(R.string.alert_title_tips);
		String positive = mContext.getResources().getString(R.string.confirm);
		String content = mContext.getResources().getString(R.string.sd_isnot_exist);
		Dialog alert = createDialog(mContext, title, content, positive, null,
				false, new LeaveGroupClickListener(mContext), null);
		alert.show();
		return alert;
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param mContext
	 * @param message
	 * @return
	 */
	public static Dialog showAlertDialog(Context mContext, String message) {
		String title = mContext.getResources().getString(R.string.alert_title_tips);
		String positive = mContext.getResources().getString(R.string.confirm);
		Dialog alert = createDialog(mContext, title, message, positive, null,
				false, new ClearSessionClickListener(), null);
		alert.show();
		return alert;
	}

	/**
	 * 显示延迟注销提示对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showSafeTipsDialog(Context mContext) {
		String title = mContext.getResources().getString(R.string.safeTitleTips);
		String positive = mContext.getResources().getString(R.string.confirm);
		String content = mContext.getResources().getString(R.string.editPwdMsgTips);
		Dialog alert = createDialog(mContext, title, content, positive, null,
				false, new LogoutDelayClickListener(mContext), null);
		alert.show();
		return alert;
	}

	/**
	 * 显示账户余额不足的对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showInsufficientFundsDialog(Context desContext) {
		// The host contact is read once, when the dialog is built, and that reference is handed to
		// the recharge listener.
		Contact hostContact = HostUserQueue.getInstance().getHostContact();

		// Clears any progress spinner first so it does not remain above the dialog.
		ProgressDialogHelper.dismiss();

		String title = ResourcesUtil.getString2(desContext, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(desContext, R.string.confirm);
		String content = ResourcesUtil.getString2(desContext, R.string.not_sufficient_funds);
		String negative = ResourcesUtil.getString2(desContext, R.string.cancel);

		Dialog dialog = createDialog(desContext, title, content, positive,
				negative, false, new AddWealthClickListener(desContext,
						hostContact), new DismissClickListener());

		dialog.show();
		return dialog;
	}

	public static Dialog showGiftInsufficientDialog(Context desContext,
			final GiftLogic.GiftSendCallback giftCallback) {
		// Same texts as showInsufficientFundsDialog, but both buttons report onChecked(false) to
		// giftCallback: the confirm button after it opens the recharge screen, the cancel button
		// after it dismisses.
		Contact hostContact = HostUserQueue.getInstance().getHostContact();

		ProgressDialogHelper.dismiss();

		String title = ResourcesUtil.getString2(desContext, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(desContext, R.string.confirm);
		String content = ResourcesUtil.getString2(desContext, R.string.not_sufficient_funds);
		String negative = ResourcesUtil.getString2(desContext, R.string.cancel);

		Dialog dialog = createDialog(desContext, title, content, positive,
				negative, false, new WealthAddClickListener(desContext,
						hostContact, giftCallback), new GiftCancelClickListener(
						giftCallback));
		dialog.show();
		return dialog;
	}

	/**
	 * 显示余额不足的对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showNotEnoughMoneyDialog(Context context) {
		// A single confirm button that only dismisses.
		ProgressDialogHelper.dismiss();

		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(context, R.string.confirm);
		String content = ResourcesUtil.getString2(context, R.string.not_enough_money_at_room);
		Dialog dialog = createDialog(context, title, content, positive, null,
				false, new DismissClickListener2(), null);

		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showTipsDialog(Context mContext, String content) {
		// Uses a hard-coded button text and an empty title; the button dismisses the dialog and
		// then finishes ViewManager's top activity.
		String positive = "确定";
		Dialog alert = createDialog(mContext, "", content, positive, null,
				false, new ReLoginClickListener(), null);
		alert.show();
		return alert;
	}

	/**
	 * 更新
	 * 
	 * @param context
	 */
	public static Dialog showUpdateDialog(Context context, int msgType,
			String versionName, String versionCode, String serviceMsg, String downloadUrl) {
		// The APK file name is the MD5 of downloadUrl. The download and install listeners both
		// receive it, so both refer to the same file.
		String apkName = Md5Utils.md5(downloadUrl);
		// This is the application context; the listeners use it only as the Context when they
		// build the UpdateService Intent.
		Context mContext = WeldabexApp.getInstance().getApplicationContext();
		Dialog dialog = null;
		// The cast has no check, so context must be an Activity or a ClassCastException is thrown.
		Activity activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.update_versiontips_layout, null);
		TextView tvTips = (TextView) view.findViewById(R.id.tvTips);

		// msgType picks the dialog: 1 offers the new version, 2 offers to install a finished
		// download, 3 reports that the app is already current. Any other value shows nothing and
		// returns the null set above.
		switch (msgType) {
		case 1://有最新版本
			String title = ResourcesUtil.getString2(context, R.string.found_new_version);
			String negative = ResourcesUtil.getString2(context,R.string.after_to_ask);
			String positive = ResourcesUtil.getString2(context,R.string.update_now);
			// The version text is set on the inflated tvTips view and is also passed as the
			// builder message.
			tvTips.setText(versionName);
			dialog = createDialogWithView(context, title, view,	versionName, negative, positive, false,
					new UpdateCancelClickListener(context, mContext, activity), new UpdateDownloadClickListener(apkName, context, activity));
			dialog.show();
			break;
		case 2:// 下載成功
			String title3 = ResourcesUtil.getString2(context, R.string.found_new_version);
			String negative3 = ResourcesUtil.getString2(context, R.string.after_to_ask);
			String positive3 = ResourcesUtil.getString2(context, R.string.install_now);
			tvTips.setText(ResourcesUtil.getString2(context, R.string.have_download_newest_version
					)
					+ "\n" + versionName);
			dialog = createDialogWithView(context, title3, view, ResourcesUtil
					.getString2(context, R.string.have_download_newest_version)
					+ "\n" + versionName, negative3, positive3,  false,
					new UpdateLaterClickListener(context, mContext, activity),
					new InstallApkClickListener(apkName, context, mContext, activity));
			dialog.show();
			break;
		case 3:// 已经是最新版本
			String title2 = ResourcesUtil.getString2(context, R.string.is_newest_version);
			String positive2 = ResourcesUtil.getString2(context, R.string.sure);
			tvTips.setText(versionName);
			// There is no negative button here. The single button writes 0 under servicetype,
			// stops UpdateService and closes the activity.
			dialog = createDialogWithView(context, title2, view, versionName, null, positive2, false, null,
					new UpdateStopClickListener(context, mContext, activity));
			dialog.show();
			break;
		}

		return dialog;
	}

	/**
	 * 显示对方已被屏蔽对话框
	 * 
	 * @param context
	 */
	public static Dialog showShieldedDialog(Context context,
			OnClickListener positiveListener) {
		String positive = ResourcesUtil.getString2(context, R.string.confirm);
		String content = ResourcesUtil.getString2(context, R.string.tuibo_is_shielded);
		// The cast requires an Activity context. The title is empty, and the caller's listener
		// handles the only button.
		Dialog dialog = createDialog((Activity) context, "", content, positive, null,
				false, positiveListener, null);

		dialog.show();
		return dialog;
	}

	/**
	 * 显示当前推波ID已注销
	 * 
	 * @param context
	 */
	public static Dialog showDeletedIdDialog(Context context,
			OnClickListener positiveListener) {
		String positive = ResourcesUtil.getString2(context, R.string.confirm);
		String content = ResourcesUtil.getString2(context, R.string.the_tuibo_id_deleted);
		// Same shape as showShieldedDialog, with a different message.
		Dialog dialog = createDialog((Activity) context, "", content, positive, null,
				false, positiveListener, null);

		dialog.show();
		return dialog;
	}

	/**
	 * 下麦确定
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog showConfirmDownMicDialog(Context mContext) {
		String title = "";
		String positive = "确定";
		String negative = "取消";
		String content = "是否确定下麦?";
		// Unlike the other methods, this one never calls show(), so the caller must show the
		// returned dialog. Confirm dismisses and calls RoomManager.sendMicExit; cancel only
		// dismisses.
		Dialog alert = createDialog(mContext, title, content, positive,
				negative, false, new RoomExitClickListener(),
				new CancelClickListener());
		return alert;
	}

	/**
	 * 显示解锁时间提示对话框
	 * 
	 * @param context
	 * @param expireTime
	 */
	public static Dialog showUnlockTipsDialog(final Context context,
			long expireTime, boolean activityCanSee) {
		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(context, R.string.confirm);
		String template = ResourcesUtil.getString2(context, R.string.reportHowManyTimeUnlockTips);
		// expireTime becomes text through DateUtil.formatDuration and fills the template's
		// placeholder.
		String content = String.format(template,
				DateUtil.formatDuration(expireTime));

		// activityCanSee decides whether confirming also resets ShowDialogActivity.roomTimeShown.
		Dialog dialog = createDialog(context, title, content, positive, null,
				false, new ClearShowFlagClickListener(activityCanSee), null);

		dialog.show();
		return dialog;

	}

	/**
	 * 发送表情花费提示
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog showSendEmojiCostDialog(Context context,
			long emojiCost, String emojiName, EmoticonItemView.ConfirmCallback confirm) {
		ProgressDialogHelper.dismiss();

		String positive = ResourcesUtil.getString2(context, R.string.confirmSend);
		String template = ResourcesUtil.getString2(context, R.string.sendEmojiCostTips);
		// String.format receives emojiCost and emojiName in that order. The result goes through
		// Html.fromHtml, so any markup in the template is rendered as styled text.
		String content = String.format(template, emojiCost, emojiName);

		// Confirm hands the callback to ConfirmDismissListener; cancel uses CancelDismissListener.
		Dialog dialog = createDialog(context, "", Html.fromHtml(content), positive,
				ResourcesUtil.getString2(context, R.string.cancel), false,
				new ConfirmDismissListener(confirm), new CancelDismissListener());

		dialog.show();
		return dialog;
	}

	/**
	 * 提示用户发送消息次数用光
	 * 
	 * @param context
	 */
	public static Dialog showSendMsgRestDialog(Context context) {
		ProgressDialogHelper.dismiss();

		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(context, R.string.confirm);
		String content = ResourcesUtil.getString2(context, R.string.sendMsgRestTips);
		// The only button runs ResetChatFlagListener.
		Dialog dialog = createDialog(context, title, content, positive, null,
				false, new ResetChatFlagListener(), null);

		dialog.show();
		return dialog;
	}

	/**
	 * 自定义ActionSheet
	 * 
	 * @param mContext
	 * @param title
	 * @param cancelTitle
	 * @param listener
	 * @param otherTitles
	 * @return
	 */
	public static ActionSheet showActionSheet(Context mContext, String title,
			String cancelTitle, ActionSheet.ActionSheetListener listener,
			String... otherTitles) {
		// setTheme changes the theme of the passed context itself, so the ActionSheet style stays
		// on that context after this call returns.
		mContext.setTheme(R.style.ActionSheetStyleIOS7);
		String canceltemp = "";

		// A null or empty cancelTitle falls back to the localized cancel string.
		if (StringUtils.isNullOrEmpty(cancelTitle)) {
			canceltemp = ResourcesUtil.getString2(mContext, R.string.cancel);
		} else {
			canceltemp = cancelTitle;
		}
		// The context must also be a FragmentActivity for the fragment-manager cast. The sheet can
		// be cancelled by touching outside it, and the listener receives its button events.
		ActionSheet actionSheet = ActionSheet
				.createBuilder(mContext,
						((FragmentActivity) mContext).getSupportFragmentManager())
				.setCancelButtonTitle(canceltemp).setTitle(title).setOtherButtonTitles(otherTitles)
				.setCancelableOnTouchOutside(true).setListener(listener).show();

		return actionSheet;
	}

	/**
	 * 自定义Dialog的title
	 * @param mContext
	 * @param title
	 * @return
	 */
	public static View createTitleView(Context mContext, String title) {
		// Inflates dialog_title without a parent and sets its text; the caller attaches the
		// returned view.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_title, null);
		TextView tv = (TextView) view.findViewById(R.id.mydialog_title);
		tv.setText(title);
		return view;
	}
	
	/**
	 * 显示延迟自动消失的dialog
	 * @param mContext
	 * @param content
	 * @return
	 */
	public static Dialog showAutoDismissDialog(Context mContext, String content){
		String title = ResourcesUtil.getString2(mContext, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(mContext, R.string.sure);
		Dialog alert = createDialog(mContext, title, content, positive,
				null, false, new NeutralDismissListener(), null);
		alert.show();
		
		// new Handler() binds to the calling thread's Looper and throws if that thread has none,
		// so call this from the main thread. The task dismisses the dialog 100 ms after show().
		Handler mHandler = new Handler();
		mHandler.postDelayed(new QrCodeRefreshTask(alert), 100);
		
		return alert;
	}
	
	/**
	 * 提示对话框
	 * @param context
	 * @param content
	 * @return
	 */
	public static Dialog showSureDialog(final Context context, String content) {
		// Returns null without showing anything when content is null or empty, so callers must
		// check the result before using it.
		if (StringUtils.isNullOrEmpty(content)) {
			return null;
		}
		String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
		String positive = ResourcesUtil.getString2(context, R.string.sure);
		return showConfirmDialog(context, title, positive, content,
				new PositiveDismissListener());
	}
	
	
	/**
	 * 升级
	 * 
	 * @param mContext
	 * @param des
	 * @return
	 */
	public static Dialog showUpgradeDialog(Context mContext, String des) {
		String positive = "确定";
		String negative = "取消";
		// The title is null and the texts are fixed. des is passed only to UpgradeClickListener,
		// which runs on confirm; cancel uses DismissListener.
		String title = null;
		String content = "当前游戏版本过低，是否下载升级？";

		Dialog dialog = createDialog(mContext, title, content, positive,
				negative, false, new UpgradeClickListener(des, mContext), new DismissListener());

		dialog.show();
		return dialog;
	}

}
