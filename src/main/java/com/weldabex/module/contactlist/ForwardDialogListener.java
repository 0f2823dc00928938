/*
 * Confirm handler for forwarding to a contact. In public mode it opens the chat with that contact
 * and passes shared images or a forwarded message. In other modes it returns the contact and
 * forward model as result 163. Both paths then leave through fragment.exitActivity.
 */
package com.weldabex.module.contactlist;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.Contact;

class ForwardDialogListener implements DialogInterface.OnClickListener {
	final ContactFragment fragment;
	final Contact contact;
	
	ForwardDialogListener(ContactFragment cf, Contact c) {
		fragment = cf;
		contact = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.openType == ContactFragment.MODE_PUBLIC) {
			Intent intent = new Intent(fragment.context, TLLeleChatActivity.class);
			intent.putExtra("ContactModel", contact);
			intent.putExtra("OpenType", 10);
			// Images win over a forwarded message: share type 11 carries image paths, 12 carries
			// the message, and with neither the chat opens with no share extras.
			if (fragment.imgPaths != null) {
				intent.putExtra("key-share-type", 11);
				intent.putExtra("key-share-images", fragment.imgPaths);
				intent.putExtra("key-share-type", 11);
				intent.putExtra("key-share-images", fragment.imgPaths);
			} else if (fragment.forwardModel != null) {
				intent.putExtra("key-share-type", 12);
				intent.putExtra("key-chatModel", fragment.forwardModel);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			fragment.startActivity(intent);
			fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		} else {
			Intent intent = new Intent();
			intent.putExtra("model", contact);
			intent.putExtra("forwardingModel", fragment.forwardModel);
			// The caller gets the chosen contact under "model" and the message to forward under
			// "forwardingModel"; that message may be null.
			fragment.getActivity().setResult(163, intent);
		}
		fragment.exitActivity();
	}
}
