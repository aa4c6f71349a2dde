/*
 * A horizontal pager view group that shows one adapter page at a time, keeping a holder per
 * adapter position in pageHolders and a position-sorted list of the holders whose views are
 * attached. Selection runs through selectItemInternal, which clamps the position, binds and
 * attaches the new holder, preloads a neighbour when the config allows, and then either finishes
 * at once or runs a short animator that moves the incoming holder's offset to zero.
 * onScrollAnimationEnd then caches or destroys the outgoing holder and flushes layout requests
 * deferred during the animation. Touch drags move scrollX and, on release, select the page
 * computeTargetPosition picks. Adapter updates reach onDataChanged, where a PositionTracker
 * replays inserts, removes and moves to re-key holders and follow the selected item before it is
 * reselected.
 */
package com.lanvenex.video.widget.multi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;

import androidx.recyclerview.widget.ListUpdateCallback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.IntPropertyCompat;
import com.lanvenex.video.ui.animation.CountdownTimer;
import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;
import com.tencent.qqlivetv.widget.FocusHelper;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import draw.EdgeDrawHelper;

import ui.diff.ReplaceableDiffResult;
import ui.diff.UpdateSource;

import java.util.ArrayList;

/**
 * Page selection lives in currentItem, -1 meaning none; selectItemInternal sets it, and
 * removeAllHolders or a selection while empty clear it to -1. A drag shows as scrollX, a switch as
 * an offset on the incoming holder.
 */
public class MultiPager extends TVCompatViewGroup {

    // Set when the scroll animation is canceled; onScrollAnimationEnd then
    // skips the work that only belongs to a completed animation.
    public boolean animatorCanceled;

    // Scrolling animation
    private ObjectAnimator scrollAnimator;

    /**
     * Exposes offsetConsumed as an int property so the animator built in startScrollAnimation can
     * drive it; reads return the field, writes go through setOffsetConsumedNew, which also passes
     * the value to the incoming holder.
     */
    private static final IntPropertyCompat<MultiPager> scrollProperty =  new IntPropertyCompat<MultiPager>("MultiPagerScroll") {
        @Override
        public Integer get(MultiPager multiPager) {
            return multiPager.getOffsetConsumed();
        }

        @Override
        public void setValue(MultiPager multiPager, int value) {
            multiPager.setOffsetConsumedNew(value);
        }
    };

    // These two ViewHolders are used in onScrollAnimationEnd to reset states accordingly
    private PageHolder outgoingHolder;
    private PageHolder incomingHolder;

    /**
     * Null until setAdapter; getOrCreateHolder and onDataChanged return early without it.
     */
    private PagerAdapter2 adapter;
    /**
     * init installs a default with no off-screen pages, preload model 0 and neighbour preload off,
     * until setConfig replaces it.
     */
    private PagerConfig config;
    private int pageMargin;

    // Page holders by adapter position
    private final SparseArray<PageHolder> pageHolders = new SparseArray<>();

    /**
     * Held in a field so the same instance is registered in setAdapter and unregistered in
     * setAdapter and unbindAdapter.
     */
    private final DataObserver dataSetObserver = this::onDataChanged;

    /**
     * Pool passed to bindViewHolder and given holders back in destroyHolder; getResChooser creates
     * a DefaultViewPool on first use unless setResChooser supplied one.
     */
    private ViewPool resChooser;

    /**
     * Cached adapter count, refreshed only in setAdapter, onDataChanged and unbindAdapter;
     * clamping and touch handling read this copy, so it can differ from adapter.getItemCount()
     * until the adapter's change is delivered.
     */
    private int itemCount;
    /**
     * Adapter position of the selected page, or -1 when none is selected.
     */
    private int currentItem = -1;
    /**
     * Position requested while the pager had no items; onDataChanged selects it once the count
     * covers it.
     */
    private int pendingItem = -1;
    /**
     * Fallback page: chosen by onDataChanged when nothing was ever selected, and the place
     * PositionTracker moves the selection to when the selected item is removed.
     */
    public int defaultItem = -1;

    /**
     * 0 idle, 1 dragging, 2 settling, as the notes at the setScrollState calls say; changed only
     * through setScrollState, so listeners hear each transition once.
     */
    private int scrollState;
    private OnPageChangeListener2 pageChangeListener;

    /**
     * Layout requests deferred by requestLayout while the scroll animator runs; flushPendingLayout
     * turns any non-zero count into a single real request.
     */
    private int pendingLayoutRequests = 0;
    /**
     * True only inside onLayout; the holder-attaching methods skip requestLayout then, so
     * attaching views during a layout pass does not request a further one.
     */
    private boolean inLayout;
    /**
     * Either 0 or 1: beginUpdate calls adapter.startUpdate only from 0 and endUpdate calls
     * finishUpdate only from 1, so nested pairs collapse into one adapter batch that the first
     * endUpdate to run closes.
     */
    private int updateDepth;
    private boolean isLeftNav;  // left nav pages switch without animation

    /**
     * When true, focusSearch uses the platform FocusFinder scoped to this pager for horizontal and
     * forward/backward moves and returns null for up and down.
     */
    boolean useSystemFocusSearch;
    private FocusHelper focusHelper;
    private OnFocusChangeListener focusChangeListener;

    /**
     * Scratch list reused by removeOffScreenHolders and trimOffScreenHolders to collect holders
     * before destroying them, because destroyHolder edits the on-screen list being scanned.
     */
    private ArrayList<PageHolder> tempRemoveList = new ArrayList<>();
    /**
     * dispatchDraw routes all child drawing through this helper, which calls back into
     * superDispatchDraw; getOffsetHelper exposes it.
     */
    private EdgeDrawHelper drawHelper = new EdgeDrawHelper(this);

    /**
     * Holders whose views are attached, kept sorted by adapter position by HolderList.add; layout,
     * off-screen trimming and refreshHolders walk this list.
     */
    private final HolderList onScreenHolders = new HolderList();
    /**
     * Reused by onMeasure to collect children needing a second, exact measure pass; cleared at the
     * start of each measure.
     */
    private final ArrayList<View> matchParentChildren = new ArrayList<>(1);

    // Set when the current gesture is left to the children
    private boolean intercepted;
    /**
     * True while the pager owns the gesture and moves scrollX; once set, onInterceptTouchEvent
     * returns true for the rest of that gesture.
     */
    private boolean isDragging;

    /**
     * Used only by the page switch animator; it starts fast and flattens toward the end.
     */
    private static final Interpolator pageInterpolator = new Interpolator() {

        // Quintic ease-out
        @Override
        public float getInterpolation(float input) {
            // With t = 0.5, in is -0.5 and the result is 1 - 0.03125 = 0.96875, so halfway through
            // an offset animating from 200 to 0 is already at about 6.
            float in = input - 1;
            return in * in * in * in * in + 1;
        }
    };

    /**
     * Read once when the class loads; later log level changes do not affect the debug logging
     * here.
     */
    private static final boolean debug = TVCommonLog.isDebug();

    private static final String TAG = "MultiPager";

    /**
     * Offset of the running switch, moving from +200 or -200 toward 0; zeroed when an animation
     * completes, left as it is after a cancel.
     */
    private int offsetConsumed;
    // 最小fling值，小于该值不做处理
    private int minFlingVelocity;
    // 最大fling值，大于的按该值处理
    private int maxFlingVelocity;
    // 最小滚动距离
    private int minFlingDistance;
    // 左端或者右端边缘区域范围
    private int edgeZone;
    /**
     * Cap for edgeZone, 16 dp in pixels; onMeasure takes the smaller of this and a tenth of the
     * width.
     */
    private int edgeSlop;

    // Last touch point x and y
    private float downX;
    /**
     * Reference x for the next scroll delta; besides the latest touch x it can hold a sub-pixel
     * remainder from scrollByDelta or a point 16 px from downX set when a drag starts.
     */
    private float lastMotionX;
    private float lastMotionY;
    // 有效的手指ID
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    // 速度监听器
    private VelocityTracker velocityTracker;

    /**
     * Returns the cached itemCount, not the adapter's live count.
     */
    private int getItemCount() {
        return itemCount;
    }

    /**
     * getOffScreenLimit is how many attached holders are kept on each side of the selected one,
     * getPreloadModel 0 means preloaded holders are only bound while other values also attach
     * them, and isNeighborPreloadEnabled turns preloadAdjacent on.
     */
    public interface PagerConfig {
        int getOffScreenLimit();

        int getPreloadModel();

        boolean isNeighborPreloadEnabled();
    }

    /**
     * Saved state holds only the selected position, so a restored pager reselects that page.
     */
    private static class SavedState extends AbsSavedState {
        int currentItem;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads currentItem after the superclass state, the order writeToParcel writes them in.
         */
        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            currentItem = in.readInt();
        }

        /**
         * A ClassLoaderCreator, so the loader can be handed to the nested superclass state; the
         * plain overload passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentItem);
        }
    }

    public MultiPager(Context context) {
        this(context, null);
    }

    public MultiPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * focusHelper is created before init, since init calls focusHelper.init with the same
     * attributes.
     */
    public MultiPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper counts a view as visible only when it overlaps this pager on screen, per
        // isViewOnScreen.
        focusHelper = new FocusHelper() {
            @Override
            public boolean isVisible(View view) {
                return MultiPager.this.isViewOnScreen(view);
            }
        };
        init(context, attrs);
    }

    /**
     * Ends drag bookkeeping and returns the VelocityTracker to its pool; callers reset
     * activePointerId themselves.
     */
    private void resetTouch() {
        isDragging = false;
        intercepted = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Reports whether a view of the current page holds focus and, with grabFocus, gives focus to
     * the first of its views that accepts it; onDataChanged calls it before an update to remember
     * focus and afterwards to restore it.
     */
    private boolean focusCurrentItem(boolean grabFocus) {
        int item = getCurrentItem();
        // Without a valid selection there is no page to check, so the result falls back to whether
        // the pager or a descendant has focus.
        if (item < 0 || item >= adapter.getItemCount()) {
            return hasFocus();
        }

        boolean ret = false;
        // getOrCreateHolder, so a holder may be created for the current position even though this
        // only asks about focus.
        PageHolder holder = getOrCreateHolder(item);
        if (holder != null) {
            ArrayList<View> holderChildren = holder.getViews();
            for (View child : holderChildren) {
                if (child.hasFocus()) {
                    ret = true;
                    break;
                }

                // Each view is first checked for existing focus, so a page already focused is
                // reported without moving focus among its views.
                if (grabFocus && child.requestFocus()) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Converts dp constants with the display density and installs the default config; edgeZone is
     * only known after measuring.
     */
    private void init(Context context, AttributeSet attrs) {
        focusHelper.init(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, for example, edgeSlop is 32 px and minFlingDistance below is 50 px.
        edgeSlop = (int) (16 * density);
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        minFlingDistance = (int) (25 * density);

        // Default config: no off-screen pages, lazy preload and no neighbour preload, which also
        // sends focusCurrentPage down its quick path.
        config = new PagerConfig() {
            @Override
            public int getOffScreenLimit() {
                return 0;
            }

            @Override
            public int getPreloadModel() {
                return 0;
            }

            @Override
            public boolean isNeighborPreloadEnabled() {
                return false;
            }
        };
    }

    /**
     * True for a move that starts inside the edge zone and heads inward: on a 1920 px pager with
     * edgeZone 32, starting at x 10 moving right or at x 1900 moving left.
     */
    private boolean isEdgeSwipe(float originX, float deltaX) {
        // started at the left edge and moving right
        if (originX < edgeZone && deltaX > 0) {
            return true;
        }

        return originX > getWidth() - edgeZone && deltaX < 0;
    }

    private boolean getConfigFlag() {
        return config.isNeighborPreloadEnabled();
    }

    private void superDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Called from selectItemInternal after the new holder is attached and before preloading and
     * the switch animation.
     */
    private void dispatchPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Closes the batch opened by beginUpdate; does nothing unless an adapter is set and the depth
     * is exactly 1.
     */
    private void endUpdate() {
        if (adapter != null && updateDepth == 1) {
            --updateDepth;
            adapter.finishUpdate(this);
        }
    }

    /**
     * Opens one adapter batch; a call while one is open is ignored, so callers can nest without
     * extra startUpdate calls.
     */
    private void beginUpdate() {
        if (adapter != null && updateDepth == 0) {
            ++updateDepth;
            adapter.startUpdate(this);
        }
    }

    /**
     * With both holders and animation requested, animates offsetConsumed to 0 over 200 ms;
     * otherwise runs onScrollAnimationEnd at once. Either way both holders are stored in
     * outgoingHolder and incomingHolder for that end handler to release or show.
     */
    private void startScrollAnimation(PageHolder outgoing, PageHolder incoming, boolean useAnimation) {
        if (outgoing != null) {
            // Deselection comes before the path is chosen, so the outgoing page is told in both
            // the animated and the immediate case.
            adapter.onPageDeselected(outgoing);
        }

        // Covers a first selection with no outgoing holder, a missing holder, and switches without
        // animation such as left-nav ones; the end handler then runs synchronously.
        if (outgoing == null || incoming == null || !useAnimation) {
            // No animation needed, just reset and finish scrolling here
            outgoingHolder = outgoing;
            incomingHolder = incoming;
            onScrollAnimationEnd();
            return;
        }
        int pos = outgoing.getPosition();
        // The incoming page starts at +200 when it follows the outgoing one and at -200 when it
        // precedes it: from 3 to 4 the offset runs 200 to 0, from 3 to 2 it runs -200 to 0.
        int distance = (incoming.getPosition() < pos ? -1 : 1) * 200;
        // If an old switch is still going, canceling it runs its cancel and end callbacks, which
        // clear outgoingHolder and incomingHolder, so the new pair is stored only afterwards.
        if (scrollAnimator != null && (scrollAnimator.isRunning() || scrollAnimator.isStarted())) {
            // Cancel any ongoing scroll animation
            scrollAnimator.cancel();
        }
        outgoingHolder = outgoing;
        incomingHolder = incoming;

        // The animator targets this view through scrollProperty, so each frame calls
        // setOffsetConsumedNew with the interpolated value.
        ObjectAnimator animator = new ObjectAnimator();
        animator.setValues(PropertyValuesHolder.ofInt(scrollProperty, distance, 0));
        animator.setTarget(this);
        animator.setDuration(200);
        animator.setInterpolator(pageInterpolator);
        scrollAnimator = animator;

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // The platform delivers the end callback after a cancel, so raising the flag here
                // sends onScrollAnimationEnd down its canceled path.
                resetScroll();
                animatorCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onScrollAnimationEnd();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                onScrollAnimationStart();
            }
        });
        CountdownTimer.attach(animator);
        // Drawing cache stays on for the animation and is turned off in onScrollAnimationEnd.
        setDrawingCacheEnabled(true);
        animator.start();
    }

    /**
     * An empty adapter drops all holders; otherwise the update is replayed, the cached count
     * refreshed, the selection moved to where its item went, and focus restored to the current
     * page if it was there before.
     */
    private void onDataChanged(UpdateSource updateSource) {
        if (adapter == null) {
            return;
        }

        // Checked before the update source, so even a null source clears holders; removeAllHolders
        // also sets currentItem to -1.
        if (adapter.getItemCount() == 0) {
            removeAllHolders();
            itemCount = 0;
            return;
        }

        // Without change records there is nothing to replay, so a non-empty adapter keeps its
        // holders and selection.
        if (updateSource == null || updateSource.isEmpty()) {
            return;
        }

        // Cancel the scroll animation if a removed range holds an animating holder.
        if (scrollAnimator != null) {
            // A separate pass before PositionTracker, whose removal handling destroys holders, so
            // the animation stops while its holders are still intact.
            RangeChecker rangeChecker = new RangeChecker();
            updateSource.dispatchTo(rangeChecker);
            if (rangeChecker.isHolderAnimating()) {
                cancelScrollAnimation();
            }
        }

        beginUpdate(); // ignore nested updates
        // The old count decides below whether currentItem was a real selection before the update.
        int oldItemCount = itemCount;
        // Focus is sampled before holders move, since the replay can destroy the focused page's
        // holder.
        boolean hadFocus = focusCurrentItem(false);

        // Track the current item through the changes and shift the cached holders.
        PositionTracker tracker = new PositionTracker(currentItem);
        // For a replaceable diff, inserts and removals starting at a listed replace position still
        // shift holders but leave the tracked selection in place.
        if (updateSource instanceof ReplaceableDiffResult) {
            ReplaceableDiffResult diffResult = (ReplaceableDiffResult) updateSource;
            tracker.setFilterActive(diffResult.isReplaceable());
            tracker.setFilteredPositions(diffResult.getReplacePositions());
        }
        // Replays each change in order: the tracker adjusts its copy of the selection and re-keys
        // pageHolders through the offsetPositions methods.
        updateSource.dispatchTo(tracker);
        // Sets each holder's own position to its new key so both agree after the replay.
        for (int i = 0; i < pageHolders.size(); i++) {
            pageHolders.valueAt(i).setPosition(pageHolders.keyAt(i));
        }
        this.itemCount = adapter.getItemCount();

        // A real selection follows its item; failing that a pending request is applied; failing
        // that, if nothing was ever selected, the default page is chosen.
        if (currentItem >= 0 && currentItem < oldItemCount) {
            int newPos = tracker.currentPosition;
            if (currentItem != newPos) {
                // Selects without animation; e.g. a selection at 4 with one item inserted at 0
                // moves to 5, and a removed selection goes to defaultItem, clamped like any
                // selection.
                setCurrentItem(newPos);
            } else if (tracker.filterActive) {
                selectItemInternal(newPos, false, true);
            }
        } else if (pendingItem >= 0 && pendingItem < getItemCount()) {
            final int pos = pendingItem;
            pendingItem = -1;
            setCurrentItem(pos);
        } else if (currentItem == -1) {
            // Nothing was selected yet: the default page that the host set comes up (clamped to
            // the items, as every selection is).
            setCurrentItem(defaultItem);
        }

        // Closes the batch unless a nested selection already did.
        endUpdate();

        // Restores focus to the (possibly new) current page only if the old one had it.
        if (hadFocus) {
            focusCurrentItem(true);
        }
    }

    /**
     * Moves scrollX by how far the finger travelled since lastMotionX, clamping at the ends of the
     * item range and carrying the sub-pixel part to the next call.
     */
    private boolean scrollByDelta(float x) {
        // A finger moving left gives a positive delta: lastMotionX 500 and x 470 raise scrollX by
        // 30.
        final float deltaX = lastMotionX - x;
        lastMotionX = x;

        float oldScrollX = getScrollX();
        float scrollX = oldScrollX + deltaX;
        final int width = getWidth();

        final float leftBound = 0;
        final float rightBound = width;
        // On the first page scrollX cannot go below 0; on the last page it is capped at one width.
        if (currentItem == 0 && scrollX < leftBound) {
            scrollX = leftBound;
        } else if (currentItem == getItemCount() - 1 && scrollX > rightBound) {
            scrollX = getWidth();
        }

        // scrollTo takes whole pixels, so the dropped fraction goes back into lastMotionX: a
        // target of 10.7 scrolls to 10 and lastMotionX grows by 0.7, which the next delta
        // includes.
        lastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());
        return false;
    }

    /**
     * Prepares the holder at preloadPosition without selecting it, if it differs from the
     * selection and the adapter reports the position cacheable.
     */
    private void preloadItem(int preloadPosition) {
        // 只有在预加载位置和当前选中位置不同时才做预加载
        if (preloadPosition == currentItem || preloadPosition == -1) {
            TVCommonLog.i(TAG, "preloadPosition not valid");
            return;
        }
        String moduleKey = adapter.getItemTag(preloadPosition);
        if (adapter.isCacheable(preloadPosition, null)) {
            TVCommonLog.i(TAG, "preloadItem position = " + preloadPosition);
            PageHolder preloadHolder = getOrCreateHolder(preloadPosition);
            // Model 0 binds only, leaving views detached until selection; other models bind,
            // attach and show them at once.
            if (getPreloadModel() == 0) {
                addHolderLazy(preloadHolder, preloadPosition, true);
            } else {
                addHolderNow(preloadHolder, preloadPosition, true);
            }
        } else {
            TVCommonLog.i(TAG, "preloadItem return, preload not allow key:" + moduleKey);
        }
    }

    /**
     * Destroys every holder and empties pageHolders inside one adapter batch, then marks nothing
     * selected; the animation is canceled first so its end handling finishes before the teardown.
     */
    private void removeAllHolders() {
        cancelScrollAnimation();
        beginUpdate();
        for (int i = 0, num = pageHolders.size(); i < num; i++) {
            destroyHolder(pageHolders.valueAt(i));
        }
        pageHolders.clear();
        endUpdate();
        currentItem = -1;
    }

    /**
     * Keeps up to getOffScreenLimit attached holders on each side of pos, indexing the sorted
     * on-screen list. With limit 1, holders at 1, 2, 4, 5 and pos 3: holderPos 2, start 1, end 2,
     * so 2 and 4 stay and 1 and 5 are destroyed.
     */
    private void removeOffScreenHolders(int pos) {
        int N = getOffScreenLimit();
        int holderPos = onScreenHolders.indexFor(pos);
        int start = holderPos - N;
        int end = holderPos + N;

        // Without a holder at pos, holderPos already points at the next page to the right, the
        // first right neighbour, so the right bound shrinks by one.
        if (!onScreenHolders.containsPosition(pos)) {
            end -= 1;
        }
        // getHolders returns the live list that destroyHolder edits, so holders are collected
        // first and destroyed in a second loop.
        ArrayList<PageHolder> toRemove = onScreenHolders.getHolders();
        tempRemoveList.clear();
        for (int i = 0; i < toRemove.size(); i++) {
            if (isOutsidePreloadRange(holderPos, i, start, end)) {
                tempRemoveList.add(toRemove.get(i));
            }
        }

        for (PageHolder holder : tempRemoveList) {
            destroyHolder(holder);
        }
        tempRemoveList.clear();
    }

    // true when not visible, so that we will remove all off screen items actively
    private boolean isOutsidePreloadRange(int holderPos, int index, int start, int end) {
        // Indices left of holderPos are tested against start; holderPos itself and those right of
        // it against end.
        if (index < holderPos) {
            return index < start;
        } else {
            return index > end;
        }
    }

    /**
     * Drops the holder from the on-screen list, lets the adapter release it, removes its views
     * that are children of this pager, clears its bound data and returns it to the pool; its
     * pageHolders entry is left for the caller.
     */
    private void destroyHolder(PageHolder ph) {
        TVCommonLog.isDebug();
        onScreenHolders.remove(ph);
        adapter.releaseViewHolder(ph);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ArrayList<View> phChildren = ph.getViews();
            for (View child : phChildren) {
                // Views never attached, as with a lazily preloaded holder, have no parent here and
                // are skipped.
                if (child.getParent() == this) {
                    removeViewInLayout(child);
                }
            }
        }

        ph.getBoundData().clear();
        // Recycled last, after release, detachment and clearing of its bound data.
        getResChooser().recycle(ph);
    }

    private int getOffScreenLimit() {
        return config.getOffScreenLimit();
    }

    private int getPreloadModel() {
        return config.getPreloadModel();
    }

    /**
     * Creates the default pool with this pager as parent the first time a holder is bound or
     * destroyed.
     */
    private ViewPool getResChooser() {
        if (resChooser == null) {
            resChooser = new DefaultViewPool(getContext(), this);
        }
        return resChooser;
    }

    /**
     * Turns any number of deferred requests into one superclass request, bypassing the deferral in
     * requestLayout.
     */
    private void flushPendingLayout() {
        if (pendingLayoutRequests > 0) {
            super.requestLayout();
            pendingLayoutRequests = 0;
        }
    }

    /**
     * MultiPager params are reused, margin params copied with their margins, other params copied
     * by size; views with no params get the match-parent defaults.
     */
    private void setHolderParams(View viewToSetLayoutParams, PageHolder ph) {
        ViewGroup.LayoutParams lp = viewToSetLayoutParams.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }

        MultiPager.LayoutParams multiParams;
        if (lp instanceof MultiPager.LayoutParams) {
            multiParams = (MultiPager.LayoutParams) lp;
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            multiParams = new MultiPager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            multiParams = new MultiPager.LayoutParams(lp);
        }
        // The back reference ties each attached view to its holder.
        multiParams.holder = ph;
        viewToSetLayoutParams.setLayoutParams(multiParams);
    }

    /**
     * Binds ph if needed and, without preload, attaches it: joins the on-screen list, is shown,
     * and its unparented views become children. A preload is only bound and hidden, so its views
     * stay detached until the page is selected.
     */
    private void addHolderLazy(PageHolder ph, int pos, boolean preload) {
        if (ph == null) {
            TVCommonLog.i(TAG, "Add viewHolder is NULL,  preload = " + preload);
            return;
        }
        // Holders bound earlier, e.g. by a preload, are not bound again.
        if (!ph.isBound()) {
            TVCommonLog.i(TAG, "Add viewHolder " + ph.getName() + " preload = " + preload);
            if (preload) {
                adapter.bindViewHolder(ph, pos, getResChooser());
                ph.setVisibility(View.INVISIBLE);
            } else {
                adapter.bindViewHolder(ph, pos, getResChooser());
            }
        }

        // The contains check makes a repeat call for an attached holder a no-op, e.g. when the
        // selected page is reselected by force.
        if (!preload && !onScreenHolders.contains(ph)) {
            boolean added = false;
            ph.setVisibility(View.VISIBLE);
            onScreenHolders.add(ph);
            ArrayList<View> views = ph.getViews();
            for (View child : views) {
                // Happen if preload still in progress.
                if (child.getParent() == null) {
                    // New children go to the end of the child list, above earlier ones in default
                    // drawing order.
                    int index = getChildCount();
                    setHolderParams(child, ph);
                    addViewInLayout(child, index, child.getLayoutParams());
                    added = true;
                }
            }
            // Layout is requested only when a view was actually added, and never from within
            // onLayout.
            if (added && !inLayout) {
                requestLayout();
            }
        }
    }

    /**
     * Used by the non-zero preload model; a null or already bound holder is ignored, so an
     * existing page is not attached twice.
     */
    private void addHolderNow(PageHolder ph, int pos, boolean preload) {
        if (ph == null || ph.isBound()) {
            return;
        }

        TVCommonLog.i(TAG, "Add viewHolder " + ph.getName() + " preload = " + preload);
        boolean added = false;
        if (preload) {
            adapter.bindViewHolder(ph, pos, getResChooser());
            ph.setVisibility(View.VISIBLE);
        } else {
            adapter.bindViewHolder(ph, pos, getResChooser());
        }
        // Unlike addHolderLazy, a preloaded holder joins the on-screen list here, so layout places
        // it and removeOffScreenHolders can trim it.
        onScreenHolders.add(ph);
        ArrayList<View> views = ph.getViews();
        for (View child : views) {
            // Happen if preload still in progress.
            if (child.getParent() == null) {
                int index = getChildCount();
                setHolderParams(child, ph);
                addViewInLayout(child, index, child.getLayoutParams());
                added = true;
            }
        }
        if (added && !inLayout) {
            requestLayout();
        }
    }

    /**
     * A missing holder, e.g. for old position -1 on a first selection, makes startScrollAnimation
     * finish without animating.
     */
    private void animateBetween(int leftPos, int rightPos, boolean useAnimation) {
        PageHolder left = pageHolders.get(leftPos);
        PageHolder right = pageHolders.get(rightPos);
        // Left-nav switches never animate, whatever the caller asked.
        startScrollAnimation(left, right, !isLeftNav && useAnimation);
    }

    /**
     * Stops a running switch and forgets the animator, after which requestLayout stops deferring;
     * listeners are removed only after cancel, so the stopped switch's cancel and end callbacks
     * still run.
     */
    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            if (scrollAnimator.isRunning() || scrollAnimator.isStarted()) {
                scrollAnimator.cancel();
            }
            scrollAnimator.removeAllListeners();
        }
        scrollAnimator = null;
    }

    /**
     * Repeated states are dropped so the listener hears each transition once.
     */
    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }

        scrollState = newState;
        dispatchScrollStateChanged(newState);
    }

    /**
     * Preloads the neighbour in the direction of travel, plus the left one on a first selection. 5
     * to 6 preloads right of 6, 5 to 4 left of 4, and a jump from 5 to 2 onto a page tagged chosen
     * still preloads right.
     */
    private void preloadAdjacent(int oldItem, int newItem) {
        if (!getConfigFlag()) {
            return;
        }
        int direction = View.FOCUS_RIGHT;
        if (newItem < oldItem) {
            String moduleKey = adapter.getItemTag(newItem);
            // Only the "chosen" page reached by a jump keeps preloading to the right
            if (oldItem == -1 || !"chosen".equals(moduleKey) || Math.abs(oldItem - newItem) <= 1) {
                direction = View.FOCUS_LEFT;
            }
        }
        // The adapter picks the neighbour; preloadItem ignores -1 and the current position.
        preloadItem(adapter.findPositionInDirection(newItem, direction));

        // First selection: also preload to the left, giving a neighbour on each side.
        if (oldItem == -1) {
            preloadItem(adapter.findPositionInDirection(newItem, View.FOCUS_LEFT));
        }
    }


    /**
     * Picks the page to settle on when a drag finishes: a fast fling goes to {@code currentItem}
     * or the next page, otherwise the nearest page; never more than one page away.
     *
     * @param currentItem 当前page的position
     * @param offset      滑动的页面比例
     * @param velocity    水平速度，像素每秒
     * @param deltaX      手指移动离开的X的距离
     * @return 最终选择的position
     */
    private int computeTargetPosition(int currentItem, float offset, int velocity, int deltaX) {
        // A fling needs more than minFlingDistance of travel and more than minFlingVelocity: a
        // positive velocity (finger moving right) keeps the base page, a negative one takes the
        // next. Base 2 after dragging right from 3 lands on 2; base 3 after dragging left lands on
        // 4.
        int targetPosition;
        if ((Math.abs(deltaX) > minFlingDistance && Math.abs(velocity) > minFlingVelocity)) {
            targetPosition = velocity > 0 ? currentItem : currentItem + 1;
        } else {
            // Otherwise the nearest page: base 2 with offset 0.6875 gives (int) 3.1875 = 3; with
            // offset 0.375, (int) 2.875 = 2.
            targetPosition = (int) (currentItem + offset + 0.5f);
        }

        // 一次最多切换一页
        final int deltaPosition = Math.abs(targetPosition - currentItem);
        // Caps the move at one page from the base and keeps it within 0 to count - 1.
        if (deltaPosition > 1) {
            if (targetPosition > currentItem) {
                targetPosition = currentItem + 1;
                if (targetPosition >= getItemCount() - 1) {
                    targetPosition = getItemCount() - 1;
                }
            } else if (targetPosition < currentItem) {
                targetPosition = currentItem - 1;
                if (targetPosition <= 0) {
                    targetPosition = 0;
                }
            }
        }

        // 根据方向确定请求位置
        if (targetPosition != this.currentItem && adapter != null) {
            // Compares with the field, not the base parameter, and lets the adapter step to an
            // acceptable page in the travel direction; onTouchEvent treats a -1 result as the
            // current page.
            targetPosition = adapter.findNextPosition(targetPosition, currentItem < targetPosition ? 1 : -1);
        }
        return targetPosition;
    }

    /**
     * 报告滑动状态
     *
     * @param scrollState 新的滑动状态
     */
    private void dispatchScrollStateChanged(int scrollState) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(scrollState);
        }
    }

    private void incrementPendingLayout() {
        pendingLayoutRequests++;
    }

    public void focusCurrentPageDown() {
        focusCurrentPage(View.FOCUS_DOWN);
    }

    /**
     * With no off-screen pages and no neighbour preload the pager requests focus itself; otherwise
     * focus goes to the first on-screen view of the current page that accepts it.
     */
    public void focusCurrentPage(int direction) {
        boolean enabledQuickSwitch = getOffScreenLimit() == 0 && !getConfigFlag();
        if (enabledQuickSwitch) {
            requestFocus();
            return;
        }
        PageHolder ph = pageHolders.get(currentItem);
        if (ph == null) {
            return;
        }

        ArrayList<View> children = ph.getViews();
        for (View child : children) {
            if (isViewOnScreen(child) && child.requestFocus()) {
                break;
            }
        }
    }

    /**
     * Pages fill the pager by default.
     */
    @Override
    protected MultiPager.LayoutParams generateDefaultLayoutParams() {
        return new MultiPager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MultiPager.LayoutParams(getContext(), attrs);
    }

    /**
     * Returns the cached holder for pos, or creates one for the adapter's view type at pos and
     * caches it unbound; null only without an adapter.
     */
    public PageHolder getOrCreateHolder(int pos) {
        if (adapter == null) {
            return null;
        }

        PageHolder result = pageHolders.get(pos);
        if (result == null) {
            int viewType = adapter.getItemViewType(pos);
            result = adapter.createViewHolder(viewType);
            pageHolders.put(pos, result);
        }
        return result;
    }

    public boolean isLayoutInProgress() {
        return inLayout;
    }

    /**
     * The holder of the page at pos if the pager holds one (bound, preloaded or cached), else null;
     * unlike getOrCreateHolder it never creates one.
     */
    public PageHolder getViewHolder(int pos) {
        return pageHolders.get(pos);
    }

    /**
     * Makes the pager read its adapter's data again, as a change reported by the adapter does.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyObservers(null);
        }
    }

    /**
     * True when the view is visible, has some size and its screen rectangle overlaps this pager's.
     */
    public boolean isViewOnScreen(View holderChild) {
        if (holderChild == null) {
            return false;
        }

        if (holderChild.getVisibility() != View.VISIBLE) {
            return false;
        }

        // Only a view with both sides zero is rejected here; one zero side still goes to the
        // rectangle test.
        if (holderChild.getWidth() == 0 && holderChild.getHeight() == 0) {
            return false;
        }

        int[] positionOnScreen = new int[2];
        holderChild.getLocationOnScreen(positionOnScreen);
        Rect holderRect = new Rect(positionOnScreen[0], positionOnScreen[1], positionOnScreen[0] + holderChild.getWidth(), positionOnScreen[1] + holderChild.getHeight());
        int[] pagerPositionOnScreen = new int[2];
        getLocationOnScreen(pagerPositionOnScreen);
        Rect pagerRect = new Rect(pagerPositionOnScreen[0], pagerPositionOnScreen[1], pagerPositionOnScreen[0] + getWidth(), pagerPositionOnScreen[1] + getHeight());
        // Rect.intersect also shrinks holderRect to the overlap; only the boolean is used.
        return holderRect.intersect(pagerRect);
    }

    /**
     * Lays out every attached holder, passing ltr as false.
     */
    void layoutHolders(int l, int t, int r, int b, boolean ltr) {
        ArrayList<PageHolder> onScreen = onScreenHolders.getHolders();
        for (int i = 0, holderCount = onScreen.size(); i < holderCount; i++) {
            layoutHolder(onScreen.get(i), l, t, r, b, false);
        }
    }

    /**
     * Places each view as a FrameLayout would, by gravity and margins inside the padding, then
     * shifts it horizontally by a multiple of the pager width set by the holder's distance from
     * the selected page.
     */
    void layoutHolder(PageHolder holder, int l, int t, int r, int b, boolean ltr) {
        ArrayList<View> children = holder.getViews();
        int paddingLeft = getPaddingLeft();
        int parentRight = r - l - getPaddingRight();
        int paddingTop = getPaddingTop();
        int parentBottom = b - t - getPaddingBottom();
        for (int i = 0, childCount = children.size(); i < childCount; i++) {
            View child = children.get(i);
            // The selected page gets offset 0 and any other is pushed at least two widths away: at
            // width 1920, diff 1 lands at +3840 and diff -1 at -3840.
            int diff = holder.getPosition() - currentItem;
            int offset = 0;

            if (diff < 0) {
                offset = diff - 1;
            } else if (diff > 0) {
                offset = diff + 1;
            }

            offset *= getRight() - getLeft();
            if (child.getVisibility() == View.GONE) {
                // Skip GONE views.
                continue;
            }
            // The cast relies on setHolderParams or the generateLayoutParams overrides having
            // given each child FrameLayout-based params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            int childLeft;
            int childTop;

            // Compute child position
            // 计算x的位置
            int gravity = params.gravity;
            // -1 is FrameLayout's unspecified gravity and is treated as top-start.
            if (gravity == -1) {
                gravity = Gravity.TOP | Gravity.START;
            }
            int absoluteGravity = Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));

            final int hg = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            final int hgx = absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch (hgx) {
                // Centred within the padded area: a 1920 px parent without padding and a 1000 px
                // child give (1920 - 0 - 1000) / 2 = 460, plus leftMargin minus rightMargin.
                case Gravity.CENTER_HORIZONTAL:
                    // 居中
                    childLeft = (parentRight - paddingLeft - width) / 2 + paddingLeft + params.leftMargin;
                    childLeft = childLeft - params.rightMargin;
                    break;
                case Gravity.RIGHT:
                    // With ltr false, as layoutHolders passes, the child's right edge plus margin
                    // meets the padded right edge; with ltr true it is placed as for left gravity.
                    if (!ltr) {
                        childLeft = parentRight - width;
                        childLeft = childLeft - params.rightMargin;
                    } else {
                        childLeft = paddingLeft + params.leftMargin;
                    }
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = paddingLeft + params.leftMargin;
                    break;
            }

            // y的位置
            switch (hg) {
                // Same centring vertically, adding the top margin and subtracting the bottom one.
                case Gravity.CENTER_VERTICAL:
                    // 居中
                    childTop = (parentBottom - paddingTop - height) / 2 + paddingTop + params.topMargin;
                    childTop = childTop - params.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height;
                    childTop = childTop - params.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    childTop = paddingTop + params.topMargin;
                    break;
            }

            // Only x carries the page offset.
            child.layout(childLeft + offset, childTop, childLeft + width + offset, childTop + height);
        }
    }

    /**
     * Finishes a switch, animated, canceled or immediate: reports idle, clears drag scroll, caches
     * or destroys the outgoing holder, shows the incoming one and flushes deferred layouts inside
     * one adapter batch, then forgets both holders and clears the cancel flag.
     */
    public void onScrollAnimationEnd() {
        setScrollState(0); // idle
        if (debug) {
            TVCommonLog.d(TAG, animatorCanceled ? "onAnimatorCanceled" : "onAnimatorEnd");
        }
        // Only a completed animation zeroes offsetConsumed and drops the animator reference here.
        if (!animatorCanceled) {
            offsetConsumed = 0;
            scrollAnimator = null;
        }
        resetScroll();
        beginUpdate();
        // selectItemInternal sets currentItem before starting a switch, so this is the newly
        // selected page's holder.
        PageHolder current = pageHolders.get(currentItem);
        setDrawingCacheEnabled(false);

        final PageHolder outgoing = outgoingHolder;
        if (outgoing != null) {
            outgoing.setOffset(0);
            // Remove outgoing holder
            if (adapter != null) {
                // 预加载的cache不释放
                if (getOffScreenLimit() != 0 && adapter.isCacheable(outgoingHolder.getPosition(), outgoingHolder.getKey())) {
                    // Handed to adapter.cacheHolder only when off-screen pages are kept and the
                    // adapter reports it cacheable; otherwise destroyed.
                    adapter.cacheHolder(outgoingHolder);
                } else {
                    destroyHolder(outgoingHolder);
                }
            }
        }

        // Hide the outgoing holder unless it is the current one
        if (outgoingHolder != null && current != outgoingHolder) {
            // Skipped when the outgoing holder is the selected page's, as in a forced reselection
            // of the same page.
            outgoingHolder.setVisibility(View.INVISIBLE);
        }

        // Show the incoming one
        if (incomingHolder != null) {
            incomingHolder.setOffset(0);
            incomingHolder.setVisibility(View.VISIBLE);

            // onPageShown is reported only for a switch that was not canceled.
            if (!animatorCanceled && adapter != null) {
                adapter.onPageShown(incomingHolder);
            }
        }
        endUpdate();
        // Deferred layouts are flushed after the batch closes.
        flushPendingLayout();

        outgoingHolder = null;
        incomingHolder = null;
        animatorCanceled = false;
    }

    /**
     * Runs when the animator starts: reports settling and hides the outgoing page so only the
     * incoming one shows while its offset runs to 0.
     */
    public void onScrollAnimationStart() {
        setScrollState(2); // settling

        if (outgoingHolder != null) {
            outgoingHolder.setVisibility(View.INVISIBLE);
        }

        if (incomingHolder != null) {
            incomingHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers only visible views of the selected page, and nothing while focusHelper reports it is
     * not idle, so focusables gathered through the pager come only from the current page.
     */
    @Override
    public void addFocusables(ArrayList<View> result, int direction, int focusableMode) {
        if (!focusHelper.isIdle()) {
            return;
        }

        PageHolder focusable = pageHolders.get(currentItem);
        if (focusable != null) {
            for (View view : focusable.getViews()) {
                if (view.getVisibility() == VISIBLE) {
                    view.addFocusables(result, direction, focusableMode);
                }
            }
        }
    }

    /**
     * Destroys every attached holder except the selected page's, whatever the off-screen limit.
     */
    public void trimOffScreenHolders() {
        TVCommonLog.i(TAG, "removeOffScreenViewHoldersWhenTrim");
        ArrayList<PageHolder> holders = onScreenHolders.getHolders();
        tempRemoveList.clear();
        for (PageHolder holder : holders) {

            if (holder.getPosition() != currentItem) {
                tempRemoveList.add(holder);
            }
        }

        for (PageHolder holder : tempRemoveList) {
            destroyHolder(holder);
        }

        tempRemoveList.clear();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawHelper.dispatchDraw(canvas, () -> superDispatchDraw(canvas));
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (super.dispatchUnhandledMove(focused, direction)) {
            return true;
        }

        return false;
    }

    /**
     * Platform search scoped to the pager, the helper's search when it has focus flags, or the
     * default search through the parent.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (useSystemFocusSearch) {
            switch (direction) {
                case View.FOCUS_BACKWARD:
                case View.FOCUS_FORWARD:
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    return FocusFinder.getInstance().findNextFocus(this, focused, direction);
                // Up, down and other directions get no target here, so they do not move focus
                // within the pager.
                default:
                    return null;
            }
        } else {
            if (focusHelper.getFocusFlags() != 0) {
                return focusHelper.findNextFocus(this, focused, direction);
            }
            return super.focusSearch(focused, direction);
        }
    }

    /**
     * Scroll state values are 0 idle, 1 dragging, 2 settling.
     */
    public interface OnPageChangeListener2 {

        void onPageScrollStateChanged(int scrollState);

        void onPageSelected(int position);
    }

    /**
     * setScrollX and setScrollY are skipped when already 0.
     */
    public void resetScroll() {
        if (getScrollX() != 0) {
            setScrollX(0);
        }
        if (getScrollY() != 0) {
            setScrollY(0);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MultiPager.LayoutParams(p);
    }

    /**
     * Used only while children drawing order is enabled, see setChildDrawingOrderEnabled.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int j) {
        return focusHelper.getDrawingIndex(this, childCount, j);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public FocusHelper getFocusHelper() {
        return focusHelper;
    }

    public int getFocusPosition() {
        return focusHelper.getSelectedIndex();
    }

    /**
     * Limit 1 gives max(4, 2 or 3) = 4; limit 0 gives 3 with neighbour preload and 2 without.
     */
    public int getMaxOnScreenPageCount() {
        final int n = getOffScreenLimit();
        return Math.max(2 * n + 2, getConfigFlag() ? 3 : 2);
    }

    int getOffsetConsumed() {
        return offsetConsumed;
    }

    /**
     * Returns the live sorted list, not a copy; changes made through it change the pager's own
     * list.
     */
    public ArrayList<PageHolder> getOnScreenViewHolders() {
        return onScreenHolders.getHolders();
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * Switches to the specific position
     *
     * @param position       要选择的索引
     * @param useSmoothScroll 是否使用滑动的方式动画切换
     */
    public void selectItem(int position, boolean useSmoothScroll) {
        selectItemInternal(position, useSmoothScroll, false);
    }

    /**
     * With no items the position becomes pendingItem; otherwise it is clamped, and a real change
     * attaches the new page, notifies the listener, preloads and starts the switch inside one
     * adapter batch.
     */
    public void selectItemInternal(int position, boolean useSmoothScroll, boolean force) {
        if (getItemCount() == 0) {
            // remember the position, it is applied once data arrives
            pendingItem = position;
            currentItem = -1;
            return;
        }

        // Clamping means -1 selects the first page and a too large value the last: 7 with 5 items
        // selects 4.
        if (position < 0) {
            position = 0;
        }

        if (position >= getItemCount()) {
            position = getItemCount() - 1;
        }

        // Reselecting the current page only resets any drag scroll and dragging state unless force
        // is set.
        if (currentItem == position && !force) {
            // E.g. a release on page 3 whose target rounds back to 3 snaps scrollX to 0 here
            // without any switch.
            resetScroll();
            if (scrollState == 1) {
                setScrollState(0); // idle
            }
            return;
        }

        if (debug) {
            TVCommonLog.e(TAG, "setCurrentItem " + position);
        }
        beginUpdate();
        // Kept to pick the switch direction and the neighbour to preload.
        int oldPosition = currentItem;
        currentItem = position;
        // The new holder exists before the cancel below, so a canceled switch's end handler finds
        // it at currentItem.
        PageHolder ph = getOrCreateHolder(position);
        // If a switch is still running, its end handler runs now and releases that switch's
        // outgoing page.
        cancelScrollAnimation();

        // With a positive limit, far pages are trimmed around the new selection before it is
        // attached.
        if (getOffScreenLimit() > 0) {
            // Remove off screen view holders
            removeOffScreenHolders(position);
        }
        // addHolderLazy binds the page first if it was not preloaded.
        addHolderLazy(ph, position, false);
        ph.onSelected();
        dispatchPageSelected(currentItem);
        preloadAdjacent(oldPosition, currentItem);
        // From -1, as on a first selection, there is no outgoing holder and the switch completes
        // immediately.
        animateBetween(oldPosition, currentItem, useSmoothScroll);
        endUpdate();
    }

    public EdgeDrawHelper getOffsetHelper() {
        return drawHelper;
    }

    /**
     * Tests scrollability within child views of v given a delta of dx.
     *
     * @param v      View to test for horizontal scrollability
     * @param checkV Whether the view v passed should itself be checked for scrollability (true),
     *               or just its children (false).
     * @param dx     Delta scrolled in pixels
     * @param x      X coordinate of the active touch point
     * @param y      Y coordinate of the active touch point
     * @return true if child views of v can be scrolled by delta of dx.
     */
    protected boolean canScrollView(View v, boolean checkV, int dx, int x, int y) {
        // Recursively checks, topmost child first, whether a visible child under (x, y) can scroll
        // horizontally by dx, and v itself when checkV is set; x and y are in v's coordinates.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let top views scroll first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                // Converts the point into the child's coordinates by adding v's scroll and
                // subtracting the child's left and top.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop() && y + scrollY < child.getBottom() && canScrollView(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // canScrollHorizontally takes the content direction, opposite to the finger: a finger
        // moving right (dx > 0) asks whether the view can scroll toward its start.
        return checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }

    /**
     * From API 26 the superclass handles this. Below that super is not called, so the pressed
     * state is cleared on focus loss, the view redrawn and the stored listener called here.
     */
    @Override
    protected void onFocusChanged(boolean isViewFocused, int direction, Rect previouslyFocusedRect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onFocusChanged(isViewFocused, direction, previouslyFocusedRect);
            return;
        }

        // 失去焦点时，如果有Pressed效果，由于DRAWABLE_STATE_CHANGED事件被拦截，因此需要取消Pressed效果。
        if (!isViewFocused && isPressed()) {
            setPressed(false);
        }
        invalidate();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, isViewFocused);
        }
    }

    /**
     * A horizontal move beyond 16 px that no scrollable child under the finger can take starts a
     * drag; a vertical move beyond 16 px, or one a child can scroll, leaves the rest of the
     * gesture to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Always take care of the touch gesture being complete

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag
            isDragging = false;
            intercepted = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            // Up and cancel are never intercepted and are not fed to the tracker.
            return false;
        }

        // After the down event a decided gesture keeps its decision without looking at the motion.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isDragging) {
                return true;
            }

            if (intercepted) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                /*
                 * activePointerId == INVALID_POINTER_ID means we have recycled
                 * and set it to INVALID_POINTER_ID when we get a valid final
                 * up/cancel event
                 */
                final int activePointerId = this.activePointerId;
                // No valid pointer for this gesture, so the move is ignored for interception.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }

                // ACTION_MOVE事件的第一个参数里面的指针索引是不保证不变哟
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    break;
                }

                /*
                 * Valid pointer index, meaning we can access up x and y coordinate normally
                 *
                 */
                final float x = MotionEventCompat.getX(event, pointerIndex);
                // Measured from lastMotionX, which stays at downX until a decision is made.
                final float deltaX = x - lastMotionX;
                final float xDiff = Math.abs(deltaX);
                final float y = MotionEventCompat.getY(event, pointerIndex);
                final float yDiff = Math.abs(y - lastMotionY);

                // An inward edge swipe skips this hand-off; any other move a child can scroll goes
                // to that child, and intercepted makes later moves skip these checks.
                if (deltaX != 0 && !isEdgeSwipe(lastMotionX, deltaX) && canScrollView(this, false, (int) deltaX, (int) x, (int) y)) {
                    lastMotionX = x;
                    downX = x;
                    lastMotionY = y;
                    intercepted = true;
                    return false;
                }

                // Horizontal wins when it exceeds both 16 px and the vertical movement.
                if (xDiff > 16 && xDiff > yDiff) {
                    isDragging = true;
                    setScrollState(1); // dragging
                    // Scrolling starts 16 px from downX so the slop is not scrolled: downX 500 and
                    // x 530 set lastMotionX to 516, and scrollByDelta then moves scrollX by -14
                    // (clamped to 0 on the first page).
                    float stableOriginMotionX = deltaX > 0 ? this.downX + 16 : this.downX - 16;
                    // Lock on the origin motion.
                    lastMotionX = stableOriginMotionX;
                } else if (yDiff > 16) {
                    // Vertical movement: leave the gesture to the children
                    intercepted = true;
                }

                if (isDragging) {
                    // Scroll to follow the motion event
                    if (scrollByDelta(x)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
                 */
                lastMotionX = downX = event.getX();
                lastMotionY = event.getY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                intercepted = false;
                // A touch while a switch settles goes to the children.
                if (scrollState == 2) {
                    // While settling, leave the gesture to the children.
                    intercepted = true;
                    isDragging = false;
                } else {
                    isDragging = false;
                }
                break;
            }
        }

        // track the current gesture velocity
        if (velocityTracker == null) {
            // Each event reaching here feeds the tracker, which onTouchEvent reads for the fling
            // velocity.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        /*
         * The only time we want to intercept motion events is if we are in the drag mode.
         */
        return isDragging;
    }

    /**
     * inLayout suppresses requestLayout from holder attachment during this pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        layoutHolders(l, t, r, b, false);
        inLayout = false;
    }

    /**
     * Measures like a FrameLayout: the largest child plus margins and padding, at least the
     * suggested minimum; when the pager's own size was not exact and more than one match-parent
     * child exists, those children are measured again against the final size. Then edgeZone is
     * derived from the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Only when a dimension was not exact can match-parent children have been measured against
        // a size different from the final one.
        boolean measureMatchParentChildren = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        matchParentChildren.clear();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                childState = ViewGroup.combineMeasuredStates(childState, child.getMeasuredState());
                if (measureMatchParentChildren) {
                    if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                        matchParentChildren.add(child);
                    }
                }
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Children's measured states are merged so a too-small flag from any child carries up, the
        // height state shifted into its bits.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState), resolveSizeAndState(maxHeight, heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT));

        count = matchParentChildren.size();
        // A single match-parent child is not measured again.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                final View child = matchParentChildren.get(i);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                final int childWidthMeasureSpec;
                if (lp.width == LayoutParams.MATCH_PARENT) {
                    final int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                } else {
                    childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                }

                final int childHeightMeasureSpec;
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    final int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
                }

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // A tenth of the width capped at edgeSlop: 1920 px at density 2 gives min(192, 32) = 32.
        edgeZone = Math.min(getMeasuredWidth() / 10, edgeSlop);
    }

    /**
     * A hidden pager refuses descendant focus; otherwise the helper chooses, with the platform's
     * order as fallback.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        if (focusHelper.focusInDirection(this, direction, previouslyFocusedRect)) {
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through selection, so with no items yet the value becomes pendingItem and
        // onDataChanged applies it.
        setCurrentItem(ss.currentItem);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.currentItem = currentItem;
        return ss;
    }

    /**
     * Scrolls with the finger and, on release, selects the page computeTargetPosition picks, or
     * the current one on cancel or a lost pointer, with smooth switching. Returns true except for
     * edge-flagged downs and when there are no items.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        if (getItemCount() == 0) {
            // Nothing to present or scroll; nothing to touch.
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            // A down arriving here was not taken by any child, so the pager starts dragging at
            // once.
            case MotionEvent.ACTION_DOWN: {
                // Remember where the motion event started
                isDragging = true;
                setScrollState(1); // dragging
                lastMotionX = downX = event.getX();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // For drags not started yet; the same 16 px rule and slop offset as in
                // onInterceptTouchEvent.
                if (!isDragging) {

                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex < 0) {
                        return true;
                    }

                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float xDiff = Math.abs(x - lastMotionX);
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final float yDiff = Math.abs(y - lastMotionY);
                    if (xDiff > 16 && xDiff > yDiff) {
                        isDragging = true;

                        float stableOriginMotionX = x - downX > 0 ? downX + 16 : downX - 16;
                        lastMotionX = stableOriginMotionX;
                        setScrollState(1); // dragging
                    }
                }

                // The pointer index is looked up on each move since it can change between events.
                if (isDragging) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex < 0) break;
                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    // Scroll to follow the motion event
                    scrollByDelta(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);

                    final int aWidth = getWidth();
                    // Fraction of a page dragged, negative when dragged right toward the previous
                    // page: page 3 with scrollX -600 on a 1920 px pager gives -0.3125, base page 2
                    // and offset 1 - 0.3125 = 0.6875.
                    final float consumedRate = (float) getScrollX() / aWidth;
                    // 左右滑动时起始位置
                    int currentItem = consumedRate >= 0 ? getCurrentItem() : getCurrentItem() - 1;
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    // If the active pointer is gone the drag snaps back to the current page.
                    if (activePointerIndex < 0) {
                        selectItem(getCurrentItem(), true);
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        resetTouch();
                        break;
                    }
                    final float x = MotionEventCompat.getX(event, activePointerIndex);
                    final float deltaX = (int) (x - downX);
                    int targetPosition = computeTargetPosition(currentItem, consumedRate >= 0 ? consumedRate : 1 + consumedRate, initialVelocity, (int) deltaX);
                    // A -1 from the adapter falls back to the current page.
                    if (targetPosition == -1) {
                        targetPosition = getCurrentItem();
                    }
                    if (targetPosition != -1) {
                        // Selecting the current page only resets the scroll; another page starts
                        // an animated switch.
                        selectItem(targetPosition, true);
                    }
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    resetTouch();
                }
                break;
            // A canceled drag returns to the current page.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    selectItem(getCurrentItem(), true);
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    resetTouch();
                }
                break;
            // Moves the reference x to the new pointer's position; activePointerId is unchanged.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                float x = MotionEventCompat.getX(event, index);
                lastMotionX = x;
                break;
            }
            // When a pointer lifts, the reference x resyncs to the active pointer's position.
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float x = MotionEventCompat.getX(event, pointerIndex);
                lastMotionX = x;
                break;
        }
        return true;
    }

    /**
     * Updates the helper's focus index first and redraws when drawing order depends on it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        boolean needInvalidate = focusHelper.updateIndex(indexOfChild(child));
        super.requestChildFocus(child, focused);
        if (needInvalidate && isChildrenDrawingOrderEnabled()) {
            invalidate();
        }
    }

    @Override
    public void requestLayout() {
        // Defer layout requests while the scroll animation runs; they are flushed
        // in onScrollAnimationEnd.
        if (scrollAnimator != null && (scrollAnimator.isStarted() || scrollAnimator.isRunning())) {
            incrementPendingLayout();
        } else {
            super.requestLayout();
        }
    }

    /**
     * True when a holder keyed in [start, start + count) is the outgoing or incoming one; start 2,
     * count 3 checks keys 2 to 4.
     */
    boolean hasAnimatingHolder(int start, int count) {
        int range = start + count;
        int findPos = pageHolders.indexOfKey(start);
        if (findPos < 0) {
            // A missing start key becomes its insertion index, so the scan begins at the first key
            // above it.
            findPos = ~findPos;
        }
        for (int i = findPos; i < pageHolders.size(); i++) {
            int itemPos = pageHolders.keyAt(i);
            if (itemPos < start || itemPos >= range) {
                continue;
            }

            PageHolder holder = pageHolders.valueAt(i);
            if (holder == outgoingHolder || holder == incomingHolder) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new adapter replaces the old one's holders, observer and container link, and its first
     * page is selected when it has items; setting the same adapter again only asks it to notify
     * observers.
     */
    public void setAdapter(PagerAdapter2 adapter) {
        if (this.adapter != adapter) {
            cancelScrollAnimation();

            if (this.adapter != null) {
                removeAllHolders();
                this.adapter.unregisterObserver(dataSetObserver);
                this.adapter.onDetachContainer(this);
            }
            this.adapter = adapter;

            if (adapter != null) {
                adapter.registerObserver(dataSetObserver);
                adapter.onAttachContainer(this);
                itemCount = adapter.getItemCount();
            } else {
                itemCount = 0;
                removeAllViews();
            }

            // With no items this records pendingItem -1 and leaves nothing selected.
            setCurrentItem(itemCount == 0 ? -1 : 0);
        } else if (adapter != null) {
            adapter.notifyObservers(null);
        }
    }

    public void setChildDrawingOrderEnabled(boolean enable) {
        setChildrenDrawingOrderEnabled(enable);
    }

    public void setConfig(PagerConfig config) {
        this.config = config;
    }

    public void setCurrentItem(int position) {
        selectItem(position, false);
    }

    /**
     * Used when data arrives with nothing selected and when the selected item is removed; clamped
     * like any position.
     */
    public void setDefaultItem(int position) {
        this.defaultItem = position;
    }

    public void setFocusAddStrategy(int focusAddStrategy) {
        focusHelper.setGroupFlags(focusAddStrategy);
    }

    public void setFocusHelper(FocusHelper focusHelper) {
        this.focusHelper = focusHelper;
    }

    /**
     * Ignored for out-of-range child indices; focus moves to that child only when the pager
     * already has focus.
     */
    public void setFocusPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        focusHelper.updateIndex(position);
        if (hasFocus()) {
            View child = getChildAt(position);
            if (child != null && !child.hasFocus()) {
                child.requestFocus();
            }
        }
    }

    public void setFocusSearchStrategy(int focusSearchStrategy) {
        focusHelper.setFocusFlags(focusSearchStrategy);
    }

    public void setIsLeftNav(boolean isLeftNav) {
        this.isLeftNav = isLeftNav;
    }

    /**
     * The offset reaches a holder only during a switch with both holders known; otherwise only the
     * field changes.
     */
    void setOffsetConsumedNew(int offsetConsumed) {
        this.offsetConsumed = offsetConsumed;
        if (outgoingHolder != null && incomingHolder != null) {
            incomingHolder.setOffset(this.offsetConsumed);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusChangeListener = l;
        super.setOnFocusChangeListener(l);
    }

    public void setOnPageChangedListener(OnPageChangeListener2 listener) {
        this.pageChangeListener = listener;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setResChooser(ViewPool resChooser) {
        this.resChooser = resChooser;
    }

    /**
     * Re-resolves each attached holder by its key: keys the adapter no longer finds are destroyed,
     * the rest get their current position.
     */
    public void refreshHolders() {
        ArrayList<PageHolder> holders = onScreenHolders.getHolders();
        if (holders.isEmpty() || adapter == null) return;
        // Collected first since destroyHolder edits the list being scanned.
        ArrayList<PageHolder> removeHolders = new ArrayList<>();

        for (PageHolder holder : holders) {
            String holderName = holder.getKey();
            int position = adapter.getPositionForTag(holderName);
            if (position == -1) {
                removeHolders.add(holder);
            } else {
                if (position != holder.getPosition()) {
                    holder.setPosition(position);
                }
            }
        }

        for (PageHolder holder : removeHolders) {
            destroyHolder(holder);
        }
    }


    /**
     * Shifts keys at or after insertedAt by count, in pageHolders and in each holder's own
     * position; keys 1, 2, 3 with one item inserted at 2 become 1, 3, 4, handling 3 before 2.
     */
    public void offsetPositionsForInsert(int insertedAt, int count) {
        //倒序插入数据，从右往左，否则会互相覆盖。
        int find = pageHolders.indexOfKey(insertedAt);
        if (find < 0)
            find = ~find;
        for (int i = pageHolders.size() - 1; i >= find; --i) {
            int oldKey = pageHolders.keyAt(i);
            if (oldKey >= insertedAt) {
                PageHolder holder = pageHolders.valueAt(i);
                pageHolders.removeAt(i);
                holder.offsetPosition(count);
                pageHolders.put(oldKey + count, holder);
            }
        }
        if (debug) {
            TVCommonLog.w(TAG, "offsetPositionRecordsForInsert insertedAt " + insertedAt + " count " + count + " " + pageHolders.toString());
        }
    }

    /**
     * Moves the holder at fromPosition to toPosition and shifts the keys between one step toward
     * fromPosition: from 1 to 3, key 2 goes to 1, 3 to 2, and the old 1 to 3.
     */
    public void offsetPositionsForMove(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Step toward toPosition; keys passed over move by the opposite step.
        final int inBetweenOffset = fromPosition > toPosition ? -1 : 1;

        PageHolder pivotHolder = null;
        int find = pageHolders.indexOfKey(fromPosition);
        if (find >= 0) {
            pivotHolder = pageHolders.valueAt(find);
            pageHolders.removeAt(find);
        }

        for (int pos = fromPosition; pos != toPosition; ) {
            pos += inBetweenOffset;
            int findPos = pageHolders.indexOfKey(pos);
            if (findPos >= 0) {
                PageHolder holder = pageHolders.valueAt(findPos);
                pageHolders.removeAt(findPos);
                pageHolders.put(pos - inBetweenOffset, holder);
                holder.offsetPosition(-inBetweenOffset);
            }
        }
        if (pivotHolder != null) {
            pageHolders.put(toPosition, pivotHolder);
        }
        if (debug) {
            TVCommonLog.w(TAG, "offsetPositionRecordsForMove from " + fromPosition + " to " + toPosition + " " + pageHolders.toString());
        }
    }

    /**
     * Destroys holders keyed in the removed range, first marking their position -1, and lowers
     * later keys by count: keys 2, 5, 7 with 2 removed at 3 become 2, 3, 5.
     */
    public void offsetPositionsForRemove(int removedFrom, int count) {
        int find = pageHolders.indexOfKey(removedFrom);
        if (find < 0)
            find = ~find;
        while (find < pageHolders.size()) {
            int oldKey = pageHolders.keyAt(find);
            if (oldKey >= removedFrom && oldKey < removedFrom + count) {
                PageHolder holder = pageHolders.valueAt(find);
                holder.setPosition(-1);
                destroyHolder(holder);
                pageHolders.removeAt(find);
                // removeAt moves the next entry into this index, so the index is not advanced.
                continue;
            }
            if (oldKey >= removedFrom + count) {
                PageHolder holder = pageHolders.valueAt(find);
                holder.offsetPosition(-count);
                pageHolders.removeAt(find);
                // The lowered key is still above every key already visited, so it lands back at
                // this index and the scan moves past it.
                pageHolders.put(oldKey - count, holder);
            }
            ++find;
        }
        if (debug) {
            TVCommonLog.w(TAG, "offsetPositionRecordsForRemove removedFrom " + removedFrom + " count " + count + " " + pageHolders.toString());
        }
    }


    /**
     * A non-null adapter given here loses the observer and container link; the pager itself is
     * cleared only when that adapter is the current one.
     */
    public void unbindAdapter(PagerAdapter2 adapter) {
        if (adapter != null) {
            adapter.unregisterObserver(dataSetObserver);
            adapter.onDetachContainer(this);
        }
        //并且当前的数据适配器等于传入的参数
        if (this.adapter != null && this.adapter == adapter) {
            //取消动画
            cancelScrollAnimation();
            //移除所有的holder
            removeAllHolders();
            //置为0，
            itemCount = 0;
            removeAllViews();
            //设置当前数据为-1
            setCurrentItem(-1);
            this.adapter = null;
        }
    }

    /**
     * Attached holders ordered by adapter position; add keeps the order and lookups are linear
     * scans.
     */
    private static class HolderList {

        private ArrayList<PageHolder> holders = new ArrayList<>();

        public void add(PageHolder holder) {
            int index = indexFor(holder.getPosition());
            holders.add(index, holder);
        }

        /**
         * Index of the first holder at or beyond maxPos, where a holder at maxPos belongs:
         * positions 1, 2, 4 and maxPos 3 give 2.
         */
        public int indexFor(int maxPos) {
            int result = 0;
            while (result < holders.size() && holders.get(result).getPosition() < maxPos) {
                result++;
            }
            return result;
        }

        public final ArrayList<PageHolder> getHolders() {
            return this.holders;
        }

        public boolean containsPosition(int position) {
            for (int i = 0; i < holders.size(); i++) {
                if (position == holders.get(i).getPosition()) {
                    return true;
                }
            }
            return false;
        }

        public boolean contains(PageHolder holder) {
            for (int i = 0; i < holders.size(); i++) {
                if (holder == holders.get(i)) {
                    return true;
                }
            }
            return false;
        }

        public void remove(PageHolder holder) {
            holders.remove(holder);
        }
    }

    /**
     * During a replay, records whether any removed range holds the outgoing or incoming holder;
     * inserts, changes and moves are ignored.
     */
    private class RangeChecker implements ListUpdateCallback {

        private boolean holderAnimating;

        @Override
        public void onInserted(int positionStart, int itemCount) {

        }

        @Override
        public void onRemoved(int positionStart, int itemCount) {
            // Any removed range holding an animating holder sets the flag.
            holderAnimating |= hasAnimatingHolder(positionStart, itemCount);
        }

        @Override
        public void onChanged(int positionStart, int itemCount, Object payload) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        public boolean isHolderAnimating() {
            return holderAnimating;
        }
    }

    /**
     * Follows the selected position through a replay and re-keys pageHolders for each insert,
     * remove and move; a selection of -1 is never moved.
     */
    private class PositionTracker implements ListUpdateCallback {
        public int currentPosition;
        public boolean filterActive = false;
        private final ArrayList<Integer> filteredPositions = new ArrayList<>();

        PositionTracker(int originPosition) {
            this.currentPosition = originPosition;
        }

        @Override
        public void onInserted(int positionStart, int itemCount) {
            // Under an active filter, an insert starting at a replace position does not shift the
            // selection; holders shift either way.
            if (!filterActive || filteredPositions.isEmpty() || !filteredPositions.contains(positionStart)) {
                if (this.currentPosition != -1 && this.currentPosition >= positionStart) {
                    this.currentPosition += itemCount;
                }
            }
            offsetPositionsForInsert(positionStart, itemCount);
        }

        @Override
        public void onRemoved(int positionStart, int itemCount) {
            if (!filterActive || filteredPositions.isEmpty() || !filteredPositions.contains(positionStart)) {
                if (this.currentPosition != -1) {
                    if (this.currentPosition >= positionStart && this.currentPosition < positionStart + itemCount) {
                        // E.g. selection 5 with items 3 to 6 removed falls back to defaultItem.
                        this.currentPosition = defaultItem;
                    } else if (this.currentPosition >= positionStart + itemCount) {
                        this.currentPosition -= itemCount;
                    }
                }
            }
            offsetPositionsForRemove(positionStart, itemCount);
        }

        @Override
        public void onChanged(int positionStart, int itemCount, Object payload) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // Move 2 to 5: selection 2 becomes 5 and 4 becomes 3; move 5 to 2: selection 3 becomes
            // 4.
            if (this.currentPosition != -1) {
                if (fromPosition == currentPosition) {
                    this.currentPosition = toPosition;
                } else if (fromPosition < toPosition && currentPosition > fromPosition && currentPosition <= toPosition) {
                    this.currentPosition--;
                } else if (fromPosition > toPosition && currentPosition < fromPosition && currentPosition >= toPosition) {
                    this.currentPosition++;
                }
            }
            offsetPositionsForMove(fromPosition, toPosition);
        }

        /**
         * Adds to any positions already listed.
         */
        public void setFilteredPositions(ArrayList<Integer> list) {
            if (list != null) {
                filteredPositions.addAll(list);
            }
        }

        public void setFilterActive(boolean isFilterActive) {
            filterActive = isFilterActive;
        }
    }

    /**
     * FrameLayout params carrying a back reference to the owning holder, set by setHolderParams.
     */
    private static class LayoutParams extends FrameLayout.LayoutParams {
        PageHolder holder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
