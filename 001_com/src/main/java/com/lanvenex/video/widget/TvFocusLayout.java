/*
 * Acts as an empty focus placeholder that remembers where focus last was near it and sends focus
 * back there when focus is requested on it. While attached, it listens for global focus changes on
 * its root. addFocusPath then weakly records the newly focused view and its ancestors up to the
 * first one that contains this layout, but only when the focused view lies under this layout's
 * parent. onRequestFocusInDescendants offers focus to those recorded views, innermost first, and
 * succeeds on the first visible one that accepts it.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 该容器本身就一个占位符，作用是给自己请求焦点时，自动把焦点移动到局部焦点对应的View上
 */
public class TvFocusLayout extends TVCompatViewGroup {

    private boolean listenerAdded = false;
    /**
     * Held weakly so recorded views can be collected once removed; cleared references are skipped
     * when focus is handed out.
     */
    private ArrayList<WeakReference<View>> focusableViews = new ArrayList<>();

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            this::onGlobalFocusChanged;

    public TvFocusLayout(Context context) {
        this(context, null);
    }

    public TvFocusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isAncestor(View ancestor, View child) {
        // Starts from child's parent, so a view is never its own ancestor; addFocusPath checks
        // equality with this separately.
        do {
            ViewParent parent = child.getParent();
            child = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (child == ancestor) {
                return true;
            }
        } while (child != null);
        return false;
    }

    private boolean isVisibleToRoot(View view) {
        // view及其到根节点的所有祖先都可见时返回true
        View root = getRootView();
        // The root itself is not tested; a view whose chain of parents breaks before reaching the
        // root, such as one removed from its tree, counts as not visible.
        while (view != null && view != root) {
            if (view.getVisibility() != VISIBLE) {
                return false;
            }
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                return false;
            }
            view = (ViewGroup) parent;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // do nothing
    }

    private void onGlobalFocusChanged(View old, View newFocus) {
        addFocusPath(newFocus);
    }

    private void addFocusPath(View current) {
        if (current == null) {
            return;
        }
        // Cleared before the checks, so when focus moves outside the parent there is nothing left
        // to restore.
        focusableViews.clear();

        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup) || !isAncestor((ViewGroup) parent, current)) {
            return;
        }
        // 记录焦点路径，用于跳转
        while (!isAncestor(current, this) && this != current) {
            focusableViews.add(new WeakReference<>(current));
            ViewParent p = current.getParent();
            current = p instanceof View ? (View) p : null;
            if (current == null) {
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View root = getRootView();
        // The flag pairs registration with removal on detach, so the listener is added at most
        // once per attachment.
        if (root != null && !listenerAdded) {
            root.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
            listenerAdded = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        View root = getRootView();
        if (root != null && listenerAdded) {
            root.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
            listenerAdded = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            // If focus already sits somewhere under the parent, success is reported without moving
            // it.
            if (parentView.hasFocus() && parentView.findFocus() != null) {
                return true;
            }
        }
        // 拷贝一份，因为requestFocus可能触发addFocusPath，如果直接循环focusableViews，可能抛出ConcurrentModificationException
        ArrayList<WeakReference<View>> reference = new ArrayList<>(focusableViews);
        for (WeakReference<View> ref : reference) {
            View f = ref.get();
            if (f != null && isVisibleToRoot(f) && f.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }
}
