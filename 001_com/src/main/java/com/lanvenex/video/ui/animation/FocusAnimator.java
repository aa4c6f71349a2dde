package com.lanvenex.video.ui.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;

/**
 * The focus animations under the names the views call them by; the work is VisibilityAnimator's:
 * a focused view scales up, a focus canvas fades in or out.
 */
public class FocusAnimator {

    public static void animateFocus(View view, boolean gainFocus, float scale, int duration) {
        VisibilityAnimator.animateScale(view, gainFocus, scale, duration);
    }

    public static void startFocusAnimation(View view, ImageComponent canvas, boolean isEnter, int duration,
            AnimatorListenerAdapter listener, BaseDrawableView... animatables) {
        VisibilityAnimator.animateHideOrShow(view, canvas, isEnter, duration, listener, animatables);
    }

    public static void startAlphaAnimation(View view, ImageComponent canvas, boolean isEnter, int duration,
            AnimatorListenerAdapter listener, BaseDrawableView... animatables) {
        VisibilityAnimator.animateHideOrShow(view, canvas, isEnter, duration, listener, animatables);
    }

    public static void animateAlpha(View view, ImageComponent canvas, boolean isEnter, int duration,
            AnimatorListenerAdapter listener, BaseDrawableView... animatables) {
        VisibilityAnimator.animateHideOrShow(view, canvas, isEnter, duration, listener, animatables);
    }

    public static void cancel(ImageComponent canvas) {
        VisibilityAnimator.finishAlphaAnimator(canvas);
    }

    public static void cancelAnimation(ImageComponent canvas) {
        VisibilityAnimator.finishAlphaAnimator(canvas);
    }
}
