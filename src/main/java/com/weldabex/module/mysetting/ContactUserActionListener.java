/*
 * Handles the block, delete and report action sheets for a contact, told apart by their tag
 * string. Block and delete act only on index 0, removing the contact through infoHelper and
 * closing the activity. Report passes any index to reportUser.
 */
package com.weldabex.module.mysetting;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;

class ContactUserActionListener implements ActionSheet.ActionSheetListener{

	final ContactInfoFragment fragment;
	ContactUserActionListener(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOtherButtonClick(com.weldabex.widget.ActionSheet actionSheet, int index) {
		if(actionSheet == null || !StringUtils.isNotBlank(actionSheet.getTag())) {
			return;
		}
		if(actionSheet.getTag().equals(fragment.getResources().getString(R.string.user_toblack))) {
			// Index 0 is the only confirming button; any other index leaves the contact untouched.
			if(index == 0)
			{
				// The false argument here, against true in the delete branch, is the only
				// difference between the two removeContact calls.
				fragment.infoHelper.removeContact(fragment.context, false, fragment.contact.getUin(), fragment.contact,
						fragment.relation);
				ViewManager.getInstance().finishActivity(fragment.getActivity());
			}
		} else if(actionSheet.getTag().equals(fragment.getResources().getString(R.string.user_delete))) {
			if(index == 0)// 删除好友
			{
				fragment.infoHelper.removeContact(fragment.context, true, fragment.contact.getUin(),
						fragment.contact, fragment.relation);
				// Only the delete branch clears both dirty flags before the activity closes.
				fragment.dirty = false;
				fragment.photoDirty = false;
				ViewManager.getInstance().finishActivity(fragment.getActivity());
			}
		} else if(actionSheet.getTag().equals(fragment.getResources().getString(R.string.report))) {
			fragment.infoHelper.reportUser(index, fragment.context, fragment.contact, fragment);
		}
	}

	@Override
	public void onDismiss(com.weldabex.widget.ActionSheet actionSheet,
                                    boolean isCancelled) {
		// Any dismissal, cancelled or not, ends the shown report sheet that
		// ContactActionSheetListener set.
		fragment.reportSheetShown = false;
	}
}
