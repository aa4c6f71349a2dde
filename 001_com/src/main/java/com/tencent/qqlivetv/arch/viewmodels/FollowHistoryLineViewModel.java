/*
 * Builds one horizontal row that merges items supplied in the bound LineInfo with the user's
 * locally stored records (history for list types 1 and 3, FollowManager records otherwise), plus a
 * separate trailing button. onBindLineInfo reads the line, loads the records, then rebuildDataList
 * fills displayItems with the data each cell draws and itemInfos with the matching click and
 * report data, index for index. refreshEmptyState then hands displayItems to the inner LineAdapter
 * or flips the bound isEmpty flag. A FlagText event delivered on the main thread reloads the
 * records and rebuilds only when an MD5 signature of the list has changed. The event bus
 * subscription lasts from onAttachLifecycle to onDetachLifecycle; detaching also drops the adapter
 * and view pool, and the next onBindLineInfo puts the adapter back.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ActionId;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.HistoryManagerHelper;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.RankBinding;
import app.follow.event.FlagText;
import app.poster.PosterHiveViewModel;
import app.ui.BaseGridAdapter;
import app.ui.VideoActions;
import app.ui.logotext.CPLogoTextViewCurveW260H72Model;
import app.viewconvert.ViewTypeCodec;

import com.tencent.qqlivetv.utils.Md5Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowHistoryLineViewModel extends LineDataViewModel<LineInfo> {
    /**
     * MD5 signature of the last loaded record list, or "" when that list was null or empty;
     * updateVideoList compares against it to skip rebuilds.
     */
    private String listSignature;

    /**
     * Encoded view type of the first item of the first grid of the first component, used for every
     * cell whose data is not a PosterViewInfo.
     */
    public int defaultViewType;
    /**
     * Encoded view type used for cells built from local records, which are always PosterViewInfo.
     */
    public int posterViewType;
    private int moreViewType;

    private RankBinding binding;
    private LineAdapter adapter;

    public CPLogoTextViewCurveW260H72Model moreView;

    private WeakReference<TVLifecycleOwner> lifecycleRef = null;
    private LineFillInfo lineFillInfo;
    /**
     * First item of each component's first grid, in component order; these are the
     * LineInfo-supplied cells of the row.
     */
    private ArrayList<ItemInfo> firstItems = new ArrayList<>();
    /**
     * Records most recently loaded from the history or follow source, capped at
     * lineFillInfo.maxClientListSize.
     */
    private ArrayList<VideoInfo> recordList = new ArrayList<>();
    /**
     * Cell data handed to the adapter; position i here must match position i in itemInfos.
     */
    public ArrayList<JceStruct> displayItems = new ArrayList<>();
    /**
     * Bound to the layout in onCreateView; true hides the grid content and shows the empty text.
     */
    private final ObservableBoolean isEmpty = new ObservableBoolean(false);
    private int historyType; // 1、3观看历史 2关注


    public FollowHistoryLineViewModel() {
    }

    /**
     * Empty text depends only on historyType, so it must run after onBindLineInfo has set that
     * field; type 2 (FollowManager records) gets its own message and types 1 and 3 share the
     * other.
     */
    private void updateEmptyText() {
        if (historyType == 2) {
            binding.title.setText("\u7a7a\u7a7a\u5982\u4e5f\uff0c\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8\u8fc7\u5f71\u7247~");
        } else {
            binding.title.setText("\u7a7a\u7a7a\u5982\u4e5f\uff0c\u60a8\u8fd8\u6ca1\u6709\u89c2\u770b\u5386\u53f2~");
        }
    }


    /**
     * Click and report data parallel to displayItems; LineAdapter reads itemInfos.get(position)
     * for poster cells, so both lists must grow and shrink together.
     */
    public ArrayList<ItemInfo> itemInfos = new ArrayList<>();

    /**
     * Builds the trailing button outside the grid, in binding.linearLayout; clearing that layout
     * first means each call leaves only the newest button on screen.
     */
    private void addMoreButton() {
        moreViewType = ViewTypeCodec.encodeWithParams(0, 114,1);
        moreView = (CPLogoTextViewCurveW260H72Model)TVViewModelFactory.createViewModel((ViewGroup) binding.getRoot(), moreViewType);
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.mainText = "\u53bb\u770b\u7247";
        info.logoTextType = 1;
        moreView.updateViewData(info);
        binding.linearLayout.removeAllViews();
        binding.linearLayout.addView(moreView.getRootView());

        ItemInfo itemInfo = createMoreItemInfo();
        moreView.setItemInfo(itemInfo);
        // Clicks report to the collector and then route through onItemClicked with the button's
        // own ItemInfo, the same path grid cells take.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                onItemClicked(moreView.getItemInfo(), moreView.getRootView());
            }
        });
        addChild(moreView);
    }

    /**
     * Adds the field firstItems rather than the argument, and only when the argument is non-empty;
     * in this class both are the same list, which keeps itemInfos aligned with the service items
     * already put in the display list.
     */
    private void addFirstItems(ArrayList<ItemInfo> dataList) {
        if (dataList != null && dataList.size() > 0) {
            itemInfos.addAll(firstItems);
        }
    }

    /**
     * Target depends on historyType: type 3 gets action 4 with channel_id "chosen", all other
     * types get action 72 with an empty channel_id; both carry a jump_to report key named after
     * the ActionId.
     */
    private ItemInfo createMoreItemInfo() {
        ItemInfo itemInfo = new ItemInfo();
        Action action = new Action();
        action.actionArgs = new HashMap<>();

        if (historyType == 3) {
            action.actionId = 4;

            Value channelValue = new Value();
            channelValue.valueType = 3;
            channelValue.strVal = "chosen";
            action.actionArgs.put("channel_id", channelValue);
        } else {
            action.actionId = 72;

            Value channelValue = new Value();
            channelValue.strVal = "";
            channelValue.valueType = 3;
            action.actionArgs.put("channel_id", channelValue);
        }

        itemInfo.action = action;

        itemInfo.reportInfo = new ReportInfo();
        itemInfo.reportInfo.reportData = new HashMap<>();
        itemInfo.reportInfo.reportData.put("jump_to", ActionId.fromValue(itemInfo.action.actionId).toString());
        itemInfo.reportInfo.reportData.put("component_idx", "0");
        return itemInfo;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Only inflates and binds; the adapter and data are attached later in onBindLineInfo,
        // which needs the LineInfo.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.layoutFollowHistoryLine, parent, false);
        // 空状态绑定变量
        binding.setVariable(57, isEmpty);
        // No item animator, so replacing the item list after a rebuild does not animate cells.
        binding.gridView.setItemAnimator(null);
        setRootView(binding.getRoot());
    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        super.onBindLineInfo(lineInfo);

        // Both lists are cleared first because onBindLineInfo may run again on the same instance
        // when the row is rebound.
        firstItems.clear();
        itemInfos.clear();

        // A component whose first grid is empty, or whose first grid has no items, adds nothing,
        // so firstItems can be shorter than the component count.
        for (int j = 0; j < lineInfo.getComponents().size(); j++) {
            ArrayList<GridInfo> gridInfos = lineInfo.getComponents().get(j).getGrids();
            if (gridInfos.size() > 0 && gridInfos.get(0).getItems().size() > 0) {
                firstItems.add(gridInfos.get(0).getItems().get(0));
            }
        }

        // Assumes at least one component whose first grid has at least one item; there is no guard
        // here, unlike the loop above.
        defaultViewType = ViewTypeCodec.encodeWithParams(0, lineInfo.components.get(0).grids.get(0).getItems().get(0).view.viewType, lineInfo.components.get(0).grids.get(0).getItems().get(0).view.subViewType);
        posterViewType = ViewTypeCodec.encodeWithParams(0, 1, 8);  // 普通横图数据类型

        lineFillInfo = lineInfo.lineFillInfo;

        TVCommonLog.isDebug();

        // Item info for the row as a whole, action 10 with a history_type argument: "1" when
        // clientListType is 3 and "0" for every other type, e.g. type 2 also yields "0".
        ItemInfo moreItemInfo = new ItemInfo();
        Action action = new Action();
        action.actionId = 10;

        Value valueType = new Value();
        valueType.valueType = 3;
        valueType.strVal = "0"; // 0观看历史
        if (lineFillInfo.clientListType == 1) {
            valueType.strVal = "0";
        } else if (lineFillInfo.clientListType == 3) {
            valueType.strVal = "1";
        }

        action.actionArgs = new HashMap<>();
        action.actionArgs.put("history_type", valueType);
        moreItemInfo.action = action;

        ReportInfo reportInfo = new ReportInfo();
        reportInfo.reportData = new HashMap<>();
        moreItemInfo.reportInfo = reportInfo;
        setItemInfo(moreItemInfo);

        // Picks both the source and historyType: clientListType 1 reads history with argument 0, 3
        // reads history with argument 2, and any other value reads FollowManager.
        if (lineFillInfo.clientListType == 1) {
            recordList = HistoryManagerHelper.getRecentRecords(lineFillInfo.maxClientListSize, 0);
            historyType = 1;
        } else if(lineFillInfo.clientListType == 3){
            recordList = HistoryManagerHelper.getRecentRecords(lineFillInfo.maxClientListSize, 2);
            historyType = 3;
        }else{
            recordList = FollowManager.getRecentRecords(lineFillInfo.maxClientListSize);
            historyType = 2;
        }

        // Saved here so the first FlagText event only rebuilds if the records changed since this
        // bind.
        listSignature = buildListSignature(recordList);

        binding.gridView.setRecycledViewPool(getRecycleModel());
        // onDetachLifecycle sets the adapter to null, so a rebind after detach attaches it again;
        // otherwise the existing adapter is reused.
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setAdapter(getAdapter());
        }

        getAdapter().addListener(viewHolderListener);

        addMoreButton();

        updateEmptyText();
        // Order matters: the button and empty text need historyType, and refreshEmptyState reads
        // the lists that rebuildDataList has just filled.
        rebuildDataList(recordList, firstItems, displayItems);
        refreshEmptyState();
    }

    public void onRecycleData(LineInfo lineInfo) {
    }

    /**
     * Lazily creates the single adapter and registers it for events once, so every caller shares
     * the same instance.
     */
    private LineAdapter getAdapter() {
        if (adapter == null) {
            adapter = new LineAdapter();
            addEventListener(adapter);
        }
        return adapter;
    }

    private RecyclerItemEventListener viewHolderListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // The cast assumes every holder in this grid is a ComponentViewHolder, which
            // BaseGridAdapter's onBindViewHolder signature implies.
            ComponentViewHolder vh = (ComponentViewHolder) holder;
            onItemClicked(vh.getViewModel().getItemInfo(), vh.getViewModel().getRootView());
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent ev) {
            if (holder == null) {
                return false;
            }
            // Hover moves focus to the hovered cell; it returns true if the cell already had focus
            // or accepted the request.
            return holder.itemView.hasFocus() || holder.itemView.requestFocus();
        }
    };

    private final class LineAdapter extends BaseGridAdapter<JceStruct> {
        @Override
        public int getItemViewType(int position) {
            // Any PosterViewInfo, the type built from local records, uses the poster type;
            // everything else, such as the ItemInfo objects from the LineInfo, uses
            // defaultViewType.
            return displayItems.get(position) instanceof PosterViewInfo ? posterViewType : defaultViewType;
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // Only poster-style view models get their ItemInfo replaced from itemInfos at the same
            // position, which is why that list must stay aligned with displayItems.
            if (holder.getViewModel() instanceof PosterHiveViewModel) {
                holder.getViewModel().setItemInfo(itemInfos.get(position));
            }
        }
    }

    /**
     * Concatenates Arrays.toString of each record's serialized bytes and hashes the whole string,
     * so any field change or reordering gives a new signature; null or empty lists give "".
     */
    private String buildListSignature(ArrayList<VideoInfo> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            byte[] byteArray = list.get(i).toByteArray();
            sb.append(Arrays.toString(byteArray));
        }
        return Md5Utils.md5Hex(sb.toString());
    }

    private void rebuildDataList(ArrayList<VideoInfo> recordList, ArrayList<ItemInfo> firstItems,
            ArrayList<JceStruct> targetDisplayList) {
        // Both output lists are rebuilt from scratch; the bind helpers insert into itemInfos at
        // indices that assume it holds only the service items at that point.
        targetDisplayList.clear();
        itemInfos.clear();
        if (recordList == null) {
            recordList = new ArrayList<>();
        }
        if (firstItems == null) {
            firstItems = new ArrayList<>();
        }
        TVCommonLog.isDebug();

        // lineFillType 0 shows only the service items and ignores the loaded records.
        if (lineFillInfo.lineFillType == 0) {
            targetDisplayList.addAll(firstItems);
            addFirstItems(firstItems);
        } else if (lineFillInfo.lineFillType == 1) {
            targetDisplayList.addAll(firstItems);
            addFirstItems(firstItems);
            int servicePoint = targetDisplayList.size();
            // Types 1 and 3 (history) use bindFollowPosterItem, with progress text and a play
            // action; the FollowManager list uses bindRecordPosterItem.
            if (lineFillInfo.clientListType == 1 || lineFillInfo.clientListType == 3) {
                for (int i = 0; i < recordList.size(); i++) {
                    int targetIndex = servicePoint + i;
                    PosterViewInfo itemInfo = new PosterViewInfo();
                    bindFollowPosterItem(targetIndex, recordList.get(i), itemInfo);
                    targetDisplayList.add(itemInfo);
                }
            } else {
                for (int i = 0; i < recordList.size(); i++) {
                    int targetIndex = servicePoint + i;
                    PosterViewInfo itemInfo = new PosterViewInfo();
                    bindRecordPosterItem(targetIndex, recordList.get(i), itemInfo);
                    targetDisplayList.add(itemInfo);
                }
            }
        } else {
            // Any other fill type inserts the records as a block at insertPos; e.g. 3 service
            // items, insertPos 1 and 2 records give service0, record0, record1, service1,
            // service2.
            int pos = lineFillInfo.insertPos;
            if (pos < 0 || pos > firstItems.size()) {
                // The display list was cleared at the top, so an out-of-range insertPos such as 5
                // with 3 service items resolves to 0 and the records go first.
                pos = targetDisplayList.size();
            }
            targetDisplayList.addAll(firstItems);
            addFirstItems(firstItems);
            if (lineFillInfo.clientListType == 1 || lineFillInfo.clientListType == 3) {
                for (int i = 0; i < recordList.size(); i++) {
                    PosterViewInfo itemInfo = new PosterViewInfo();
                    bindFollowPosterItem(pos + i, recordList.get(i), itemInfo);
                    targetDisplayList.add(pos + i, itemInfo);
                }
            } else {
                for (int i = 0; i < recordList.size(); i++) {
                    PosterViewInfo itemInfo = new PosterViewInfo();
                    bindRecordPosterItem(pos + i, recordList.get(i), itemInfo);
                    targetDisplayList.add(pos + i, itemInfo);
                }
            }
        }
    }

    private void refreshEmptyState() {
        int totalCount;
        // Fill type 0 counts only service items; every other type counts zero whenever no records
        // loaded, so e.g. 2 service items with 0 records still shows the empty state.
        if (lineFillInfo.lineFillType == 0) {
            totalCount = firstItems.size();
        } else {
            totalCount = (recordList != null && recordList.size() > 0) ? firstItems.size() + recordList.size() : 0;
        }
        TVCommonLog.isDebug();
        if (totalCount > 0) {
            isEmpty.set(false);
            // The image is cleared on the non-empty path; the empty path gives the adapter null
            // instead of displayItems.
            getAdapter().setItems(displayItems);
            binding.image.setImageDrawable(null);
        } else {
            isEmpty.set(true);
            getAdapter().setItems(null);
        }
    }

    /**
     * Builds a cell and its click data at itemIndex, which must be at most itemInfos.size(); this
     * variant sets no report data on the ItemInfo.
     */
    public void bindRecordPosterItem(int itemIndex, VideoInfo itemInfoData, PosterViewInfo itemInfo) {
        String fullTitle = RecordCommonUtils.getTitle(itemInfoData);
        String playProgress = RecordCommonUtils.getSecondTitle(itemInfoData);
        // Falls back to the raw c_title plus a space when the formatted title is null or empty.
        itemInfo.mainText = (fullTitle != null && fullTitle.length() > 0) ? fullTitle : itemInfoData.c_title + " ";
        itemInfo.secondaryText = playProgress;
        itemInfo.backgroundPic = itemInfoData.getHorizontalPic();
        itemInfo.ottTags = VideoActions.toOttTags(itemInfoData.ottTags);
        itemInfo.squareTags = VideoActions.toSquareTags(itemInfoData.squareTags);
        itemInfo.thirdaryText  = RecordCommonUtils.getEpisodeUpdateText(itemInfoData);

        String score = itemInfoData.score;
        // Score corner only when the score is non-empty and not "0" and c_type is "1" or "9"; e.g.
        // score "8.5" with c_type "1" adds a corner, with c_type "2" it does not.
        if (!TextUtils.isEmpty(score) && !TextUtils.equals(score, "0") && !TextUtils.isEmpty(itemInfoData.c_type)
                && (TextUtils.equals(itemInfoData.c_type, "1") || TextUtils.equals(itemInfoData.c_type, "9"))) {
            CornerText cornerTextScore = new CornerText();
            cornerTextScore.text = score;
            if (itemInfo.cornerTexts == null) {
                itemInfo.cornerTexts = new ArrayList<>();
            }
            itemInfo.cornerTexts.add(cornerTextScore);
        }

        ItemInfo itemInfoTemp = new ItemInfo();
        // The action is built from the record and its position in the row, so the same record
        // placed at another index yields a different action.
        itemInfoTemp.action = VideoActions.fromVideoIndex(itemInfoData, itemIndex);

        itemInfos.add(itemIndex, itemInfoTemp);
    }

    /**
     * Builds a history cell at itemIndex with a play action and report data; like
     * bindRecordPosterItem it inserts into itemInfos, so callers pass indices in ascending order.
     */
    public void bindFollowPosterItem(int itemIndex, VideoInfo itemInfoData, PosterViewInfo itemInfo) {
        String fullTitle = RecordCommonUtils.getFullTitle(itemInfoData);
        String playProgress = RecordCommonUtils.getPlayProgressText(itemInfoData, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE);
        itemInfo.mainText = (fullTitle != null && fullTitle.length() > 0) ? fullTitle : itemInfoData.c_title + " ";
        itemInfo.secondaryText = playProgress;
        itemInfo.backgroundPic = itemInfoData.getHorizontalPic();
        itemInfo.posterType = 8;

        // Third line: with a cover id and c_type "2", "3", "10" or "106" it is episode_updated
        // unless that is empty or "0", then the publish date; with a cover id and another c_type
        // it stays unset; without a cover id it is the formatted v_tl.
        if (!TextUtils.isEmpty(itemInfoData.c_cover_id)) {
            // 选集标题: 若有cover_id更新到xx集
            if ((!TextUtils.isEmpty(itemInfoData.c_type)
                    && (TextUtils.equals(itemInfoData.c_type, "2")
                        || TextUtils.equals(itemInfoData.c_type, "3")
                        || TextUtils.equals(itemInfoData.c_type, "10")
                        || TextUtils.equals(itemInfoData.c_type, "106")))) {
                if (!TextUtils.isEmpty(itemInfoData.episode_updated) && !TextUtils.equals(itemInfoData.episode_updated, "0")) {
                    itemInfo.thirdaryText = itemInfoData.episode_updated;
                }
                if (TextUtils.isEmpty(itemInfo.thirdaryText)) {
                    // 若无更新集数则显示发布日期
                    itemInfo.thirdaryText = itemInfoData.c_publish_date;
                }
            }
        } else {
            // 时长
            itemInfo.thirdaryText = RecordCommonUtils.formatDuration(itemInfoData.v_tl);
        }

        TVCommonLog.isDebug();


        //评分角标：仅c_type为1、9且评分非空非0时显示
        String score = itemInfoData.score;
        if (!TextUtils.isEmpty(score) && !TextUtils.equals(score, "0") && !TextUtils.isEmpty(itemInfoData.c_type)
                    && (TextUtils.equals(itemInfoData.c_type, "1") || TextUtils.equals(itemInfoData.c_type, "9"))) {
            CornerText cornerTextScore = new CornerText();
            cornerTextScore.text = score;
            if (itemInfo.cornerTexts == null) {
                itemInfo.cornerTexts = new ArrayList<>();
            }
            itemInfo.cornerTexts.add(cornerTextScore);//更新角标信息列表
        }

        itemInfo.ottTags = VideoActions.toOttTags(itemInfoData.ottTags);
        itemInfo.squareTags = VideoActions.toSquareTags(itemInfoData.squareTags);

        ItemInfo itemInfoTemp = new ItemInfo();
        itemInfoTemp.action = VideoActions.fromPlayableVideo(itemInfoData);
        itemInfoTemp.reportInfo = new ReportInfo();
        itemInfoTemp.reportInfo.reportData = new HashMap<>();
        itemInfoTemp.reportInfo.reportData.put("jump_to", ActionId.fromValue(itemInfoTemp.action.actionId).toString());
        itemInfoTemp.reportInfo.reportData.put("item_idx", String.valueOf(itemIndex));

        // Assumes the action returned above has a non-null actionArgs map; absent keys are
        // reported as "" rather than skipped.
        Value cidValue = itemInfoTemp.action.actionArgs.get("id");
        Value vidValue = itemInfoTemp.action.actionArgs.get("video_id");
        Value competitionValue = itemInfoTemp.action.actionArgs.get("competition_id");
        Value matchValue = itemInfoTemp.action.actionArgs.get("match_id");
        Value cateValue = itemInfoTemp.action.actionArgs.get("cateid");
        itemInfoTemp.reportInfo.reportData.put("cid", cidValue == null ? "" : cidValue.strVal);
        itemInfoTemp.reportInfo.reportData.put("vid", vidValue == null ? "" : vidValue.strVal);
        itemInfoTemp.reportInfo.reportData.put("competition_id", competitionValue == null ? "" : competitionValue.strVal);
        itemInfoTemp.reportInfo.reportData.put("match_id", matchValue == null ? "" : matchValue.strVal);
        itemInfoTemp.reportInfo.reportData.put("cateid", cateValue == null ? "" : cateValue.strVal);

        itemInfos.add(itemIndex, itemInfoTemp);
    }

    /**
     * Puts the clicked item's info on this model before firing the row's click listener, so a
     * listener reading this model's item info sees the clicked item, not the row-level action set
     * in onBindLineInfo.
     */
    public void onItemClicked(ItemInfo info, View view) {
        setItemInfo(info);
        getOnClickListener().onClick(view);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        lifecycleRef = new WeakReference<>(lifecycle);
        binding.gridView.setRecycledViewPool(getRecycleModel());

        // The registration check avoids registering twice if attach runs again without a detach in
        // between.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        // Unregisters first so no FlagText rebuild can touch the grid while the adapter and view
        // pool are being removed.
        InterfaceTools.getEventBus().unregister(this);
        super.onDetachLifecycle(lifecycle);
        binding.gridView.setAdapter(null);
        binding.gridView.setRecycledViewPool(null);
        lifecycleRef = null;
    }

    /**
     * Runs on the main thread because it ends in adapter and binding updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoList(FlagText text) {
        // Relies on lineFillInfo set by onBindLineInfo; the source choice mirrors onBindLineInfo
        // but historyType is not reassigned here.
        if (this.recordList != null) {
            this.recordList.clear();
        }
        TVCommonLog.isDebug();
        if (lineFillInfo.clientListType == 1) {
            recordList = HistoryManagerHelper.getRecentRecords(lineFillInfo.maxClientListSize, 0);
        } else if (lineFillInfo.clientListType == 3) {
            recordList = HistoryManagerHelper.getRecentRecords(lineFillInfo.maxClientListSize, 2);
        } else {
            recordList = FollowManager.getRecentRecords(lineFillInfo.maxClientListSize);
        }
        String newSignature = buildListSignature(recordList);
        // Unchanged signature means the same records in the same order, so the row keeps its
        // current cells and skips the rebuild.
        if (newSignature.equals(listSignature)) {
            return;
        }
        listSignature = newSignature;
        rebuildDataList(recordList, firstItems, displayItems);
        refreshEmptyState();
    }

}
