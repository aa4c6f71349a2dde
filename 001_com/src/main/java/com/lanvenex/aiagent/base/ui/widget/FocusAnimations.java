package com.lanvenex.aiagent.base.ui.widget;

import android.view.View;

/**
 * The focus animations the custom views pick from their attributes.
 */
public class FocusAnimations {

    /**
     * Scales the view about its centre while it has focus; with animate off the scale is set at
     * once.
     */
    public static class ScaleFocusAnimation extends FocusZoomAnimation {

        public ScaleFocusAnimation(boolean animate) {
            super(animate);
        }

        @Override
        public void animateFocus(View view, boolean hasFocus) {
            if (view != null) {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
            }
            super.animateFocus(view, hasFocus);
        }
    }
}
