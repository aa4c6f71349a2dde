/*
 * Drives one ranking row: a horizontal grid of ranked items plus a poster area for the item the
 * adapter marks as playing. onDataReady fills the adapter, sets the footer title and builds
 * playDataList. Focus moves in the grid rebind the poster through updatePlayerUI, and clicks on a
 * grid item or on the poster start that item's action and send a click report. Exposure reports
 * are debounced on the AsyncDataWorker handler and tracked per grid position. The adapter and
 * poster model sit in componentManager, so style and bind calls reach both.
 */
package app.rank.player;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.VisibilityAwareViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;

import app.databinding.ScrollGridBinding3;

import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;

import app.home.layout.TvViewJceConvert;

import app.itemlist.ItemInfoAdapter;

import app.ranking.RankListStatReporter;
import app.ranking.RankingListData;

import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.uikit.model.ModelGroupImpl;

import home.channel.AsyncDataWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影视总榜-播放器ViewModel
 */
public class MovieRankMainPlayerViewModel extends VisibilityAwareViewModel<RankingList> {

    /**
     * Supplies the label and index sent with click and exposure reports; setPlayerCallback must
     * set it before either report is reached.
     */
    private RankingListData playerHost;

    private ItemInfoAdapter rankAdapter;
    private final ModelGroupImpl componentManager = new ModelGroupImpl();
    ScrollGridBinding3 binding;
    private MovieRankPosterViewModel posterViewModel;
    /**
     * Keeps only items that carry play data, so its indexes need not match adapter positions. It
     * is null when the last data had no items.
     */
    private List<MovieRankPlayData> playDataList = new ArrayList<>();
    
    /**
     * Grid item clicks reach handleItemClick as non-player clicks; holders other than
     * ComponentViewHolder are ignored.
     */
    private final RecyclerItemEventListener holderSelectedListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ComponentViewHolder) {
                ItemInfo itemInfo  = ((ComponentViewHolder) viewHolder).getViewModel().getItemInfo();
                handleItemClick(itemInfo,false);
            }
        }
    };

    private final OnChildSelectedListener scrollListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int prevFocused, int currentFocused) {
            // Repeated callbacks for the same position, callbacks while hidden, and positions the
            // adapter cannot show are ignored.
            if (prevFocused != currentFocused
                    && isVisibleToUser()
                    && getAdapter().canHandleViewInfo(currentFocused)) {
                updatePlayerUI(currentFocused);
                scheduleReport();
            }
        }
    };

    /**
     * Posted by scheduleReport and cancelled by cancelReport. scheduleReport removes it before
     * posting, so at most one delayed report is pending.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportExposure();
        }
    };

    /**
     * Grid positions already reported since the row was last stopped or detached; a true entry
     * keeps that position out of the next report.
     */
    private SparseBooleanArray exposedPositions = new SparseBooleanArray();

    /**
     * 取消延迟上报任务
     */
    private void cancelReport() {
        AsyncDataWorker.getHandler().removeCallbacks(reportRunnable);
    }

    /**
     * 清理曝光状态
     */
    private void clearExposed() {
        exposedPositions.clear();
    }

    /**
     * Returns null for items without extraData, and parsePlayDataList drops those. Missing values
     * fall back to "", an empty vid is not added, and dtReportInfo is the item's own object, not a
     * copy.
     */
    static MovieRankPlayData toPlayData(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.extraData == null || itemInfo.extraData.isEmpty()) {
            return null;
        }
        MovieRankPlayData dat = new MovieRankPlayData();
        if (itemInfo.action != null && itemInfo.action.actionArgs != null) {
            dat.cid = CommonUtils2.getStringValue(itemInfo.action.actionArgs, "cover_id", "");
        }
        dat.posterUrl = CommonUtils2.getStringValue(itemInfo.extraData, "logo_pic_852x480", "");
        dat.addVid(CommonUtils2.getStringValue(itemInfo.extraData, "vid", ""));
        dat.setVidTitle(CommonUtils2.getStringValue(itemInfo.extraData, "vid_title", ""));
        dat.dtReportInfo = itemInfo.dtReportInfo;

        return dat;
    }

    /**
     * Builds a new map so that setSubChannel on the copy leaves the item's own report data
     * unchanged. Entries with an empty key or value are dropped, so {a=1, b=} copies as {a=1}.
     */
    private ReportInfo copyReportInfo(ReportInfo src) {
        if (src == null) {
            return null;
        }
        ReportInfo dst = new ReportInfo();
        Map<String, String> map = new HashMap<>();
        if(src.reportData != null) {
            for (Map.Entry<String, String> entry : src.reportData.entrySet()) {
                if (entry == null ||
                        TextUtils.isEmpty(entry.getKey()) ||
                        TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                map.put(entry.getKey(), entry.getValue());
            }
        }
        dst.setReportData(map);
        dst.setMustReport(src.getMustReport());
        return dst;
    }

    /**
     * Created once, on first use, inside binding.contentLayout and registered with
     * componentManager, so binding must already be inflated.
     */
    private MovieRankPosterViewModel getPosterViewModel() {
        if (posterViewModel == null) {
            posterViewModel = new MovieRankPosterViewModel();
            posterViewModel.createView(binding.contentLayout);
            binding.contentLayout.addView(posterViewModel.getRootView());
            componentManager.addViewModel(posterViewModel);
        }
        return posterViewModel;
    }

    private boolean isPositionVisible(int position) {
        // 做下边界判断
        if (binding == null
                || binding.gridView.getAdapter() == null || binding.gridView.getAdapter().getItemCount() == 0) {
            return false;
        }

        View child = null;
        // A lookup that throws is treated like a missing holder, so the position counts as not
        // visible.
        try {
            RecyclerView.ViewHolder viewHolder = binding.gridView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                child = viewHolder.itemView;
            }
        } catch (Exception e) {
            // do nothing
        }
        if (child == null) {
            return false;
        }
        boolean isVisible = false;
        int[] loc = new int[2];
        int[] screenSize = ScreenUtils.getScreenSize(child.getContext());
        child.getLocationInWindow(loc);
        // Visible means the child's horizontal centre lies on screen. At x=-100 with width 300 the
        // centre is 50 and counts; at x=-200 it is -50 and does not.
        int x = loc[0] + child.getMeasuredWidth() / 2 ;
        isVisible = x >= 0 && x <= screenSize[0];
        return isVisible;
    }

    private boolean isExposed(int position) {
        return exposedPositions.get(position, false);
    }

    private void setSubChannel(ReportInfo reportInfo, boolean isPlayer) {
        if (reportInfo == null) {
            return;
        }
        Map<String, String> reportData = reportInfo.reportData;
        // "0" marks the poster item and "1" a grid item; only the poster item also gets a
        // sub_channel_name. The map is changed in place, and a null map is left alone.
        String index = isPlayer ? "0" : "1";
        if (reportData != null) {
            reportData.put("sub_channel_idx", index);
            if (isPlayer) {
                reportData.put("sub_channel_name", "player");
            }
        }
    }

    private void onPosterClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The poster always stands for the adapter's current playing position, so the click is
        // reported as that item with isPlayer true.
        int playingPos = getAdapter().getViewInfoPosition();
        handleItemClick(getAdapter().getItem(playingPos),true);
    }

    static List<MovieRankPlayData> parsePlayDataList(List<ItemInfo> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            TVCommonLog.i("MovieRankMainPlayerViewModel","parsePlayDataList empty list");
            return null;
        }

        // The result may be empty when no item has play data; only an empty or null input gives
        // null.
        List<MovieRankPlayData> out = new ArrayList<>();
        for (ItemInfo itemInfo : itemList) {
            MovieRankPlayData dat = toPlayData(itemInfo);
            if (dat != null) {
                out.add(dat);
            }
        }
        TVCommonLog.isDebug();

        return out;
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String template, String modName) {
        super.onDataChanged(id, uiType, template, modName);
        // Forwards the style to every model in componentManager, which holds the adapter and, once
        // created, the poster model.
        componentManager.applyStyle(id, uiType, template, modName);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ScrollGridBinding3 binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.resIdUpperV5, parent, false);
        this.binding = binding;
        onViewCreated(binding.getRoot());
    }

    @Override
    protected void onShowStateChanged(boolean visible) {
        if (visible) {
            if (binding != null) {
                // onStop2 clears the grid adapter, so it is set again here, with the recycled view
                // pool, when the row becomes visible.
                if (binding.gridView.getAdapter() == null) {
                    binding.gridView.setRecycledViewPool(getRecycleModel());
                    binding.gridView.setAdapter(getAdapter());
                }
                int playingPos = getAdapter().getViewInfoPosition();
                if (binding.gridView.getSelectedPosition() != playingPos) {
                    binding.gridView.setSelectedPosition(playingPos);
                }
            }
            int playingPos = getAdapter().getViewInfoPosition();
            // A negative playing position shows the first item's poster instead.
            if (playingPos < 0) {
                playingPos = 0;
            }
            updatePlayerUI(playingPos);
        }
    }

    public void handleItemClick(ItemInfo itemInfo,boolean isPlayer) {
        if (itemInfo == null) {
            return;
        }

        Action action = itemInfo.action;
        // An action id of 0 is treated as no action.
        if (action == null || action.actionId == 0) {
            return;
        }

        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null) {
            FrameManager.getInstance().startAction(activity, action.actionId, CommonUtils2.toActionValueMap(action));
            // The report is sent only when an activity was found, after the action starts. Poster
            // clicks report on a copy, so the player sub-channel is not written into the item's
            // own data.
            ReportInfo reportInfo = itemInfo.reportInfo;
            if (isPlayer) {
                reportInfo = copyReportInfo(reportInfo);
            }
            setSubChannel(reportInfo, isPlayer);
            RankListStatReporter.reportPageClick(playerHost.getIndex(), reportInfo);
        }
    }

    public ItemInfoAdapter getAdapter() {
        // Created on first use, together with the listener, style and model registration.
        if (rankAdapter == null) {
            rankAdapter = new ItemInfoAdapter();
            rankAdapter.addListener(holderSelectedListener);
            rankAdapter.applyStyle("", UiType.UI_NORMAL, "", "");
            componentManager.addModel(rankAdapter);
        }

        return rankAdapter;
    }

    /**
     * The rank list its row's adapter (RankingListAdapter) hands over is this model's data as it
     * is.
     */
    @Override
    public <Data> RankingList parseData(Data data) {
        return data instanceof RankingList ? (RankingList) data : null;
    }

    @Override
    protected void onDataReady(RankingList data) {
        if (data == null) {
            return;
        }
        ArrayList<ItemInfo> items = data.items;
        TagInfo tag = data.tag;

        if (tag != null && tag.tag_info != null) {
            // The footer shows the tag's title, or is blanked when the tag, its info or its title
            // is missing.
            parseViewData(tag.tag_info, TitleViewInfo.class, "MovieRankMainPlayerViewModel",
                    new TvViewJceConvert.ConvertCallback<TitleViewInfo>() {
                        @Override
                        public void onConverted(TitleViewInfo titleViewInfo, String logTag) {
                            if (titleViewInfo == null || TextUtils.isEmpty(titleViewInfo.title)) {
                                binding.footerText.setText("");
                            } else {
                                binding.footerText.setText(titleViewInfo.title);
                            }
                        }
                    });
        } else {
            binding.footerText.setText("");
        }

        // The adapter items and playDataList both come from the same list. configurePoster creates
        // the poster model here if no earlier call did.
        getAdapter().updateItems(items);
        playDataList = parsePlayDataList(items);
        getPosterViewModel().configurePoster();
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        componentManager.bindAsync();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        // Stopping drops any pending report and forgets exposures, so the visible items are
        // reported again after the next show.
        cancelReport();
        clearExposed();
    }

    public void scheduleReport() {
        // 只有当前可见才进行曝光上报
        AsyncDataWorker.getHandler().removeCallbacks(reportRunnable);
        // Removing the pending runnable first turns a burst of focus moves into one report, 500 ms
        // after the last call; while hidden, the call only cancels.
        if (isVisibleToUser()) {
            AsyncDataWorker.getHandler().postDelayed(reportRunnable, 500);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        scheduleReport();
    }

    public void reportExposure() {
        HorizontalScrollGridView gridView = binding.gridView;
        // These two values bound the positions checked, inclusive at both ends; -1 from either
        // skips the whole report.
        int start =  DetailPageUtils.getLayoutSpanCount(gridView);
        int end =  DetailPageUtils.getLayoutPageSize(gridView);

        if(start == -1 || end == -1) {
            return;
        }

        for (int i = 0;i < exposedPositions.size();i++) {
            // 在不可见的区域，置回未曝光状态
            int position = exposedPositions.keyAt(i);
            if (position < start || position > end) {
                exposedPositions.put(position, false);
            }
        }
        // 上报列表
        List<ReportInfo> reportList = new ArrayList<>();
        // The playing item is added on every run, from a copy marked as player, and is not tracked
        // in exposedPositions.
        int playingPos = getAdapter().getViewInfoPosition();
        // 添加播放器item的曝光上报
        ItemInfo playerItemInfo = getAdapter().getItem(playingPos);
        ReportInfo playerRi = playerItemInfo != null ? copyReportInfo(playerItemInfo.reportInfo) : null;
        setSubChannel(playerRi, true);
        if (playerRi != null) {
            reportList.add(playerRi);
        }
        // For the range 0..5, with 0-3 on screen and 1 already marked, the report holds the player
        // item plus 0, 2 and 3, and 4 and 5 end up unmarked.
        for (int pos = start;pos <= end;pos++) {
            boolean visible = isPositionVisible(pos);
            boolean exposed = isExposed(pos);
            if (visible && !exposed) {
                ItemInfo itemInfo = getAdapter().getItem(pos);
                if(itemInfo == null) {
                    continue;
                }
                // Grid items report on their own ReportInfo object, so the sub-channel fields stay
                // written into the item's data.
                ReportInfo ri = itemInfo.reportInfo;
                setSubChannel(ri, false);
                if (ri != null) {
                    reportList.add(ri);
                }
                // A position is marked even when its item has no report info, so it is not retried
                // until it leaves the screen.
                exposedPositions.put(pos, true);
            } else if(!visible && exposed) {
                exposedPositions.put(pos, false);
            }
        }
        // 开始上报
        if (!reportList.isEmpty()) {
            RankListStatReporter.reportComponentShow(playerHost.getLabel(),
                playerHost.getIndex(),
                DetailReportManager.reportListToJson(reportList));
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // componentManager follows this owner, so the adapter and the poster model share the row's
        // lifecycle.
        componentManager.bind(owner);
        getPosterViewModel().setOnClickListener(this::onPosterClicked);
        getAdapter().addListener(holderSelectedListener);
        binding.gridView.addOnChildViewHolderSelectedListener(scrollListener);
    }

    public void setPlayerCallback(RankingListData playerUi) {
        this.playerHost = playerUi;
    }

    public void updatePlayerUI(int playingIndex) {
        if (playDataList == null || playDataList.isEmpty()) {
            TVCommonLog.w("MovieRankMainPlayerViewModel","updatePlayerUI no data!! index: " + playingIndex);
            return;
        }

        MovieRankPlayData playData = null;
        // An index out of range, or an item without play data, falls back to entry 0 instead of failing.
        if (playingIndex >= 0 && playingIndex < getAdapter().getItemCount()) {
            // Play data is rebuilt from the adapter item instead of indexing playDataList, whose
            // entries skip items without play data. With items [A without extraData, B],
            // playDataList is [B], and position 1 still yields B.
            playData = toPlayData(getAdapter().getItem(playingIndex));
        }
        if (playData == null) {
            playData = playDataList.get(0);
        }
        getPosterViewModel().bindPlayData(playData);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        componentManager.unbind(owner);
        getPosterViewModel().setOnClickListener(null);
        getAdapter().addListener(null);
        // Paired with onAttachLifecycle, so the listeners do not pile up over repeated attach and detach
        // cycles.
        binding.gridView.removeOnChildViewHolderSelectedListener(scrollListener);
        // Exposures are forgotten on detach, so a reattached row reports its visible items again.
        clearExposed();
    }

    /**
     * 反绑定异步绑定的数据
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        componentManager.unbindAsync();
        // The grid releases the adapter here; onShowStateChanged sets it back when the row is
        // visible again.
        binding.gridView.setAdapter(null);
    }
}
