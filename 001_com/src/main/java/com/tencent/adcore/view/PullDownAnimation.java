package com.tencent.adcore.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the pulled-down content back up once the finger is released: the offset shrinks from
 * where it was to 0 over the animation, and the view is laid out again at each step.
 */
public class PullDownAnimation extends Animation {

    final AdCorePullDownContentView view;

    final float startOffset;

    public PullDownAnimation(AdCorePullDownContentView view) {
        this.view = view;
        this.startOffset = view.pullOffset;
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PullDownAnimation.this.view.pullOffset = 0;
                PullDownAnimation.this.view.animating = false;
                PullDownAnimation.this.view.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.pullOffset = startOffset * (1f - interpolatedTime);
        view.requestLayout();
    }
}
