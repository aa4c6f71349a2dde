/*
 * Drives a film list card made of a header, the background view model in viewModel, which shows
 * one film, and a horizontal grid of posters and buttons below it. On each update the card data
 * goes to the header, and filmList is converted into grid items. Cards become poster views and
 * viewType 181 entries become buttons. Two parallel lists indexed by grid position keep the card
 * details and original items. Focus on a grid item posts a header update after 500 ms and a
 * focus-state change after 250 ms on a main-thread Handler. Each new event cancels the pending
 * one. selectedPosition and clickedPosition together decide which action a click resolves to.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.home.layout.TvViewJceConvert;
import app.adapter.RecyclerItemEventListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must set binding, viewModel and gridView before attachListeners, onUpdateUI or the
 * lifecycle callbacks run, because those use them without null checks.
 */
public abstract class FilmListViewModel<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>> extends BaseCardViewModel<FilmListViewInfo> {

    /**
     * Delay in milliseconds before the header switches to a newly focused item, so fast scrolling
     * through the grid only updates it once.
     */
    private static final int UPDATE_HEADER_DELAY_TIME = 500;
    /**
     * Delay in milliseconds before the header's focused state follows the grid's focus change.
     */
    private static final int UPDATE_HEADER_FOCUS_DELAY_TIME = 250;

    /**
     * Tag passed to every TVCommonLog call in this class and its inner classes.
     */
    protected final String logTag;

    /**
     * Data binding of the concrete layout, set by the subclass.
     */
    public Binding binding;
    /**
     * Header view model. It receives the card background, the film shown in the header, its focus
     * state, and the action used by resolveAction.
     */
    protected ViewModel viewModel;
    /**
     * Grid that displays filmListItems through posterAdapter.
     */
    protected ClippingHorizontalScrollGridView gridView;
    /**
     * 选集数据
     */
    private ArrayList<ItemInfo> filmListItems;
    /**
     * Card details indexed by grid position, with null where conversion failed. preloadPoster
     * reads picUrl from the neighbours of the focused position.
     */
    private ArrayList<FilmListCardViewInfo> playerCardDetailDatas;
    /**
     * 剧集预览列表的原始数据
     * 整合Button数据，播放和预览顺序一致
     */
    private ArrayList<ItemInfo> itemInfoList;

    /**
     * Poster size in design pixels, set through setPosterDesignSize. Both values must be positive
     * before preloadPoster uses them.
     */
    private int posterDesignWidth;
    private int posterDesignHeight;

    /**
     * Adapter for the grid, attached in attachListeners and detached in onStop2.
     */
    final PosterAdapter posterAdapter = new PosterAdapter();
    /**
     * Listener for clicks and focus on grid items. It moves the header, the selection and the
     * card's item info.
     */
    protected final ItemEventListener itemEventListener = new ItemEventListener();

    // 绑定时传给 W220H72 海报的位置
    protected int fixedPosition;

    /**
     * Both delayed runnables are posted here, so they run on the UI thread and can be cancelled
     * with removeCallbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 当前选中位置
     */
    public int selectedPosition = -1;
    /**
     * 当前点击的位置
     */
    public int clickedPosition = -1;

    /**
     * Whether a grid item holds focus. It is set on focus gain and refreshed from the item view in
     * UpdateHeaderRunnable.
     */
    public boolean isFocused = false;
    /**
     * Item view that was last marked selected, so the next selection change can clear it.
     */
    private View lastSelectedView = null;

    /**
     * A single instance is reused. updateHeaderComponent rewrites its fields after removing any
     * pending post.
     */
    private final UpdateHeaderRunnable updateHeaderTask = new UpdateHeaderRunnable();
    /**
     * A single reused instance, posted from onItemFocusChange. Its hasFocus field holds the latest
     * state.
     */
    public final FocusChangeRunnable focusChangeTask = new FocusChangeRunnable();


    /**
     * tag becomes logTag for all log output.
     */
    protected FilmListViewModel(String tag) {
        this.logTag = tag;
    }

    /**
     * Opts this card out of caching.
     */
    public Boolean isCacheEnabled() {
        return false;
    }

    @Override
    protected Class<FilmListViewInfo> getDataClass() {
        return FilmListViewInfo.class;
    }

    /**
     * Rebuilds all three lists from scratch on every bind; a null input keeps the previous lists.
     */
    private void fillItemLists(ArrayList<ItemInfo> itemInfos) {
        if (itemInfos == null) {
            return;
        }
        // Each old list is cleared before it is replaced. Any reference to it held elsewhere, such
        // as an adapter's item list, ends up empty rather than stale.
        if (filmListItems != null) {
            filmListItems.clear();
            filmListItems = null;
        }
        filmListItems = new ArrayList<>();
        if (playerCardDetailDatas != null) {
            playerCardDetailDatas.clear();
            playerCardDetailDatas = null;
        }
        playerCardDetailDatas = new ArrayList<>();
        if (itemInfoList != null) {
            itemInfoList.clear();
            itemInfoList = null;
        }
        itemInfoList = new ArrayList<>();

        // filmListItems, playerCardDetailDatas and itemInfoList each keep one entry per input
        // item; entries for items that fail to convert are null.
        for (ItemInfo data : itemInfos) {
            com.lanvenex.video.data.jce.tvVideoComm.View itemView = data.view;
            // viewType 181 marks a button item. resolveAction checks the same value to give
            // buttons the normal action.
            if (itemView != null && itemView.viewType == 181) {
                ItemInfo newButtonData = convertToButtonItem(data);
                filmListItems.add(newButtonData);
            } else {
                ItemInfo newData = convertToCardItem(data);
                filmListItems.add(newData);
            }
        }
    }

    /**
     * 转换成新的cardItem数据结构
     */
    private ItemInfo convertToCardItem(ItemInfo data) {
        // A new ItemInfo keeps the source's action and report info. Its view becomes a poster view
        // built from posterInfo. If conversion fails or has no poster, the view is left unset.
        ItemInfo newData = new ItemInfo();
        newData.action = data.action;
        newData.dtReportInfo = data.dtReportInfo;
        newData.reportInfo = data.reportInfo;

        FilmListCardViewInfo cardViewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, data);
        // Added even when null, so playerCardDetailDatas stays aligned with grid positions.
        playerCardDetailDatas.add(cardViewInfo);
        // The original item, not newData, is stored for the header. The header therefore gets the
        // full card data rather than the poster-only view.
        itemInfoList.add(data);
        if (cardViewInfo != null && cardViewInfo.posterInfo != null) {
            PosterViewInfo posterViewInfo = cardViewInfo.posterInfo;
            // Builds a view of type 1 with the posterType subtype. It carries the PosterViewInfo
            // both as mData and as serialized bytes in viewData.
            com.lanvenex.video.data.jce.tvVideoComm.View posterView = new com.lanvenex.video.data.jce.tvVideoComm.View();
            posterView.viewType = 1;
            posterView.subViewType = posterViewInfo.posterType;
            posterView.mData = posterViewInfo;
            posterView.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).toBytes(posterViewInfo);
            newData.view = posterView;
        }
        // 遍历所有item，上报数据
        DatongReportHelper.reportItem(getItemInfo(), newData);
        return newData;
    }

    /**
     * 转换成新的ButtonItem数据结构
     */
    private ItemInfo convertToButtonItem(ItemInfo data) {
        ButtonFilmPosterViewInfo buttonFilmPosterViewInfo = TvViewJceConvert.convertItemInfo(ButtonFilmPosterViewInfo.class, data);
        if (buttonFilmPosterViewInfo != null) {
            // The nested film item is converted to card details. Those are stored in its view's
            // mData, so the header receives them when this item is focused.
            FilmListCardViewInfo cardViewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, buttonFilmPosterViewInfo.filmItem);
            playerCardDetailDatas.add(cardViewInfo);
            if (cardViewInfo != null) {
                buttonFilmPosterViewInfo.filmItem.view.mData = cardViewInfo;
            }
            itemInfoList.add(buttonFilmPosterViewInfo.filmItem);
        } else {
            // Null placeholders keep both parallel lists aligned with grid positions when button
            // conversion fails.
            playerCardDetailDatas.add(null);
            itemInfoList.add(null);
        }
        if (buttonFilmPosterViewInfo != null) {
            // The source item is modified in place and returned as the grid entry. Its view
            // carries the parsed button info as mData.
            data.view.mData = buttonFilmPosterViewInfo;
            // 上报 filmItem 和 button 的数据
            DatongReportHelper.reportItem(getItemInfo(), buttonFilmPosterViewInfo.filmItem);
            DatongReportHelper.reportItem(getItemInfo(), buttonFilmPosterViewInfo.button);
        }
        return data;
    }

    /**
     * Clamp the selected position between [0, size - 1].
     *
     * @param size the maximum size
     * @return the selected position
     */
    protected int clampSelectedPosition(int size) {
        // Example: with size 5, a selectedPosition of -1 gives 0 and 7 gives 4. With size 0 the
        // result is -1.
        int selectedPosition = Math.max(0, this.selectedPosition);
        return Math.min(size - 1, selectedPosition);
    }

    /**
     * Resets the header to the card's first film using the raw filmList entry, and puts the grid
     * selection back at 0. An empty or null list leaves the header's film unchanged.
     */
    public void updateViewModelData(FilmListViewInfo data) {
        viewModel.setItemInfo(getItemInfo());
        viewModel.applyData(data.background);
        ArrayList<ItemInfo> itemInfos = data.filmList;
        if (itemInfos != null && !itemInfos.isEmpty()) {
            viewModel.updateFromItem(data.filmList.get(0));
            gridView.setSelectedPosition(0);
        }
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        super.onUpdateUI(data);
        onPreUpdate(data);

        // The header is updated before fillItemLists rebuilds the lists, so it does not depend on
        // them.
        updateViewModelData(data);
        fillItemLists(data.filmList);
        posterAdapter.setItems(RefreshItem.fromItems(filmListItems));

        // Posted rather than run now, so it executes after the current main-thread message and the
        // grid can lay out the new items first. If position 0 still has no holder,
        // updateItemSelected only logs.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateItemSelected(0);
            }
        });
        return true;
    }

    /**
     * Hook for subclasses, called after the base update and before any data is applied. The
     * default does nothing.
     */
    protected void onPreUpdate(FilmListViewInfo data) {

    }

    /**
     * 预加载海报
     *
     * @param itemPos 当前选中Item位置
     */
    public void preloadPoster(int itemPos) {
        if (playerCardDetailDatas == null) {
            TVCommonLog.e(logTag, "preloadPoster fail: mPlayerCardDetailDatas is null");
            return;
        }
        if (itemPos < 0 || itemPos >= playerCardDetailDatas.size()) {
            TVCommonLog.e(logTag, "preloadPoster fail: itemPos=" + itemPos);
            return;
        }
        // Both values stay Integer.MIN_VALUE unless setPosterDesignSize gave positive values. They
        // size the TVEmptyTarget the images load into.
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        if (posterDesignWidth > 0 && posterDesignHeight > 0) {
            width = AutoDesignUtils.designpx2px(posterDesignWidth);
            height = AutoDesignUtils.designpx2px(posterDesignHeight);
        }
        // Only the immediate neighbours are fetched. At itemPos 0 only position 1 loads, and at
        // the last position only the one before it. Entries that are null or have an empty picUrl
        // are skipped.
        int prePoiPos = itemPos - 1;
        if (prePoiPos >= 0) {
            FilmListCardViewInfo preInfo = playerCardDetailDatas.get(prePoiPos);
            String preUrl = preInfo == null ? null : preInfo.picUrl;
            if (!TextUtils.isEmpty(preUrl)) {
                GlideServiceHelper.getGlideService().with(this).asDrawable().load(preUrl).into(new TVEmptyTarget(width, height));
            }
        }
        int nextPoiPos = itemPos + 1;
        if (nextPoiPos < playerCardDetailDatas.size()) {
            FilmListCardViewInfo nextInfo = playerCardDetailDatas.get(nextPoiPos);
            String nextUrl = nextInfo == null ? null : nextInfo.picUrl;
            if (!TextUtils.isEmpty(nextUrl)) {
                GlideServiceHelper.getGlideService().with(this).asDrawable().load(nextUrl).into(new TVEmptyTarget(width, height));
            }
        }
    }

    /**
     * Stores the design-pixel size that preloadPoster converts with designpx2px.
     */
    protected void setPosterDesignSize(int width, int height) {
        posterDesignWidth = width;
        posterDesignHeight = height;
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // The shared recycled view pool and the adapter are attached here and removed again in
        // onStop2.
        gridView.setRecycledViewPool(getRecycleModel());
        gridView.setAdapter(posterAdapter);
        addEventListener(posterAdapter);
    }

    /**
     * 播放区域的更新逻辑
     */
    public void updateHeaderComponent(int itemPos, boolean immediate) {
        // Entry point for moving the header to a grid position. Out-of-range or null entries, such
        // as failed button conversions, are ignored. immediate runs the task synchronously on the
        // caller's thread.
        TVCommonLog.i(logTag, "updateHeaderComponent itemPos=" + itemPos);
        if (itemInfoList == null) {
            TVCommonLog.e(logTag, "updateHeaderComponent fail: mPlayerCardDetailDatas is null");
            return;
        }
        if (itemPos < 0 || itemPos >= itemInfoList.size()) {
            TVCommonLog.e(logTag, "updateHeaderComponent fail: itemPos=" + itemPos);
            return;
        }
        ItemInfo item = itemInfoList.get(itemPos);
        if (item == null) {
            return;
        }
        // The pending post is removed before the shared task's fields are overwritten. When focus
        // moves quickly across items, only the last position reaches the header after 500 ms.
        handler.removeCallbacks(updateHeaderTask);
        updateHeaderTask.itemInfo = item;
        updateHeaderTask.itemPos = itemPos;
        if (immediate) {
            updateHeaderTask.run();
        } else {
            handler.postDelayed(updateHeaderTask, UPDATE_HEADER_DELAY_TIME);
        }
    }

    /**
     * 更新item的选中态
     *
     * @param pos 新的选中item index
     */
    public void updateItemSelected(int pos) {
        TVCommonLog.i(logTag, "updateItemSelected pos=" + pos + ", mLastSelectedView=" + lastSelectedView);
        // 取消上一次选中item的选中态
        if (lastSelectedView != null) {
            try {
                lastSelectedView.setSelected(false);
            } catch (Exception e) {
                TVCommonLog.e(logTag, "setSelected failed.", e);
            }
        }

        // 更新新的选中态
        RecyclerView.ViewHolder viewHolder = gridView.findViewHolderForLayoutPosition(pos);
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setSelected(true);
            if (viewHolder.itemView != lastSelectedView) {
                lastSelectedView = viewHolder.itemView;
            }
        } else {
            TVCommonLog.i(logTag, "updateItemSelected pos=" + pos + ", viewHolder is null!");
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStarted(lifecycleOwner);
        // Selection state is reset on start, so the first focus after returning updates the header
        // even for the same position.
        gridView.bind();
        selectedPosition = -1;
        lastSelectedView = null;
    }

    @Override
    public Action resolveAction() {
        // button item 直接走正常action
        // 海报item在点击位置即选中位置时使用背景viewModel的action，取不到再走正常action
        ItemInfo clickedItem = CollectionUtils.get(filmListItems, clickedPosition);
        if (clickedItem != null && clickedItem.view != null && clickedItem.view.viewType == 181) {
            return super.resolveAction();
        }
        Action itemAction = null;
        if (clickedPosition != -1 && selectedPosition == clickedPosition) {
            itemAction = viewModel.resolveAction();
        }
        return itemAction != null ? itemAction : super.resolveAction();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStopped(lifecycleOwner);
        // Unbinds the grid and clears selection, mirroring onLifecycleStarted.
        gridView.unbind();
        selectedPosition = -1;
        lastSelectedView = null;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Pending header and focus tasks are dropped so they cannot update viewModel after detach.
        handler.removeCallbacks(updateHeaderTask);
        handler.removeCallbacks(focusChangeTask);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Detaches the adapter and pool that attachListeners installed.
        gridView.setAdapter(null);
        gridView.setRecycledViewPool(null);
    }

    /**
     * Every bound PosterW220H72ViewModel receives the same fixedPosition, not its own adapter
     * position.
     */
    public final class PosterAdapter extends RefreshItemAdapter {

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            TvViewModel viewModel = holder.getViewModel();
            if (viewModel instanceof PosterW220H72ViewModel) {
                ((PosterW220H72ViewModel) viewModel).setItemIndex2(fixedPosition);
            }
        }
    }

    private final class UpdateHeaderRunnable implements Runnable {

        /**
         * Target position and item, written by updateHeaderComponent just before the task runs or
         * is posted.
         */
        public int itemPos = -1;

        public ItemInfo itemInfo;

        @Override
        public void run() {
            // Skips the work when the header already shows this position.
            if (selectedPosition == itemPos) {
                return;
            }
            // The header and preloads are updated even when focus has left. selectedPosition is
            // only recorded if the item view still has focus when the task runs. If no holder is
            // found, isFocused keeps its earlier value.
            viewModel.updateFromItem(itemInfo);
            preloadPoster(itemPos);
            RecyclerView.ViewHolder viewHolder = gridView.findViewHolderForLayoutPosition(itemPos);
            if (viewHolder != null && viewHolder.itemView != null) {
                isFocused = viewHolder.itemView.hasFocus();
            }
            if (!isFocused) {
                return;
            }
            selectedPosition = itemPos;
        }
    }

    private final class ItemEventListener extends RecyclerItemEventListener {


        /**
         * The clicked child's item info becomes the card's item info. clickedPosition is stored
         * before onClick, so resolveAction sees it. A click report for the header's root view
         * follows.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
                TvViewModel<?> itemViewModel = componentViewHolder.getViewModel();
                setItemInfo(itemViewModel.getItemInfo());
                clickedPosition = holder.getAdapterPosition();
                onClick(holder.itemView);
                DatongReportHelper.reportEvent("dt_clck", viewModel.getRootView(),
                        DatongReportHelper.getViewParamsOrNull("dt_imp", viewModel.getRootView()));
            } else {
                // A null holder clears clickedPosition, so resolveAction falls back to the normal
                // action.
                clickedPosition = -1;
            }
        }


        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            if (holder == null) {
                TVCommonLog.e(logTag, "onFocusChange:holder is null, hasFocus=" + hasFocus);
                return;
            }
            int position = holder.getAdapterPosition();
            if (hasFocus) {
                isFocused = true;
                updateHeaderComponent(position, false);
                ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
                TvViewModel<?> viewModel = componentViewHolder.getViewModel();
                setItemInfo(viewModel.getItemInfo());
            }
            TVCommonLog.i(logTag, "onFocusChange:mIsFocus=" + isFocused);
            ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
            TvViewModel<?> viewModel = componentViewHolder.getViewModel();
            setItemInfo(viewModel.getItemInfo());
            updateItemSelected(position);
            // Removing the pending task first means only the most recent focus state is applied.
            handler.removeCallbacks(focusChangeTask);
            focusChangeTask.hasFocus = hasFocus;
            handler.postDelayed(focusChangeTask, UPDATE_HEADER_FOCUS_DELAY_TIME);
        }
    }

    private final class FocusChangeRunnable implements Runnable {

        public boolean hasFocus;

        @Override
        public void run() {
            // Losing focus clears selectedPosition. When the same item is focused again,
            // UpdateHeaderRunnable runs instead of returning early.
            if (!hasFocus) {
                selectedPosition = -1;
            }
            viewModel.setFocused(hasFocus);
        }
    }
}
