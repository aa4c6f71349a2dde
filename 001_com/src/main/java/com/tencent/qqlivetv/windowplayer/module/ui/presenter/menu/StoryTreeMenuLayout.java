/*
 * Layout that, when asked to give focus to its children, first tries its visible story-line list
 * and falls back to the default search when that child is absent, hidden or refuses focus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public final class StoryTreeMenuLayout extends AutoConstraintLayout {
    public StoryTreeMenuLayout(Context context) {
        super(context);
    }

    public StoryTreeMenuLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Prefer giving focus to the visible story line list
    @Override
    protected boolean onRequestFocusInDescendants(int i, Rect rect) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Only direct children are searched, and the first one that takes focus ends the
            // search.
            if (childAt.getId() == R.id.hsgv_story_line && childAt.getVisibility() == View.VISIBLE && childAt.requestFocus(i, rect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(i, rect);
    }
}
