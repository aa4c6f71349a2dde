package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerViewFork;

import app.preload.PreloadViewHolder;

import java.util.Collections;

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
    private boolean flingerInDraw;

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
     * On, a running fling or smooth scroll takes its step when the list draws, so each frame shows
     * the scroll position of that frame; off, it steps only on its own frame callback.
     */
    public void setFlingerInDraw(boolean flingerInDraw) {
        this.flingerInDraw = flingerInDraw;
    }

    @Override
    public void draw(Canvas canvas) {
        if (flingerInDraw && getScrollState() == SCROLL_STATE_SETTLING) {
            RecyclerViewFork.stepFlinger(this);
        }
        super.draw(canvas);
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

    /**
     * The list keeps the extension as the fork's type when it is one (the app's caches are), so
     * getViewCacheExtension hands back what the fork's callers use.
     */
    @Override
    public void setViewCacheExtension(androidx.recyclerview.widget.RecyclerView.ViewCacheExtension extension) {
        super.setViewCacheExtension(extension);
        viewCacheExtension = extension instanceof ViewCacheExtension ? (ViewCacheExtension) extension : null;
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
     * The fork's early (preload) bind: lets the adapter prepare the holder's data off the layout
     * pass, and marks the holder as async-bound. Adapters without an early bind
     * ({@link AsyncAdapter}) only get the mark.
     */
    @SuppressWarnings("unchecked")
    public static void bindViewHolderAsync(Adapter adapter, ViewHolder holder, int position) {
        if (adapter instanceof AsyncAdapter) {
            ((AsyncAdapter) adapter).onBindViewHolderAsync(holder, position, Collections.emptyList());
        }
        if (holder instanceof PreloadViewHolder) {
            ((PreloadViewHolder) holder).setBoundAsync(true);
        }
    }

    /**
     * Undoes bindViewHolderAsync: the adapter's early unbind runs and the mark is cleared.
     */
    @SuppressWarnings("unchecked")
    public static void unbindViewHolderAsync(Adapter adapter, ViewHolder holder) {
        if (adapter instanceof AsyncAdapter) {
            ((AsyncAdapter) adapter).onUnbindViewHolderAsync(holder);
        }
        if (holder instanceof PreloadViewHolder) {
            ((PreloadViewHolder) holder).setBoundAsync(false);
        }
    }

    /**
     * The fork's unbind of a bound holder. androidx has no separate unbind call: the adapter
     * unbinds in onViewRecycled, and the holder's bound flag is cleared so the next user binds it
     * again.
     */
    @SuppressWarnings("unchecked")
    public static void unbindViewHolder(Adapter adapter, ViewHolder holder) {
        adapter.onViewRecycled(holder);
        RecyclerViewFork.clearBound(holder);
    }

    /**
     * An adapter with the fork's early (preload) bind and its unbind.
     */
    public interface AsyncAdapter<VH extends ViewHolder> {
        void onBindViewHolderAsync(VH holder, int position, java.util.List<Object> payloads);

        void onUnbindViewHolderAsync(VH holder);
    }

    /**
     * The fork's view cache: besides handing the list a view for a position, it gives out, takes
     * in and gives back whole holders for lists that place holders themselves (TvRecyclerViewGroup).
     */
    public abstract static class ViewCacheExtension extends androidx.recyclerview.widget.RecyclerView.ViewCacheExtension {
        /**
         * The holder cached for the position if it is of the view type, taken out of the cache;
         * null otherwise.
         */
        public abstract ViewHolder getViewHolder(int position, int type);

        /**
         * Keeps the holder for its position; true when the cache took it.
         */
        public abstract boolean cacheHolder(ViewHolder holder);

        /**
         * Takes out the holder cached at this holder's position and gives it back; null when
         * nothing is cached there.
         */
        public abstract ViewHolder removeCachedHolder(ViewHolder holder);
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
