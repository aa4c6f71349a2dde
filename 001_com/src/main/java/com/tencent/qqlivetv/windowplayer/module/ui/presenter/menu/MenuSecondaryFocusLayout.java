/*
 * A vertical linear layout that, when asked for focus without a previous focus rectangle, offers
 * focus to its visible children from the last one backwards, stopping before the first child. If
 * none takes focus, or a rectangle is given, the usual descendant focus search runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.graphics.Rect;
import android.view.View;

import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

class MenuSecondaryFocusLayout extends TVCompatLinearLayout {
    protected MenuSecondaryFocusLayout() {
        super(null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (previouslyFocusedRect == null) {
            for (int i = getChildCount() - 1; i > 0; -- i) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() != VISIBLE) {
                    continue;
                }

                if (child.requestFocus(direction, null)) {
                    return true;
                }
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
