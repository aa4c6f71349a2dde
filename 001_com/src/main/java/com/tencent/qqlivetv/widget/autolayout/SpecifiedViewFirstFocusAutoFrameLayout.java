/*
 * Frame layout that, when focus enters it, first tries one view chosen by id and falls back to the
 * normal AutoFrameLayout entry logic when that view is absent or refuses focus.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SpecifiedViewFirstFocusAutoFrameLayout extends AutoFrameLayout {

    /**
     * With NO_ID, findViewById returns null, so the parent class behavior applies unchanged.
     */
    private int firstFocusViewId = NO_ID;

    public SpecifiedViewFirstFocusAutoFrameLayout(Context context) {
        super(context);
    }

    public SpecifiedViewFirstFocusAutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecifiedViewFirstFocusAutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // This runs before AutoFrameLayout's visibility check and FocusHelper routing, so a found
        // view that accepts focus in this direction wins over both.
        View firstFocusView = findViewById(firstFocusViewId);
        if (firstFocusView != null && firstFocusView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setFirstFocusViewId(int id) {
        firstFocusViewId = id;
    }
}
