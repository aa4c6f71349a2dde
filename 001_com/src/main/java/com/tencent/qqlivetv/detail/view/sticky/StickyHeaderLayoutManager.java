/*
 * Keeps one sticky header view in step with the scroll position of a host RecyclerView. Scroll
 * callbacks and host layout requests call updateCurrentHeader, which asks HeaderLocator for the
 * sticky position, takes a cached or newly built HeaderHolder into HeaderHolderManager as the
 * "current" header and asks the container to lay out again. When layoutStickyHeader runs, it swaps
 * the container's view to that current header (the "attached" one), measures and places it,
 * publishes its bounds and schedules a preload. Because current and attached are tracked apart, a
 * header chosen while scrolling shows only after the next layoutStickyHeader call. Adapter events
 * reach HeaderHolderManager once the first layoutStickyHeader registers a forwarding observer.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;

import tv.detail.sticky.StickyHeaderHost;

/**
 * 掌管 Sticky 控制器的生命周期
 */
public class StickyHeaderLayoutManager {
    private static final String TAG = "StickyHeaderLayoutManager";

    private final StickyHeaderContainer container;
    final HeaderLocator regionController;
    final HeaderHolderManager headerManager;
    /**
     * Cleared by the first layoutStickyHeader call once it registers AdapterDataForwarder, so each
     * manager adds the observer only once.
     */
    private boolean needsAdapterObserver = true; // 是否设置 Adapter 的观察者

    private boolean pendingLayout = false;
    /**
     * Created lazily by scheduleUpdate and reused for every later schedule.
     */
    private HeaderPreloadScheduler updateScheduler = null;

    /**
     * Decides whether position 0 counts as a valid sticky position once the list is scrolled past
     * its start (see updateCurrentHeader).
     */
    private boolean enabled = false;

    /**
     * -1 means no sticky header is shown; otherwise it holds the last valid position from
     * HeaderLocator.findStickyPosition.
     */
    protected int currentPosition = -1;

    /**
     * Both the scroll listener and the host's layout request listener lead into
     * updateCurrentHeader, so the chosen header follows scrolling and host relayouts from
     * construction on.
     */
    StickyHeaderLayoutManager(StickyHeaderContainer container, StickyHeaderHost host) {
        this.container = container;

        regionController = new HeaderLocator(host, container.getStickyRegionBound());
        headerManager = new HeaderHolderManager(this);

        regionController.getRecyclerView().addOnScrollListener(new HeaderScrollListener());
        regionController.getHost().setLayoutRequestListener(new LayoutChangeListener());
    }

    /**
     * 将当前的 Header 挂上去
     */
    private void attachHeader() {
        // Returns early when the container already shows the chosen header, including when both
        // are null.
        HeaderHolder attachedHeader = headerManager.getAttachedHeader();
        if (attachedHeader == headerManager.getCurrentHeader()) {
            return;
        }

        if (attachedHeader != null) {
            TVCommonLog.i(TAG, "attachHeader: detaching " + attachedHeader);
        }

        // 先删除所有 View ，再增加需要的新增 View
        container.removeAllViewsInLayout();
        // removeAllViewsInLayout drops the old header without requesting a new layout, which
        // matters because this runs inside layoutStickyHeader.
        headerManager.attachCurrentHeader();

        // 再走一遍更新逻辑
        attachedHeader = headerManager.getAttachedHeader();

        if (attachedHeader != null) {
            TVCommonLog.i(TAG, "attachHeader: attaching " + attachedHeader);
            container.addStickyView(attachedHeader.header.getRootView());
        }
    }

    /**
     * With allowCreateNewIfUnMatched true a cached holder for the position is tried first;
     * otherwise a new view model is always built. Returns null when the locator yields no view
     * model for the position.
     */
    private HeaderHolder createHeader(int wantedPosition, boolean allowCreateNewIfUnMatched) {
        if (allowCreateNewIfUnMatched) {
            HeaderHolder holder = headerManager.pollCachedHeader(wantedPosition);
            if (holder != null) {
                TVCommonLog.i(TAG, "createStickyHeader: return a scrap header");
                return holder;
            }
        }

        // 默认实现
        TvViewModel createdHeader = regionController.createHeader(container, wantedPosition);
        if (createdHeader == null) {
            return null;
        }

        TVCommonLog.i(TAG, "createStickyHeader: build a new header! pos=" + wantedPosition);
        return new HeaderHolder(createdHeader, wantedPosition);
    }

    private void layoutHeader() {
        HeaderHolder attachedHeader = headerManager.getAttachedHeader();
        // With nothing attached, offsets and bounds are reset to zero so the container and locator
        // keep no stale region.
        if (attachedHeader == null) {
            container.updateStickyOffset(0, 0, 0, 0);
            regionController.updateBounds(0, 0, 0, 0);
            return;
        }

        View headerView = attachedHeader.header.getRootView();
        if (headerView == null) {
            container.updateStickyOffset(0, 0, 0, 0);
            regionController.updateBounds(0, 0, 0, 0);
            return;
        }

        final int paddingLeft = container.getPaddingLeft();
        final int paddingRight = container.getPaddingRight();
        final int paddingTop = container.getPaddingTop();
        final int paddingBottom = container.getPaddingBottom();
        final int containerWidth = container.getMeasuredWidth();
        final int containerHeight = container.getMeasuredHeight();

        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        final int childLeft = paddingLeft;
        final int childTop = paddingTop;
        // Measured against the container size minus padding in AT_MOST mode, so a MATCH_PARENT or
        // WRAP_CONTENT header gets at most, e.g., 1920 - 40 - 40 = 1840 px wide, while a fixed
        // lp.width is used exactly.
        final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.AT_MOST), paddingLeft + paddingRight, lp.width);
        final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.AT_MOST), paddingTop + paddingBottom, lp.height);

        headerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        headerView.layout(childLeft, childTop, childLeft + headerView.getMeasuredWidth(), childTop + headerView.getMeasuredHeight());

        container.updateStickyOffset(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getBottom());
        // Locator bounds widen the header rect by the container padding: a header at
        // (40,20,1880,120) with paddings 40/20/40/20 gives bounds (0,0,1920,140).
        regionController.updateBounds(
                headerView.getLeft() - paddingLeft,
                headerView.getTop() - paddingTop,
                headerView.getRight() + paddingRight,
                headerView.getBottom() + paddingBottom
        );
    }

    /**
     * Reuses a cached holder when one matches; buildHeader below always creates a fresh one.
     */
    public HeaderHolder obtainHeader(int wantedPosition) {
        return createHeader(wantedPosition, true);
    }

    public HeaderHolder buildHeader(int wantedPosition) {
        return createHeader(wantedPosition, false);
    }

    /**
     * Returns false unless child is the root view of a valid attached header; only then does the
     * container draw it through drawChildWithoutSticky and pass back that result.
     */
    boolean drawStickyChild(Canvas canvas, View child, long drawingTime) {
        HeaderHolder attachedHeader = headerManager.getAttachedHeader();
        if (attachedHeader == null) {
            return false;
        }
        if (attachedHeader.isInvalid()) {
            return false;
        }
        if (attachedHeader.header.getRootView() != child) {
            return false;
        }
        return container.drawChildWithoutSticky(canvas, child, drawingTime);
    }

    // -------------------- public methods ---------------------

    /** 获取现在位置 */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isEnabled() {
        return enabled;
    }


    // -------------------- package-private methods ---------------------

    void layoutStickyHeader() {

        // The adapter must already be set on the first call, since getAdapter() is dereferenced
        // here.
        if (needsAdapterObserver) {
            needsAdapterObserver = false;
            regionController.getRecyclerView().getAdapter().registerAdapterDataObserver(new AdapterDataForwarder());
        }

        // Order matters: the view is swapped first, then measured and placed, and only then is a
        // preload scheduled.
        attachHeader();

        layoutHeader();

        scheduleUpdate();
    }

    public void scheduleUpdate() {
        if (updateScheduler == null) {
            updateScheduler = new HeaderPreloadScheduler(this);
        }
        updateScheduler.schedule();
    }

    void attachHeaderView(HeaderHolder attachedHeader) {
        regionController.bindHeader(attachedHeader.header);
    }

    void requestContainerLayout() {
        container.requestLayout();
    }

    private class LayoutChangeListener implements StickyHost.LayoutRequestListener {

        @Override
        public void onLayoutRequested() {
            // Re-chooses the header before asking for layout, so the following layoutStickyHeader
            // attaches the up-to-date choice.
            updateCurrentHeader();
            requestContainerLayout();
        }
    }

    private class HeaderScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int state) {
            // 当停止滚动的时候预加载
            if (state == 0) {
                scheduleUpdate();
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll callback; updateCurrentHeader returns early when the position
            // has not changed.
            updateCurrentHeader();
        }
    }

    /**
     * Forwards every adapter event to HeaderHolderManager unchanged.
     */
    private class AdapterDataForwarder extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            headerManager.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headerManager.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            headerManager.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headerManager.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            headerManager.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headerManager.onItemRangeRemoved(positionStart, itemCount);
        }
    }


    /**
     * 将原来的 Header 拿掉（完全删除或者回收起来），并清空现有的 Header
     */
    protected void detachHeader() {
        // Only the current header is cleared here; the attached view stays until the next
        // layoutStickyHeader removes it.
        HeaderHolder currentHeader = headerManager.getCurrentHeader();
        headerManager.clearCurrentHeader();
        if (currentHeader == null && headerManager.getAttachedHeader() == null) {
            return;
        }
        // A layout is requested only when the cleared header was the one on screen; when current
        // is null but a header is attached, no layout is requested.
        if (currentHeader == headerManager.getAttachedHeader()) {
            // Invalidate
            requestContainerLayout();
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // Only disabling refreshes right away, because disabling makes position 0 invalid
            // after scrolling and may drop the header.
            if (!enabled) {
                updateCurrentHeader();
            }
        }
    }

    protected void updateCurrentHeader() {

        final int wantedPosition = regionController.findStickyPosition();

        boolean isInvalid;
        // At the very top (scroll offset 0) or with selected layout index below 2, position 0 is
        // invalid whatever enabled says. Otherwise enabled accepts 0: with offset 300, index 5 and
        // wanted 0, enabled keeps a header and disabled detaches it.
        if (regionController.getRecyclerView().computeVerticalScrollOffset() == 0 || regionController.getRecyclerView().getSelectedLayoutIndex() < 2) {
            isInvalid = wantedPosition <= 0; // 还没有滚动的时候，会出现 0 的情况
        } else if (isEnabled()) {
            isInvalid = wantedPosition < 0;
        } else {
            isInvalid = wantedPosition <= 0;
        }

        if (isInvalid) {
            // 不支持吸顶
            detachHeader();
            regionController.getHost().invalidateSticky();
            currentPosition = -1;
            return;
        }

        currentPosition = wantedPosition;

        // The host is scrolled to the sticky position on every valid update, even when the header
        // itself does not change.
        regionController.getHost().scrollToPosition(wantedPosition);

        if (headerManager.isCurrentHeaderAt(wantedPosition)) {
            // position 就是当前 position
            return;
        }

        TVCommonLog.i(TAG, "updateCurrentHeader: current=" + headerManager.getCurrentHeader() + ", wanted_position=" + wantedPosition);

        // If no holder can be obtained, current stays cleared, and any layout requested by
        // detachHeader removes the old view.
        detachHeader();
        HeaderHolder newHeaderHolder = obtainHeader(wantedPosition);
        if (newHeaderHolder == null) {
            return;
        }
        headerManager.setCurrentHeader(newHeaderHolder);
        requestContainerLayout();
    }
}
