/*
 * Opens a read-only contact info screen for a tapped adapter item. It builds a Contact from the
 * entry at the same position in the tuibo's praises list.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.SuperBaseInfo;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final TuiboDetailActivity activity;

    RecommendItemClickListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only positions 0 to 7 open a profile, and the position is used directly as the list
        // index. A tap at 3 therefore needs at least four praises.
        if (position < 8) {
            SuperBaseInfo superInfo = activity.tuibo.praises.get(position);
            Contact targetModel = new Contact();
            targetModel.setUin(superInfo.getUin());
            targetModel.setPid(superInfo.getPid());
            UserProfile targetUser = new UserProfile();
            targetUser.setCustomFace(superInfo.getCustomFace());
            // The attached profile carries only the custom face; its other fields stay at their
            // defaults.
            targetModel.setProfile(targetUser);
            Intent intent = new Intent(activity.context, ContactInfoActivity.class);
            intent.putExtra("contactModel", targetModel);
            intent.putExtra("isEditMode", false);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }
    }
}
