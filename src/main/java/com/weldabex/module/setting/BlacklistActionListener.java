/*
 * Handles the two actions of the blacklist row sheet, using the row position and entry that the
 * activity stored when the row was tapped. Index 0 removes the entry from the list, from local
 * storage and from the server; index 1 opens that contact's info screen with the blacklist flag
 * set and edit mode off.
 */
package com.weldabex.module.setting;

import android.content.Intent;

import com.weldabex.database.service.BlackListService;
import com.weldabex.module.R;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.widget.ActionSheet;

class BlacklistActionListener implements ActionSheet.ActionSheetListener {

    final TLBlacklistActivity activity;

    BlacklistActionListener(TLBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                // The row is removed and the list redrawn first, so the screen updates without
                // waiting for the network request.
                activity.adapter.removeItem(activity.selectedPosition);
                activity.adapter.notifyDataSetChanged();
                BlackListService.getInstance().deleteByContactId(activity.selectedFriend.getUpdateTime());
                activity.requestDeleteBlacklist(activity.selectedFriend.getUin());
                break;
            case 1:
                // Only the uin and remark are copied; the profile passed along is a fresh empty
                // one.
                Contact model = new Contact();
                model.setUin(activity.selectedFriend.getUin());
                UserProfile profile = new UserProfile();
                model.setRemark(activity.selectedFriend.getRemark());
                model.setProfile(profile);
                Intent intent = new Intent(activity.context, ContactInfoActivity.class);
                intent.putExtra("contactModel", model);
                intent.putExtra("isBlackList", true);
                intent.putExtra("isEditMode", false);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            default:
        }
    }
}
