/*
 * Dialog button handler that dismisses the dialog and opens the add-wealth screen for one contact.
 * It passes the contact under the "contactModel" extra and slides the new screen in from the
 * right.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.UserAddWealthActivity;

final class AddWealthClickListener implements DialogInterface.OnClickListener {

	final Context context;

	final Contact contact;

	AddWealthClickListener(final Context _context, final Contact _contact) {
		context = _context;
		contact = _contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(context, UserAddWealthActivity.class);
		intent.putExtra("contactModel", contact);
		// The context must be an Activity, because the transition call below casts it after the
		// screen has been started.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.in_from_right,
				R.anim.no_anim);
	}

}
