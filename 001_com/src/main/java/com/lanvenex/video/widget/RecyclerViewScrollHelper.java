/*
 * Tracks a paged list's scrolling and its selected page, and reports both to the page scroll
 * listener from an IPageScrollListenerHolder and to a PageScrollCallback. start chooses a
 * PageHelper by view type: a grid helper for a BaseGridView, or a component helper for a
 * ComponentLayoutManager. The helper registers the shared ScrollStateListener and a selection
 * listener, and stop removes everything and clears state. Scroll-state changes pass through
 * ScrollEndRunnable, which reports a start at once and delays the end check on the main thread.
 * Selections go through dispatchPageSelection to notifyPageSelected, which drops repeats, and
 * nothing is sent unless the lifecycle owner reports it is shown.
 */
package com.lanvenex.video.widget;

import android.os.SystemClock;
import android.view.View;

import app.home.HomePlayerLoadHelper;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;
import ui.style.LayoutInfo;

/**
 * 封装RecyclerView 页面滚动状态、选中状态分发工具.
 * 1. 分发ScrollListener.OnScrollStateChange从idle到非idle状态，非idle到idle的状态变化；
 * 2. 分发Fragment.OnPageScrollListener.onPageItemSelect选中状态变化；
 * 3. 分发滚动开始、结束结束事件；
 */
public class RecyclerViewScrollHelper implements View.OnLayoutChangeListener {

    /**
     * Fed both by scroll-state changes and by ComponentPageHelper's bind callback; posted on the
     * main thread to confirm that scrolling really stopped.
     */
    public ScrollEndRunnable scrollEndRunnable = new ScrollEndRunnable();
    /**
     * One instance is registered on the view and, for grids, on the GridLayoutManager too;
     * PageHelper.clear unregisters it.
     */
    public ScrollStateListener scrollListener = new ScrollStateListener();

    private TVLifecycleOwner showLifecycle;
    public RecyclerView recyclerView;
    public IPageScrollListenerHolder scrollListenerHolder;
    public PageScrollCallback pageScrollCallback;
    /**
     * Page that ComponentPageHelper.isPageSelected treats as selected besides the first page.
     */
    public int pageIndex = 0;
    /**
     * When false, state changes neither mark scrolling nor schedule the end check, though a check
     * already posted still runs.
     */
    boolean scrollCallbacksEnabled = true;
    /**
     * Grows by each onScrolled dy and is zeroed by start and resetScrollOffset.
     */
    private int scrollOffset;    // 累计的纵向滚动距离

    public PageHelper pageHelper;


    private class ScrollEndRunnable implements Runnable {

        /**
         * Elapsed-realtime of the first non-idle state in the current scroll, 0 while none is
         * tracked; set once per scroll so the end delay can grow with scroll length.
         */
        long scrollStartTime;

        /**
         * Non-idle states can arrive several times in one scroll, such as dragging then settling,
         * and each one repeats onScrollStart and cancels any pending end check.
         */
        public void onScrollStateChanged(int newState) {
            if (recyclerView == null || scrollListenerHolder == null || !scrollCallbacksEnabled) {
                return;
            }
            // 0 为 idle 状态
            if (newState != 0) {
                scrollListenerHolder.setScrolling(true);
                if (pageScrollCallback != null) {
                    pageScrollCallback.onScrollStart();
                }
                if (0 == scrollStartTime) {
                    scrollStartTime = SystemClock.elapsedRealtime();
                }
                MainThreadUtils.removeCallbacks(this);
                HomePlayerLoadHelper.setScrollIdle(false);
            } else {
                // Idle only schedules the end check, so a brief idle between two scrolls reports
                // no end; a newer idle replaces a pending check.
                MainThreadUtils.removeCallbacks(this);
                MainThreadUtils.postDelayed(this, computeScrollDelay());
            }
        }

        @Override
        public void run() {
            if (recyclerView == null || scrollListenerHolder == null) {
                return;
            }
            // The state is read again when the post fires; if scrolling resumed, nothing ends and
            // nothing is reposted, because the next idle posts a new check.
            int state = recyclerView.getScrollState();
            if (state == 0) {
                MainThreadUtils.removeCallbacks(this);
                scrollListenerHolder.setScrolling(false);
                if (pageScrollCallback != null) {
                    pageScrollCallback.onScrollEnd();
                }
                HomePlayerLoadHelper.setScrollIdle(true);
                // Zeroing lets the next non-idle state record a fresh start time.
                scrollStartTime = 0;
            } else {
                HomePlayerLoadHelper.setScrollIdle(false);
            }
        }

        private long computeScrollDelay() {
            // The delay is 10 plus a quarter of the scroll's duration, kept within 10 to 30 ms: a
            // 40 ms scroll gives 10 + 10 = 20, and a 200 ms scroll gives 60, capped to 30. With
            // scrollStartTime still 0, the whole uptime counts and the result is 30.
            long elapsedTime = (SystemClock.elapsedRealtime() - scrollStartTime) / 4;
            return Math.max(Math.min(10 + elapsedTime, 30), 10);
        }
    }

    private void attach(RecyclerView recyclerView, TVLifecycleOwner owner, IPageScrollListenerHolder scrollListenerHolder) {
        this.recyclerView = recyclerView;
        pageHelper = createPageHelper(recyclerView);
        this.showLifecycle = owner;
        // The owner and holder are stored before pageHelper.attach registers listeners, since
        // those listeners dispatch through them.
        this.scrollListenerHolder = scrollListenerHolder;
        pageHelper.attach(recyclerView);
        recyclerView.addOnLayoutChangeListener(this);
        attachLongScrollListener();
    }

    private void detachLongScrollListener() {
        if (recyclerView instanceof ItemRecyclerView) {
            ((ItemRecyclerView) recyclerView).setOnLongScrollingListener(null);
        }
    }

    private void attachLongScrollListener() {
        if (recyclerView instanceof ItemRecyclerView) {
            ((ItemRecyclerView) recyclerView).setOnLongScrollingListener(new LongPressScrollHelper.LongScrollListener() {
                @Override
                public void onLongScrollingStop() {
                    if (pageScrollCallback != null) {
                        pageScrollCallback.onLongScrollStart();
                    }
                }

                @Override
                public void onLongScrollingStart() {
                    if (pageScrollCallback != null) {
                        pageScrollCallback.onLongScrollEnd();
                    }
                }
            });
        }
    }

    /**
     * Any view that is not a BaseGridView gets the component helper, whose attach casts the layout
     * manager to ComponentLayoutManager; start rejects views that fit neither.
     */
    protected PageHelper createPageHelper(RecyclerView recyclerView) {
        if (recyclerView instanceof BaseGridView) {
            return new GridPageHelper();
        } else {
            return new ComponentPageHelper();
        }
    }


    /**
     * This one object is registered both as a RecyclerView scroll listener and with
     * GridLayoutManager's scroll state listener, so both routes end in onScrollStateChanged(int).
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener implements GridLayoutManager.OnScrollStateListener {

        @Override
        public void onScrollStateChanged(int newState) {
            // The debounce runs before the listener sees the raw state; on idle the current
            // selection is sent again, and notifyPageSelected drops it if nothing changed.
            scrollEndRunnable.onScrollStateChanged(newState);
            notifyScrollStateChanged(newState);
            if (newState == 0 && pageHelper.getSelectedPosition() < 4) {
                dispatchPageSelection(pageHelper.getSelectedPosition());
            }
        }

        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            // RecyclerView's own callback funnels into the single-argument form above.
            onScrollStateChanged(newState);
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            // dy is signed, so scrolling back reduces the sum.
            scrollOffset += dy;
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    protected void notifyPageSelected(OnPageScrollListener scrollListener, int pos, boolean isItemSeleted) {
        if (scrollListener == null) {
            return;
        }
        // Fires only when the page or its selected flag differs from the last dispatch; stop
        // resets both, so after a restart the first selection of any page other than -1 always
        // goes out.
        if (lastSelectedPage != pos || this.itemSelected != isItemSeleted) {
            lastSelectedPage = pos;
            this.itemSelected = isItemSeleted;
            scrollListener.onPageItemSelect(pos, this.itemSelected);
        }
    }

    protected void dispatchPageSelected(OnPageScrollListener scrollListener, RecyclerView recyclerView, int pos) {
        if (scrollListener == null) {
            return;
        }
        // The helper decides whether the page counts as selected: the grid helper only at page 0,
        // the component helper also at pageIndex and in some focus cases.
        notifyPageSelected(scrollListener, pos, pageHelper.isPageSelected(pos));
    }

    public void notifyScrollStateChanged(int newState) {
        // Changes that arrive while the owner is missing or not shown are dropped, not queued.
        if (scrollListenerHolder == null || showLifecycle == null || !showLifecycle.isShow()) {
            return;
        }
        OnPageScrollListener scrollListener = scrollListenerHolder.getOnPageScrollListener();
        if (scrollListener != null) {
            scrollListener.onPageScrollStateChanged(newState);
        }
    }

    public void dispatchPageSelection(int position) {
        if (scrollListenerHolder == null || showLifecycle == null || !showLifecycle.isShow()) {
            return;
        }
        dispatchPageSelected(scrollListenerHolder.getOnPageScrollListener(), recyclerView, position);
    }


    /**
     * Covers both supported views: each subclass adds its own listeners in attach and removes them
     * in clear.
     */
    protected abstract class PageHelper {

        public abstract void clear();

        public abstract int getSelectedPosition();

        public abstract void attach(RecyclerView recyclerView);

        public abstract boolean isPageSelected(int pos);

        public boolean isFirstPage(int pos) {
            return pos == 0;
        }
    }

    // TV gridView：子View选中时分发选中位置
    protected class GridPageHelper extends PageHelper {

        private BaseGridView gridView;

        private OnChildViewHolderSelectedListener selectedListener = new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
                // Negative positions are ignored, and every other selection goes straight to
                // dispatchPageSelection.
                if (position < 0) {
                    return;
                }
                dispatchPageSelection(position);
            }
        };

        protected GridPageHelper() {

        }

        @Override
        public void clear() {
            // Removes the three listeners that attach added; nulling gridView makes a second clear
            // do nothing.
            if (gridView != null) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) gridView.getLayoutManager();
                if (gridLayoutManager != null) {
                    gridLayoutManager.setOnScrollStateListener(null);
                }
                gridView.removeOnScrollListener(scrollListener);
                gridView.removeOnChildViewHolderSelectedListener(selectedListener);
                gridView = null;
            }
        }

        @Override
        public int getSelectedPosition() {
            // Valid only while attached, because clear nulls gridView.
            return gridView.getSelectedPosition();
        }

        @Override
        public void attach(RecyclerView recyclerView) {
            this.gridView = (BaseGridView) recyclerView;
            gridView.addOnScrollListener(scrollListener);
            ((GridLayoutManager) recyclerView.getLayoutManager()).setOnScrollStateListener(scrollListener);
            gridView.addOnChildViewHolderSelectedListener(selectedListener);
        }

        @Override
        public boolean isPageSelected(int pos) {
            // Grid pages count as selected only at position 0.
            return isFirstPage(pos);
        }

        public BaseGridView getGridView() {
            return gridView;
        }

    }

    protected class ComponentPageHelper extends PageHelper {

        public RecyclerView recyclerView;
        public ComponentLayoutManager layoutManager;
        /**
         * Last page index sent from the bind callback, -1 before any; binds within the same page
         * are skipped.
         */
        public int selectedPosition = -1;

        private ComponentItemListener itemSelectedListener = new ComponentItemListener() {
            @Override
            public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position) {
                // findPresenter maps the bound adapter position to its layout, and that layout's
                // index is the page index reported to listeners.
                LayoutInfo layoutInfo = layoutManager.findPresenter(position);
                if (layoutInfo == null) {
                    return;
                }
                int pageIndex = layoutInfo.getIndex();
                if (selectedPosition == pageIndex || pageIndex < 0) {
                    return;
                }

                // Passes the current scroll state to the end-of-scroll logic, so a bind while
                // scrolling marks scrolling started and a bind at rest schedules the end check.
                scrollEndRunnable.onScrollStateChanged(recyclerView.getScrollState());

                selectedPosition = pageIndex;

                dispatchPageSelection(pageIndex);
            }
        };

        protected ComponentPageHelper() {

        }

        @Override
        public void clear() {
            // A non-null layoutManager marks the helper as attached.
            if (layoutManager != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                layoutManager.removeChildSelectedListener(itemSelectedListener);
                layoutManager = null;
            }
        }

        @Override
        public int getSelectedPosition() {
            // Reports the focused item's layout index rather than its adapter position, and -1
            // when that position has no layout info.
            int position = layoutManager.getFocusPosition();
            LayoutInfo layoutInfo = layoutManager.findPresenter(position);
            if (layoutInfo == null) {
                return -1;
            }
            return layoutInfo.getIndex();
        }

        @Override
        public void attach(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.layoutManager = (ComponentLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(scrollListener);
            layoutManager.addChildSelectedListener(itemSelectedListener);
        }

        @Override
        public boolean isPageSelected(int pos) {
            // pageIndex here is the outer helper's field, set by setPageIndex.
            return isFirstPage(pos) || pos == pageIndex;
        }

        @Override
        public boolean isFirstPage(int pos) {
            if (pos == 0) {
                return true;
            }
            if (layoutManager == null) {
                return false;
            }
            // Past position 0, the page counts as first only while adapter position 0 is the first
            // child laid out and either holds the focus or the focused item has no laid-out view.
            if (layoutManager.getFirstChildPosition() != 0) {
                return false;
            }

            if (layoutManager.getFirstChildPosition() == layoutManager.getFocusPosition()) {
                return true;
            }

            View focusView = layoutManager.findViewByPosition(layoutManager.getFocusPosition());
            return focusView == null;
        }
    }

    /**
     * Last page and flag sent by notifyPageSelected; -1 and false mean nothing has been sent yet.
     */
    private int lastSelectedPage = -1;
    private boolean itemSelected = false;

    public void start(RecyclerView recyclerView, TVLifecycleOwner owner, IPageScrollListenerHolder scrollListenerHolder) {
        if (recyclerView == null) {
            throw new NullPointerException("Cannot create scroll helper with null recyclerView.");
        }

        // Only these two setups have a PageHelper, and anything else is rejected before any state
        // changes.
        if (recyclerView instanceof BaseGridView || (recyclerView.getLayoutManager() instanceof ComponentLayoutManager)) {
            // ok
        } else {
            throw new java.lang.IllegalArgumentException("RecyclerViewScrollHelper can only use for BaseGridView and ComponentLayoutManager!");
        }
        // A pending end check from an earlier attachment is dropped so it cannot fire against the
        // new view.
        MainThreadUtils.removeCallbacks(scrollEndRunnable);
        resetScrollOffset();
        attach(recyclerView, owner, scrollListenerHolder);
    }

    public void stop() {
        // Undoes attach in reverse order, with recyclerView still set for the detach steps and
        // nulled only afterwards.
        detachLongScrollListener();
        if (recyclerView != null) {
            recyclerView.removeOnLayoutChangeListener(this);
        }
        MainThreadUtils.removeCallbacks(scrollEndRunnable);
        if (pageHelper != null) {
            pageHelper.clear();
        }

        recyclerView = null;
        scrollListenerHolder = null;
        showLifecycle = null;
        lastSelectedPage = -1;
        itemSelected = false;
        pageHelper = null;
        pageScrollCallback = null;
    }

    public void resetScrollOffset() {
        scrollOffset = 0;
    }

    public void setPageIndex(int pageIndex) {
        if (this.pageIndex == pageIndex) {
            return;
        }
        this.pageIndex = pageIndex;
    }

    public void setPageScrollCallback(PageScrollCallback pageScrollCallback) {
        this.pageScrollCallback = pageScrollCallback;
    }

    public interface PageScrollCallback {
        void onScrollStart();

        void onLongScrollStart();

        void onLongScrollEnd();

        void onScrollEnd();
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Every layout pass sends the current selection again, and notifyPageSelected filters out
        // the unchanged ones.
        if (pageHelper != null) {
            dispatchPageSelection(pageHelper.getSelectedPosition());
        }
    }

}
