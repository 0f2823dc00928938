/*
 * Search callbacks for the contact list. Typing sets the searching flag, filters the friends,
 * hides the letter index and stores the keyword. Clearing the search undoes each of these and
 * reloads the full list. Focus changes show or hide the soft keyboard.
 */
package com.weldabex.module.contactlist;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.utils.AppLog;
import com.weldabex.widget.ContactListview;

class ContactSearchListener implements ContactListview.OnContactSearchListener {
	final ContactFragment fragment;
	
	ContactSearchListener(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSearchCleared() {
		// The flag is changed before refreshList or filterFriends runs, so those calls see the new
		// search state.
		fragment.isSearching = false;
		fragment.refreshList();
		fragment.letterIndexView.setVisibility(View.VISIBLE);
		fragment.searchKey = "";
	}

	@Override
	public void onSearchTextChanged(String keyword) {
		fragment.isSearching = true;
		fragment.filterFriends(keyword);
		fragment.letterIndexView.setVisibility(View.GONE);
		fragment.searchKey = keyword;
	}

	@Override
	public void onSearchFocusChanged(boolean hasFocus) {
		// Keyboard calls are wrapped so a failure only gets logged and never breaks the search
		// box.
		try {
			if (hasFocus)
				fragment.inputMethodManager.showSoftInput(fragment.listView, InputMethodManager.SHOW_IMPLICIT);
			else
				fragment.inputMethodManager.hideSoftInputFromWindow(fragment.listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			AppLog.log("ContactFragment", "设置键盘" + (hasFocus ? "显示" : "隐藏") + "出现异常！" + ex);
		}
	}
}
