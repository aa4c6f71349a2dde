/*
 * Drives a channel header: a large poster on top and a grid of items below that advances on a
 * timer. onUpdateUI reads mode-14 grid data into items, builds the header poster and fills the
 * adapter. Focus changes and the timer route through updateHeaderItem, which reloads the poster
 * and background for a position, and selectItem, which marks the grid cell selected once scrolling
 * allows. The timer is a main-looper Handler sending message 1 every itemShowTimeMs while the
 * owner is at least SHOWED; selectedPosition, lastSelectedView and the two posted runnables are
 * the state these paths share.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridFrameBinding;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class NbaChannelHeaderViewModel extends BaseGridViewModel {
    private static final String TAG = "NBAChannelH480HeaderViewModel";
    /**
     * Static, so the interval set by the most recent buildItemList call applies to every instance.
     */
    private static int itemShowTimeMs = 5000;
    private final ItemEventListener clickListener = new ItemEventListener();
    public GridFrameBinding binding;
    protected Handler autoSwitchHandler = null;
    protected final RefreshItemAdapter adapter = new RefreshItemAdapter();
    protected ItemViewModel headerItemViewModel;
    protected View lastSelectedView = null;
    /**
     * items feeds the header and background lookups; oneRefreshItems, when non-empty, replaces it
     * as the grid's content.
     */
    protected ArrayList<ItemInfo> items;
    protected ArrayList<OneRefreshItemInfo> oneRefreshItems;
    protected SelectItemRunnable selectItemRunnable = null;
    /**
     * Adapter position last shown in the header. selectItem compares against it to choose between
     * immediate selection and selection that waits for scrolling.
     */
    protected int selectedPosition = 0;
    public ScrollCheckRunnable scrollCheckRunnable = null;

    final class ItemEventListener extends RecyclerItemEventListener {
        ItemEventListener() {
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
            return super.onItemHover(viewHolder, motionEvent);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);
            // The cell's item info is set on this model before onClick, so the click handling runs
            // with the clicked item.
            if (viewHolder != null) {
                ItemViewModel viewModel = ((ComponentViewHolder) viewHolder).getViewModel();
                NbaChannelHeaderViewModel.this.setItemInfo(viewModel.getItemInfo());
                NbaChannelHeaderViewModel.this.onClick(viewHolder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            super.onItemFocusChange(viewHolder, hasFocus);
            if (viewHolder == null) {
                TVCommonLog.e(NbaChannelHeaderViewModel.TAG, "onFocusChange:holder is null, hasFocus=" + hasFocus);
                return;
            }
            int adapterPosition = viewHolder.getAdapterPosition();
            NbaChannelHeaderViewModel nbaChannelHeaderViewModel = NbaChannelHeaderViewModel.this;
            // Header content is reloaded only when focus moves to a different position; refocusing
            // the current one keeps the poster as it is.
            if (nbaChannelHeaderViewModel.selectedPosition != adapterPosition) {
                nbaChannelHeaderViewModel.updateHeaderItem(adapterPosition, true);
                NbaChannelHeaderViewModel.this.selectedPosition = adapterPosition;
            }
            SelectItemRunnable selectItemRunnable = NbaChannelHeaderViewModel.this.selectItemRunnable;
            if (selectItemRunnable != null) {
                // Cancels a queued selection so it cannot override the cell that now has focus.
                NbaChannelHeaderViewModel.this.binding.bottomScrollGrid.removeCallbacks(selectItemRunnable);
            }
            ItemViewModel viewModel = ((ComponentViewHolder) viewHolder).getViewModel();
            NbaChannelHeaderViewModel.this.setItemInfo(viewModel.getItemInfo());
            NbaChannelHeaderViewModel.this.updateItemSelected(adapterPosition);
            // Losing focus restarts the timer; while focus stays in the grid, switchToNextItem
            // keeps deferring.
            if (!hasFocus) {
                NbaChannelHeaderViewModel.this.scheduleAutoSwitch();
            }
        }
    }

    protected static final class AutoSwitchCallback implements Handler.Callback {
        /**
         * A weak reference lets pending messages outlive the view model without keeping it
         * reachable.
         */
        private final WeakReference<NbaChannelHeaderViewModel> viewModelRef;

        @Override
        public boolean handleMessage(Message message) {
            NbaChannelHeaderViewModel nbaChannelHeaderViewModel = this.viewModelRef.get();
            if (nbaChannelHeaderViewModel == null) {
                return false;
            }
            // Message 1 is the only one acted on. Returning false lets the Handler's own
            // handleMessage run as well.
            if (message.what == 1) {
                nbaChannelHeaderViewModel.switchToNextItem();
            }
            return false;
        }

        private AutoSwitchCallback(NbaChannelHeaderViewModel nbaChannelHeaderViewModel) {
            this.viewModelRef = new WeakReference<>(nbaChannelHeaderViewModel);
        }
    }

    // Waits until the grid has stopped scrolling before marking the selected item.
    final class ScrollCheckRunnable implements Runnable {
        ScrollCheckRunnable() {
        }

        @Override
        public void run() {
            RecyclerView.LayoutManager layoutManager = NbaChannelHeaderViewModel.this.binding.bottomScrollGrid.getLayoutManager();
            boolean scrolling = false;
            boolean smoothScrolling = layoutManager != null && layoutManager.isSmoothScrolling();
            // Any non-zero scroll state counts as moving.
            if (NbaChannelHeaderViewModel.this.binding.bottomScrollGrid.getScrollState() != 0) {
                scrolling = true;
            }
            if (smoothScrolling || scrolling) {
                NbaChannelHeaderViewModel nbaChannelHeaderViewModel = NbaChannelHeaderViewModel.this;
                nbaChannelHeaderViewModel.binding.bottomScrollGrid.removeCallbacks(nbaChannelHeaderViewModel.scrollCheckRunnable);
                NbaChannelHeaderViewModel nbaChannelHeaderViewModel2 = NbaChannelHeaderViewModel.this;
                // Polls again every 20 ms until both the layout manager's smooth scroll and the
                // grid's scroll state have settled.
                nbaChannelHeaderViewModel2.binding.bottomScrollGrid.postDelayed(nbaChannelHeaderViewModel2.scrollCheckRunnable, 20);
                TVCommonLog.isDebug();
                return;
            }
            NbaChannelHeaderViewModel nbaChannelHeaderViewModel3 = NbaChannelHeaderViewModel.this;
            // The target cell's view holder is found by layout position, so selection runs only
            // after the scroll has laid the cell out.
            nbaChannelHeaderViewModel3.binding.bottomScrollGrid.post(nbaChannelHeaderViewModel3.selectItemRunnable);
        }
    }

    final class SelectItemRunnable implements Runnable {
        /**
         * Target position set by selectItem before each post. The same instance is reused, so only
         * the latest position runs.
         */
        private int position;

        SelectItemRunnable() {
        }

        public void setPosition(int i) {
            this.position = i;
        }

        @Override
        public void run() {
            ArrayList<ItemInfo> arrayList = NbaChannelHeaderViewModel.this.items;
            if (arrayList != null && arrayList.size() > 0) {
                NbaChannelHeaderViewModel.this.updateItemSelected(this.position);
            }
        }
    }

    /**
     * Returns the background of the item after index i, clamped to the last item, or an empty
     * string. With 4 items, i=0 reads index 1, and i=3 gives 4, which is clamped to 3. With 1
     * item, i=0 gives 1, clamped to 0, which fails picIndex > 0 and returns an empty string. The
     * item also needs non-empty extraData and a PosterViewInfo view payload.
     */
    private String getBackgroundPicAt(int i) {
        ItemInfo itemInfo;
        int picIndex = i + 1;
        String backgroundPic = "";
        ArrayList<ItemInfo> arrayList = this.items;
        if (arrayList != null && arrayList.size() > 0) {
            if (picIndex == this.items.size()) {
                picIndex = this.items.size() - 1;
            }
            if (picIndex > 0 && picIndex < this.items.size() && (itemInfo = this.items.get(picIndex)) != null) {
                Map<String, Value> map = itemInfo.extraData;
                if (!(map == null || map.size() <= 0)) {
                    JceStruct jceStruct = itemInfo.view.mData;
                    if (jceStruct instanceof PosterViewInfo) {
                        backgroundPic = ((PosterViewInfo) jceStruct).backgroundPic;
                    }
                }
            }
        }
        return backgroundPic;
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        GridFrameBinding gridFrameBinding = (GridFrameBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), ResourceIds2.gridFrameLayout, viewGroup, false);
        this.binding = gridFrameBinding;
        // The grid uses the recycled view pool from getRecycleModel; onStop2 detaches it and
        // updateLifecycleState attaches it again.
        gridFrameBinding.bottomScrollGrid.setRecycledViewPool(getRecycleModel());
        this.binding.bottomScrollGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        ((GridLayoutManager) this.binding.bottomScrollGrid.getLayoutManager()).setFocusOutAllowed(true, true);
        ((GridLayoutManager) this.binding.bottomScrollGrid.getLayoutManager()).setFocusOutSideAllowed(true, true);
        // FOCUS_AFTER_DESCENDANTS lets cells take focus first, and the grid itself only if none
        // can.
        this.binding.bottomScrollGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // No item animator, so adapter updates apply without change animations.
        this.binding.bottomScrollGrid.setItemAnimator(null);
        this.binding.bottomScrollGrid.setRowHeight(-2);
        onViewCreated(this.binding.getRoot());
    }

    protected void buildItemList(GridInfo gridInfo) {
        // Only grid mode 14 is read. Any other mode, or mode 14 with no items, leaves items and
        // oneRefreshItems from the previous update.
        if (gridInfo.gridMode == 14) {
            ArrayList<ItemInfo> arrayList = gridInfo.items;
            if (arrayList != null && arrayList.size() != 0) {
                // item_show_time is given in seconds; the interval never drops below 5000 ms
                itemShowTimeMs = 5000;
                // Examples: 8 gives 8000 ms; 3 gives 3000, raised to 5000; 0.5 or a missing key
                // (default 0.0) gives 5000.
                double doubleValue = TvVideoUtils.getDoubleValue(gridInfo.extraData, "item_show_time", 0.0d);
                if (doubleValue < 1.0d) {
                    itemShowTimeMs = 5000;
                } else {
                    itemShowTimeMs = (int) (doubleValue * 1000.0d);
                }
                itemShowTimeMs = Math.max(itemShowTimeMs, 5000);
                this.items = gridInfo.items;
                this.oneRefreshItems = gridInfo.oneRefreshItems;
                return;
            }
            TVCommonLog.i(TAG, "buildItemList gridInfo.items is null or empty!");
        }
    }

    protected ItemViewModel createHeaderItemViewModel(GridInfo gridInfo, ViewGroup viewGroup) {
        if (gridInfo.gridMode != 14 || this.items == null || this.items.isEmpty()) {
            return null;
        }
        NbaHeaderPosterViewModel nbaHeaderPosterViewModel = new NbaHeaderPosterViewModel();
        nbaHeaderPosterViewModel.onCreateView(viewGroup);
        this.selectedPosition = 0;
        // Uses the items buildItemList filled for mode 14; without items no header is created.
        nbaHeaderPosterViewModel.updateItemInfo(this.items.get(0));
        nbaHeaderPosterViewModel.loadBigBackground(getBackgroundPicAt(0));
        return nbaHeaderPosterViewModel;
    }

    /**
     * Created lazily on the main looper, so the timer callback runs on the UI thread alongside the
     * grid updates.
     */
    protected Handler getAutoSwitchHandler() {
        if (this.autoSwitchHandler == null) {
            this.autoSwitchHandler = new Handler(Looper.getMainLooper(), new AutoSwitchCallback(this));
        }
        return this.autoSwitchHandler;
    }

    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        super.onUpdateUI(gridInfo);
        // buildItemList must run first, because createHeaderItemViewModel reads the items it
        // stores.
        buildItemList(gridInfo);
        ItemViewModel itemViewModel = this.headerItemViewModel;
        if (itemViewModel != null) {
            // Detaches the previous header model before a replacement is created.
            removeChild(itemViewModel);
        }
        this.headerItemViewModel = createHeaderItemViewModel(gridInfo, this.binding.underLayout);
        if (this.headerItemViewModel != null) {
            addChild(this.headerItemViewModel);
            this.binding.underLayout.removeAllViews();
            this.binding.underLayout.addView(this.headerItemViewModel.getRootView());
            this.headerItemViewModel.setOnClickListener(this);
            applyHeaderMargin(this.headerItemViewModel, this.binding.underLayout);
        }
        this.adapter.addListener(this.clickListener);
        // The grid shows oneRefreshItems when present and otherwise items, while header background
        // lookups still use items.
        this.adapter.setItems(!ListUtils.isEmpty(this.oneRefreshItems) ? RefreshItem.fromRefreshItems(this.oneRefreshItems) : RefreshItem.fromItems(this.items));
        selectItem(0);
        return true;
    }

    /**
     * Only a VipHeadPosterViewModel header is shifted, by -92 design px at the top and -105 on the
     * right. Any other header gets a zero top margin and keeps its right margin.
     */
    protected void applyHeaderMargin(ItemViewModel itemViewModel, ViewGroup viewGroup) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        if (marginLayoutParams != null) {
            if (itemViewModel instanceof VipHeadPosterViewModel) {
                marginLayoutParams.topMargin = AutoDesignUtils.designpx2px(-92.0f);
                marginLayoutParams.rightMargin = AutoDesignUtils.designpx2px(-105.0f);
            } else {
                marginLayoutParams.topMargin = 0;
            }
        }
    }

    /**
     * Runs only while attached and with the owner at least SHOWED. Removing message 1 first keeps
     * at most one timer pending, so repeated calls restart the wait rather than stack.
     */
    protected void scheduleAutoSwitch() {
        TVLifecycleOwner tVLifecycleOwner;
        if (getLifecycleOwnerRef() == null) {
            tVLifecycleOwner = null;
        } else {
            tVLifecycleOwner = getLifecycleOwnerRef().get();
        }
        boolean showed = tVLifecycleOwner != null && tVLifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
        if (isAttached() && showed) {
            Handler handler = getAutoSwitchHandler();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, (long) itemShowTimeMs);
            TVCommonLog.isDebug();
        }
    }

    /**
     * Moves of more than one cell wait for scrolling to end through ScrollCheckRunnable, while a
     * step to a neighbour is posted directly. For example, a move from 3 to 4 posts at once, while
     * wrapping from 3 to 0 (distance 3) polls first.
     */
    protected void selectItem(int i) {
        if (this.selectItemRunnable == null) {
            this.selectItemRunnable = new SelectItemRunnable();
        }
        this.selectItemRunnable.setPosition(i);
        // Removing the queued runnable first keeps only the newest target pending.
        this.binding.bottomScrollGrid.removeCallbacks(this.selectItemRunnable);
        if (Math.abs(this.selectedPosition - i) > 1) {
            if (this.scrollCheckRunnable == null) {
                this.scrollCheckRunnable = new ScrollCheckRunnable();
            }
            this.binding.bottomScrollGrid.removeCallbacks(this.scrollCheckRunnable);
            this.binding.bottomScrollGrid.post(this.scrollCheckRunnable);
            return;
        }
        this.binding.bottomScrollGrid.post(this.selectItemRunnable);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Re-attaches the pool and adapter that onStop2 cleared; the null check keeps an attached
        // adapter from being set again on every state update.
        if (this.binding.bottomScrollGrid.getAdapter() == null) {
            this.binding.bottomScrollGrid.setRecycledViewPool(getRecycleModel());
            this.binding.bottomScrollGrid.setAdapter(this.adapter);
        }
        addEventListener(this.adapter);
    }

    /**
     * While the grid has focus or is empty, the method only reschedules, so rotation pauses
     * without stopping.
     */
    protected void switchToNextItem() {
        if (this.binding.bottomScrollGrid.hasFocus()) {
            TVCommonLog.i(TAG, "switchItem ignore as has focus!");
            scheduleAutoSwitch();
        } else if (this.adapter.getItemCount() == 0) {
            TVCommonLog.i(TAG, "switchItem ignore as has no items!");
            scheduleAutoSwitch();
        } else {
            // Wraps to the first cell: with 5 items and position 4 selected, (4+1)%5 gives 0.
            int nextPosition = (this.binding.bottomScrollGrid.getSelectedPosition() + 1) % this.adapter.getItemCount();
            TVCommonLog.isDebug();
            this.binding.bottomScrollGrid.setSelectedPositionSmooth(nextPosition);
            this.adapter.canHandleRefresh(nextPosition);
            updateHeaderItem(nextPosition, true);
            // selectedPosition is updated only after selectItem, because selectItem measures the
            // jump from the old value.
            selectItem(nextPosition);
            this.selectedPosition = nextPosition;
            scheduleAutoSwitch();
        }
    }

    /**
     * Takes the item from the adapter and the background from getBackgroundPicAt. A missing
     * adapter item, or a header of another type, leaves the header unchanged.
     */
    protected void updateHeaderItem(int position, boolean z) {
        RefreshItem item = this.adapter.getItem(position);
        ItemInfo itemInfo = null;
        if (item != null) {
            itemInfo = item.getItemInfo();
        }
        String backgroundPicAt = getBackgroundPicAt(position);
        if (itemInfo != null) {
            ItemViewModel itemViewModel = this.headerItemViewModel;
            if (itemViewModel instanceof NbaHeaderPosterViewModel) {
                ((NbaHeaderPosterViewModel) itemViewModel).loadBigBackground(backgroundPicAt);
                this.headerItemViewModel.updateItemInfo(itemInfo);
            }
        }
    }

    protected void updateItemSelected(int i) {
        String tag = TAG;
        TVCommonLog.i(tag, "updateItemSelected pos=" + i + ", mLastSelectedView=" + this.lastSelectedView);
        // The previous cell is cleared first, so if the target is not laid out, no cell stays
        // marked selected.
        View lastView = this.lastSelectedView;
        if (lastView != null) {
            lastView.setSelected(false);
        }
        // Uses layout position, not adapter position; a cell that is not laid out has no view
        // holder here.
        RecyclerView.ViewHolder viewHolder = this.binding.bottomScrollGrid.findViewHolderForLayoutPosition(i);
        if (viewHolder == null) {
            TVCommonLog.i(tag, "updateItemSelected pos=" + i + ", viewHolder is null!");
            return;
        }
        viewHolder.itemView.setSelected(true);
        View selectedView = viewHolder.itemView;
        if (selectedView != this.lastSelectedView) {
            this.lastSelectedView = selectedView;
        }
    }

    @Override
    public void onLifecycleStarted(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleStarted(tVLifecycleOwner);
        ItemViewModel itemViewModel = this.headerItemViewModel;
        if (itemViewModel != null) {
            itemViewModel.setOnClickListener(this);
        }
        // Each start resets to the first item and restarts the timer from the full interval.
        this.selectedPosition = 0;
        updateHeaderItem(0, false);
        selectItem(0);
        scheduleAutoSwitch();
    }

    @Override
    public void onLifecycleStopped(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleStopped(tVLifecycleOwner);
        // Cancels the timer and both queued runnables, so nothing touches the grid while stopped.
        getAutoSwitchHandler().removeMessages(1);
        ScrollCheckRunnable scrollCheckRunnable2 = this.scrollCheckRunnable;
        if (scrollCheckRunnable2 != null) {
            this.binding.bottomScrollGrid.removeCallbacks(scrollCheckRunnable2);
        }
        SelectItemRunnable selectItemRunnable2 = this.selectItemRunnable;
        if (selectItemRunnable2 != null) {
            this.binding.bottomScrollGrid.removeCallbacks(selectItemRunnable2);
        }
        this.selectedPosition = 0;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Releasing the adapter and pool here is undone by updateLifecycleState.
        removeEventListener(this.adapter);
        this.binding.bottomScrollGrid.setAdapter(null);
        this.binding.bottomScrollGrid.setRecycledViewPool(null);
    }
}
