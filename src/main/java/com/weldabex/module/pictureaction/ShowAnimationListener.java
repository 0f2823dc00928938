package com.weldabex.module.pictureaction;

import android.view.animation.Animation;

/**
 * The navigation bar's slide-in: the bar is made visible before it starts, so nothing is left to do.
 */
class ShowAnimationListener implements Animation.AnimationListener {

    ShowAnimationListener(ShowImageViewActivity activity) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
