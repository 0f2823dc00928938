/*
 * Runs on every global layout pass of the detail screen. It detects when the keyboard or emoji
 * panel has shrunk the comment list and scrolls so the row being answered stays in view. loadIndex
 * holds the list bottom from the first pass and is the baseline for every later comparison.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TuiboDetailActivity activity;

    LayoutChangeListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activity.listView.getGlobalVisibleRect(r);
        // A loadIndex of 0 means no baseline yet, so this pass records the list bottom. Example:
        // the baseline is 1800 and the keyboard cuts the visible bottom to 1100; since 1100 <
        // 1800, the next branch runs.
        if (activity.loadIndex == 0) {
            // 初始化加载时屏幕底部
            activity.loadIndex = activity.listView.getBottom();
        } else if(r.bottom < activity.loadIndex) {
            // 弹出输入法或表情键盘
            if (activity.replyTarget == null) {
                // With no reply target, it acts only while the input or emoji panel shows. If
                // selectedPosition equals the last list index, it scrolls by how far the stored
                // comment row reaches past the list bottom; otherwise it jumps to the last
                // comment.
                if ((activity.isInputShowing || activity.isEmojiShowing)) {
                    if (activity.selectedPosition == activity.listView.getCount() - 1) {
                        int offset = 0;
                        if (activity.commentItemView != null) {
                            offset = activity.commentItemView.getBottom()
                                    - activity.listView.getBottom();
                        }
                        activity.listView.smoothScrollBy(offset, 0);
                    } else {
                        activity.listView.setSelection(activity.comments.size() - 1);
                    }
                }
            } else {
                // When replying, it scrolls the tapped row's bottom to the list bottom. Example: a
                // row bottom of 1300 and a list bottom of 1100 give a 200 px scroll.
                if (activity.placeholderView != null) {
                    int offset = activity.placeholderView.getBottom() - activity.listView.getBottom();
                    activity.listView.smoothScrollBy(offset, 0);
                }
            }
        } else {
            // The visible bottom is not above the baseline here. If the emoji panel is on, it
            // shows the keyboard button, hides the expression button, drops input focus and shows
            // the smile layout.
            if (activity.isEmojiShowing) {
                activity.keyboardButton.setVisibility(View.VISIBLE);
                activity.expressionButton.setVisibility(View.GONE);
                activity.commentInput.setFocusable(false);
                activity.commentInput.clearFocus();
                activity.smileLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
