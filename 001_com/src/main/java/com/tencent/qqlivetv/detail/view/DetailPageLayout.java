package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Root layout of a detail page. It remembers which of its descendants last held focus, so that
 * the page can give focus back to it after a dialog or another page covered it.
 */
public class DetailPageLayout extends FrameLayout {
    private WeakReference<View> mLastFocused;

    public DetailPageLayout(Context context) {
        super(context);
    }

    public DetailPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocused = focused == null ? null : new WeakReference<>(focused);
    }

    /**
     * Focuses the descendant that had focus last, when it is still in this layout and can take it;
     * otherwise the first focusable descendant. Returns whether a view took focus.
     */
    public boolean restoreFocus() {
        View last = mLastFocused == null ? null : mLastFocused.get();
        if (last != null && last != this && isDescendant(last) && last.isShown() && last.requestFocus()) {
            return true;
        }
        return requestFocus();
    }

    private boolean isDescendant(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
