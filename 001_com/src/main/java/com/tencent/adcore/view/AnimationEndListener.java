/*
 * Animation listener that calls LandingPageView.removeSelf when its animation ends; start and
 * repeat events are ignored.
 */
package com.tencent.adcore.view;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final LandingPageView page;

    AnimationEndListener(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.removeSelf();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
