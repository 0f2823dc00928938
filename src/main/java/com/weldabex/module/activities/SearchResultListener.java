/*
 * Opens a public account's details when a search result is tapped. The keyboard is hidden first.
 * TLPublicDetailsActivity is then started with the Contact, open type 1, and flags saying it came
 * from search rather than the hall. Long clicks are ignored.
 */
package com.weldabex.module.activities;

import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.module.R;
import com.weldabex.module.adapter.SearchAdapter;
import com.weldabex.module.model.Contact;

class SearchResultListener implements SearchAdapter.SearchClickListener {

	final TLPublicSearchActivity activity;

	SearchResultListener(TLPublicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLongClick(Contact contact) {
	}

	@Override
	public void onClick(Contact contact) {
		// Hides the keyboard before leaving so it does not stay up over the next screen.
		activity.inputMethodManager.hideSoftInputFromWindow(
				activity.searchEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		Intent intent = new Intent(activity.context,
				TLPublicDetailsActivity.class);
		intent.putExtra("public_contactModel", contact);
		intent.putExtra("open_type", 1);
		intent.putExtra("is_open_in_the_hall", false);
		intent.putExtra("IS_OPEN_IN_THE_SEARCH", true);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.no_anim);
	}
}
