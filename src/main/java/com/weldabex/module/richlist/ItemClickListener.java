/*
 * Turns a tap on any of the fragment's three list pages into a ContactInfoActivity launch in view
 * mode. One instance serves all three lists, so it picks the adapter from the pager's current page
 * (0 week, 1 month, 2 friend) rather than from the parent view.
 */
package com.weldabex.module.richlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.NearInfo;
import com.weldabex.module.user.UserHelper;

/**
 * Opens the contact info screen in view mode for the tapped row, on the page that pager.getCurrentItem()
 * selects.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{
    final RichListFragment fragment;

    ItemClickListener(RichListFragment richListFragment)
    {
        fragment = richListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position does nothing. Otherwise the row is read by position from the current
        // page's adapter.
        if (position >= 0)
        {
            NearInfo nearInfo = null;
            switch (fragment.pager.getCurrentItem())
            {
                case 0:
                    nearInfo = (NearInfo) fragment.weekAdapter.getItem(position);
                    break;
                case 1:
                    nearInfo = (NearInfo) fragment.monthAdapter.getItem(position);
                    break;
                case 2:
                    nearInfo = (NearInfo) fragment.friendAdapter.getItem(position);
                    break;
                default:
                    break;
            }
            // If pager.getCurrentItem() is outside 0–2, nearInfo stays null and is still passed to
            // nearInfoToContact.
            Intent intent = null;
            intent = new Intent(fragment.activity, ContactInfoActivity.class);
            // The contact travels under the contactModel key, the same key the fragment reads from
            // contact update broadcasts.
            intent.putExtra("contactModel", UserHelper.nearInfoToContact(nearInfo));
            intent.putExtra("isEditMode", false);
            fragment.activity.startActivity(intent);
            // This runs right after startActivity, so the new screen uses the in_from_right
            // animation and this one uses no_anim.
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }
    }
}
