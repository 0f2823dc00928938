package com.weldabex.module;

import com.weldabex.natives.TLIMParams;

/**
 * Switch table for login results.
 */
class LoginResultSwitchMap {
    /**
     * Maps LoginResult ordinals to case numbers 1 to 9. Constants not listed keep 0, so they fall
     * to the switch default.
     */
    static final int[] $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult = new int[TLIMParams.LoginResult.values().length];

    static {
        // Each entry is guarded separately. A constant missing at run time then skips only its own
        // entry and does not fail class loading.
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_INVALID_UIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_WRONG_PASSWD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_LOCKED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_EXCEPTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_LOW_VER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_OTHER_DEVICE_LOGIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_USER_LAST_SCAN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$weldabex$natives$TLIMParams$LoginResult[TLIMParams.LoginResult.LOGIN_USER_LAST_ACCREDIT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }

    LoginResultSwitchMap() {
    }
}
