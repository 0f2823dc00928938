/*
 * Row click handler for the blacklist: it records the tapped position and entry on the activity,
 * then opens an action sheet whose listener acts on them.
 */
package com.weldabex.module.setting;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ActionSheet;

class BlacklistItemClickListener implements AdapterView.OnItemClickListener {

    final TLBlacklistActivity activity;

    BlacklistItemClickListener(TLBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        activity.selectedFriend = activity.adapter.getEntry(position);
        // The theme is set before the sheet is built so that the sheet picks up its style.
        activity.setTheme(R.style.ActionSheetStyleIOS7);
        // The listener's indexes 0 and 1 follow the order of the two titles: remove first, view
        // profile second.
        ActionSheet.createBuilder(activity.context, activity.getSupportFragmentManager())
                .setCancelButtonTitle(ResourcesUtil.getString2(activity.context, R.string.cancel))
                .setOtherButtonTitles(ResourcesUtil.getString2(activity.context, R.string.remove_blacklist),
                            ResourcesUtil.getString2(activity.context, R.string.view_personalInfo))
                .setCancelableOnTouchOutside(true)
                .setListener(activity.dialogListener)
                .show();
    }
}
