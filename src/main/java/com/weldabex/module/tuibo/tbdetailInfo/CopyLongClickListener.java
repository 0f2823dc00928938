/*
 * On a long press, shows a list dialog with one copy item. Its click goes to CopyClickListener,
 * which reaches the activity through this listener's field.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.app.AlertDialog;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;

class CopyLongClickListener implements View.OnLongClickListener {
    final TuiboDetailActivity activity;

    CopyLongClickListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        CharSequence[] items = new CharSequence[]{
                ResourcesUtil.getString2(activity.context, R.string.copy)};
        builder.setItems(items, new CopyClickListener(this));
        builder.create().show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
