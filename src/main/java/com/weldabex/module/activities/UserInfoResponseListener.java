/*
 * Handles API replies for the public user info screen; replies with a non-zero code are ignored. A
 * successful user info reply is parsed into a Contact, shown, and announced by a bind broadcast.
 * Unless the screen came from a room, that Contact is also saved as a child account and followed
 * by a site request. A successful site reply sets the currency label and saves the name on the
 * stored child account.
 */
package com.weldabex.module.activities;

import android.content.Intent;

import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

class UserInfoResponseListener implements LoginCallback {

	final TLPublicUserInfoActivity activity;

	UserInfoResponseListener(TLPublicUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String api, String jsonString, ErrorInfo errorInfo) {
		switch (errorInfo.code) {
		case 0:
			if ("mapi/user/info.html".equals(api)) {
				Contact contactModel = JsonUtil.parseUserDetailBrief(jsonString);
				// 如果是从房间过来的不操作
				if (!activity.fromRoom) {
					ChildAccountDaoHelper.getInstance().insertOrReplace(
							ChildAccountDaoHelper.getInstance().toChildAccount(
									contactModel));// 更新或添加

					// This request uses myContact's uin from before myContact is replaced by the
					// newly parsed contact below.
					ApiRequests.getYuleSite(activity.context, activity.pubContact.getPid(),
							activity.myContact.getUin(), activity.loadListener);
				}
				if (contactModel != null) {
					activity.myContact = contactModel;
					activity.showMyInfo();
					activity.refreshTitle();
				}
				// The bind broadcast goes out on every successful user info reply, whether or not
				// parsing produced a contact.
				Intent intent = new Intent("com.weldabex.module.bind");
				activity.sendBroadcast(intent);

			} else if ("mapi/yule/site.html".equals(api)) {
				String siteString = JsonUtil.parseSiteNameAndNick(jsonString);
				Contact contact = ChildAccountDaoHelper.getInstance()
						.getChildAccountByPid(activity.pubContact.getPid(),
								activity.pubContact.getUin());
				if (StringUtils.isNotBlank(siteString) && contact != null) {
					// Field 3 of the |-separated reply is taken as the currency name, so the reply
					// must hold at least four fields. The -1 limit keeps trailing empty fields, so
					// "a|b|c|" yields "" and is skipped, while "a|b|c|Gold" yields Gold.
					String name = siteString.split("\\|", -1)[3];
					if (!StringUtils.isNullOrEmpty(name)) {
						activity.moneyView.setText(name + ":");
						contact.getProfile().setCurrency(name);
						ChildAccountDaoHelper.getInstance().insertOrReplace(
								ChildAccountDaoHelper.getInstance().toChildAccount(
										contact));// 更新或添加
					}
				}

			}
			break;
		default:

			break;

		}
	}

	@Override
	public void onRequestCancelled(String api, String jsonString) {
	}
}
