/*
 * Watches the message input. It swaps the send and more buttons and opens the @-mention picker.
 * When the text ends with '@' outside delete mode, both callbacks refill pendingTargets from
 * searchMembers(""). They show the search container only if that list is non-empty. Only
 * onTextChanged sets mentionPickerShown.
 */
package com.weldabex.module.room;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class MentionTextWatcher implements TextWatcher {
	final RoomActivity activity;

	MentionTextWatcher(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The send button appears while the field holds any text; otherwise the more button takes
		// its place.
		if (activity.messageEdit.getText().toString().length() > 0) {
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.moreButton.setVisibility(View.GONE);
		} else {
			activity.sendButton.setVisibility(View.GONE);
			activity.moreButton.setVisibility(View.VISIBLE);
		}
		if (s.length() != 0) {
			// 检测最新输入的字符串，若为@触发私聊加载
			if (s.charAt(s.length() - 1) == '@' && !activity.contactAdapter.isDeleteMode()) {
				// Cleared before refilling so repeated '@' keystrokes do not pile up duplicate
				// entries.
				activity.pendingTargets.clear();
				activity.pendingTargets.addAll(activity.memberFragment.searchMembers(""));
				if (activity.pendingTargets.size() > 0) {
					activity.mentionPickerShown = true;
					// Delete mode is the single-target state set by RoomMessageHandler code 16. It
					// is switched off while the full member list is shown.
					activity.contactAdapter.setDeleteMode(false);
					activity.searchShown = true;
					activity.searchContainer.setVisibility(View.VISIBLE);
					activity.contactAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skipped once mentionPickerShown is set, and nothing in this class clears it. Searches all
		// members, and shows the picker only when some are found.
		if (!activity.contactAdapter.isDeleteMode() && !activity.mentionPickerShown && s.length() != 0) {
			// Only the last character is checked, so an '@' typed in the middle of existing text
			// does not open the picker.
			if (s.charAt(s.length() - 1) == '@') {
				activity.contactAdapter.setDeleteMode(false);
				activity.pendingTargets.clear();
				activity.pendingTargets.addAll(activity.memberFragment.searchMembers(""));
				if (activity.pendingTargets.size() > 0) {
					activity.searchShown = true;
					activity.searchContainer.setVisibility(View.VISIBLE);
					activity.contactAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
