/*
 * Lays out a RecyclerView of component sections on top of a linear layout manager, and scrolls and
 * moves key focus one section at a time. A ComponentProvider maps adapter positions to LayoutInfo
 * presenters. layoutChunk passes each chunk to the presenter at the current position,
 * onAnchorReady lets presenters move the anchor, and recycling and child offsets are passed on to
 * the visible presenters. Focus lives in focusPosition and scrollTargetPosition, which focus
 * searches, scroll-state changes and item changes keep up to date; calculateScrollOffsets turns
 * the chosen child into a scroll distance under one of three scroll strategies. setContainer must
 * run before the first layout, because dispatchLayoutStart and the offset and item-change
 * callbacks read the container directly.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ViewConfig;
import com.tencent.qqlivetv.utils.BoundedFocusFinder;
import com.tencent.qqlivetv.utils.FocusFinder2;
import com.tencent.qqlivetv.widget.FocusableView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ScaledSmoothScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.interpolator.CubicBezierInterpolator;
import app.launcher.LauncherBridge;
import ui.style.LayoutInfo;
import app.scene.ClientSceneProxy;

public class ComponentLayoutManager extends LinearLayoutManagerEx implements LayoutController {
    /**
     * When on, exceptions from presenters during scrolling and recycling are rethrown instead of
     * swallowed, and focus and scroll decisions are logged.
     */
    public static final boolean DEBUG = TVCommonLog.isDebug();
    /**
     * Milliseconds that computeSmoothScrollDuration spends per list length of travel (plus one
     * more length): 200 with fast animation, else 300.
     */
    private static final int BASE_SCROLL_DURATION = LauncherBridge.getProxy().isFastAnimation() ? 200 : 300;
    private static final Interpolator FLUID_INTERPOLATOR = new FluidInterpolator();
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final Interpolator BOUNCE_INTERPOLATOR = new OvershootInterpolator(1.0F);
    /**
     * Output buffer filled by calculateScrollOffsets, with x in [0] and y in [1]. Being static, it
     * is one array shared by every instance and by the smooth scrollers, so each caller reads it
     * straight after filling it.
     */
    public static int[] scrollOffsets = new int[2];
    // Returned by a presenter visitor to stop the iteration
    private static final Object STOP_TOKEN = new Object();
    /**
     * Pixels kept between the padded start edge and the aligned child under strategies 1 and 2;
     * strategy 1 also trims them from the end of its window.
     */
    private int focusOffset;
    /**
     * Set while setSelectionInternal scrolls to a child itself, so onRequestChildFocus does not
     * start a second scroll, and adjustScrollForFocus and restoreFocusChild stand back.
     */
    private boolean suppressScroll;
    /**
     * True during onLayoutChildren and while a child is focused during a drag. While set,
     * scrollToView records the focus without scrolling or notifying, and refocusAfterLayout
     * returns at once.
     */
    private boolean inLayout;
    /**
     * Set when a selection falls back to scrolling while adapter updates are pending, and cleared
     * at the start of onLayoutChildren; while set, item-change callbacks leave
     * scrollTargetPosition alone.
     */
    private boolean pendingAdapterUpdate;
    /**
     * True from startSmoothScroll while the scroller it started is running; cleared by
     * cancelPendingSmoothScroller or by that scroller's onStop.
     */
    boolean smoothScrollerRunning;
    /**
     * When set, onScrollStateChanged skips both its edge-offset update and its focus check.
     */
    boolean skipScrollStateUpdate;
    /**
     * The running scroller that cancelPendingSmoothScroller marks as canceled; its own onStop
     * clears this reference.
     */
    public SmoothScroller pendingSmoothScroller;
    public SmoothScroller lastSmoothScroller;
    /**
     * True during a long scroll, from startLongScroll until finishFocusScroll or the scroller
     * finishes. While set, focus follows the strategy child, and the scroller hides views so it
     * never stops at its target.
     */
    public boolean scrollingToFocus;
    /**
     * Supplies the presenter for each adapter position, plus the visible and hidden presenter
     * lists.
     */
    private ComponentProvider container;
    /**
     * Layout direction of the running long scroll: -1 toward the start, 1 toward the end, 0 when
     * none runs.
     */
    private int longScrollDirection;
    /**
     * Lays out chunks whose position has no presenter in the container; if this is null too,
     * layoutChunk ends the fill.
     */
    private LayoutInfo defaultPresenter;
    /**
     * Helper along the scroll axis, used for decorated starts and ends, padding and total space;
     * secondaryHelper measures the cross axis.
     */
    protected FocusableView primaryHelper;
    /**
     * Set by scrollToPosition. The next onLayoutChildren adopts scrollTargetPosition as
     * focusPosition and clears both, and until then notifyFocusChanged reports the target.
     */
    private boolean pendingScrollToPosition;
    protected FocusableView secondaryHelper;
    /**
     * Cached from the base manager at construction and changed by setScrollEnabled;
     * canScrollVertically and canScrollHorizontally require both this flag and the base answer.
     */
    private boolean canScrollVertical;
    private boolean canScrollHorizontal;
    /**
     * True only inside onInterceptFocusSearch, so that onAddFocusables collects from the
     * presenters around the focus instead of offering a single view.
     */
    private boolean inFocusSearch;
    /**
     * Set by every item change. The next refocusAfterLayout clears it, resumes any long scroll and
     * scrolls the focused child back into place.
     */
    private boolean needsFocusRestore;
    /**
     * Extra space laid out beyond both ends (see getExtraStartSpace and getExtraEndSpace). It
     * normally equals extraSpace and is raised by updateEdgeOffsets while a child fills more than
     * 80% of the list.
     */
    private int topEdgeOffset;
    private int bottomEdgeOffset;
    /**
     * Base value for topEdgeOffset, set by setTopEdgeOffset and its two aliases.
     */
    private int extraSpace;
    /**
     * When set, inserts, moves and removals remap focusPosition even while the list does not hold
     * focus.
     */
    private boolean trackPositionChanges;
    private final Interpolator cubicInterpolator = new CubicBezierInterpolator(0.25, 0.1, 0.0, 1.0);
    public final InterpolatorSelector scrollCurves = new InterpolatorSelector();
    /**
     * When on, scrollBy fills through its own path, and onMeasure sizes the list from the content
     * end by way of computeMeasureHeight.
     */
    private boolean useVirtualLayout = false;
    /**
     * When on, onMeasure caps the list at fixedMeasureHeight or at the parent's measured height,
     * and then at the cached content end once that is known.
     */
    private boolean useParentHeight = false;
    /**
     * Marks contentEnd as measured. setContainer clears it, and updateContentEnd and an empty
     * adapter set it.
     */
    private boolean contentEndValid = false;
    /**
     * Cached end of the last child along the scroll axis, plus its presenter's extra offset; used
     * by onMeasure as the list size while valid.
     */
    private int contentEnd = 0;
    /**
     * Set by computeMeasureHeight when the content end is unknown or stale; after the next layout,
     * onLayoutChildren then calls updateContentEnd.
     */
    private boolean needsReLayout = false;
    /**
     * Lets a focus search that reaches an end of the list scroll the edge child into place even
     * when that child has nothing focusable.
     */
    private boolean focusWithoutChildren = true;
    /**
     * When positive, replaces the parent's height as the size cap in useParentHeight mode.
     */
    private int fixedMeasureHeight = -1;
    /**
     * Passed to presenters in layoutChunk; its layoutState is set only for the length of that call
     * and is null otherwise.
     */
    private final FocusInfo layoutCursor = new FocusInfo();
    /**
     * One entry per laid-out chunk: the range of adapter positions it covered and the pixels it
     * consumed. Kept sorted by lower bound, with overlapping entries replaced.
     */
    private final List<Pair<Range<Integer>, Integer>> focusRanges = new ArrayList<>();
    /**
     * Reused to exchange the anchor position and coordinate with presenters in onAnchorReady.
     */
    private final PresenterState anchorState = new PresenterState();
    /**
     * Adapter positions of the first and last attached children, refreshed after every layout and
     * scroll; -1 when there are no children.
     */
    private int firstChildPos = -1;
    private int lastChildPos = -1;
    /**
     * Whether the adapter was empty at the last adjustScrollForFocus that did not scroll. It lets
     * the first layout after the list fills align the focus even though an item change is pending.
     */
    private boolean wasEmpty = true;
    /**
     * When on, isAtEdge at an end presenter also needs that end's item to be completely visible.
     */
    private boolean alignEdgeOnFocus = false;
    /**
     * When on, layoutChildAt only moves a child whose size did not change.
     */
    private boolean fastLayoutEnabled = true;
    /**
     * Off, scrolls that bring a child into place jump there instead of animating.
     */
    private boolean scrollAnimationEnabled = true;
    /**
     * Off, a layout pass leaves focus where it is instead of giving it back to the child at
     * focusPosition.
     */
    private boolean requestFocusOnLayout = true;
    /**
     * 0 or 1; type 1 adds extraOffset to the header space used by the strategy 1 and 2 anchors.
     */
    private int layoutType = 0;
    private int extraOffset = 0;
    private boolean stickyEnabled = false;
    private View stickyHeader;
    private int headerHeight = 0;
    private int rowSpacing = 0;
    private RowSpacingDecoration rowSpacingDecoration;
    private boolean autoAlignEnabled = false;
    private boolean scrollBounceEnabled = false;
    /**
     * Multiplies the smooth scroller's per-pixel scroll time and divides its deceleration time: 4,
     * or 6 with slow scrolling.
     */
    public final float scrollSpeedFactor = (ClientSceneProxy.getDetailSceneHelper().isSlowScroll() ? 6.0F : 4.0F) * 1.0F;
    /**
     * Stretches computeSmoothScrollDuration: 1.3, or 1.8 with slow scrolling.
     */
    private final float scrollDurationFactor = (ClientSceneProxy.getDetailSceneHelper().isSlowScroll() ? 1.8F : 1.3F) * 1.0F;
    private final Comparator<Pair<Range<Integer>, Integer>> rangeComparator = (pair, pair2) -> compareRange(pair, pair2);
    /**
     * Nesting count of layout and scroll passes. Hidden presenters are recycled only when the
     * outermost pass starts, and visible ones are trimmed only when it ends.
     */
    private int layoutDepth = 0;
    /**
     * Scratch rect for the decoration insets read in measureChildWithMargins.
     */
    private Rect focusRect = new Rect();
    /**
     * Adapter position of the child meant to hold focus, or -1 when there is none.
     */
    public int focusPosition = -1;
    /**
     * Last position passed to notifyFocusChanged, used to drop repeated notifications.
     */
    private int lastNotifiedPosition = -1;
    /**
     * 0 centres the child on the focus align line, 1 keeps it inside a padded window, 2 aligns its
     * start below the header; checked in setScrollStrategy.
     */
    private int scrollStrategy = 0;
    /**
     * Share of the list's size used as the align line by strategy 0 and by findCenterChild.
     */
    private float focusAlignRatio = 0.5F;
    /**
     * Share of the presenter's size that strategy 0 puts on the align line; 0.5 centres the
     * presenter.
     */
    private float childAlignRatio = 0.5F;
    // Shares of the list's size that narrow the keep-visible window (scroll strategy 1) at its
    // start and end, on top of focusOffset; 0 keeps the whole padded window.
    private float focusOffsetStartRatio = 0F;
    private float focusOffsetEndRatio = 0F;
    /**
     * Created on the first addChildSelectedListener; stays null until then.
     */
    private ArrayList<ComponentItemListener> childSelectedListeners = null;
    /**
     * Posted by postLayoutIfNeeded to request layout on the next animation frame.
     */
    private final Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            ComponentLayoutManager.this.requestLayout();
        }
    };
    /**
     * Gate for syncFocusWithScroll; while false it does nothing.
     */
    private boolean syncFocusOnScrollIdle = false;
    /**
     * Bit 0x10 arms the listener below, and bit 1 records that a scroll started while it was
     * armed.
     */
    public int scrollStateFlags = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView view, int newState) {
            ComponentLayoutManager manager = ComponentLayoutManager.this;
            int flags = manager.scrollStateFlags;
            if ((flags & 0x10) == 16 && newState != 0) {
                manager.scrollStateFlags |= 1;
            } else if ((flags & 1) == 1 && newState == 0) {
                manager.scrollStateFlags &= -2;
                ComponentLayoutManager.this.syncFocusWithScroll();
            }
        }
    };
    /**
     * Position a focus scroll is heading for, kept ahead of focusPosition in the scroll direction;
     * -1 when none.
     */
    public int scrollTargetPosition = -1;
    public final RecyclerView recyclerView;

    /**
     * Vertical (orientation 1), non-reversed layout.
     */
    public ComponentLayoutManager(Context context, RecyclerView recyclerView) {
        this(context, 1, false, recyclerView);
    }

    public ComponentLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView recyclerView) {
        // The helpers are built after super, because they read the orientation the base
        // constructor stored.
        super(context, orientation, reverseLayout);
        this.recyclerView = recyclerView;
        initHelpers();
    }

    /**
     * Binary search of the sorted focusRanges for any entry that overlaps range: one holding
     * either end of range, or lying inside it. Disjoint entries steer the search left or right.
     * Example: entries [0,4], [5,9], [10,14] and range [8,11] probe index 1, which holds 8, so 1
     * is returned; that may not be the first overlapping index. A null range at a probed index
     * ends the search with -1.
     */
    private int findFocusRangeIndex(Range<Integer> range) {
        int high = focusRanges.size();
        if (high == 0) {
            return -1;
        }
        high--;
        int low = 0;
        int mid = -1;
        while (true) {
            Pair<Range<Integer>, Integer> match = null;
            if (low <= high) {
                mid = (low + high) / 2;
                Pair<Range<Integer>, Integer> candidate = focusRanges.get(mid);
                Range<Integer> range2 = candidate.first;
                if (range2 != null) {
                    if (!range2.contains(range.getLower()) && !range2.contains(range.getUpper()) && !range.encloses(range2)) {
                        // The entry lies wholly after range, so the search continues in the lower
                        // half.
                        if (range2.getLower().intValue() > range.getUpper().intValue()) {
                            high = mid - 1;
                            continue;
                        }
                        if (range2.getUpper().intValue() < range.getLower().intValue()) {
                            low = mid + 1;
                        }
                        continue;
                    }
                    match = candidate;
                }
            }
            return match != null ? mid : -1;
        }
    }

    /**
     * Runs after a layout pass with the focus position from before clampFocusPosition. It does
     * nothing when that position is unchanged and its child already holds focus. With no children,
     * the recycler itself takes focus.
     */
    private void restoreFocusAfterLayout(int oldPosition) {
        if (getChildCount() == 0) {
            recyclerView.requestFocus();
            return;
        }
        View childAtIndex = findViewByPosition(this.focusPosition);
        if (DEBUG) {
            TVCommonLog.d("ComponentLayoutManager", "checkFocusAfterLayout "
                    + (childAtIndex != null ? (Object) Boolean.valueOf(childAtIndex.hasFocusable()) : "false")
                    + " view=" + childAtIndex);
        }
        if (!needsFocusCheck(oldPosition, childAtIndex)) {
            return;
        }
        // During a drag the child is focused with inLayout set, so scrollToView only records it
        // and no focus scroll fights the finger.
        if (isScrollingNow()) {
            this.inLayout = true;
            if (childAtIndex != null && childAtIndex.getVisibility() == View.VISIBLE) {
                childAtIndex.requestFocus();
            }
            this.inLayout = false;
        } else if (needsFocus(childAtIndex)) {
            int i11 = this.focusPosition;
            View next = findNextFocusableView(i11, oldPosition > i11 ? -1 : 1);
            if ((next == null || next.hasFocus() || !next.requestFocus()) && DEBUG) {
                TVCommonLog.d("ComponentLayoutManager", "checkFocusAfterLayout failed:"
                        + (next != null ? (Object) Boolean.valueOf(next.hasFocusable()) : "false") + " view=" + next);
            }
        }
    }

    /**
     * 33 and 130 are View.FOCUS_UP and FOCUS_DOWN, 17 and 66 are FOCUS_LEFT and FOCUS_RIGHT. Only
     * keys along the scroll axis count, where orientation 1 is vertical.
     */
    private boolean isKeyForOrientation(int focusDirection) {
        boolean vertical = focusDirection == 33 || focusDirection == 130;
        boolean horizontal = focusDirection == 17 || focusDirection == 66;
        return getOrientation() == 1 && vertical || getOrientation() == 0 && horizontal;
    }

    /**
     * Focuses position, or the nearest focusable child to it, and needs at least one child. A
     * position outside the laid-out children moves to the start of the edge presenter and the
     * search turns back toward the children. Example: position 3 with children 10..30 searches
     * forward from the start of the presenter holding 10.
     */
    private void focusNearestChild(int position, int direction) {
        // Clamped into [0, itemCount - 1] first.
        if (position < 0) {
            position = 0;
        }
        if (position >= getItemCount()) {
            position = getItemCount() - 1;
        }
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        int firstPos = getPosition(first);
        int lastPos = getPosition(last);
        if (position < firstPos) {
            LayoutInfo layoutInfo = findPresenter(firstPos);
            if (layoutInfo == null) {
                position = firstPos;
            } else {
                position = layoutInfo.getStartPosition();
            }
            direction = 1;
        } else if (position > lastPos) {
            LayoutInfo layoutInfo = findPresenter(lastPos);
            if (layoutInfo == null) {
                position = lastPos;
            } else {
                position = layoutInfo.getStartPosition();
            }
            direction = -1;
        }
        View view = findViewByPosition(position);
        // When the view is missing, hidden or refuses focus, findNextFocusableView searches from
        // position in direction, then the other way.
        if (view == null || view.getVisibility() != View.VISIBLE || !view.requestFocus()) {
            View next = findNextFocusableView(position, direction);
            if (next != null && next.getVisibility() == View.VISIBLE) {
                next.requestFocus();
            }
        }
    }

    /**
     * Ends one nesting level. Only at the outermost level are the visible presenters given
     * recycleRange with the visible range and layoutDirection, which is scrollBy's scrolled amount
     * or Integer.MAX_VALUE after a full layout. The depth never drops below 0.
     */
    private void dispatchLayoutFinished(RecyclerView.Recycler recycler, RecyclerView.State state, int layoutDirection) {
        if (--layoutDepth <= 0) {
            layoutDepth = 0;
            int firstVisible = findFirstVisibleItemPosition();
            int lastVisible = findLastVisibleItemPosition();
            for (LayoutInfo presenter : container.getVisibleComponents()) {
                // A failing presenter does not stop the others outside DEBUG.
                try {
                    presenter.recycleRange(recycler, state, firstVisible, lastVisible, layoutDirection, this);
                } catch (Exception e11) {
                    if (DEBUG) {
                        throw e11;
                    }
                }
            }
        }
    }

    /**
     * Before the outermost pass only, every hidden presenter recycles all of its views; the depth
     * is raised either way, so calls must pair with dispatchLayoutFinished.
     */
    private void dispatchLayoutStart(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (layoutDepth == 0) {
            for (LayoutInfo presenter : container.getHiddenComponents()) {
                presenter.recycleAll(recycler, state, this);
            }
        }
        layoutDepth++;
    }

    /**
     * Walks the visible presenters from index start toward first (backward) or last (forward),
     * both inclusive, and stops at a null presenter or when visitor returns STOP_TOKEN. Example:
     * forward from 3 with last 6 visits 3..6; backward from 3 with first 1 visits 3, 2, 1.
     */
    private void forEachPresenterWhile(boolean forward, int start, int first, int last, Mapper<LayoutInfo, Object> visitor) {
        List<LayoutInfo> list = container.getVisibleComponents();
        int end = -1;
        int step = forward ? 1 : -1;
        // The end is one past the bound, clamped to [-1, size].
        int bound = forward ? last + step : first + step;
        if (bound >= 0) {
            end = bound;
        }
        if (end >= list.size()) {
            end = list.size();
        }
        // If the end lies behind start, the step is flipped so the loop still reaches it.
        if ((end - start) * step < 0) {
            step = -step;
        }
        for (; start != end; start += step) {
            LayoutInfo presenter = list.get(start);
            if (presenter == null || visitor.apply(presenter) == STOP_TOKEN) {
                break;
            }
        }
    }

    /**
     * Fallback when the focus finder found nothing inside the list. It picks the next scroll
     * target as the start of the presenter after the one at fromPos. It returns the recycler
     * itself, keeping focus in the list, when a new target was set or the edge presenter is not an
     * end of the list. At an end it may scroll the edge child into place and returns null, so
     * focus may leave the list.
     */
    private View findNextFocusable(int layoutDirection, View view, int focusDirection) {
        View edgeView;
        if (layoutDirection == -1) {
            edgeView = getChildClosestToStart();
        } else {
            edgeView = getChildClosestToEnd();
        }
        RecyclerView result = null;
        int oldTarget = scrollTargetPosition;
        int fromPos;
        // A target behind the focus in this direction is dropped. Example: focus 20, target 12 and
        // direction 1 give (12 - 20) * 1 < 0, so the search starts from the edge child.
        if (oldTarget == -1) {
            fromPos = getPosition(edgeView);
        } else if ((oldTarget - focusPosition) * layoutDirection < 0) {
            scrollTargetPosition = -1;
            fromPos = getPosition(edgeView);
        } else {
            fromPos = oldTarget;
        }
        int adapterPosition = getPosition(edgeView);
        LayoutInfo layoutInfo = findPresenter(adapterPosition);
        boolean atEdge = false;
        boolean atStart;
        boolean atEnd;
        if (layoutInfo != null) {
            atStart = layoutInfo.getStartPosition() == 0;
            atEnd = layoutInfo.getEndPosition() == getItemCount() - 1;
            LayoutInfo presenter = container.getComponent(fromPos);
            // The next target is only taken when fromPos's presenter is within one index of the
            // edge presenter, so the target stays within two presenters of the edge. Example:
            // direction 1 and presenter 10..14 give target 15.
            if (presenter != null && Math.abs(layoutInfo.getIndex() - presenter.getIndex()) < 2) {
                LayoutInfo next = container.getComponent(
                        (layoutDirection == -1 ? presenter.getStartPosition() : presenter.getEndPosition()) + layoutDirection);
                if (next != null) {
                    scrollTargetPosition = next.getStartPosition();
                }
            }
        } else {
            // With no presenter at the edge child, the list counts as at its end, and the target
            // becomes 0 or the start of the last presenter (or the last position).
            atStart = layoutDirection == -1;
            atEnd = layoutDirection != -1;
            if (layoutDirection == -1) {
                scrollTargetPosition = 0;
            } else {
                LayoutInfo last = findPresenter(getItemCount() - 1);
                scrollTargetPosition = last == null ? getItemCount() - 1 : last.getStartPosition();
            }
        }
        if (atStart && layoutDirection == -1 || atEnd && layoutDirection == 1) {
            atEdge = true;
        }
        int target = scrollTargetPosition;
        // A target that changed starts a smooth scroller, unless a long scroll is already moving
        // the list.
        if (target != -1 && oldTarget != target) {
            if (!scrollingToFocus) {
                startPositionSmoothScroller(target);
            }
            result = recyclerView;
        } else if (!atEdge) {
            result = recyclerView;
        } else if ((edgeView.hasFocusable() || focusWithoutChildren) && (focusDirection != 130 && focusDirection != 33 || view == null
                || view.getTop() != edgeView.getTop() || view.getBottom() != edgeView.getBottom() || !isScrolling())) {
            performScrollToChild(edgeView, true, adapterPosition);
        }
        return result;
    }

    /**
     * Layout position of view; -1 for a null view, missing params or a removed item.
     */
    private int getAdapterPosition(View view) {
        if (view == null) {
            return -1;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (layoutParams != null && !layoutParams.isItemRemoved()) {
            return layoutParams.getViewLayoutPosition();
        }
        return -1;
    }

    /**
     * Scrolls to view and asks it for focus first.
     */
    private void scrollToChild(View view, boolean smooth) {
        scrollToView(view, smooth, true);
    }

    /**
     * Applies the offsets from calculateScrollOffsets, and does nothing when it reports no move. A
     * smooth scroll uses curve 1 during a long scroll and curve 0 otherwise, lasting
     * computeSmoothScrollDuration; with animation off the list jumps.
     */
    private void performScrollToChild(View view, boolean smooth, int position) {
        if (calculateScrollOffsets(view, position, scrollOffsets)) {
            int[] offsets = scrollOffsets;
            if (offsets[0] == 0 && offsets[1] == 0) {
                recyclerView.stopScroll();
            } else if (smooth && scrollAnimationEnabled) {
                int duration = computeSmoothScrollDuration(offsets[0], offsets[1]);
                scrollCurves.setCurrentType(scrollingToFocus ? 1 : 0);
                recyclerView.smoothScrollBy(scrollOffsets[0], scrollOffsets[1], scrollCurves, duration);
            } else {
                recyclerView.scrollBy(offsets[0], offsets[1]);
            }
        }
    }

    /**
     * Finds a focusable child from position in direction, across the presenters that have laid-out
     * children. The start presenter is searched from position's offset when fromPosition is set;
     * other presenters from their first item. Example: position 12 in presenter 10..14, direction
     * 1: tries 12, 13, 14 and the next presenters; searchBack then tries 11, 10 and earlier
     * presenters.
     */
    private View findFocusableInRange(int position, int direction, boolean searchBack, boolean fromPosition) {
        int count = getChildCount();
        int firstPos = getPosition(getChildAt(0));
        int lastPos = getPosition(getChildAt(count - 1));
        // When the first and last children share one position, only that first child is
        // considered.
        if (firstPos == lastPos) {
            View first = getChildAt(0);
            return first.getVisibility() == View.VISIBLE && first.hasFocusable() ? first : null;
        }
        int firstIndex = getPresenterIndex(firstPos);
        int lastIndex = getPresenterIndex(lastPos);
        int start = resolveSearchStart(position, direction, fromPosition, firstIndex, lastIndex);
        // A negative start means neither position nor the edge gave a presenter index.
        if (start < 0) {
            return null;
        }
        List<LayoutInfo> list = container.getVisibleComponents();
        int forwardEnd = list.size();
        int backwardEnd;
        if (direction == 1) {
            backwardEnd = -1;
        } else {
            backwardEnd = forwardEnd;
            forwardEnd = -1;
        }
        for (int i = start; i != forwardEnd && i >= firstIndex && i <= lastIndex; i += direction) {
            LayoutInfo layoutInfo = list.get(i);
            View view;
            if (fromPosition && i == start && position != -1) {
                view = findFocusableInSection(layoutInfo, direction, position - layoutInfo.getStartPosition());
            } else {
                view = findFocusableInSection(layoutInfo, 1, 0);
            }
            if (view != null) {
                return view;
            }
        }
        if (searchBack) {
            // The backward pass starts one item behind position in the start presenter, so
            // position itself is not tried twice.
            for (int i = start; i != backwardEnd && i >= firstIndex && i <= lastIndex; i -= direction) {
                LayoutInfo layoutInfo = list.get(i);
                View view;
                if (fromPosition && i == start && position != -1) {
                    view = findFocusableInSection(layoutInfo, -direction, position - layoutInfo.getStartPosition() - direction);
                } else {
                    view = findFocusableInSection(layoutInfo, 1, 0);
                }
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Walks the presenter's items from offset by step until a laid-out, visible child with
     * focusables turns up or offset leaves [0, itemCount). A disabled presenter yields null.
     */
    private View findFocusableInSection(LayoutInfo layoutInfo, int step, int offset) {
        if (layoutInfo.isEnabled()) {
            int start = layoutInfo.getStartPosition();
            int itemCount = layoutInfo.getItemCount();
            while (offset < itemCount && offset >= 0) {
                View view = findViewByPosition(offset + start);
                offset += step;
                if (view != null && view.getVisibility() == View.VISIBLE && view.hasFocusable()) {
                    return view;
                }
            }
        }
        return null;
    }

    // Child nearest to the start edge plus the focus offset
    private View findCenterChildByMode2() {
        // The anchor sits below the padding, the header space and focusOffset. A child spanning it
        // wins at once; otherwise the child whose nearer edge is closest wins, and ties keep the
        // earlier child. Example: anchor 120 and children 0..100 and 110..300 pick the second. The
        // view at focusPosition is used only when there are no children.
        int anchor = primaryHelper.getStartAfterPadding() + getHeaderSpace() + focusOffset;
        int count = getChildCount();
        View view = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int start = primaryHelper.getDecoratedStart(child);
            int end = primaryHelper.getDecoratedEnd(child);
            int min = Math.min(Math.abs(anchor - start), Math.abs(anchor - end));
            if (anchor <= end && anchor >= start) {
                view = child;
                break;
            }
            if (min < minDistance) {
                view = child;
                minDistance = min;
            }
        }
        return view == null ? findViewByPosition(focusPosition) : view;
    }

    // Child nearest to the focus align line of the recycler view
    private View findCenterChild() {
        View view = null;
        int minDistance = Integer.MAX_VALUE;
        if (getOrientation() == 1) {
            // The anchor is focusAlignRatio of the recycler's measured size, without padding; for
            // example height 1080 at 0.5 gives 540. Returns null with no children.
            int anchor = (int) (recyclerView.getMeasuredHeight() * focusAlignRatio);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int min = Math.min(Math.abs(anchor - child.getBottom()), Math.abs(anchor - child.getTop()));
                if (anchor <= child.getBottom() && anchor >= child.getTop()) {
                    return child;
                }
                if (min < minDistance) {
                    view = child;
                    minDistance = min;
                }
            }
        } else {
            int anchor = (int) (recyclerView.getMeasuredWidth() * focusAlignRatio);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int min = Math.min(Math.abs(anchor - child.getRight()), Math.abs(anchor - child.getLeft()));
                if (anchor <= child.getRight() && anchor >= child.getLeft()) {
                    return child;
                }
                if (min < minDistance) {
                    view = child;
                    minDistance = min;
                }
            }
        }
        return view;
    }

    /**
     * Strategy 2 moves the child's decorated start onto the padded start plus the header space
     * plus focusOffset. Example: start padding 40, no header, focusOffset 20 and child start 300
     * give 240 on the scroll axis. Returns false with no presenter or no visible presenters, when
     * fillAnchor answers false, or when no move is needed.
     */
    private boolean getScrollOffsetsAlignStart(View view, int position, int[] offsets) {
        LayoutInfo layoutInfo = container.getComponent(position);
        boolean result = false;
        if (layoutInfo == null) {
            return false;
        }
        List<LayoutInfo> list = container.getVisibleComponents();
        if (!list.isEmpty() && layoutInfo.fillAnchor(this)) {
            int size = list.size();
            LayoutInfo first = list.get(0);
            LayoutInfo last = list.get(size - 1);
            if (first != null && last != null) {
                int innerOffset = view == null ? 0
                        : -layoutInfo.computeAlignOffset(position - layoutInfo.getStartPosition(), false, false, this);
                int anchor = primaryHelper.getStartAfterPadding() + getHeaderSpace() + focusOffset;
                int delta = primaryHelper.getDecoratedStart(view) - anchor;
                if (getOrientation() == 1) {
                    offsets[0] = 0;
                    offsets[1] = delta;
                } else {
                    offsets[0] = delta;
                    offsets[1] = 0;
                }
                if (DEBUG) {
                    TVCommonLog.d("ComponentLayoutManager", "getScrollPosition position: " + position
                            + " innerOffset: " + innerOffset + " result:" + Arrays.toString(offsets)
                            + " top: " + (view == null ? 0 : view.getTop()));
                }
                if (delta != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Strategy 0 puts the point childAlignRatio along the presenter's getSize() onto the line
     * focusAlignRatio along the padded space. Returns false in the same cases as the other
     * strategies.
     */
    private boolean getScrollOffsetsCentered(View view, int position, int[] offsets) {
        LayoutInfo layoutInfo = container.getComponent(position);
        boolean result = false;
        if (layoutInfo == null) {
            return false;
        }
        List<LayoutInfo> list = container.getVisibleComponents();
        if (!list.isEmpty() && layoutInfo.fillAnchor(this)) {
            int size = list.size();
            LayoutInfo first = list.get(0);
            LayoutInfo last = list.get(size - 1);
            if (first != null && last != null) {
                int totalSize = layoutInfo.getSize();
                int innerOffset;
                if (view == null) {
                    innerOffset = 0;
                } else {
                    innerOffset = -layoutInfo.computeAlignOffset(position - layoutInfo.getStartPosition(), false, false, this);
                }
                int totalSpace = primaryHelper.getTotalSpace();
                int anchor = (int) (totalSpace * focusAlignRatio) + primaryHelper.getStartAfterPadding();
                // Example: total space 1000 and start padding 0 give anchor 500; child start 800,
                // inner offset 0, size 200 and ratio 0.5 give 800 + 100 - 500 = 400.
                int delta = (int) (primaryHelper.getDecoratedStart(view) - innerOffset + totalSize * childAlignRatio - anchor);
                // Only a presenter smaller than the list is clamped, so it is not pulled past the
                // first or last presenter's edge.
                if (totalSize < totalSpace && delta != 0) {
                    delta = clampScrollToBounds(delta, first, last);
                }
                if (getOrientation() == 1) {
                    offsets[0] = 0;
                    offsets[1] = delta;
                } else {
                    offsets[0] = delta;
                    offsets[1] = 0;
                }
                if (DEBUG) {
                    TVCommonLog.d("ComponentLayoutManager", "getScrollPosition position: " + position
                            + " innerOffset: " + innerOffset + " result:" + Arrays.toString(offsets)
                            + " top: " + (view == null ? 0 : view.getTop()));
                }
                if (delta != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Measures the content end from the last child, capped at the total space in useParentHeight
     * mode, and marks it valid.
     */
    private void updateContentEnd() {
        contentEndValid = true;
        View view = getChildAt(getChildCount() - 1);
        if (view != null) {
            contentEnd = primaryHelper.getDecoratedEnd(view) + getChildExtraOffset(view, true, false);
            if (recyclerView != null && useParentHeight) {
                int totalSpace = primaryHelper.getTotalSpace();
                contentEnd = Math.min(contentEnd, totalSpace);
            }
        } else {
            needsReLayout = false;
        }
        needsReLayout = false;
        // Posted instead of requested at once, so the new size is measured in a fresh pass after
        // the current layout ends.
        if (recyclerView != null && getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView view = ComponentLayoutManager.this.recyclerView;
                    if (view != null) {
                        view.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * No scroll is needed while the view lies inside the padded window, shrunk by focusOffset on
     * each side and by the start/end offset ratios of the list's size. Otherwise the smaller move wins. Example: window 100..980 and view 900..1100 give
     * 800 to align the start against 120 to align the end, so 120 is used.
     */
    private boolean getScrollOffsetsKeepVisible(View view, int position, int[] offsets) {
        LayoutInfo layoutInfo = container.getComponent(position);
        boolean result = false;
        if (layoutInfo == null) {
            return false;
        }
        List<LayoutInfo> list = container.getVisibleComponents();
        if (!list.isEmpty() && layoutInfo.fillAnchor(this)) {
            int size = list.size();
            LayoutInfo first = list.get(0);
            LayoutInfo last = list.get(size - 1);
            if (first != null && last != null) {
                int innerOffset = view == null ? 0
                        : -layoutInfo.computeAlignOffset(position - layoutInfo.getStartPosition(), false, false, this);
                int totalSpace = primaryHelper.getTotalSpace();
                // Example: padding 0 and 1000, no header, focusOffset 20 and start ratio 0.1 give
                // a window start of 20 + 100 = 120.
                int start = primaryHelper.getStartAfterPadding() + getHeaderSpace() + focusOffset + (int) (totalSpace * focusOffsetStartRatio);
                int end = primaryHelper.getEndAfterPadding() - focusOffset - (int) (totalSpace * focusOffsetEndRatio);
                if (primaryHelper.getDecoratedStart(view) >= start && primaryHelper.getDecoratedEnd(view) <= end) {
                    return false;
                }
                int delta = primaryHelper.getDecoratedStart(view) - start;
                int endDelta = primaryHelper.getDecoratedEnd(view) - end;
                if (Math.abs(delta) > Math.abs(endDelta)) {
                    delta = endDelta;
                }
                if (getOrientation() == 1) {
                    offsets[0] = 0;
                    offsets[1] = delta;
                } else {
                    offsets[0] = delta;
                    offsets[1] = 0;
                }
                if (DEBUG) {
                    TVCommonLog.d("ComponentLayoutManager", "getScrollPosition position: " + position
                            + " innerOffset: " + innerOffset + " result:" + Arrays.toString(offsets)
                            + " top: " + (view == null ? 0 : view.getTop()));
                }
                if (delta != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Strategy 1's focus pick. Inside the laid-out range it keeps the view at focusPosition.
     * Otherwise it returns the first child, scanning in the direction of the target (or of the
     * edge the focus sits at), that lies fully inside the window trimmed by focusOffset; failing
     * that, the view at focusPosition.
     */
    private View findFocusedChildByDirection() {
        int start = primaryHelper.getStartAfterPadding() + getHeaderSpace() + focusOffset;
        int end = primaryHelper.getEndAfterPadding() - focusOffset;
        int direction;
        if (scrollTargetPosition != -1) {
            if (scrollTargetPosition > focusPosition) {
                direction = 1;
            } else {
                direction = -1;
            }
        } else {
            // Focus at or before the first child scans backward, and focus at or after the last
            // child scans forward.
            if (focusPosition > firstChildPos) {
                if (focusPosition < lastChildPos) {
                    return findViewByPosition(focusPosition);
                }
                direction = 1;
            } else {
                direction = -1;
            }
        }
        int index;
        int endIndex;
        int step;
        if (direction == 1) {
            index = 0;
            endIndex = getChildCount();
            step = 1;
        } else {
            index = getChildCount() - 1;
            endIndex = -1;
            step = -1;
        }
        for (; index != endIndex; index += step) {
            View view = getChildAt(index);
            if (primaryHelper.getDecoratedStart(view) >= start && primaryHelper.getDecoratedEnd(view) <= end) {
                return view;
            }
        }
        return findViewByPosition(focusPosition);
    }

    /**
     * Returns the presenter index to start a search at: position's own presenter when it is laid
     * out, moved one presenter on in direction when fromPosition is off. Otherwise the first
     * presenter (forward) or the last one (backward) among the laid-out ones.
     */
    private int resolveSearchStart(int position, int direction, boolean fromPosition, int firstIndex, int lastIndex) {
        int presenterIndex;
        if (position >= 0 && position < getItemCount() && findViewByPosition(position) != null) {
            presenterIndex = getPresenterIndex(position);
        } else {
            presenterIndex = -1;
        }
        if (presenterIndex < 0) {
            presenterIndex = direction != 1 ? lastIndex : firstIndex;
        } else if (!fromPosition) {
            presenterIndex += direction;
        }
        return presenterIndex;
    }

    /**
     * Starts or turns a long scroll toward position 0 or toward the start of the last presenter. A
     * repeat in the same direction is ignored unless force is set; an empty list only clears the
     * target.
     */
    private void startLongScroll(int direction, boolean force) {
        if (getItemCount() == 0) {
            scrollTargetPosition = -1;
            return;
        }
        if (!scrollingToFocus || longScrollDirection != direction || force) {
            scrollingToFocus = true;
            longScrollDirection = direction;
            if (direction < 0) {
                startPositionSmoothScroller(0);
            } else {
                int last = getItemCount() - 1;
                LayoutInfo layoutInfo = findPresenter(last);
                startPositionSmoothScroller(layoutInfo != null ? layoutInfo.getStartPosition() : last);
            }
        }
    }

    /**
     * Strategy 1 uses findFocusedChildByDirection, strategy 2 findCenterChildByMode2, and any
     * other value findCenterChild.
     */
    private View findFocusChildByStrategy() {
        if (scrollStrategy != 1) {
            if (scrollStrategy != 2) {
                return findCenterChild();
            }
            return findCenterChildByMode2();
        }
        return findFocusedChildByDirection();
    }

    /**
     * Start of the presenter after the one holding position. Example: presenters 0..4 and 5..9
     * give 5 for 3. The last presenter returns its own start, and with no presenter position comes
     * back unchanged.
     */
    private int nextFocusablePosition(int position) {
        List<LayoutInfo> list = container.getVisibleComponents();
        LayoutInfo layoutInfo = findPresenter(position);
        if (layoutInfo != null) {
            int index = layoutInfo.getIndex() + 1;
            if (index < list.size() && index >= 0) {
                layoutInfo = list.get(index);
            }
        }
        return layoutInfo != null ? layoutInfo.getStartPosition() : position;
    }

    /**
     * Mirror of nextFocusablePosition: the start of the previous presenter. The first presenter
     * returns its own start.
     */
    private int prevFocusablePosition(int position) {
        List<LayoutInfo> list = container.getVisibleComponents();
        LayoutInfo layoutInfo = findPresenter(position);
        if (layoutInfo != null) {
            int index = layoutInfo.getIndex() - 1;
            if (index < list.size() && index >= 0) {
                layoutInfo = list.get(index);
            }
        }
        return layoutInfo != null ? layoutInfo.getStartPosition() : position;
    }

    /**
     * A child longer than 80% of the total space raises topEdgeOffset to the larger of
     * bottomEdgeOffset and extraSpace; for a 1000 px list that is any child over 800 px. When
     * relayout is allowed and the list is still, a change requests layout. Otherwise topEdgeOffset
     * drops back to extraSpace when not scrolling, or rises to it outside a long scroll.
     */
    private void updateEdgeOffsets(View view, boolean relayout) {
        int oldOffset = this.topEdgeOffset;
        if (view != null && primaryHelper.getDecoratedMeasurement(view) > primaryHelper.getTotalSpace() * 0.8F) {
            this.topEdgeOffset = Math.max(bottomEdgeOffset, extraSpace);
            if (relayout && this.topEdgeOffset != oldOffset && !isScrolling() && !scrollingToFocus && !inLayout) {
                requestLayout();
            }
        } else if (!isScrolling() || !scrollingToFocus && extraSpace > this.topEdgeOffset) {
            this.topEdgeOffset = extraSpace;
        }
    }

    /**
     * Scroll-axis component of calculateScrollOffsets for view; 0 when no move is needed.
     */
    private int computeScrollDelta(View view, int position) {
        calculateScrollOffsets(view, position, scrollOffsets);
        return getOrientation() == 1 ? scrollOffsets[1] : scrollOffsets[0];
    }

    /**
     * Pulls focusPosition inside the laid-out children: before the first child becomes the first
     * child's position, and after the last becomes the start of the last presenter. No children
     * resets both focus and target. A target equal to the focus is cleared first.
     */
    private void clampFocusPosition() {
        int count = getChildCount();
        int oldFocus = this.focusPosition;
        if (scrollTargetPosition == oldFocus) {
            scrollTargetPosition = -1;
        }
        if (count == 0) {
            scrollTargetPosition = -1;
            this.focusPosition = -1;
        } else {
            if (oldFocus != -1 && oldFocus < firstChildPos) {
                this.focusPosition = firstChildPos;
                return;
            }
            if (oldFocus != -1 && oldFocus > lastChildPos) {
                LayoutInfo layoutInfo = findPresenter(lastChildPos);
                if (layoutInfo != null) {
                    this.focusPosition = layoutInfo.getStartPosition();
                }
            }
        }
    }

    /**
     * Used when the view a focus search started from is not inside the list. It recomputes the
     * focus from the strategy child toward the target and notifies a change. It then scrolls to
     * the target (or the focus), or continues the long scroll. Returns false only with no
     * children.
     */
    private boolean updateFocusPosition(boolean longScroll, int layoutDirection) {
        if (getChildCount() == 0) {
            return false;
        }
        int oldPosition = this.focusPosition;
        scrollTargetPosition = computeFocusPosition(scrollTargetPosition, layoutDirection);
        if (oldPosition != this.focusPosition) {
            notifyFocusChanged();
        }
        if (!longScroll && !scrollingToFocus) {
            int target = scrollTargetPosition;
            startPositionSmoothScroller(target == -1 ? this.focusPosition : target);
        } else {
            startLongScroll(layoutDirection);
        }
        if (DEBUG) {
            TVCommonLog.d("ComponentLayoutManager", "updateFocusPosition , longScroll:" + (longScroll || scrollingToFocus)
                    + ", layoutDir:" + layoutDirection + ", oldPosition:" + oldPosition + ", focusPosition:"
                    + this.focusPosition + ", scrollPosition:" + scrollTargetPosition);
        }
        return true;
    }

    private void collectFocusables(androidx.recyclerview.widget.RecyclerView view, ArrayList<View> list, int direction, int focusableMode) {
        LayoutInfo focused = findPresenter(focusPosition);
        LayoutInfo first = findPresenter(firstChildPos);
        LayoutInfo last = findPresenter(lastChildPos);
        if (focused != null && first != null && last != null && isKeyForOrientation(direction)) {
            // Bit 2 is set in FOCUS_DOWN (130) and FOCUS_RIGHT (66) and clear in FOCUS_UP (33) and
            // FOCUS_LEFT (17), so the walk runs forward for down and right.
            forEachPresenterWhile((direction & 2) == 2, focused.getIndex(), first.getIndex(), last.getIndex(),
                    presenter -> collectFocusableFromRange(list, direction, focusableMode, focused, presenter));
        }
    }

    /**
     * If the strategy child still needs a scroll against direction, the neighbouring presenter's
     * start is used instead. The result is never behind focusPosition in direction.
     */
    private int adjustScrollPosition(int direction, View view, int position) {
        if (computeScrollDelta(view, position) * direction < 0) {
            if (direction > 0) {
                position = nextFocusablePosition(position);
            } else {
                position = prevFocusablePosition(position);
            }
        }
        int current = this.focusPosition;
        return (position - current) * direction < 0 ? current : position;
    }

    /**
     * Used when a focused child changes during a scroll. The target only grows in the move
     * direction: moving down, 12 replaces a target of 9, but 7 does not. A grown target is
     * recomputed and scrolled to. It always notifies and returns true.
     */
    private boolean updateFocusPositionScrolling(boolean longScroll, int layoutDirection, int position) {
        boolean changed = false;
        if (layoutDirection == 1 && (position > scrollTargetPosition || scrollTargetPosition == -1)) {
            scrollTargetPosition = position;
            changed = true;
        } else if (layoutDirection == -1 && (position < scrollTargetPosition || scrollTargetPosition == -1)) {
            scrollTargetPosition = position;
            changed = true;
        }
        if (changed) {
            int target = scrollTargetPosition = computeFocusPosition(position, layoutDirection);
            if (!longScroll && !scrollingToFocus) {
                startPositionSmoothScroller(target);
            } else {
                startLongScroll(layoutDirection);
            }
        }
        notifyFocusChanged();
        if (DEBUG) {
            TVCommonLog.d("ComponentLayoutManager", "updateFocusPositionScrolling pos:" + position + ", longScroll:"
                    + (longScroll || scrollingToFocus) + ", layoutDir:" + layoutDirection + ", focusPosition:"
                    + focusPosition + ", scrollPosition:" + scrollTargetPosition);
        }
        return true;
    }

    /**
     * After a scroll settles, focuses the child that should hold focus. If the focus child is
     * already aligned it stays; otherwise the strategy child, adjusted toward the long-scroll or
     * focus direction, is chosen. The search then runs through focusNearestChild.
     */
    private void ensureFocusVisible() {
        if (getChildCount() == 0) {
            return;
        }
        View view = findViewByPosition(focusPosition);
        int position = scrollTargetPosition;
        int direction = 1;
        // Searches backward only when a target lies at or before the focus.
        int focusDirection = position != -1 && position <= focusPosition ? -1 : 1;
        if (view != null) {
            if (computeScrollDelta(view, focusPosition) == 0) {
                position = focusPosition;
            } else {
                View strategyChild = findFocusChildByStrategy();
                if (strategyChild != null) {
                    int childPos = getPosition(strategyChild);
                    if (childPos == -1) {
                        position = focusPosition;
                    } else {
                        if (longScrollDirection != 0) {
                            direction = longScrollDirection;
                        } else if (focusPosition > childPos) {
                            direction = -1;
                        }
                        position = adjustScrollPosition(direction, strategyChild, childPos);
                        focusDirection = direction;
                    }
                } else {
                    position = focusPosition;
                }
            }
        } else if (position == -1) {
            position = focusPosition;
        }
        focusNearestChild(position, focusDirection);
    }

    private void validateFocusPosition() {
        int position = this.focusPosition;
        if (findViewByPosition(position) == null) {
            ensurePositionLaidOut(position);
        }
    }

    /**
     * Limits delta so the first presenter's start does not pass below the padded start and the
     * last presenter's end does not rise above the padded end. Example: delta -300 with startLimit
     * -120 becomes -120. The end limit is only worked out when startLimit is negative.
     */
    private int clampScrollToBounds(int delta, LayoutInfo first, LayoutInfo last) {
        View firstView = findViewByPosition(first.getStartPosition());
        int startLimit;
        if (firstView != null && first.fillAnchor(this)) {
            int innerOffset = -first.computeAlignOffset(0, false, false, this);
            startLimit = primaryHelper.getDecoratedStart(firstView) - innerOffset - primaryHelper.getStartAfterPadding();
        } else {
            startLimit = Integer.MIN_VALUE;
        }
        View lastView;
        int endLimit;
        if (startLimit < 0 && (lastView = findViewByPosition(last.getStartPosition())) != null && last.fillAnchor(this)) {
            int innerOffset = -last.computeAlignOffset(0, false, false, this);
            endLimit = primaryHelper.getDecoratedStart(lastView) - innerOffset + last.getSize() - primaryHelper.getEndAfterPadding();
        } else {
            endLimit = Integer.MAX_VALUE;
        }
        if (delta < 0 && startLimit >= delta) {
            delta = startLimit;
        } else if (delta > 0 && endLimit <= delta) {
            delta = endLimit;
        }
        return delta;
    }

    /**
     * Aligns the target (or the focus) child during the gap-fixing step of a layout. It runs when
     * nothing scrolls, no selection is in progress and no item change is pending, or when the list
     * just went from empty to filled.
     */
    private int adjustScrollForFocus(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean scrolling = isScrollingOrPending(false);
        if (!scrolling && !suppressScroll && !needsFocusRestore || needsFocusRestore && wasEmpty && getItemCount() != 0) {
            int position = scrollTargetPosition;
            if (position == -1) {
                position = focusPosition;
            }
            View view = findViewByPosition(position);
            if (view != null && position != -1) {
                calculateScrollOffsets(view, position, scrollOffsets);
                int delta = scrollOffsets[0];
                if (getOrientation() == 1) {
                    delta = scrollOffsets[1];
                }
                if (delta != 0) {
                    // Negated before it is added to the gap that the fix-gap methods return.
                    return -scrollBy(delta, recycler, state);
                }
            }
        }
        // Only refreshed on the path that did not scroll.
        wasEmpty = getItemCount() == 0;
        return 0;
    }

    /**
     * Curve 1 is linear, for long scrolls and interim targets; curve 2 decelerates, for the final
     * approach of an ordinary scroll.
     */
    private void initHelpers() {
        primaryHelper = FocusableView.createOrientationHelper(this, getOrientation());
        secondaryHelper = FocusableView.createOrientationHelper(this, getOrientation() == 1 ? 0 : 1);
        canScrollVertical = super.canScrollVertically();
        canScrollHorizontal = super.canScrollHorizontally();
        putDefaultScrollCurve();
        scrollCurves.putInterpolator(1, LINEAR_INTERPOLATOR);
        scrollCurves.putInterpolator(2, DECELERATE_INTERPOLATOR);
    }

    /**
     * Curve 0: the bounce when it is on, else the new animator's curve or the fluid one.
     */
    private void putDefaultScrollCurve() {
        if (scrollBounceEnabled) {
            scrollCurves.putInterpolator(0, BOUNCE_INTERPOLATOR);
        } else if (ViewConfig.isUseNewAnimator()) {
            scrollCurves.putInterpolator(0, cubicInterpolator);
        } else {
            scrollCurves.putInterpolator(0, FLUID_INTERPOLATOR);
        }
    }

    /**
     * False only when the child at focusPosition already holds focus inside the list and the
     * recycler itself is not focused; refocusing is then pointless.
     */
    private boolean shouldRequestFocus(View view) {
        int position = view != null && view.getParent() == recyclerView ? getPosition(view) : -1;
        if (view != null) {
            ViewParent parent = view.getParent();
            ViewGroup group = recyclerView;
            if (parent == group && position == focusPosition && !group.isFocused() && view.hasFocus()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses layout positions, so a removed first or last child gives -1.
     */
    private void updateFirstLastChildPos() {
        int count = getChildCount();
        if (count != 0) {
            firstChildPos = getAdapterPosition(getChildAt(0));
            lastChildPos = getAdapterPosition(getChildAt(count - 1));
        } else {
            firstChildPos = -1;
            lastChildPos = -1;
        }
    }

    /**
     * Moves focusPosition one presenter toward target from the strategy child's position. The step
     * follows direction, or with direction 0 the side target lies on. Example: direction 1,
     * strategy child 12 in 10..14, target 20: focus becomes 15 and 20 is returned. With target 13
     * instead, focus becomes 13 and -1 is returned, as the target has been reached. With no side,
     * target comes back unchanged.
     */
    private int advanceFocusPosition(int position, int target, int direction) {
        int delta = compareFocusDelta(this.focusPosition, target, direction);
        if (delta < 0) {
            int prev = this.focusPosition = prevFocusablePosition(position);
            if (target == -1 || prev >= target) {
                return target;
            }
            this.focusPosition = target;
        } else {
            if (delta <= 0) {
                return target;
            }
            int next = this.focusPosition = nextFocusablePosition(position);
            if (target == -1 || next <= target) {
                return target;
            }
            this.focusPosition = target;
        }
        return -1;
    }

    /**
     * Runs after every layout and scroll. The order matters: focus is clamped to the children
     * before focus is restored, the notification compares the final position, and the pending
     * item-change restore runs last.
     */
    private void refocusAfterLayout(boolean hadFocus) {
        if (inLayout) {
            return;
        }
        View focusedChild = recyclerView.getFocusedChild();
        boolean shouldRefocus = shouldRefocus(hadFocus, focusedChild);
        int oldPosition = this.focusPosition;
        clampFocusPosition();
        // A focused view that is no longer a direct child hands focus to the view at the clamped
        // position, or focus is cleared from the list.
        if (focusedChild != null && focusedChild.getParent() != recyclerView) {
            View view = findViewByPosition(this.focusPosition);
            if (view != null) {
                view.requestFocus();
            } else {
                recyclerView.clearFocus();
            }
        }
        if (shouldRefocus && requestFocusOnLayout) {
            restoreFocusAfterLayout(oldPosition);
        }
        if (lastNotifiedPosition != this.focusPosition) {
            notifyFocusChanged();
        }
        if (needsFocusRestore) {
            needsFocusRestore = false;
            if (scrollingToFocus) {
                startLongScroll(longScrollDirection, true);
            } else {
                longScrollDirection = 0;
            }
            restoreFocusChild();
        }
    }

    /**
     * For the virtual layout. An empty adapter measures 0 and marks the end known. When not every
     * item is laid out, or the last child ends elsewhere than the cached end, the large constant
     * is used, the cache is dropped and a re-layout is flagged.
     */
    private int computeMeasureHeight(int height) {
        needsReLayout = !contentEndValid;
        if (getChildCount() <= 0 && getChildCount() == getItemCount()) {
            if (getItemCount() == 0) {
                contentEndValid = true;
                needsReLayout = false;
                height = 0;
            }
        } else {
            View view = getChildAt(getChildCount() - 1);
            int end = view != null
                    ? primaryHelper.getDecoratedEnd(view) + getChildExtraOffset(view, true, false) : contentEnd;
            if (getChildCount() != getItemCount() || view != null && end != contentEnd) {
                height = 134217727;
                contentEndValid = false;
                needsReLayout = true;
            }
        }
        return height;
    }

    private boolean shouldRefocus(boolean hadFocus, View view) {
        return hadFocus && shouldRequestFocus(view) && !isScrollingOrPending(false);
    }

    /**
     * When a child requested layout but the recycler did not, requestLayout is posted for the next
     * animation frame; nothing is posted during layout.
     */
    private void postLayoutIfNeeded() {
        if (!inLayout && !recyclerView.isLayoutRequested()) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i).isLayoutRequested()) {
                    ViewCompat.postOnAnimation(recyclerView, relayoutRunnable);
                    return;
                }
            }
        }
    }

    /**
     * True while a smooth scroll runs, the list is scrolling (but only with a target when
     * requireTarget is set), or a started scroller or long scroll is active.
     */
    public boolean isScrollingOrPending(boolean requireTarget) {
        return (isSmoothScrolling() || isScrolling()) && (!requireTarget || scrollTargetPosition != -1)
                || smoothScrollerRunning || scrollingToFocus;
    }

    /**
     * After items change, scrolls the focused child back into place, unless scrolling, selecting,
     * laying out or pre-layout is in progress. With no focused child, no focus position and no
     * focus anywhere in the list, position 0 is used.
     */
    private void restoreFocusChild() {
        if (getChildCount() == 0) {
            return;
        }
        if (!isScrollingOrPending(true) && !suppressScroll && !inLayout && !layoutState.isPreLayout) {
            View view = getFocusedChild();
            if (view == null && focusPosition == -1 && !hasFocus()) {
                view = findViewByPosition(0);
            }
            if (view != null) {
                if (getPosition(view) == -1) {
                    return;
                }
                scrollToView(view, true, false);
            }
        }
    }

    /**
     * True when view is missing or hidden, or neither holds focus nor takes it; requestFocus is
     * called as a side effect.
     */
    private boolean needsFocus(View view) {
        return view == null || view.getVisibility() != View.VISIBLE || !view.hasFocus() && !view.requestFocus();
    }

    private boolean needsFocusCheck(int position, View view) {
        return position != focusPosition || view == null || !view.hasFocusable() || !view.hasFocus();
    }

    /**
     * Adds the focusables of every visible, laid-out item of an enabled presenter, stopping at the
     * first item not laid out. The walk stops after the first presenter other than the focused one
     * that added anything, so a search sees the focused presenter and the nearest one beyond it.
     */
    private Object collectFocusableFromRange(ArrayList<View> list, int direction, int focusableMode,
            LayoutInfo focused, LayoutInfo layoutInfo) {
        if (layoutInfo.isEnabled()) {
            int size = list.size();
            for (int i = 0; i < layoutInfo.getItemCount(); i++) {
                View view = findViewByPosition(layoutInfo.getStartPosition() + i);
                if (view == null) {
                    break;
                }
                if (view.getVisibility() == View.VISIBLE) {
                    view.addFocusables(list, direction, focusableMode);
                }
            }
            if (layoutInfo != focused && size != list.size()) {
                return STOP_TOKEN;
            }
            return null;
        }
        return null;
    }

    /**
     * Example: dy 540 on a 1080 px high list gives (0.5 + 1) * 300 * 1.3 = 585 ms; the result is
     * capped at 2000. The longer axis decides both the distance and the length divided by.
     */
    private int computeSmoothScrollDuration(int dx, int dy) {
        int absX = Math.abs(dx);
        int absY = Math.abs(dy);
        boolean horizontal = absX > absY;
        return Math.min((int) (((float) (horizontal ? absX : absY) / (horizontal ? getWidth() : getHeight()) + 1.0F)
                * BASE_SCROLL_DURATION * scrollDurationFactor), 2000);
    }

    /**
     * Null entries sort first, the rest by lower bound.
     */
    private static int compareRange(Pair<Range<Integer>, Integer> pair, Pair<Range<Integer>, Integer> pair2) {
        if (pair == null && pair2 == null) {
            return 0;
        }
        if (pair == null) {
            return -1;
        }
        if (pair2 == null) {
            return 1;
        }
        return pair.first.getLower().intValue() - pair2.first.getLower().intValue();
    }

    /**
     * Since the list is sorted and has no overlaps, overlapping entries sit together around the
     * found index: they are removed forward, then backward. Example: [0,4], [5,9], [10,14] and new
     * [8,12] remove [5,9] and [10,14] and keep [0,4].
     */
    private void removeOverlappingRanges(Range<Integer> range) {
        int size = focusRanges.size();
        if (size == 0) {
            return;
        }
        int index = findFocusRangeIndex(range);
        if (index < 0) {
            return;
        }
        for (; index < size; size--) {
            Range<Integer> range2 = focusRanges.get(index).first;
            if (range2 == null || !range2.contains(range.getLower()) && !range2.contains(range.getUpper()) && !range.encloses(range2)) {
                break;
            }
            focusRanges.remove(index);
        }
        index--;
        for (; index >= 0; index--) {
            Range<Integer> range3 = focusRanges.get(index).first;
            if (range3 == null || !range3.contains(range.getLower()) && !range3.contains(range.getUpper()) && !range.encloses(range3)) {
                break;
            }
            focusRanges.remove(index);
        }
    }

    /**
     * The child's measure specs subtract the decoration insets and margins on each axis from the
     * parent specs.
     */
    private void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        calculateItemDecorationsForChild(child, this.focusRect);
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect rect = this.focusRect;
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                widthUsed + rect.left + rect.right + layoutParams.leftMargin + layoutParams.rightMargin, layoutParams.width);
        Rect rect2 = this.focusRect;
        child.measure(childMeasureSpec,
                ViewGroup.getChildMeasureSpec(heightSpec,
                heightUsed + rect2.top + rect2.bottom + layoutParams.topMargin + layoutParams.bottomMargin, layoutParams.height));
    }

    /**
     * Resets the curve to 0. Only when the recycler itself holds focus does it cancel a smooth
     * scroller and its target, stop the scroll and refocus a child.
     */
    private void stopFocusScroll() {
        scrollCurves.setCurrentType(0);
        if (recyclerView.isFocused()) {
            if (isSmoothScrolling()) {
                cancelPendingSmoothScroller();
                scrollTargetPosition = -1;
            }
            recyclerView.stopScroll();
            ensureFocusVisible();
        }
    }

    public void removeChildSelectedListener(ComponentItemListener listener) {
        ArrayList<ComponentItemListener> list = childSelectedListeners;
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Listeners are called newest first; the holder may be null.
     */
    void notifyChildSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position) {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder()
                    .append("fireOnChildViewHolderSelected mChildViewHolderSelectedListeners:").append(childSelectedListeners)
                    .append(", size:");
            ArrayList<ComponentItemListener> list = childSelectedListeners;
            TVCommonLog.d("ComponentLayoutManager", builder.append(list != null ? list.size() : 0).toString());
        }
        ArrayList<ComponentItemListener> list = childSelectedListeners;
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            childSelectedListeners.get(i).onBindItem(parent, holder, position);
        }
    }

    /**
     * Moves focusPosition to the strategy child and focuses it when it changed; outside layout it
     * also notifies.
     */
    public void syncFocusWithScroll() {
        if (!syncFocusOnScrollIdle) {
            return;
        }
        int oldPosition = this.focusPosition;
        View view = findFocusChildByStrategy();
        if (view != null) {
            if (oldPosition != (this.focusPosition = getPosition(view))) {
                view.requestFocus();
            }
            if (oldPosition != this.focusPosition && !inLayout) {
                notifyFocusChanged();
            }
        }
    }

    /**
     * Sets focusPosition and, unless a scroll is running, focuses its child, or the nearest
     * focusable from it when the child holds none. Needs the recycler focused, or a focused list
     * with no target whose view is not itself focused.
     */
    public void focusChildAt(View view, int direction, int position) {
        if (this.focusPosition != position) {
            this.focusPosition = position;
        }
        int current = this.focusPosition;
        if (!smoothScrollerRunning && !scrollingToFocus && (isFocused() || hasFocus() && scrollTargetPosition == -1 && !view.isFocused())) {
            View childAtIndex = findViewByPosition(this.focusPosition);
            if (childAtIndex != null) {
                if (childAtIndex.hasFocusable()) {
                    childAtIndex.requestFocus();
                } else {
                    int latest = this.focusPosition;
                    if (latest != current) {
                        if (latest < current) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                    }
                    View next = findNextFocusableView(current, direction);
                    if (next != null) {
                        next.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Selects position. A fresh, laid-out child is scrolled to directly with suppressScroll set. A
     * smooth request starts a scroller once layout has run. Otherwise any scroll is stopped and
     * the list scrolls or jumps to the position.
     */
    void setSelectionInternal(int position, boolean smooth) {
        View view = findViewByPosition(position);
        boolean notSmoothScrolling = !isSmoothScrolling();
        if (notSmoothScrolling) {
            ViewGroup group = recyclerView;
            if (group != null && !group.isLayoutRequested() && view != null && getPosition(view) == position) {
                suppressScroll = true;
                scrollToChild(view, smooth);
                suppressScroll = false;
                return;
            }
        }
        ViewGroup group = recyclerView;
        if (group == null) {
            this.focusPosition = position;
            return;
        }
        if (smooth && !group.isLayoutRequested()) {
            this.focusPosition = position;
            if (!isFirstLayoutDone()) {
                TVCommonLog.w("ComponentLayoutManager",
                        "setSelectionSmooth should not be called before first layout pass");
                return;
            }
            startPositionSmoothScroller(position);
        } else {
            if (!notSmoothScrolling) {
                cancelPendingSmoothScroller();
            }
            recyclerView.stopScroll();
            if (!recyclerView.isLayoutRequested() && view != null && getPosition(view) == position) {
                suppressScroll = true;
                scrollToChild(view, smooth);
                suppressScroll = false;
            } else {
                // Records pending adapter updates so item callbacks leave the new target alone
                // until the next layout.
                pendingAdapterUpdate |= recyclerView.hasPendingAdapterUpdates();
                if (smooth) {
                    startPositionSmoothScroller(position);
                } else {
                    scrollToPosition(position);
                }
            }
        }
    }

    /**
     * The flag makes the next onLayoutChildren adopt the target as focus, and lets
     * notifyFocusChanged report the target at once.
     */
    @Override
    public void scrollToPosition(int position) {
        pendingScrollToPosition = true;
        scrollTargetPosition = position;
        super.scrollToPosition(position);
        notifyFocusChanged();
    }

    /**
     * Lays out one chunk through the presenter at the current position, falling back to
     * defaultPresenter. A presenter that does not advance the position ends the fill, which avoids
     * an endless loop.
     */
    @Override
    protected void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LinearLayoutManagerEx.LayoutState layerState,
            LinearLayoutManagerEx.LayoutChunkResult layoutResult) {
        int startPosition = layerState.currentPosition;
        layoutCursor.layoutState = layerState;
        LayoutInfo presenter;
        if (container == null) {
            presenter = null;
        } else {
            presenter = container.getComponent(startPosition);
        }
        if (presenter == null) {
            presenter = defaultPresenter;
        }
        if (presenter != null) {
            presenter.layoutItems(recycler, state, layoutCursor, layoutResult, this);
        }
        layoutCursor.layoutState = null;
        int currentPosition = layerState.currentPosition;
        if (currentPosition == startPosition) {
            layoutResult.finished = true;
        } else {
            // The last laid-out position is one step back. Example: start 5, itemDirection 1 and
            // current 9 record [5,8].
            int endPosition = currentPosition - layerState.itemDirection;
            int consumed = layoutResult.ignoreConsumed ? 0 : layoutResult.consumed;
            Range<Integer> range = new Range<>(Math.min(startPosition, endPosition), Math.max(startPosition, endPosition));
            removeOverlappingRanges(range);
            focusRanges.add(Pair.create(range, Integer.valueOf(consumed)));
            Collections.sort(focusRanges, rangeComparator);
        }
    }

    /**
     * Null without a recycler or a view.
     */
    public RecyclerView.ViewHolder getViewHolder(View view) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && view != null) {
            return recyclerView.getChildViewHolder(view);
        }
        return null;
    }

    public View findNextFocusableView(int position, int direction) {
        return findNextFocusableView(position, direction, true, true);
    }

    /**
     * If view refuses focus, the search continues among the children past it, toward the old
     * focus. Example: old focus 20 and view 10 refusing tries 11, 12 and on. The resulting child
     * becomes the focus and, outside layout, is notified and scrolled into place.
     */
    public void scrollToView(View view, boolean smooth, boolean requestFocus) {
        int oldPosition = this.focusPosition;
        if (requestFocus && view != null && !view.hasFocus() && recyclerView.hasFocus()) {
            int position = getPosition(view);
            if (!view.requestFocus() && oldPosition != position) {
                int index = getChildCount();
                boolean found = false;
                int end = -1;
                int step;
                if (oldPosition > position) {
                    end = index;
                    step = 1;
                    index = 0;
                } else {
                    index--;
                    step = -1;
                }
                for (; index != end; index += step) {
                    View child = getChildAt(index);
                    if (child == view) {
                        found = true;
                    } else if (found && child.getVisibility() == View.VISIBLE && child.requestFocus()) {
                        view = child;
                        break;
                    }
                }
            }
        }
        if (view == null) {
            return;
        }
        int position = getPosition(view);
        if (position != this.focusPosition) {
            this.focusPosition = position;
            if (!inLayout) {
                notifyFocusChanged();
            }
        }
        if (!inLayout) {
            performScrollToChild(view, smooth, position);
        }
    }

    /**
     * With searchBack off at an end of the list in direction, this returns position's own view
     * when fromPosition is set, else null.
     */
    public View findNextFocusableView(int position, int direction, boolean searchBack, boolean fromPosition) {
        if (!searchBack && (position == 0 && direction == -1 || position == getItemCount() - 1 && direction == 1)) {
            if (fromPosition) {
                return findViewByPosition(position);
            }
            return null;
        }
        if (recyclerView == null) {
            return null;
        }
        if (getChildCount() == 0) {
            return null;
        }
        return findFocusableInRange(position, direction, searchBack, fromPosition);
    }

    public void setAlignEdgeOnFocus(boolean alignEdgeOnFocus) {
        this.alignEdgeOnFocus = alignEdgeOnFocus;
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        // Presenters move their own state with the children, and the sticky header is pinned
        // again.
        super.offsetChildrenHorizontal(dx);
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.offsetX(dx, this);
        }
        updateStickyHeader();
    }

    /**
     * Steps whole presenters. Example: from 12 in 10..14, forward gives 15 and backward gives 9.
     */
    @Override
    protected int getNextPosition(int position, int direction) {
        LayoutInfo layoutInfo = findPresenter(position);
        if (layoutInfo != null) {
            return (direction < 0 ? layoutInfo.getStartPosition() : layoutInfo.getEndPosition()) + direction;
        }
        return super.getNextPosition(position, direction);
    }

    /**
     * Climbs the parent chain to the recycler's direct child; null when view is not inside the
     * recycler.
     */
    public View findChildOfRecycler(View view) {
        if (view != null) {
            ViewParent parent;
            for (parent = view.getParent(); parent instanceof View && parent != recyclerView; parent = view.getParent()) {
                view = (View) parent;
            }
            if (parent == recyclerView) {
                return view;
            }
        }
        return null;
    }

    /**
     * Refreshes topEdgeOffset for the focused child without requesting layout.
     */
    public void setBottomEdgeOffset(int bottomEdgeOffset) {
        this.bottomEdgeOffset = bottomEdgeOffset;
        updateEdgeOffsets(getFocusedChild(), false);
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        super.offsetChildrenVertical(dy);
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.offsetY(dy, this);
        }
        updateStickyHeader();
    }

    @Override
    void onAnchorReady(RecyclerView.Recycler recycler, RecyclerView.State state, LinearLayoutManagerEx.AnchorInfo anchorInfo, int itemDirection) {
        // The anchor's presenter may move it. The loop repeats with the new position until a
        // presenter leaves it in place, taking the coordinate each round. Then every visible
        // presenter sees the final anchor.
        super.onAnchorReady(recycler, state, anchorInfo, itemDirection);
        // Let presenters move the anchor until it stays put
        boolean changed = true;
        while (changed) {
            PresenterState anchor = this.anchorState;
            int position = anchor.position = anchorInfo.position;
            anchor.coordinate = anchorInfo.coordinate;
            anchor.layoutFromEnd = anchorInfo.layoutFromEnd;
            LayoutInfo presenter = container.getComponent(position);
            if (presenter != null) {
                presenter.checkAnchorInfo(state, this.anchorState, this);
            }
            PresenterState adjusted = this.anchorState;
            int newPosition = adjusted.position;
            if (newPosition == anchorInfo.position) {
                changed = false;
            } else {
                anchorInfo.position = newPosition;
            }
            anchorInfo.coordinate = adjusted.coordinate;
            adjusted.position = -1;
        }
        PresenterState anchor = this.anchorState;
        anchor.position = anchorInfo.position;
        anchor.coordinate = anchorInfo.coordinate;
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.onLayoutCompleted(state, this.anchorState, this);
        }
    }

    /**
     * Sets extraSpace, the base edge offset, not topEdgeOffset directly.
     */
    public void setTopEdgeOffset(int extraSpace) {
        this.extraSpace = extraSpace;
        updateEdgeOffsets(getFocusedChild(), false);
    }

    public void setChildAlignRatio(float ratio) {
        childAlignRatio = ratio;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
    }

    /**
     * Recycles children in [startIndex, endIndex) going forward or backward, but lets presenters
     * keep some. Forward, a child is kept when its presenter's accepts answers false. Backward, it
     * is removed when there is no presenter or accepts answers true. Children with no position are
     * always recycled.
     */
    @Override
    protected void recycleChildren(RecyclerView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            View lastView = getChildAt(endIndex - 1);
            int firstPos = getPosition(getChildAt(startIndex));
            int lastPos = getPosition(lastView);
            int index = startIndex;
            // The removal index only advances past kept children, since removing shifts the next
            // child into place.
            for (; startIndex < endIndex; startIndex++) {
                int position = getPosition(getChildAt(index));
                if (position != -1) {
                    LayoutInfo presenter = container.getComponent(position);
                    if (presenter != null && !presenter.accepts(position, firstPos, lastPos, this, true)) {
                        index++;
                    } else {
                        removeAndRecycleViewAt(index, recycler);
                    }
                } else {
                    removeAndRecycleViewAt(index, recycler);
                }
            }
        } else {
            View lastView = getChildAt(startIndex);
            int firstPos = getPosition(getChildAt(endIndex + 1));
            int lastPos = getPosition(lastView);
            for (; startIndex > endIndex; startIndex--) {
                int position = getPosition(getChildAt(startIndex));
                if (position != -1) {
                    LayoutInfo presenter = container.getComponent(position);
                    if (presenter == null || presenter.accepts(position, firstPos, lastPos, this, false)) {
                        removeAndRecycleViewAt(startIndex, recycler);
                    }
                } else {
                    removeAndRecycleViewAt(startIndex, recycler);
                }
            }
        }
    }

    /**
     * With the first child at position 0, scans children in order; with no recorded children,
     * scans positions from 0 until one is not laid out. Returns the first child with focusables,
     * else -1.
     */
    public int findFirstFocusablePosition() {
        int first = getFirstChildPosition();
        int index = 0;
        View view = null;
        if (first != 0) {
            if (getFirstChildPosition() == -1) {
                for (; index < getItemCount(); index++) {
                    View child = findViewByPosition(index);
                    if (child == null) {
                        break;
                    }
                    if (child.hasFocusable()) {
                        view = child;
                        break;
                    }
                }
            }
        } else {
            while (index < getChildCount()) {
                View child = getChildAt(index);
                if (child != null && child.hasFocusable()) {
                    view = child;
                    break;
                }
                index++;
            }
        }
        if (view == null) {
            return -1;
        }
        return getPosition(view);
    }

    public void setFocusOffset(int focusOffset) {
        this.focusOffset = focusOffset;
    }

    /**
     * Three cases. A list without focus, outside a search, offers the recycler itself. A search
     * collects from the presenters around the focus, falling back to the base manager when none
     * added anything. Otherwise it offers the focus child or the next focusable one, or the
     * recycler when there is none.
     */
    @Override
    public boolean onAddFocusables(androidx.recyclerview.widget.RecyclerView recyclerView, ArrayList<View> arrayList, int direction, int focusableMode) {
        boolean hasFocus = this.recyclerView.hasFocus();
        boolean inFocusSearch = this.inFocusSearch;
        if (!inFocusSearch && !hasFocus) {
            if (this.recyclerView.hasFocusable()) {
                arrayList.add(this.recyclerView);
            }
        } else if (inFocusSearch && this.focusPosition != -1) {
            int size = arrayList.size();
            collectFocusables(recyclerView, arrayList, direction, focusableMode);
            if (size == arrayList.size()) {
                return super.onAddFocusables(recyclerView, arrayList, direction, focusableMode);
            }
        } else {
            if (this.focusPosition == -1) {
                return super.onAddFocusables(recyclerView, arrayList, direction, focusableMode);
            }
            View view = findViewByPosition(this.focusPosition);
            if (view == null || !view.hasFocusable() || view.getVisibility() != View.VISIBLE) {
                view = findNextFocusableView(this.focusPosition, 1);
            }
            if (view != null) {
                view.addFocusables(arrayList, direction, focusableMode);
            } else {
                arrayList.add(this.recyclerView);
            }
        }
        return true;
    }

    public int getFirstChildPosition() {
        return firstChildPos;
    }

    public void setFocusAlignRatio(float focusAlignRatio) {
        this.focusAlignRatio = focusAlignRatio;
    }

    /** Narrows the start of the keep-visible window (scroll strategy 1) by this share of the list's size. */
    public void setFocusOffsetStartRatio(float ratio) {
        this.focusOffsetStartRatio = ratio;
    }

    /** Narrows the end of the keep-visible window (scroll strategy 1) by this share of the list's size. */
    public void setFocusOffsetEndRatio(float ratio) {
        this.focusOffsetEndRatio = ratio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Uses this class's params so checkLayoutParams accepts them.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(androidx.recyclerview.widget.RecyclerView view) {
        super.onAttachedToWindow(view);
        // Re-scrolls to the remembered focus so it survives detaching.
        recyclerView.addOnScrollListener(scrollListener);
        int position = this.focusPosition;
        if (position != -1) {
            scrollToPosition(position);
        }
    }

    /**
     * Only 0, 1 and 2 are accepted.
     */
    public void setScrollStrategy(int scrollStrategy) {
        if (scrollStrategy != 0 && scrollStrategy != 1 && scrollStrategy != 2) {
            throw new IllegalArgumentException("Invalid scrollStrategy");
        }
        this.scrollStrategy = scrollStrategy;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet set) {
        return new LayoutParams(context, set);
    }

    public void setSkipScrollStateUpdate(boolean skip) {
        skipScrollStateUpdate = skip;
    }

    /**
     * Copies whichever params type is given, keeping margins where present.
     */
    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) params);
        }
        if (params instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) params);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow(androidx.recyclerview.widget.RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Each visible presenter gets onPreLayout before the scroll listener is removed.
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.onPreLayout(this);
        }
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Rejects null. The cached content end is dropped and layout requested, so measuring starts
     * over with the new presenters.
     */
    public void setContainer(ComponentProvider container) {
        if (container == null) {
            throw new IllegalArgumentException("container is null");
        }
        this.container = container;
        contentEndValid = false;
        requestLayout();
    }

    /**
     * Wraps each scroll in dispatchLayoutStart and dispatchLayoutFinished, even when it throws.
     * After a scroll it refreshes the child range and refocuses.
     */
    @Override
    protected int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dispatchLayoutStart(recycler, state);
        boolean relayout = true;
        int scrolled = 0;
        try {
            try {
                if (!useVirtualLayout) {
                    scrolled = super.scrollBy(delta, recycler, state);
                } else if (getChildCount() == 0 || delta == 0) {
                    relayout = false;
                } else {
                    // Virtual path: fill delta's distance in its direction. Example: delta 300
                    // with 200 consumed scrolls 200; delta -300 with 500 consumed scrolls -300.
                    this.layoutState.recycle = true;
                    ensureLayoutState();
                    int layoutDirection = delta > 0 ? 1 : -1;
                    int absDelta = Math.abs(delta);
                    updateLayoutState(layoutDirection, absDelta, true, state);
                    LinearLayoutManagerEx.LayoutState layoutState = this.layoutState;
                    int consumed = layoutState.scrollingOffset + fill(recycler, layoutState, state, false);
                    if (consumed >= 0) {
                        scrolled = absDelta > consumed ? layoutDirection * consumed : delta;
                    } else {
                        relayout = false;
                    }
                }
            } catch (Exception e1) {
                if (DEBUG) {
                    throw e1;
                }
                // Outside DEBUG a failed scroll counts as no movement.
                scrolled = 0;
            }
        } catch (Throwable e1) {
            // Keeps layoutDepth balanced before the throwable propagates.
            dispatchLayoutFinished(recycler, state, 0);
            throw e1;
        }
        dispatchLayoutFinished(recycler, state, scrolled);
        // No children, no delta or nothing consumed returns 0, without refreshing positions or
        // focus.
        if (!relayout) {
            return 0;
        }
        updateFirstLastChildPos();
        refocusAfterLayout(false);
        return scrolled;
    }

    @Override
    public void setOrientation(int orientation) {
        // The helpers are rebuilt before super so they match the new orientation.
        primaryHelper = FocusableView.createOrientationHelper(this, orientation);
        secondaryHelper = FocusableView.createOrientationHelper(this, orientation == 1 ? 0 : 1);
        super.setOrientation(orientation);
    }

    public void setFastLayoutEnabled(boolean fastLayoutEnabled) {
        this.fastLayoutEnabled = fastLayoutEnabled;
    }

    /**
     * Marks any earlier scroller as canceled first, so its onStop skips the finish logic; then
     * remembers the new one if it started.
     */
    @Override
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        cancelPendingSmoothScroller();
        super.startSmoothScroll(smoothScroller);
        if (smoothScroller.isRunning()) {
            pendingSmoothScroller = (SmoothScroller) smoothScroller;
            smoothScrollerRunning = true;
        } else {
            smoothScrollerRunning = false;
            pendingSmoothScroller = null;
            lastSmoothScroller = null;
        }
    }

    @Override
    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout) {
            // Only forward layout is supported; true throws.
            throw new UnsupportedOperationException("VirtualLayoutManager does not support reverse layout in current version.");
        }
        super.setReverseLayout(false);
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, false);
    }

    public int getScrollStrategy() {
        return scrollStrategy;
    }

    /**
     * Ignores out-of-range positions, and the current focus unless adapter updates are pending.
     */
    public void setSelectedPosition(int position, boolean smooth) {
        if (position >= 0 && position < getItemCount()) {
            if (focusPosition == position) {
                RecyclerView view = recyclerView;
                if (view == null || !view.hasPendingAdapterUpdates()) {
                    return;
                }
            }
            setSelectionInternal(position, smooth);
        }
    }

    public void setSelectedPositionSmooth(int position) {
        setSelectedPosition(position, true);
    }

    public int getLastChildPosition() {
        return lastChildPos;
    }

    public void setFocusWithoutChildren(boolean focusWithoutChildren) {
        this.focusWithoutChildren = focusWithoutChildren;
    }

    /**
     * Last position of the first focusable line (the presenter holding the first focusable
     * position, or position 0 without one laid out); 0 without one.
     */
    public int getFirstLineEndPosition() {
        LayoutInfo first = findPresenter(Math.max(findFirstFocusablePosition(), 0));
        return first != null ? first.getEndPosition() : 0;
    }

    public LayoutInfo findPresenter(int position) {
        ComponentProvider provider = container;
        return provider == null ? null : provider.getComponent(position);
    }

    public void setTrackPositionChanges(boolean trackPositionChanges) {
        this.trackPositionChanges = trackPositionChanges;
    }

    /**
     * Sets focusPosition to the child the search starts from, so collectFocusables works from its
     * presenter; the saved value is restored in finally. When the focus finder returns nothing,
     * findNextFocusable decides whether focus stays in the list.
     */
    @Override
    public View onInterceptFocusSearch(View view, int direction) {
        FocusFinder2 focusFinder = BoundedFocusFinder.getInstance();
        inFocusSearch = true;
        View child = findChildOfRecycler(view);
        int savedPosition;
        if (child != null) {
            savedPosition = this.focusPosition;
            this.focusPosition = getPosition(child);
        } else {
            savedPosition = Integer.MIN_VALUE;
        }
        View found;
        try {
            // FOCUS_FORWARD (2) and FOCUS_BACKWARD (1) become down or up in a vertical list and
            // right or left in a horizontal one, swapped in right-to-left layout.
            if (direction != 2 && direction != 1) {
                found = focusFinder.findNextFocus(recyclerView, view, direction);
            } else {
                if (canScrollVertically()) {
                    int vertical = direction == 2 ? 130 : 33;
                    found = focusFinder.findNextFocus(recyclerView, view, vertical);
                } else {
                    found = null;
                }
                if (canScrollHorizontally()) {
                    int horizontal = (direction == 2) ^ (getLayoutDirection() == 1) ? 66 : 17;
                    found = focusFinder.findNextFocus(recyclerView, view, horizontal);
                }
            }
        } finally {
            inFocusSearch = false;
            if (savedPosition != Integer.MIN_VALUE) {
                this.focusPosition = savedPosition;
            }
        }
        if (found != null) {
            return found;
        }
        resolveShouldLayoutReverse();
        if (getChildCount() == 0) {
            return null;
        }
        int layoutDirection = convertFocusDirectionToLayoutDirection(direction);
        if (layoutDirection == Integer.MIN_VALUE) {
            return null;
        }
        return findNextFocusable(layoutDirection, view, direction);
    }

    /**
     * The extra offset is the presenter's align offset for the view's position.
     */
    @Override
    protected int getChildExtraOffset(View view, boolean includeStart, boolean includeEnd) {
        return computeFocusScrollOffset(getPosition(view), includeStart, includeEnd);
    }

    /**
     * Null without a container or for an index outside the visible list.
     */
    public LayoutInfo getPresenterAt(int index) {
        ComponentProvider provider = container;
        if (provider != null && index >= 0 && index < provider.getVisibleComponents().size()) {
            return container.getVisibleComponents().get(index);
        }
        return null;
    }

    /**
     * Does not stop the scroller; it only marks it so onStop skips onScrollFinished.
     */
    void cancelPendingSmoothScroller() {
        SmoothScroller scroller = pendingSmoothScroller;
        if (scroller != null) {
            scroller.canceled = true;
        }
        smoothScrollerRunning = false;
    }

    /**
     * Example: inserting 2 items at 5 moves focus 7 to 9; positions before 5 and -1 stay.
     */
    @Override
    public void onItemsAdded(androidx.recyclerview.widget.RecyclerView view, int positionStart, int itemCount) {
        onItemsChanged(view);
        if (hasFocus() || trackPositionChanges) {
            focusPosition = adjustPositionOnInsert(focusPosition, positionStart, itemCount);
            if (!pendingAdapterUpdate) {
                scrollTargetPosition = adjustPositionOnInsert(scrollTargetPosition, positionStart, itemCount);
            }
        }
        validateFocusPosition();
    }

    public ComponentProvider getContainer() {
        return container;
    }

    public void startLongScroll(int direction) {
        startLongScroll(direction, false);
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }

    @Override
    public void onItemsChanged(androidx.recyclerview.widget.RecyclerView view) {
        // Every visible presenter hears of the change, and the next layout restores focus.
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.onLayoutChanged(this);
        }
        needsFocusRestore = true;
    }

    public int getPresenterIndex(int position) {
        ComponentProvider provider = container;
        if (provider == null) {
            return -1;
        }
        LayoutInfo presenter = provider.getComponent(position);
        return presenter != null ? presenter.getIndex() : -1;
    }

    @Override
    public void onItemsMoved(androidx.recyclerview.widget.RecyclerView view, int from, int to, int itemCount) {
        onItemsChanged(view);
        if (hasFocus() || trackPositionChanges) {
            focusPosition = adjustPositionOnMove(focusPosition, from, to, itemCount);
            if (!pendingAdapterUpdate) {
                scrollTargetPosition = adjustPositionOnMove(scrollTargetPosition, from, to, itemCount);
            }
        }
        validateFocusPosition();
    }

    /**
     * Starts a PositionSmoothScroller toward position through startSmoothScroll.
     */
    int startPositionSmoothScroller(int position) {
        if (DEBUG) {
            TVCommonLog.e("ComponentLayoutManager", "startPositionSmoothScroller position:" + position);
        }
        RecyclerView.SmoothScroller scroller = new PositionSmoothScroller();
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
        return scroller.getTargetPosition();
    }

    @Override
    public FocusableView getFocusHelper() {
        return secondaryHelper;
    }

    @Override
    public void onItemsRemoved(androidx.recyclerview.widget.RecyclerView view, int positionStart, int itemCount) {
        onItemsChanged(view);
        if (hasFocus() || trackPositionChanges) {
            focusPosition = adjustPositionOnRemove(focusPosition, positionStart, itemCount);
            if (!pendingAdapterUpdate) {
                scrollTargetPosition = adjustPositionOnRemove(scrollTargetPosition, positionStart, itemCount);
            }
        }
        validateFocusPosition();
    }

    @Override
    public void onItemsUpdated(androidx.recyclerview.widget.RecyclerView view, int positionStart, int itemCount) {
        onItemsChanged(view);
    }

    /**
     * Picks the strategy child and moves focusPosition one presenter toward target. Focus never
     * moves against a non-zero direction. A result behind the focus in that direction becomes -1.
     * Returns -1 with no strategy child.
     */
    public int computeFocusPosition(int target, int direction) {
        View view = findFocusChildByStrategy();
        if (view == null) {
            return -1;
        }
        int position = getPosition(view);
        if (position == -1) {
            return -1;
        }
        int oldFocus = this.focusPosition;
        int advanced = advanceFocusPosition(position, target, direction);
        if (direction != 0) {
            if ((this.focusPosition - oldFocus) * direction < 0) {
                this.focusPosition = oldFocus;
            }
            if ((advanced - this.focusPosition) * direction < 0) {
                return -1;
            }
        }
        return advanced;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void layoutChildInternal(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // Measures only; placing the child is left to layoutChildAt.
        measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }

    /**
     * Prefers the view at focusPosition over the view holding focus; only direct children are
     * returned.
     */
    @Override
    public View getFocusedChild() {
        View view = findViewByPosition(focusPosition);
        if (view == null) {
            view = super.getFocusedChild();
        }
        if (view != null && view.getParent() == recyclerView) {
            return view;
        }
        return null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Focus is sampled before layout, because laying out can move it.
        boolean hadFocus = hasFocus();
        inLayout = true;
        dispatchLayoutStart(recycler, state);
        pendingAdapterUpdate = false;
        super.onLayoutChildren(recycler, state);
        dispatchLayoutFinished(recycler, state, Integer.MAX_VALUE);
        // Refreshes the content end after a layout in virtual or parent-height mode that
        // computeMeasureHeight flagged.
        if ((useParentHeight || useVirtualLayout) && needsReLayout) {
            updateContentEnd();
        }
        inLayout = false;
        if (pendingScrollToPosition) {
            int target = scrollTargetPosition;
            if (target != -1) {
                focusPosition = target;
                pendingScrollToPosition = false;
                scrollTargetPosition = -1;
            }
        }
        updateFirstLastChildPos();
        refocusAfterLayout(hadFocus);
    }

    /**
     * Maps a focus move to a layout direction. A child inside the list that differs from the focus
     * updates the target, but only during a long or running scroll or with a target set. A view
     * outside the list updates the focus from the strategy child.
     */
    public boolean updateFocusPositionForView(View view, int direction, boolean longScroll) {
        int layoutDirection = convertFocusDirectionToLayoutDirection(direction);
        if (layoutDirection == Integer.MIN_VALUE) {
            return false;
        }
        View child = findChildOfRecycler(view);
        if (child != null) {
            int position = getPosition(child);
            boolean update = longScroll || isScrolling() || scrollTargetPosition != -1;
            if (position != focusPosition && update) {
                return updateFocusPositionScrolling(longScroll, layoutDirection, position);
            }
            return false;
        }
        return updateFocusPosition(longScroll, layoutDirection);
    }

    @Override
    public int getScrollOffset() {
        // Returns the list's width.
        return super.getWidth();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateStickyHeader();
    }

    /**
     * Clears offsets, then fills the scroll-axis entry for strategy 0, 1 or 2. Returns true only
     * when a move is needed.
     */
    public boolean calculateScrollOffsets(View view, int position, int[] offsets) {
        Arrays.fill(offsets, 0);
        if (scrollStrategy != 1) {
            if (scrollStrategy != 2) {
                return getScrollOffsetsCentered(view, position, offsets);
            }
            return getScrollOffsetsAlignStart(view, position, offsets);
        }
        return getScrollOffsetsKeepVisible(view, position, offsets);
    }

    @Override
    public void layoutChildAt(View child, int left, int top, int right, int bottom) {
        // A child that keeps its size is only moved instead of being laid out again
        if (!child.isLayoutRequested() && fastLayoutEnabled && child.getMeasuredHeight() == child.getHeight()
                && child.getMeasuredWidth() == child.getWidth()) {
            offsetChildTo(child, left, top);
        } else {
            // A resized or layout-requested child gets a full decorated layout with margins.
            layoutDecoratedWithMargins(child, left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (!useVirtualLayout && !useParentHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int size = 134217727;
        ViewGroup group = recyclerView;
        if (group != null && useParentHeight) {
            if (fixedMeasureHeight > 0) {
                size = fixedMeasureHeight;
            } else {
                ViewParent parent = group.getParent();
                if (parent instanceof View) {
                    size = ((View) parent).getMeasuredHeight();
                }
            }
        }
        if (contentEndValid) {
            size = contentEnd;
        }
        if (useVirtualLayout) {
            size = computeMeasureHeight(size);
        }
        if (getOrientation() == 1) {
            super.onMeasure(recycler, state, widthSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(recycler, state, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST), heightSpec);
        }
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    @Override
    public FocusableView getScrollHelper() {
        return primaryHelper;
    }

    @Override
    public int getVisibleCount() {
        // Returns the list's height.
        return super.getHeight();
    }

    /**
     * Returning true tells the recycler the request is handled. A removed child is ignored.
     * Otherwise the child is scrolled into place, unless a selection is already doing so, and the
     * edge offsets are refreshed.
     */
    @Override
    public boolean onRequestChildFocus(androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state, View child, View focused) {
        if (getPosition(child) == -1) {
            return true;
        }
        if (!suppressScroll) {
            scrollToChild(child, true);
            updateEdgeOffsets(child, inLayout);
        } else {
            updateEdgeOffsets(child, true);
        }
        return true;
    }

    public void addChildSelectedListener(ComponentItemListener listener) {
        if (childSelectedListeners == null) {
            childSelectedListeners = new ArrayList<>();
        }
        childSelectedListeners.add(listener);
    }

    /**
     * Falls back to scanning every child when the base lookup returns a view whose position does
     * not match.
     */
    @Override
    public View findViewByPosition(int position) {
        View view = super.findViewByPosition(position);
        if (view != null && getPosition(view) == position) {
            return view;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == position) {
                return child;
            }
        }
        return null;
    }

    boolean hasChildSelectedListeners() {
        ArrayList<ComponentItemListener> list = childSelectedListeners;
        return list != null && list.size() > 0;
    }

    /**
     * Views taken from the scrap list are added as disappearing views, so removals can animate.
     */
    @Override
    public void onItemFocused(FocusInfo focusInfo, View view, int index) {
        if (!focusInfo.hasScrapList()) {
            addView(view, index);
        } else {
            addDisappearingView(view, index);
        }
    }

    /**
     * Presenters hear each state change with the visible range. When still, edge offsets are
     * refreshed, and a recycler that is itself focused hands focus back to a child. An idle list
     * with auto-align realigns the focused child.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int firstVisible = findFirstVisibleItemPosition();
        int lastVisible = findLastVisibleItemPosition();
        for (LayoutInfo presenter : container.getVisibleComponents()) {
            presenter.onItemsChanged(state, firstVisible, lastVisible, this);
        }
        if (!skipScrollStateUpdate && !isScrolling()) {
            updateEdgeOffsets(getFocusedChild(), false);
        }
        if (!skipScrollStateUpdate && !scrollingToFocus && !smoothScrollerRunning && !isScrolling() && focusPosition != -1
                && recyclerView.isFocused()) {
            ensureFocusVisible();
        }
        if (autoAlignEnabled && state == RecyclerView.SCROLL_STATE_IDLE && !scrollingToFocus && !inLayout) {
            alignFocusedChild();
        }
    }

    /**
     * Ends a long scroll and refocuses. With no children it only clears the direction.
     */
    public void finishFocusScroll() {
        if (scrollingToFocus) {
            scrollingToFocus = false;
            if (getChildCount() == 0) {
                longScrollDirection = 0;
                return;
            }
            stopFocusScroll();
            longScrollDirection = 0;
        } else {
            stopFocusScroll();
        }
    }

    /**
     * True with no children, or when the edge child's presenter is the first (moving back) or last
     * (moving forward). Unrelated focus directions give false.
     */
    public boolean isAtEdge(int direction) {
        if (getChildCount() == 0) {
            return true;
        }
        int layoutDirection = convertFocusDirectionToLayoutDirection(direction);
        if (layoutDirection == Integer.MIN_VALUE) {
            return false;
        }
        View view;
        if (layoutDirection == -1) {
            view = getChildClosestToStart();
        } else {
            view = getChildClosestToEnd();
        }
        boolean result = true;
        if (view != null && view.getParent() != null) {
            LayoutInfo layoutInfo = findPresenter(getPosition(view));
            boolean atStart;
            boolean atEnd;
            if (layoutInfo != null) {
                atStart = layoutInfo.getStartPosition() == 0;
                atEnd = layoutInfo.getEndPosition() == getItemCount() - 1;
                if (alignEdgeOnFocus) {
                    if (!atEnd || layoutDirection != 1) {
                        if (atStart && layoutDirection == -1) {
                            atStart = findFirstCompletelyVisibleItemPosition() == 0;
                        }
                    } else {
                        atEnd = findLastCompletelyVisibleItemPosition() == getItemCount() - 1;
                    }
                }
            } else {
                atStart = layoutDirection == -1;
                atEnd = layoutDirection != -1;
            }
            if ((!atStart || layoutDirection != -1) && (!atEnd || layoutDirection != 1)) {
                result = false;
            }
        }
        return result;
    }

    public boolean isLongScrolling() {
        return scrollingToFocus;
    }

    public boolean isScrollingNow() {
        RecyclerView view = recyclerView;
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING.
        return view != null && view.getScrollState() == 1;
    }

    @Override
    protected int fixLayoutEndGap(int offset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canOffsetChildren) {
        int gap;
        // Strategies 1 and 2 skip the base gap fix, so the focus alignment alone places the
        // children.
        if (scrollStrategy != 1 && scrollStrategy != 2) {
            gap = super.fixLayoutEndGap(offset, recycler, state, canOffsetChildren);
        } else {
            gap = 0;
        }
        return canOffsetChildren ? gap + adjustScrollForFocus(recycler, state) : gap;
    }

    @Override
    protected int fixLayoutStartGap(int offset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canOffsetChildren) {
        int gap;
        if (scrollStrategy != 1 && scrollStrategy != 2) {
            gap = super.fixLayoutStartGap(offset, recycler, state, canOffsetChildren);
        } else {
            gap = 0;
        }
        return canOffsetChildren ? gap + adjustScrollForFocus(recycler, state) : gap;
    }

    /**
     * Fills the presenter's anchor first, then asks it for the offset of position within it; 0
     * without a position or a presenter.
     */
    protected int computeFocusScrollOffset(int position, boolean includeStart, boolean includeEnd) {
        if (position != -1) {
            LayoutInfo layoutInfo = container.getComponent(position);
            if (layoutInfo != null) {
                layoutInfo.fillAnchor(this);
                return layoutInfo.computeAlignOffset(position - layoutInfo.getStartPosition(), includeStart, includeEnd, this);
            }
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && super.canScrollVertically();
    }

    /**
     * With false the list scrolls in neither direction; with true it scrolls along its
     * orientation again, as the two checks above still ask the base manager.
     */
    public void setScrollEnabled(boolean enabled) {
        canScrollVertical = enabled;
        canScrollHorizontal = enabled;
    }

    /**
     * topEdgeOffset widens both ends, so rows just off screen are laid out ahead of a scroll.
     */
    @Override
    protected int getExtraStartSpace(RecyclerView.State state) {
        return topEdgeOffset + super.getExtraStartSpace(state);
    }

    /**
     * Reports the pending scrollToPosition target when there is one, otherwise the focus. Each
     * position is reported once. With no view laid out, listeners receive a null holder.
     */
    void notifyFocusChanged() {
        int position;
        if (!pendingScrollToPosition || (position = scrollTargetPosition) == -1) {
            position = focusPosition;
        }
        if (lastNotifiedPosition == position) {
            return;
        }
        lastNotifiedPosition = position;
        if (!hasChildSelectedListeners()) {
            return;
        }
        View view;
        if (position == -1) {
            view = null;
        } else {
            view = findViewByPosition(position);
        }
        if (view != null) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
            notifyChildSelected(recyclerView, childViewHolder, position);
        } else {
            notifyChildSelected(recyclerView, null, position);
        }
        postLayoutIfNeeded();
    }

    /**
     * Unless a scroll or layout is running, a child is focused. Returns true only when focus ended
     * up in a child rather than in the recycler.
     */
    public boolean onRequestFocusInDescendants(RecyclerView view, int direction, Rect rect) {
        boolean result = false;
        if (!scrollingToFocus && !isScrollingNow() && !inLayout) {
            ensureFocusVisible();
            if (view.hasFocus() && !view.isFocused()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected int getExtraEndSpace(RecyclerView.State state) {
        return topEdgeOffset + super.getExtraEndSpace(state);
    }

    /**
     * Draws each presenter's drawable from the first to the last laid-out child's presenter in
     * index order, so later backgrounds paint over earlier ones.
     */
    public void drawPresenterBackgrounds(Canvas canvas) {
        if (getChildCount() == 0) {
            return;
        }
        LayoutInfo first = findPresenter(firstChildPos);
        LayoutInfo last = findPresenter(lastChildPos);
        if (first != null && last != null) {
            int index = first.getIndex();
            int lastIndex = last.getIndex();
            List<LayoutInfo> list = container.getVisibleComponents();
            for (; index <= lastIndex; index++) {
                Drawable drawable = list.get(index).getDrawable();
                if (drawable != null) {
                    drawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Returns direction when it is non-zero, else the sign of target against current, which is 0
     * when either is -1.
     */
    private int compareFocusDelta(int current, int target, int direction) {
        if (direction != 0) {
            return direction;
        }
        if (current != -1 && target != -1) {
            if (target < current) {
                return -1;
            }
            if (target > current) {
                return 1;
            }
        }
        return 0;
    }

    private int adjustPositionOnInsert(int position, int positionStart, int itemCount) {
        return position != -1 && position >= positionStart ? position + itemCount : position;
    }

    /**
     * Example: moving 3 items from 2 to 10 maps 2..4 to 10..12 and shifts 5..12 down by 3.
     */
    private int adjustPositionOnMove(int position, int from, int to, int itemCount) {
        if (position != -1) {
            if (from <= position && position < from + itemCount) {
                position = position - from + to;
            } else if (from < to && position >= from + itemCount && position < to + itemCount) {
                position -= itemCount;
            } else if (from > to && position >= to && position < from) {
                position += itemCount;
            }
        }
        return position >= 0 ? position : -1;
    }

    /**
     * Example: removing 3 at 5 maps 6 to 4 (the item before the removed block) and 10 to 7;
     * removing position 0 itself gives -1.
     */
    private int adjustPositionOnRemove(int position, int positionStart, int itemCount) {
        if (position != -1) {
            if (position >= positionStart && position < positionStart + itemCount) {
                position = positionStart - 1;
            } else if (position >= positionStart + itemCount) {
                position -= itemCount;
            }
        }
        return position >= 0 ? position : -1;
    }

    @Override
    public View onFocusSearchFailed(View view, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Null lets the search fail; list-specific searching is done in onInterceptFocusSearch.
        return null;
    }

    /**
     * Base smooth scroller that aims a focus child at its strategy position and keeps the
     * manager's scroll state in step. Its scroll times are scaled by scrollSpeedFactor, and it
     * finishes by focusing a child.
     */
    public abstract class SmoothScroller extends ScaledSmoothScroller {
        boolean canceled;
        View focusTargetView;

        protected SmoothScroller() {
            super(ComponentLayoutManager.this.recyclerView.getContext());
        }

        @Override
        protected void updateActionForInterimTarget(RecyclerView.SmoothScroller.Action action) {
            // While the target is off screen, moves 12000 px along the unit vector toward it on
            // curve 1, taking 1.2 times the time for 10000 px. With no vector it jumps to the
            // target and stops.
            PointF vector = computeScrollVectorForPosition(getTargetPosition());
            if (vector != null && (vector.x != 0.0F || vector.y != 0.0F)) {
                normalize(vector);
                mTargetVector = vector;
                mInterimTargetDx = (int) (vector.x * 10000.0F);
                mInterimTargetDy = (int) (vector.y * 10000.0F);
                int time = calculateTimeForScrolling(10000);
                if (time > 0) {
                    ComponentLayoutManager.this.scrollCurves.setCurrentType(1);
                    action.update((int) (mInterimTargetDx * 1.2F), (int) (mInterimTargetDy * 1.2F), (int) (time * 1.2F),
                            ComponentLayoutManager.this.scrollCurves);
                }
                return;
            }
            action.jumpTo(getTargetPosition());
            stop();
        }

        /**
         * Clears the long scroll and target, then picks the focus view: the view chosen in
         * onTargetFound, else the target's view, else the nearest focusable from the focus. With
         * no view it falls back to selecting the target position without animation.
         */
        protected void onScrollFinished() {
            View target = this.focusTargetView;
            if (target != null && target.getParent() != ComponentLayoutManager.this.recyclerView) {
                this.focusTargetView = null;
            }
            ComponentLayoutManager manager = ComponentLayoutManager.this;
            manager.scrollingToFocus = false;
            manager.scrollCurves.setCurrentType(0);
            int direction = -1;
            manager.scrollTargetPosition = -1;
            View view = this.focusTargetView;
            if (view == null) {
                view = manager.findViewByPosition(getTargetPosition());
            }
            int position;
            if (this.focusTargetView == null) {
                position = getTargetPosition();
            } else {
                position = manager.getPosition(this.focusTargetView);
            }
            int focusPosition = manager.focusPosition;
            if (focusPosition <= position) {
                direction = 1;
            }
            if (view == null) {
                view = manager.findNextFocusableView(focusPosition, direction);
                if (view != null) {
                    position = manager.getPosition(view);
                    manager.scrollToView(view, true, false);
                }
            }
            if (view == null) {
                if (position >= 0) {
                    manager.setSelectionInternal(position, false);
                }
                return;
            }
            manager.focusChildAt(view, direction, position);
            manager.notifyFocusChanged();
        }

        @Override
        public View findViewByPosition(int position) {
            // Hidden during a long scroll, so the target is never found and interim updates keep
            // the list moving.
            return ComponentLayoutManager.this.scrollingToFocus ? null : super.findViewByPosition(position);
        }

        @Override
        protected void onChildAttachedToWindow(View view) {
            if (!ComponentLayoutManager.this.scrollingToFocus) {
                super.onChildAttachedToWindow(view);
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            ComponentLayoutManager manager = ComponentLayoutManager.this;
            if (manager.pendingSmoothScroller == this) {
                manager.pendingSmoothScroller = null;
            }
            if (manager.lastSmoothScroller == this) {
                manager.lastSmoothScroller = null;
            }
            if (!canceled) {
                manager.smoothScrollerRunning = false;
                onScrollFinished();
            }
        }

        @Override
        protected void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            int position = getChildPosition(view);
            ComponentLayoutManager manager = ComponentLayoutManager.this;
            if (manager.scrollingToFocus) {
                manager.computeFocusPosition(position, 0);
                int focusPosition = manager.focusPosition;
                if (focusPosition != position) {
                    View focusView = manager.findViewByPosition(focusPosition);
                    focusTargetView = focusView;
                    if (focusView != null) {
                        position = manager.focusPosition;
                        view = focusView;
                    }
                }
            }
            if (manager.calculateScrollOffsets(view, position, ComponentLayoutManager.scrollOffsets)) {
                int[] offsets = ComponentLayoutManager.scrollOffsets;
                int dx = offsets[0];
                int dy = offsets[1];
                int time = calculateTimeForDeceleration((int) Math.sqrt(dx * dx + dy * dy));
                if (time > 0) {
                    manager.scrollCurves.setCurrentType(!manager.scrollingToFocus ? 2 : 1);
                    action.update(dx, dy, time, manager.scrollCurves);
                }
            }
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // Time for dx at the base rate, halved for the default factor of 4 (divided by 4,
            // times 2).
            return (int) (super.calculateTimeForScrolling(dx) / ComponentLayoutManager.this.scrollSpeedFactor * 2.0F);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return (int) (super.calculateTimeForScrolling(dx) * ComponentLayoutManager.this.scrollSpeedFactor);
        }
    }

    /**
     * An ease-out curve built from an exponential approach. SCALE makes it reach 1 at input 1, so
     * OFFSET works out at about 0. Inputs above 1 return 1.
     */
    static class FluidInterpolator implements Interpolator {
        private static final float SCALE = 1.0F / viscousFluid(1.0F);
        private static final float OFFSET = 1.0F - FluidInterpolator.SCALE * viscousFluid(1.0F);

        private static float viscousFluid(float x) {
            float scaled = x * 8.0F;
            return scaled < 1.0F ? scaled - (1.0F - (float) Math.exp(-scaled))
                    : (1.0F - (float) Math.exp(1.0F - scaled)) * 0.63212055F + 0.36787945F;
        }

        @Override
        public float getInterpolation(float input) {
            if (input > 1.0F) {
                return 1.0F;
            }
            float value = SCALE * viscousFluid(input / 1.0F);
            return value > 0.0F ? value + OFFSET : value;
        }
    }

    /**
     * Anchor exchanged with presenters in onAnchorReady; position -1 marks it as used.
     */
    public static class PresenterState {
        public int position;
        public int coordinate;
        public boolean layoutFromEnd;

        PresenterState() {}
    }

    /**
     * Child params this manager requires; type and ratio are public for presenters.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int type = 0;
        public float ratio = Float.NaN;
        private int lastWidth = Integer.MIN_VALUE;
        private int lastHeight = Integer.MIN_VALUE;

        public LayoutParams(Context context, AttributeSet set) {
            super(context, set);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams params) {
            super(params);
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public LayoutParams(RecyclerView.LayoutParams params) {
            super(params);
        }
    }

    /**
     * Gives presenters access to the current fill state; it is valid only inside layoutChunk.
     */
    public static class FocusInfo {
        public LinearLayoutManagerEx.LayoutState layoutState;

        FocusInfo() {}

        public int getItemDirection() {
            return layoutState.itemDirection;
        }

        public int getOffset() {
            return layoutState.offset;
        }

        public int getLayoutDirection() {
            return layoutState.layoutDirection;
        }

        public boolean hasScrapList() {
            return layoutState.scrapList != null;
        }

        public View next(RecyclerView.Recycler recycler) {
            return layoutState.next(recycler);
        }
    }

    /**
     * A step of a walk over the presenters; STOP_TOKEN ends the walk.
     */
    interface Mapper<T, R> {
        R apply(T value);
    }

    /**
     * The smooth scroller that brings an adapter position into its place (see
     * startPositionSmoothScroller).
     */
    final class PositionSmoothScroller extends SmoothScroller {
    }

    // The layout controller of the presenters: children by position, the orientation, the size
    // and padding of the list.

    @Override
    public View getChildAtIndex(int position) {
        // Looks up by adapter position, not child index.
        return findViewByPosition(position);
    }

    @Override
    public int getCurrentIndex() {
        // Returns the orientation.
        return getOrientation();
    }

    @Override
    public int getPreviousIndex() {
        // Returns the left padding.
        return getPaddingLeft();
    }

    @Override
    public int getSpacing() {
        // Returns the right padding.
        return getPaddingRight();
    }

    @Override
    public int getNextIndex() {
        // Returns the top padding.
        return getPaddingTop();
    }

    @Override
    public int getSelectedIndex() {
        // Returns the bottom padding.
        return getPaddingBottom();
    }

    // The same operations under the names the pages call them by.

    public void setExtraLayoutSpace(int extraSpace) {
        // Same as setTopEdgeOffset.
        setTopEdgeOffset(extraSpace);
    }

    public void setExtraSpace(int extraSpace) {
        setTopEdgeOffset(extraSpace);
    }

    public void setPrefetchEnabled(boolean enabled) {
        // Passes the flag to the base manager's item prefetch.
        setItemPrefetchEnabled(enabled);
    }

    public void setScrollAnimationEnabled(boolean enabled) {
        scrollAnimationEnabled = enabled;
    }

    public void setRequestFocusOnLayout(boolean requestFocus) {
        requestFocusOnLayout = requestFocus;
    }

    /**
     * Off, the list changes its items without animating them (no item animator); on, the
     * library's default item animator runs.
     */
    public void setItemAnimationEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setItemAnimator(enabled ? new androidx.recyclerview.widget.DefaultItemAnimator() : null);
        }
    }

    /**
     * The width the list's content is laid out in, and the most it may take, as the page gives
     * them (the immersive cover detail list: its own width); kept for the presenters.
     */
    private int contentWidth = 0;
    private int maxContentWidth = 0;
    /**
     * Off, a focus search that finds nothing in the list keeps the focus where it is instead of
     * letting it leave the list.
     */
    private boolean focusOutAllowed = true;

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setMaxContentWidth(int maxContentWidth) {
        this.maxContentWidth = maxContentWidth;
    }

    public void setFocusOutAllowed(boolean focusOutAllowed) {
        this.focusOutAllowed = focusOutAllowed;
    }

    /**
     * Puts the item at position at the list's top edge at once.
     */
    public void alignToTop(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Brings the item at position back into the list by scrolling to it, the least way.
     */
    public void alignToBottom(int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    // Layout type, sticky header, header space, row spacing and auto-align, as the pages set them.

    /**
     * 0: a plain list. 1: a list with a header pinned at its top (live and match pages): the
     * extra offset is kept free at the top for it, so focus scrolls stop below it.
     */
    public int getLayoutType() {
        return layoutType;
    }

    /**
     * A change requests layout, since the header space feeds the scroll anchors.
     */
    public void setLayoutType(int layoutType) {
        if (this.layoutType != layoutType) {
            this.layoutType = layoutType;
            requestLayout();
        }
    }

    /**
     * The room kept at the top for the pinned header in layout type 1.
     */
    public void setExtraOffset(int extraOffset) {
        // Requests layout only while layout type 1 uses it.
        if (this.extraOffset != extraOffset) {
            this.extraOffset = extraOffset;
            if (layoutType == 1) {
                requestLayout();
            }
        }
    }

    /**
     * On, the list's first item (its header) stays pinned at the top edge while the rows scroll
     * under it, for as long as the list keeps it laid out; off, it scrolls with the rest.
     */
    public void setStickyEnabled(boolean stickyEnabled) {
        if (this.stickyEnabled != stickyEnabled) {
            this.stickyEnabled = stickyEnabled;
            // Turning sticky off first clears the old header's translation.
            if (!stickyEnabled) {
                releaseStickyHeader();
            }
            updateStickyHeader();
        }
    }

    /**
     * The height of the sticky header shown over the list's top: focus scrolls stop below it.
     */
    public void setHeaderHeight(int headerHeight) {
        if (this.headerHeight != headerHeight) {
            this.headerHeight = headerHeight;
            requestLayout();
        }
    }

    /**
     * The gap between two rows along the scroll axis; none before the first.
     */
    public void setRowSpacing(int rowSpacing) {
        // The first call adds the decoration; later ones invalidate it so the recycler re-reads
        // the offsets.
        if (this.rowSpacing == rowSpacing) {
            return;
        }
        this.rowSpacing = rowSpacing;
        if (recyclerView != null) {
            if (rowSpacingDecoration == null) {
                rowSpacingDecoration = new RowSpacingDecoration();
                recyclerView.addItemDecoration(rowSpacingDecoration);
            } else {
                recyclerView.invalidateItemDecorations();
            }
        }
    }

    /**
     * On, whenever the list comes to rest the focused child is scrolled back to its aligned place.
     */
    public void setAutoAlignEnabled(boolean autoAlignEnabled) {
        this.autoAlignEnabled = autoAlignEnabled;
    }

    /**
     * On, a focus scroll runs a little past its target and settles back (a bounce); off, it eases
     * into place on the default curve.
     */
    public void setScrollBounceEnabled(boolean enabled) {
        scrollBounceEnabled = enabled;
        putDefaultScrollCurve();
    }

    /**
     * Lets the list pass its scrolls on to a scrolling parent (nested scrolling), as in a column
     * inside a scrolling page.
     */
    public void setNestedScrollEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(enabled);
        }
    }

    /**
     * Example: header 80 with layout type 1 and extraOffset 40 gives 120; type 0 gives 80.
     */
    private int getHeaderSpace() {
        return headerHeight + (layoutType == 1 ? extraOffset : 0);
    }

    private void alignFocusedChild() {
        // Scrolls the focused child back to its aligned place without asking it for focus.
        View focused = getFocusedChild();
        if (focused != null && getPosition(focused) != RecyclerView.NO_POSITION) {
            scrollToView(focused, true, false);
        }
    }

    /**
     * Moves the first item back to the top edge when the list has scrolled it above.
     */
    private void updateStickyHeader() {
        if (!stickyEnabled || getChildCount() == 0) {
            return;
        }
        View header = findViewByPosition(0);
        if (header != stickyHeader) {
            releaseStickyHeader();
            stickyHeader = header;
        }
        if (header == null) {
            return;
        }
        boolean vertical = getOrientation() == 1;
        int edge = vertical ? getPaddingTop() : getPaddingLeft();
        int start = vertical ? getDecoratedTop(header) : getDecoratedLeft(header);
        // Example: top padding 0 and header top -150 give a 150 px shift; a header below the edge
        // is not shifted.
        int shift = Math.max(0, edge - start);
        if (vertical) {
            header.setTranslationY(shift);
        } else {
            header.setTranslationX(shift);
        }
        // Drawn over the rows that scroll under it.
        ViewCompat.setTranslationZ(header, shift > 0 ? 1.0F : 0.0F);
    }

    /**
     * Undoes the translation on the pinned view and forgets it.
     */
    private void releaseStickyHeader() {
        if (stickyHeader != null) {
            stickyHeader.setTranslationX(0.0F);
            stickyHeader.setTranslationY(0.0F);
            ViewCompat.setTranslationZ(stickyHeader, 0.0F);
            stickyHeader = null;
        }
    }

    /**
     * Puts rowSpacing before every item but the first, on the scroll axis.
     */
    private class RowSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent,
                RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Covers position 0 and unattached items (-1).
            if (position <= 0) {
                outRect.set(0, 0, 0, 0);
            } else if (getOrientation() == 1) {
                outRect.set(0, rowSpacing, 0, 0);
            } else {
                outRect.set(rowSpacing, 0, 0, 0);
            }
        }
    }
}
