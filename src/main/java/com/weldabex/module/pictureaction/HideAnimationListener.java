package com.weldabex.module.pictureaction;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the navigation bar's slide-out: the bar leaves the layout once it is out of sight.
 */
class HideAnimationListener implements Animation.AnimationListener {
    private final ShowImageViewActivity activity;

    HideAnimationListener(ShowImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.navBar.setVisibility(View.GONE);
    }
}
