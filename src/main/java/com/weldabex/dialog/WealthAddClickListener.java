/*
 * Recharge button of the gift-insufficient dialog. It dismisses the dialog and opens
 * UserAddWealthActivity with the host contact under the contactModel extra, using the slide-in
 * transition. It reports onChecked(false) to the callback when one is set, so both buttons of that
 * dialog report false.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.UserAddWealthActivity;

final class WealthAddClickListener implements DialogInterface.OnClickListener {
	
	final Context context;
	final Contact contact;
	final GiftLogic.GiftSendCallback giftCallback;

	WealthAddClickListener(Context context, Contact contact, GiftLogic.GiftSendCallback giftCallback) {
		this.context = context;
		this.contact = contact;
		this.giftCallback = giftCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(context, UserAddWealthActivity.class);
		intent.putExtra("contactModel", contact);//账户的信息
		// The transition call that follows casts context, so context must be an Activity.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		if (giftCallback != null) {
			giftCallback.onChecked(false);
		}
	}
}
