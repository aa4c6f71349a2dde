/*
 * Binds a FilmListViewInfo to a card made of a background presenter over a horizontal grid of
 * films. onCreateView inflates the layout, configures the grid, hooks the click handler into the
 * adapter and registers the background presenter as a child. onUpdateUI then sizes the card for
 * its type, fills each film's report info from the card's item info, hands the films to the
 * adapter and passes background data to the presenter. The grid's adapter and recycled pool are
 * attached in updateLifecycleState and cleared in onStop2, while bind and unbind follow lifecycle
 * attach and detach.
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
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.ClippingGridBinding6;
import app.adapter.RecyclerItemEventListener;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;

import java.util.ArrayList;

/**
 * Film list card with a background and a horizontal list; types 22 and 23 use the smaller size.
 */
public class FilmListW852H432RankViewModel extends GenericGridViewModel<FilmListViewInfo> {
    /**
     * Draws the background into hiveView; initView and addChild in onCreateView tie it to this
     * card, and onUpdateUI feeds it data on every update.
     */
    private final FilmListRankBgViewModel backgroundPresenter = new FilmListRankBgViewModel();
    final RefreshItemAdapter adapter = new RefreshItemAdapter();

    private ClippingGridBinding6 binding;
    private final ItemClickHandler itemClickListener = new ItemClickHandler();

    public static final int PADDING_SMALL = AutoDesignUtils.designpx2px(24f);
    public static final int PADDING_LARGE = AutoDesignUtils.designpx2px(38f);

    /**
     * Small cards (types 22 and 23) are 784x396 design px with a 784x288 grid 84 down; other types
     * are 852x432 with a 852x312 grid 96 down, so 24 design px stay below the grid in both
     * (84+288=372 of 396, 96+312=408 of 432).
     */
    private void updateLayoutForType(int type) {
        final boolean smallFilmList = type == 22 || type == 23;
        // 卡片只有大小两种
        ViewUtils.setViewSize(binding.rootLayout,
                AutoDesignUtils.designpx2px(smallFilmList ? 784f : 852f),
                AutoDesignUtils.designpx2px(smallFilmList ? 396f : 432f));
        ViewUtils.setViewSize(binding.hiveView,
                AutoDesignUtils.designpx2px(smallFilmList ? 784f : 852f),
                AutoDesignUtils.designpx2px(smallFilmList ? 396f : 432f));
        ViewUtils.setViewSize(binding.gridView,
                AutoDesignUtils.designpx2px(smallFilmList ? 784f : 852f),
                AutoDesignUtils.designpx2px(smallFilmList ? 288f : 312f));
        if (smallFilmList) {
            binding.gridView.setPadding(PADDING_SMALL, 0, PADDING_SMALL, 0);
            ViewUtils.setLayoutMarginTop(binding.gridView, AutoDesignUtils.designpx2px(84f));
        } else {
            binding.gridView.setPadding(PADDING_LARGE, 0, PADDING_LARGE, 0);
            ViewUtils.setLayoutMarginTop(binding.gridView, AutoDesignUtils.designpx2px(96f));
        }
        // The background pattern is switched on only for the small size and off otherwise, so a
        // reused card does not keep the previous type's setting.
        backgroundPresenter.setPatternEnabled(smallFilmList);
    }

    @Override
    public Boolean isReportEnabled() {
        // The card reports nothing itself; its report data is pushed into the films instead by
        // reportItemExposure.
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.filmListRankLayout, parent, false);
        View view = binding.getRoot();
        setRootView(view);
        // A shared pool is used until updateLifecycleState swaps in getRecycleModel(); onStop2
        // clears it again.
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(true);
        // The click handler must be on the adapter before the adapter is added as an event
        // listener, so clicks reach ItemClickHandler.
        adapter.addListener(itemClickListener);
        addEventListener(adapter);
        backgroundPresenter.initView(binding.hiveView);
        addChild(backgroundPresenter);
    }

    @Override
    protected Class<FilmListViewInfo> getDataClass() {
        return FilmListViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        super.onUpdateUI(data);
        updateLayoutForType(data.type);
        // Runs before the films are wrapped for the adapter, so each film ItemInfo already holds
        // the card's report fields when it is shown.
        reportItemExposure(data.filmList, getItemInfo());
        adapter.setItems(RefreshItem.fromItems(data.filmList));
        // With no background, an empty FilmListBackgroundInfo is passed, so the presenter is still
        // updated on every bind with non-null data.
        if (data.background != null) {
            backgroundPresenter.updateViewData(data.background);
        } else {
            TVCommonLog.i("FilmListW852H432RankViewModel", "onUpdateUI: missing background info");
            backgroundPresenter.updateViewData(new FilmListBackgroundInfo());
        }
        // Selection is reset to the first film, so focus and getAction start at position 0 after
        // each update.
        binding.gridView.setSelectedPosition(0);
        return true;
    }

    private void reportItemExposure(ArrayList<ItemInfo> filmList, ItemInfo itemInfo) {
        // Does nothing when the list is null or empty, when the card has no item info, or when
        // that info has no dtReportInfo; otherwise every film is filled from the card's item info.
        if (filmList != null && !filmList.isEmpty() && itemInfo != null && itemInfo.dtReportInfo != null) {
            for (ItemInfo innerItemInfo : filmList) {
                DatongReportHelper.fillReportInfo(itemInfo, innerItemInfo);
            }
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Pool and adapter are set here and cleared in onStop2 in the same pairing, so the grid
        // holds neither while stopped.
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(adapter);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        binding.gridView.bind();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.gridView.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        binding.gridView.setAdapter(null);
        binding.gridView.setRecycledViewPool(null);
    }

    @Override
    public Action getAction() {
        // Uses the selected film's holder: with film 2 selected and laid out, film 2's action is
        // returned; if no holder exists yet at that position or it is not a ComponentViewHolder,
        // the card's own action is used.
        int position = binding.gridView.getSelectedPosition();
        RecyclerView.ViewHolder holder = binding.gridView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ComponentViewHolder) {
            return ((ComponentViewHolder) holder).getViewModel().getAction();
        } else {
            return super.getAction();
        }
    }

    /**
     * Turns a film click into a click on the whole card, so the card's click listener sees the
     * clicked film's item info.
     */
    private final class ItemClickHandler extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            super.onItemClick(item);
            if (item != null) {
                final ComponentViewHolder holder = (ComponentViewHolder) item;
                final TvViewModel itemViewModel = holder.getViewModel();
                // The clicked film's item info is lent to the card only for the onClick call, then
                // the card's own info is restored so it does not keep the last click.
                final ItemInfo rowItemInfo = FilmListW852H432RankViewModel.this.getItemInfo();
                FilmListW852H432RankViewModel.this.setItemInfo(itemViewModel.getItemInfo());
                FilmListW852H432RankViewModel.this.onClick(item.itemView);
                FilmListW852H432RankViewModel.this.setItemInfo(rowItemInfo);
            }
        }
    }
}
