/*
 * Forwards the start and end of slideOut's animation to the helper's callback, as onSlideOutStart
 * and onSlideOutEnd for the same view.
 */
package com.weldabex.module.lele.chat;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final View target;
    final ChatViewHelper chatView;

    HideAnimationListener(ChatViewHelper chatView, View target) {
        this.chatView = chatView;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The callback is read at each event, so setting or clearing it mid-animation takes effect
        // at once.
        if(this.chatView.callback != null) {
            this.chatView.callback.onSlideOutStart(this.target);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(this.chatView.callback != null) {
            this.chatView.callback.onSlideOutEnd(this.target);
        }

    }
}
