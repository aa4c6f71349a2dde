/*
 * Shows a horizontal row of posters that puts the child-mode local watch history ahead of the
 * cloud items of a LineInfo. canHandleLineInfo caches the LineInfo, flattens its components and
 * grids into one item list, and merges in local history. When history exists, the result holds at
 * most four entries. onAttachLifecycle pushes the merged itemList into the adapter, while
 * history-change events on the event bus rebuild it from the cached LineInfo. If the row is hidden
 * when an event arrives, a pending flag defers the rebuild to onShow. Event-bus registration is
 * tied to updateLifecycleState and released in onStop2.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.datasource.LocalDataSourceUtils;
import app.detail2.ListUtils;
import app.follow.event.FlagText;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.ui.VideoActions;
import app.viewconvert.PosterViewTypeConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 儿童版历史记录行 ViewModel：将本地儿童模式观看历史与云端下发的 item 合并展示。
 */
public class ChildHistoryLineViewModel extends LineDataViewModel<LineInfo> {
    private static final String TAG = "ChildHistoryLineViewModel";

    // 原始 LineInfo 缓存，用于事件触发时重新合并并刷新
    private LineInfo lineInfo;
    /**
     * Holds the result of the last merge, and the adapter is fed from it, so the focus listener
     * can map an adapter position straight to an index here. It is replaced, not edited, on every
     * rebuild.
     */
    public List<ItemInfo> itemList;
    // 历史记录变化事件积压标志：不可见时记下，onResume 时补刷新
    private boolean pendingHistoryUpdate;
    /**
     * One adapter lives for the whole view model; rebuilds only swap its items.
     */
    private final RefreshItemAdapter adapter = new RefreshItemAdapter();
    /**
     * A click starts the action of the clicked item on the top activity. A focus change reports
     * the ItemInfo at the same position in itemList.
     */
    private final RecyclerItemEventListener recyclerListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Only component holders carry a view model with an action; other holders are ignored.
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }

            TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
            TvVideoUtils.startAction2(FrameManager.getInstance().getTopActivity(), viewModel.resolveAction());
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (!(holder == null)) {
                int position = holder.getAdapterPosition();
                // Negative positions, or positions past a list that was replaced in the meantime,
                // are skipped instead of throwing.
                if (!ListUtils.isEmpty(itemList) && position >= 0 && position < itemList.size()) {
                    ItemInfo itemInfo = itemList.get(position);
                    setItemInfo(itemInfo);
                }
            }
        }
    };

    //----------------------------------------------------------
    //          UI 初始化
    //----------------------------------------------------------

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        android.view.View rootView = LayoutInflater.from(context).inflate(ResourceIds2.layout_child_history_line,
                parent, false);
        // Index 1 of the poster size is used as the row height, converted from design pixels.
        int[] size = PosterViewTypeConvert.getPosterSize(getPosterType());

        HorizontalScrollGridView gridView = rootView.findViewById(R.id.horizontal_grid_view);
        gridView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, AutoDesignUtils.designpx2px(size[1])));
        gridView.setItemAnimator(null);
        gridView.setItemSpacing(getItemSpacing());
        // The grid and the adapter config share the same recycle pool.
        gridView.setRecycledViewPool(getRecycleModel());

        adapter.setConfig(getRecycleModel());
        gridView.setAdapter(adapter);

        gridView.setEdgeOffsets(0, -AutoDesignUtils.designpx2px(90.0F));
        gridView.enableEdgeEffect();
        attachView(rootView);
    }

    //----------------------------------------------------------
    //          数据绑定
    //----------------------------------------------------------

    @Override
    public boolean canHandleLineInfo(LineInfo data) {
        // The super result is ignored, and this method always returns true. A null LineInfo is
        // still cached and gives an empty flattened list.
        super.canHandleLineInfo(data);

        // 缓存原始 LineInfo，供历史记录变化时重新合并使用
        lineInfo = data;
        List<ItemInfo> items = flattenItems(data);
        // With no local history the flattened cloud list is used as it is, with no cap on its
        // length.
        itemList = mergeWithHistory(items);
        return true;
    }

    /**
     * Also stamped as posterType and subViewType on the history items built below, so subclasses
     * that override it change both the row height and those items.
     */
    protected int getPosterType() {
        return 117;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    // 获取Item的间距
    protected int getItemSpacing() {
        return AutoDesignUtils.designpx2px(36.0F);
    }

    //----------------------------------------------------------
    //          合并本地历史记录
    //----------------------------------------------------------

    /**
     * 子模式下本地追剧仅展示儿童模式来源的记录；空时直接使用远端数据。
     */
    private List<ItemInfo> mergeWithHistory(List<ItemInfo> cloudItems) {
        // 本地历史追剧，只有儿童模式来源的才会显示
        ArrayList<VideoInfo> localVideos = HistoryManager.getRecentRecords(HistoryManager.HistoryFilterType.CHILD);
        HistoryManager.removeInvalidRecords(localVideos);
        // The null and empty check comes after the invalid records have been removed, so a history
        // made only of invalid records falls back to the cloud list.
        if (localVideos == null || localVideos.isEmpty()) {
            return cloudItems;
        }

        // Report fields are computed once from the cloud items and copied into every history item.
        HashMap<String, String> reportData = mergeReportData(cloudItems);
        ArrayList<ItemInfo> mergedList = new ArrayList<>();
        HashSet<String> localCoverIdSet = new HashSet<>();
        for (VideoInfo videoInfo : localVideos) {
            // The current list size is the item's index, so history items get indices 0 to 3 in
            // their order.
            mergedList.add(buildHistoryItem(mergedList.size(), videoInfo, reportData));
            localCoverIdSet.add(videoInfo.c_cover_id);
            if (mergedList.size() >= 4) {
                break;
            }
        }
        if (mergedList.size() >= 4) {
            return mergedList;
        }

        // Cloud items fill the remaining slots. Any cloud item whose cover id is already shown
        // from local history is skipped. For example, local A, B and cloud B, C, D, E give A, B,
        // C, D, with C at index 2 and D at index 3.
        for (ItemInfo cloudItem : cloudItems) {
            String coverId = LocalDataSourceUtils.getCoverIdFromItem(cloudItem);
            // An empty cover id is never treated as a duplicate.
            if (!TextUtils.isEmpty(coverId) && localCoverIdSet.contains(coverId)) {
                continue;
            }
            if (cloudItem.dtReportInfo != null && cloudItem.dtReportInfo.reportData != null) {
                // Writes the new index into the cloud item's own report map, so the shared
                // ItemInfo keeps the index it got in this row.
                LocalDataSourceUtils.putIndexParams(cloudItem.dtReportInfo.reportData, mergedList.size());
            }
            mergedList.add(cloudItem);
            if (mergedList.size() >= 4) {
                break;
            }
        }
        return mergedList;
    }

    /** 本地观看记录 -> ItemInfo，上报字段沿用云端 item 上报字段的公共部分。 */
    private ItemInfo buildHistoryItem(int index, VideoInfo videoInfo, HashMap<String, String> reportData) {
        PosterViewInfo posterInfo = new PosterViewInfo();

        posterInfo.mainText = RecordCommonUtils.getDisplayTitle(videoInfo);
        posterInfo.secondaryText = RecordCommonUtils.getLongTitle(videoInfo);
        posterInfo.backgroundPic = videoInfo.getHorizontalPic();
        posterInfo.maskFgColor = videoInfo.getPicColorHz();
        // Progress comes from the watched percentage of the record.
        posterInfo.progressInfo = new ProgressInfo(true, RecordCommonUtils.getPercent(videoInfo));
        posterInfo.posterType = getPosterType();

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.viewType = 1;
        itemInfo.view.subViewType = getPosterType();
        itemInfo.view.mData = posterInfo;
        itemInfo.action = VideoActions.fromVideoInfo(videoInfo);

        itemInfo.dtReportInfo = new DTReportInfo();
        // Each history item gets its own copy, so later puts do not leak into the shared map or
        // into other items.
        itemInfo.dtReportInfo.reportData = new HashMap<>(reportData);
        DatongReportHelper.mergeReportMap(videoInfo.dtReportMap,
                null,
                null,
                itemInfo.dtReportInfo,
                false,
                true);
        // Put after the merge, so the action id overrides any jump_to the record's report map
        // supplied, and the index is set last for the same reason.
        itemInfo.dtReportInfo.reportData.put("jump_to", String.valueOf(itemInfo.action.actionId));
        LocalDataSourceUtils.putIndexParams(itemInfo.dtReportInfo.reportData, index);

        return itemInfo;
    }

    /** 从云端 item 上报字段里取出同 key 相同的交集，作为本地历史 item 的曝光字段。 */
    private static HashMap<String, String> mergeReportData(List<ItemInfo> cloudItems) {
        HashMap<String, String> mergedMap = new HashMap<>();
        boolean hasBase = false;
        for (ItemInfo itemInfo : cloudItems) {
            if (itemInfo.dtReportInfo == null || itemInfo.dtReportInfo.reportData == null) {
                continue;
            }
            // Empty maps are skipped so they can neither become the base nor remove keys.
            if (itemInfo.dtReportInfo.reportData.isEmpty()) {
                continue;
            }

            if (!hasBase) {
                hasBase = true;
                mergedMap.putAll(itemInfo.dtReportInfo.reportData);
            } else {
                for (Map.Entry<String, String> entry : itemInfo.dtReportInfo.reportData.entrySet()) {
                    String itemReportValue = mergedMap.get(entry.getKey());
                    if (TextUtils.equals(itemReportValue, entry.getValue())) {
                        continue;
                    }
                    mergedMap.remove(entry.getKey());
                }
            }
        }
        return mergedMap;
    }

    /** {@link LineInfo} -> component -> grid 平铺为单层 item 列表。 */
    private static List<ItemInfo> flattenItems(LineInfo lineInfo) {
        // Null or empty input at any level yields an empty list rather than failing.
        if (lineInfo == null || lineInfo.components == null || lineInfo.components.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList<ItemInfo> items = new ArrayList<>();
        for (ComponentInfo componentInfo : lineInfo.components) {
            if (componentInfo.grids == null || componentInfo.grids.isEmpty()) {
                continue;
            }

            for (GridInfo gridInfo : componentInfo.grids) {
                if (gridInfo.items == null || gridInfo.items.isEmpty()) {
                    continue;
                }
                items.addAll(gridInfo.items);
            }
        }
        return items;
    }

    //----------------------------------------------------------
    //          观看历史变动监听
    //----------------------------------------------------------

    /** 用已缓存的云端 lineInfo 重新合并本地历史并刷新列表（无网络请求）。 */
    private void refreshHistoryItems() {
        // This runs the whole bind path again, including the super call, then pushes the new list
        // into the adapter.
        canHandleLineInfo(lineInfo);
        adapter.setItems(RefreshItem.fromItems(itemList));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText flagText) {
        TVCommonLog.i(TAG, "onHistoryUpdateEvent");
        // While hidden, only the flag is set. Several events in a row lead to a single refresh
        // later.
        if (!isShown()) {
            // 不可见时记积压标记，由 onResume 补刷新
            pendingHistoryUpdate = true;
            return;
        }
        // Events that arrive before the first bind have no cached line to merge and are dropped.
        if (lineInfo != null) {
            refreshHistoryItems();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared before the refresh, so one deferred event refreshes at most once.
        if (pendingHistoryUpdate && lineInfo != null) {
            pendingHistoryUpdate = false;
            refreshHistoryItems();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);

        // The listener and items are set before bind, so the bound adapter starts with the current
        // merged list.
        adapter.addListener(recyclerListener);
        adapter.setItems(RefreshItem.fromItems(itemList));
        adapter.bind(getLifecycleOwner());
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);

        adapter.unbind(getLifecycleOwner());
        // Detaching empties the adapter and clears the listener, so a later attach starts clean
        // from itemList.
        adapter.setItems(new ArrayList<>());
        adapter.addListener(null);
    }

    //----------------------------------------------------------
    //          生命周期
    //----------------------------------------------------------

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        adapter.bindAsync();

        // The check keeps repeated lifecycle updates from registering this object more than once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        adapter.unbindAsync();

        // Unregistering on stop means no history events arrive until updateLifecycleState runs
        // again.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }
}
