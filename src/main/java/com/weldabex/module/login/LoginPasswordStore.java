/*
 * Stores the saved login number and password in CommonPreferences, with the password under one of
 * two keys. "LoginPassword" holds the uin-type password and "LoginMobilePassword" holds the
 * phone-number-type one. Each writer empties the other key, and each reader infers the login type
 * from which key is filled.
 */
package com.weldabex.module.login;

import com.weldabex.common.CommonPreferences;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

public class LoginPasswordStore {
	private static final String TAG = "TLLoginValue";
	
	/**
     * 获取登陆方式
     * 
     * @return IM_UIN_PASSWD or IM_PHONE_NUMBER_PASSWD
     */
    public static int getLoginType() {
        String password = getSavedPassword();
        String mobilePassword = getSavedMobilePassword();
        // Reports the uin type only when the uin password is non-blank and the mobile password is
        // null or empty. With both keys empty, as before any save, it reports the phone-number
        // type.
        if (StringUtils.isNotBlank(password) && StringUtils.isNullOrEmpty(mobilePassword)) {
            return TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE;
        } else {
            return TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE;
        }
    }
    
    private static String getSavedPassword() {
        return CommonPreferences.getInstance().getString("LoginPassword", "");
    }    
    
    private static String getSavedMobilePassword() {
        return CommonPreferences.getInstance().getString("LoginMobilePassword", "");
    }
    
    public static String getLoginNumber() {
        return CommonPreferences.getInstance().getString("LoginNumber", "");
    }
    
    public static void setLoginNumber(String number) {
        CommonPreferences.getInstance().putString("LoginNumber", number);
    }    
    
    /**
     * Chooses the same way as getLoginType, so with both keys empty it returns the empty mobile
     * password.
     */
    public static String getLoginPassword() {
        String password = getSavedPassword();
        String mobilePassword = getSavedMobilePassword();
        if (StringUtils.isNotBlank(password)&& StringUtils.isNullOrEmpty(mobilePassword)) {
            return password;
        } else {
            return mobilePassword;
        }
    }
    
    public static void clearPasswords() {
        CommonPreferences.getInstance().putString("LoginPassword", "");
        CommonPreferences.getInstance().putString("LoginMobilePassword", "");
    }
    
    public static void saveLogin(int loginType, String number, String password) {
        setLoginNumber(number);
        savePassword(loginType, password);
    }
    
    /**
     * A loginType matching neither constant writes nothing and leaves both stored passwords as
     * they were.
     */
    public static void savePassword(int loginType, String password){
        if (loginType == TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE) {
            CommonPreferences.getInstance().putString("LoginPassword", password);
            CommonPreferences.getInstance().putString("LoginMobilePassword", "");
        } else if (loginType == TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE) {
            CommonPreferences.getInstance().putString("LoginPassword", "");
            CommonPreferences.getInstance().putString("LoginMobilePassword", password);
        }
    }
    
    /**
     * 重置登录密码
     */
    public static void resetPassword(String password) {
        // getLoginType only ever returns these two values. A uin-type account keeps its password
        // and only logs; otherwise the new password replaces the mobile one and the uin key is
        // emptied.
        int loginType = getLoginType();
        if (loginType == TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE) {
            AppLog.log(TAG, "正常密码不重置");
        } else if (loginType == TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE) {
            CommonPreferences.getInstance().putString("LoginPassword", "");
            CommonPreferences.getInstance().putString("LoginMobilePassword", password);
        }
    }
}
