/*
 * Shows a film-list panel built from a GridInfo: a horizontally scrolling grid fed by a diff
 * adapter, a background model drawn in the main hive view, and an optional logo/text overlay in a
 * second hive view. onUpdateUI first records the panel's own view info or item info. It then fills
 * the adapter from the first sub-grid, pushes background data and fills the overlay from the
 * second sub-grid. Clicks on a grid cell or on the overlay set this model's view or item info to
 * the clicked data, call onClick, then set it back to null. The grid's adapter and recycled pool
 * are attached in updateLifecycleState and detached in onStop2.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridPanelBinding2;
import app.ui.GridDiffAdapter;
import app.ui.GridItemWrapper;
import app.ui.RefreshItem;
import app.detail2.ListUtils;
import app.viewmodel2.LogoTextStyleViewModel;

import java.util.ArrayList;
import java.util.List;

public class GridFilmListViewModel4 extends BaseListViewModel2 {
    /**
     * Drives the overlay hive view; it is initialised and added as a child only when that view
     * exists in the inflated layout.
     */
    private final LogoTextStyleViewModel hiveModel = new LogoTextStyleViewModel();
    private GridPanelBinding2 binding;
    public static String TAG = "GridFilmListViewModel";
    /**
     * Created lazily by initBackgroundModel, so a subclass can assign its own instance before
     * initView runs.
     */
    public FilmBackgroundViewModel2 backgroundModel;

    @Override
    public void initView(ViewGroup parent) {
        // Hook that runs before inflation; empty here, overridable by subclasses.
        onBeforeBind();
        // Must run before anything else, because every view getter below reads fields of the
        // binding it creates.
        inflateBinding(parent);
        // The content layout, not the binding root, becomes this model's root view.
        setRootView(getEmptyView());

        initBackgroundModel();

        // The shared pool is only a start value; updateLifecycleState swaps in the lifecycle's
        // recycle model and onStop2 clears it.
        getGridView().setRecycledViewPool(ModelRecycleUtils.getPool());
        // 90 design pixels converted to device pixels of extra layout space.
        getGridView().setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        getGridView().setItemAnimator(null);//禁用动画
        getGridView().setHasFixedSize(true);

        // Assumes the grid's layout manager is a GridLayoutManager; any other type throws
        // ClassCastException here.
        GridLayoutManager lm = ((GridLayoutManager) getGridView().getLayoutManager());
        lm.setSmoothScrollEnabled(false);

        adapter.addListener(clickListener);
        addEventListener(adapter);

        // backgroundModel is non-null here only because initBackgroundModel ran above.
        backgroundModel.initView(getMainHiveView());
        addChild(backgroundModel);

        // Layouts without the first hive view skip the overlay model entirely; updateHiveOverlay
        // returns early in the same case.
        if (null != getOptionalHiveView()) {
            hiveModel.initView(getOptionalHiveView());
            addChild(hiveModel);
        }
    }

    protected void initBackgroundModel() {
        if (backgroundModel == null) {
            backgroundModel = new FilmBackgroundViewModel2();
        }
    }

    protected HiveView getOptionalHiveView() {
        return binding.hiveViewOne;
    }

    protected HiveView getMainHiveView() {
        return binding.hiveViewTwo;
    }

    protected ClippingHorizontalScrollGridView getGridView() {
        return binding.gridView;
    }

    protected View getEmptyView() {
        return binding.contentLayout;
    }

    /**
     * Looks only at the second sub-grid (index 1). Null comes back when gridInfo is null, has
     * fewer than two sub-grids, or that sub-grid has no items; for example, a single sub-grid
     * gives null.
     */
    protected ItemInfo findFirstItem(GridInfo gridInfo) {
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.subGrids) || gridInfo.subGrids.size() < 2) {
            return null;
        }
        GridInfo bg = gridInfo.subGrids.get(1);
        if (ListUtils.isEmpty(bg.items)) {
            return null;
        }

        return bg.items.get(0);
    }

    /**
     * Same lookup as findFirstItem, but returns the view info of the second sub-grid's first
     * one-refresh entry.
     */
    protected OneRefreshViewInfo findOneRefreshView(GridInfo gridInfo) {
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.subGrids) || gridInfo.subGrids.size() < 2) {
            return null;
        }
        GridInfo bg = gridInfo.subGrids.get(1);
        if (ListUtils.isEmpty(bg.oneRefreshItems)) {
            return null;
        }

        return bg.oneRefreshItems.get(0).viewInfo;
    }

    /**
     * Returns null rather than an empty list; gridInfo must not be null.
     */
    protected ArrayList<GridInfo> getSubGridList(GridInfo gridInfo) {
        if (ListUtils.isEmpty(gridInfo.subGrids)) return null;

        return gridInfo.subGrids;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // Replaces the pool set in initView and attaches the adapter; onStop2 undoes all three
        // steps.
        getGridView().setRecycledViewPool(getRecycleModel());
        getGridView().setAdapter(adapter);
        addEventListener(adapter);
    }

    public void onBeforeBind() {
    }

    /**
     * Never returns null, so callers can iterate without a check.
     */
    protected ArrayList<ItemInfo> getItemList(GridInfo gridInfo) {
        return gridInfo != null && gridInfo.items != null ? gridInfo.items : new ArrayList<ItemInfo>();
    }

    protected int getLayoutId() {
        return ResourceIds2.gridFilmListLayout;
    }

    /**
     * attachToParent is false; the inflated view reaches the screen through setRootView instead.
     */
    protected void inflateBinding(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        super.onUpdateUI(gridInfo);

        // A one-refresh spec view takes precedence over specGridView; updateBackground later reads
        // whichever was stored.
        if (gridInfo.specOneRefreshGridView != null) {
            setViewInfo(gridInfo.specOneRefreshGridView.viewInfo);
        } else {
            setItemInfo(gridInfo.specGridView);
        }

        // Runs after the info above is stored, because updateBackground passes that info on to the
        // background model.
        bindGridData(gridInfo);
        updateBackground(gridInfo);
        updateHiveOverlay(gridInfo);

        return true;
    }

    public boolean isContainer() {
        return true;
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);

        // Paired with unbind in onDetachLifecycle.
        getGridView().bind();
    }

    public void updateBackground(GridInfo gridInfo) {
        FilmListBackgroundInfo background = GridInfoUtils.getBackground(gridInfo);
        // The background model gets the same view or item info that onUpdateUI stored on this
        // panel.
        if (getViewInfo() != null) {
            backgroundModel.setViewInfo(getViewInfo());
        } else {
            backgroundModel.setItemInfo(getItemInfo());
        }
        // With no background info, a log line is written and an empty FilmListBackgroundInfo is
        // passed instead of skipping the update.
        if (background != null) {
            backgroundModel.updateViewData(background);
        } else {
            TVCommonLog.i(TAG, "onUpdateUI: missing background info");
            backgroundModel.updateViewData(new FilmListBackgroundInfo());
        }
    }

    public void updateHiveOverlay(GridInfo gridInfo) {
        if (getOptionalHiveView() == null) {
            return;
        }
        // A one-refresh entry wins over a plain item; when neither is usable, the overlay is
        // hidden.
        OneRefreshViewInfo oneRefreshViewInfo = findOneRefreshView(gridInfo);
        if (oneRefreshViewInfo != null) {
            hiveModel.updateViewInfo(oneRefreshViewInfo);
            hiveModel.updateData(oneRefreshViewInfo);
            hiveModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClicked(view);
                    // The overlay's info is stored only for the duration of onClick, so the click
                    // resolves this overlay's action; afterwards the view info is null.
                    setViewInfo(oneRefreshViewInfo);
                    GridFilmListViewModel4.this.onClick(view);
                    setViewInfo(null);
                }
            });
            getOptionalHiveView().setVisibility(View.VISIBLE);
        } else {
            ItemInfo firstItem = findFirstItem(gridInfo);
            // Only LogoTextViewInfo data can be handed to hiveModel; an item of any other data
            // type hides the overlay.
            if (firstItem != null && firstItem.view != null && firstItem.view.mData instanceof LogoTextViewInfo) {
                hiveModel.setItemInfo(firstItem);
                hiveModel.updateViewData((LogoTextViewInfo) firstItem.view.mData);
                hiveModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClicked(view);
                        setItemInfo(firstItem);
                        GridFilmListViewModel4.this.onClick(view);
                        setItemInfo(null);
                    }
                });
                getOptionalHiveView().setVisibility(View.VISIBLE);
            } else {
                getOptionalHiveView().setVisibility(View.GONE);
            }
        }
        // The background mask is shown exactly when the overlay ended up visible.
        backgroundModel.setMaskVisible(getOptionalHiveView().getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);

        getGridView().unbind();
    }

    /**
     * Priority is nested sub-grids of the first sub-grid, then its one-refresh items, then its
     * plain items. A null gridInfo or no sub-grids returns without touching the adapter, so the
     * previous items remain.
     */
    protected void bindGridData(GridInfo gridInfo) {
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.subGrids)) return;

        GridInfo bg = gridInfo.subGrids.get(0);

        ArrayList<GridInfo> formatGrid = getSubGridList(bg);
        if (!ListUtils.isEmpty(formatGrid)) {
            List<GridItemWrapper> gridWrapperList;
            // The outer grid's report info is merged into each nested grid's specGridView before
            // the grids are wrapped.
            reportGrids(formatGrid, GridInfoUtils.getReportInfo(gridInfo));
            gridWrapperList = GridItemWrapper.fromGrids(formatGrid);

            adapter.setItems(gridWrapperList);
            return;
        }

        List<GridItemWrapper> itemWrapperList;
        // One-refresh items are wrapped without any report merge; only plain items get one.
        if (!ListUtils.isEmpty(bg.oneRefreshItems)) {
            List<RefreshItem> itemWrapper = RefreshItem.fromRefreshItems(bg.oneRefreshItems);
            itemWrapperList = GridItemWrapper.fromItems(itemWrapper);
        } else {
            ArrayList<ItemInfo> items = getItemList(bg);
            reportItems(items, GridInfoUtils.getReportInfo(gridInfo));
            List<RefreshItem> itemWrapper = RefreshItem.fromItems(items);
            itemWrapperList = GridItemWrapper.fromItems(itemWrapper);
        }

        adapter.setItems(itemWrapperList);
    }

    /**
     * Does nothing when the list is empty or the report info carries no report data; otherwise it
     * merges the same report info into every item.
     */
    private void reportItems(ArrayList<ItemInfo> itemInfoList, DTReportInfo dtReportInfo) {
        if (itemInfoList == null || itemInfoList.isEmpty() || dtReportInfo == null || dtReportInfo.reportData == null || dtReportInfo.reportData.isEmpty()) {
            return;
        }

        for (ItemInfo itemInfo : itemInfoList) {
            DatongReportHelper.mergeItemReport(dtReportInfo, itemInfo);
        }
    }

    private void reportGrids(ArrayList<GridInfo> gridInfoList, DTReportInfo dtReportInfo) {
        if (gridInfoList == null || gridInfoList.isEmpty() || dtReportInfo == null || dtReportInfo.reportData == null || dtReportInfo.reportData.isEmpty()) {
            return;
        }

        for (GridInfo gridInfo : gridInfoList) {
            DatongReportHelper.mergeItemReport(dtReportInfo, gridInfo.specGridView);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        // Reverses updateLifecycleState; the grid stays without adapter and pool until that runs
        // again.
        getGridView().setAdapter(null);
        getGridView().setRecycledViewPool(null);
        removeEventListener(adapter);
    }

    /**
     * Built with the object, before initView, which relies on it already existing.
     */
    final GridDiffAdapter adapter = new GridDiffAdapter();
    private final GridItemClickListener clickListener = new GridItemClickListener();

    private final class GridItemClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) return;

            // Assumes the adapter creates only ItemViewHolder instances.
            ItemViewModel model = ((ItemViewHolder) holder).getViewModel();
            // View info is preferred over item info, and the same test after onClick clears
            // whichever one was set.
            if (model.getViewInfo() != null) {
                setViewInfo(model.getViewInfo());
            } else {
                setItemInfo(model.getItemInfo());
            }
            GridFilmListViewModel4.this.onClick(holder.itemView);

            // The click is reported on the main hive view, reusing the parameters it holds under
            // "dt_imp".
            DatongReportHelper.reportViewEvent("dt_clck", getMainHiveView(), DatongReportHelper.getViewParamsOrNull("dt_imp", getMainHiveView()));

            if (model.getViewInfo() != null) {
                setViewInfo(null);
            } else {
                setItemInfo(null);
            }
        }
    }

    @Override
    public Action getAction() {
        // Takes the action from the selected cell. When that position has no laid-out holder, or
        // the holder is not an ItemViewHolder, the action comes from the superclass.
        int index = getGridView().getSelectedPosition();
        RecyclerView.ViewHolder vh = getGridView().findViewHolderForAdapterPosition(index);
        if (vh instanceof ItemViewHolder) {
            return ((ItemViewHolder) vh).getViewModel().getAction();
        }
        return super.getAction();
    }
}
