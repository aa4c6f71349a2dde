/*
 * Base for helpers that work on a RecyclerView. It keeps the view and exposes protected
 * pass-through accessors; subclasses override handleKeyEvent, which by default does not consume
 * the key.
 */
package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 提供访问RecyclerView的接口能力
 */
public abstract class RecyclerViewAccessor<T extends RecyclerView> {
    protected final T recyclerView;

    protected RecyclerViewAccessor(T view) {
        this.recyclerView = view;
    }

    protected RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    protected View getFocusedChild() {
        return recyclerView.getFocusedChild();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    protected int getScrollState() {
        return recyclerView.getScrollState();
    }

    protected boolean hasPendingUpdates() {
        return recyclerView.hasPendingAdapterUpdates();
    }

    /**
     * True only when a layout manager exists and reports a smooth scroll in progress; false when
     * there is no layout manager.
     */
    protected boolean isLayoutReady() {
        RecyclerView.LayoutManager lm = getLayoutManager();
        return lm != null && lm.isSmoothScrolling();
    }

    /**
     * 按键处理，默认不消费事件。
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning false lets the caller continue with its own key handling.
        return false;
    }
}
