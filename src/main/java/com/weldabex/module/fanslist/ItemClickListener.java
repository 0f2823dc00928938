/*
 * Opens the public user info screen for a tapped fan row. The contact comes from the adapter of
 * whichever pager tab is showing, and the activity's xingbiContact is passed along with it.
 */
package com.weldabex.module.fanslist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.module.activities.TLPublicUserInfoActivity;
import com.weldabex.module.model.Contact;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FansListActivity activity;

	ItemClickListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact pubContact = activity.xingbiContact;
		Contact contact = null;
		if (position >= 0) {
			// Tab 0 is the day list and tab 1 is the week list. Any other tab, or a negative
			// position, sends a null myContact.
			switch (activity.pager.getCurrentItem()) {
			case 0:
				contact = (Contact) activity.dayAdapter.getItem(position);
				break;
			case 1:
				contact = (Contact) activity.weekAdapter.getItem(position);
				break;
			default:
				break;
			}
		}
		Intent intent = new Intent(activity.activityContext,
				TLPublicUserInfoActivity.class);
		intent.putExtra("pubContact", pubContact);
		intent.putExtra("myContact", contact);
		intent.putExtra("isFromRoom", true);
		activity.activityContext.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
	}
}
