package com.weldabex.module.lele.chat;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatRecycleViewFragment fragment;
    private int shiftedBottom;

    ChatLayoutListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.fragment.recyclerView.getGlobalVisibleRect(rect);
        // The first layout pass only records the list's bottom as the baseline; 0 means not yet
        // measured.
        if (this.fragment.pendingState == 0) {
            this.fragment.pendingState = this.fragment.recyclerView.getBottom();
            return;
        }
        // A visible bottom above the baseline means the keyboard (or a panel) has pushed the view
        // up: the list scrolls to its end once for each new bottom, as the scroll lays it out again.
        if (this.fragment.pendingState > rect.bottom) {
            if (rect.bottom != shiftedBottom) {
                shiftedBottom = rect.bottom;
                this.fragment.scrollToLastMessage();
            }
            return;
        }
        shiftedBottom = 0;
        if (((Integer) this.fragment.toolLayout.getTag()).intValue() != 0) {
            this.fragment.inputHelper.slideIn(this.fragment.toolLayout);
            this.fragment.keyboardPending = false;
        }
    }
}
