/*
 * Handler for taps on the contact list that converts the tapped friend to a Contact. Depending on
 * the fragment's openType, it returns the contact as a result, opens a confirmation dialog, or
 * opens the contact's detail or chat screen. The host key is applied to the contact before any of
 * these paths.
 */
package com.weldabex.module.contactlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.ServerKeyUtil;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactFragment fragment;
	
	ContactItemClickListener(ContactFragment cf) {
		fragment = cf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is the list position minus one, so list position 1 maps to contact 0.
		Contact item = UserHelper.friendInfoToContact(fragment.friendAdapter.getContact(position - 1));
		Intent i = new Intent();
		ServerKeyUtil.applyHostKey(item);
		switch (fragment.openType) {
		// The MODE_SELECT_FRIEND and MODE_CHAT_SELECT cases both hand the contact back as result 161
		// and close the picker with the slide-down exit.
		case ContactFragment.MODE_SELECT_FRIEND: {
			i.putExtra("model", item);
			fragment.getActivity().setResult(161, i);
        	ViewManager.getInstance().finishActivity((Activity)fragment.context);
			fragment.getActivity().overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
			break;
		}
		case ContactFragment.MODE_CHAT_SELECT: {
			i.putExtra("model", item);
			fragment.getActivity().setResult(161, i);
			ViewManager.getInstance().finishActivity((Activity)fragment.context);
			fragment.getActivity().overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
			break;
		}
		case ContactFragment.MODE_SHARE: {
			i.putExtra("model", item);
			// Sharing sends nothing yet; the confirmation dialog started here sends it.
			fragment.showSendConfirmDialog(item);
			break;
		}
		// Forward and public share one confirmation dialog, and ForwardDialogListener later
		// separates them by openType.
		case ContactFragment.MODE_FORWARD:
		case ContactFragment.MODE_PUBLIC: {
			fragment.showForwardConfirmDialog(item);
			break;
		}
		default:
			// The uin "10000" goes straight to the chat screen. Every other contact opens its
			// details in read-only mode.
			if (!item.getUin().equals(String.valueOf(10000L))) {
				i.putExtra("contactModel", item);
				i.setClass(fragment.context, ContactInfoActivity.class);
				i.putExtra("isEditMode", false);
				fragment.startActivity(i);
				fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			} else {
				Intent intent = new Intent(fragment.context, TLLeleChatActivity.class);
				intent.putExtra("ContactModel", item);
				fragment.context.startActivity(intent);
				((Activity)fragment.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);				
			}
			break;
		}
	}
}
