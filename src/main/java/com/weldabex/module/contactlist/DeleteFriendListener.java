/*
 * Dialog item handler for deleting a friend. Item 0 removes the friend from the fragment's list
 * and adapter, rebuilds the letter index, then passes the friend to contactGrouper.deleteContact
 * and shows a success toast. Any other item does nothing.
 */
package com.weldabex.module.contactlist;

import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.utils.ToastUtils;

class DeleteFriendListener implements DialogInterface.OnClickListener {
	final ContactFragment fragment;
	final FriendInfo friend;
	
	DeleteFriendListener(ContactFragment cf, FriendInfo fi) {
		fragment = cf;
		friend = fi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {			
			fragment.friends.remove(friend);
			fragment.friendAdapter.removeContact(friend);
			// The index is rebuilt right after the removal so letters with no friends left
			// disappear.
			fragment.refreshLetterIndex();
			
			fragment.contactGrouper.deleteContact(friend);
			
			String message = fragment.getResources().getString(R.string.contact_delete_friend_succ);
			ToastUtils.showToast(fragment.context, message);
			break;
		}
		default:
			break;
		}
	}
}
