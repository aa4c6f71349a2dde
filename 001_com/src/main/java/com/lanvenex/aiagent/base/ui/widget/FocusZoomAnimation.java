package com.lanvenex.aiagent.base.ui.widget;

import android.view.View;

/**
 * Zooms a view up while it has focus and back to its size when it loses it. With animate off the
 * scale is set at once.
 */
public class FocusZoomAnimation implements FocusAnimator {

    private static final float DEFAULT_SCALE = 1.1f;
    private static final long DURATION = 200;

    private final boolean mAnimate;
    private final float mScale;

    public FocusZoomAnimation(boolean animate) {
        this(animate, DEFAULT_SCALE);
    }

    public FocusZoomAnimation(boolean animate, float scale) {
        mAnimate = animate;
        mScale = scale;
    }

    @Override
    public void animateFocus(View view, boolean hasFocus) {
        if (view == null) {
            return;
        }
        float scale = hasFocus ? mScale : 1.0f;
        view.animate().cancel();
        if (mAnimate) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
