package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's RecyclerView. It hands the work on to androidx's RecyclerView, whose nested types
 * (ViewHolder, Adapter, LayoutManager, ...) it shares, and adds the switches the app sets on its
 * lists: whether the list is bound to its page, focus blocked at chosen edges, and a few global
 * options.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private static boolean checkLayout;
    private static boolean itemChangedOnMain;
    private static volatile Runnable traceCallback;

    private boolean bound = true;
    private boolean updateUiSync;
    private int blockedFocusDirections;
    private ViewCacheExtension viewCacheExtension;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether lists check their layout state before laying out (a global option from config).
     */
    public static void setCheckLayout(boolean check) {
        checkLayout = check;
    }

    /**
     * Whether item changes are applied on the main thread (a global option from config).
     */
    public static void setItemChangedOnMain(boolean onMain) {
        itemChangedOnMain = onMain;
    }

    /**
     * The page-traversal callback of the report SDK (set once at start by TaskDtReport): every
     * list runs it when it comes to rest after a scroll, so the page's new visible items are
     * traversed.
     */
    public static void setTraceCallback(Runnable callback) {
        traceCallback = callback;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Runnable callback = traceCallback;
        if (state == SCROLL_STATE_IDLE && callback != null) {
            callback.run();
        }
    }

    /**
     * Marks the list as bound to its page again; a layout asked for while it was unbound runs now.
     */
    public void bind() {
        if (!bound) {
            bound = true;
            requestLayout();
        }
    }

    /**
     * Marks the list as no longer bound to its page and stops any scroll.
     */
    public void unbind() {
        bound = false;
        stopScroll();
    }

    public void unbindAsync() {
        unbind();
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Whether adapter updates are applied to the views at once rather than on the next frame.
     */
    public void setUpdateUiSync(boolean sync) {
        updateUiSync = sync;
    }

    @Override
    public void setViewCacheExtension(ViewCacheExtension extension) {
        super.setViewCacheExtension(extension);
        viewCacheExtension = extension;
    }

    public ViewCacheExtension getViewCacheExtension() {
        return viewCacheExtension;
    }

    /**
     * Blocks or allows focus leaving the list in the given View.FOCUS_* direction.
     */
    public void setFocusBoundaryBlocked(boolean blocked, int direction) {
        int bit = directionBit(direction);
        blockedFocusDirections = blocked ? (blockedFocusDirections | bit) : (blockedFocusDirections & ~bit);
    }

    public boolean isFocusBoundaryBlocked(int direction) {
        return (blockedFocusDirections & directionBit(direction)) != 0;
    }

    private static int directionBit(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return 1;
            case View.FOCUS_UP:
                return 2;
            case View.FOCUS_RIGHT:
                return 4;
            case View.FOCUS_DOWN:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * A search that would take the focus out through a blocked edge keeps it where it is.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (blockedFocusDirections != 0 && focused != null && isFocusBoundaryBlocked(direction)
                && (result == null || !isInside(result))) {
            return focused;
        }
        return result;
    }

    private boolean isInside(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * A listener that has nothing to be told.
     */
    public interface EmptyListener {
    }

    /**
     * Child attach listener with short method names; both forms are called.
     */
    public abstract static class OnChildAttachListener implements OnChildAttachStateChangeListener {
        public void onChildAttached(View view) {
        }

        public void onChildDetached(View view) {
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            onChildAttached(view);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            onChildDetached(view);
        }
    }
}
