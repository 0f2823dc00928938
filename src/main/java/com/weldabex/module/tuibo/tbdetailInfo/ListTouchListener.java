/*
 * Any touch on the comment list dismisses the progress dialog. A drag also clears the stored reply
 * row, so LayoutChangeListener stops scrolling to it. Returning false leaves the touch to the list
 * itself.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.view.MotionEvent;
import android.view.View;

import com.weldabex.widget.ProgressDialogHelper;

class ListTouchListener implements View.OnTouchListener {
    final TuiboDetailActivity activity;

    ListTouchListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ProgressDialogHelper.dismiss();
        if (event.getAction() == MotionEvent.ACTION_MOVE && null != activity.placeholderView) {
            activity.placeholderView = null;
        }
        return false;
    }
}
