/*
 * Click handler for the password screen's three fields and its toolbar button. Each tap first
 * hides the soft keyboard. A field tap then hides the other two fields' clear buttons, reopens the
 * keyboard on the tapped field, and shows that field's clear button when its text is not blank.
 */
package com.weldabex.module.setting;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;

class PasswordFieldClickListener implements View.OnClickListener {

    final TLPasswordSettingActivity activity;

    PasswordFieldClickListener(TLPasswordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click, including the toolbar button before submitting.
        activity.inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (view.getId()) {
            case R.id.etOldPassword:
                activity.clearNewButton.setVisibility(View.GONE);
                activity.clearConfirmButton.setVisibility(View.GONE);
                activity.inputMethodManager.showSoftInput(activity.oldPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
                // A blank field leaves its own clear button as it was rather than hiding it.
                if (StringUtils.isNotBlank(activity.oldPasswordEdit.getText().toString())) {
                    activity.clearOldButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.etNewpassword:
                activity.clearOldButton.setVisibility(View.GONE);
                activity.clearConfirmButton.setVisibility(View.GONE);
                activity.inputMethodManager.showSoftInput(activity.newPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
                // For example, tapping the new-password field while it holds "abc" hides the old
                // and confirm clear buttons and shows the new one.
                if (StringUtils.isNotBlank(activity.newPasswordEdit.getText().toString())) {
                    activity.clearNewButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.etPasswordagain:
                activity.clearOldButton.setVisibility(View.GONE);
                activity.clearNewButton.setVisibility(View.GONE);
                activity.inputMethodManager.showSoftInput(activity.confirmPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
                if (StringUtils.isNotBlank(activity.confirmPasswordEdit.getText().toString())) {
                    activity.clearConfirmButton.setVisibility(View.VISIBLE);
                }
                break;
            // The toolbar's right area checks and submits the passwords instead of focusing a field.
            case R.id.rl_right:
                activity.checkAndSubmitPassword();
                break;
            default:
                break;
        }
    }
}
