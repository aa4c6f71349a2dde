/*
 * Drives a horizontal grid of film cards paired with a header view model (viewModel) that previews
 * the selected card and can mark it as playing. onUpdateUI takes the first sub grid of the
 * incoming GridInfo and binds the header to its first entry. It then fills the adapter with either
 * one cell per item or one cell per nested sub grid, and keeps parallel lists of converted cards
 * and raw inputs that are looked up by adapter position. Focus and click events from
 * GridItemEventListener update shared state (selectedPosition, hasFocus, clickedPosition) and post
 * delayed runnables on a main-thread handler; these refresh the header, preload neighbouring
 * posters and toggle cell play state. Lifecycle attach and detach reset the selection, and detach
 * removes pending runnables; gridView must be non-null before updateLifecycleState, bindPlayerInfo
 * or any focus event runs, because it is used unchecked.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.arch.component.PosterW220H72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

import db.convertor.SafeJceCommonConvertor;
import app.ui.GridDiffAdapter;
import app.ui.GridItemWrapper;
import app.ui.RefreshItem;
import app.home.layout.TvViewJceConvert;
import app.home.JceDeepCopy;
import app.adapter.RecyclerItemEventListener;
import app.detail2.ListUtils;

public abstract class FilmGridViewModel<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>> extends BaseListViewModel2 {
    /**
     * Tag passed to every TVCommonLog call in this class.
     */
    protected final String logTag;
    protected final FilmGridViewModel<Binding, ViewModel>.GridItemEventListener itemEventListener = new GridItemEventListener();

    /**
     * Runs 250 ms after a cell's focus changes. On focus loss it calls startPlay, which clears the
     * play flag of the selected cell, and then resets selectedPosition to -1. In both cases it
     * forwards the latest focus state to the header view model.
     */
    private final class FocusPlayRunnable implements Runnable {
        /**
         * Overwritten before each post, and the pending run is removed first, so only the last
         * focus change within the 250 ms window takes effect.
         */
        public boolean focused;

        private FocusPlayRunnable() {
        }

        @Override
        public void run() {
            if (!this.focused) {
                FilmGridViewModel.this.startPlay();
                FilmGridViewModel.this.selectedPosition = -1;
            }
            FilmGridViewModel.this.viewModel.setFocused(this.focused);
        }
    }

    /**
     * Receives focus and click callbacks for grid cells; each callback casts the holder to
     * ComponentViewHolder and copies that cell's view info, or its item info when there is none,
     * into this view model.
     */
    private final class GridItemEventListener extends RecyclerItemEventListener {
        private GridItemEventListener() {
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            // A null holder is only logged; no selection or playback state changes.
            if (holder == null) {
                TVCommonLog.e(FilmGridViewModel.this.logTag, "onFocusChange:holder is null, hasFocus=" + hasFocus);
                return;
            }
            int position = holder.getAdapterPosition();
            // On gaining focus, any pending stop is cancelled, so moving focus between cells
            // within 250 ms keeps playback. Refocusing the already selected cell with playOnFocus
            // set re-marks it as playing at once. The header refresh is queued through
            // updateHeaderComponent with a 500 ms delay.
            if (hasFocus) {
                FilmGridViewModel.this.handler.removeCallbacks(FilmGridViewModel.this.stopPlayRunnable);
                FilmGridViewModel.this.hasFocus = true;
                if (FilmGridViewModel.this.selectedPosition == position && FilmGridViewModel.this.playOnFocus) {
                    FilmGridViewModel.this.updateItemPlayState(true, position);
                }
                FilmGridViewModel.this.autoPlay = false;
                FilmGridViewModel.this.updateHeaderComponent(position, false);
                TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
                if (viewModel.getViewInfo() != null) {
                    FilmGridViewModel.this.setViewInfo(viewModel.getViewInfo());
                } else {
                    FilmGridViewModel.this.setItemInfo(viewModel.getItemInfo());
                }
            } else if (position == FilmGridViewModel.this.selectedPosition) {
                FilmGridViewModel.this.hasFocus = false;
                FilmGridViewModel.this.handler.postDelayed(FilmGridViewModel.this.stopPlayRunnable, 250);
            }
            TVCommonLog.i(FilmGridViewModel.this.logTag, "onFocusChange:mIsFocus=" + FilmGridViewModel.this.hasFocus);
            // Runs for both gain and loss, so the most recent focus event decides which cell's
            // info this view model reports.
            TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
            if (viewModel.getViewInfo() != null) {
                FilmGridViewModel.this.setViewInfo(viewModel.getViewInfo());
            } else {
                FilmGridViewModel.this.setItemInfo(viewModel.getItemInfo());
            }
            FilmGridViewModel.this.updateItemSelected(position);
            // Replaces any queued FocusPlayRunnable so that only the newest focus state reaches
            // the header.
            FilmGridViewModel.this.handler.removeCallbacks(FilmGridViewModel.this.focusPlayRunnable);
            FilmGridViewModel.this.focusPlayRunnable.focused = hasFocus;
            FilmGridViewModel.this.handler.postDelayed(FilmGridViewModel.this.focusPlayRunnable, 250);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
                if (viewModel.getViewInfo() != null) {
                    FilmGridViewModel.this.setViewInfo(viewModel.getViewInfo());
                } else {
                    FilmGridViewModel.this.setItemInfo(viewModel.getItemInfo());
                }
                FilmGridViewModel.this.clickedPosition = holder.getAdapterPosition();
                FilmGridViewModel.this.onClick(holder.itemView);
                DatongReportHelper.reportEvent("dt_clck", FilmGridViewModel.this.viewModel.getRootView(), DatongReportHelper.getViewParamsOrNull("dt_imp", FilmGridViewModel.this.viewModel.getRootView()));
                return;
            }
            FilmGridViewModel.this.clickedPosition = -1;
        }
    }

    /**
     * Holds the raw data and position of the last cell passed to updateHeaderComponent; a single
     * instance is reused and re-posted. When run for a position other than selectedPosition, it
     * clears play on the current cell and updates the header, preferring viewInfo over item. It
     * then preloads the neighbouring posters and selects and auto-plays the cell only if that cell
     * still has focus.
     */
    private final class SelectionRunnable implements Runnable {
        public ItemInfo item;
        public int position;
        public OneRefreshViewInfo viewInfo;

        private SelectionRunnable() {
            // Starts at -1, matching an unset selectedPosition, so a run before any update does
            // nothing.
            this.position = -1;
        }

        @Override
        public void run() {
            if (FilmGridViewModel.this.selectedPosition != this.position) {
                FilmGridViewModel.this.startPlay();
                if (this.viewInfo != null) {
                    FilmGridViewModel.this.viewModel.updateFromRefresh(this.viewInfo);
                } else {
                    FilmGridViewModel.this.viewModel.updateFromItem(this.item);
                }
                FilmGridViewModel.this.preloadPoster(this.position);
                RecyclerView.ViewHolder holder = FilmGridViewModel.this.gridView.findViewHolderForLayoutPosition(this.position);
                // If the cell is not laid out, hasFocus keeps the value the focus listener last
                // set.
                if (!(holder == null || holder.itemView == null)) {
                    FilmGridViewModel.this.hasFocus = holder.itemView.hasFocus();
                }
                if (FilmGridViewModel.this.hasFocus) {
                    FilmGridViewModel.this.selectedPosition = this.position;
                    FilmGridViewModel.this.startPlayAuto(this.position);
                }
            }
        }
    }

    public Binding binding;
    public boolean autoPlay;
    private DTReportInfo dtReportInfo;
    private boolean hasSubGrids = false;
    protected GridDiffAdapter adapter;
    /**
     * itemInfos, oneRefreshViewInfos and cardViewInfos are rebuilt on each fill; cardViewInfos
     * gets one entry per converted input, so its indices match adapter positions in the non-nested
     * paths and preloadPoster relies on that.
     */
    private ArrayList<ItemInfo> itemInfos;
    private ArrayList<OneRefreshViewInfo> oneRefreshViewInfos;
    private ArrayList<GridInfo> subGridInfos;
    private ArrayList<FilmListCardViewInfo> cardViewInfos;
    /**
     * Original inputs kept by position so updateHeaderComponent can hand the header the
     * unconverted data.
     */
    protected ArrayList<ItemInfo> rawItemInfos;
    protected ArrayList<OneRefreshItemInfo> rawOneRefreshItemInfos;
    protected ClippingHorizontalScrollGridView gridView;
    protected ViewModel viewModel;
    /**
     * Every delayed runnable is posted here, so they run on the UI thread and can be cancelled by
     * instance with removeCallbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no selection; set only by SelectionRunnable when the cell has focus, and reset by
     * FocusPlayRunnable and the lifecycle callbacks.
     */
    public int selectedPosition = -1;
    public int clickedPosition = -1;
    /**
     * Evaluated during superclass field initialization, before any subclass field or constructor
     * body runs, so an override of computePlayEnabled cannot depend on subclass state.
     */
    private final boolean playEnabled = computePlayEnabled();
    public boolean hasFocus = false;
    /**
     * When true, refocusing the selected cell sets its play flag immediately instead of waiting
     * for the delayed selection.
     */
    public boolean playOnFocus = false;
    private View lastSelectedView = null;
    public final Runnable stopPlayRunnable = () -> runStartPlay();
    private final SelectionRunnable selectionRunnable = new SelectionRunnable();
    public final FocusPlayRunnable focusPlayRunnable = new FocusPlayRunnable();
    /**
     * Poster preload size in design pixels; used only when both width and height are positive.
     */
    private int posterDesignWidth;
    private int posterDesignHeight;

    /**
     * With the default false, startPlay and startPlayAuto return right after logging.
     */
    protected boolean computePlayEnabled() {
        return false;
    }

    protected FilmGridViewModel(String logTag) {
        this.logTag = logTag;
        this.hasSubGrids = false;
        // initAdapter is called from the constructor, so an override runs before the subclass's
        // own fields are initialized.
        initAdapter();
    }

    protected FilmGridViewModel(String logTag, boolean hasSubGrids) {
        this.logTag = logTag;
        this.hasSubGrids = hasSubGrids;
        initAdapter();
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.valueOf(false);
    }

    /**
     * Clamps selectedPosition into [0, max - 1]; for example, -1 with max 5 gives 0, 7 with max 5
     * gives 4, and max 0 gives -1.
     */
    protected int clampSelectedIndex(int max) {
        return Math.min(max - 1, Math.max(0, this.selectedPosition));
    }

    protected void initAdapter() {
        this.adapter = new GridDiffAdapter();
    }

    @Override
    protected void updateLifecycleState() {
        // Attaches the shared view pool and the adapter and registers the adapter for events;
        // onStop2 undoes these three steps.
        super.updateLifecycleState();
        this.gridView.setRecycledViewPool(getRecycleModel());
        this.gridView.setAdapter(this.adapter);
        addEventListener(this.adapter);
    }

    protected void onPlayerInfoBound(GridInfo gridInfo, FilmListBackgroundInfo backgroundInfo) {
    }

    public void bindPlayerInfo(GridInfo gridInfo, FilmListBackgroundInfo backgroundInfo) {
        // gridInfo must be non-null. A oneRefreshItems list takes priority even when its first
        // entry is null, in which case nothing is previewed and items is not consulted. The grid
        // moves to position 0 only when a preview was applied.
        this.viewModel.setData(backgroundInfo);
        if (getViewInfo() != null) {
            this.viewModel.setViewInfo(getViewInfo());
        } else {
            this.viewModel.setItemInfo(getItemInfo());
        }
        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
            OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(0);
            if (!(oneRefreshItemInfo == null || oneRefreshItemInfo.viewInfo == null)) {
                this.viewModel.updateFromRefresh(oneRefreshItemInfo.viewInfo);
                this.gridView.setSelectedPosition(0);
            }
        } else if (!ListUtils.isEmpty(gridInfo.items)) {
            this.viewModel.updateFromItem(gridInfo.items.get(0));
            this.gridView.setSelectedPosition(0);
        }
    }

    @Override
    protected boolean onUpdateUI(GridInfo data) {
        // Returns false and keeps the current state when data or its subGrids are null or empty;
        // only subGrids[0] feeds the grid.
        super.onUpdateUI(data);
        if (data == null || ListUtils.isEmpty(data.subGrids)) {
            return false;
        }
        OneRefreshItemInfo specOneRefreshGridView = data.specOneRefreshGridView;
        if (specOneRefreshGridView != null) {
            setViewInfo(specOneRefreshGridView.viewInfo);
        } else {
            setItemInfo(data.specGridView);
        }
        // Stored before filling, because the convert methods record each item's report info
        // against it.
        this.dtReportInfo = GridInfoUtils.getReportInfo(data);
        GridInfo gridInfo = data.subGrids.get(0);
        FilmListBackgroundInfo backgroundInfo = GridInfoUtils.getBackground(data);
        // The subclass hook runs before the header is bound, with the same sub grid and
        // background.
        onPlayerInfoBound(gridInfo, backgroundInfo);
        bindPlayerInfo(gridInfo, backgroundInfo);
        if (this.hasSubGrids) {
            fillSubGridData(gridInfo);
        } else {
            fillGridData(gridInfo);
        }
        // Posted rather than called so it runs after this call returns; if cell 0 has no view
        // holder yet, updateItemSelected only logs.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                FilmGridViewModel.this.updateItemSelected(0);
            }
        });
        return true;
    }

    private void fillGridData(GridInfo gridInfo) {
        // All five lists are replaced by new ones on every call, so data from a previous update
        // never mixes with the new grid.
        if (gridInfo == null) {
            return;
        }
        if (this.itemInfos != null) {
            this.itemInfos.clear();
            this.itemInfos = null;
        }
        this.itemInfos = new ArrayList<>();
        if (this.oneRefreshViewInfos != null) {
            this.oneRefreshViewInfos.clear();
            this.oneRefreshViewInfos = null;
        }
        this.oneRefreshViewInfos = new ArrayList<>();
        if (this.cardViewInfos != null) {
            this.cardViewInfos.clear();
            this.cardViewInfos = null;
        }
        this.cardViewInfos = new ArrayList<>();
        if (this.rawOneRefreshItemInfos != null) {
            this.rawOneRefreshItemInfos.clear();
            this.rawOneRefreshItemInfos = null;
        }
        this.rawOneRefreshItemInfos = new ArrayList<>();
        if (this.rawItemInfos != null) {
            this.rawItemInfos.clear();
            this.rawItemInfos = null;
        }
        this.rawItemInfos = new ArrayList<>();
        // oneRefreshItems is preferred over items; if both are empty the adapter is not updated
        // and keeps its previous cells.
        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
            for (OneRefreshItemInfo oneRefreshItemInfo : gridInfo.oneRefreshItems) {
                this.oneRefreshViewInfos.add(convertOneRefreshItem(oneRefreshItemInfo));
            }
            this.adapter.setItems(GridItemWrapper.fromItems(RefreshItem.fromViewInfos(this.oneRefreshViewInfos)));
        } else if (!ListUtils.isEmpty(gridInfo.items)) {
            for (ItemInfo itemInfo : gridInfo.items) {
                // Null items are skipped, so the converted and raw lists stay aligned with adapter
                // positions but not with indices into gridInfo.items.
                if (itemInfo == null) {
                    continue;
                }
                this.itemInfos.add(convertItemInfo(itemInfo));
            }
            this.adapter.setItems(GridItemWrapper.fromItems(RefreshItem.fromItems(this.itemInfos)));
        }
    }

    private void fillSubGridData(GridInfo gridInfo) {
        // Builds one adapter cell per sub grid straight from the GridInfo objects; the converted
        // and raw lists receive only the first entry of each sub grid. Does nothing when gridInfo
        // has no sub grids.
        if (gridInfo != null && !ListUtils.isEmpty(gridInfo.subGrids)) {
            if (this.subGridInfos != null) {
                this.subGridInfos.clear();
                this.subGridInfos = null;
            }
            this.subGridInfos = new ArrayList<>();
            if (this.itemInfos != null) {
                this.itemInfos.clear();
                this.itemInfos = null;
            }
            this.itemInfos = new ArrayList<>();
            if (this.cardViewInfos != null) {
                this.cardViewInfos.clear();
                this.cardViewInfos = null;
            }
            this.cardViewInfos = new ArrayList<>();
            if (this.rawOneRefreshItemInfos != null) {
                this.rawOneRefreshItemInfos.clear();
                this.rawOneRefreshItemInfos = null;
            }
            this.rawOneRefreshItemInfos = new ArrayList<>();
            if (this.rawItemInfos != null) {
                this.rawItemInfos.clear();
                this.rawItemInfos = null;
            }
            this.rawItemInfos = new ArrayList<>();
            if (this.oneRefreshViewInfos != null) {
                this.oneRefreshViewInfos.clear();
                this.oneRefreshViewInfos = null;
            }
            this.oneRefreshViewInfos = new ArrayList<>();
            for (GridInfo subGrid : gridInfo.subGrids) {
                addGridItem(subGrid);
            }
            this.subGridInfos.addAll(gridInfo.subGrids);
            this.adapter.setItems(GridItemWrapper.fromGrids(this.subGridInfos));
        }
    }

    // Only the first item of each sub grid is shown
    private void addGridItem(GridInfo gridInfo) {
        // A null first entry adds nothing to the lists. For item sub grids, the sub grid's own
        // report info is recorded against the parent's after the item's record made inside
        // convertItemInfo.
        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
            OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(0);
            if (oneRefreshItemInfo != null) {
                this.oneRefreshViewInfos.add(convertOneRefreshItem(oneRefreshItemInfo));
            }
        } else if (!ListUtils.isEmpty(gridInfo.items)) {
            ItemInfo itemInfo = gridInfo.items.get(0);
            if (itemInfo != null) {
                this.itemInfos.add(convertItemInfo(itemInfo));
            }
            DatongReportHelper.recordDtReport(this.dtReportInfo, GridInfoUtils.getReportInfo(gridInfo));
        }
    }

    private ItemInfo convertItemInfo(ItemInfo oldItemInfo) {
        // Builds a light ItemInfo that keeps only the action and report fields. It replaces the
        // view with a poster view (viewType 1, subViewType from posterType, data set both as an
        // object and as serialized bytes) taken from the FilmListCardViewInfo conversion. If the
        // conversion gives no poster, view stays unset. Appends to cardViewInfos and rawItemInfos,
        // so those lists must already exist, as the fill methods ensure.
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = oldItemInfo.action;
        itemInfo.dtReportInfo = oldItemInfo.dtReportInfo;
        itemInfo.reportInfo = oldItemInfo.reportInfo;
        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, oldItemInfo);
        this.cardViewInfos.add(viewInfo);
        this.rawItemInfos.add(oldItemInfo);
        if (!(viewInfo == null || viewInfo.posterInfo == null)) {
            PosterViewInfo posterInfo = viewInfo.posterInfo;
            com.lanvenex.video.data.jce.tvVideoComm.View v = new com.lanvenex.video.data.jce.tvVideoComm.View();
            v.viewType = 1;
            v.subViewType = posterInfo.posterType;
            v.mData = posterInfo;
            v.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).toBytes(posterInfo);
            itemInfo.view = v;
        }
        DatongReportHelper.recordDtReport(this.dtReportInfo, oldItemInfo.dtReportInfo);
        return itemInfo;
    }

    private OneRefreshViewInfo convertOneRefreshItem(OneRefreshItemInfo oldInfo) {
        // A null input or missing viewInfo still adds an empty card and the raw entry and returns
        // null, which the caller adds as well, keeping every list aligned by position.
        if (oldInfo == null || oldInfo.viewInfo == null) {
            this.cardViewInfos.add(new FilmListCardViewInfo());
            this.rawOneRefreshItemInfos.add(oldInfo);
            return null;
        }
        // The poster view is set on the copy, while the original viewInfo stays in
        // rawOneRefreshItemInfos for the header preview.
        OneRefreshViewInfo newViewInfo = JceDeepCopy.copyOneRefreshViewInfo(oldInfo.viewInfo);
        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertRefreshInfo(FilmListCardViewInfo.class, oldInfo.viewInfo);
        this.cardViewInfos.add(viewInfo);
        this.rawOneRefreshItemInfos.add(oldInfo);
        if (!(viewInfo == null || viewInfo.posterInfo == null)) {
            PosterViewInfo posterInfo = viewInfo.posterInfo;
            com.lanvenex.video.data.jce.tvVideoComm.View v = new com.lanvenex.video.data.jce.tvVideoComm.View();
            v.viewType = 1;
            v.subViewType = posterInfo.posterType;
            v.mData = posterInfo;
            v.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).toBytes(posterInfo);
            newViewInfo.view = v;
        }
        return newViewInfo;
    }

    private void runStartPlay() {
        startPlay();
    }

    public void preloadPoster(int itemPos) {
        // Loads the poster URLs of the cells directly left and right of itemPos into TVEmptyTarget
        // instances. For example, with 3 cards, itemPos 0 loads only index 1 and itemPos 2 loads
        // only index 1. An empty picUrl is skipped.
        if (this.cardViewInfos == null) {
            TVCommonLog.e(this.logTag, "preloadPoster fail: mPlayerCardDetailDatas is null");
            return;
        }
        if (itemPos < 0 || itemPos >= this.cardViewInfos.size()) {
            TVCommonLog.e(this.logTag, "preloadPoster fail: itemPos=" + itemPos);
            return;
        }
        // Integer.MIN_VALUE is passed as the size unless setPosterDesignSize gave positive values,
        // which are converted from design pixels here.
        int designWidth = Integer.MIN_VALUE;
        int designHeight = Integer.MIN_VALUE;
        if (this.posterDesignWidth > 0 && this.posterDesignHeight > 0) {
            designWidth = AutoDesignUtils.designpx2px(this.posterDesignWidth);
            designHeight = AutoDesignUtils.designpx2px(this.posterDesignHeight);
        }
        if (itemPos - 1 >= 0) {
            String prevUrl = this.cardViewInfos.get(itemPos - 1).picUrl;
            if (!TextUtils.isEmpty(prevUrl)) {
                GlideServiceHelper.getGlideService().with(this).asDrawable().load(prevUrl).into(new TVEmptyTarget(designWidth, designHeight));
            }
        }
        if (itemPos + 1 < this.cardViewInfos.size()) {
            String nextUrl = this.cardViewInfos.get(itemPos + 1).picUrl;
            if (!TextUtils.isEmpty(nextUrl)) {
                GlideServiceHelper.getGlideService().with(this).asDrawable().load(nextUrl).into(new TVEmptyTarget(designWidth, designHeight));
            }
        }
    }

    /**
     * Takes design pixels; preloadPoster converts them with designpx2px on each call.
     */
    protected void setPosterDesignSize(int width, int height) {
        this.posterDesignWidth = width;
        this.posterDesignHeight = height;
    }

    public void startPlayAuto(int itemPos) {
        // Sets autoPlay, which the next focus gain clears, then clears the play flag of the
        // selected cell.
        if (!this.playEnabled) {
            TVCommonLog.i(this.logTag, "startPlay fail: not enable play");
            return;
        }
        this.autoPlay = true;
        updateItemPlayState(false, this.selectedPosition);
    }

    public void startPlay() {
        // With selectedPosition -1 no holder is found, so nothing changes.
        if (!this.playEnabled) {
            TVCommonLog.i(this.logTag, "startPlay fail: not enable play");
            return;
        }
        updateItemPlayState(false, this.selectedPosition);
    }

    public void updateItemPlayState(boolean play, int position) {
        // Sets state flag 3 on the cell's view model and the animating state of a
        // PosterW220H72Component to play; a position that is not laid out is left unchanged.
        RecyclerView.ViewHolder holder = this.gridView.findViewHolderForLayoutPosition(position);
        if (holder instanceof ComponentViewHolder) {
            ((ComponentViewHolder) holder).getViewModel().setStateFlag(3, play);
        }
        if (holder == null) {
            return;
        }
        if (holder.itemView != null && (holder.itemView instanceof HiveView)) {
            BaseComponent component = ((HiveView) holder.itemView).getComponent();
            if (component instanceof PosterW220H72Component) {
                ((PosterW220H72Component) component).setAnimating(play);
            }
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        // Rebinds the grid and resets the selection so the next focus starts fresh.
        super.onAttachLifecycle(lifecycleOwner);
        this.gridView.bind();
        this.selectedPosition = -1;
        this.lastSelectedView = null;
    }

    @Override
    public Action resolveAction() {
        // In nested mode it defers to super. Otherwise the header's action is used only when the
        // clicked cell is the selected one. For example, clicked 2 with selected 2 uses the
        // header's action, while clicked 3 with selected 2, or a null header action, falls back to
        // super.
        if (this.hasSubGrids) {
            return super.resolveAction();
        }
        int i = this.clickedPosition;
        Action act = null;
        if (i != -1 && this.selectedPosition == i) {
            act = this.viewModel.resolveAction();
        }
        return act == null ? super.resolveAction() : act;
    }

    public void updateHeaderComponent(int itemPos, boolean immediate) {
        // Returns early before the first fill, when rawItemInfos is null. Out-of-range positions
        // yield null data; for example, position 4 with 3 raw items gives item null. Any queued
        // selection is cancelled, then the shared runnable either runs synchronously or 500 ms
        // later.
        TVCommonLog.i(this.logTag, "updateHeaderComponent itemPos=" + itemPos);
        if (this.rawItemInfos == null) {
            TVCommonLog.e(this.logTag, "updateHeaderComponent fail: mPlayerCardDetailDatas is null");
            return;
        }
        ItemInfo item = null;
        OneRefreshViewInfo oneRefreshViewInfo = null;
        if (itemPos >= 0 && itemPos < this.rawItemInfos.size()) {
            item = this.rawItemInfos.get(itemPos);
        }
        if (!(this.rawOneRefreshItemInfos == null || itemPos < 0 || itemPos >= this.rawOneRefreshItemInfos.size())) {
            OneRefreshItemInfo oneRefreshItemInfo = this.rawOneRefreshItemInfos.get(itemPos);
            oneRefreshViewInfo = oneRefreshItemInfo == null ? null : oneRefreshItemInfo.viewInfo;
        }
        this.handler.removeCallbacks(this.selectionRunnable);
        this.selectionRunnable.item = item;
        this.selectionRunnable.viewInfo = oneRefreshViewInfo;
        this.selectionRunnable.position = itemPos;
        if (immediate) {
            this.selectionRunnable.run();
        } else {
            this.handler.postDelayed(this.selectionRunnable, 500);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        // Removes all three queued runnables before unbinding, so none runs against a detached
        // grid.
        super.onDetachLifecycle(lifecycleOwner);
        this.handler.removeCallbacks(this.focusPlayRunnable);
        this.handler.removeCallbacks(this.stopPlayRunnable);
        this.handler.removeCallbacks(this.selectionRunnable);
        this.gridView.unbind();
        this.selectedPosition = -1;
        this.lastSelectedView = null;
    }

    @Override
    protected void onStop2() {
        // Reverses updateLifecycleState: the grid drops the adapter and view pool, and the adapter
        // stops receiving events.
        super.onStop2();
        this.gridView.setAdapter(null);
        this.gridView.setRecycledViewPool(null);
        removeEventListener(this.adapter);
    }

    public void updateItemSelected(int pos) {
        // Deselects the previously selected view, then selects the cell at pos. If that cell has
        // no view holder, it returns, leaving lastSelectedView pointing at the now deselected
        // view. Exceptions from setSelected are logged and do not stop the new selection.
        TVCommonLog.i(this.logTag, "updateItemSelected pos=" + pos + ", mLastSelectedView=" + this.lastSelectedView);
        if (this.lastSelectedView != null) {
            try {
                this.lastSelectedView.setSelected(false);
            } catch (Exception e) {
                TVCommonLog.e(this.logTag, "setSelected failed.", e);
            }
        }
        RecyclerView.ViewHolder viewHolder = this.gridView.findViewHolderForLayoutPosition(pos);
        if (viewHolder == null || viewHolder.itemView == null) {
            TVCommonLog.i(this.logTag, "updateItemSelected pos=" + pos + ", viewHolder is null!");
            return;
        }
        viewHolder.itemView.setSelected(true);
        if (viewHolder.itemView != this.lastSelectedView) {
            this.lastSelectedView = viewHolder.itemView;
        }
    }
}
