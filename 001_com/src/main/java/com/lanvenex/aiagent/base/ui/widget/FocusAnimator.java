package com.lanvenex.aiagent.base.ui.widget;

import android.view.View;

/**
 * Animation played on a view when it gains or loses focus.
 */
public interface FocusAnimator {

    void animateFocus(View view, boolean hasFocus);

    /**
     * Same as animateFocus; the name the custom views call from onFocusChanged.
     */
    default void onFocusChanged(View view, boolean hasFocus) {
        animateFocus(view, hasFocus);
    }
}
