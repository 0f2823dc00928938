/*
 * Screen that shows the contact list by placing a new ContactFragment in its container. Toolbar
 * presses go to that fragment, and the screen listens for no pause broadcasts.
 */
package com.weldabex.module.contact;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.contactlist.ContactFragment;

public class ContactActivity extends ParentActivity {

	private ContactFragment fragment;
	private final String TAG = "ContactActivity";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_contact);
		// The fragment is created here, so onToolbarItemSelected depends on initViews having run
		// first.
		fragment = new ContactFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_contact_container, fragment).commit();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		// A null filter means there are no pause broadcasts, which leaves onPauseBroadcast empty.
		return null;
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
    public boolean onToolbarItemSelected(int keyCode) {
		// The fragment handles the key, and its return value decides whether the press counts as
		// consumed.
		return fragment.onToolbarItemSelected(keyCode);
	}
}
