/*
 * Turns the follow switch on the public account details screen into a notification weight on the
 * account's profile, then saves the contact straight away.
 */
package com.weldabex.module.activities;

import android.widget.CompoundButton;

import com.weldabex.common.CommonEnums.NewsNotifyType;
import com.weldabex.database.service.ContactService;
import com.weldabex.utils.AppLog;

class PublicDetailsFollowListener implements CompoundButton.OnCheckedChangeListener {

	final TLPublicDetailsActivity activity;

	PublicDetailsFollowListener(TLPublicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// Checked maps to NEWS_NOTIF_ACC; the stored weight is the enum's numeric value, not the
		// enum itself.
		if (isChecked) {
			activity.publicContact.getProfile().setWeight(NewsNotifyType.NEWS_NOTIF_ACC.getValue());
		} else {// 不接受消息提醒
			activity.publicContact.getProfile().setWeight(NewsNotifyType.NEWS_NOTIF_NOT_ACC.getValue());
		}
		AppLog.log("TLPublicDetailsActivity", " Contact   pubContact------->" + activity.publicContact.getId() + ";是否关注："
				+ isChecked);

		// Saves only after the weight is set, so the stored record carries the new value.
		ContactService.getInstance().updateContact(activity.publicContact);
	}
}
