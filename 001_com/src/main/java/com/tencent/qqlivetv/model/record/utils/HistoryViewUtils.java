/*
 * Turns local VideoInfo records and external RecordEntry records into HistoryItem rows for
 * display: it merges two time-ordered lists, builds poster and logo view data, picks click actions
 * and routes deletes. mergeInto is the core. It walks both lists by their next non-null index and
 * takes whichever entry is newer. It can also stop taking external entries once one falls outside
 * a time window. mergeByTimeWindows chains four mergeInto calls and passes the returned external
 * index forward, so each external entry lands in at most one bucket.
 */
package com.tencent.qqlivetv.model.record.utils;

import app.datasource.LocalDataSourceUtils;
import app.history.HistoryManager2;
import app.ui.VideoActions;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;

import historyrecord.RecordEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryViewUtils {
    public static ItemInfo buildPosterItem(RecordEntry entry, ItemInfo itemInfo) {
        // Builds a fresh item with its own report data, then lets the report helper copy inherited
        // fields from itemInfo. The action is never null; an empty Action stands in when the entry
        // has none.
        ItemInfo info = new ItemInfo();
        info.dtReportInfo = new DTReportInfo();
        info.dtReportInfo.reportData = new HashMap<>();
        info.dtReportInfo.reportData.put("eid", "poster");
        info.dtReportInfo.reportData.put("poster_type_tv", "txt");
        DatongReportHelper.inheritReportInfo(itemInfo, info);
        Action action = entry.action;
        if (action == null) {
            action = new Action();
        }
        info.action = action;
        return info;
    }

    public static LogoTextViewInfo buildLogoTextView(RecordEntry entry) {
        LogoTextViewInfo info = new LogoTextViewInfo();
        if (entry != null) {
            info.mainText = entry.title;
            // A null entry gives an empty view info instead of failing.
            info.secondaryText = getTimeLabel(entry);
            info.logoBgPic = entry.logo;
        }
        return info;
    }

    private static PosterViewInfo buildPosterViewInfo(RecordEntry recordEntry) {
        PosterViewInfo posterViewInfo = new PosterViewInfo();
        posterViewInfo.mainText = recordEntry.title;
        posterViewInfo.secondaryText = getTimeLabel(recordEntry);
        posterViewInfo.backgroundPic = recordEntry.poster;
        posterViewInfo.posterType = 23;
        return posterViewInfo;
    }

    public static JceStruct toViewInfo(HistoryItem item) {
        // External items always get a poster built from their RecordEntry. Local ones are routed
        // by sceneType; the same special value is checked in deleteRecord and getAction.
        if (item.isExternal) {
            return buildPosterViewInfo(item.externalInfo);
        }
        VideoInfo info = item.videoInfo;
        // info may be null here; the null checks let it fall through to createPosterInfo.
        if (info != null && info.sceneType == -2147483647) {
            return RecordCommonUtils.buildMultiPicPoster(info);
        }
        if (info != null && info.sceneType == 1) {
            return LocalDataSourceUtils.buildPosterViewInfo(info, 155);
        }
        return LocalDataSourceUtils.createPosterInfo(info, 155);
    }

    public static void deleteRecord(HistoryItem item) {
        if (item.isExternal) {
            HistoryManager2.getInstance().removeOne(item.externalInfo.id);
        } else {
            VideoInfo info = item.videoInfo;
            // For this scene value, one displayed row deletes every record returned by
            // getDisplayableSceneRecords(true). Non-external items must carry a non-null
            // videoInfo.
            if (info.sceneType == -2147483647) {
                HistoryManageProxy.getInstance().deleteRecords(HistoryManageProxy.getInstance().getDisplayableSceneRecords(true));
            } else {
                HistoryManager.deleteHistory(info);
            }
        }
    }

    /**
     * Returns the first index in [from, to) holding a non-null element, or -1 for a null list or no
     * match. For example [null, a, b] from 0 to 3 gives 1.
     */
    private static <T> int findNextNonNull(List<T> list, int from, int to) {
        if (list == null) {
            return -1;
        }
        while (from < to) {
            if (list.get(from) != null) {
                return from;
            }
            from++;
        }
        return -1;
    }

    public static Action getAction(HistoryItem item) {
        if (item.isExternal) {
            Action action = item.externalInfo.action;
            return action == null ? new Action() : action;
        }
        VideoInfo videoInfo = item.videoInfo;
        // This scene value opens the short video tab instead of playing the record.
        if (videoInfo.sceneType == -2147483647) {
            return VideoActions.shortVideoTabAction();
        }
        return VideoActions.fromPlayableVideo(videoInfo);
    }

    private static String getTimeLabel(RecordEntry recordEntry) {
        // More than 604800 seconds (7 × 86400) since lastTimestamp gives the first label,
        // otherwise the second.
        return ((RenbeLixManager.getInstance().getCurrentTimeSync() / 1000) - recordEntry.lastTimestamp) > 604800 ? "使用过" : "最近使用";
    }

    /**
     * Clears outList, then fills it newest first, provided both inputs are newest first; ties go
     * to the local entry. The local list is always read from 0 and the server list from serverIdx.
     * The return value is the server index where the next call should resume. Example with local
     * viewTimes [100, 50], server [80] and no window: the result is local 100, server 80, local
     * 50.
     */
    private static int mergeInto(List<HistoryItem> outList, List<VideoInfo> localList, List<RecordEntry> serverList, int serverIdx, long curTimeSec, long timeWindowSec, int limit) {
        outList.clear();

        int serverSize = serverList == null ? 0 : serverList.size();
        int localSize = localList == null ? 0 : localList.size();
        // Once a server entry is older than the window, this blocks further server entries for the
        // rest of the call. They stay at the returned index for the next bucket.
        boolean serverFiltered = false;
        int localIdx = 0;
        // a negative limit means no limit
        while (limit < 0 || limit > outList.size()) {
            int localNextIdx = findNextNonNull(localList, localIdx, localSize);
            int serverNextIdx = serverFiltered ? -1 : findNextNonNull(serverList, serverIdx, serverSize);

            if (localNextIdx < 0) {
                // Both exhausted
                if (serverNextIdx < 0) {
                    // Both lists are done; the returned index is past every server entry taken.
                    return serverIdx;
                }
                RecordEntry serverItem = serverList.get(serverNextIdx);
                // Example: curTimeSec 100000, window 86400 and lastTimestamp 10000 give an age of
                // 90000 > 86400. The entry is left for a later bucket, and the loop goes on with
                // local entries only.
                if (timeWindowSec > 0 && curTimeSec - serverItem.lastTimestamp > timeWindowSec) {
                    serverFiltered = true;
                } else {
                    outList.add(new HistoryItem(serverItem));
                    serverNextIdx++;
                }
                serverIdx = serverNextIdx;
                continue;
            }

            // Only local remaining
            if (serverNextIdx < 0) {
                outList.add(new HistoryItem(localList.get(localNextIdx)));
                localIdx = localNextIdx + 1;
                continue;
            }

            // Both available
            VideoInfo localItem = localList.get(localNextIdx);
            RecordEntry serverItem = serverList.get(serverNextIdx);

            if (timeWindowSec > 0 && curTimeSec - serverItem.lastTimestamp > timeWindowSec) {
                outList.add(new HistoryItem(localItem));
                localIdx = localNextIdx + 1;
                serverFiltered = true;
            } else if (localItem.viewTime < serverItem.lastTimestamp) {
                outList.add(new HistoryItem(serverItem));
                serverNextIdx++;
                // The local entry is not consumed, so it is compared again with the next server
                // entry.
                localIdx = localNextIdx;
            } else {
                outList.add(new HistoryItem(localItem));
                localIdx = localNextIdx + 1;
            }
            serverIdx = serverNextIdx;
        }
        return serverIdx;
    }


    public static ArrayList<HistoryItem> mergeRecords(List<VideoInfo> localRecords, List<RecordEntry> serverRecords, int limit) {
        // Zero or a negative limit is rejected with null, although mergeInto itself treats a
        // negative limit as unlimited.
        if (limit <= 0) {
            TVCommonLog.e("ThirdPartyHistoryMixer", "invalid maxNum: " + limit);
            return null;
        }

        ArrayList<HistoryItem> merged = new ArrayList<>();
        mergeInto(merged, localRecords, serverRecords, 0,
                RenbeLixManager.getInstance().getCurrentTimeSync() / 1000, -1, limit);
        return merged;
    }

    public static void mergeByTimeWindows(List<VideoInfo> localToday, List<VideoInfo> localRecent3d, List<VideoInfo> localRecent7d, List<VideoInfo> localLonger, List<RecordEntry> serverAll, List<HistoryItem> outToday, List<HistoryItem> out3d, List<HistoryItem> out7d, List<HistoryItem> outNone) {
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;

        // Windows are 1, 3 and 7 days. Each call starts where the previous one left off in
        // serverAll, and the final call has no window, so it takes every remaining server entry.
        int idx = mergeInto(outToday, localToday, serverAll, 0, currentTime, 86400, -1);
        idx = mergeInto(out3d, localRecent3d, serverAll, idx, currentTime, 259200, -1);
        idx = mergeInto(out7d, localRecent7d, serverAll, idx, currentTime, 604800, -1);
        mergeInto(outNone, localLonger, serverAll, idx, currentTime, -1L, -1);
    }
}
