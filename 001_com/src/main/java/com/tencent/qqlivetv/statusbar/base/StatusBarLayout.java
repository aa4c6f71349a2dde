/*
 * Lays out status-bar item views in one row, packing items with a negative order from the left
 * edge and all others from the right edge, and drops items until the row fits. Items arrive
 * through bindChild, which stores a StatusBarLayoutParams built from the StatusBarAction and keeps
 * addedItems sorted by priority. The views are attached and detached inside onLayout, not at bind
 * time. Each onLayout pass copies the bound items into layoutItems, asks wouldOverflow whether the
 * full widths or the simple widths fit, and on failure removes one item chosen through
 * orderedItems and tries again. A single tips view sits beside the row at its own coordinates and
 * never counts as an item. lastFocusedChild, the base class's fix-focus mode and the focus
 * overrides decide which child gets focus when focus enters the bar.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StatusBarItemType;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper.BeforeBoundaryListener;
import com.tencent.qqlivetv.utils.FocusFinder2;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.FocusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatusBarLayout extends BaseStatusBarLayout {

    /**
     * Suffixing the hash code keeps the log lines of several live layouts apart.
     */
    private final String logTag = "StatusBarLayout_" + hashCode();
    /**
     * Every bound item view, kept sorted by the comparator that sortStrategy selects; onLayout
     * reads it without reordering it, and onStatusBarShow empties it.
     */
    private final ArrayList<View> addedItems;
    /**
     * Items under trial in the current layout pass, sorted by descending absolute order so the
     * outermost item of each side is placed first; indexOfItem and canTakeFocus read it after
     * layout.
     */
    private final ArrayList<View> layoutItems;
    /**
     * The same trial items kept in addedItems order; prepareTempItems removes from this list, so
     * its order decides which item leaves first when the row overflows.
     */
    private final ArrayList<View> orderedItems;
    /**
     * Children present before a layoutChildren pass; whatever is still listed after layoutItems
     * are placed is detached with removeViewInLayout.
     */
    private final ArrayList<View> staleItems;
    /**
     * The single tips view currently shown; it is placed by its own x and y and is left out of
     * item placement, stale removal and first-focus search.
     */
    private TipsViewInfo tipsViewInfo;

    /**
     * These comparators hold no per-layout state, so one shared instance of each serves every
     * layout.
     */
    private static final AbsOrderComparator orderComparator = new AbsOrderComparator();
    private static final PriorityComparator leftPriorityComparator = new PriorityComparator(true);
    private static final PriorityComparator rightPriorityComparator = new PriorityComparator(false);
    /**
     * On the launcher, left content may not extend past this x and right content may not start
     * before launcherRightBound.
     */
    private static final int launcherLeftBound = AutoDesignUtils.designpx2px(570.0f);
    private static final int launcherRightBound = AutoDesignUtils.designpx2px(1350.0f);
    /**
     * Smallest free space allowed between the left and right groups when both exist; a larger
     * trailing margin raises it.
     */
    private static final int minGap = AutoDesignUtils.designpx2px(100.0f);
    /**
     * Child that gets focus back when focus re-enters; requestChildFocus updates it outside
     * fix-focus mode, and clearChildFocus or leaving fix-focus mode clears it.
     */
    private View lastFocusedChild = null;

    /**
     * 左侧内容的右边界限制
     */
    private int leftLimit = Integer.MAX_VALUE;

    /**
     * 右侧内容的左边界限制
     */
    private int rightLimit = Integer.MIN_VALUE;

    /**
     * 为false时表示左侧内容越界
     */
    private boolean leftOverflowed = true;

    /**
     * Strategy 1 selects the comparator that puts left-side items first; any other value,
     * including this default, sorts by priority alone.
     */
    private int sortStrategy = 2;

    /**
     * Set when a bound item changes and cleared when onLayout runs, so onStatusBarHide re-requests
     * layout only while a requested pass has not yet happened.
     */
    private final AtomicBoolean layoutPending = new AtomicBoolean(false);
    /**
     * Kept as one instance so that a posted request can be cancelled with removeCallbacks.
     */
    private final Runnable requestLayoutTask = this::requestLayout;


    /**
     * Consulted when a left or right focus search finds nothing; returning true makes focusSearch
     * return null without the boundary animation.
     */
    BeforeBoundaryListener beforeBoundaryListener;

    public StatusBarLayout(Context context) {
        this(context, null);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the children draw, so the layout skips its own drawing.
        setWillNotDraw(true);
        addedItems = new ArrayList<>();
        layoutItems = new ArrayList<>();
        orderedItems = new ArrayList<>();
        staleItems = new ArrayList<>();
        // The bounds are set at construction, so the launcher check runs once per instance.
        applyLauncherBounds();
    }

    /**
     * Logs the type, order and priority of each view, only when debug logging is on, iterating
     * over a copy; views without StatusBarLayoutParams print invalid.
     */
    private synchronized void dumpDebugItems(final List<View> viewList, final String tag) {
        if (!TVCommonLog.isDebug() || viewList == null) {
            return;
        }
        final List<View> copy = new ArrayList<>(viewList);
        for (View v : copy) {
            StatusBarLayoutParams lp = TvVideoUtils.castIfInstance(v.getLayoutParams(), StatusBarLayoutParams.class);
            TVCommonLog.d(logTag, "dumpDebugItems: " + describeViewType(v)
                    + ", order=" + ((lp != null) ? lp.order : "invalid")
                    + ", priority=" + ((lp != null) ? lp.priority : "invalid"));
        }
    }

    /**
     * Renders the item type as its StatusBarItemType name plus the number, and falls back to
     * unknown when convert returns null.
     */
    public static String describeViewType(final View v) {
        int type = getViewType(v);
        StatusBarItemType itemType = StatusBarItemType.convert(type);
        String typeName = (itemType != null) ? itemType.toString() : "unknown";
        return typeName + "(" + type + ")";
    }

    /**
     * Returns 0 for a null view, for missing params or for params of another class, so 0 also
     * means no type.
     */
    public static int getViewType(final View v) {
        if (v == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        StatusBarLayoutParams lp2 = getItemLayoutParams(lp);
        return (lp2 != null) ? lp2.type : 0;
    }

    /**
     * Params of another class count as order 0, which isLeftSide treats as right side.
     */
    public static int getOrder(final ViewGroup.LayoutParams lp) {
        return (lp instanceof StatusBarLayoutParams) ?
                ((StatusBarLayoutParams) lp).order : 0;
    }

    /**
     * Params of another class count as priority 0.
     */
    public static int getPriority(final ViewGroup.LayoutParams lp) {
        return (lp instanceof StatusBarLayoutParams) ?
                ((StatusBarLayoutParams) lp).priority : 0;
    }

    /**
     * Strategy 1 returns the left-first comparator; every other value returns the priority-only
     * one.
     */
    private PriorityComparator getComparator(int sortStrategy) {
        switch (sortStrategy) {
            case 1:
                return leftPriorityComparator;
            default:
                return rightPriorityComparator;
        }
    }

    /**
     * compare negates the helper result, so both modes sort by ascending priority. For priorities
     * 5 and 2, comparePriority gives 2 - 5 = -3 and compare returns 3, so the priority-2 view
     * sorts first. prepareTempItems removes from the end of this order.
     */
    private static class PriorityComparator implements Comparator<View> {

        private final boolean leftFirst;

        PriorityComparator(boolean leftFirst) {
            this.leftFirst = leftFirst;
        }

        @Override
        public int compare(View l, View r) {
            int functor = (leftFirst) ? compareOrderThenPriority(l, r) : comparePriority(l, r);
            return (functor == 0) ? 0 : -functor;
        }

        /**
         * order相等情况下，比较 priority
         */
        private int compareOrderThenPriority(View l, View r) {
            int o1 = getOrder(l.getLayoutParams());
            int o2 = getOrder(r.getLayoutParams());
            int p1 = getPriority(l.getLayoutParams());
            int p2 = getPriority(r.getLayoutParams());
            // Equal orders, and different orders on the same side, both fall back to the priority
            // difference, so order only separates left from right.
            if (o1 == o2) {
                return p2 - p1;
            }
            // A left view against a right view yields 1, which compare turns into -1, so left-side
            // views come first.
            if (o1 < 0 && o2 >= 0) {
                return 1;
            }
            if (o1 >= 0 && o2 < 0) {
                return -1;
            }
            return p2 - p1;
        }

        private int comparePriority(View l, View r) {
            int p1 = getPriority(l.getLayoutParams());
            int p2 = getPriority(r.getLayoutParams());
            return p2 - p1;
        }
    }

    /**
     * Sorts by descending absolute order. Orders -3, -1, 2, 5 sort to 5, -3, 2, -1: 5 sits at the
     * right edge with 2 inside it, and -3 sits at the left edge with -1 to its right.
     */
    private static class AbsOrderComparator implements Comparator<View> {
        @Override
        public int compare(View l, View r) {
            int o1 = Math.abs(getOrder(l.getLayoutParams()));
            int o2 = Math.abs(getOrder(r.getLayoutParams()));
            return o2 - o1;
        }
    }

    /**
     * Only records the view and its params; layoutChildren attaches the view later, during layout.
     */
    @Override
    public void bindChild(final View view, final StatusBarAction item) {
        boolean added = addedItems.contains(view);
        TVCommonLog.i(logTag, "addItem: type = [" + StatusBarFactory.getItemTypeLabel(item.type) + "], view=" + view.hashCode()
                + ", added=" + added + "， visible: " + (getVisibility() == VISIBLE));
        if (added) {
            LayoutParams lp = view.getLayoutParams();
            StatusBarLayoutParams lp2 = getItemLayoutParams(lp);
            // Rebinding with the same order, margins and priority changes nothing and queues no
            // layout; type and size are not compared.
            if (lp2 != null && lp2.order == item.order
                    && lp2.leftMargin == item.leftMargin
                    && lp2.rightMargin == item.rightMargin
                    && lp2.priority == item.priority) {
                TVCommonLog.isDebug();
                return;
            }
            // The new params keep the view's current width and height and take the margins, order,
            // priority and type from the item.
            view.setLayoutParams(new StatusBarLayoutParams(item, lp));
        } else {
            LayoutParams lp = view.getLayoutParams();
            view.setLayoutParams(new StatusBarLayoutParams(item, lp));
            addedItems.add(view);
        }

        // Re-sorting on every change keeps addedItems in the order that prepareTempItems relies on
        // when it drops items.
        Collections.sort(addedItems, getComparator(sortStrategy));
        requestPendingLayout();
    }

    /**
     * The atomic clear lets only one caller re-request layout. Any queued task is cancelled first,
     * so at most one request stays posted, and off the main thread the request is posted instead
     * of run.
     */
    @Override
    public void onStatusBarHide() {
        TVCommonLog.isDebug();
        if (layoutPending.compareAndSet(true, false)) {
            TVCommonLog.i(logTag, "consumePendingLayout: has pending layout request");
            MainThreadUtils.removeCallbacks(requestLayoutTask);
            if (MainThreadChecker.isMainThread()) {
                requestLayout();
            } else {
                MainThreadUtils.post(requestLayoutTask);
            }
        }
    }

    /**
     * Forgets all bound items. Until new ones are bound, onLayout returns early and the existing
     * children keep their last positions.
     */
    @Override
    public void onStatusBarShow() {
        addedItems.clear();
    }

    /**
     * True only in fix-focus mode while a child is remembered for restoring focus.
     */
    @Override
    public boolean isAnimationRunning() {
        return isInFixFocusMode() && lastFocusedChild != null;
    }

    /**
     * Any direction other than FOCUS_LEFT animates against the right boundary; the animation
     * targets the focused leaf view inside focused.
     */
    private void animateFocusBoundary(final View focused, final int direction) {
        BoundItemAnimator.Boundary boundary = direction != View.FOCUS_LEFT ? BoundItemAnimator.Boundary.RIGHT : BoundItemAnimator.Boundary.LEFT;
        BoundItemAnimator.animate(focused.findFocus(), boundary);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // On the launcher or the left-nav home page, horizontal moves go to the parent first, and
        // the boundary animation plays only when the parent finds nothing.
        boolean shouldAnimateBoundary = TvBaseHelper.isLauncher() || isInLeftNavHomePage();
        if (shouldAnimateBoundary && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
            // 优先交给上级处理
            View next = super.focusSearch(focused, direction);
            // 到边界了
            if (next == null) {
                animateFocusBoundary(focused, direction);
            }
            return next;
        }
        // Elsewhere, horizontal search stays inside this layout, and a result equal to focused
        // counts as not found.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            View next = FocusFinder2.getInstance().findNextFocus(this, focused, direction);
            boolean foundNext = next != null && next != focused;
            boolean atNativeBoundary = false;
            if (!foundNext) {
                // The listener may claim the boundary; null is then returned and no animation
                // plays.
                atNativeBoundary = beforeBoundaryListener != null && beforeBoundaryListener.intercept(focused, direction);
                if (atNativeBoundary) {
                    return null;
                }
            }
            // Without a target, the boundary animation plays unless FocusHelper ignores focused;
            // next is still returned and may be null or focused itself.
            if (!foundNext && !FocusHelper.isIgnored(focused)) {
                animateFocusBoundary(focused, direction);
            }
            return next;
        }
        // Other directions search from the layout itself rather than from the focused child.
        return super.focusSearch(this, direction);
    }

    private boolean isTipsView(final View view) {
        return view != null && tipsViewInfo != null && tipsViewInfo.view == view;
    }

    /**
     * Acts only when given the same instance as the current tips: it clears the tips, detaches its
     * view and returns true. Any other info, including null, returns false and leaves the tips in
     * place.
     */
    @Override
    public boolean shouldIntercept(final TipsViewInfo tipsViewInfo) {
        TVCommonLog.i(logTag, "hideTips() match: " + (tipsViewInfo == this.tipsViewInfo)
                + ", tipsViewInfo = [" + tipsViewInfo + "], now: " + this.tipsViewInfo);
        if (this.tipsViewInfo == tipsViewInfo && tipsViewInfo != null) {
            this.tipsViewInfo = null;
            removeTipsView(tipsViewInfo.getView());
            return true;
        }
        return false;
    }

    /**
     * 显示tips，替换掉已有的tips
     **/
    @Override
    public void handleKeyEvent(final TipsViewInfo tipsViewInfo) {
        TVCommonLog.i(logTag, "showTips() tipsViewInfo = [" + tipsViewInfo + "]");
        // Null and the tips already shown are ignored; otherwise the previous tips view is
        // detached before the new info is stored.
        if (tipsViewInfo == null) {
            return;
        }
        if (this.tipsViewInfo == tipsViewInfo) {
            return;
        }
        if (this.tipsViewInfo != null) {
            removeTipsView(this.tipsViewInfo.getView());
        }
        this.tipsViewInfo = tipsViewInfo;
        // Here the new view only gets params and a layout request; layoutTipsView attaches it in
        // the next layout pass.
        attachLayoutParams(this.tipsViewInfo.getView());
    }

    /**
     * 为view设置StatusBarLayoutParams并请求布局
     *
     * @param view 待操作的view
     */
    private void attachLayoutParams(final View view) {
        if (view == null)
            return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        LayoutParams newParams;
        // The existing width and height are kept, while order, margins, priority and type reset to
        // 0.
        if (layoutParams != null) {
            newParams = new StatusBarLayoutParams(view.getLayoutParams());
        } else {
            newParams = new StatusBarLayoutParams();
        }
        view.setLayoutParams(newParams);
        requestLayout();
    }

    private void removeTipsView(final View tips) {
        if (tips == null) {
            return;
        }
        // A failed removal is logged and swallowed, so changing the tips does not throw into the
        // caller.
        try {
            removeView(tips);
        } catch (Exception e) {
            TVCommonLog.e(logTag, "removeTipsInner: tips : " + tips + ", exception: ", e);
        }
    }

    @Override
    public void onViewFocused(View view) {
        // Unbinds a direct child: drops it from addedItems, detaches it and queues a pending
        // layout. Views whose parent is another group are ignored.
        if (view.getParent() != this) {
            return;
        }
        addedItems.remove(view);
        removeView(view);
        requestPendingLayout();
    }

    @Override
    public void onViewFocusChanged(View child, boolean hasFocus) {
        View currentFocused = getFocusedChild();
        boolean isFocusedLayoutChild = currentFocused != null && currentFocused.getParent() == this;
        // When both child and the focused child belong to this layout and focus is held, focus
        // moves to child. In fix-focus mode the remembered child follows only if one is already
        // remembered.
        if (child.getParent() == this && isFocusedLayoutChild
                && currentFocused.hasFocus()) {
            child.requestFocus();
            if (lastFocusedChild != null && isInFixFocusMode()) {
                lastFocusedChild = child;
           }
        } else if (isInFixFocusMode() && (!isInFixFocusMode() || !hasFocus)) {
            return;
        } else {
            lastFocusedChild = child;
        }
    }

    @Override
    public void setInFixFocusMode(boolean fix) {
        super.setInFixFocusMode(fix);
        // Leaving fix-focus mode forgets the remembered child, so focus entry falls back to the
        // leftmost child.
        if (!fix) {
            if (lastFocusedChild != null) {
                lastFocusedChild = null;
            }
        }
    }

    @Override
    public void requestLayout() {
        // A call from a worker thread while attached is only logged, not blocked. If the base
        // request fails, the full anomaly check runs before the exception is rethrown.
        if (ViewCompat.isAttachedToWindow(this) && !MainThreadChecker.isMainThread()) {
            TVCommonLog.e(logTag, "requestLayout: requestLayout is called on a worker thread!");
        }
        try {
            super.requestLayout();
            TvVideoUtils.quickLayoutAnomalyCheck(this);
        } catch (Throwable t) {
            TvVideoUtils.layoutAnomalyCheck(this, true);
            TVCommonLog.e(logTag, "requestLayout: " + t.getMessage(), t);
            throw t;
        }
    }

    /**
     * 标记一个布局pending并请求布局
     */
    private void requestPendingLayout() {
        // Setting the flag first lets onStatusBarHide re-request this layout if the pass has not
        // run by the time the bar hides.
        layoutPending.set(true);
        requestLayout();
    }

    private void applyLauncherBounds() {
        // 仅Launcher有左右内容限制
        if (TvBaseHelper.isLauncher()) {
            leftLimit = launcherLeftBound;
            rightLimit = launcherRightBound;
        }
    }

    @Override
    protected StatusBarLayoutParams generateDefaultLayoutParams() {
        return new StatusBarLayoutParams();
    }

    @Override
    protected StatusBarLayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // StatusBarLayoutParams are copied field by field; params of any other class lose their
        // width and height and become WRAP_CONTENT defaults.
        if (params instanceof StatusBarLayoutParams) {
            return new StatusBarLayoutParams((StatusBarLayoutParams) params);
        }
        return new StatusBarLayoutParams();
    }

    /**
     * XML attributes are not read, so inflated children start with WRAP_CONTENT and order 0.
     */
    @Override
    public StatusBarLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new StatusBarLayoutParams();
    }

    private static StatusBarLayoutParams getItemLayoutParams(final ViewGroup.LayoutParams lp) {
        return TvVideoUtils.castIfInstance(lp, StatusBarLayoutParams.class);
    }

    /**
     * Position in the last trial list, searched in a copy; -1 for null or for a view that was left
     * out of layoutItems.
     */
    public int indexOfItem(final View v) {
        if (v == null) {
            return -1;
        }
        return new ArrayList<>(layoutItems).indexOf(v);
    }

    /**
     * True only for the view that sorts first in layoutItems, the one with the largest absolute
     * order overall, and only if it is left-side. With orders -3 and 2 the -3 view qualifies; with
     * -1 and 5 no view does, because 5 sorts first.
     */
    @Override
    public boolean canTakeFocus(final View view) {
        if (view == null) {
            return false;
        }
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return false;
        }
        StatusBarLayoutParams statusBarLayoutParams = getItemLayoutParams(lp);
        return statusBarLayoutParams != null && statusBarLayoutParams.isLeftSide()
            && new ArrayList<>(layoutItems).indexOf(view) == 0;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction,
                              int focusableMode) {
        // With focus already inside, descendants are offered and the layout itself is removed. On
        // the launcher, descendants are offered directly. Elsewhere only the layout itself is
        // offered, as a single target.
        final View focused = getFocusedChild();
        if (focused != null && focused.hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
            views.remove(this);
        } else if (TvBaseHelper.isLauncher()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        // Forgets the remembered child when that child gives up focus, before the base class
        // clears it.
        if (lastFocusedChild == child) {
            lastFocusedChild = null;
        }
        super.clearChildFocus(child);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // A layout that blocks descendants reports success without focusing anything.
        if (getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            return true;
        }
        // The remembered child wins if it is still a visible direct child and accepts focus.
        View pendingFocusView = lastFocusedChild;
        if (pendingFocusView != null && (pendingFocusView.getParent() == this)
                && (pendingFocusView.getVisibility() == VISIBLE)) {
            if (pendingFocusView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        // 没有之前的焦点，选最左侧的一个
        View firstView = null;
        // Otherwise picks the visible non-tips child with the smallest left edge; on a tie, the
        // child with the lower index is kept.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (isTipsView(child)) {
                continue;
            }
            if ((child.getVisibility() == VISIBLE) &&
                    (firstView == null ||
                            child.getLeft() < firstView.getLeft())) {
                firstView = child;
            }
        }
        if (firstView != null
                && firstView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        // The base search runs only when no such child takes focus.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Outside fix-focus mode, every focus change inside updates the remembered child; in
        // fix-focus mode it stays as it was.
        if (!isInFixFocusMode()) {
            lastFocusedChild = getFocusedChild();
        }
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // Each attach and each detach logs the item type and then runs the quick layout anomaly
        // check.
        TVCommonLog.i(logTag, "onViewAdded: child.type = [" + describeViewType(child) + "]");

        TvVideoUtils.quickLayoutAnomalyCheck(this);
    }

    @Override
    public void onViewRemoved(final View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(logTag, "onViewRemoved: child.type = [" + describeViewType(child) + "]");

        TvVideoUtils.quickLayoutAnomalyCheck(this);
    }

    public void setBeforeBoundaryListener(BeforeBoundaryListener beforeBoundaryListener) {
        this.beforeBoundaryListener = beforeBoundaryListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The display size is used only for an UNSPECIFIED spec; AT_MOST and EXACTLY specs give
        // their own size, as getDefaultSize does. Every bound item is then measured against that
        // size, even one that is not attached yet.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        setMeasuredDimension(getDefaultSize(displayMetrics.widthPixels, widthMeasureSpec),
                getDefaultSize(displayMetrics.heightPixels, heightMeasureSpec));
        int count = addedItems.size();
        for (int i = 0; i < count; i++) {
            View child = addedItems.get(i);
            if (child != null) {
                measureItem(child);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any layout pass satisfies a pending request, whatever triggered it.
        layoutPending.set(false);
        int count = addedItems.size();
        // With no bound items, nothing is placed or removed and the existing children keep their
        // positions.
        if (count == 0) {
            return;
        }
        dumpDebugItems(addedItems, "addedItems");
        // Tries the largest set first and shrinks it by one per round, down to two items: full
        // widths if they fit, else the simple widths, else drop one more. With four items whose
        // full widths overflow but whose simple widths fit, all four are placed in simple mode.
        for (int i = count; i > 1; i--) {
            prepareTempItems(i);
            // 先试完整布局
            if (wouldOverflow(i, false)) {
                if (wouldOverflow(i, true)) {
                    continue;
                }
                // 改用精简布局
                layoutChildren(i, true);
                return;
            }
            // 完整布局
            layoutChildren(i, false);
            return;
        }
        // 都放不下时只布局第一个
        layoutItems.clear();
        layoutItems.add(addedItems.get(0));
        layoutChildren(1, false);
    }

    /**
     * Replays the placement of layoutChildren on the current layoutItems without moving anything,
     * with the same width rules, and reports whether a limit is broken or the two groups come too
     * close. It also sets leftOverflowed, which prepareTempItems reads to pick the side to shrink.
     */
    private boolean wouldOverflow(int count, boolean simple) {
        TVCommonLog.isDebug();
        int childLeft = getPaddingLeft();
        int childRight = getWidth() - getPaddingRight();
        // MIN_VALUE marks a side with no item yet; after its first item, the side holds that
        // item's trailing margin.
        int leftSideRightMargin = Integer.MIN_VALUE;
        int rightSideLeftMargin = Integer.MIN_VALUE;
        for (int i = 0; i < layoutItems.size(); i++) {
            View child = layoutItems.get(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int width;
            // The width comes from a StatusBarCallback when the view, its HiveView component, or
            // the first child of a wrapping group provides one: getFocusPosition() in simple mode
            // and getLayoutType() otherwise. All other views use their measured width.
            if (child instanceof HiveView) {
                BaseComponent component = ((HiveView) child).getComponent();
                if (component instanceof StatusBarCallback) {
                    StatusBarCallback callback = (StatusBarCallback) component;
                    width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                } else {
                    width = child.getMeasuredWidth();
                }
            } else if (child instanceof ViewGroup) {
                View wrappedChild = ((ViewGroup) child).getChildAt(0);
                if (wrappedChild instanceof HiveView) {
                    BaseComponent component
                            = ((HiveView) wrappedChild).getComponent();
                    if (component instanceof StatusBarCallback) {
                        StatusBarCallback callback = (StatusBarCallback) component;
                        width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                    } else {
                        width = wrappedChild.getMeasuredWidth();
                    }
                } else if (wrappedChild instanceof StatusBarCallback) {
                    StatusBarCallback callback = (StatusBarCallback) wrappedChild;
                    width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                } else {
                    width = child.getMeasuredWidth();
                }
            } else {
                width = child.getMeasuredWidth();
            }
            boolean becomeLeftSide = false;
            StatusBarLayoutParams lp2 = getItemLayoutParams(child.getLayoutParams());
            if (lp2 != null) {
                becomeLeftSide = lp2.isLeftSide();
            }
            // A left item starts where the previous item's right margin ends and moves further
            // only if its own left margin is larger, so the gap is the larger margin. A right
            // margin of 10 and a left margin of 24 give a delta of 14 and a gap of 24. The first
            // item's left margin is not applied.
            if (becomeLeftSide) {
                if (leftSideRightMargin >= 0) {
                    int leftMargin = (lp2 != null) ? lp2.leftMargin : 0;
                    int delta = Math.max(leftMargin - leftSideRightMargin, 0);
                    childLeft += delta;
                }
                int childEnd = childLeft + width;
                leftSideRightMargin = (lp2 != null) ? lp2.rightMargin : 0;
                childLeft = childEnd + leftSideRightMargin;
            } else {
                // Right items mirror this from the right edge: the gap is the larger of the
                // previous item's left margin and this item's right margin.
                if (rightSideLeftMargin >= 0) {
                    int rightMargin = (lp2 != null) ? lp2.rightMargin : 0;
                    int delta = Math.max(rightMargin - rightSideLeftMargin, 0);
                    childRight -= delta;

                }
                int childLeftEnd = childRight - width;
                rightSideLeftMargin = (lp2 != null) ? lp2.leftMargin : 0;
                childRight = childLeftEnd - rightSideLeftMargin;
            }
            // 左侧内容越过限制
            if (childLeft > leftLimit) {
                leftOverflowed = false;
                return true;
            }
            // 右侧内容越过限制
            if (childRight < rightLimit) {
                leftOverflowed = true;
                return true;
            }
            leftOverflowed = true;
            // Only right items so far: overflow when their leftmost edge, childRight plus the
            // trailing margin, has passed the left padding.
            if (leftSideRightMargin < 0) {
                // 只有右侧布局
                int end = Math.max(rightSideLeftMargin, 0) + childRight;
                if (end < childLeft) {
                    return true;
                }
            } else if (rightSideLeftMargin < 0) {
                // 只有左侧布局
                if (childRight < childLeft - leftSideRightMargin) {
                    return true;
                }
            } else {
                // 两侧都有布局，间隙不够时视为越界
                int gap = childRight + rightSideLeftMargin - childLeft + leftSideRightMargin;
                int maxMargin = Math.max(leftSideRightMargin, rightSideLeftMargin);
                int limit = Math.max(minGap, maxMargin);
                if (gap < limit) {
                    return true;
                }
            }
        }
        // The same three tests run once more after the loop, and for an empty list this is the
        // only check. Both markers are then MIN_VALUE, so it tests whether the inner width between
        // the paddings is negative.
        if (leftSideRightMargin < 0) {
            // 只有右侧布局
            int rightLeftMargin = (rightSideLeftMargin >= 0) ? rightSideLeftMargin : 0;
            int end = childRight + rightLeftMargin;
            return end < childLeft;
        } else if (rightSideLeftMargin < 0) {
            // 只有左侧布局
            int leftMargin = (leftSideRightMargin >= 0) ? leftSideRightMargin : 0;
            return childRight < childLeft - leftMargin;
        } else {
            // 两侧都有布局，间隙不够时视为越界
            int leftMargin = (leftSideRightMargin >= 0) ? leftSideRightMargin : 0;
            int rightMargin = (rightSideLeftMargin >= 0) ? rightSideLeftMargin : 0;
            int gap = childRight + rightMargin - childLeft + leftMargin;
            int max = Math.max(leftSideRightMargin, rightSideLeftMargin);
            int minLimit = Math.max(minGap, max);
            return gap < minLimit;
        }
    }

    /**
     * Places layoutItems for real in the width mode the trial chose, attaches items that are not
     * children yet, and detaches former children that are no longer listed.
     */
    private void layoutChildren(int count, boolean simple) {
        TVCommonLog.i(logTag, "layout: " + count + " " + simple);
        // The snapshot of children is taken before anything is attached, so any child not placed
        // below ends up removed.
        collectStaleViews();
        dumpDebugItems(layoutItems, "layoutItems");
        int paddingTop = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int leftSideRightMargin = Integer.MIN_VALUE;
        int rightSideLeftMargin = Integer.MIN_VALUE;
        for (int i = 0; i < layoutItems.size(); i++) {
            View child = layoutItems.get(i);
            if (child == null) {
                continue;
            }
            if (child.getParent() != this) {
                // Passing preventRequestLayout true attaches the view without triggering another
                // layout pass.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
            // A GONE item that was already a child skips the staleItems removal at the end of this
            // loop, so it is detached below.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width;
            if (child instanceof HiveView) {
                BaseComponent component = ((HiveView) child).getComponent();
                if (component instanceof StatusBarCallback) {
                    StatusBarCallback callback = (StatusBarCallback) component;
                    // setAnimating is told the mode before measuring, and the width then comes
                    // from the same callback value that wouldOverflow used.
                    callback.setAnimating(simple);
                    measureItem(child);
                    width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                } else {
                    measureItem(child);
                    width = child.getMeasuredWidth();
                }
            } else if (child instanceof ViewGroup) {
                View wrappedChild = ((ViewGroup) child).getChildAt(0);
                if (wrappedChild instanceof HiveView) {
                    BaseComponent component
                            = ((HiveView) wrappedChild).getComponent();
                    if (component instanceof StatusBarCallback) {
                        StatusBarCallback callback = (StatusBarCallback) component;
                        callback.setAnimating(simple);
                        measureItem(child);

                        width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                    } else {
                        measureItem(child);
                        width = wrappedChild.getMeasuredWidth();
                    }
                } else if (wrappedChild instanceof StatusBarCallback) {
                    StatusBarCallback callback = (StatusBarCallback) wrappedChild;
                    callback.setAnimating(simple);
                    measureItem(child);
                    width = (simple) ? callback.getFocusPosition() : callback.getLayoutType();
                } else {
                    measureItem(child);
                    width = child.getMeasuredWidth();
                }
            } else {
                measureItem(child);
                width = child.getMeasuredWidth();
            }
            int height = child.getMeasuredHeight();
            // 在上下padding之间垂直居中
            int top = (bottom + paddingTop - height) >> 1;
            boolean stick = false;
            StatusBarLayoutParams lp2 = getItemLayoutParams(child.getLayoutParams());
            if (lp2 != null) {
                stick = lp2.isLeftSide();
            }

            // Left-side items go right of the previous left item and right-side items go left of
            // the previous right item. The margin rules match wouldOverflow, so the trial and the
            // placement agree.
            if (stick) {
                if (leftSideRightMargin >= 0) {
                    int leftMargin = (lp2 != null) ? lp2.leftMargin : 0;
                    int delta = Math.max(leftMargin - leftSideRightMargin, 0);
                    left += delta;
                }
                int childEnd = left + width;
                child.layout(left, top, childEnd, top + height);
                leftSideRightMargin = (lp2 != null) ? lp2.rightMargin : 0;
                left = childEnd + leftSideRightMargin;
            } else {
                if (rightSideLeftMargin >= 0) {
                    int rightMargin = (lp2 != null) ? lp2.rightMargin : 0;
                    int delta = Math.max(rightMargin - rightSideLeftMargin, 0);
                    right -= delta;

                }
                int childLeftEnd = right - width;
                child.layout(childLeftEnd, top, right, top + height);
                rightSideLeftMargin = (lp2 != null) ? lp2.leftMargin : 0;
                right = childLeftEnd - rightSideLeftMargin;
            }
            if (staleItems.contains(child)) {
                staleItems.remove(child);
            }
        }
        // Children not placed in this pass are detached without a layout request; the tips view
        // was never collected, so it stays.
        for (int i = 0; i < staleItems.size(); i++) {
            View stale = staleItems.get(i);
            if (stale != null) {
                if (stale.getParent() == this) {
                    removeViewInLayout(stale);
                }
            }
        }
        // Tips are placed last, apart from the item row.
        this.layoutTipsView();
    }

    /**
     * 单独布局TipsView
     */
    private void layoutTipsView() {
        // Attaches the tips view if needed and places it at its info's x and y with its measured
        // size; the row and the launcher limits do not constrain it.
        if (tipsViewInfo != null) {
            TextView tipsView = tipsViewInfo.getView();

            if (tipsView.getParent() != this) {
                addViewInLayout(tipsView, -1, tipsView.getLayoutParams(), true);
            }
            measureItemSize(tipsView);
            int width = tipsView.getMeasuredWidth();
            int height = tipsView.getMeasuredHeight();

            tipsView.layout(tipsViewInfo.getX(), tipsViewInfo.getY(), tipsViewInfo.getX() + width,
                    tipsViewInfo.getY() + height);
        }
    }

    private void measureItem(View child) {
        // Measures against this layout's measured size as an AT_MOST bound. Horizontally it
        // subtracts the paddings and the item's own margins, vertically only the paddings. Views
        // without StatusBarLayoutParams measure as WRAP_CONTENT with no margins.
        int parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        int leftMargin = 0;
        int rightMargin = 0;
        StatusBarLayoutParams lp2 = getItemLayoutParams(child.getLayoutParams());
        if (lp2 != null) {
            leftMargin = lp2.leftMargin;
            rightMargin = lp2.rightMargin;
        }
        int childMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + leftMargin + rightMargin, (lp2 != null) ? lp2.width : LayoutParams.WRAP_CONTENT);
        int height = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                (lp2 != null) ? lp2.height : LayoutParams.WRAP_CONTENT);
        child.measure(childMeasureSpec, height);
    }

    private void measureItemSize(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A positive width and height in the params are applied exactly; anything else, such as
        // WRAP_CONTENT or 0, falls back to measureItem.
        if (lp != null && lp.width > 0 && lp.height > 0) {
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            measureItem(child);
        }
    }

    /**
     * 收集当前的子View（不含tips），布局后未被使用的会被移除
     */
    private void collectStaleViews() {
        staleItems.clear();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isTipsView(child)) {
                continue;
            }
            staleItems.add(child);
        }
        // Sorting by absolute order does not change which views are removed, only the order in
        // which they are detached.
        if (staleItems.size() > 0) {
            Collections.sort(staleItems, orderComparator);
        }
    }

    /**
     * 准备本次尝试布局的layoutItems：数量等于全部时取全部，否则移除一个
     */
    private void prepareTempItems(final int count) {
        // The first round of onLayout passes the full size and rebuilds both lists from
        // addedItems; each later round shrinks them in place.
        if (count == addedItems.size()) {
            layoutItems.clear();
            layoutItems.addAll(addedItems);
            Collections.sort(layoutItems, orderComparator);
            orderedItems.clear();
            orderedItems.addAll(addedItems);
        } else {
            // 左侧越界，移除一个左对齐的
            if (!leftOverflowed) {
                // All remaining indices are searched, starting from the end. If no left-side
                // item is found there, nothing is removed, and this pass tests the same set as the
                // last one.
                for (int i = orderedItems.size() - 1; i >= 0; i--) {
                    ViewGroup.LayoutParams lp = orderedItems.get(i).getLayoutParams();
                    StatusBarLayoutParams lp2 = getItemLayoutParams(lp);
                    if (lp2 != null && lp2.isLeftSide()) {
                        layoutItems.remove(orderedItems.get(i));
                        View v = orderedItems.remove(i);
                        TVCommonLog.i(logTag, "prepareTempItems: remove left type: " + describeViewType(v));
                        break;
                    }
                }
                Collections.sort(layoutItems, orderComparator);
            }
            // 否则移除排在最后的
            else {
                // The removed entry is the last one in addedItems order: the highest priority
                // value under the priority-only strategy, and under strategy 1 a right-side item
                // whenever one remains.
                layoutItems.remove(orderedItems.get(orderedItems.size() - 1));
                View v = orderedItems.remove(orderedItems.size() - 1);
                TVCommonLog.i(logTag, "prepareTempItems: remove right type: " + describeViewType(v));
            }
        }
    }

    @Override
    public void startLayoutAnimation() {
        // After the base animation, children are also animated through the custom controller when
        // the base class has one.
        super.startLayoutAnimation();
        if (customLayoutAnimationController != null) {
            animateChildren();
        }
    }

    private void animateChildren() {
        if (!hasCustomLayoutAnimationController()) {
            return;
        }

        final int count = this.getChildCount();

        // Each visible child gets animation parameters from its index and the child count and
        // starts its own animation, and then the controller starts.
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if ((child == null) || (child.getVisibility() != VISIBLE)) {
                continue;
            }
            final LayoutParams params = child.getLayoutParams();
            attachLayoutAnimationParameters(child, params, i, count);
            startItemAnimation(child);
        }
        customLayoutAnimationController.start();
    }

    private void startItemAnimation(View child) {
        // Views that viewAnimeChecker accepts are skipped and get no new animation.
        if (viewAnimeChecker != null && viewAnimeChecker.accept(child)) {
            return;
        }
        child.startAnimation(customLayoutAnimationController.computeAnimationForView(child));
    }

    /**
     * Order 0 and positive orders count as right side; null views, missing params and params of
     * another class return false.
     */
    public static boolean isRightSideView(View targetView) {
        if (targetView == null) {
            return false;
        }
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp == null) {
            return false;
        }
        StatusBarLayoutParams lp2 = getItemLayoutParams(lp);
        return lp2 != null && !lp2.isLeftSide();
    }

    /**
     * Changing the strategy re-sorts the bound items at once and queues a layout; setting the same
     * value does nothing.
     */
    public void setSortStrategy(int sortStrategy) {
        if (this.sortStrategy != sortStrategy) {
            this.sortStrategy = sortStrategy;
            Collections.sort(addedItems, getComparator(sortStrategy));
            requestPendingLayout();
        }
    }

    /**
     * Fixed per-item settings. A negative order means left side and its absolute value ranks
     * distance from the edge, priority decides drop order, and the margins set the spacing.
     */
    public static class StatusBarLayoutParams extends ViewGroup.LayoutParams {

        @ViewDebug.ExportedProperty(category = "layout")
        final int leftMargin;
        @ViewDebug.ExportedProperty(category = "layout")
        final int rightMargin;
        @ViewDebug.ExportedProperty(category = "layout")
        final int order;
        @ViewDebug.ExportedProperty(category = "layout")
        final int priority;
        @ViewDebug.ExportedProperty(category = "layout")
        final int type;

        StatusBarLayoutParams() {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftMargin = 0;
            rightMargin = 0;
            order = 0;
            priority = 0;
            type = 0;
        }

        public boolean isLeftSide() {
            return order < 0;
        }

        /**
         * Size comes from the view's previous params, or WRAP_CONTENT when there were none; every
         * other field comes from the item.
         */
        StatusBarLayoutParams(final StatusBarAction item, final LayoutParams lp) {
            super((lp != null) ? lp.width : LayoutParams.WRAP_CONTENT,
                    (lp != null) ? lp.height : LayoutParams.WRAP_CONTENT);
            this.leftMargin = item.leftMargin;
            this.rightMargin = item.rightMargin;
            this.order = item.order;
            this.priority = item.priority;
            this.type = item.type;
        }

        /**
         * Only width and height survive; all item settings reset to 0, so the view counts as a
         * right-side item.
         */
        StatusBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source.width, source.height);
            this.leftMargin = 0;
            this.rightMargin = 0;
            this.order = 0;
            this.priority = 0;
            this.type = 0;
        }

        StatusBarLayoutParams(StatusBarLayoutParams source) {
            super(source.width, source.height);
            this.leftMargin = source.leftMargin;
            this.rightMargin = source.rightMargin;
            this.order = source.order;
            this.priority = source.priority;
            this.type = source.type;
        }
    }
}
