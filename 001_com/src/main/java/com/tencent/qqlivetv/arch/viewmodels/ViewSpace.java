package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty view, used as a placeholder for new view.
 *
 * @see #replaceView(View, View, ViewGroup)
 */
public class ViewSpace extends View {
    /**
     * Measures as 0x0 and never draws, so it takes no space until replaceView puts a real view in
     * its place.
     */
    public ViewSpace(Context context) {
        this(context, null);
    }

    public ViewSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Replaces an old child view of the viewGroup with a new one.
     *
     * @param oldView   the old child view
     * @param newView   the new child view
     * @param viewGroup the parent view group.
     */
    public static void replaceView(View oldView, View newView, ViewGroup viewGroup) {
        if (oldView == null || newView == null || viewGroup == null) {
            return;
        }
        // The position is read before removal so the new view lands in the same child slot.
        int pos = viewGroup.indexOfChild(oldView);
        viewGroup.removeViewInLayout(oldView);
        // get the layout params.
        ViewGroup.LayoutParams oldParams = oldView.getLayoutParams();
        ViewGroup.LayoutParams newParams = newView.getLayoutParams();
        if (oldParams != null && newParams != null) {
            // A WRAP_CONTENT dimension in the old params takes the new view's explicit size or its
            // WRAP_CONTENT value. MATCH_PARENT in the new view is never copied over.
            if (oldParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    && newParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                oldParams.height = newParams.height;
            }
            if (oldParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && newParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                oldParams.width = newParams.width;
            }
            // copy properties
            newView.setId(oldView.getId());
            newView.setTag(oldView.getTag());
            newView.setVisibility(oldView.getVisibility());
            viewGroup.addView(newView, pos, oldParams);
        } else if (oldParams != null) {
            viewGroup.addView(newView, pos, oldParams);
        } else {
            viewGroup.addView(newView, pos);
        }
    }
}
