/*
 * Animation callbacks from ChatViewHelper, of which only the slide-out events act. When the tool
 * layout starts leaving with keyboardPending set, the keyboard is shown so it rises as the panel
 * goes. When a slide-out ends, the tool layout is hidden and cleared, while the face and add
 * panels each swap in the other.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.module.R;

class ChatViewStateListener implements ChatViewHelper.ChatViewCallback {
    final ChatRecycleViewFragment fragment;

    ChatViewStateListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onBeforeSlideIn(View view) {
    }

    @Override
    public void onSlideInStart(View view) {
    }

    @Override
    public void onSlideInEnd(View view) {
    }

    @Override
    public void onBeforeSlideOut(View view) {
    }

    @Override
    public void onSlideOutStart(View view) {
        if (view == this.fragment.toolLayout && this.fragment.keyboardPending) {
            this.fragment.inputHelper.showInput(this.fragment.inputEdit);
        }
    }

    @Override
    public void onSlideOutEnd(View view) {
        if (view == this.fragment.toolLayout) {
            this.fragment.inputHelper.hideAndClearLayout(this.fragment.toolLayout);
        } else if (view == this.fragment.inputPanel) {
            this.fragment.showToolView(this.fragment.toolPanel, R.id.ivTypeSelect);
        } else if (view == this.fragment.toolPanel) {
            this.fragment.showToolView(this.fragment.inputPanel, R.id.ivFace);
        }
    }
}
