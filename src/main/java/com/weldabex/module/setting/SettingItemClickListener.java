/*
 * Click handler for the settings screen. The logout button reports an event and, unless
 * LoginLogic.showRegistPassword returns true, opens a confirmation action sheet whose choice goes
 * to the activity's popupListener. Every other id is routed through a switch to the matching
 * settings screen.
 */
package com.weldabex.module.setting;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ActionSheet;

class SettingItemClickListener implements View.OnClickListener {

    final TLSettingActivity activity;

    SettingItemClickListener(TLSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.btnLoginout) {
            EventReporter.getInstance().reportMe(activity.context, "退出");
            // When this returns true, the logout sheet is not shown and the click ends here.
            if (LoginLogic.getInstance().showRegistPassword(activity.context)) {
                return;
            }

            // The theme must be set before the sheet is built for its style to apply.
            activity.setTheme(R.style.ActionSheetStyleIOS7);
            // The sheet is kept in popupMenu and has a single confirm button, so its listener sees
            // index 0 for confirm.
            activity.popupMenu = ActionSheet.createBuilder(activity.context, activity.getSupportFragmentManager())
                    .setTitle(ResourcesUtil.getString2(activity.context, R.string.sure_exit_account))
                    .setCancelButtonTitle(ResourcesUtil.getString2(activity.context, R.string.cancel))
                    .setOtherButtonTitles(ResourcesUtil.getString2(activity.context, R.string.confirm))
                    .setCancelableOnTouchOutside(true)
                    .setListener(activity.popupListener)
                    .show();
        } else {
            switch (view.getId()) {
                case R.id.relativelayout_clearcache:
                    intent = new Intent(activity.context, TLCacheSettingActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.relativelayout_pushsetting:
                    intent = new Intent(activity.context, TLPushSettingActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.relativelayout_passwordsetting:
                    intent = new Intent(activity.context, TLPasswordSettingActivity.class);
                    activity.startActivity(intent);
                    break;
                // Charm and message validation open the same activity; the requestCode extra and
                // the distinct request codes tell the two uses apart, both in that screen and when
                // the result comes back.
                case R.id.setting_charm_validation:
                    intent = new Intent(activity.context, TLCharmMessageSetActivity.class);
                    intent.putExtra("requestCode", "charm");
                    activity.startActivityForResult(intent, activity.REQUEST_CHARM_SETTING);
                    break;
                case R.id.setting_message_validation:
                    intent = new Intent(activity.context, TLCharmMessageSetActivity.class);
                    intent.putExtra("requestCode", "message");
                    activity.startActivityForResult(intent, activity.REQUEST_MESSAGE_SETTING);
                    break;
                case R.id.relativelayout_blacklist:
                    intent = new Intent(activity.context, TLBlacklistActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.relativelayout_aboutLeyou:
                    intent = new Intent(activity.context, TLAboutActivity.class);
                    // Passes the caller's name as the type extra.
                    intent.putExtra("type", "SettingActivity");
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
            // This slide transition runs for every non-logout id, including ids that match no case
            // and start nothing.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }
    }
}
