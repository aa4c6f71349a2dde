/*
 * Shows a list of films in a grid laid over a background that a child view model draws, all inside
 * one inflated binding. onCreateView builds the view and wires the grid to an adapter and click
 * listener. onUpdateUI then fills the adapter from filmList and the child from the row's
 * background info. The lifecycle overrides bind the grid on attach, unbind it on detach, drop its
 * adapter and pool on stop and restore them when lifecycle state is updated. A click runs the
 * row's own onClick with the clicked film's item info swapped in.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.adapter.RecyclerItemEventListener;
import app.databinding.HiveGridBinding3;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;

import java.util.ArrayList;

public class FilmListViewModel2 extends GenericGridViewModel<FilmListViewInfo> {
    /**
     * Child that draws the background; it gets the hive view in onCreateView and fresh data on
     * every onUpdateUI.
     */
    private final FilmBackgroundViewModel2 backgroundPresenter = new FilmBackgroundViewModel2();

    /**
     * Also registered as an event listener in onCreateView, besides serving as the grid's adapter.
     */
    final RefreshItemAdapter adapter = new RefreshItemAdapter();
    private final ClickListener clickListener = new ClickListener();

    /**
     * Null until onCreateView runs, and the lifecycle overrides and getAction all dereference it,
     * so the view must be created before any of them is called.
     */
    public HiveGridBinding3 binding;

    @Override
    public Boolean isReportEnabled() {
        // Reporting for this row is done by hand in onUpdateUI and on click rather than by the
        // generic mechanism.
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        HiveGridBinding3 binding = DataBindingUtil.inflate(inflater, R.layout.filmListView, parent, false);
        this.binding = binding;
        onViewCreated(binding.getRoot());
        binding.mGrid.setRecycledViewPool(ModelRecycleUtils.getPool());
        // 90 design pixels are converted to device pixels so items just outside the visible area
        // are laid out ahead of time.
        binding.mGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
        binding.mGrid.setItemAnimator(null);
        binding.mGrid.setHasFixedSize(true);
        ((GridLayoutManager) binding.mGrid.getLayoutManager()).setFocusSearchEnabled(false);
        adapter.addListener(clickListener);
        binding.mGrid.setAdapter(adapter);
        addEventListener(adapter);

        backgroundPresenter.initView(binding.mHive);
        addChild(backgroundPresenter);
    }

    @Override
    protected Class<FilmListViewInfo> getDataClass() {
        return FilmListViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        super.onUpdateUI(data);

        // Exposure is reported for every film before the adapter's items are replaced.
        reportItemsExposure(data.filmList, getItemInfo());
        adapter.setItems(RefreshItem.fromItems(data.filmList));

        // The child is given the row's item info before its data.
        backgroundPresenter.setItemInfo(getItemInfo());
        FilmListBackgroundInfo info = data.background;
        if (info != null) {
            backgroundPresenter.setData(info);
        } else {
            TVCommonLog.i("FilmListViewModel", "onUpdateUI: missing background info");
            backgroundPresenter.setData(new FilmListBackgroundInfo());
        }

        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The pool now comes from getRecycleModel instead of the shared pool set in onCreateView,
        // and the adapter cleared in onStop2 is put back.
        binding.mGrid.setRecycledViewPool(getRecycleModel());
        binding.mGrid.setAdapter(adapter);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        binding.mGrid.bind();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        super.onDetachLifecycle(lifecycle);
        binding.mGrid.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        binding.mGrid.setAdapter(null);
        binding.mGrid.setRecycledViewPool(null);
    }

    @Override
    public Action getAction() {
        // If the selected item has no laid-out holder, or the holder is not a ComponentViewHolder,
        // the row's own action is returned.
        int position = binding.mGrid.getSelectedPosition();
        RecyclerView.ViewHolder holder = binding.mGrid.findViewHolderForAdapterPosition(position);
        if (holder instanceof ComponentViewHolder) {
            final TvViewModel content = ((ComponentViewHolder) holder).getViewModel();
            return content.getAction();
        }
        return super.getAction();
    }

    private final class ClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);
            if (viewHolder != null) {
                // The cast assumes every holder from this adapter is a ComponentViewHolder.
                final TvViewModel content = ((ComponentViewHolder) viewHolder).getViewModel();
                final ItemInfo rowItemInfo = FilmListViewModel2.this.getItemInfo();
                FilmListViewModel2.this.setItemInfo(content.getItemInfo());
                FilmListViewModel2.this.onClick(viewHolder.itemView);
                // Report
                final HiveView itemView = FilmListViewModel2.this.binding.mHive;
                // The click is reported against the hive view, reusing its exposure parameters, or
                // passing null when it has none.
                DatongReportHelper.reportEvent("dt_clck", itemView, DatongReportHelper.getViewParamsOrNull("dt_imp", itemView));
                // The row's item info is set only for the span of onClick and the click report,
                // then restored, so later reads of getItemInfo outside a click see the row's own
                // info rather than the last clicked film.
                FilmListViewModel2.this.setItemInfo(rowItemInfo);
            }
        }
    }

    private void reportItemsExposure(ArrayList<ItemInfo> items, ItemInfo parent) {
        // Nothing is reported for a null or empty list, or when the row lacks dtReportInfo.
        if (items != null && !items.isEmpty() && parent != null && parent.dtReportInfo != null) {
            for (ItemInfo info : items) {
                DatongReportHelper.reportItem(parent, info);
            }
        }
    }
}
