/*
 * Opens the contact detail screen for a tapped new-friend request. The row's ContentInfo is turned
 * into a Contact through AddFriendDaoHelper. That Contact goes into the Intent with flags marking
 * the screen as an add-new-friend view that is not in edit mode.
 */
package com.weldabex.module.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.module.mysetting.ContactInfoActivity;

class AddNewFriendItemClickListener implements AdapterView.OnItemClickListener {

	final AddNewFriendActivity activity;

	AddNewFriendItemClickListener(AddNewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes friendList directly, so the adapter's rows must match the
		// list one for one and in the same order.
		ContentInfo contact = activity.friendList.get(position);
		Contact contactModel = AddFriendDaoHelper.getInstance()
				.getContactModelFromNewFriendModel(contact);
		Intent intent = new Intent(activity.context,
				ContactInfoActivity.class);
		intent.putExtra("contactModel", contactModel);
		intent.putExtra("isAddNewFriend", true);
		intent.putExtra("isEditMode", false);
		activity.startActivity(intent);
		// Slides the new screen in from the right while the current one stays still.
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.no_anim);
	}
}
