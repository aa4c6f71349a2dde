/*
 * RecyclerView that routes directional key presses through a ComponentLayoutManager, draws a
 * custom background, and reorders child drawing around the focused child and tagged children.
 * dispatchKeyEvent gives the key interceptor, the base dispatch, the boundary helper and the key
 * handler their turn in that order. On ACTION_DOWN it then records whether the same key repeats
 * and calls dispatchFocusMove, which either lets the layout manager move its focus position or
 * searches for the next view through the overridden focusSearch. Repeat state lives in
 * hasPendingKey, lastKeyCode and sameKeyRepeated, and resetKeyState clears it whenever a key goes
 * unhandled. A global focus listener, registered while attached, keeps hasFocus current and
 * notifies the child focus listener.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.tencent.qqlivetv.utils.ComponentKeyHandler;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.PlayFocusFinder;
import com.tencent.qqlivetv.widget.DrawEasyHorizontalGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import jq.ColorParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemRecyclerView extends RecyclerView implements LongPressScrollHelper.LongScrollListener {
    /**
     * Typed copy of the layout manager. setLayoutManager sets it only when the manager is a
     * ComponentLayoutManager and nulls it otherwise, and the key, index and drawing helpers below
     * check it for null before using component features.
     */
    private ComponentLayoutManager layoutManager;

    /**
     * True while focus is on this view or below it. The global focus listener updates it, so the
     * child focus listener hears only real transitions.
     */
    private boolean hasFocus;
    private OnChildFocusChangedListener onChildFocusChangedListener;
    // implementation声明的长按监听
    private LongPressScrollHelper.LongScrollListener longScrollingListener;
    private KeyInterceptor keyInterceptListener;

    // 标记触发了long scrolling
    private boolean longScrolling = false;
    private FocusableFilter addFocusableFilter = null;
    /**
     * Set only while dispatchKeyEvent runs its own focus move. During that time
     * focusSearch(View,int) returns null instead of asking the parent, so the search stays inside
     * this list.
     */
    private boolean dispatchingKey = false;

    /**
     * Key repeat tracking: hasPendingKey says an ACTION_DOWN was already recorded since the last
     * reset, lastKeyCode holds that key, and sameKeyRepeated is true when the current key equals
     * it.
     */
    private boolean hasPendingKey;
    private int lastKeyCode = 0;
    private boolean sameKeyRepeated = false;
    /**
     * When false, recordKeyCode stops updating sameKeyRepeated, so after a reset repeated presses
     * are treated as single presses.
     */
    private boolean enableLongScroll = true;

    /**
     * Direct child that last took focus, held weakly so this field alone does not keep a removed
     * child reachable. setHasFocus clears it when focus leaves this list.
     */
    private WeakReference<View> lastFocusedView;
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener =
            this::onGlobalFocusChanged;

    /**
     * Custom background drawn under the children
     */
    private Drawable customBackground;
    /**
     * Insets in pixels from each edge of this view, applied to the custom background bounds.
     */
    private final Rect customPadding = new Rect();

    /**
     * Sees each key event that the base dispatch leaves and every unhandled move. The boundary
     * listener, judger and boundary state setters below all configure it.
     */
    private final BoundaryHelper boundaryHelper = new BoundaryHelper();

    /**
     * Receives every key event not consumed by the interceptor or the base dispatch, and reports
     * long scroll start and stop back to this view.
     */
    private final ComponentKeyHandler keyHandler;

    public interface KeyInterceptor {
        boolean intercept(KeyEvent event);
    }

    public ItemRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        boundaryHelper.loadAttributes(context, attrs);

        EmptyAccessibilityDelegate.apply(this);
        // Needed so that getChildDrawingOrder below is consulted when the children are drawn.
        setChildrenDrawingOrderEnabled(true);
        keyHandler = new ComponentKeyHandler(this);
        keyHandler.setLongScrollListener(this);
        // Off, so the base RecyclerView does not restore focus on its own after each layout.
        setPreserveFocusAfterLayout(false);
    }

    /**
     * Draws customBackground inset by customPadding. The canvas given to onDraw is already shifted
     * by the scroll offset, so translating by scrollX and scrollY first keeps the background on
     * the visible area. For example, with scrollY 300 it lands on the same screen spot as with
     * scrollY 0.
     */
    private void drawCustomBackground(Canvas canvas) {
        if (customBackground != null) {
            int w = getWidth();
            int h = getHeight();
            customBackground.setBounds(customPadding.left, customPadding.top,
                    w - customPadding.right, h - customPadding.bottom);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // (scrollX | scrollY) == 0 holds only when both offsets are zero, which skips both
            // translations.
            if ((scrollX | scrollY) == 0) {
                customBackground.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                customBackground.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
    }

    /**
     * Returns the first of the first childCount children for which ColorParser.findTag finds the
     * given tag id, or null if none does.
     */
    private View findChildWithTag(int childCount, int tag) {
        for(int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (ColorParser.findTag(child, tag) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * 存在带标记的子view时，把它与前面第二个位置的绘制顺序互换
     * */
    private int adjustDrawingIndex(int childCount, int i) {
        // Example: with the last swap-tagged child at index 5, slot 3 draws child 5 and slot 5
        // draws child 3. With no tagged child, indexOfChild(null) gives -1 and every slot keeps
        // its own index.
        int lastPos = indexOfChild(findLastTaggedChild(childCount));
        if(lastPos == -1) {
            return i;
        } else {
            if(i == lastPos - 2) {
                return lastPos;
            } else if(i > 1 && i == lastPos) {
                return lastPos - 2;
            } else {
                return i;
            }
        }
    }

    /**
     * Applies only when some child carries draw_first_tag. Tagged children are drawn first in
     * index order, then untagged ones, with the focused untagged child moved to the very end so it
     * is drawn on top. Returns -1 when no child is tagged, which lets getChildDrawingOrder pick
     * another rule.
     */
    private int getPreferredDrawingIndex(int childCount, int order) {
        View v = findChildWithTag(childCount, R.id.draw_first_tag);
        if(v == null) {
            return -1;
        }
        ArrayList<Integer> withTag = new ArrayList<>();
        ArrayList<Integer> withoutTag = new ArrayList<>();
        for(int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(ColorParser.findTag(child, R.id.draw_first_tag) != null) {
                withTag.add(i);
            } else {
                withoutTag.add(i);
            }
        }
        // The focused child trades places with the last untagged entry. For example, tagged {1,3},
        // untagged [0,2,4] and focus 0 give untagged [4,2,0] and a full drawing order of
        // 1,3,4,2,0.
        int focusPos = indexOfChild(getFocusedChild());
        if(focusPos != -1 && withoutTag.contains(focusPos)) {
            withoutTag.set(withoutTag.indexOf(focusPos), withoutTag.get(withoutTag.size() - 1));
            withoutTag.set(withoutTag.size() - 1, focusPos);
        }
        //暂时仍然要避免draw focus view，所以这里把它排到最后
        if(order < withTag.size()) {
            return withTag.get(order);
        } else {
            return withoutTag.get(order - withTag.size());
        }
    }

    /**
     * Returns the child with the highest index that carries swap_order_tag, or null.
     */
    private View findLastTaggedChild(int childCount) {
        View v = null;
        for(int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(ColorParser.findTag(child, R.id.swap_order_tag) != null) {
                v = child;
            }
        }
        return v;
    }

    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        setHasFocus(newFocus);
    }

    /**
     * Handles one directional ACTION_DOWN. It returns true when the layout manager moved its focus
     * position during a scroll, when this list itself stays focused during a repeated key, or when
     * moveFocusTo placed focus. False leaves the key unhandled, and dispatchKeyEvent then resets
     * the repeat state.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean dispatchFocusMove(int direction, ComponentLayoutManager layoutManager) {
        // The layout manager may move the focus position itself only while a scroll runs: either a
        // smooth scroll during a repeated key, or any scroll that is in progress or pending.
        boolean canScroll = (sameKeyRepeated && layoutManager.isSmoothScrolling())
                || layoutManager.isScrollingOrPending(true);
        // True only when this list itself, not a child, is focused and the key repeats. The layout
        // manager then steers the focus position, and the key counts as consumed only if this view
        // is still focused afterwards.
        boolean dispatchKeyToParent = isFocused() && sameKeyRepeated;

        if (canScroll && layoutManager.updateFocusPositionForView(null, direction, sameKeyRepeated)) {
            // 翻页成功消费按键事件
            if (!isFocused()) {
                // A null target asks the layout manager to advance its focus position on its own.
                // Focus is then pulled onto this list if it sat elsewhere.
                requestFocus();
            }
            return true;
        } else if (dispatchKeyToParent) {
            layoutManager.updateFocusPositionForView(null, direction, sameKeyRepeated);
            return isFocused();
        } else {
            // This is the real focused view, or the view at the selected position when focus is on
            // this list itself.
            View view = getFocusedView();
            if (view == null) {
                return false;
            }
            return moveFocusTo(direction, layoutManager, view, dispatchKeyToParent);
        }
    }

    /**
     * Searches from the given view and decides whether the key is consumed. A result equal to the
     * view itself, while the list can scroll and is not at the edge, is consumed without moving.
     * No result, or the same view at the edge, returns false so the key goes unhandled.
     */
    private boolean moveFocusTo(int direction, ComponentLayoutManager layoutManager,
                                View view, boolean dispatchKeyToParent) {
        View next = view.focusSearch(direction);
        boolean onBoundary = layoutManager.isAtEdge(direction);
        boolean circulating = next != null && next == view
                && (layoutManager.canScrollVertically() || layoutManager.canScrollHorizontally()) && !onBoundary;

        if (circulating) {
            // search found the same view while the list can still scroll: consume the key
            return true;
        } else if (next == null || next == view) {
            // no next focusable view
            return false;
        } else if (!onBoundary && (
                // next is the same ItemRecyclerView
                next == this
                        // repeated key: scroll towards the next view first
                        || (!isFocused() && sameKeyRepeated
                        && layoutManager.updateFocusPositionForView(next, direction, sameKeyRepeated)))
        ) {
            if (next == this && dispatchKeyToParent) {
                layoutManager.updateFocusPositionForView(null, direction, sameKeyRepeated);
            }
            // Reached when the search landed on this list, or when the layout manager accepted a
            // move toward next during a repeat. Focus stays on this list or goes to it, rather
            // than to next.
            return isFocused() || requestFocus();
        } else if (next.getParent() instanceof DrawEasyHorizontalGridView && direction
                == View.FOCUS_DOWN) {
            // HorizontalGridView里的View向下移动时，由其父GridView处理焦点
            return ((DrawEasyHorizontalGridView) next.getParent()).requestFocus(direction);
        }
        // Default case, including moves at an edge: focus goes straight to the found view, which
        // may lie outside this list.
        return next.requestFocus();
    }

    /**
     * 将按键事件记录到下次使用
     */
    private void recordKeyCode(int key) {
        // A repeat is judged only against a key recorded since the last reset: DOWN then DOWN sets
        // sameKeyRepeated, while DOWN then RIGHT clears it. Every unhandled event, each ACTION_UP
        // included, calls resetKeyState. A repeat therefore means consecutive handled ACTION_DOWN
        // events of the same key.
        if (hasPendingKey && enableLongScroll) {
            sameKeyRepeated = key == lastKeyCode;
        }
        if (!hasPendingKey) {
            hasPendingKey = true;
        }
        lastKeyCode = key;
    }

    /**
     * Ends a key sequence: forgets the pending key and the repeat flag, and lets the layout
     * manager finish any focus-driven scroll.
     */
    private void resetKeyState() {
        hasPendingKey = false;
        sameKeyRepeated = false;
        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            layoutManager.finishFocusScroll();
        }
    }

    @Override
    public void onLongScrollingStop() {
        // Called by keyHandler. Forwards to the listener given through setOnLongScrollingListener
        // before clearing the flag.
        if (longScrollingListener != null) {
            longScrollingListener.onLongScrollingStop();
        }
        longScrolling = false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
        // The optional filter edits the list the base class just filled, so it can change which
        // views are focus candidates for searches into this list.
        if (addFocusableFilter != null) {
            addFocusableFilter.filterFocusables(views, direction, focusableMode);
        }
    }

    /**
     * 判断Selection是否碰到边缘
     */
    public boolean isSelectionAtEdge() {
        // True when the focus position is 0, the list has no items, or the focus position does not
        // pass the end of the first line. False when there is no ComponentLayoutManager. For
        // example, a first line ending at position 3 makes positions 0 to 3 count as the edge.
        boolean moveOnEdge = false;
        if (layoutManager != null) {
            int position = layoutManager.getFirstLineEndPosition();
            if (layoutManager.getFocusPosition() == 0
                    || layoutManager.getItemCount() == 0
                    || layoutManager.getFocusPosition() <= position) {
                moveOnEdge = true;
            }
        }
        return moveOnEdge;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An intercepting listener consumes the key outright and ends any repeat sequence.
        if (keyInterceptListener != null && keyInterceptListener.intercept(event)) {
            resetKeyState();
            return true;
        }
        // 调用RecyclerView的dispatchKeyEvent，如果返回true不再下面处理
        if (super.dispatchKeyEvent(event)) {
            resetKeyState();
            return true;
        }

        // The boundary helper and key handler see every key the base dispatch left, whether or not
        // the focus move below handles it.
        boundaryHelper.onKeyEvent(event);

        keyHandler.handleKeyEvent(event);

        boolean handled = false;
        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN moves focus. Other actions fall through as unhandled, which resets
            // the key state.
            recordKeyCode(event.getKeyCode());

            dispatchingKey = true;


            // keyCodeToDirection yields a negative value for keys that are not directions, and
            // those keys are left unhandled.
            int direction = PlayFocusFinder.keyCodeToDirection(event.getKeyCode());
            if (direction >= 0) {
                handled = dispatchFocusMove(direction, layoutManager);
                if (handled) {
                    // A sound plays only when the move was consumed, and it matches the move's
                    // direction.
                    playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                }
            }

            dispatchingKey = false;
        }
        if (!handled) {
            resetKeyState();
        }
        return handled;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Brackets the base handling with the boundary helper, which sees the move first and has
        // the final say on the returned result.
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean result = super.dispatchUnhandledMove(focused, direction);
        return boundaryHelper.onAfterUnhandledMove(result, focused, direction);
    }

    @Override
    public void onLongScrollingStart() {
        if (longScrollingListener != null) {
            longScrollingListener.onLongScrollingStart();
        }
        longScrolling = true;
    }

    @Override
    public View focusSearch(View view, int direction) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return super.focusSearch(view, direction);
        }
        // The layout manager answers first. Outside key dispatch, a miss falls back to the
        // parent's search. During dispatch, null is returned, so moveFocusTo reports the key as
        // unhandled.
        View v = layoutManager.onInterceptFocusSearch(view, direction);
        if (v == null && !dispatchingKey && getParent() instanceof ViewGroup) {
            // Not found by the layout manager outside of key dispatching: let the parent search
            v = ((ViewGroup) getParent()).focusSearch(view, direction);
        }
        return v;
    }

    @Override
    public View focusSearch(int direction) {
        // When this list itself holds focus, the search starts from the child at the layout
        // manager's focus position rather than from the list, so the move is relative to the
        // selected item.
        if (isFocused()) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof ComponentLayoutManager) {
                View child = layoutManager.findViewByPosition(
                        ((ComponentLayoutManager) layoutManager).getFocusPosition());
                if (child != null) {
                    return focusSearch(child, direction);
                }
            }
        }
        return super.focusSearch(direction);
    }

    public void setScrollBoundaryState(boolean top, int position) {
        boundaryHelper.setBoundaryDirection(top, position);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Picks one drawing rule in this order: draw_first_tag ordering, then the swap_order_tag
        // swap (also used when nothing is focused, where it returns i), then keep_order_tag on the
        // focused child, then drawing the focused child last.
        int pos = getPreferredDrawingIndex(childCount, i);
        if(pos != -1) {
            return pos;
        }
        View focused = getFocusedChild();
        int lastPos;
        if (focused == null || findLastTaggedChild(childCount) != null) {
            return adjustDrawingIndex(childCount, i);
        }

        lastPos = indexOfChild(focused);
        if(lastPos == -1) {
            return i;
        }
        if(ColorParser.findTag(focused, R.id.keep_order_tag) != null) {
            // 带此标记的焦点view保持默认绘制顺序
            return i;
        }
        // If any child carries inserted_view_tag, the children after the focused one keep their
        // order and shift one slot earlier; otherwise they are drawn in reverse. For example, with
        // 5 children and focus at 1, the slots draw 0,4,3,2,1 without the tag and 0,2,3,4,1 with
        // it. Either way, the last slot draws the focused child.
        boolean hasInsertedView = findChildWithTag(childCount, R.id.inserted_view_tag) != null;

        if(i < lastPos) {
            return i;
        } else if( i < childCount - 1) {
            if(hasInsertedView) {
                return i + 1;
            } else {
                return lastPos + childCount - 1 - i;
            }
        } else {
            return lastPos;
        }
    }

    @Override
    public int getDescendantFocusability() {
        // While the scroll state is not 0, this list takes focus before its children, so focus
        // requested during a scroll settles on this view before any child is tried.
        if (getScrollState() != 0) {
            return ViewGroup.FOCUS_BEFORE_DESCENDANTS;
        }
        return super.getDescendantFocusability();
    }

    /**
     * Adapter positions of the first and last laid out children, or -1 without a
     * ComponentLayoutManager. getLastVisibleIndex works the same way.
     */
    public int getFirstVisibleIndex() {
        return layoutManager != null ? layoutManager.getFirstChildPosition() : -1;
    }

    public View getFocusedView() {
        // Falls back to the view at the selected position when nothing below is focused or when
        // this list itself is. The result can still be null if that position is negative or not
        // laid out.
        View view = findFocus();
        if (view == null || view == this) {
            int position = getSelectedPosition();
            LayoutManager lm = getLayoutManager();
            if (lm != null && position >= 0) {
                view = lm.findViewByPosition(position);
            }
        }
        return view;
    }

    /**
     * Whether the list shows its start: it can not scroll up any further.
     */
    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    public int getLastVisibleIndex() {
        return layoutManager != null ? layoutManager.getLastChildPosition() : -1;
    }

    public int getSelectedLayoutIndex() {
        // Maps the focus position to the index of its presenter in the layout manager. Without
        // one, it uses the layout position of the focused direct child.
        return layoutManager != null ? layoutManager.getPresenterIndex(layoutManager.getFocusPosition())
                : getChildLayoutPosition(getFocusedChild());
    }

    public int getSelectedPosition() {
        return layoutManager != null ? layoutManager.getFocusPosition()
                : getChildLayoutPosition(getFocusedChild());
    }

    public void setCustomPadding(int left, int top, int right, int bottom) {
        customPadding.set(left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed on detach, so focus changes anywhere in the window
        // update hasFocus only while this view is in the tree.
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The custom background is drawn before the base onDraw and the presenter backgrounds
        // after it. Both come before dispatchDraw, so the children are painted over them.
        drawCustomBackground(canvas);
        super.onDraw(canvas);

        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            layoutManager.drawPresenterBackgrounds(canvas);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect) {
        LayoutManager layoutManager = getLayoutManager();
        // When a ComponentLayoutManager is set, it decides which child receives focus when focus
        // enters this list.
        if (layoutManager instanceof ComponentLayoutManager) {
            return ((ComponentLayoutManager) layoutManager).onRequestFocusInDescendants(
                    this, direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction,
                previouslyFocusedRect);

    }

    /**
     * Left empty, so accessibility state changes from children are not reported further up from
     * this view.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View parent, View child,
            int changeType) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * True only during removeViewInLayout or removeViewsInLayout. requestLayout returns early
     * while it is set.
     */
    private boolean inRemoveViewInLayout;

    @Override
    public void removeViewInLayout(View view) {
        inRemoveViewInLayout = true;
        super.removeViewInLayout(view);
        inRemoveViewInLayout = false;
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        inRemoveViewInLayout = true;
        super.removeViewsInLayout(start, count);
        inRemoveViewInLayout = false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Runs only when the focused direct child differs from the one last recorded, so repeated
        // requests within the same child skip the cache toggle below.
        if ((lastFocusedView == null ? null : lastFocusedView.get()) != child && child != null) {
            lastFocusedView = new WeakReference<>(child);
            // 刷新child的绘制缓存
            child.setDrawingCacheEnabled(true);
            child.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void requestLayout() {
        if (inRemoveViewInLayout) {
            // removeViewInLayout期间忽略requestLayout
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w("ComponentLayoutManager", "Ignore requestLayout during removeViewInLayout");
            }
            return;
        }
        // Outside removals, the request goes through. In debug builds, the log shows whether a
        // parent exists and had not already requested layout.
        super.requestLayout();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e("ComponentLayoutManager",
                    "RecyclerView requestLayout valid: " + (getParent()!=null && !getParent().isLayoutRequested()));
        }
    }

    public interface FocusableFilter {

        /**
         * Called after the focusable views of this ViewGroup have been added.
         *
         * @param views the collected focusable views
         */
        void filterFocusables(ArrayList<View> views, int direction, int focusableMode);
    }

    public void setAddFocusableFilter(FocusableFilter filter) {
        addFocusableFilter = filter;
    }

    public void setBeforeBoundaryListener(BoundaryHelper.BeforeBoundaryListener listener) {
        boundaryHelper.setAdapter(listener);
    }

    public void setBoundaryListener(BoundaryHelper.BoundaryListener listener) {
        boundaryHelper.setBoundaryListener(listener);
    }

    public void setCustomBackground(Drawable background) {
        customBackground = background;
        // postInvalidate schedules the redraw on the UI thread, so this setter also works when
        // called from another thread.
        postInvalidate();
    }

    /**
     * 设置是否支持长翻
     *
     * @param enabled true为支持，false为禁止
     */
    public void setEnableLongScroll(boolean enabled) {
        enableLongScroll = enabled;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    void setHasFocus(View view) {
        // The view counts as inside when it is this list or when ViewUtils.isMyChild reports it
        // below this list. The listener hears only transitions, and only while a
        // ComponentLayoutManager is set.
        boolean myFocus = view == this || ViewUtils.isMyChild(this, view);
        if (hasFocus != myFocus) {
            hasFocus = myFocus;

            OnChildFocusChangedListener listener = onChildFocusChangedListener;
            final ComponentLayoutManager layoutManager = this.layoutManager;
            if (listener != null && layoutManager != null) {
                listener.onChildFocusChanged(this, myFocus);
            }
        }
        if (!myFocus) {
            // Clearing this lets requestChildFocus refresh the drawing cache again when focus
            // returns, even to the same child.
            lastFocusedView = null;
        }
    }

    public void setLayoutJudger(BoundaryHelper.LayoutJudger judger) {
        boundaryHelper.setLayoutJudger(judger);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof ComponentLayoutManager) {
            layoutManager = (ComponentLayoutManager) layout;
        } else {
            layoutManager = null;
        }
    }

    public void setOnChildFocusChangedListener(
            OnChildFocusChangedListener listener) {
        onChildFocusChangedListener = listener;
    }

    public void setOnKeyInterceptListener(KeyInterceptor listener) {
        keyInterceptListener = listener;
    }

    public void setOnLongScrollingListener(
            LongPressScrollHelper.LongScrollListener listener) {
        this.longScrollingListener = listener;
    }

    public void setOnScrollingListener(LongPressScrollHelper.PressScrollListener listener) {
        keyHandler.setPressScrollListener(listener);
    }

    public void setSelectedPosition(int index) {
        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            // Does nothing when the layout manager is not a ComponentLayoutManager.
            layoutManager.setSelectedPosition(index);
        }
    }

    public interface OnChildFocusChangedListener {

        void onChildFocusChanged(ItemRecyclerView parent, boolean hasFocus);
    }

    @Override
    public void smoothScrollBy(int dx, int dy,
            Interpolator interpolator, int duration) {
        super.smoothScrollBy(dx, dy, interpolator, duration);
    }

    @Override
    public void stopScroll() {
        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            // The skip flag is raised only for the duration of super.stopScroll and cleared in
            // finally. The layout manager thus ignores scroll state updates caused by stopping,
            // and the flag is cleared even if stopping throws.
            layoutManager.setSkipScrollStateUpdate(true);
            try {
                super.stopScroll();
            } finally {
                layoutManager.setSkipScrollStateUpdate(false);
            }
        } else {
            super.stopScroll();
        }
    }
}
