/*
 * RecyclerView subclass for D-pad TV use that takes over focus movement, child drawing order and
 * layout requests. A key event goes first to an optional intercept listener, then to the children,
 * then to the boundary helper and the long-press key handler. Only on key-down, and only with a
 * ComponentLayoutManager, does dispatchFocusMove decide whether focus moves inside the list, is
 * pulled back into it, or passes to the next view. A global focus listener, registered while the
 * view is attached, tracks focus entering and leaving. The ComponentLayoutManager reference cached
 * by setLayoutManager gates most of this behaviour.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.PlayFocusFinder;
import com.tencent.qqlivetv.utils.ComponentKeyHandler;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import jq.ColorParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements LongScrollListener so the ComponentKeyHandler built in the constructor reports
 * long-press scroll start and stop here; these are then forwarded to an optional outside listener.
 */
public class RecyclerView extends com.tencent.qqlivetv.widget.RecyclerView implements LongPressScrollHelper.LongScrollListener {

    /**
     * Returning true consumes the event before any child sees it and ends the current repeat-key
     * run.
     */
    public interface KeyInterceptListener {
        boolean onInterceptKeyEvent(KeyEvent keyEvent);
    }

    public void setBoundaryListener(BoundaryHelper.BoundaryListener listener) {
        multiChildHelper.setBoundaryListener(listener);
    }

    // last child that requested focus
    private WeakReference<View> lastFocusedViewRef;
    // whether focus is in the current view or one of its sub view
    private boolean hasFocus;

    /**
     * Runs with the new focus on every global focus change. hasFocus is always updated, but the
     * listener fires only when the inside/outside state flips and a ComponentLayoutManager is set.
     * Leaving the list drops the remembered child, so requestChildFocus treats the next focused
     * child as new.
     */
    void setHasFocus(View newFocus) {
        boolean newFocusIsSub = newFocus == this || ViewUtils.isMyChild(this, newFocus);
        if (hasFocus != newFocusIsSub) {
            hasFocus = newFocusIsSub;
            ChildFocusChangedListener listener = childFocusChangedListener;
            ComponentLayoutManager manager = componentLayoutManager;
            if (listener != null && manager != null) {
                listener.onChildFocusChanged(this, newFocusIsSub);
            }
        }

        if (!newFocusIsSub) {
            lastFocusedViewRef = null;
        }
    }

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as multiChildHelper run after super() and before this body, so
     * loadAttributes can use the helper here.
     */
    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        multiChildHelper.loadAttributes(context, attrs);
        // disable accessibility delegate for tv
        EmptyAccessibilityDelegate.apply(this);

        // Enables getChildDrawingOrder below, which draws the focused or priority child last so it
        // sits on top.
        setChildrenDrawingOrderEnabled(true);

        // The handler receives every key event the children leave unconsumed and calls back
        // onLongScrollingStart and onLongScrollingStop.
        scrollingHelper = new ComponentKeyHandler(this);
        scrollingHelper.setLongScrollListener(this);
        //禁止RecyclerView自己处理焦点
        setPreserveFocusAfterLayout(false);
    }

    /**
     * When the list itself holds focus, the search starts from the view at the layout manager's
     * focus position, so a D-pad move begins at the logically selected item. If that item is not
     * laid out, the default search is used.
     */
    @Override
    public View focusSearch(int direction) {
        if (isFocused()) {
            LayoutManager lm = getLayoutManager();
            if (lm instanceof ComponentLayoutManager) {
                View focus = lm.findViewByPosition(((ComponentLayoutManager) lm).getFocusPosition());
                if (focus != null) {
                    return focusSearch(focus, direction);
                }
            }
        }
        return super.focusSearch(direction);
    }

    /**
     * The layout manager picks the next view first. Only when it returns null and no key move is
     * being dispatched here does the search go up to the parent. During dispatchFocusMove a null
     * result stays null, so moveFocusFromView reports the move as unhandled instead of leaving the
     * list. Without a layout manager the default search applies.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return super.focusSearch(focused, direction);
        }
        View result = lm.onInterceptFocusSearch(focused, direction);
        if (result == null && !dispatchingKeyMove && getParent() instanceof ViewGroup) {
            result = ((ViewGroup) getParent()).focusSearch(focused, direction);
        }
        return result;
    }

    /**
     * The filter sees the views after the default collection and may edit the list in place.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);

        if (addFocusableFilter != null) {
            addFocusableFilter.onAddFocusableViews(views, direction, focusableMode);
        }
    }

    public static interface AddFocusableFilter {
        void onAddFocusableViews(ArrayList<View> views, int direction, int focusableMode);
    }

    private AddFocusableFilter addFocusableFilter = null;

    public void setAddFocusableFilter(AddFocusableFilter filter) {
        this.addFocusableFilter = filter;
    }

    // tracks whether the focus is inside this list
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            setHasFocus(newFocus);
        }
    };

    private ChildFocusChangedListener childFocusChangedListener;
    private KeyInterceptListener keyInterceptListener;

    /**
     * Sees every key event the children leave unhandled, and wraps dispatchUnhandledMove before
     * and after the default handling.
     */
    private BoundaryHelper multiChildHelper = new BoundaryHelper();

    /**
     * True only while dispatchKeyEvent runs a key-down move; focusSearch(View, int) reads it to
     * keep the search from escaping to the parent.
     */
    private boolean dispatchingKeyMove = false;
    // record key code for dispatching
    private int lastKeyCode = 0;
    // is repeating key
    private boolean repeatingKey = false;

    /**
     * Set by the first recorded key-down and cleared by resetKeyState, so repeatingKey only
     * compares keys from one unbroken run.
     */
    private boolean keyTracking;
    /**
     * When false, repeatingKey is never set to true, so held keys move focus like single presses.
     */
    private boolean longScrollEnabled = true;

    public void setLayoutJudger(BoundaryHelper.LayoutJudger judger) {
        multiChildHelper.setLayoutJudger(judger);
    }

    /**
     * Records the key code of key down event
     */
    private void recordKeyCode(int keyCode) {
        // Example: with tracking on, down followed by down gives repeatingKey true, while down
        // followed by right gives false. The first key after a reset never counts as repeating,
        // because keyTracking is still false at this check.
        if (keyTracking && longScrollEnabled) {
            repeatingKey = keyCode == lastKeyCode;
        }
        if (!keyTracking) {
            keyTracking = true;
        }

        lastKeyCode = keyCode;
    }

    /**
     * reset key state
     */
    private void resetKeyState() {
        // Also makes the layout manager finish its focus scroll, so ending a key run and ending
        // that scroll happen together.
        keyTracking = false;
        repeatingKey = false;

        ComponentLayoutManager lm = componentLayoutManager;
        if (lm != null) {
            lm.finishFocusScroll();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // call key interceptor
        if (keyInterceptListener != null && keyInterceptListener.onInterceptKeyEvent(event)) {
            resetKeyState();
            return true;
        }

        // dispatch key event to inner children first
        if (super.dispatchKeyEvent(event)) {
            resetKeyState();
            return true;
        }

        // Only events that were not consumed above reach these helpers, key-up events included.
        multiChildHelper.onKeyEvent(event);
        scrollingHelper.handleKeyEvent(event);

        boolean handled = false;
        ComponentLayoutManager lm = componentLayoutManager;
        // Key-up events, and lists without a ComponentLayoutManager, fall through with handled
        // false, which resets the key state.
        if (lm != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            recordKeyCode(event.getKeyCode());

            dispatchingKeyMove = true;
            // Only non-negative directions are treated as moves; any other key stays unhandled.
            final int direction = PlayFocusFinder.keyCodeToDirection(event.getKeyCode());
            if (direction >= 0) {
                handled = dispatchFocusMove(direction, lm);
                if (handled) {
                    playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                }
            }
            dispatchingKeyMove = false;
        }
        // Any unhandled event ends the repeat run, key-up included, so the next press after a
        // release is never counted as repeating.
        if (!handled) {
            resetKeyState();
        }
        return handled;
    }

    /**
     * Three cases. While the layout manager is scrolling or has a scroll pending (or is
     * smooth-scrolling under a held key), it moves its own focus position and the list takes
     * focus. A held key while the list itself is focused moves that position and succeeds only if
     * the list still has focus. Otherwise the move starts from the focused view through
     * moveFocusFromView.
     */
    private boolean dispatchFocusMove(int direction, ComponentLayoutManager lm) {
        boolean handled = true;
        // for repeat request, request focus from itself clearly
        final boolean itemMove = (repeatingKey && lm.isSmoothScrolling())
                || lm.isScrollingOrPending(true);
        // focus desired to be in current list
        final boolean destInner = isFocused() && repeatingKey;
        // If updateFocusPositionForView fails, a held key with the list focused still moves within the list
        // below.
        if (itemMove && lm.updateFocusPositionForView(null, direction, repeatingKey)) {
            // request focus now
            if (!isFocused()) {
                requestFocus();
            }
        } else if (destInner) {
            lm.updateFocusPositionForView(null, direction, repeatingKey);
            handled = isFocused();
        } else {
            View focus = getFocusedView();
            if (focus != null) {
                handled = moveFocusFromView(direction, lm, focus, destInner);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * When nothing inside has focus, or the list itself is focused, falls back to the view at the
     * selected position; that can still be null if the position is negative or not laid out.
     */
    public View getFocusedView() {
        View focus = findFocus();
        if (focus == null || focus == this) {
            final int sel = getSelectedPosition();
            LayoutManager lm = getLayoutManager();
            if (lm != null && sel >= 0) {
                focus = lm.findViewByPosition(sel);
            }
        }
        return focus;
    }

    /**
     * Returns whether focus ended somewhere valid for this key. If the search finds the same view
     * and the list can still scroll that way, the move counts as handled and focus stays put.
     * Otherwise the found view takes focus, except in two cases where the list takes it back: when
     * the found view is the list itself, or when a held key lets the layout manager move its
     * position while the list is not focused.
     */
    private boolean moveFocusFromView(int direction, ComponentLayoutManager lm, View focus, boolean makeSure) {
        View next = focus.focusSearch(direction);
        boolean requestSelf = false;
        // At the edge in this direction the list never keeps or pulls back focus; only the found
        // view can take it.
        boolean restrict = lm.isAtEdge(direction);

        // when scroll is run out of list, still focus itself, this ability should be granted for focusable and scrollable hierachies
        if (next != null && next == focus
                && (lm.canScrollVertically() || lm.canScrollHorizontally()) && !restrict) {
            requestSelf = true;
        }
        if (!requestSelf && next != null && next != focus) {
            // whether the focus should be dragged back to this list
            boolean dragBack = false;
            if (!restrict) {
                if (next == this) {
                    if (makeSure) {
                        lm.updateFocusPositionForView(null, direction, repeatingKey);
                    }
                    dragBack = true;
                } else if (!isFocused()) {
                    // for scrolling inside the list, make focus dragging back to current list
                    dragBack = repeatingKey && lm.updateFocusPositionForView(next, direction, repeatingKey);
                }
            }

            if (dragBack) {
                requestSelf = isFocused() || requestFocus();
            } else {
                requestSelf = next.requestFocus();
            }
        }
        return requestSelf;
    }

    /**
     * The helper is told before the default handling and may replace its result afterward.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // notify boundary listener to handle boundary
        multiChildHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean result = super.dispatchUnhandledMove(focused, direction);
        return multiChildHelper.onAfterUnhandledMove(result, focused, direction);
    }

    public void notifyBoundaryMove(boolean boundary, int virDir) {
        multiChildHelper.setBoundaryDirection(boundary, virDir);
    }

    // prevent requestLayout triggered by removing view in layout measuring
    private boolean removingViewInLayout = false;

    @Override
    public void removeViewInLayout(View view) {
        removingViewInLayout = true;
        super.removeViewInLayout(view);
        removingViewInLayout = false;
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removingViewInLayout = true;
        super.removeViewsInLayout(start, count);
        removingViewInLayout = false;
    }

    /**
     * Requests made during removal are dropped, not deferred, so removing views in layout never
     * schedules another pass from this view.
     */
    @Override
    public void requestLayout() {
        if (removingViewInLayout) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w("ComponentLayoutManager", "Ignore requestLayout during removeViewInLayout");
            }
            return;
        }
        super.requestLayout();

        if (TVCommonLog.isDebug()) {
            TVCommonLog.e("ComponentLayoutManager", "RecyclerView requestLayout valid: " + (getParent() != null && !getParent().isLayoutRequested()));
        }
    }

    /**
     * With a ComponentLayoutManager, it decides which child receives focus as focus enters the
     * list; otherwise the default order applies.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof ComponentLayoutManager) {
            return ((ComponentLayoutManager) lm).onRequestFocusInDescendants(this, direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * While scrolling (any state other than 0, idle), the list is offered focus before its
     * children, so focus arriving mid-scroll does not land on a child that is moving.
     */
    @Override
    public int getDescendantFocusability() {
        return getScrollState() != 0 ? ViewGroup.FOCUS_BEFORE_DESCENDANTS : super.getDescendantFocusability();
    }

    /**
     * Returns the child index to draw at step i. With no focused child, or when a priority child
     * exists, adjustDrawingOrder applies. Otherwise the focused child is drawn last: children
     * before it keep their order, and those after it are reversed, or keep their order shifted by
     * one when some child carries the bottom-level tag. Example with 5 children and focus at 1: no
     * bottom child gives 0,4,3,2,1; with one gives 0,2,3,4,1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        // prioritize sub RecyclerView which is set priority
        if (focusedChild == null || findPriorityChild(childCount) != null) {
            return adjustDrawingOrder(childCount, i);
        }
        final int focusedPos = indexOfChild(focusedChild);
        if (focusedPos == -1) {
            return i;
        }
        // A focused child tagged normal-level keeps the plain index order and is not raised above
        // the others.
        if (ColorParser.getTag(focusedChild, R.id.draw_order_normal_level) != null) {
            // 显示在普通级别层
            return i;
        }
        final View bottomChild = findChildWithLevel(childCount, R.id.draw_order_bottom_level);
        final boolean bottomFirst = bottomChild != null;
        if (i < focusedPos) {
            return i;
        } else if (i < childCount - 1) {
            return bottomFirst ? i + 1 : focusedPos + childCount - 1 - i;
        }
        return focusedPos;
    }

    // swap the priority child with the child two positions before it
    private int adjustDrawingOrder(int childCount, int i) {
        final View child = findPriorityChild(childCount);
        final int focusedPos = indexOfChild(child);
        if (focusedPos == -1) {
            return i;
        }

        // Example: a priority child at 4 gives the order 0,1,4,3,2. The i > 1 guard leaves a
        // priority child at 0 or 1 unswapped, since its partner index would be negative.
        final int secondFocusedPos = focusedPos - 2;
        if (i == secondFocusedPos) {
            return focusedPos;
        } else if (i > 1 && i == focusedPos) {
            return secondFocusedPos;
        }
        return i;
    }

    // returns the last child marked as draw priority child
    private View findPriorityChild(int childCount) {
        View priorityChild = null;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (ColorParser.getTag(child, R.id.draw_priority_child) != null) {
                priorityChild = child;
            }
        }
        return priorityChild;
    }

    /**
     * Returns the first child for which ColorParser.getTag gives a non-null value under the given
     * id, or null.
     */
    private View findChildWithLevel(int childCount, int level) {
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (ColorParser.getTag(child, level) != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator, int duration) {
        super.smoothScrollBy(dx, dy, interpolator, duration);
    }

    // long scrolling listener
    private LongPressScrollHelper.LongScrollListener longScrollingListener;
    /**
     * Created in the constructor, so setOnScrollingListener can be called any time after
     * construction.
     */
    private ComponentKeyHandler scrollingHelper;
    private boolean scrolling = false;

    public void setOnLongScrollingListener(LongPressScrollHelper.LongScrollListener listener) {
        longScrollingListener = listener;
    }

    public void setOnScrollingListener(LongPressScrollHelper.PressScrollListener listener) {
        scrollingHelper.setPressScrollListener(listener);
    }

    /**
     * The flag is set after the outside listener runs, so that listener still sees the previous
     * value of scrolling.
     */
    @Override
    public void onLongScrollingStart() {
        if (longScrollingListener != null) {
            longScrollingListener.onLongScrollingStart();
        }
        scrolling = true;
    }

    @Override
    public void onLongScrollingStop() {
        if (longScrollingListener != null) {
            longScrollingListener.onLongScrollingStop();
        }
        scrolling = false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * Pairs with the empty accessibility delegate applied in the constructor: subtree
     * accessibility changes are not passed to the parent.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
        // do nothing here
    }

    /**
     * Presenter backgrounds go after the base onDraw but before the children, because a ViewGroup
     * draws its children after onDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (componentLayoutManager != null) {
            componentLayoutManager.drawPresenterBackgrounds(canvas);
        }
    }

    /**
     * With a ComponentLayoutManager this is its focus position even when the list has no focus;
     * otherwise it is the layout position of the focused child.
     */
    public int getSelectedPosition() {
        if (componentLayoutManager != null) {
            return componentLayoutManager.getFocusPosition();
        }
        View child = getFocusedChild();
        return getChildLayoutPosition(child);
    }

    /**
     * Typed copy of the layout manager kept in step by setLayoutManager. It is null for any other
     * layout manager type, which turns off key moves, presenter backgrounds and the visible-index
     * queries.
     */
    private ComponentLayoutManager componentLayoutManager;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof ComponentLayoutManager) {
            componentLayoutManager = (ComponentLayoutManager) layout;
        } else {
            componentLayoutManager = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalFocusChangeListener(globalFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnGlobalFocusChangeListener(globalFocusListener);
    }

    /**
     * Returns -1 when no ComponentLayoutManager is set; the same holds for getLastVisibleIndex.
     */
    public int getFirstVisibleIndex() {
        if (componentLayoutManager != null) {
            return componentLayoutManager.getFirstChildPosition();
        }
        return -1;
    }

    public int getLastVisibleIndex() {
        if (componentLayoutManager != null) {
            return componentLayoutManager.getLastChildPosition();
        }
        return -1;
    }

    /**
     * True when focus is at position 0, the list is empty, or focus lies within the first line, up
     * to getFirstLineEndPosition. Example: if the first line ends at 3, focus at 2 gives true and
     * focus at 5 gives false. Without a ComponentLayoutManager it is false.
     */
    public boolean isAtListEnd() {
        boolean valid = false;
        if (componentLayoutManager != null) {
            final int n = componentLayoutManager.getFirstLineEndPosition();
            valid = componentLayoutManager.getFocusPosition() == 0
                    || componentLayoutManager.getItemCount() == 0
                    || componentLayoutManager.getFocusPosition() <= n;
        }
        return valid;
    }

    /**
     * The layout manager skips scroll-state updates while the base stopScroll runs; the finally
     * block clears that flag again even if stopping throws.
     */
    @Override
    public void stopScroll() {
        ComponentLayoutManager lm = componentLayoutManager;
        if (lm != null) {
            lm.setSkipScrollStateUpdate(true);
            try {
                super.stopScroll();
            } finally {
                lm.setSkipScrollStateUpdate(false);
            }
        } else {
            super.stopScroll();
        }
    }

    /**
     * set descendant key intercept listener
     */
    public void setOnKeyInterceptListener(KeyInterceptListener listener) {
        keyInterceptListener = listener;
    }

    /**
     * set whether repeated keys are treated as long scroll
     */
    public void setEnableLongScroll(boolean enabled) {
        longScrollEnabled = enabled;
    }

    public static interface ChildFocusChangedListener {
        /**
         * Called when the focus enters or leaves the list
         *
         * @param rv       source recycler view
         * @param hasFocus whether the focus is inside the list
         */
        void onChildFocusChanged(RecyclerView rv, boolean hasFocus);
    }

    public void setOnChildFocusChangedListener(ChildFocusChangedListener listener) {
        childFocusChangedListener = listener;
    }

    /**
     * Remembers the direct child that got focus through a weak reference, so a removed child can
     * still be collected. The drawing-cache toggle runs only when focus moves to a different
     * child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        WeakReference<View> lastFocusedRef = lastFocusedViewRef;
        View lastFocused = lastFocusedRef == null ? null : lastFocusedRef.get();
        if (lastFocused != child && child != null) {
            lastFocusedViewRef = new WeakReference<View>(child);
            // toggling the drawing cache drops any cache kept for the child
            child.setDrawingCacheEnabled(true);
            child.setDrawingCacheEnabled(false);
        }
    }

}
