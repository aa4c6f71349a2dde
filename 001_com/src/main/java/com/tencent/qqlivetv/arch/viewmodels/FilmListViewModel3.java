/*
 * Shows a film list as a horizontal grid under a title, over a background image, all taken from
 * one FilmListViewInfo. onCreateView inflates the layout and wires the shared recycle pool and the
 * adapter into the grid. onUpdateUI then fills the adapter and title and loads the background.
 * onBind and onUnbind attach and detach the click listener, the adapter's lifecycle owner and the
 * grid. onStop2 empties the adapter and detaches it and the pool from the grid, and
 * updateLifecycleState puts them back. Clicks on a child item are passed on as clicks of this
 * model, carrying the child's item info.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridContainerBinding;
import app.follow.event.PassThroughTwentyThree;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;

public class FilmListViewModel3 extends InfoViewModel<FilmListViewInfo> {
    /**
     * One adapter lives for the whole model; later steps swap its items and its attachment to the
     * grid rather than replacing it.
     */
    private final RefreshItemAdapter adapter = new RefreshItemAdapter();
    private final FilmListClickListener clickListener = new FilmListClickListener();

    private GridContainerBinding binding;

    @Override
    protected Class<FilmListViewInfo> getDataClass() {
        return FilmListViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.filmListLayout, parent, false);
        onViewCreated(binding.rootLayout);

        // The adapter and the grid share the recycle pool returned by getRecycleModel.
        adapter.setConfig(getRecycleModel());
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(32f));
        binding.gridView.setAdapter(adapter);
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        super.onUpdateUI(data);
        // A null binding means onCreateView has not run yet, so nothing is drawn and false is
        // returned.
        if (data == null || binding == null) {
            return false;
        }

        // The whole item list is replaced on each update, so an empty filmList empties the grid.
        adapter.setItems(RefreshItem.fromItems(data.filmList));

        FilmListBackgroundInfo background = data.background;
        if (background == null) {
            // With no background, a pending image load is cancelled so a stale picture cannot land
            // later; the title and background image are cleared.
            GlideServiceHelper.getGlideService().cancel(binding.rootLayout);
            binding.titleView.setText("");
            binding.rootLayout.setBackground(null);
            return true;
        }

        binding.titleView.setText(background.title);

        ITVGlideService gs = GlideServiceHelper.getGlideService();
        // The root layout is both the key of this load and, through setBackground, the receiver of
        // the loaded picture, so the cancel call in the no-background branch stops this same load.
        gs.into(binding.rootLayout, background.backgroundPic, binding.rootLayout::setBackground);

        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Puts back the recycle pool and adapter that onStop2 detaches from the grid.
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(adapter);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        adapter.addListener(clickListener);
        // The adapter follows this model's lifecycle owner, as in its twin FilmListGridViewModel.
        adapter.bind(getLifecycleOwner());
        if (binding != null) {
            binding.gridView.bind();
        }
        // An event is posted on every bind, after the grid has been bound.
        InterfaceTools.getEventBus().post(new PassThroughTwentyThree());
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        if (binding != null) {
            binding.gridView.unbind();
        }
        // Teardown runs in reverse of onBind: grid first, then the adapter's owner, then null is
        // passed in place of the click listener.
        adapter.unbind(getLifecycleOwner());
        adapter.addListener(null);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // After this the adapter holds no items, and the grid has no adapter or pool until
        // updateLifecycleState attaches them again.
        adapter.updateItems(null);
        binding.gridView.setAdapter(null);
        binding.gridView.setRecycledViewPool(null);
    }

    public boolean isCacheable() {
        return true;
    }

    private class FilmListClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            // Holders of any other type are ignored.
            ComponentViewHolder vh = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
            if (vh == null) {
                return;
            }

            TvViewModel<?> viewModel = vh.getViewModel();
            // Item info is copied before onClick, so the click is handled with the tapped child's
            // info and the child's root view as the clicked view.
            FilmListViewModel3.this.setItemInfo(viewModel.getItemInfo());
            FilmListViewModel3.this.onClick(viewModel.getRootView());
        }
    }
}
