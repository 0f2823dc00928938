/*
 * Animation listener for the chat's tips bar: only the end event acts, and the start and repeat
 * events are left empty.
 */
package com.weldabex.module.lele.chat;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Hides the tips bar once its fade-out has run.
 */
class FadeOutListener implements Animation.AnimationListener {
    final ChatViewHelper chatView;
    final RelativeLayout tips;

    FadeOutListener(ChatViewHelper chatView, RelativeLayout tips) {
        this.chatView = chatView;
        this.tips = tips;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation leaves the view's own visibility unchanged, so without this the bar
        // would reappear once the fade ends.
        tips.setVisibility(View.GONE);
    }
}
