/*
 * Keeps focus search inside this layout. FocusFinder runs with this layout as root, so only its
 * descendants are candidates. When none fits, the currently focused view is returned, or the
 * layout itself if focused is null.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;

public class InternalFocusFrameLayout extends SafeInvalidateFrameLayout {


    @Override
    public View focusSearch(View focused, int direction) {

        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (nextFocus != null)
            return nextFocus;
        if (focused != null)
            return focused;
        return this;
    }

    public InternalFocusFrameLayout(Context context) {
        super(context);
    }

    public InternalFocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InternalFocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
