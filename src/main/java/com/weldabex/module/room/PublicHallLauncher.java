package com.weldabex.module.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.R;
import com.weldabex.module.activities.TLPublicTheHallActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 加入公聊大厅
 */
public class PublicHallLauncher implements LoginCallback {

	private Context context = null;

	private Contact contact;

	/**
	 * The context must be an Activity, because both launch paths cast it to call
	 * overridePendingTransition.
	 */
	public PublicHallLauncher(Context context, Contact contact) {
		this.context = context;
		this.contact = contact;
	}

	/**
	 * 打开公聊大厅
	 */
	public void openPublicHall() {
		// 已经打开过则打开本地
		List<Announcement> childs = ChildAccountDaoHelper.getInstance().getChildAccountsByPid(Integer.parseInt(contact.getSiteKey()));
		// A stored child account is reused. Only the first one is opened, and no request is made.
		if (childs.size() != 0) {
			Contact c = ChildAccountDaoHelper.getInstance().toContactModel(childs.get(0));
			Intent i = new Intent(context, TLPublicTheHallActivity.class);
			i.putExtra("public_contactModel", c);
			c.setOnlineStatus(this.contact.getOnlineStatus());
			context.startActivity(i);// 看大厅
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		} else {

			String messageText = context.getResources().getString(R.string.please_watting);

			// onResponse dismisses this dialog for a successful, failed or unmatched
			// response.
			ProgressDialogHelper.show(context, messageText, false, false);
			GHttpRequestHelper.accountReg(context, contact.getSiteKey(), PublicHallLauncher.this);
		}
	}

	/**
	 * This does nothing. The registration result is handled in onResponse.
	 */
	@Override
	public void onRequestCancelled(String api, String result) {
	}

	@Override
	public void onResponse(String api, String result, ErrorInfo error) {
		// Only error code 0 from the account registration API is handled. Any other response
		// only dismisses the dialog.
		if (error.code == 0 && "mapi/site/accountReg.html".equals(api)) {
			try {
				JSONObject accountObject = new JSONObject(result);
				String newAccount = accountObject.getString("uin");

				// Stores the site key as type, the host key as body, the nick as url,
				// the new uin as title and the current millis as updated.
				Announcement ca = new Announcement();
				// siteKey must be numeric. Otherwise parseInt throws and the catch dismisses the
				// dialog.
				ca.setType(Integer.parseInt(contact.getSiteKey()));
				ca.setBody(ServerKeyUtil.getHostKey());
				ca.setUrl(contact.getNickname());
				ca.setTitle(newAccount);
				ca.setUpdated(String.valueOf(System.currentTimeMillis()));
				ChildAccountDaoHelper.getInstance().insertChildAccount(ca);

				Contact c = ChildAccountDaoHelper.getInstance().toContactModel(ca);
				Intent i = new Intent(context, TLPublicTheHallActivity.class);
				i.putExtra("public_contactModel", c);
				// Set only for a freshly registered account, never on the stored-account path.
				i.putExtra("isRequestSiteInfo", true);
				context.startActivity(i);// 看大厅
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				ProgressDialogHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogHelper.dismiss();
			}
		} else {
			ProgressDialogHelper.dismiss();
		}
	}
}
