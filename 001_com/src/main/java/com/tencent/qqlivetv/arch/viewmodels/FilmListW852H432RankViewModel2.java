/*
 * Builds a rank-style film list card made of a background child view model over a horizontal grid
 * of sub-items fed by a RefreshItemAdapter. createView inflates the layout, hooks the click
 * listener into the adapter and registers the background model as a child; updateLifecycleState
 * attaches the recycle pool and adapter, and onStop2 detaches them again. onUpdateUI reads the
 * film list grid from the GridInfo, sizes the views from its type, reports item exposure, refills
 * the adapter and feeds the background model. A sub-item click briefly copies the clicked item's
 * info onto this model so onClick dispatches with it, then clears it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListGrid;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;

import app.databinding.ClippingGridBinding6;
import app.adapter.RecyclerItemEventListener;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.detail2.ListUtils;

import java.util.ArrayList;

public class FilmListW852H432RankViewModel2 extends BaseGridViewModel {
    /**
     * Design-pixel paddings converted once when the class loads; the small one is used by the
     * shrunk layout, the large one by the default layout.
     */
    public static final int SIDE_PADDING_SMALL = AutoDesignUtils.designpx2px(24.0f);
    public static final int SIDE_PADDING_LARGE = AutoDesignUtils.designpx2px(38.0f);
    private ClippingGridBinding6 binding;

    // View model for the rank style background view
    public final FilmListRankBgViewModel filmListModel = new FilmListRankBgViewModel();

    // Adapter of sub-grid content
    final RefreshItemAdapter adapter = new RefreshItemAdapter();

    // Apply the correct grid size from grid type
    private void applyGridSize(int type) {
        // Types 22 and 23 shrink the card to 784x396 with a 288-high grid, a 24 side padding and
        // an 84 top margin; any other type gives 852x432 with a 312-high grid, a 38 padding and a
        // 96 margin. Both layouts leave 24 below the grid: 84+288=372 of 396, and 96+312=408 of
        // 432.
        boolean shouldShrink = false;
        if (type == 22 || type == 23) {
            shouldShrink = true;
        }
        // Adjust sizing for size type change
        ViewUtils.setViewSize(binding.rootLayout, AutoDesignUtils.designpx2px(shouldShrink ? 784.0f : 852.0f),
                AutoDesignUtils.designpx2px(shouldShrink ? 396.0f : 432.0f));
        ViewUtils.setViewSize(binding.hiveView, AutoDesignUtils.designpx2px(shouldShrink ? 784.0f : 852.0f),
                AutoDesignUtils.designpx2px(shouldShrink ? 396.0f : 432.0f));
        ViewUtils.setViewSize(binding.gridView, AutoDesignUtils.designpx2px(shouldShrink ? 784.0f : 852.0f),
                AutoDesignUtils.designpx2px(shouldShrink ? 288.0f : 312.0f));
        if (shouldShrink) {
            binding.gridView.setPadding(SIDE_PADDING_SMALL, 0, SIDE_PADDING_SMALL, 0);
            ViewUtils.setLayoutMarginTop(binding.gridView, AutoDesignUtils.designpx2px(84.0f));
        } else {
            binding.gridView.setPadding(SIDE_PADDING_LARGE, 0, SIDE_PADDING_LARGE, 0);
            ViewUtils.setLayoutMarginTop(binding.gridView, AutoDesignUtils.designpx2px(96.0f));
        }
        // The background pattern is turned on only for the shrunk layout.
        filmListModel.setPatternEnabled(shouldShrink);
    }

    //////////////////////////////// Reporting /////////////////////////////////
    // Report exposure for grid items
    private void reportItemsExposure(GridInfo gridInfo) {
        // Every sub-grid item is reported with the same grid-level report info, and this runs
        // again on each onUpdateUI call.
        ArrayList<ItemInfo> idList = GridInfoUtils.getSubGridItems(gridInfo);
        // Check if gridInfo provides any items
        if (ListUtils.isEmpty(idList)) {
            return;
        }
        // Report exposure for grid info
        for (ItemInfo item : idList) {
            DatongReportHelper.reportExposure(GridInfoUtils.getReportInfo(gridInfo), item);
        }
    }

    //////////////////////////////// GridViewModel overrides /////////////////////////////////
    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        // When there is no film list grid, true is still returned, but sizing, exposure, adapter
        // items and background data are all left as they were.
        super.onUpdateUI(gridInfo);
        // base info for background view
        FilmListBackgroundInfo filmListBackgroundInfo = GridInfoUtils.getBackground(gridInfo);
        // grid info for grid view
        FilmListGrid filmListGrid = GridInfoUtils.getFilmListGrid(gridInfo);
        // No data for the grid
        if (filmListGrid == null) {
            return true;
        }
        applyGridSize(filmListGrid.type);
        // Process grid exposure reporting
        reportItemsExposure(gridInfo);
        // Update data in grid adapter
        if (!ListUtils.isEmpty(GridInfoUtils.getSubGridOneRefreshItems(gridInfo))) {
            adapter.setItems(RefreshItem.fromRefreshItems(GridInfoUtils.getSubGridOneRefreshItems(gridInfo)));
        } else {
            adapter.setItems(RefreshItem.fromItems(GridInfoUtils.getSubGridItems(gridInfo)));
        }
        // Update the background view data
        if (gridInfo.specOneRefreshGridView != null) {
            filmListModel.setViewInfo(gridInfo.specOneRefreshGridView.viewInfo);
        } else {
            filmListModel.setItemInfo(gridInfo.specGridView);
        }
        // The background model always receives data, an empty FilmListBackgroundInfo when the grid
        // carries none.
        if (filmListBackgroundInfo != null) {
            filmListModel.setData(filmListBackgroundInfo);
        } else {
            TVCommonLog.i("FilmListW852H432RankViewModel", "onUpdateUI: missing background info");
            filmListModel.setData(new FilmListBackgroundInfo());
        }
        // Reset grid selection to the first item
        binding.gridView.setSelectedPosition(0);
        return true;
    }

    //////////////////////////////// GridViewModel overrides /////////////////////////////////
    // Listener for clicks on grid items
    private final FilmListW852H432RankViewModel2.HolderClickListener clickListener =
            new FilmListW852H432RankViewModel2.HolderClickListener();

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent; onViewCreated registers the root before the
        // grid is configured.
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.clipping_grid_6, parent, false);
        onViewCreated(binding.getRoot());
        // Setup grid view
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(true);
        // The adapter reports item clicks to clickListener and is also registered as an event
        // listener of this model.
        adapter.addListener(clickListener);
        addEventListener(adapter);
        // Setup background view
        filmListModel.initView(binding.hiveView);
        // The background model was initialised on hiveView above and is then added as a child of
        // this group model.
        addChild(filmListModel);
    }

    /**
     * Attaches the recycled view pool and the adapter to the grid view.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The adapter is attached here rather than in createView, pairing with onStop2, which
        // removes both the adapter and the pool.
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(adapter);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Grid bind and unbind follow the lifecycle attach and detach.
        binding.gridView.bind();
    }

    /**
     * Unbinds the grid view.
     *
     * @param owner The lifecycle owner.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.gridView.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        binding.gridView.setAdapter(null); // Release the adapter
        binding.gridView.setRecycledViewPool(null);
    }

    /**
     * Returns the action of the selected sub grid item, or the default action
     * when no sub grid item holder is selected.
     *
     * @return The <code>Action</code> of the grid view's selected sub grid item.
     */
    @Override
    public Action getAction() {
        // findViewHolderForAdapterPosition gives null when the selected position has no laid-out
        // holder; that case falls through to the card's own action.
        int selectedPosition = binding.gridView.getSelectedPosition();
        RecyclerView.ViewHolder selectedHolder =
                binding.gridView.findViewHolderForAdapterPosition(selectedPosition);
        if (selectedHolder instanceof ComponentViewHolder) {
            return ((ComponentViewHolder) selectedHolder).getViewModel().getAction();
        } else {
            return super.getAction();
        }
    }

    // Inner class handling clicks on grid items
    private final class HolderClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // The info is copied from the clicked item before onClick so the click is dispatched
            // with the sub-item's data, then reset to null so this model does not keep it. The
            // second getViewInfo() check chooses which field to reset.
            super.onItemClick(holder);
            if (holder != null) {
                ItemViewModel holderVM = ((ComponentViewHolder) holder).getViewModel();
                // Set correct info
                if (holderVM.getViewInfo() != null) {
                    FilmListW852H432RankViewModel2.this.setViewInfo(holderVM.getViewInfo());
                } else {
                    FilmListW852H432RankViewModel2.this.setItemInfo(holderVM.getItemInfo());
                }
                FilmListW852H432RankViewModel2.this.onClick(holder.itemView);
                if (holderVM.getViewInfo() != null) {
                    FilmListW852H432RankViewModel2.this.setViewInfo(null);
                } else {
                    FilmListW852H432RankViewModel2.this.setItemInfo(null);
                }
                // The click report uses the exposure params taken from the background view's root.
                DatongReportHelper.reportClick("dt_clck", filmListModel.getRootView(),
                        DatongReportHelper.getViewParamsOrNull("dt_imp", filmListModel.getRootView()));
            }
        }
    }

    @Override
    public Boolean isReportEnabled() {
        // Reporting is disabled for the card itself; sub-items are reported through
        // reportItemsExposure.
        return false;
    }
}
