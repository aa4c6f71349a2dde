/*
 * Shows the user's one or two most recent watch-history records as a status-bar rich item.
 * shouldSwitchLayout reloads the records into historyItems, and the create methods read that
 * cached list. getLayoutType turns the list size into the layout type. The create methods turn
 * each record into a title plus an ItemInfo carrying the play action and report data. A FlagText
 * event on the event bus triggers a relayout at once if the view is shown, or sets historyChanged
 * so that onShow applies it later. onStop2 unregisters from the bus and clears the cache.
 */
package app.viewmodel;

import android.text.TextUtils;

import androidx.core.util.Pair;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.HistoryManagerHelper;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.StatusBarItem;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.VideoActions;

import app.follow.event.FlagText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 历史视频RichItem
 *
 *  支持1~2个历史视频
 */
public class RichHistoryItemViewModel extends SlotLayoutViewModel {
    private final String logTag = "RichHistoryItemViewModel_" + hashCode();
    /**
     * Cached result of the last shouldSwitchLayout call; null before the first load and after
     * onStop2, which makes the next comparison count as a change.
     */
    private ArrayList<VideoInfo> historyItems = null;
    /**
     * Set when a history event arrives while hidden; onShow consumes it and always resets it.
     */
    private boolean historyChanged = false;


    /**
     * Returns the same list when it is null or has fewer than two entries; otherwise returns a new
     * list holding only elements 1 and 0, so [A, B] becomes [B, A] and anything past index 1 is
     * dropped.
     */
    private ArrayList<VideoInfo> swapFirstTwo(ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.size() < 2) return videoInfos;
        ArrayList<VideoInfo> newList = new ArrayList<>();
        newList.add(videoInfos.get(1));
        newList.add(videoInfos.get(0));
        return newList;
    }

    @Override
    protected StatusBarItem createMainInfo() {
        if (historyItems == null || historyItems.isEmpty()) return StatusBarItem.EMPTY;
        VideoInfo videoInfo = historyItems.get(0);
        if (videoInfo == null) return StatusBarItem.EMPTY;
        LogoTextViewInfo textViewInfo = buildTitleInfo(videoInfo, false);
        // Index 0 of a set of size 1 goes into the report fields item_idx and poster_num.
        ItemInfo itemInfo = buildItemInfo(videoInfo, 0, 1, currentItem);
        StatusBarItemUtils.setEntranceStyle(itemInfo, 3);
        return StatusBarItem.create(textViewInfo, itemInfo);
    }

    @Override
    protected StatusBarItem createSubInfo() {
        return createDefaultInfo();
    }

    @Override
    protected int getLayoutType(Item item) {
        // The record count becomes the layout type: no records gives 0, two records give 2.
        if (historyItems == null) return 0;
        return historyItems.size();
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The check keeps a repeated lifecycle update from registering twice; onStop2 undoes this.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected StatusBarItem createType2Info() {
        if (historyItems == null || historyItems.isEmpty()) return StatusBarItem.EMPTY;
        VideoInfo videoInfo = historyItems.get(0);
        if (videoInfo == null) return StatusBarItem.EMPTY;
        // The two-record layout folds the progress text into the focused title instead of a
        // separate secondary line.
        LogoTextViewInfo textViewInfo = buildTitleInfo(videoInfo, true);
        ItemInfo itemInfo = buildItemInfo(videoInfo, 0, 2, currentItem);
        StatusBarItemUtils.setEntranceStyle(itemInfo, 3);
        return StatusBarItem.create(textViewInfo, itemInfo);
    }

    @Override
    protected StatusBarItem createType2SubInfo() {
        // Needs at least two records; with one, the second slot stays empty.
        if (historyItems == null || historyItems.size() <= 1) return StatusBarItem.EMPTY;
        VideoInfo videoInfo = historyItems.get(1);
        if (videoInfo == null) return StatusBarItem.EMPTY;
        LogoTextViewInfo textViewInfo = buildTitleInfo(videoInfo, true);
        ItemInfo itemInfo = buildItemInfo(videoInfo, 1, 2, currentItem);
        StatusBarItemUtils.setEntranceStyle(itemInfo, 3);
        return StatusBarItem.create(textViewInfo, itemInfo);
    }

    @Override
    protected StatusBarItem createType2TertiaryInfo() {
        return createDefaultInfo();
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    /**
     * With title "T" and progress text "P": for type 2, mainText is "T", focusMainText is "T  P"
     * and both secondary texts are empty. Otherwise mainText and focusMainText are "T" and both
     * secondary texts are "P".
     */
    private LogoTextViewInfo buildTitleInfo(VideoInfo videoInfo, boolean isType2) {
        LogoTextViewInfo textViewInfo = new LogoTextViewInfo();
        String fullTitle = RecordCommonUtils.getFullTitle(videoInfo);
        String cornerMark =
                RecordCommonUtils.getPlayProgressText(videoInfo, RecordCommonUtils.UnLockedTitleStyle.SHORT_TITLE);
        String titleWithMark = isType2 ? fullTitle + "  " + cornerMark : fullTitle;

        if (isType2) {
            cornerMark = "";
        }

        textViewInfo.mainText = fullTitle;
        textViewInfo.focusMainText = titleWithMark;

        textViewInfo.secondaryText = cornerMark;
        textViewInfo.focusSecondaryText = cornerMark;
        return textViewInfo;
    }

    /**
     * index and size only feed the report fields item_idx and poster_num. expandItem may be null,
     * in which case no outer report data is merged.
     */
    public static ItemInfo buildItemInfo(VideoInfo videoInfo, int index, int size,
                                         Item expandItem) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = VideoActions.fromPlayableVideo(videoInfo);

        // 上报
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = new HashMap<>();
        itemInfo.dtReportInfo.reportData.put("eid", "poster");
        // Reads actionId from the action just built, so the action must be set before this line.
        itemInfo.dtReportInfo.reportData.put("jump_to", itemInfo.action.actionId + "");
        itemInfo.dtReportInfo.reportData.put("poster_type_tv", "txt");
        itemInfo.dtReportInfo.reportData.put("poster_num", String.valueOf(size));
        itemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(index));
        itemInfo.dtReportInfo.reportData.put("pull_time", "0");

        String posterTitle = RecordCommonUtils.getFullTitle(videoInfo);
        itemInfo.dtReportInfo.reportData.put("poster_title", posterTitle);

        // 从 action 参数中提取的上报字段
        Map<String, String> complicatedExtraData = buildActionExtras(itemInfo.action);
        for (Map.Entry<String, String> entry : complicatedExtraData.entrySet()) {
            DatongReportHelper.putReportData(itemInfo, entry.getKey(), entry.getValue());
        }

        // Report data of the expanded item's rich info is merged first, then that of the item
        // itself.
        if (expandItem != null && expandItem.mRichInfo != null) {
            DatongReportHelper.mergeItemReportWithFlag(expandItem.mRichInfo.mDTReportInfo, itemInfo, false);
            DatongReportHelper.mergeItemReportWithFlag(expandItem.mDTReportInfo, itemInfo, false);
        }

        StatusBarItemUtils.setNeedProcessHighlight(itemInfo, true);

        return itemInfo;
    }

    /**
     * Copies selected action arguments into report keys under new names, for example an argument
     * id=abc becomes cid=abc and video_id becomes vid. Empty values are skipped. A null action or
     * missing or empty args gives an immutable empty map.
     */
    public static Map<String, String> buildActionExtras(Action action) {
        if (action == null || action.actionArgs == null || action.actionArgs.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new HashMap<>();
        List<Pair<String, String>> extraParams = new ArrayList<>();
        extraParams.add(Pair.create("id", "cid"));
        extraParams.add(Pair.create("video_id", "vid"));
        extraParams.add(Pair.create("pid", "pid"));
        // 比赛的上报
        extraParams.add(Pair.create("competition_id", "competition_id"));
        extraParams.add(Pair.create("match_id", "match_id"));

        for (Pair<String, String> param : extraParams) {
            if (param == null) continue;
            String value = TvVideoUtils.getStringValue(action.actionArgs, param.first, "");
            if (!TextUtils.isEmpty(value)) {
                result.put(param.second, value);
            }
        }
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i(logTag, "onHistoryUpdateEvent");
        // While hidden, the change is only recorded; onShow reapplies the layout once it becomes
        // visible.
        if (!isShown()) {
            historyChanged = true;
        } else {
            if (currentItem != null) {
                applyItemLayout();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.i(logTag, "onShow: ");
        // The flag is cleared even when no layout is applied, because currentItem is null.
        if (historyChanged && currentItem != null) {
            applyItemLayout();
        }
        historyChanged = false;
    }

    @Override
    protected boolean shouldSwitchLayout(Item item) {
        // Loads up to two recent records and swaps the first two before comparing with the cache.
        ArrayList<VideoInfo> gamePrevideos = swapFirstTwo(HistoryManagerHelper.getRecentRecords(2, 0, false));
        // Counts as changed when there was no cached list or the lists differ according to
        // isSameJceList.
        boolean changed = historyItems == null || !RecordCommonUtils.isSameJceList(gamePrevideos, historyItems);
        historyItems = gamePrevideos;
        TVCommonLog.i(logTag, "needRefreshLayout: historyChanged: " + changed + " filterType: " + 0);
        // The cache is always replaced first. The method returns false only when a deferred change
        // is pending and the reloaded list equals the cached one; in every other case it returns
        // true, even when nothing changed.
        if (historyChanged && !changed) return false;
        return true;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        historyItems = null;
        historyChanged = false;
    }
}
