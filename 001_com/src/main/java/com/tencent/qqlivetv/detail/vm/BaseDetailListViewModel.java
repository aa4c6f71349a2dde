/*
 * Drives a detail-page list made of a navigation row and a primary list, which shows either as a
 * plain grid (gridView) or as a horizontally paged list (fadingListView) with left and right
 * arrows. onCreateView inflates the layout and wires the listeners. onBindData and
 * onShowStateChanged lazily create both adapters and attach them over one shared recycled view
 * pool, and switchFadingMode moves the primary adapter between the two views. Focus on a primary
 * item selects the matching nav index, and focus on a nav item moves the primary selection into
 * that page. With auto scroll on, idle scroll states record the visible range, delivered later to
 * onRangeChanged.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.FadingClipRecyclerView;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.GenericDataViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.adapter.RecyclerItemEventListener;
import app.databinding.FadingGridBinding;
import detail.DetailItemTypes;
import app.detail2.Range;
import app.model.line.LineMetrics;
import app.ui.BaseItemAdapter;
import app.uikit.model.ModelDelegateListener;
import app.uikit.model.ModelLifecycleRegistry;
import widget.paging.PageSpacingDecoration;
import widget.paging.PagingLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 带导航列表的分页列表ViewModel，支持普通网格与分页滚动两种显示模式
 */
public abstract class BaseDetailListViewModel<T> extends GenericDataViewModel<T> {

    /**
     * Both adapters are added here as models when they are first created; the bind listener set in
     * onCreateView delegates to it, and onDataChanged applies the UI type to it.
     */
    protected final ModelLifecycleRegistry adapterManager = new ModelLifecycleRegistry();

    protected HorizontalScrollGridView navGridView;
    protected HorizontalScrollGridView gridView;
    protected FadingClipRecyclerView fadingListView;

    private View leftArrow;
    private View rightArrow;

    private BaseItemAdapter<?> secondaryAdapter = null;
    private BaseItemAdapter<?> primaryAdapter = null;

    /**
     * Chooses which primary view holds the adapter: false means gridView, true means
     * fadingListView. Only switchFadingMode changes it.
     */
    private boolean fadingMode = false;

    private PagingLayoutManager layoutManager;
    private PageSpacingDecoration itemDecoration;
    /**
     * Page grouping that getPageStart, getNavIndex and getPageEnd read in fading mode.
     * setGridLayoutInfo also pushes it into layoutManager and itemDecoration, so it may only be
     * called after onCreateView has created them.
     */
    private LineMetrics gridLayoutInfo = LineMetrics.getInstance();

    /**
     * 为true时，滚动停止后记录可见范围并延迟回调onRangeChanged
     */
    private boolean autoScrollEnabled = false;

    /**
     * The preload_kernel_config value VideoConfigSetting hands over; kept as given.
     */
    private static volatile String preloadKernelConfig = "";

    /**
     * Guards pendingRange between recordVisibleRange, which runs from scroll callbacks and the
     * focus refresh task, and pendingRangeTask on the computation thread handler.
     */
    private final Object pendingRangeLock = new Object();

    /**
     * 待回调的可见范围，多次记录时累积
     */
    public Range<Integer> pendingRange = null;
    /**
     * Takes and clears pendingRange under the lock, so each recorded range is delivered at most
     * once; onRangeChanged then runs outside the lock on the handler's thread.
     */
    private Runnable pendingRangeTask = new Runnable() {
        @Override
        public void run() {
            Range<Integer> range;
            synchronized (pendingRangeLock) {
                range = pendingRange;
                pendingRange = null;
            }
            if (range == null) {
                TVCommonLog.isDebug();
                return;
            }
            onRangeChanged(range.getLower(), range.getUpper());
        }
    };
    /**
     * 延迟执行的焦点刷新任务
     */
    private final Runnable focusRefreshTask = new Runnable() {
        @Override
        public void run() {
            // After the subclass refresh, and only with auto scroll on, it records the visible
            // range of whichever primary list is showing and restarts the 5000 ms delivery delay.
            onFocusRefresh();
            if (isAutoScrollEnabled()) {
                recordVisibleRange(isFadingMode() ? fadingListView : gridView);
                schedulePendingRange(5000L);
            }
        }
    };


    /**
     * Removing before posting debounces the refresh: several nav focus changes within 500 ms
     * produce one onFocusRefresh.
     */
    private void scheduleFocusRefresh() {
        ThreadPoolUtils.getComputationThreadPublicHandler().removeCallbacks(focusRefreshTask);
        ThreadPoolUtils.getComputationThreadPublicHandler().postDelayed(focusRefreshTask, 500);
    }

    /**
     * Attached to gridView only. fadingListView gets its own listener in onCreateView, which also
     * syncs the nav selection.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            // Acts only on the change to idle. Each idle stop restarts the 5000 ms delay, so
            // ranges from several stops are merged into one pending range before a single
            // delivery.
            if (isAutoScrollEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordVisibleRange((RecyclerView) recyclerView);
                schedulePendingRange(5000L);
            }
        }
    };

    /**
     * 创建主列表使用的Adapter
     */
    protected abstract BaseItemAdapter<?> createPrimaryAdapter();

    /**
     * Called once, when the primary adapter is first created; the listener it returns stays on
     * that adapter.
     */
    protected abstract FocusLinkListener createPrimaryFocusListener();

    /**
     * 创建导航列表使用的Adapter
     */
    protected abstract BaseItemAdapter<?> createSecondaryAdapter();

    protected abstract FocusPageListener createSecondaryFocusListener();

    /**
     * Called on every scroll step of fadingListView, not on gridView scrolls.
     */
    protected abstract void onFadingScrolled(RecyclerView recyclerView);

    /**
     * Receives the lower and upper bounds of the pending range, on the computation thread handler
     * rather than the main thread.
     */
    protected abstract void onRangeChanged(int start, int end);

    protected abstract void onFocusRefresh();

    protected final boolean isFadingAllowed() {
        return false;
    }

    /**
     * In grid mode this is the number of primary items per nav entry and must be non-zero; in
     * fading mode it becomes layoutManager's page size.
     */
    protected abstract int getColumnCount();

    /**
     * Read only by onPagedPositionSelected in grid mode, to choose how far past a page start the
     * selection lands.
     */
    protected abstract int getPageSize();

    /**
     * Needs onCreateView to have run. The pool is synced before any adapter is attached, and
     * adapters are set only where none is present, so repeated binds keep the existing ones. The
     * primary adapter goes to the view that fadingMode selects.
     */
    private void ensureAdapters() {
        syncRecycledViewPool();
        if (navGridView.getAdapter() == null) {
            navGridView.setAdapter(getSecondaryAdapter());
        }
        if (fadingMode) {
            if (fadingListView.getAdapter() == null) {
                fadingListView.setAdapter(getPrimaryAdapter());
            }
        } else {
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(getPrimaryAdapter());
            }
        }
    }

    /**
     * Runs from onStop2. The adapter objects stay in their fields, so a later ensureAdapters
     * reattaches the same instances.
     */
    private void clearAdapters() {
        navGridView.setAdapter(null);
        gridView.setAdapter(null);
        fadingListView.setAdapter(null);

        navGridView.setRecycledViewPool(null);
        gridView.setRecycledViewPool(null);
        fadingListView.setRecycledViewPool(null);
    }

    private void syncRecycledViewPool() {
        // Only gridView's pool is compared, because all three views are always given the pool
        // together.
        if (gridView.getRecycledViewPool() != getRecycleModel()) {
            gridView.setRecycledViewPool(getRecycleModel());
            fadingListView.setRecycledViewPool(getRecycleModel());
            navGridView.setRecycledViewPool(getRecycleModel());
        }
    }

    /**
     * Creates the adapter on first use and, only then, adds its focus listener and registers it
     * with adapterManager, so neither is repeated.
     */
    private BaseItemAdapter<?> getPrimaryAdapter() {
        if (primaryAdapter == null) {
            primaryAdapter = createPrimaryAdapter();
            primaryAdapter.addListener(createPrimaryFocusListener());
            adapterManager.addModel(primaryAdapter);
        }
        return primaryAdapter;
    }

    private BaseItemAdapter<?> getSecondaryAdapter() {
        if (secondaryAdapter == null) {
            secondaryAdapter = createSecondaryAdapter();
            secondaryAdapter.addListener(createSecondaryFocusListener());
            adapterManager.addModel(secondaryAdapter);
        }
        return secondaryAdapter;
    }

    /**
     * pageCount here holds the last page index. With 3 pages, a position on page 0 hides the left
     * arrow, and one on page 2 hides the right arrow; with a single page both arrows are hidden.
     */
    public void updateArrows(int pos) {
        int pageIndex = layoutManager.getPageIndex(pos);
        int pageCount = layoutManager.getPageCount() - 1;

        leftArrow.setVisibility(pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        rightArrow.setVisibility(pageIndex == pageCount ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * With no selection it falls back to the middle visible position, e.g. first 4 and last 9 give
     * 6. It does nothing while the paged list or the nav row has focus, or when the nav adapter is
     * empty.
     */
    public void syncNavSelection() {
        int selection = layoutManager.getSelectionPosition();
        if (selection == RecyclerView.NO_POSITION) {
            selection = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
        }
        if (fadingListView.hasFocus() || navGridView.hasFocus()) {
            return;
        }
        BaseItemAdapter<?> adapter = getSecondaryAdapter();
        if (adapter.getItemCount() <= 0) {
            return;
        }
        int navIndex = getNavIndex(selection);
        // getNavIndex can return -1, so the index is clamped to 0 before asking the adapter.
        navIndex = Math.max(0, navIndex);
        if (adapter.canHandleRefresh(navIndex)) {
            navGridView.setSelectedPosition(navIndex);
        }
    }

    /**
     * Keeps at most one delivery queued; a delay of 0 delivers on the next handler turn, as
     * onLifecycleStopped uses it.
     */
    public void schedulePendingRange(long delay) {
        ThreadPoolUtils.getComputationThreadPublicHandler().removeCallbacks(pendingRangeTask);
        ThreadPoolUtils.getComputationThreadPublicHandler().postDelayed(pendingRangeTask, delay);
    }

    public static void applyConfig(String config) {
        preloadKernelConfig = config;
    }

    /**
     * Gates every range recording and delivery done by the scroll listeners and the focus refresh
     * task.
     */
    protected void setAutoScrollEnabled(boolean enable) {
        autoScrollEnabled = enable;
    }

    /**
     * 同步分页布局参数到布局管理器与间距装饰
     */
    protected void setGridLayoutInfo(LineMetrics layoutInfo) {
        gridLayoutInfo = layoutInfo;
        layoutManager.setPageInfo(layoutInfo);
        itemDecoration.setPageHelper(layoutInfo);
    }

    /**
     * 尝试移动到指定位置，列表获焦且正在滚动时不处理
     */
    protected void selectPosition(int position) {
        // Nothing changes while a focused list, nav or primary, is still scrolling. Otherwise the
        // primary selection is set through layoutManager in fading mode or on gridView in grid
        // mode, and the nav row follows.
        int primScroll = RecyclerView.SCROLL_STATE_IDLE;
        if (navGridView.hasFocus() && navGridView.getScrollState() != primScroll) {
            return;
        }
        if (fadingMode) {
            if (fadingListView.hasFocus() && fadingListView.getScrollState() != primScroll) {
                return;
            }
            layoutManager.setSelectionPosition(position);
        } else {
            if (gridView.hasFocus() && gridView.getScrollState() != primScroll) {
                return;
            }
            gridView.setSelectedPosition(position);
        }

        BaseItemAdapter<?> adapter = getSecondaryAdapter();
        int navIndex = getNavIndex(position);
        navIndex = Math.max(0, navIndex);
        if (adapter.canHandleRefresh(navIndex)) {
            navGridView.setSelectedPosition(navIndex);
        }
    }

    @Override
    public void onDataChanged(String oldStyle, UiType uiType, String dataKey,
            String newStyle) {
        // Only uiType is passed on: the style and key arguments are replaced with empty strings,
        // both for the superclass and for the adapters' registry.
        super.onDataChanged("", uiType, "", "");
        adapterManager.applyStyle("", uiType, "", "");
    }

    /**
     * Moves the existing primary adapter instance between the two views instead of creating a new
     * one; the arrows are visible only in fading mode. In fading mode the page size is reset to
     * getColumnCount even when the mode did not change.
     */
    void switchFadingMode(boolean fadingMode) {
        syncRecycledViewPool();
        if (this.fadingMode != fadingMode) {
            this.fadingMode = fadingMode;
            if (!fadingMode) {
                RecyclerView.Adapter<?> adapter = fadingListView.getAdapter();
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                fadingListView.setAdapter(null);
                fadingListView.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
            } else {
                RecyclerView.Adapter<?> adapter = gridView.getAdapter();
                gridView.setAdapter(null);
                gridView.setVisibility(View.GONE);
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                fadingListView.setAdapter(adapter);
                fadingListView.setVisibility(View.VISIBLE);
            }
        }
        if (fadingMode) {
            layoutManager.setPageSize(getColumnCount());
        }
    }

    /**
     * Bounds of -1 from the two DetailItemTypes helpers become 0, and a pair with first greater
     * than last is dropped. For example, 3 and 8 with nothing pending store [3, 8]; if a range is
     * already pending, it is combined through intersect.
     */
    public void recordVisibleRange(RecyclerView gridView) {
        int first = DetailItemTypes.getLayoutSpanCount(gridView);
        int last = DetailItemTypes.getLayoutPageSize(gridView);
        if (first == -1) {
            first = 0;
        }
        if (last == -1) {
            last = 0;
        }
        if (first > last) return;
        synchronized (pendingRangeLock) {
            Range<Integer> range = pendingRange;
            if (range != null) {
                pendingRange = range.intersect(first, last);
            } else {
                pendingRange = new Range<>(first, last);
            }
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Bind events of this view model are forwarded to adapterManager, which holds both
        // adapters.
        addBindListener(new ModelDelegateListener<>(adapterManager));
        int viewType = ResourceIds2.fadingGrid;
        // 90 design pixels are converted to device pixels; the result is gridView's extra layout
        // space and the paging layout manager's minimum length.
        int height = AutoDesignUtils.designpx2px(90.0F);
        FadingGridBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                viewType, parent, false);
        onViewCreated(binding.getRoot());
        fadingListView = binding.fadingList;
        gridView = binding.firstGrid;
        navGridView = binding.secondGrid;
        leftArrow = binding.firstImageView;
        rightArrow = binding.secondImageView;

        // GridView设置
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(false);
        gridView.setExtraLayoutSpace(height);
        navGridView.setItemAnimator(null);
        navGridView.setHasFixedSize(false);
        fadingListView.setItemAnimator(null);
        fadingListView.setHasFixedSize(false);

        // 设置子PagingLayoutManager
        layoutManager = new PagingLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL);
        layoutManager.setMinLength(height);
        fadingListView.setLayoutManager(layoutManager);
        itemDecoration = new PageSpacingDecoration(gridLayoutInfo, RecyclerView.HORIZONTAL);
        // Removes every decoration already on fadingListView, always from index 0, until none is
        // returned, so that itemDecoration is the only one left.
        while (true) {
            RecyclerView.ItemDecoration decoration = fadingListView.getItemDecorationAt(0);
            if (decoration != null) {
                fadingListView.removeItemDecoration(decoration);
            } else {
                break;
            }
        }
        fadingListView.addItemDecoration(itemDecoration);
        // Besides the range recording that gridView's listener also does, an idle stop here
        // realigns the nav row with the paged list.
        fadingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                if (isAutoScrollEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recordVisibleRange((RecyclerView) recyclerView);
                    schedulePendingRange(5000L);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncNavSelection();
                }
            }

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                onFadingScrolled((RecyclerView) recyclerView);
            }
        });
        // A child attached while the list is idle, for example after new data is laid out without
        // scrolling, also realigns the nav row.
        fadingListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachListener() {

            @Override
            public void onChildAttached(View child) {
                if (fadingListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    syncNavSelection();
                }
            }

            @Override
            public void onChildDetached(View child) {

            }
        });
        // The arrows follow the item that the paged list reports as selected.
        fadingListView.setItemSelectedListener(new ComponentItemListener() {

            @Override
            public void onBindItem(RecyclerView parent, final RecyclerView.ViewHolder item, int position) {
                updateArrows(position);
            }
        });
        gridView.addOnChildViewHolderSelectedListener(new OnChildSelectedListener() {

            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder vh, int position, int oldPos) {
                onPrimarySelected(position);
            }
        });
        gridView.addOnScrollListener(scrollListener);
        navGridView.addOnChildViewHolderSelectedListener(new OnChildSelectedListener() {

            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder vh, int position, int oldPos) {
                onNavItemSelected(position);
            }
        });
    }

    @Override
    protected void onBindData(T t) {
        // The bound data itself is not used here; binding only makes sure the adapters are
        // attached.
        ensureAdapters();
    }

    @Override
    protected void onShowStateChanged(boolean shown) {
        ensureAdapters();
    }

    /**
     * The range is inclusive. Negative bounds or an empty adapter give an empty list. Only
     * positions that currently have a laid-out holder contribute, and only holders that are
     * ComponentViewHolder with a model and a non-null info list are used.
     */
    protected List<ReportInfo> getReportInfosInRange(final int start, final int end) {
        List<ReportInfo> reportInfos = new ArrayList<>();
        if (start < 0 || end < 0) {
            return reportInfos;// 空结果
        }

        if (fadingMode) {
            if (fadingListView.getAdapter() != null && fadingListView.getAdapter().getItemCount() == 0) {
                return reportInfos;// 空结果
            }
        } else {
            if (gridView.getAdapter() != null && gridView.getAdapter().getItemCount() == 0) {
                return reportInfos;// 空结果
            }
        }

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder;
            if (fadingMode) {
                holder = fadingListView.findViewHolderForAdapterPosition(i);
            } else {
                holder = gridView.findViewHolderForAdapterPosition(i);
            }

            if (holder instanceof ComponentViewHolder) {
                TvViewModel model = ((ComponentViewHolder) holder).getViewModel();
                if (model != null) {
                    ArrayList<ReportInfo> infos = model.getReportInfoList();
                    if (infos != null) {
                        reportInfos.addAll(infos);
                    }
                }
            }
        }
        return reportInfos;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The pool is resynced after each lifecycle update, in case getRecycleModel now returns a
        // different pool.
        syncRecycledViewPool();
    }

    /**
     * Maps a nav index to the first primary position of its page. In grid mode, with 6 columns,
     * nav 2 and 20 items, it returns min(12, 19) = 12. In fading mode it is the group start from
     * gridLayoutInfo, at least 0.
     */
    protected int getPageStart(int pos) {
        int itemCount = getPrimaryAdapter().getItemCount();
        int start;
        if (fadingMode) {
            start = Math.max(gridLayoutInfo.getGroupStart(pos), 0);
        } else {
            int columns = getColumnCount();
            start = Math.min(pos * columns, itemCount - 1);
        }
        return start;
    }

    /**
     * Maps a primary position to its nav index. In grid mode, position 13 with 6 columns gives 2.
     * The result is capped at the last nav index, so an empty nav adapter yields -1.
     */
    protected int getNavIndex(int pos) {
        int itemCount = getSecondaryAdapter().getItemCount();
        int start;
        if (fadingMode) {
            start = Math.min(gridLayoutInfo.getGroupIndexAt(pos), itemCount - 1);
        } else {
            int columns = getColumnCount();
            start = Math.min(pos / columns, itemCount - 1);
        }
        return start;
    }

    /**
     * Maps a nav index to the last primary position of its page. In grid mode, with nav 2 and 6
     * columns, it gives 2*6+5 = 17, capped to 14 when there are 15 items.
     */
    protected int getPageEnd(int pos) {
        int itemCount = getPrimaryAdapter().getItemCount();
        int end;
        if (fadingMode) {
            end = Math.max(gridLayoutInfo.getGroupEnd(pos), 0);
        } else {
            int columns = getColumnCount();
            int nextRow = pos * columns + columns - 1;
            end = Math.min(nextRow, itemCount - 1);
        }
        return end;
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);

        // All three views are bound on start and unbound again in onLifecycleStopped.
        gridView.bind();
        fadingListView.bind();
        navGridView.bind();
    }

    /**
     * The bounds come from the list that is currently showing; a -1 from either helper makes
     * getReportInfosInRange return an empty list.
     */
    protected List<ReportInfo> getCurrentReportInfos() {
        int start = fadingMode ? DetailItemTypes.getLayoutSpanCount(fadingListView) : DetailItemTypes.getLayoutSpanCount(gridView);
        int end = fadingMode ? DetailItemTypes.getLayoutPageSize(fadingListView) : DetailItemTypes.getLayoutPageSize(gridView);
        return getReportInfosInRange(start, end);
    }

    public boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    protected boolean isFadingMode() {
        return fadingMode;
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        // A recorded range is flushed at once before stopping, and the queued focus refresh is
        // removed afterwards, so it cannot run against unbound views.
        if (isAutoScrollEnabled() && pendingRange != null) {
            schedulePendingRange(0);
        }

        super.onLifecycleStopped(owner);

        gridView.unbind();
        fadingListView.unbind();
        navGridView.unbind();
        ThreadPoolUtils.getComputationThreadPublicHandler().removeCallbacks(focusRefreshTask);
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        // Adapters and pools are detached on this stop; ensureAdapters reattaches them on the next
        // bind or show change.
        clearAdapters();
    }

    /**
     * The nav row follows the grid selection only when neither gridView nor the nav row has focus.
     * Clipping on gridView is turned off in every case.
     */
    public void onPrimarySelected(int pos) {
        if (!gridView.hasFocus() && !navGridView.hasFocus()) {
            if (pos != RecyclerView.NO_POSITION) {
                BaseItemAdapter<?> adapter = getSecondaryAdapter();
                if (adapter.getItemCount() > 0) {
                    int navIndex = getNavIndex(pos);
                    navIndex = Math.max(0, navIndex);
                    if (adapter.canHandleRefresh(navIndex)) {
                        navGridView.setSelectedPosition(navIndex);
                    }
                }
            }
        }
        gridView.setNeedClip(false);
    }

    /**
     * 主列表项获焦时，联动导航列表选中对应项
     */
    protected class FocusLinkListener extends RecyclerItemEventListener {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (holder != null && hasFocus) {
                int pos = holder.getAdapterPosition();
                onLinkPositionSelected(pos);
            }
        }
    }

    /**
     * 导航列表项获焦时，主列表跳转到对应页
     */
    protected class FocusPageListener extends RecyclerItemEventListener {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (holder != null && hasFocus) {
                int pos = holder.getAdapterPosition();
                onPagedPositionSelected(pos);
            }
        }
    }

    /**
     * 根据主列表位置选中导航列表中对应的项
     */
    public void onLinkPositionSelected(int pos) {
        // Unlike the other paths, the index is not clamped here; canHandleRefresh alone decides
        // whether the nav row moves.
        BaseItemAdapter<?> adapter = getSecondaryAdapter();
        int navIndex = getNavIndex(pos);
        if (adapter.canHandleRefresh(navIndex)) {
            navGridView.setSelectedPosition(navIndex);
        }
    }

    /**
     * 根据导航项位置，将主列表的选中项移到对应页内
     */
    public void onPagedPositionSelected(int pos) {
        // Uses the primaryAdapter field directly, so the adapter must already have been created.
        // In grid mode with 6 columns, page size 12 and 40 items, nav 3 gives start 18, end 23 and
        // middle 20. A current selection of 5 lies outside the page, so the new one is min(20+11,
        // 39) = 31. Nav 0 gives 11, and nav 6, the last page, gives 39. In fading mode the
        // selection jumps to the page start and a focus refresh is scheduled.
        BaseItemAdapter<?> adapter = getSecondaryAdapter();
        if (pos == RecyclerView.NO_POSITION || !adapter.canHandleRefresh(pos)) {
            return;
        }
        int itemCount = primaryAdapter.getItemCount();
        if (itemCount <= 0) {
            return;
        }
        int start = getPageStart(pos);
        int end = getPageEnd(pos);
        if (fadingMode) {
            layoutManager.setSelectionPosition(start);
            scheduleFocusRefresh();
        } else {
            int vPos = (start + end) >> 1;
            int pageSize = getPageSize();
            // 首页、末页与当前选中项已在页内时分别处理
            int curPos = gridView.getSelectedPosition();
            int newPos;
            if (start == 0) {
                newPos = Math.min(start + pageSize - 1, itemCount - 1);
            } else if (end == itemCount - 1) {
                newPos = end;
            } else if (curPos >= start && end >= curPos) {
                newPos = curPos;
            } else {
                newPos = Math.min(vPos + pageSize - 1, itemCount - 1);
            }

            if (newPos != curPos) {
                gridView.setSelectedPosition(newPos);
            }
        }
    }

    /**
     * 导航项被选中时回调
     */
    public void onNavItemSelected(int pos) {
        // Every selection is logged, but only a real position triggers a page traversal report on
        // the root view.
        TVCommonLog.i("NavigableListViewModel", "onNavItemSelected pos: " + pos);
        if (pos != RecyclerView.NO_POSITION) {
            DatongReportHelper.traversePage(getRootView());
        }
    }
}
