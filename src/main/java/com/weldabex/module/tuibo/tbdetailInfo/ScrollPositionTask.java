/*
 * Prepares a reply by clearing showComment and recording the last visible row and its view for
 * LayoutChangeListener's scrolling. It then opens the input.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

class ScrollPositionTask implements Runnable {
    final TuiboDetailActivity activity;

    ScrollPositionTask(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showComment = false;
        // The index is relative to the first visible row, as getChildAt expects. Rows 5 to 9
        // visible give 4.
        activity.selectedPosition = activity.listView.getLastVisiblePosition() - activity.listView.getFirstVisiblePosition();
        activity.commentItemView = activity.listView.getChildAt(activity.selectedPosition);
        TuiboDetailActivity.callShowInput(activity, true);
    }
}
