/*
 * Opens the full-screen image viewer for a tapped tuibo picture. It passes the tapped index, the
 * whole tuibo, a view type and a contact built from the author's uin and pid. A tap while the
 * input shows only saves the draft and hides the input.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.statistics.EventReporter;

class TuiboImageClickListener implements View.OnClickListener {
    final TuiboDetailActivity activity;

    TuiboImageClickListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isInputShowing) {
            activity.saveDraftAndHideInput();
            return;
        }
        // The view's tag must be an Integer image index. A null or non-Integer tag fails this
        // cast.
        int selection = (Integer) v.getTag();
        EventReporter.getInstance().reportTuiboPicWatch(activity.context, "推播详情点击");
        Intent intent = new Intent(activity.context, ShowImageViewActivity.class);
        intent.putExtra("index", selection);
        intent.putExtra("images", activity.tuibo);
        intent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_TUBO_LIST);
        intent.putExtra("IsEditMode", false);

        Contact targetModel = new Contact();
        targetModel.setUin(activity.tuibo.uin);
        targetModel.setPid(activity.tuibo.pid);
        intent.putExtra("contactModel", targetModel);
        activity.startActivity(intent);
        // Zoom enter animation with no exit animation.
        activity.overridePendingTransition(R.anim.zoom_enter, 0);
    }
}
