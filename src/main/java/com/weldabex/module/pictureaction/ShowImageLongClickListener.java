/*
 * Opens the activity's action menu on a long press and returns true, which marks the event
 * consumed so no click follows.
 */
package com.weldabex.module.pictureaction;

import android.view.View;

class ShowImageLongClickListener implements View.OnLongClickListener {
    final ShowImageViewActivity activity;

    ShowImageLongClickListener(ShowImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.showActionMenu();
        return true;
    }
}
