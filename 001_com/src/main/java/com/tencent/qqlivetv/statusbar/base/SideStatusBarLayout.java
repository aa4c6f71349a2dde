/*
 * Lays out status bar items as one vertical column, with each child centred horizontally. Children
 * with a negative anchor stack down from the top padding, the rest stack up from the bottom
 * padding, and the child with the larger absolute anchor sits nearer its edge. bindChild keeps the
 * children list in ascending priority. onLayout shows the longest leading run of that list that
 * still leaves room between the two stacks, attaching those views during layout and detaching the
 * rest. Adjacent gaps on one side collapse to the larger of the two, and layoutList is a scratch
 * list that both the fit test and the layout pass refill.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Layout lest child view sides, part part on one side, it will be in order by priority
 */
public class SideStatusBarLayout extends BaseStatusBarLayout {
    /**
     * Shared comparator that orders views by absolute anchor, largest first, reading the anchor
     * through getPriority.
     */
    private static final PriorityComparator priorityComparator = new PriorityComparator();
    /**
     * Minimum free height in pixels that must remain between the top and bottom stacks when both
     * hold items.
     */
    private static final int defaultSize = AutoDesignUtils.designpx2px(48.0F);
    private final String logTag = "StatusBarSideLayout_" + hashCode();
    /**
     * child view list
     */
    private final ArrayList<View> children;
    /**
     * layout list
     */
    private final ArrayList<View> layoutList;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML attributes are ignored, so inflated children get WRAP_CONTENT with zero gaps, anchor
        // and priority.
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // A SideLayoutParams is copied field by field; any other type is replaced by defaults and
        // loses its width and height.
        return copyLayoutParams(p);
    }

    public SideStatusBarLayout(Context context) {
        this(context, null);
    }

    public SideStatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout draws nothing of its own, only its children.
        setWillNotDraw(true);
        children = new ArrayList<>();
        layoutList = new ArrayList<>();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With an UNSPECIFIED spec the display size is used; otherwise getDefaultSize takes the
        // size from the spec.
        final DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        final int width = getDefaultSize(outMetrics.widthPixels, widthMeasureSpec);
        final int height = getDefaultSize(outMetrics.heightPixels, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Every listed child is measured whether attached or not, so fitsChildren can read heights
        // for views not yet added.
        for (int i = 0, l = children.size(); i < l; i += 1) {
            final View child = children.get(i);
            if (child != null) {
                measureChild(child);
            }
        }
    }

    private void measureChild(final View child) {
        // Children get at most this view's measured size. Vertically, padding and both gaps are
        // reserved, so a WRAP_CONTENT child with gaps of 8 and 4 in a 100 px bar without padding
        // is limited to 88 px.
        final int widthSize = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        final int heightSize = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                MeasureSpec.AT_MOST);
        final SideLayoutParams lp = getSideLayoutParams(child.getLayoutParams());
        final int topGap = lp == null ? 0 : lp.topGap;
        final int bottomGap = lp == null ? 0 : lp.bottomGap;
        final int width = getChildMeasureSpec(widthSize, getPaddingLeft() + getPaddingRight(),
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width);
        final int height = getChildMeasureSpec(heightSize,
                getPaddingTop() + getPaddingBottom() + topGap + bottomGap,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        child.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An empty list lays out nothing and leaves any attached views as they are.
        int childCount = children.size();
        if (childCount == 0) {
            return;
        }
        // Starts with the whole list and drops one child each step; the first count for which
        // fitsChildren returns false is laid out. If every count down to 2 is rejected, only the
        // first child is laid out, with no check. Because children is in ascending priority, the
        // views with higher priority values are dropped first.
        int i = childCount;
        for (; i > 1; i -= 1) {
            if (!fitsChildren(i)) {
                layoutChildren(i);
                return;
            }
        }
        layoutChildren(1);
    }

    /**
     * Dry run of layoutChildren over the first length children that returns true as soon as the
     * stacks no longer fit. Heights come from the last measure pass, and GONE or null children
     * take no space. For a HiveView, or a ViewGroup whose first child is a HiveView, that
     * HiveView's height is used.
     */
    private boolean fitsChildren(final int length) {
        layoutList.clear();
        layoutList.addAll(children.subList(0, length));
        Collections.sort(layoutList, new PriorityComparator());
        int anchorTop = getPaddingTop();
        int anchorBottom = getHeight() - getPaddingBottom();
        // MIN_VALUE marks a side that has no item yet; after that, each variable holds the gap of
        // the innermost item on its side.
        int startGap = Integer.MIN_VALUE;
        int endGap = Integer.MIN_VALUE;
        for (int i = 0; i < layoutList.size(); i += 1) {
            final View child = layoutList.get(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            final int childHeight;
            if (child instanceof HiveView) {
                final HiveView hc = (HiveView) child;
                childHeight = hc.getMeasuredHeight();
            } else if (child instanceof ViewGroup) {
                final View cChild = ((ViewGroup) child).getChildAt(0);
                if (cChild instanceof HiveView) {
                    final HiveView hc = (HiveView) cChild;
                    childHeight = hc.getMeasuredHeight();
                } else {
                    childHeight = child.getMeasuredHeight();
                }
            } else {
                childHeight = child.getMeasuredHeight();
            }
            final SideLayoutParams lp = getSideLayoutParams(child.getLayoutParams());
            // On the bottom stack the previous item's topGap was already subtracted, so only the
            // excess of this bottomGap is added: a topGap of 8 followed by a bottomGap of 12 gives
            // 8 + 4 = 12. The first item's bottomGap is not applied at the edge.
            if (lp == null || !lp.isFloating()) {
                if (endGap >= 0) {
                    anchorBottom -= Math.max((lp == null ? 0 : lp.bottomGap) - endGap, 0);
                }
                anchorBottom -= childHeight + (lp == null ? 0 : lp.topGap);
                endGap = lp == null ? 0 : lp.topGap;
            } else {
                if (startGap >= 0) {
                    anchorTop += Math.max(lp.topGap - startGap, 0);
                }
                anchorTop += childHeight + lp.bottomGap;
                startGap = lp.bottomGap;
            }
            // When one side is empty, the other stack, not counting its trailing gap, must not
            // cross the opposite padding edge.
            if (startGap < 0) {
                if (anchorBottom + Math.max(endGap, 0) < anchorTop) {
                    return true;
                }
            } else if (endGap < 0) {
                if (anchorBottom < anchorTop - Math.max(startGap, 0)) {
                    return true;
                }
            } else if (anchorBottom - anchorTop + endGap + startGap < Math.max(defaultSize, Math.max(startGap, endGap))) {
                return true;
            }
        }
        // Repeats the last test so that a run with no visible child is judged by the padding
        // alone; it fits unless the padding is larger than the height.
        if (startGap < 0) {
            return anchorBottom + Math.max(endGap, 0) < anchorTop;
        }
        if (endGap < 0) {
            return anchorBottom < anchorTop - Math.max(startGap, 0);
        }
        return anchorBottom - anchorTop + endGap + startGap < Math.max(defaultSize, Math.max(startGap, endGap));
    }

    /**
     * Places the first length children by the same stacking rules as fitsChildren. Views without a
     * parent are added through addViewInLayout before the GONE check, so a GONE child ends up
     * attached but not positioned.
     */
    private void layoutChildren(final int length) {
        TVCommonLog.d(logTag, "layout: " + length);
        layoutList.clear();
        layoutList.addAll(children.subList(0, length));
        Collections.sort(layoutList, priorityComparator);
        int anchorTop = getPaddingTop();
        int anchorBottom = getHeight() - getPaddingBottom();
        int startGap = Integer.MIN_VALUE;
        int endGap = Integer.MIN_VALUE;
        for (int i = 0; i < layoutList.size(); i += 1) {
            final View child = layoutList.get(i);
            if (child == null) {
                continue;
            }
            if (child.getParent() != this) {
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final int childWidth;
            // Width comes from the inner HiveView when there is one, while the height below is
            // read from the outer child. Each child is measured again against the current size
            // first.
            if (child instanceof HiveView) {
                measureChild(child);
                final HiveView hc = (HiveView) child;
                childWidth = hc.getMeasuredWidth();
            } else if (child instanceof ViewGroup) {
                final View cChild = ((ViewGroup) child).getChildAt(0);
                if (cChild instanceof HiveView) {
                    measureChild(child);
                    final HiveView hc = (HiveView) cChild;
                    childWidth = hc.getMeasuredWidth();
                } else {
                    measureChild(child);
                    childWidth = child.getMeasuredWidth();
                }
            } else {
                measureChild(child);
                childWidth = child.getMeasuredWidth();
            }
            final int childHeight = child.getMeasuredHeight();
            final int left;
            final int right;
            // Centred horizontally: in a 100 px wide bar a 48 px child gets left 26 and right 74.
            left = (getWidth() - childWidth) >> 1;
            right = (getWidth() + childWidth) >> 1;
            final SideLayoutParams lp = getSideLayoutParams(child.getLayoutParams());
            if (lp == null || !lp.isFloating()) {
                if (endGap >= 0) {
                    anchorBottom -= Math.max((lp == null ? 0 : lp.bottomGap) - endGap, 0);
                }
                child.layout(left, anchorBottom - childHeight, right, anchorBottom);
                anchorBottom -= childHeight + (lp == null ? 0 : lp.topGap);
                endGap = lp == null ? 0 : lp.topGap;
            } else {
                if (startGap >= 0) {
                    anchorTop += Math.max(lp.topGap - startGap, 0);
                }
                child.layout(left, anchorTop, right, anchorTop + childHeight);
                anchorTop += childHeight + lp.bottomGap;
                startGap = lp.bottomGap;
            }
        }
        // Children after length stay in the list for later passes but are detached, and
        // removeViewInLayout does not request another layout.
        for (int i = length; i < children.size(); i += 1) {
            View child = children.get(i);
            if (child == null) {
                continue;
            }
            if (child.getParent() == this) {
                removeViewInLayout(child);
            }
        }
    }

    /**
     * Placement data for each child, built from a StatusBarAction. The action's leftMargin and
     * rightMargin become the top and bottom gaps, its order becomes the anchor, and its type is
     * stored in the order field.
     */
    static class SideLayoutParams extends ViewGroup.LayoutParams {
        /**
         * the gap between current view and anchor
         */
        @ViewDebug.ExportedProperty(category = "layout")
        final int topGap;
        /**
         * the gap between current view and anchor
         */
        @ViewDebug.ExportedProperty(category = "layout")
        final int bottomGap;
        /**
         * a negative value places the view from the top side
         */
        @ViewDebug.ExportedProperty(category = "layout")
        final int anchor;
        /**
         * level of the view priority, children are kept in ascending priority
         */
        @ViewDebug.ExportedProperty(category = "layout")
        final int priority;
        /**
         * Holds the action's type, which getGap reads for log lines.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        final int order;

        SideLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
            topGap = 0;
            bottomGap = 0;
            anchor = 0;
            priority = 0;
            order = 0;
        }

        SideLayoutParams(final StatusBarAction config, final ViewGroup.LayoutParams params) {
            // Keeps the child's existing width and height, or uses WRAP_CONTENT when the child had
            // no params.
            super(params == null ? WRAP_CONTENT : params.width, params == null ? WRAP_CONTENT : params.height);
            topGap = config.leftMargin;
            bottomGap = config.rightMargin;
            anchor = config.order;
            priority = config.priority;
            order = config.type;
        }

        SideLayoutParams(SideLayoutParams source) {
            super(source.width, source.height);
            topGap = source.topGap;
            bottomGap = source.bottomGap;
            anchor = source.anchor;
            priority = source.priority;
            order = source.order;
        }

        /**
         * Negative anchors stack from the top edge; zero and positive anchors stack from the
         * bottom edge.
         */
        private boolean isFloating() {
            return anchor < 0;
        }
    }

    protected SideLayoutParams createDefaultLayoutParams() {
        return new SideLayoutParams();
    }

    public SideLayoutParams createLayoutParams(AttributeSet attrs) {
        return new SideLayoutParams();
    }

    protected SideLayoutParams copyLayoutParams(final ViewGroup.LayoutParams params) {
        if (params instanceof SideLayoutParams) {
            return new SideLayoutParams((SideLayoutParams) params);
        } else {
            return new SideLayoutParams();
        }
    }

    /**
     * Callers treat a null result as a view without side params.
     */
    private static SideLayoutParams getSideLayoutParams(final ViewGroup.LayoutParams params) {
        return IntentUtils.castIfInstance(params, SideLayoutParams.class);
    }

    /**
     * Reads the anchor, not the priority field, and this is the value the comparator sorts on;
     * params of any other type give 0.
     */
    private static int getPriority(final ViewGroup.LayoutParams params) {
        if (params instanceof SideLayoutParams) {
            return ((SideLayoutParams) params).anchor;
        } else {
            return 0;
        }
    }

    /**
     * Returns the type stored in the order field, or 0 for a null view, null params or params of
     * another type; used only for logging.
     */
    private static int getGap(final View view) {
        if (view == null) {
            return 0;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return 0;
        }
        final SideLayoutParams sp = getSideLayoutParams(params);
        return sp == null ? 0 : sp.order;
    }

    /**
     * Sorts by descending absolute anchor, so -4 and 3 both come before -1; Collections.sort is
     * stable, so equal values keep the order of children.
     */
    private static class PriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return comparePriority((View) o1, (View) o2);
        }

        public int comparePriority(View v1, View v2) {
            final int l1 = getPriority(v1.getLayoutParams());
            final int l2 = getPriority(v2.getLayoutParams());
            return Math.abs(l2) - Math.abs(l1);
        }
    }

    /**
     * A new child gets fresh params and is inserted before the first listed child with a larger
     * priority, so equal priorities keep insertion order. A listed child without SideLayoutParams
     * is skipped in that search through DevAssertion.must. For a known child the params are
     * replaced only when the anchor, the gaps or the priority differ. The type is not compared,
     * and the child keeps its list position even if its priority changed.
     */
    @Override
    public void bindChild(final View child, final StatusBarAction config) {
        if (!children.contains(child)) {
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            child.setLayoutParams(new SideLayoutParams(config, params));
            boolean add = false;
            for (int i = 0; i < children.size(); i += 1) {
                final View ele = children.get(i);
                final SideLayoutParams sp = getSideLayoutParams(ele.getLayoutParams());
                if (!DevAssertion.must(sp != null)) {
                    continue;
                }
                if (sp.priority > config.priority) {
                    children.add(i, child);
                    add = true;
                    break;
                }
            }
            if (!add) {
                children.add(child);
            }
        } else {
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            final SideLayoutParams sp = getSideLayoutParams(params);
            if (sp != null &&
                    sp.anchor == config.order &&
                    sp.topGap == config.leftMargin &&
                    sp.bottomGap == config.rightMargin &&
                    sp.priority == config.priority) {
                return;
            }
            child.setLayoutParams(new SideLayoutParams(config, params));
        }
        requestLayout();
    }

    @Override
    public void onViewFocused(final View view) {
        // Only an attached view is removed; a listed view that is not attached stays in children.
        if (view.getParent() == this) {
            children.remove(view);
            removeView(view);
            requestLayout();
        }
    }

    @Override
    public void onStatusBarShow() {
        // Detaches the listed views that are attached, then clears the list.
        for (int i = 0; i < children.size(); i += 1) {
            final View child = children.get(i);
            if (child != null && child.getParent() == this) {
                removeView(child);
            }
        }
        children.clear();
    }

    /**
     * Logs the child's type and runs the quick layout check; removal below does the same.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i(logTag, "onViewAdded: child.type = [" + getGap(child) + "]");
        TvVideoUtils.quickLayoutAnomalyCheck(this);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(logTag, "onViewRemoved: child.type = [" + getGap(child) + "]");
        TvVideoUtils.quickLayoutAnomalyCheck(this);
    }

    @Override
    public void requestLayout() {
        // Off the main thread only an error is logged, and the layout request still goes ahead.
        if (ViewCompat.isAttachedToWindow(this) && !MainThreadChecker.isMainThread()) {
            TVCommonLog.e(logTag, "requestLayout: requestLayout is called on a worker thread!");
        }
        try {
            super.requestLayout();
            TvVideoUtils.quickLayoutAnomalyCheck(this);
        } catch (Throwable e) {
            // A forced layout check runs before the exception is rethrown to the caller.
            TvVideoUtils.layoutAnomalyCheck(this, true);
            TVCommonLog.e(logTag, "requestLayout: " + e.getMessage(), e);
            throw e;
        }
    }
}
