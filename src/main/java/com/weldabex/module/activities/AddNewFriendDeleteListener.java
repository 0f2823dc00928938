/*
 * Action-sheet handler on the new-friend list that wipes every friend request when the first sheet
 * button is chosen. It deletes the stored records, then starts ClearFriendsTask on a background
 * thread. After that it empties the in-memory list, refreshes the adapter and hides the right
 * menu.
 */
package com.weldabex.module.activities;

import android.view.View;

import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.widget.ActionSheet;

class AddNewFriendDeleteListener implements ActionSheet.ActionSheetListener {

	final AddNewFriendActivity activity;

	AddNewFriendDeleteListener(AddNewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int which) {
		switch (which) {
		case 0:
			// With nothing to delete, the sheet closes with no database or UI change.
			if (activity.friendList == null || activity.friendList.isEmpty()) {

				return;
			}
			// The database delete is given the same list object, so it must run before
			// friendList.clear() empties it.
			AddFriendDaoHelper.getInstance().deleteAll(activity.friendList);
			new Thread(new ClearFriendsTask(this)).start();

			activity.friendList.clear();
			activity.adapter.notifyDataSetChanged();
			activity.rightMenuView.setVisibility(View.GONE);
			break;
		}
	}
}
