/*
 * Shows one horizontal grid line whose items come from a local list provider chosen by the line's
 * client list type. canHandleLineInfo stores the line and sets up exposure tracking, then either
 * hides the root (type 0) or calls refreshData. refreshData swaps in a new provider, sizes the
 * grid, builds the items and hands them to the adapter, or shows the provider's empty tip instead.
 * Event-bus events arrive through handleEventWithCheck: when attached they call the inherited
 * updateViewData with the stored line, and when detached they set pendingRefresh, which
 * onAttachLifecycle consumes by re-running canHandleLineInfo. The item lists kept here share
 * positions with the adapter so the focus listener can map a position back to its item.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.batch.LineUtils;
import app.config2.PlayerUtils;
import app.dataengine.ViewIdParams;
import app.databinding.GridSectionBinding;
import app.datasource.EmptyListProvider;
import app.datasource.FollowListProvider;
import app.datasource.HistoryListProvider;
import app.datasource.LocalDataSourceUtils;
import app.datasource.RecordListProvider;
import app.datasource.ReserveCardSource;
import app.detail2.ListUtils;
import app.follow.FollowInfoEvent;
import app.follow.event.FlagText;
import event.FollowHistoryUpdateEvent;
import app.follow.event.StateHolder;
import app.scene.ClientSceneProxy;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import dataengine.util.DataEngineUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 本地数据源布局，当前支持历史、收藏、预约三个本地数据源显示。
 * 对应clientListType为50/51/52。
 */
public class LocalDataSourceLineViewModel extends LineDataViewModel<LineInfo> {

    private static final String TAG = "LocalDataSourceLineViewModel";

    /**
     * Last line given to canHandleLineInfo; event refreshes, the deferred refresh and
     * refreshData's first-item lookup all read it.
     */
    private LineInfo lineInfo;
    GridSectionBinding binding;

    /**
     * Replaced on every refreshData and null until the first line with a non-zero type, so events
     * that arrive before that are only logged.
     */
    private RecordListProvider dataSource;
    /**
     * Same order as the adapter items, so an adapter position indexes it directly; null while the
     * provider returns no items.
     */
    public List<ItemInfo> itemInfos;
    /**
     * Rebuilt only when isOneRefreshOpt is true, from the same items and in the same order as
     * itemInfos.
     */
    public List<OneRefreshViewInfo> refreshViewInfos;

    /**
     * Set when an event arrives while the line is detached, so the refresh waits until the next
     * attach.
     */
    private boolean pendingRefresh;

    /**
     * Scene and ids are filled in canHandleLineInfo before refreshData passes this builder to
     * buildViewInfoList.
     */
    private final ViewIdParams.Builder exposureTracker = new ViewIdParams.Builder();
    private final RefreshItemAdapter adapter = new RefreshItemAdapter();
    /**
     * A click starts the item's resolved action on the top activity; a focus change pushes the
     * focused item's data into this view model.
     */
    private final RecyclerItemEventListener viewHolderListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
            CommonUtils2.startAction2(
                    FrameManager.getInstance().getTopActivity(), viewModel.resolveAction());
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (holder == null) {
                return;
            }
            // getAdapterPosition returns -1 when the holder has no position, for example while it
            // is being removed, and the range check below drops that case.
            int pos = holder.getAdapterPosition();
            // Must choose the same list that refreshData fed to the adapter, or positions would
            // point into the wrong list.
            if (ClientSceneProxy.isOneRefreshOpt()) {
                if (ListUtils.isEmpty(refreshViewInfos)) {
                    return;
                }
                if (pos < 0 || pos >= refreshViewInfos.size()) {
                    return;
                }
                setViewInfo(ListUtils.get(refreshViewInfos, pos));
            } else {
                if (ListUtils.isEmpty(itemInfos)) {
                    return;
                }
                if (pos < 0 || pos >= itemInfos.size()) {
                    return;
                }
                setItemInfo(ListUtils.get(itemInfos, pos));
            }
        }
    };

    /**
     * Types 50, 51 and 52 get their own provider; any other value gets an EmptyListProvider.
     */
    private RecordListProvider createDataSource(
            int clientListType, String idTypes, String entranceLogo, String entranceLogoFocused) {
        switch (clientListType) {
            case 50:
                return new HistoryListProvider(entranceLogo, entranceLogoFocused);
            case 51:
                return new FollowListProvider(entranceLogo, entranceLogoFocused);
            case 52:
                return new ReserveCardSource(entranceLogo, entranceLogoFocused);
        }
        return new EmptyListProvider();
    }

    /**
     * Returns null when the line or its argument map is missing, and that null is passed on to the
     * providers.
     */
    private static String getFetchArg(LineInfo lineInfo, String fetchArg) {
        if (lineInfo != null && lineInfo.client_fetch_list_args != null) {
            return lineInfo.client_fetch_list_args.get(fetchArg);
        }
        return null;
    }

    private void handleEvent(Object e) {
        handleEventWithCheck(e, false);
    }

    /**
     * forceUpdate skips the provider's isSupported check. A detached line only records
     * pendingRefresh and does no work until it is attached again.
     */
    private void handleEventWithCheck(Object e, boolean forceUpdate) {
        if (dataSource == null) {
            TVCommonLog.i(TAG, "handleEventWithCheck: missing datasource");
            return;
        }

        if (forceUpdate || dataSource.isSupported(e)) {
            if (!isAttached()) {
                pendingRefresh = true;
            } else {
                updateViewData(lineInfo);
            }
        } else {
            TVCommonLog.i(
                    TAG,
                    "handleEventWithCheck: no need handle: "
                            + PlayerUtils.describe(dataSource)
                            + ", event"
                            + PlayerUtils.describe(e));
        }
    }

    private void refreshData(
            int clientListType,
            String idTypes,
            String entranceLogo,
            String entranceFocused,
            String firstId) {
        // The order matters: the height is set from the new provider first, then items are built
        // with the given first id and the report info of the line's first item.
        dataSource = createDataSource(clientListType, idTypes, entranceLogo, entranceFocused);
        TVCommonLog.i(TAG, "refreshData: new datasource " + PlayerUtils.describe(dataSource));
        updateLineHeight(dataSource);

        ItemInfo firstItem = LineUtils.getFirstItemInLine(lineInfo);
        List<ItemInfo> items =
                dataSource.buildItems(
                        firstId,
                        firstItem != null ? firstItem.dtReportInfo : null);
        // With no items the grid is hidden, the divider and the tip text are shown, and the
        // adapter is cleared so no stale cards stay visible.
        if (ListUtils.isEmpty(items)) {
            setLoadingVisibility(true);
            showEmptyTips(dataSource);
            itemInfos = null;
            adapter.setItems(null);
        } else {
            setLoadingVisibility(false);
            itemInfos = items;
            if (ClientSceneProxy.isOneRefreshOpt()) {
                refreshViewInfos = DataEngineUtils.buildViewInfoList(exposureTracker, items);
                adapter.setItems(RefreshItem.fromViewInfos(refreshViewInfos));
            } else {
                adapter.setItems(RefreshItem.fromItems(items));
            }

            // Selection is reset to the first card only when the grid has no focus, so a user who
            // is browsing the grid is not moved.
            if (!binding.gridView.hasFocus()) {
                binding.gridView.setSelectedPosition(0);
            }
        }
    }

    /**
     * true hides the grid and shows the divider and title text; refreshData uses it as the
     * empty-state switch.
     */
    private void setLoadingVisibility(boolean showLoading) {
        binding.gridView.setVisibility(showLoading ? View.GONE : View.VISIBLE);
        binding.divider.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        binding.titleText.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    private void showEmptyTips(RecordListProvider dataSource) {
        if (dataSource == null) {
            TVCommonLog.i(TAG, "showEmptyTips: empty source");
            return;
        }
        TVCommonLog.i(TAG, "showEmptyTips: " + dataSource);
        binding.titleText.setText(dataSource.getActionText());
        binding.titleText.setTextColor(DrawableGetter.getColor(R.color.empty_tips_text));
    }

    private void updateLineHeight(RecordListProvider dataSource) {
        // 修改布局高度
        if (dataSource == null) {
            return;
        }
        // The providers' getTypeId gives the line height in design px (history 298, follow and
        // reserve 416, empty 0); their list types are 50 to 52, chosen in createDataSource.
        int height = dataSource.getTypeId();
        // A height of zero or less leaves the grid's current layout height unchanged.
        if (height > 0) {
            ViewUtils.setLayoutHeight(
                    binding.gridView, AutoDesignUtils.designpx2px(height));
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // The item animator is removed, cards are spaced 32 design px apart, and the grid and the
        // adapter share the recycle pool from getRecycleModel.
        binding = GridSectionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.gridView.setItemAnimator(null);
        binding.gridView.setItemSpacing(AutoDesignUtils.designpx2px(32.0F));
        binding.gridView.setRecycledViewPool(getRecycleModel());
        adapter.setConfig(getRecycleModel());
        binding.gridView.setAdapter(adapter);
        addEventListener(adapter);
        onViewCreated(binding.getRoot());
    }

    @Override
    public boolean canHandleLineInfo(LineInfo model) {
        // The parent's result is ignored, and this method returns true in every case.
        super.canHandleLineInfo(model);
        lineInfo = model;
        // These ids must be set before refreshData, because the view infos built there take them
        // from this builder.
        exposureTracker.setScene(1)
                .setSceneId(getDataKey())
                .setGroupId(lineInfo.groupId)
                .setLineId(lineInfo.lineId);
        int clientListType =
                lineInfo.lineFillInfo != null ? lineInfo.lineFillInfo.clientListType : 0;
        TVCommonLog.i(TAG, "updateLineUI: type: " + clientListType);
        // A missing lineFillInfo also gives 0; the root is hidden, and the previous provider and
        // items are kept.
        if (clientListType == 0) {
            getRootView().setVisibility(View.GONE);
            return true;
        }

        getRootView().setVisibility(View.VISIBLE);
        // These ids become the firstId argument to the provider's buildItems.
        String ids = LocalDataSourceUtils.getIdsByType(lineInfo.client_fetch_list_args, clientListType);
        refreshData(
                clientListType,
                getFetchArg(lineInfo, "playlist_idtypes"),
                getFetchArg(lineInfo, "entrance_logo"),
                getFetchArg(lineInfo, "entrance_logo_focused"),
                ids);
        return true;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The pool and adapter that onStop2 detached are attached again here; the isRegistered
        // check matters because EventBus throws if one subscriber registers twice.
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(adapter);
        // register event for update
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(StateHolder changed) {
        TVCommonLog.i(TAG, "onAccountChanged: update: " + changed);
        // A changed account always rebuilds the line, whatever the current provider supports.
        handleEventWithCheck(changed, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHistoryList(FlagText flagText) {
        TVCommonLog.i(TAG, "updateHistoryList: event = [" + flagText + "]");
        handleEvent(flagText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(FollowHistoryUpdateEvent event) {
        // 收藏列表更新
        TVCommonLog.i(TAG, "onFollowHistoryUpdateEvent: event = [" + event + "]");
        handleEvent(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryFollowInfoUpdateEvent(FollowInfoEvent event) {
        TVCommonLog.i(TAG, "onHistoryFollowInfoUpdateEvent");
        // Only events of type 1 that report a change are passed on; every other event is dropped.
        if (event != null && event.getType() == 1 && event.isChanged()) {
            handleEvent(event);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        binding.gridView.bind();
        adapter.addListener(viewHolderListener);
        // The flag is cleared before canHandleLineInfo runs, so the deferred refresh happens only once.
        // The whole line, including its provider, is rebuilt from the stored lineInfo.
        if (pendingRefresh) {
            pendingRefresh = false;
            canHandleLineInfo(lineInfo);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        adapter.addListener(null);
        binding.gridView.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // unregister left handles
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        binding.gridView.setRecycledViewPool(null);
        binding.gridView.setAdapter(null);
    }
}
