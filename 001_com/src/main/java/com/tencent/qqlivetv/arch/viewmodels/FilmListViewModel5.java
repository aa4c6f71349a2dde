/*
 * Shows a horizontal row of film posters over a background card, with an optional single button,
 * all filled from one FilmListViewInfo. onCreateView inflates the layout and wires the grid, the
 * background view model and the button view model as children. onUpdateUI then fills all three
 * from the data. The grid's adapter and recycled pool are attached in updateLifecycleState and
 * detached in onStop2, and the grid is bound and unbound on lifecycle start and stop. A click on a
 * poster or the button briefly makes the clicked item this row's ItemInfo, so the shared onClick
 * handling acts on that item.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridPanelBinding2;
import app.detail2.ListUtils;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.viewmodel2.LogoTextStyleViewModel;

import java.util.ArrayList;

public class FilmListViewModel5 extends GenericGridViewModel<FilmListViewInfo> {
    private GridPanelBinding2 binding;
    /**
     * Stays null until ensureBackgroundViewModel runs in onCreateView, unless a subclass assigns
     * one first. onUpdateUI uses it without a null check, so the view must be created before data
     * arrives.
     */
    protected FilmBackgroundViewModel2 backgroundViewModel = null;
    private final LogoTextStyleViewModel buttonViewModel = new LogoTextStyleViewModel();

    /**
     * Reports false for this row; the poster click report is sent explicitly in ItemClickListener
     * instead.
     */
    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup rootView) {
        // The binding has to exist first, because every view accessor below reads its view from
        // it.
        inflateBinding(rootView);

        onViewCreated(getHeaderView());

        // Must run before backgroundViewModel.initView further down, which needs the field to be
        // non-null.
        ensureBackgroundViewModel();

        ClippingHorizontalScrollGridView gridView = getGridView();
        // Uses the shared pool from ModelRecycleUtils until updateLifecycleState swaps in
        // getRecycleModel().
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        // 90 design pixels, converted to device pixels by AutoDesignUtils.
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(true);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(false);
        // Poster clicks from the adapter reach ItemClickListener, which reroutes them through this
        // row's onClick.
        adapter.addListener(itemClickListener);
        gridView.setAdapter(adapter);

        backgroundViewModel.initView(getBackgroundView());
        addChild(backgroundViewModel);


        buttonViewModel.initView(getButtonView());
        addChild(buttonViewModel);
    }

    /**
     * Merges the row's report info into each film item so poster reports carry the row's data.
     * Nothing happens when the list is null or empty or when the row has no dtReportInfo.
     */
    private void reportItemList(ArrayList<ItemInfo> list, ItemInfo currentItem) {
        if (list == null || list.isEmpty() || currentItem == null || currentItem.dtReportInfo == null) {
            return;
        }
        for (ItemInfo itemInfo : list) {
            DatongReportHelper.mergePosterReport(currentItem, itemInfo);
        }
    }

    @Override
    protected Class<FilmListViewInfo> getDataClass() {
        return FilmListViewInfo.class;
    }

    protected void ensureBackgroundViewModel() {
        if (backgroundViewModel == null) {
            backgroundViewModel = new FilmBackgroundViewModel2();
        }
    }

    protected HiveView getButtonView() {
        return binding.hiveViewOne;
    }

    protected HiveView getBackgroundView() {
        return binding.hiveViewTwo;
    }
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding.gridView;
    }
    protected View getHeaderView() {
        return binding.contentLayout;
    }

    protected int getLayoutId() {
        return ResourceIds2.filmListLayout;
    }

    /**
     * attachToRoot is false, so the inflated layout is not added to rootView here.
     */
    protected void inflateBinding(ViewGroup rootView) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(rootView.getContext()), getLayoutId(),
                rootView, false);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Replaces the shared pool set in onCreateView and re-attaches the adapter, which onStop2
        // detaches. The adapter is also registered for events; onStop2 removes it again.
        getGridView().setRecycledViewPool(getRecycleModel());
        getGridView().setAdapter(adapter);
        addEventListener(adapter);
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        super.onUpdateUI(data);

        // 上报
        reportItemList(data.filmList, getItemInfo());

        // The item list is rebuilt on every update, so posters from earlier data do not survive.
        adapter.setItems(RefreshItem.fromItems(data.filmList));

        // 背景图
        backgroundViewModel.setItemInfo(getItemInfo());
        FilmListBackgroundInfo bgInfo = data.background;
        // A missing background still gets an empty FilmListBackgroundInfo, so the background view
        // model always receives data on each update.
        if (bgInfo != null) {
            backgroundViewModel.setData(bgInfo);
        } else {
            TVCommonLog.i("FilmListW784H542ViewModel", "onUpdateUI: missing background info");
            backgroundViewModel.setData(new FilmListBackgroundInfo());
        }


        // 按钮
        getButtonView().setVisibility(View.GONE);
        // The button was hidden just above so a button from earlier data does not linger. It
        // reappears only when the first entry passes the checks below.
        if (!ListUtils.isEmpty(data.buttonList)) {
            ItemInfo button;
            // Only the first button entry is used, and only when its view payload is a
            // LogoTextViewInfo.
            if ((button = data.buttonList.get(0)) != null && button.view != null
                    && button.view.mData instanceof LogoTextViewInfo) {
                // 数据检查完毕, 显示按钮
                getButtonView().setVisibility(View.VISIBLE);
                buttonViewModel.setItemInfo(button);
                buttonViewModel.setData((LogoTextViewInfo) button.view.mData);
                buttonViewModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClicked(v);

                        // The button's item is made the current item only for this click and then
                        // the row's own item is restored.
                        final ItemInfo rowItemInfo = FilmListViewModel5.this.getItemInfo();
                        FilmListViewModel5.this.setItemInfo(button);
                        FilmListViewModel5.this.onClick(v);
                        FilmListViewModel5.this.setItemInfo(rowItemInfo);
                    }
                });
            }
        }
        // The background mask follows the button: it is shown exactly when the button ended up
        // visible.
        backgroundViewModel.setMaskVisible(getButtonView().getVisibility() == View.VISIBLE);

        // Returns true whatever the base class returned.
        return true;
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStart(lifecycleOwner);
        // The grid is bound only while the lifecycle is started; onLifecycleStop undoes this.
        getGridView().bind();
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
        getGridView().unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Undoes updateLifecycleState: the grid drops its adapter and pool, and the adapter stops
        // receiving events.
        getGridView().setAdapter(null);
        getGridView().setRecycledViewPool(null);
        removeEventListener(adapter);
    }

    final RefreshItemAdapter adapter = new RefreshItemAdapter();

    @Override
    public Action getAction() {
        // Returns the action of the focused poster when its holder is a ComponentViewHolder. A
        // null holder (position not laid out) or any other type falls back to the row's own
        // action.
        final int selected = getGridView().getSelectedPosition();
        final RecyclerView.ViewHolder selectedViewHolder = getGridView().findViewHolderForAdapterPosition(selected);
        if (selectedViewHolder instanceof ComponentViewHolder) {
            return ((ComponentViewHolder) selectedViewHolder).getViewModel(
            ).getAction();
        }
        return super.getAction();
    }

    private final ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Handles poster clicks by making the poster's ItemInfo current, running the row's onClick and
     * reporting, then restoring the row's item.
     */
    private final class ItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                return;
            }
            // Assumes every holder from this adapter is a ComponentViewHolder; any other type
            // throws ClassCastException here.
            ComponentViewHolder viewHolder = (ComponentViewHolder) holder;
            TvViewModel model = viewHolder.getViewModel();
            final ItemInfo rowItemInfo = FilmListViewModel5.this.getItemInfo();
            FilmListViewModel5.this.setItemInfo(model.getItemInfo());

            // onClick sees the poster's ItemInfo. The report that follows sends a dt_clck event on
            // the background view, using the params that view holds for dt_imp.
            FilmListViewModel5.this.onClick(holder.itemView);

            // 上报背景点击
            DatongReportHelper.reportEvent("dt_clck", FilmListViewModel5.this.getBackgroundView(),
                    DatongReportHelper.getReportParams("dt_imp", FilmListViewModel5.this.getBackgroundView()));

            // Restored last, so getItemInfo returns the row again after the click.
            FilmListViewModel5.this.setItemInfo(rowItemInfo);
        }
    }
}
