/*
 * Confirm handler for forwarding an article. It dismisses the dialog, sends the article to the
 * chosen contact through contactGrouper.forwardContact using the fragment's newsInfo and
 * requestCode, then closes the hosting activity.
 */
package com.weldabex.module.contactlist;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;

class ForwardConfirmListener implements DialogInterface.OnClickListener {
	final ContactFragment fragment;
	final Contact contact;
	
	ForwardConfirmListener(ContactFragment cf, Contact c) {
		fragment = cf;
		contact = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();			
		// The fragment's requestCode picks which kind of message is sent, and an unknown code
		// sends nothing.
		fragment.contactGrouper.forwardContact(contact, fragment.newsInfo, fragment.requestCode, fragment.getActivity());
		ViewManager.getInstance().finishActivity((Activity)fragment.context);
	}
}
