/*
 * Confirms unfollowing the tuibo's author. It dismisses the dialog, logs a statistics event and
 * swaps the attention button for a progress indicator. It then calls requestByNameAndIndex with
 * the author's uin, index 0 and the activity.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;
import android.view.View;

import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.text.ApiRequests;

class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    final TuiboDetailActivity activity;

    ClearCacheDialogListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventReporter.getInstance().reportUnconcernUser(activity.context, "推播详情取消关注");
        activity.followProgress.setVisibility(View.VISIBLE);
        activity.attentionButton.setVisibility(View.INVISIBLE);
        ApiRequests.requestByNameAndIndex(activity.context, activity.tuibo.uin, 0, activity);
    }
}
