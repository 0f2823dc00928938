/*
 * Keeps the app's settings in one private SharedPreferences file, reached through a shared
 * instance that is created on first use. The constructor opens the file from the application
 * object and hands it to init, which records a probe integer on first use. Callers read and write
 * values through the typed get and put methods, using the key constants declared here. All writes
 * go through apply. The two static helpers read the sound and vibration switches under
 * host-prefixed keys, and both default to on.
 */
package com.weldabex.common;

import android.content.SharedPreferences;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

public class CommonPreferences {
    
    /**
     * These are plain key names. isVoiceOn and isVibrationOn show them being passed through
     * ServerKeyUtil.prependHostKey before they are used as entries.
     */
    public static final String VOICE_KEY = "VoiceKey";
    public static final String VIBRATION_KEY = "vibrationKey";
    public static final String ADS_SWITCH_KEY = "setAdsSwitch";
    public static final String SHOW_RIDE_POINT_KEY = "showRidePoint";
    public static final String AUTO_LOGIN_KEY = "isAutoLogin";
    public static final String EXIT_APP_KEY = "isExitApp";
    public static final String OPEN_USER_INFO_UI_KEY = "OpenUserInfoUI";
    public static final String LIMIT_RELEASE_TIME_KEY = "limitReleaseTime";
    public static final String REPORT_USER_CODE_KEY = "reportUserCode";
    public static final String REPORT_TUIBO_CODE_KEY = "reportTuiBoCode";
    public static final String SERVICE_TYPE_KEY = "servicetype";
    public static final String UPDATE_URL_KEY = "updateurl";
    public static final String UPDATE_FILE_PATH_KEY = "updatefilepath";
    public static final String UPDATE_DIR_KEY = "updatedir";
    public static final String NET_VERSION_KEY = "netversion";
    public static final String FILE_NAME_KEY = "filename";
    public static final String UPDATE_TIME_KEY = "updatetime";
    public static final String UPDATE_ABOUT_SHOW_KEY = "updateaboutshow";
    public static final String ACTION_TYPE_KEY = "actiontype";
    public static final String UPDATE_CONTENT_KEY = "updatecontent";
    public static final String SELF_INFO_BIRTHDAY_KEY = "selfinfobirthday";
    public static final String UNIQUE_IDENTIFIER_KEY = "uniqueIdentifier";
    public static final String UNIQUE_IDENTIFIER_TIME_KEY = "uniqueIdentifiertime";
    public static final String GAME_AUTO_EMPOWER_KEY = "gameautoempower";
    public static final String IS_CONTACT_FIRST_LOADING_KEY = "isContactFirstLoading";
    public static final String VER_FOLLOW_SITE_KEY = "ver_follow_site";
    public static final String USER_BINDING_PHONE_KEY = "user_binding_phone";
    public static final String LAST_SEND_MSG_TIME_KEY = "lastSendMsgTime";
    
    public static final String LAST_LOGIN_MOBILE_PHONE_KEY = "LastLoginMobilePhone";
    public static final String LAST_REGIST_MOBILE_PHONE_KEY = "LastRegistMobilePhone";
    public static final String REGIST_HEADER_THUM_URL_KEY = "RegistHeaderThumUrl";
    public static final String REGIST_HEADER_ORG_URL_KEY = "RegistHeaderOrgUrl";
    public static final String IS_FIRST_RUN_APP_KEY = "IsTheFirstRunApp";
    public static final String LOGIN_NUMBER_KEY = "LoginNumber";
    public static final String LOGIN_PASSWORD_KEY = "LoginPassword";
    public static final String LOGIN_MOBILE_PASSWORD_KEY = "LoginMobilePassword";
    public static final String TEMPORARY_SAVE_PASSWORD_KEY = "TemporarySavePassword";
    public final static String SESSION_KEY = "SessionKey";
    public final static String SERVER_TIME_KEY = "ServerTime";
    public final static String HOST_KEY = "HostKey";
    public final static String FORCE_KEY = "Force";
    public final static String MOD_KEY = "Mod";
    public final static String CHOOSE_SEX_ITEM_KEY = "ChonseSexItem";
    public final static String CHOOSE_TIME_ITEM_KEY = "ChonseTimeItem";
    public final static String LATITUDE_AND_LONGITUDE_KEY = "LatitudeAndLongitude";

    /**
     * Used only as the value written under the probe key in init.
     */
    public final static int VERSION_CODE = 230;
    public static final String DIFF_VER_ADJUST_KEY = "diffVerAdjust";
    public static final String NEED_FRESH_KEY = "needfresh";

    
    public final static String CHAT_ENTRY_MODE_KEY = "ChatEntryMode";
    public final static String PUSH_TOTAL_COUNT_KEY = "pushTotalCount";
	public static final String DELETE_COMMENT_AND_DYNAMIC_KEY = "deleteCommentAndDynamic";
    
    /**
     * This is an instance field, but it is a constant, so every instance opens the same file.
     */
    private final String PREFS_NAME = "com.weldabex.module_preferences";
    private static final String LOG_TAG = "CommonVariables";
    
    /**
     * Holds the object that getInstance returns; it stays null until the first call to
     * getInstance.
     */
    private static CommonPreferences instance = null;
    /**
     * Stays null unless init receives a non-null store, and every accessor below reads through it.
     */
    private SharedPreferences preferences = null;
    
    public CommonPreferences() {
    	super();
        // Mode 0 is Context.MODE_PRIVATE. WeldabexApp.getInstance() must already be set, since it
        // opens the file.
        init(WeldabexApp.getInstance().getSharedPreferences(PREFS_NAME, 0));        
    }
    
    /**
     * Builds the object on the first call and returns that same object on every later call.
     */
    public static CommonPreferences getInstance() {
        if (instance == null) {
            instance = new CommonPreferences();
        }
        return instance;
    }
    
    /**
     * When sp is null, init only logs and leaves preferences unassigned; otherwise it stores sp
     * before doing anything else, because the probe below uses getInt and putInt, which read that
     * field.
     */
    private void init(SharedPreferences sp) {
        if (sp == null) {
            AppLog.log(LOG_TAG, "sharedPreferences is null");
        } else {
            preferences = sp;
            // 首次使用时写入探测值
            final String PROBE_KEY = "test";
            // On a fresh file the "test" key is missing, so getInt returns the default -1 and 230
            // is written. On later starts getInt returns 230 and nothing is written.
            if (-1 == getInt(PROBE_KEY, -1)) {
                putInt(PROBE_KEY, VERSION_CODE);
            }
            
        }
    }

    /**
     * SharedPreferences keys are case-sensitive, so "voiceKey" is a different entry from VOICE_KEY
     * ("VoiceKey"). isVoiceOn reads this lower-case one.
     */
    public static final String VOICE_KEY_LOWER = "voiceKey";
    
    /**
     * 存储Boolean类型结果
     * 
     * @param key
     *            说明
     * @param value
     *            保存的Boolean结果
     */
    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting success. The other put methods and remove work the same way.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 提取Boolean类型结果
     * 
     * @param key
     *            说明
     * @param defaultValue
     *            默认值
     * @return key说明对应的结果，如果不存在，则返回默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent. If a value of another type is stored under
        // the key, SharedPreferences throws ClassCastException.
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 存储int类型结果（异步）
     * 
     * @param key
     *            说明
     * @param value
     *            保存的int结果
     */
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * 提取Int类型结果
     * 
     * @param key
     *            说明
     * @param defaultValue
     *            默认值
     * @return key说明对应的结果，如果不存在，则返回默认值
     */
    public int getInt(String key, int defaultValue) {
        // This is the same lookup that init's probe uses; -1 there stands for "absent".
        return preferences.getInt(key, defaultValue);
    }
    
    /**
     * 存储字符串（异步）
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
    
    /**
     * 获取字符串
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    
    /**
     * 存储long类型结果（异步）
     * @param key 说明
     * @param value 保存的long结果
     */
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
    
    /**
     * 提取long类型结果
     * @param key 说明 
     * @param defaultValue 默认值
     * @return key说明对应的结果，如果不存在，则返回默认值
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
    
    /**
     * 删除某个key对应的数据
     */
    public void remove(String key) {
        // Removing a key makes later reads return whatever default the caller passes.
        preferences.edit().remove(key).apply();
    }
    
    /**
     * Returns true until a false value is stored under the host-prefixed "voiceKey".
     */
    public static boolean isVoiceOn() {
        return getInstance().getBoolean(ServerKeyUtil.prependHostKey(VOICE_KEY_LOWER), true);
    }
    
    /**
     * Like isVoiceOn, this uses the host-prefixed key and treats a missing value as on.
     */
    public static boolean isVibrationOn() {
        return getInstance().getBoolean(ServerKeyUtil.prependHostKey(VIBRATION_KEY), true);
    }
}
