/*
 * Hosts Evvivo page content on TV and decides where directional focus may go. Focus requests end
 * in focusSearch, which picks the strict or plain finder from isStrict. When nothing is found,
 * dispatchUnhandledMove either swallows the move and lets bound animate the focused view against
 * the matching edge, or passes it on when isEnable is off. Both flags start true and can change at
 * any time through their setters. Child params come from the nested LayoutParams type, built after
 * the auto-size helper has run on the resources.
 */
package com.lanvenex.video.evvivo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.mtt.hippy.utils.FocusFinder;
import com.tencent.mtt.hippy.utils.StrictFocusFinder;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

/**
 * Frame layout for Evvivo pages. Focus searches use the Evvivo focus finders rooted at this view,
 * and by default a move that finds no target is consumed here and plays a boundary animation.
 */
public class AutoFrameLayout extends TVCompatFrameLayout {

    /**
     * When true, moves with no target are consumed and animated instead of getting the default
     * handling.
     */
    private boolean isEnable = true;
    /**
     * Selects StrictFocusFinder when true and FocusFinder when false; it is read on every
     * focusSearch call.
     */
    private boolean isStrict = true;

    public AutoFrameLayout(Context context) {
        this(context, null);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Runs before the attributes are parsed, so whatever the helper sets on the resources is
        // in place when XML sizes are read.
        AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (isEnable) {
            if (focused != null) {
                bound(focused, direction);
            }
            // Returns true even when focused is null, so the move counts as handled and goes no
            // further; only a non-null view is animated.
            return true;
        } else {
            return super.dispatchUnhandledMove(focused, direction);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocused;
        if (isStrict) {
            nextFocused = StrictFocusFinder.getInstance().findNextFocus(this, focused, direction);
            // In Evvivo debug builds an upward search uses the platform search instead, which can
            // go through the parent and leave this layout.
            if (EvvivoEnv.isEvvivoDebug() && direction == FOCUS_UP) {
                nextFocused = super.focusSearch(focused, direction);
            }
        } else {
            nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }

        // Outside the debug upward case no parent is consulted, so a null here stays null and the
        // move is next offered to dispatchUnhandledMove.
        return nextFocused;
    }

    /**
     * On platforms below API 18, forces a redraw when the dirty region is not fully inside this view.
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent viewParent = super.invalidateChildInParent(location, dirty);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!dirty.isEmpty()) {
                // Example: on a 200 by 100 view, a dirty rectangle of 0,0,50,50 covers only part
                // of it and posts a full invalidate, while 0,0,200,100 or larger does not.
                if (!dirty.contains(0, 0, getWidth(), getHeight())) {
                    postInvalidate();
                }
            }
        }
        return viewParent;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void bound(View focused, int direction) {
        BoundItemAnimator.Boundary boundary = null;
        // FOCUS_FORWARD, FOCUS_BACKWARD or any other value leaves boundary null, so the move is
        // still consumed but nothing animates.
        switch (direction) {
            case View.FOCUS_LEFT: {
                boundary = BoundItemAnimator.Boundary.LEFT;
                break;
            }
            case View.FOCUS_RIGHT: {
                boundary = BoundItemAnimator.Boundary.RIGHT;
                break;
            }
            case View.FOCUS_UP: {
                boundary = BoundItemAnimator.Boundary.UP;
                break;
            }
            case View.FOCUS_DOWN: {
                boundary = BoundItemAnimator.Boundary.DOWN;
                break;
            }
        }
        if (boundary != null) {
            BoundItemAnimator.animate(focused, boundary);
        }
    }

    public void setBoundEnable(boolean enable) {
        isEnable = enable;
    }

    public void setFocusStrict(boolean val) {
        isStrict = val;
    }

    /**
     * Params type returned by generateLayoutParams; the copy constructors keep size and margins
     * and, for frame params, gravity.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            // The MarginLayoutParams constructor copies size and margins but leaves gravity unset,
            // so gravity is copied by hand afterwards.
            super((MarginLayoutParams) source);
            this.gravity = source.gravity;
        }

        public LayoutParams(AutoFrameLayout.LayoutParams source) {
            // The cast selects the frame-params constructor, so gravity survives the copy.
            this((FrameLayout.LayoutParams) source);
        }
    }
}
