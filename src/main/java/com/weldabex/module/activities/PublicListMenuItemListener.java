/*
 * Handles taps on the public list's swipe menu; menu index 0 opens AddBindActivity for the contact
 * in that row, passing it as the "mPublicContact" extra.
 */
package com.weldabex.module.activities;

import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.widget.swipemenulistview.SwipeMenu;
import com.weldabex.widget.swipemenulistview.SwipeMenuListView;

class PublicListMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    final TLPublicListActivity activity;
    PublicListMenuItemListener(TLPublicListActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                Intent intent = new Intent(activity.context,AddBindActivity.class);
                intent.putExtra("mPublicContact",(Contact) activity.contactList.get(position));
                activity.startActivity(intent);
                // overridePendingTransition has to come right after startActivity to apply to that
                // launch; no_anim keeps this list still while the new screen slides in from the
                // right.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;

            case 1:
                activity.contactList.remove(position);
                activity.adapter.notifyDataSetChanged();
                break;

        }

        // false : close the menu; true : not close the menu
        return false;
    }
}
