/*
 * Shows a horizontal grid built from the first sub-grid of a GridInfo, with a title and background
 * image taken from the grid's background info. initView inflates the layout and gives the adapter
 * and the grid the same recycled view pool from getRecycleModel. onUpdateUI fills the adapter and
 * the header. onBind and onUnbind attach and detach the click listener and lifecycle. onStop2
 * empties the adapter and detaches it and the pool from the grid, and updateLifecycleState
 * attaches them again. A click on a child item becomes a click on this view model, carrying the
 * child's item info.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridContainerBinding;
import app.detail2.ListUtils;
import app.follow.event.PassThroughTwentyThree;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

public class FilmListGridViewModel extends BaseGridViewModel {
    private final RefreshItemAdapter adapter = new RefreshItemAdapter();
    private final ItemClickListener itemClickListener = new ItemClickListener();
    private GridContainerBinding binding;

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), ResourceIds2.filmListGridLayout, parent, false);
        setRootView(binding.rootLayout);
        // The adapter and the grid take the same pool, so view holders created for one are reused
        // by the other.
        adapter.setConfig(getRecycleModel());
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(32.0F));
        binding.gridView.setAdapter(adapter);
        addEventListener(adapter);
    }

    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        super.onUpdateUI(gridInfo);
        // Returns false when there is no usable first sub-grid, or when initView has not yet
        // created the binding.
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.subGrids)
                || gridInfo.subGrids.get(0) == null || binding == null) {
            return false;
        } else {
            GridInfo subGrid = gridInfo.subGrids.get(0);
            if (subGrid == null) {
                return true;
            }
            // oneRefreshItems take precedence over items. If both are empty, the adapter is left
            // untouched and keeps whatever items it showed before.
            if (!ListUtils.isEmpty(subGrid.oneRefreshItems)) {
                adapter.setItems(RefreshItem.fromRefreshItems(subGrid.oneRefreshItems));
            } else if (!ListUtils.isEmpty(subGrid.items)) {
                adapter.setItems(RefreshItem.fromItems(subGrid.items));
            }
            FilmListBackgroundInfo info = GridInfoUtils.getBackground(gridInfo);
            if (info == null) {
                // Cancels any pending background load so an earlier image cannot arrive late on a
                // reused view, and clears the title and background image.
                GlideServiceHelper.getGlideService().cancel(binding.rootLayout);
                binding.titleView.setText("");
                binding.rootLayout.setBackground(null);
                return true;
            }
            binding.titleView.setText(info.title);
            // Loads backgroundPic into the root layout's background when it arrives. The load is
            // keyed on rootLayout, which lets the cancel call above target it.
            GlideServiceHelper.getGlideService().into (binding.rootLayout, info.backgroundPic, binding.rootLayout::setBackground);
            return true;
        }
    }

    public boolean isNestedView() {
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Re-attaches the pool and adapter that onStop2 detached.
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(adapter);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // The click listener is added only while bound; onUnbind replaces it with null, so item
        // clicks are forwarded only between onBind and onUnbind.
        adapter.addListener(itemClickListener);
        adapter.bind(getLifecycleOwner());
        if (binding != null) {
            binding.gridView.bind();
        }

        // Posts a PassThroughTwentyThree event on the shared event bus on every bind.
        InterfaceTools.getEventBus().post(new PassThroughTwentyThree());
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        if (binding != null) {
            binding.gridView.unbind();
        }
        adapter.unbind(getLifecycleOwner());
        adapter.addListener(null);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Clears data and detaches the adapter so a stopped instance holds no stale items or pool
        // reference.
        adapter.setItems(null);
        adapter.release();
        binding.gridView.setAdapter(null);
        binding.gridView.setRecycledViewPool(null);
    }

    /**
     * Forwards a click on a grid item as a click on this view model. Holders that are not
     * ComponentViewHolder are ignored.
     */
    private class ItemClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            ComponentViewHolder casted = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
            if (casted == null) {
                return;
            }
            TvViewModel viewModel = casted.getViewModel();
            // The item info is set before onClick runs, so the click is handled with the clicked
            // child's info rather than this grid's own.
            FilmListGridViewModel.this.setItemInfo(viewModel.getItemInfo());
            FilmListGridViewModel.this.onClick(viewModel.getRootView());
        }
    }
}
