/*
 * Preloads RecyclerView items before they are shown: it binds and measures view holders for
 * positions just outside the visible range and keeps them in a ViewCache until the list needs
 * them. A main-thread schedule checks shouldPreload, using a frame listener or, below API 16, a 48
 * ms delayed post, and checkAndPreload then restarts the base helper. In the per-pass hook
 * onPreload, fillRange walks a PreloadCursor forward, backward or both through a LayoutStrategy,
 * and each cursor step calls preloadItem until the pixel budget, the deadline or the range runs
 * out. preloadFirst and preloadLast record the span already preloaded, and recycleRange trims the
 * cache to a window around the visible range. A background CacheEntryTask fills a separate child
 * layout and hands its cache back through setPending, where it waits under the holderCache lock
 * until applyPending pushes it into the live cache.
 */
package app.preload;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerViewFork;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import layout.LayoutResult;
import layout.LayoutState;
import layout.HelperProvider;
import layout.LayoutCursor;
import layout.LayoutParamsFactory;
import layout.LayoutStrategy;
import layout.OrientationHelper;
import layout.DefaultLayoutStrategy;
import app.data2.LifecycleListener;
import ui.diff.UpdateSource;
import util.compat.FrameDispatcher;
import proxyadapter.ProxyRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Layout changes of the observed view feed the viewport size, the HelperProvider role hands
 * sizeHelper to the layout strategy, and the ViewCache listener role marks data as changed.
 */
public class RecyclerPreloader extends BasePreloadHelper implements View.OnLayoutChangeListener, HelperProvider, ViewCache.ChangeListener {
    private RecyclerView.Adapter adapter;
    private boolean enabled = true;
    private boolean scrollPreload = true;
    private boolean preloadVisible = true;
    private ViewGroup container;
    private int orientation = 1;
    /**
     * Live cache of preloaded holders; its monitor also guards the pending cache fields,
     * setPending's reset of the preloaded span and the pending-list handover in startPreload.
     */
    public ViewCache holderCache;
    private RecyclerView.RecycledViewPool viewPool;
    private LayoutParamsFactory layoutParamsProvider;
    /**
     * Inclusive bounds of the positions already preloaded around the visible range; -1 in both
     * means none, and recycleRange and fillRange reset both to -1 when the end falls below the
     * start.
     */
    private int preloadFirst = -1;
    private int preloadLast = -1;
    /**
     * Extra pixels that computePreloadSize adds to the preload budget.
     */
    private int paddingSize = 0;
    private int spanCount = 1;
    /**
     * Visible range recorded by restartPreload; shouldPreload compares the current range with it,
     * and onPaused trims the cache around it.
     */
    private int savedRangeStart = -1;
    private int savedRangeEnd = -1;
    /**
     * Set by startPreload and passed both to the layout strategy and to the child layout that
     * CacheEntryTask builds.
     */
    protected List<Integer> preloadPositions;

    /**
     * Binds and measures the holder for one position and returns its size along the orientation
     * axis. When layoutState is given, it also writes that size as the start edge and the
     * cross-axis size as the end edge through sizeHelper, which ensureHelpers must already have
     * created. Example: in a vertical list, an item measured 200 px tall with 10 px top and bottom
     * margins returns 220.
     */
    protected int preloadItem(int position, LayoutState layoutState) {
        ViewGroup parent = getContainer();
        // Without a container the item cannot be measured; report a large size.
        if (parent == null) {
            if (layoutState != null) {
                sizeHelper.setStartEdge(layoutState, 1000000);
                sizeHelper.setEndEdge(layoutState, 1000000);
            }
            return 1000000;
        }

        // Passed as the vertical flag to measurement: a vertical list bounds the width and leaves
        // the height unspecified, and a horizontal list does the reverse.
        boolean narrowChild = orientation == 1;
        int type = adapter.getItemViewType(position);
        // On a cache miss a holder is built and bound; on a hit it is only rebound when it is
        // flagged for update.
        RecyclerView.ViewHolder holder = holderCache.getCached(position, type, false);
        if (holder == null) {
            if (holder == null) {
                // The shared pool is tried first, but only when pooling is enabled and a pool is
                // set; otherwise the adapter creates a new holder.
                if (canUseViewPool()) {
                    holder = getViewPool().getRecycledView(type);
                }
                if (holder == null) {
                    holder = adapter.createViewHolder(parent, type);
                }
            }
            // The holder is bound before it is measured, so the measured size reflects this
            // position's data; onItemPreloaded sees the freshly bound holder before any measuring.
            adapter.bindViewHolder(holder, position);
            onItemPreloaded(holder, position);
            LayoutParamsFactory layoutProvider = layoutParamsProvider;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Without a provider the params stay as the adapter set them. With one, missing params
            // get its defaults and params it rejects are converted, so margin-aware measuring can
            // read them.
            if (layoutProvider != null) {
                if (params == null) {
                    params = layoutProvider.createDefaultLayoutParams();
                    holder.itemView.setLayoutParams(params);
                } else if (!layoutProvider.checkLayoutParams(params)) {
                    params = layoutProvider.convertLayoutParams(params);
                    holder.itemView.setLayoutParams(params);
                }
            }
            // The explicit size from setViewSize is used only when both dimensions are non-zero;
            // otherwise the bound is the container's measured size minus its padding.
            if (viewWidth != 0 && viewHeight != 0) {
                measureChild(holder.itemView, viewWidth, viewHeight, extraWidth, extraHeight, isScrollPreload(), isPreloadVisible(), narrowChild);
            } else {
                measureChildWithPadding(holder.itemView, parent, isScrollPreload(), isPreloadVisible(), narrowChild);
            }

            // The new holder goes into the cache; any holder the call hands back is unbound, and
            // it returns to the pool when pooling is on.
            RecyclerView.ViewHolder swapped = holderCache.i(holder);
            if (swapped != null) {
                unbindHolder(swapped);
            }
        } else {
            // The hit is read again under the cache lock because setPending and applyPending
            // change the cache contents. A holder that needs an update is rebound and, if that
            // requested a layout, remeasured with the same size rules as a new holder.
            synchronized (holderCache) {
                RecyclerView.ViewHolder cached = holderCache.getCached(position, type, false);
                if (cached != null && RecyclerViewFork.needsUpdate(cached)) {
                    adapter.bindViewHolder(cached, position);
                    if (cached.itemView.isLayoutRequested()) {
                        if (viewWidth != 0) {
                            if (viewHeight != 0) {
                                measureChild(cached.itemView, viewWidth, viewHeight, extraWidth, extraHeight, isScrollPreload(), isPreloadVisible(), narrowChild);
                            } else {
                                measureChildWithPadding(cached.itemView, parent, isScrollPreload(), isPreloadVisible(), narrowChild);
                            }
                        } else {
                            measureChildWithPadding(cached.itemView, parent, isScrollPreload(), isPreloadVisible(), narrowChild);
                        }
                    }
                }
            }
        }

        // The main-axis size is the return value; for the cross axis the orientation is flipped,
        // to 0 for a vertical list and to 1 otherwise.
        int itemWidth = measureItemSize(holder.itemView, getOrientation(), isScrollPreload());
        if (layoutState != null) {
            int itemHeight = measureItemSize(holder.itemView, getOrientation() != 1 ? 1 : 0, isScrollPreload());
            sizeHelper.setStartEdge(layoutState, itemWidth);
            sizeHelper.setEndEdge(layoutState, itemHeight);
        }

        return itemWidth;
    }

    /**
     * Synchronous current time from the shared time manager; start stores it as startTime.
     */
    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private LayoutResult layoutResult;
    private OrientationHelper sizeHelper;
    private LayoutStrategy preloadHelper;
    private PreloadCursor preloadState;
    /**
     * The frame listener is used from API 16 and the delayed runnable below it; each holds this
     * preloader through a weak reference, so a pending callback does not keep it reachable.
     */
    private FrameCallback frameCallback;
    private DelayedPreload delayedPreload;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no checkRunnable is queued. scheduleFrame sets it and checkAndPreload clears it,
     * so at most one check is posted per round.
     */
    private long frameStartNanos = 0;
    /**
     * A non-forced refresh sets this; the next setPending clears it and calls refreshForced.
     */
    boolean pendingUpdate;
    /**
     * Set by start and cleared by stop and by a refresh; frame callbacks schedule checks, and
     * setPaused reschedules, only while it is set.
     */
    boolean preloading = false;
    /**
     * True while a frame listener or delayed post is registered; it prevents a second registration
     * and tells cancelScheduled that there is something to remove.
     */
    boolean scheduled = false;
    private static final boolean useFrameCallback = Build.VERSION.SDK_INT >= 16;
    private DimensionProvider range;
        /**
         * A cache built by a background pass, with its update source and positions, waiting for
         * applyPending. These fields are written under the holderCache lock and are volatile so
         * applyPending can test them without the lock first.
         */
        private volatile ViewCache pendingCache;
        private volatile UpdateSource pendingUpdateSource;
        private volatile ArrayList<Integer> pendingList;

        /**
         * Queues a clear through the base helper and stops scheduling right away; the clear itself
         * runs later, or, if it is skipped, onSkipped only processes pending work.
         */
        private void refreshPreload(boolean forced) {
            submitClear(new BasePreloadHelper.ClearTask() {
                @Override
                public void onSkipped() {
                    processPending();
                }

                @Override
                public void onRun() {
                    // A non-forced refresh sets pendingUpdate, so the next handover through
                    // setPending triggers a forced refresh.
                    if (!forced) {
                        synchronized (RecyclerPreloader.this) {
                            pendingUpdate = true;
                        }
                    }
                    // Makes getItemCount report 0 until setItemCountOverride sets it back to -1,
                    // so needsPreload returns false in the meantime.
                    itemCountOverride = 0;
                    // Pending content is pushed into the live cache before that cache is cleared;
                    // then holders still listed as pending are unbound, and drained recycled
                    // holders are flushed.
                    applyPending();
                    holderCache.clear();
                    List<RecyclerView.ViewHolder> holders = holderCache.getPendingHolders();
                    if (holders != null && holders.size() > 0) {
                        for (RecyclerView.ViewHolder holder : holders) {
                            unbindHolder(holder);
                        }
                        holders.clear();
                    }
                    flushHolders();
                }
            });
            preloading = false;
            cancelScheduled();
        }

        /**
         * Cursor that the layout strategy walks. current moves by direction (1 or -1) between
         * minPosition and maxPosition, available holds the remaining pixel budget, and zeroCount
         * counts steps that consumed no space.
         */
        private class PreloadCursor implements LayoutCursor {
            int current = -1;
            int direction;
            int zeroCount;
            int available;
            int maxPosition;
            int minPosition;
            
            @Override
            public void reset() {
                // Steps the cursor back by one item in its current direction, undoing the step
                // next made.
                current -= direction;
            }
    
            @Override
            public boolean isFinished() {
                // A pass stops at the deadline, when the base helper is not ready, or when the
                // cursor is exhausted; checkAndPreload sets the deadline to Long.MAX_VALUE, which
                // removes the time limit.
                return deadlineNanos.get() < System.nanoTime() || !isReadyToRun() || isExhausted();
            }            
    
            @Override
            public void next(LayoutState layoutState) {
                // The item is preloaded only while isGlobalEnabled() is false, but the cursor
                // advances in either case.
                if (!isGlobalEnabled()) {
                    preloadItem(current, layoutState);
                }
                current += direction;
            }
            
            public boolean isExhausted() {
                // Five zero-size steps, a spent budget or a position outside
                // minPosition..maxPosition ends the walk. After clear, available is 0, so a cursor
                // that setup left empty counts as exhausted.
                return zeroCount >= 5 || available <= 0 || (current < minPosition || current > maxPosition);
            }
            
            public void clear() {
                current = -1;
                direction = 0;
                zeroCount = 0;
                available = 0;
                maxPosition = 0;
                minPosition = 0;
            }
            
            @Override
            public int getCurrentPosition() {
                return current;
            }
            
            @Override
            public String toString() {
                return "[min:" + minPosition + ", max:" + maxPosition + ", itemDirection:" + direction + ", current:" + current + ", available:" + available + ", zero:" + zeroCount + "]";
            }
        }

    /**
     * Background handover that startPreload builds and posts. runOnMain reads child, so it depends
     * on onFinished having run first.
     */
    private static class CacheEntryTask implements BasePreloadHelper.BackgroundTask {
        RecyclerPreloader owner;
        PositionTrackingLayout child;
        ProxyRecyclerAdapter adapterWrapper;
        BasePreloadHelper.SimpleTask callback;
        long timestamp;
        int startPosition;
        UpdateSource pendingInfo;
        int count;
        int capacity;
        ArrayList<Integer> pendingList;

        public static long now() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }
        
        /**
         * Appends each child-cache position that is not already in the list, then sorts ascending.
         * Example: [3, 5] merged with cached [5, 7] gives [3, 5, 7].
         */
        private ArrayList<Integer> mergeWithCache(ArrayList<Integer> positions) {
            for (Integer pos : child.getHolderCache().getPositions()) {
                if (!positions.contains(pos)) {
                    positions.add(pos);
                }
            }
            Collections.sort(positions);
            return positions;
        }
        
        /**
         * Uses the pending list that startPreload took, if there is one. Otherwise it uses the
         * owner's cached positions plus every position of the visible range, inclusive, when both
         * range ends are set. Example: cached [2, 9] with range 4..6 gives [2, 4, 5, 6, 9].
         */
        private ArrayList<Integer> collectPositions() {
            ArrayList<Integer> positions = pendingList;
            if (positions == null) {
                int rangeStart = owner.getRangeStart();
                int rangeEnd = owner.getRangeEnd();
                positions = owner.getHolderCache().getPositions();
                if (rangeStart >= 0 && rangeEnd >= 0) {
                    for (int i = rangeStart; i <= rangeEnd; i++) {
                        positions.add(i);
                    }
                }
            }
            Collections.sort(positions);
            return positions;
        }
        
        @Override
        public void runOnMain() {
            // Counting this handover lets the next stop apply the pending cache even while other
            // tasks are queued.
            owner.pendingStops++;
            adapterWrapper.replaceBaseAdapter(owner.getAdapter());
            // setPending ignores a null or empty child cache, but the callback runs in either
            // case.
            owner.setPending(child.getHolderCache(), pendingInfo, pendingList);
            BasePreloadHelper.runCallback(callback);
        }

        /**
         * Runs in the background: it gathers the pending positions, or the cached ones plus the
         * current visible range, and preloads them into a child layout. It then merges the child
         * cache's positions into the list that runOnMain hands over.
         */
        @Override
        public void onFinished() {
            now();
            ArrayList<Integer> positions = collectPositions();
            // count carries maxPreloadPerCycle and capacity carries maxPreloadTotal from
            // startPreload; startPosition, which holds startPreload's delayMillis, goes to the
            // child as its max count.
            child = new PositionTrackingLayout(owner, adapterWrapper, pendingInfo, count, positions, capacity, owner.preloadPositions);
            child.setMaxCount(startPosition);
            child.setPendingIndex(owner.getItemCount());
            child.onPreload(1);
            // The merged list becomes pendingList, which runOnMain passes to setPending together
            // with the child cache.
            pendingList = mergeWithCache(positions);
        }
    }

    /**
     * Fallback schedule below API 16. Each run checks for work, clears scheduled and re-posts
     * through scheduleCheck, so it repeats every 48 ms until cancelScheduled removes it or the
     * preloader is collected.
     */
    private static class DelayedPreload implements Runnable {
        WeakReference<RecyclerPreloader> viewRef;
        
        DelayedPreload(RecyclerPreloader view) {
            viewRef = new WeakReference<>(view);
        }
    
        @Override
        public void run() {
            RecyclerPreloader view = viewRef.get();
            if (view != null) {
                if (view.preloading && view.shouldPreload()) {
                    view.scheduleFrame();
                }
                view.scheduled = false;
                view.scheduleCheck();
            }
        }
    }

    private boolean paused2;
    /**
     * Runs from checkRunnable. With a container and work to do, it lifts the pass deadline and
     * restarts the base helper with the current range saved, then clears dataChanged so a data
     * change causes one restart. Every branch cancels the schedule and resets frameStartNanos, so
     * scheduleFrame can post again.
     */
    void checkAndPreload() {
        ViewGroup container = getContainer();
        if (container == null) {
            cancelScheduled();
        } else if (shouldPreload() && preloading) {
            container.getDrawingTime();
            deadlineNanos.set(Long.MAX_VALUE);
            cancelScheduled();
            restartPreload();
            dataChanged = false;
        } else {
            cancelScheduled();
        }
        frameStartNanos = 0;
    }

    /**
     * Per-frame check that unregisters itself once the preloader has been collected.
     */
    private static class FrameCallback implements FrameDispatcher.FrameListener {
        WeakReference<RecyclerPreloader> viewRef;
        
        FrameCallback(RecyclerPreloader view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void doFrame(long currentTime) {
            RecyclerPreloader view = viewRef.get();
            if (view != null) {
                if (view.preloading && view.shouldPreload()) {
                    view.scheduleFrame();
                }
            } else {
                FrameDispatcher.getInstance().removeCallback(this);
            }
        }
    }

    /**
     * Registrations happen only on the main thread; calls from other threads are dropped. The
     * scheduled flag keeps one listener or one delayed post at a time. Example: 3 * 16 = 48 ms,
     * about three frames at 60 fps.
     */
    public void scheduleCheck() {
        if (!MainThreadChecker.isMainThread()) {
            return;
        }
        
        if (useFrameCallback) {
            if (frameCallback == null) {
                frameCallback = new FrameCallback(this);
            }
            if (!scheduled) {
                FrameDispatcher.getInstance().addCallback(frameCallback);
                scheduled = true;
            }            
        } else {
            if (delayedPreload == null) {
                delayedPreload = new DelayedPreload(this);
            }
            if (!scheduled) {
                handler.postDelayed(delayedPreload, 3 * 16);
                scheduled = true;
            }
        }
    }
    
    void scheduleFrame() {
        if (frameStartNanos == 0) {
            frameStartNanos = System.nanoTime();
            // Removing before posting keeps a single checkRunnable in the queue.
            handler.removeCallbacks(checkRunnable);
            handler.post(checkRunnable);
        }
    }

    /**
     * Counts handovers completed by CacheEntryTask.runOnMain that stop has not yet consumed; stop
     * decrements it but not below 0.
     */
    public int pendingStops = 0;

        /**
         * -1 means getItemCount uses the adapter's count; any other value replaces that count.
         */
        public volatile int itemCountOverride = -1;
        /**
         * Fraction of the viewport length used as the preload budget; see computePreloadSize.
         */
        private float preloadRatio = 0.2f;

    /**
     * Acts only when the value changes. Pausing drops the schedule, and resuming reschedules only
     * while preloading. While paused, onPreload returns false.
     */
    public void setPaused(boolean paused2) {
        if (this.paused2 != paused2) {
            this.paused2 = paused2;
            if (paused2) {
                cancelScheduled();
            } else {
                if (preloading) {
                    scheduleCheck();
                }
            }
        }
    }

    public void setPaddingSize(int paddingSize) {
        this.paddingSize = paddingSize;
    }

    public void setItemCountOverride(int itemCountOverride) {
        this.itemCountOverride = itemCountOverride;
    }

    /**
     * Once the base helper stops, unbinds the holders the cache has drained as recycled.
     */
    @Override
    protected void onStopped() {
        flushHolders();
    }

    /**
     * Off the main thread this does nothing, so scheduled can stay true. On the main thread it
     * removes the registration for the active platform path and clears scheduled.
     */
    private void cancelScheduled() {
        if (!MainThreadChecker.isMainThread()) {
            return;
        }

        if (scheduled) {
            if (useFrameCallback) {
                if (frameCallback != null) {
                    FrameDispatcher.getInstance().removeCallback(frameCallback);
                }
            } else {
                if (delayedPreload != null) {
                    handler.removeCallbacks(delayedPreload);
                }
            }
            scheduled = false;
        }
    }

    public void setPreloadVisible(boolean preloadVisible) {
        this.preloadVisible = preloadVisible;
    }

        private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isGlobalEnabled()) {
                checkAndPreload();
            }
        }
    };

    @Override
    public void preload(BasePreloadHelper.SimpleTask callback) {
        super.preload(callback);
        cancelScheduled();
    }

    /**
     * Unlike refreshForced, this also sets pendingUpdate, so the next handover triggers a forced
     * refresh.
     */
    public void refresh() {
        refreshPreload(false);
    }

    public void setScrollPreload(boolean scrollPreload) {
        this.scrollPreload = scrollPreload;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void refreshForced() {
        refreshPreload(true);
    }

    public void setLayoutProvider(LayoutParamsFactory layoutProvider) {
        this.layoutParamsProvider = layoutProvider;
    }

        /**
         * Applies any pending cache, then trims the cache to the window around the saved range.
         * Example: saved 20..30 with maxCount 5 and 100 items keeps 15..36. With maxCount 0 the
         * end becomes start - 1, an empty range.
         */
        @Override
        protected void onPaused() {
            applyPending();
            int maxCount = getMaxCount();
            int rangeStart = clampPosition(savedRangeStart, maxCount);
            int rangeEnd = clampItemCount(savedRangeEnd, maxCount);
        if (maxCount == 0) {
            rangeEnd = rangeStart - 1;
        }
        recycleRange(rangeStart, rangeEnd);
        flushHolders();
    }

        /**
         * Unbinds every holder that removeOutOfRange returns and calls the onRangeTrimmed hook. It
         * then shrinks preloadFirst..preloadLast into startPos..endPos and resets both to -1 if
         * nothing is left. Example: a preloaded span 10..40 trimmed to 15..36 becomes 15..36.
         */
        protected void recycleRange(int startPos, int endPos) {
        SparseArray<RecyclerView.ViewHolder> holders = holderCache.removeOutOfRange(startPos, endPos);
        if (holders != null) {
            for (int i = holders.size() - 1; i >= 0; i--) {
                RecyclerView.ViewHolder holder = holders.valueAt(i);
                unbindHolder(holder);
            }
        }
        onRangeTrimmed(startPos, endPos);
        if (preloadFirst < startPos) {
            preloadFirst = startPos;
        }
        if (preloadLast > endPos) {
            preloadLast = endPos;
        }
        if (preloadLast < preloadFirst) {
            preloadFirst = -1;
            preloadLast = -1;
        }
    }

    /**
     * Set when the last fillRange stopped with work left; it makes needsPreload and shouldPreload
     * return true and makes onPreload report the pass as unfinished.
     */
    private AtomicBoolean needsRefresh = new AtomicBoolean();
    /**
     * Explicit viewport size, plus extra space that is subtracted from it when measuring; a 0
     * width or height means items are measured against the container instead.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int extraWidth = 0;
    private int extraHeight = 0;

    public void setViewSize(int width, int height, int extraWidth, int extraHeight) {
        viewWidth = width;
        viewHeight = height;
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
    }

    // Reports the scroll direction of the recycler.
    private RecyclerView.OnScrollListener scrollCallback = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isGlobalEnabled()) {
                return;
            }
            // A zero delta carries no direction; otherwise a negative delta on the list's axis
            // reports -1, and any other delta reports 1.
            if (dx == 0 && dy == 0) {
                return;
            }
            if (getOrientation() == 1) {
                setPosition(dy < 0 ? -1 : 1);
            } else {
                setPosition(dx < 0 ? -1 : 1);
            }
        }
    };

        /**
         * PreloadCursor.isFinished compares this with System.nanoTime; resetDeadline and
         * checkAndPreload set it to Long.MAX_VALUE.
         */
        public AtomicLong deadlineNanos = new AtomicLong(0);

        protected void resetDeadline() {
        deadlineNanos.set(Long.MAX_VALUE);
    }

        /**
         * An adapter that implements LifecycleListener gets onReset when a preload starts and
         * onReady when it ends.
         */
        @Override
        protected void onPreloadStart() {
            super.onPreloadStart();
            if (adapter instanceof LifecycleListener) {
                ((LifecycleListener)adapter).onReset();
            }
        }

            @Override
        protected void onPreloadEnd() {
            super.onPreloadEnd();
            if (adapter instanceof LifecycleListener) {
                ((LifecycleListener)adapter).onReady();
            }
        }

        /**
         * Starts only when shouldPreload finds work. Cancelling first clears scheduled, so
         * scheduleCheck registers again when called on the main thread; the registered callback
         * runs on a later main-thread turn and sees preloading set.
         */
        @Override
    public void start() {
        if (shouldPreload()) {
            startTime = currentTime();
            cancelScheduled();
            scheduleCheck();
            preloading = true;
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setPreloadHelper(LayoutStrategy preloadHelper) {
        this.preloadHelper = preloadHelper;
    }

    /**
     * Start of the cache window: maxCount items before position, but not below 0. Example:
     * position 20 with maxCount 10 gives 10, and position 4 gives 0.
     */
    protected int clampPosition(int position, int maxCount) {
        return Math.max(0, position - maxCount);
    }

        /**
         * HelperProvider hook that gives the orientation helper to the layout strategy, which
         * receives this preloader; it is null until ensureHelpers has run.
         */
        @Override
        public OrientationHelper onFinished() {
            return sizeHelper;
        }

        public LayoutStrategy getPreloadHelper() {
            return preloadHelper;
        }

        private long previousStartTime = -1;
        private long startTime = -1;
        /**
         * End of the cache window: position + maxCount + 1, capped at the item count. Example:
         * position 30 with maxCount 10 gives 41 for 100 items and 35 for 35 items.
         */
        protected int clampItemCount(int position, int maxCount) {
            return Math.min(getItemCount(), position + maxCount + 1);
        }

        /**
         * The pending cache is applied only when no tasks are queued or a handover is outstanding,
         * and each such stop consumes one handover count.
         */
        @Override
    public void stop() {
        super.stop();
        if (!hasPendingTasks() || pendingStops > 0) {
            pendingStops = Math.max(pendingStops - 1, 0);
            applyPending();
        }
        frameStartNanos = 0;
        preloading = false;
        cancelScheduled();
    }

    /**
     * Moves the change listener from the old cache to the new one, so only the active cache
     * reports onRecycled.
     */
    public void setHolderCache(ViewCache holderCache) {
        if (this.holderCache != null) {
            this.holderCache.setOnChangeListener(null);
        }
        this.holderCache = holderCache;
        if (holderCache != null) {
            holderCache.setOnChangeListener(this);
        }
    }

        /**
         * Marks data as changed, so shouldPreload returns true once a container is set;
         * checkAndPreload clears the mark after restarting.
         */
        @Override
        public void onRecycled() {
            dataChanged = true;
        }

    public void setPreloadRatio(float preloadRatio) {
        this.preloadRatio = preloadRatio;
    }

    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

        /**
         * Pixel budget along the list axis: paddingSize plus preloadRatio of the viewport, which
         * falls back to 1080 (vertical) or 1920 (horizontal) when its size is 0. Example:
         * vertical, viewHeight 0, ratio 0.2 and padding 50 give 50 + 216 = 266.
         */
        protected int computePreloadSize() {
        float dimension = preloadRatio;
        int preloadSize = paddingSize;
        int padding = getOrientation() == 1 ? (viewHeight == 0 ? 1080 : viewHeight) : (viewWidth == 0 ? 1920 : viewWidth);
        return preloadSize + ((int) (dimension * padding));
    }

    @Override
    protected boolean onPreload(int direction) {
        if (isGlobalEnabled()) {
            return false;
        }
        if (needsPreload() && isReadyToRun()) {
            boolean hasMore;
            flushHolders();
            int rangeStart = getRangeStart();
            int rangeEnd = getRangeEnd();
            // Recorded before filling, so needsPreload compares the next range with this one.
            lastRangeStart = rangeStart;
            lastRangeEnd = rangeEnd;
            int maxCount = getMaxCount();
            // Here a maxCount of 0 gives an effectively unbounded window, while in onPaused it
            // empties the range.
            if (maxCount == 0) {
                maxCount = 32767;
            }
            int cacheBegin = clampPosition(rangeStart, maxCount);
            int cacheEnd = clampItemCount(rangeEnd, maxCount);

            // Holders outside the window are released before filling, and the recycled holders
            // drained from the cache are unbound right after.
            recycleRange(cacheBegin, cacheEnd);
            flushHolders();
            hasMore = fillRange(direction, cacheBegin, cacheEnd, rangeStart, rangeEnd);

            needsRefresh.set(hasMore);
            // A finished pass keeps only the preloaded span; an unfinished one keeps the whole
            // window for the next pass.
            if (!hasMore) {
                recycleRange(preloadFirst, preloadLast);
            } else {
                recycleRange(cacheBegin, cacheEnd);
            }

            flushHolders();

            return !paused2 && !needsRefresh.get();
        }

        return !paused2;
    }

    /**
     * Fills one or both sides of the visible range start..end inside the window
     * rangeStart..rangeEnd. Direction 0 fills backward then forward and ORs both results, -1 fills
     * backward only, and any other value fills forward only. Returns true when a walked cursor is
     * not exhausted afterwards, as when the deadline or readiness ended it.
     */
    private boolean fillRange(int direction, int rangeStart, int rangeEnd, int start, int end) {
        int preloadSize = computePreloadSize();
        int itemCount = getItemCount();
        // Clamping keeps a visible range past the data within valid bounds: start is at most
        // itemCount - 1 and end at least -1.
        int finalStart = Math.min(start, itemCount - 1);
        int finalEnd = Math.max(-1, end);
        boolean hasMore = false;
        ensureHelpers();
        if (direction == 0) {
            fillBackward(rangeStart, finalStart, itemCount, preloadSize);
            hasMore |= !preloadState.isExhausted();
            fillForward(rangeEnd, finalEnd, itemCount, preloadSize);
            hasMore |= !preloadState.isExhausted();
        } else if (direction == -1) {
            fillBackward(rangeStart, finalStart, itemCount, preloadSize);
            hasMore = !preloadState.isExhausted();
        } else {
            fillForward(rangeEnd, finalEnd, itemCount, preloadSize);
            hasMore = !preloadState.isExhausted();
        }

        // With nothing preloaded yet, the span defaults to the visible range; an inverted span
        // resets to none.
        if (preloadFirst == -1) {
            preloadFirst = finalStart;
        }
        if (preloadLast == -1) {
            preloadLast = finalEnd;
        }
        if (preloadLast < preloadFirst) {
            preloadFirst = -1;
            preloadLast = -1;
        }
        return hasMore;
    }

    /**
     * Sets up a forward walk that starts just past the visible end, or past the preloaded end when
     * that is further, and stops one before the window end. Example: visible end 20, window end
     * 31, 100 items and preloadLast 24 give min 25, max 30 and current 25. An empty range leaves
     * the cursor cleared.
     */
    private void setupForwardRange(int rangeStart, int rangeEnd, int itemCount, int preloadSize) {
        int last = preloadLast;
        preloadState.clear();
        preloadState.direction = 1;
        if (last == -1) {
            preloadState.minPosition = Math.max(rangeEnd + 1 , 0);
            preloadState.maxPosition = Math.min(rangeStart - 1, itemCount - 1);
        } else {
            preloadState.maxPosition = Math.min(rangeStart - 1, itemCount - 1);
            preloadState.minPosition = Math.max(Math.max(last + 1, rangeEnd + 1), 0);
        }
        if (preloadState.maxPosition < preloadState.minPosition) {
            return ;
        }
        preloadState.current = preloadState.minPosition;
        preloadState.available = preloadSize;
    }

    /**
     * Sets up a backward walk that starts one before the visible start, or before the preloaded
     * start when that is earlier, and goes down to the window start. Example: window start 10,
     * visible start 20 and preloadFirst 15 give max 14, min 10 and current 14.
     */
    private void setupBackwardRange(int rangeStart, int rangeEnd, int itemCount, int preloadSize) {
        preloadState.clear();
        preloadState.direction = -1;
        int curFirst = preloadFirst;
        if (curFirst == -1) {
            preloadState.minPosition = Math.max(rangeStart, 0);
            preloadState.maxPosition = Math.min(rangeEnd - 1, itemCount - 1);
        } else {
            preloadState.minPosition = Math.max(rangeStart, 0);
            preloadState.maxPosition = Math.min(Math.min(curFirst - 1, rangeEnd - 1), itemCount - 1);
        }
        if (preloadState.maxPosition < preloadState.minPosition) {
            return ;
        }
        preloadState.current = preloadState.maxPosition;
        preloadState.available = preloadSize;
    }

    /**
     * Walks forward and records the last preloaded position in preloadLast. If no step advanced,
     * it takes the cache's highest position capped at one before the window end and raised to at
     * least the visible end, or the visible end when getMaxPosition returns -1. Example: cache max
     * 40, window end 31 and visible end 20 give 30.
     */
    private void fillForward(int rangeStart, int rangeEnd, int itemCount, int preloadSize) {
        setupForwardRange(rangeStart, rangeEnd, itemCount, preloadSize);
        if (preloadState.maxPosition < preloadState.minPosition) {
            return ;
        }

        int result = consumeRange();
        if (result != -1) {
            preloadLast = result;
        } else {
            int cacheBegin = holderCache.getMaxPosition();
            if (cacheBegin != -1) {
                preloadLast = Math.min(rangeStart - 1, cacheBegin);
                if (preloadLast < rangeEnd) {
                    preloadLast = rangeEnd;
                }
            } else {
                preloadLast = rangeEnd;
            }
        }
    }

    /**
     * Mirror of fillForward for preloadFirst, taking the cache's lowest position raised to the
     * window start and capped at the visible start. Example: cache min 5, window start 10 and
     * visible start 20 give 10.
     */
    private void fillBackward(int rangeStart, int rangeEnd, int itemCount, int preloadSize) {
        setupBackwardRange(rangeStart, rangeEnd, itemCount, preloadSize);
        if (preloadState.maxPosition < preloadState.minPosition) {
            return ;
        }
        int result = consumeRange();
        if (result != -1) {
            preloadFirst = result;
        } else {
            int cacheBegin = holderCache.getMinPosition();
            if (cacheBegin != -1) {
                preloadFirst = Math.max(rangeStart, cacheBegin);
                if (preloadFirst > rangeEnd) {
                    preloadFirst = rangeEnd;
                }
            } else {
                preloadFirst = rangeEnd;
            }
        }
    }

    // Range seen by the last preload pass.
    private int lastRangeStart = -1;
    private int lastRangeEnd = -1;

    /**
     * Saves the current visible range for shouldPreload and onPaused, then restarts the base
     * helper.
     */
    private void restartPreload() {
        savedRangeEnd = getRangeEnd();
        savedRangeStart = getRangeStart();
        super.start();
    }

    /**
     * Unbinds each holder that drainRecycled returns, then clears the returned list; unbindHolder
     * puts each one into the pool when pooling is on.
     */
    protected void flushHolders() {
        List<RecyclerView.ViewHolder> holders = holderCache.drainRecycled();
        for (RecyclerView.ViewHolder holder : holders) {
            unbindHolder(holder);
        }
        holders.clear();
    }


    /**
     * The pending cache is checked once without the lock and again under it, so the empty case
     * takes no lock and two callers cannot push the same bucket.
     */
    public void applyPending() {
        if (pendingCache != null) {
            synchronized (holderCache) {
                if (pendingCache != null) {
                    holderCache.pushBucket(pendingCache, pendingUpdateSource);
                    pendingCache = null;
                    pendingUpdateSource = null;
                    pendingList = null;
                }
            }
        }
    }

    private boolean dataChanged;
    private boolean preloadEnabled;
    /**
     * Gates the restart that onLayoutChange triggers.
     */
    private boolean layoutAttached;

        
        /**
         * Tells onPreload whether there is work: a container and items must exist, and either the
         * last pass left work, the range differs from the one the last pass saw, or nothing has
         * been preloaded.
         */
        protected boolean needsPreload() {
        if (container == null) {
            return false;
        }
        if (getItemCount() <= 0) {
            return false;
        }
        if (needsRefresh.get()) {
            return true;
        }
        int curStart = getRangeEnd();
        return Math.abs(getRangeStart() - lastRangeStart) > 0 || Math.abs(curStart - lastRangeEnd) > 0 || preloadFirst == -1;
    }
    
    /**
     * Tells the schedule whether there is work. It works like needsPreload but measures against
     * the range saved by restartPreload; it is also true after a data change, which is checked
     * before the item count, or when needsRestart says so.
     */
    protected boolean shouldPreload() {
        if (container == null) {
            return false;
        }
        if (dataChanged) {
            return true;
        }
        if (getItemCount() <= 0) {
            return false;
        }
        if (needsRefresh.get()) {
            return true;
        }
        int curStart = getRangeEnd();
        return Math.abs(getRangeStart() - savedRangeStart) > 0 || Math.abs(curStart - savedRangeEnd) > 0
                || needsRestart()
                || preloadFirst == -1;
    }

    /**
     * Creates the cursor, the result holder, the orientation helper and a default strategy on
     * first use; fillRange calls it before walking, and preloadItem's edge writes rely on the
     * sizeHelper created here.
     */
    private void ensureHelpers() {
        if (preloadState == null) {
            preloadState = new PreloadCursor();
        }
        if (layoutResult == null) {
            layoutResult = new LayoutResult();
        }
        if (sizeHelper == null) {
            sizeHelper = OrientationHelper.create(this);
        }
        if (preloadHelper == null) {
            preloadHelper = new DefaultLayoutStrategy();
        }
    }

        /**
         * Runs the layout strategy step by step until the cursor finishes, the budget is spent or
         * a step leaves the cursor where it was. Returns the last position passed, or -1 when no
         * step advanced.
         */
        private int consumeRange() {
        int result = -1;
        while (!preloadState.isFinished()) {
            if (preloadState.available > 0) {
                layoutResult.reset();
                int curPos = preloadState.current;
                preloadHelper.layout(preloadState, layoutResult, this, preloadPositions);
                int consumedSpace = layoutResult.consumedSpace;
                if (consumedSpace <= 0) {
                    preloadState.zeroCount++;
                }
                // Each step is charged its consumed space plus the helper's start padding.
                // Example: a budget of 266 and a 220 px item with 0 start padding leave 46, so
                // another step runs.
                int lastAvailable = preloadState.available;
                int usedSpace = consumedSpace + sizeHelper.getStartPadding();
                int remainingSpace = lastAvailable - usedSpace;
                preloadState.available = remainingSpace;

                // A step that did not move the cursor ends the walk and leaves the previous
                // result.
                if (preloadState.current == curPos) {
                    break;
                }
                // Example: walking forward from 25, a step that leaves the cursor at 28 gives
                // result 27.
                result = preloadState.current;
                // The cursor already points past the last preloaded position.
                result -= preloadState.direction;
            } else {
                break;
            }
        }

        return result;
    }

        /**
         * Subclass hooks: onRangeTrimmed runs after each trim, and onItemPreloaded runs after a
         * fresh bind, before measuring.
         */
        public void onRangeTrimmed(int rangeStart, int rangeEnd) {}

        public void onItemPreloaded(RecyclerView.ViewHolder holder, int position) {}

        /**
         * Marks data as changed before the base handles pending work, then applies any pending
         * cache.
         */
        @Override
        public void processPending() {
            dataChanged = true;
            super.processPending();
            applyPending();
        }

        /**
         * Measures only when scroll preload is on. With preloadVisible it first requests a layout
         * and afterwards lays the view out. Views with margin params are measured with the axis
         * rule; all others wrap content within the bounds.
         */
        protected static void measureChild(View child, int widthUsed, int heightUsed, int widthDelta, int heightDelta, boolean scrollPreload, boolean preloadVisible, boolean vertical) {
        if (!scrollPreload) {
            return;
        }
        if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            requestLayoutIfNeededToRemeasure(child, preloadVisible);
            measureChildWithMargins(child, widthUsed, heightUsed, widthDelta, heightDelta, vertical, preloadVisible);
        } else {
            requestLayoutIfNeededToRemeasure(child, preloadVisible);
            measureChildWrapContent(child, widthUsed, heightUsed, widthDelta, heightDelta, preloadVisible);
        }
    }

    /**
     * Both axes wrap content, capped at the given size minus the delta. Example: a width of 1000
     * with a delta of 40 gives AT_MOST 960.
     */
    private static void measureChildWrapContent(View child, int widthUsed, int heightUsed, int widthDelta, int heightDelta, boolean layout) {
        final int childMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(widthUsed, View.MeasureSpec.AT_MOST), widthDelta,
                /*LayoutParams.WRAP_CONTENT*/-2);

        final int childMeasureSpec2 = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(heightUsed, View.MeasureSpec.AT_MOST), heightDelta,
                        /*LayoutParams.WRAP_CONTENT*/-2);

        child.measure(childMeasureSpec, childMeasureSpec2);
        layoutIfNeeded(child, childMeasureSpec, childMeasureSpec2, layout);
    }

    /**
     * Margins are added to the delta, and the scroll axis is UNSPECIFIED, so the item takes its
     * natural length there while the other axis stays bounded. Example: vertical, width 1000,
     * delta 40, margins 10 + 10 and MATCH_PARENT give AT_MOST 940.
     */
    private static void measureChildWithMargins(View child, int widthUsed, int heightUsed, int widthDelta, int heightDelta, boolean vertical, boolean layout) {
        final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
        final int childMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(widthUsed,
                        vertical ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                widthDelta + lp.leftMargin + lp.rightMargin,
                layoutParams.width);
        final int childMeasureSpec2 = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(heightUsed,
                        vertical ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST),
                heightDelta + lp.topMargin + lp.bottomMargin,
                layoutParams.height);

        child.measure(childMeasureSpec, childMeasureSpec2);
        layoutIfNeeded(child, childMeasureSpec, childMeasureSpec2, layout);
    }

        // Lays the child out at the origin, measuring it once more if it asks for a new layout.
        private static void layoutIfNeeded(View child, int widthSpec, int heightSpec, boolean layout) {
            if (layout) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                if (child.isLayoutRequested()) {
                    child.measure(widthSpec, heightSpec);
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }

        /**
         * Uses the container's measured size as the bound and its total padding as the delta; a
         * container that has not been measured yet gives bounds of 0.
         */
        protected static void measureChildWithPadding(View child, View container, boolean forMeasure, boolean forLayout, boolean vertical) {
            if (!forMeasure) {
                return;
            }
            int containerWidth = container.getMeasuredWidth();
            int containerHeight = container.getMeasuredHeight();
            int paddingX = container.getPaddingLeft() + container.getPaddingRight();
            int paddingY = container.getPaddingTop() + container.getPaddingBottom();
            measureChild(child, containerWidth, containerHeight, paddingX, paddingY, forMeasure, forLayout, vertical);
        }

        private static void requestLayoutIfNeededToRemeasure(View child, boolean needsLayout) {
            if (needsLayout) {
                child.requestLayout();
            }
        }

    public RecyclerView.RecycledViewPool getViewPool() {
        return viewPool;
    }

    public ViewCache getHolderCache() {
        return holderCache;
    }

    public boolean isPreloadVisible() {
        return preloadVisible;
    }

    public boolean isScrollPreload() {
        return scrollPreload;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getExtraWidth() {
        return extraWidth;
    }

    public int getExtraHeight() {
        return extraHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public LayoutParamsFactory getLayoutProvider() {
        return layoutParamsProvider;
    }

    public boolean canUseViewPool() {
        return enabled && viewPool != null;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setViewPool(RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool;
    }

    /**
     * Takes a background-built cache as the pending content and ignores a null or empty one. Under
     * the cache lock it forgets the preloaded span and passes any earlier pending cache's recycled
     * and pending holders to the live cache before replacing it. If pendingUpdate is set, it is
     * cleared and refreshForced is queued while the lock is still held.
     */
    public void setPending(ViewCache cache, UpdateSource snapshot, ArrayList<Integer> positions) {
        if (cache == null || cache.getCachedCount() == 0) {
            return;
        }
        synchronized (holderCache) {
            preloadFirst = -1;
            preloadLast = -1;
            if (pendingCache != null) {
                List<RecyclerView.ViewHolder> holders = pendingCache.getPendingHolders();
                List<RecyclerView.ViewHolder> buckets = pendingCache.drainRecycled();
                if (buckets != null) {
                    for (RecyclerView.ViewHolder holder : buckets) {
                        holderCache.j(holder);
                    }
                }
                if (holders != null) {
                    for (RecyclerView.ViewHolder holder : holders) {
                        holderCache.j(holder);
                    }
                }
            }
            pendingCache = cache;
            pendingUpdateSource = snapshot;
            pendingList = positions;
            if (pendingUpdate) {
                pendingUpdate = false;
                refreshForced();
            }
        }
    }

    public int getPaddingSize() {
        return paddingSize;
    }

    public void setLayoutAttached(boolean layoutAttached) {
        this.layoutAttached = layoutAttached;
    }

    /**
     * With skippable (scroll preload on), the measured size plus the margins on that axis is used.
     * Otherwise the declared params size is used, and negative values such as MATCH_PARENT or
     * WRAP_CONTENT count as 0. Example: a params height of 180 with scroll preload off gives 180.
     */
    private int measureItemSize(View view, int orientation, boolean skippable) {
        if (skippable) {
            int itemSize;
            if (orientation == 1) {
                itemSize = view.getMeasuredHeight();
            } else {
                itemSize = view.getMeasuredWidth();
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                if (orientation == 1) {
                    itemSize += params.topMargin + params.bottomMargin;
                } else {
                    itemSize += params.leftMargin + params.rightMargin;
                }
            }
            return itemSize;
        } else {
            int itemSize;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                itemSize = orientation == 1 ? params.height : params.width;
            } else {
                itemSize = 0;
            }
            return itemSize >= 0 ? itemSize : 0;
        }
    }

    /**
     * Reacts only when the observed view's size actually changes, and keeps the extras. A restart
     * follows only when the layout is attached and isGlobalEnabled() is false, and start itself
     * still requires shouldPreload.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (viewWidth != v.getWidth() || viewHeight != v.getHeight()) {
            setViewSize(v.getWidth(), v.getHeight(), extraWidth, extraHeight);
            if (layoutAttached && !isGlobalEnabled()) {
                start();
            }
        }
    }

    /**
     * The visible range comes from the provider's getWidth (start) and getHeight (end). Without a
     * provider both are -1, which keeps collectPositions from adding a range.
     */
    public int getRangeStart() {
        return range == null ? -1 : range.getWidth();
    }

    public int getRangeEnd() {
        return range == null ? -1 : range.getHeight();
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollCallback;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Items per line (grid span) of the list this preloader serves; a list has one.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /**
     * How many items before the visible range the preloader keeps ready: its cache window (see
     * clampPosition), in whole lines.
     */
    public int getLeadingCount() {
        return roundUpToLines(getMaxCount());
    }

    /**
     * How many items after the visible range the preloader keeps ready: its cache window (see
     * clampItemCount), in whole lines.
     */
    public int getTrailingCount() {
        return roundUpToLines(getMaxCount() + 1);
    }

    /**
     * Rounds up to a multiple of spanCount: 10 items at 3 per line give 12. setSpanCount keeps
     * spanCount at least 1.
     */
    private int roundUpToLines(int count) {
        return (count + spanCount - 1) / spanCount * spanCount;
    }

    public void setRange(DimensionProvider range) {
        this.range = range;
    }

    public int getItemCount() {
        return itemCountOverride == -1 ? adapter.getItemCount() : itemCountOverride;
    }

    /**
     * Null is ignored. Otherwise the adapter is told the holder was recycled and, when pooling is
     * on, the holder goes into the shared pool, where preloadItem can reuse it.
     */
    public void unbindHolder(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        adapter.onViewRecycled(holder);
        if (canUseViewPool()) {
            getViewPool().putRecycledView(holder);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Builds and posts the background handover. The pending list is taken and cleared under the
     * cache lock, so each list reaches at most one task. The caller's adapter stays wrapped in a
     * proxy until runOnMain swaps in the owner's adapter.
     */
    public void startPreload(RecyclerView.Adapter adapterBase,
                             UpdateSource pendingInfo, int maxPreloadPerCycle, BasePreloadHelper.SimpleTask callback, int delayMillis, int maxPreloadTotal, List<Integer> list) {
        preloadPositions = list;
        CacheEntryTask task = new CacheEntryTask();
        task.owner = this;
        synchronized (holderCache) {
            task.pendingList = pendingList;
            pendingList = null;
        }
        task.adapterWrapper = new ProxyRecyclerAdapter<>(adapterBase);
        task.count = maxPreloadPerCycle;
        task.pendingInfo = pendingInfo;
        task.callback = callback;
        task.timestamp = currentTime();
        task.startPosition = delayMillis;
        task.capacity = maxPreloadTotal;
        postTask(task);
    }
}
