/*
 * Process-wide login helper reached through a lazily created singleton. It holds the current login
 * mode, number and mobile, and stores the Force and Mod flags in CommonPreferences. Its start
 * methods open WaitingActivity with the login details as intent extras. Third-party logins hash
 * the open id into the password and join the same start path. showPasswordScreen and
 * showRegistPassword read the stored flags back to decide whether SetPasswordActivity opens, and
 * in which mode.
 */
package com.weldabex.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.Md5Utils;

import java.util.ArrayList;

public class LoginLogic {
	/**
	 * Login types that thirdPartyLoginType is compared against; NONE is also the default
	 * loginMode.
	 */
	public static final int NONE = 0;

	public static final int WEIXIN = 1;

	public static final int QQ = 2;

	public static final int WEIBO = 3;

	/**
	 * Reasons for opening SetPasswordActivity; getValue supplies the int written to its
	 * "enterType" extra.
	 */
	public enum EnterType {
		REGIST(0), FORGET_PWD(1), LOGIN(2);
		
		int value;

		EnterType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	private static final String TAG = "LoginLogic";
	
	private static LoginLogic instance = null;
	
	public int loginMode = NONE;	// 默认为none 
	
	public boolean keepPassword = false;
	
	/**
	 * uin and mobile start as "0", but DisconnectRunnable sets both to null, so readers may see
	 * either value.
	 */
	public String uin = "0";
	
	public String mobile = "0";
	
	public int retryCount = 0;
	
	/**
	 * Starts at 60; the code screen's back action sets it to 0 through setCountdown.
	 */
	private int countdown = 60;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * listener in the package shares its fields.
	 */
	public static LoginLogic getInstance() {
        if (null == instance) {
            instance = new LoginLogic();
        }
        return instance;
    }
	
	public void setCountdown(int countdown) {
		if (countdown <= 0 || countdown > 60) {
			this.countdown = 60;
		}
		this.countdown = countdown;
	}

	public int getCountdown() {
		return countdown;
	}
	
	/**
	 * Writes both flags to CommonPreferences under "Force" and "Mod". For example, saving (false,
	 * true) leads showPasswordScreen to its normal-login branch, which opens nothing.
	 */
	public void saveForceModFlags(boolean isForce, boolean isMod) {
        AppLog.log(TAG, "setAlterValue-->isForce:" + isForce + " isMod:" + isMod);
        CommonPreferences.getInstance().putBoolean("Force", isForce);
        CommonPreferences.getInstance().putBoolean("Mod", isMod);
    }
	
	/**
	 * Makes editText focusable by key and touch, requests both kinds of focus, then moves the
	 * cursor to the trimmed text length. For example, "123456" puts the cursor at 6. An empty
	 * field skips setSelection.
	 */
	public void focusInput(EditText editText, boolean cleared) {
        if (cleared) {
            editText.setText("");
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        String num = editText.getText().toString().trim();
        if (num.length() != 0) {
            editText.setSelection(num.length());
        }
    }
	
	/**
	 * Reports a success event only for QQ, Weibo or WeChat. mobileId must contain a '|', because
	 * its second part becomes the login number: "a|b" gives "b", and an id without '|' makes
	 * mobileIds[1] throw ArrayIndexOutOfBoundsException.
	 */
	public void loginWithThirdParty(Context context, int thirdPartyLoginType, String openid,
			String mobileId, int shareType, ContactResult contactResult, Article news, ArrayList<String> img_paths) {
        if (thirdPartyLoginType == QQ) {
            EventReporter.getInstance().reportLoginSuccess(context, "QQ完成登录");
        } else if (thirdPartyLoginType == WEIBO) {
            EventReporter.getInstance().reportLoginSuccess(context, "微博完成登录");
        } else if (thirdPartyLoginType == WEIXIN) {
            EventReporter.getInstance().reportLoginSuccess(context, "微信完成登录");
        }
        String[] mobileIds = mobileId.split("\\|");
        String loginNumber = mobileIds[1];
        // Third-party logins save the normal-login flags, then pass the MD5 of openid as the
        // password with the phone-number password type.
        saveForceModFlags(false, true);
        int type = TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE;
        startLoginProgress(context, loginNumber, Md5Utils.md5(openid), type, false, shareType, contactResult, news, img_paths);
    }
	
	/**
	 * Builds the WaitingActivity intent, with share extras chosen by shareType. Type 1 with image
	 * paths adds only img_paths; type 1 without them adds share_type and the contact as
	 * forward_model. Type 2 adds share_type and news, and any other value adds nothing. The
	 * context must be an Activity, because it is cast to apply the transition.
	 */
	public void startLoginProgress(Context context, String loginNumber, String password, int type,
			boolean isAutoLogin, int shareType, ContactResult contactResult, Article news, ArrayList<String> img_paths) {
        AppLog.log(TAG, "执行登录-->LoginProgress-->loginNum is：" + loginNumber);
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("loginNum", loginNumber);
        intent.putExtra("loginPwd", password);
        intent.putExtra("loginType", type);
        intent.putExtra("isAutoLogin", isAutoLogin);
        if(shareType == 1) {
        	if (img_paths != null) {
        		intent.putExtra("img_paths", img_paths);
        	} else {
        		intent.putExtra("share_type", shareType);
            	intent.putExtra("forward_model", contactResult);
        	}
        }
        if(shareType == 2) {
        	intent.putExtra("share_type", shareType);
        	intent.putExtra("news", news);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }
	
	/**
	 * Same as startLoginProgress, with the isLoginErrClearPwd flag also put on the intent; the
	 * share extras follow the same shareType rules.
	 */
	public void startLoginProgressClearPwd(Context context, String loginNumber, String password, int type,
			boolean isAutoLogin, boolean isLoginErrClearPwd, int shareType, ContactResult contactResult, Article news, ArrayList<String> img_paths) {
        AppLog.log(TAG, "执行登录-->LoginProgress-->loginNum is：" + loginNumber);
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("loginNum", loginNumber);
        intent.putExtra("loginPwd", password);
        intent.putExtra("loginType", type);
        intent.putExtra("isAutoLogin", isAutoLogin);
        intent.putExtra("isLoginErrClearPwd", isLoginErrClearPwd);
        if(shareType == 1) {
        	if (img_paths != null) {
        		intent.putExtra("img_paths", img_paths);
        	} else {
        		intent.putExtra("share_type", shareType);
            	intent.putExtra("forward_model", contactResult);        		
        	}
        }
        if(shareType == 2) {
        	intent.putExtra("share_type", shareType);
        	intent.putExtra("news", news);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }
	
	/**
	 * Returns false when "Force" was never saved.
	 */
	public boolean isForceChange() {
        return CommonPreferences.getInstance().getBoolean("Force", false);
    }
	
	/**
	 * Returns true when "Mod" was never saved, so with no stored flags showPasswordScreen takes
	 * its normal-login branch.
	 */
	public boolean isPasswordModified() {
        return CommonPreferences.getInstance().getBoolean("Mod", true);
    }
	
	/**
	 * Chooses from the two stored flags. Both false opens SetPasswordActivity as REGIST, Force
	 * true with either Mod value opens it as FORGET_PWD, and Force false with Mod true only logs.
	 */
	public void showPasswordScreen(Context context) {
        boolean isForce = getInstance().isForceChange();
        boolean isMod = getInstance().isPasswordModified();
        AppLog.log(TAG, "showSetPasswordUI-->isForce:" + isForce + " isMode:" + isMod);
        if (!isForce && !isMod) { // 注册流程
            Intent intent = new Intent(context, SetPasswordActivity.class);
            intent.putExtra("enterType", EnterType.REGIST.getValue());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        } else if (isForce && isMod) { // 忘记密码，修改
            Intent intent = new Intent(context, SetPasswordActivity.class);
            AppLog.log(TAG, "showEditPasswordUI-->忘记密码强制修改");
            intent.putExtra("enterType", EnterType.FORGET_PWD.getValue());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        } else if (!isForce && isMod) { // 正常登陆
            AppLog.log(TAG, "showEditPasswordUI-->正常登录");
        } else if (isForce && !isMod) {
            Intent intent = new Intent(context, SetPasswordActivity.class);
            AppLog.log(TAG, "登录时候发现已经注册 并点击登录，此时需要强制修改");
            intent.putExtra("enterType", EnterType.FORGET_PWD.getValue());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }
    }
	
	/**
	 * Narrower than showPasswordScreen: it opens SetPasswordActivity as REGIST and returns true
	 * only when both flags are false. Every other combination opens nothing and returns false.
	 */
	public boolean showRegistPassword(Context context) {
		boolean isShow = false;
        boolean isForce = getInstance().isForceChange();
        boolean isMod = getInstance().isPasswordModified();
        AppLog.log(TAG, "showSetPasswordUI-->isForce:" + isForce + " isMode:" + isMod);
        if (!isForce && !isMod) { // 注册流程
            Intent intent = new Intent(context, SetPasswordActivity.class);
            AppLog.log(TAG, "showEditPasswordUI-->注册");
            intent.putExtra("enterType", EnterType.REGIST.getValue());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            isShow = true;
        }
        return isShow;
	}
}
