/*
 * Static checks for form input, each returning a fresh ValidateResult that starts valid. In each
 * method the first failing rule of an if/else chain sets valid to false and stores a localized
 * message from string resources, so at most one message is reported. Callers pass a Context to
 * every method except validateLength, which takes the application context from the app singleton.
 */
package com.weldabex.utils;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;

public class InputValidator {
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Holds the outcome of one check. valid can only be changed from inside InputValidator, and
     * message stays an empty string while the result is valid.
     */
    public static class ValidateResult {
        private boolean valid = true;

        public String message = "";

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * Rules are checked in order: empty, then too short, then too long. An empty value therefore
     * reports the empty message even when minLength is 0. Both bounds are inclusive: with min 2
     * and max 5, lengths 2 and 5 pass, and length 6 fails with 5 formatted into the message.
     */
    public static ValidateResult validateLength(String value, int minLength, int maxLength) {
        Context context = WeldabexApp.getInstance().getApplicationContext();
        ValidateResult result = new ValidateResult();
        if (StringUtils.isNullOrEmpty(value)) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.isnot_empty);
        } else if (StringUtils.length(value) < minLength) {
            result.valid = false;
            result.message = String.format(ResourcesUtil.getString(context, R.string.length_not_be_less_than),
                    minLength);
        } else if (StringUtils.length(value) > maxLength) {
            result.valid = false;
            result.message = String.format(ResourcesUtil.getString(context, R.string.length_not_be_greater_than),
                    maxLength);
        }
        return result;
    }

    public static ValidateResult validatePassword(Context context, String password, String confirmedPassword) {
        ValidateResult result = new ValidateResult();
        // Length must lie in 6..16 inclusive, and both out-of-range cases share one message. The
        // confirmation is compared only once the length passes.
        if (StringUtils.length(password) < MIN_PASSWORD_LENGTH || StringUtils.length(password) > 16) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.no_less_than_six);
        } else if (password.compareTo(confirmedPassword) != 0) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.password_is_not_consistent);
        }
        return result;
    }

    public static ValidateResult validatePhone(Context context, String phone) {
        ValidateResult result = new ValidateResult();
        if (StringUtils.isNullOrEmpty(phone)) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.please_enter_phone);
        } else if (!RegexUtil.isMobilePhone(phone)) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.phone_isnot_right);
        }
        return result;
    }

    public static ValidateResult validatePhoneMatch(Context context, String phone1, String phone2) {
        ValidateResult result = new ValidateResult();
        // A blank first number skips the comparison, so the result stays valid whatever phone2
        // holds. Otherwise the two strings must be identical, meaning compareTo returns zero.
        if (StringUtils.isNotBlank(phone1)) {
            if (phone1.compareTo(phone2) != 0) {
                result.valid = false;
                result.message = ResourcesUtil.getString(context, R.string.enter_mobilephone_different);
            }
        }
        return result;
    }

    public static ValidateResult validateLogin(Context context, String username, String password) {
        ValidateResult result = new ValidateResult();
        if (StringUtils.isNullOrEmpty(username)) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.please_enter_account);
        } else if (username.length() != 0 && username.trim().length() <= 0) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.account_isnotSpace);
        } else if (StringUtils.isNullOrEmpty(password)) {

            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.login_password_tips);
        } else if (password.length() != 0 && password.trim().length() <= 0) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.password_isnotSpace);
        }
        return result;
    }

    public static ValidateResult validateVerifyCode(Context context, String code) {
        ValidateResult result = new ValidateResult();
        if (StringUtils.isNullOrEmpty(code)) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.please_enter_verification_code);
        } else if (code.length() != 4) {
            result.valid = false;
            result.message = ResourcesUtil.getString(context, R.string.enter_verificationcode_isnot_right);
        }
        return result;
    }
}
