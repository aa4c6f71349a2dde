/*
 * Routes watch-history calls to the HistoryManageProxy singleton and adds its own selection logic
 * on top of the record lists that proxy returns. Saves, updates, deletes and clears go to the
 * proxy, and some of them are also sent out through OpenBroadcastManager. Reads are narrowed by
 * type, ordered by accumulated watch time, split into view-time buckets or trimmed to featured
 * entries. Cloud sync runs through doSyncRecord, and page-entry and interval syncs are throttled
 * by elapsedRealtime timestamps. syncHistoryToThird uses the static syncing flag and a
 * RefreshListener registered on the proxy to refuse overlapping runs, and when forced it ends with
 * a full-list notification through ok.HistoryNotifier.
 */
package com.tencent.qqlivetv.model.record;

import android.os.SystemClock;
import android.text.TextUtils;

import app.util.TimeUtils2;

import app.history.RefreshListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.utils.HistoryDisplayConfig;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HistoryManager {
    private static final String TAG = "HistoryManager";
    /**
     * Set by syncHistoryToThird and cleared only by resetSync. While it is true, further
     * syncHistoryToThird calls log an error and return without registering a listener.
     */
    private static volatile boolean syncing = false;

    /**
     * The elapsedRealtime millisecond value of the last sync started by syncRecordOnPageIn. Zero
     * means none has run yet, so the first page-in always syncs.
     */
    private static long lastPageInSyncTime = 0L;

    private static boolean isRecordSyncEnabled() {
        return HistoryManageProxy.getInstance().isRecordSyncEnabled();
    }

    /**
     * When v_time is "-2", v_tl is compared instead, and v_time is also checked on its own. With
     * watchTime 120, a record with v_time "-2" and v_tl "150" passes through the first clause, and
     * one with v_time "90" fails both.
     */
    private static boolean isWatchTimeReached(VideoInfo recordInfo, int watchTime) {
        return ("-2".equals(recordInfo.v_time)
                && TimeUtils2.parseInt(recordInfo.v_tl) >= watchTime)
                || TimeUtils2.parseInt(recordInfo.v_time) >= watchTime;
    }

    /**
     * 创建一个VideoInfo副本，修改otype为0
     */
    private static VideoInfo copyRecord(VideoInfo videoInfo) {
        // Only the fields listed here are carried over, and anything else keeps the VideoInfo
        // constructor's value. Callers of getFeaturedRecords therefore get separate objects, not
        // the stored records.
        VideoInfo record = new VideoInfo();
        record.c_cover_id = videoInfo.c_cover_id;
        record.v_vid = videoInfo.v_vid;
        record.c_title = videoInfo.c_title;
        record.c_second_title = videoInfo.c_second_title;
        record.v_time = videoInfo.v_time;
        record.v_tl = videoInfo.v_tl;
        record.c_type = videoInfo.c_type;
        record.v_title = videoInfo.v_title;
        record.iSubType = videoInfo.iSubType;
        record.competitionid = videoInfo.competitionid;
        record.matchid = videoInfo.matchid;
        record.cateid = videoInfo.cateid;
        record.pid = videoInfo.pid;
        record.otype = 0;
        record.pvid = videoInfo.pvid;
        record.unlocked_progress = videoInfo.unlocked_progress;
        record.viewTime = videoInfo.viewTime;
        return record;
    }

    /**
     * Removes the proxy's refresh listener before dropping the flag, so a late callback from the
     * finished run does not reach a new one.
     */
    public static void resetSync() {
        setSyncCallback(null);
        syncing = false;
    }

    private static void setSyncCallback(RefreshListener refreshListener) {
        HistoryManageProxy.getInstance().setRefreshListener(refreshListener);
    }

    /**
     * Pulls the whole current list from the proxy at the time of the call, so the notification
     * reflects whatever the sync has written.
     */
    private static void notifyThirdPartyHistory() {
        ArrayList<VideoInfo> records = getAllRecords();
        ok.HistoryNotifier.notifyHistoryChanged(records, true);
    }

    private static void resetAndNotify() {
        resetSync();
        notifyThirdPartyHistory();
    }

    /**
     * synchronized together with the syncing check keeps two threads from both passing the guard.
     * The flag then stays set across the asynchronous callbacks until resetSync runs.
     */
    public static synchronized void syncHistoryToThird(boolean fromCloud, boolean forceSet) {
        if (syncing) {
            TVCommonLog.e(TAG, "syncHistoryRecordToThird has dealing");
            return;
        }
        // If record sync is disabled, the flag and listener stay registered, and only a later
        // callback or resetSync clears them.
        syncing = true;
        setSyncCallback(new RefreshListener() {
            @Override
            public void onStart() {
                // For a forced cloud sync, the start event is the end point: handleSyncCallback
                // resets and notifies. In every other case, the start event only clears the
                // listener and flag.
                if (handleSyncCallback(fromCloud, forceSet, true)) return;
                resetSync();
            }

            @Override
            public void onFinish() {
                // For a forced local sync, finishing resets and notifies. Otherwise a further
                // syncRecord is issued.
                if (handleSyncCallback(fromCloud, forceSet, false)) return;
                syncRecord();
            }
        });
        // When sync is enabled, a forced local request (fromCloud false) ends here at once with
        // reset and notify. Every other combination starts syncRecord and waits for the callbacks.
        if (isRecordSyncEnabled()) {
            if (handleSyncCallback(fromCloud, forceSet, false)) return;
            syncRecord();
        }
    }

    public static void syncRecordOnPageIn(int sortType, boolean force) {
        long span = HistoryDisplayConfig.getInstance().getSyncRecordMinInterval();
        // With a negative interval, the elapsed-time check below always passes. Non-forced calls
        // then sync every time, while forced calls return here.
        if (span < 0 && force) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // span is in seconds and the clock in milliseconds. With span 30, a last sync at 10000 ms
        // and now at 35000 ms, the difference 25000 is not above 30000, so nothing runs.
        if (lastPageInSyncTime <= 0 || now - lastPageInSyncTime > span * 1000) {
            lastPageInSyncTime = now;
            boolean isFullUpdate = HistoryDisplayConfig.getInstance().isFullSyncOnHistoryPage();
            // A full update takes priority: override is only considered when a full sync is off,
            // so the two flags are never both true.
            boolean isForcedOverride = !isFullUpdate && HistoryDisplayConfig.getInstance().isOverrideOnHistoryPage();
            TVCommonLog.i(TAG, "syncRecordOnPageIn isFullUpdate=" + isFullUpdate + ", isForcedOverride=" + isForcedOverride);
            doSyncRecord(sortType, isForcedOverride, isFullUpdate);
        }
    }

    /**
     * 同步历史记录到云端
     */
    public static void syncRecordToCloud(boolean overrideLocal, int sortType) {
        HistoryManageProxy.getInstance().syncRecordToCloud(overrideLocal, sortType, false);
    }

    /**
     * 存在未上传的记录时，全量同步历史记录到云端
     */
    public static void syncRecordToCloudFull(int sortType) {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i(TAG, "syncRecordToCloudFull LoginModule.isLoginNotExpired() false");
            return;
        }

        // getRecords(false) is the list scanned for upload state. An empty list ends the method
        // before any cloud request.
        ArrayList<VideoInfo> allRecords = getRecords(false);
        if (allRecords.isEmpty()) {
            TVCommonLog.i(TAG, "syncRecordToCloudFull allRecords is empty, no need to sync full.");
            return;
        }
        boolean hasUnuploadedRecord = false;
        for (VideoInfo videoInfo : allRecords) {
            // Null entries are skipped, and the scan stops at the first record not yet uploaded,
            // since one is enough to trigger the full upload.
            if (videoInfo != null && !videoInfo.isUploaded) {
                hasUnuploadedRecord = true;
                break;
            }
        }

        if (hasUnuploadedRecord) {
            TVCommonLog.i(TAG, "syncRecordToCloudFull hasUnuploadedRecord，start full sync.");
            // The third argument true asks the proxy for the full upload, whereas
            // syncRecordToCloud passes false.
            HistoryManageProxy.getInstance().syncRecordToCloud(false, sortType, true);
        } else {
            TVCommonLog.i(TAG, "syncRecordToCloudFull no unuploadedRecord，ignore full sync.");
        }
    }

    /**
     * 同步历史记录
     */
    public static void syncRecord() {
        doSyncRecord(-1, false, false);
    }

    public static void doSyncRecord(int sortType, boolean isForcedOverride, boolean isFullUpdate) {
        HistoryManageProxy.getInstance().syncRecord(sortType, isForcedOverride, isFullUpdate);
        // The sync request is always handed to the proxy first. Without a valid login, local
        // records are also loaded.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            HistoryManageProxy.getInstance().loadLocalRecords();
        }
    }

    /**
     * 在两次数据更新时间间隔大于配置时间时，执行同步历史记录
     */
    public static void syncRecordIfIntervalPassed(int sortType) {
        // The interval is in seconds, defaulting to 60, and zero or less turns this path off.
        long timeInterval = ConfigManager.getInstance().getConfigWithFlag("history_cloud_sync_cfg", "sync_time_interval", 60);
        if (timeInterval <= 0) {
            return;
        }
        // Compares against the proxy's own last sync time, not lastPageInSyncTime. With 60, a sync
        // runs only once more than 60000 ms have passed since it.
        if (SystemClock.elapsedRealtime() - HistoryManageProxy.getInstance().getLastSyncTime() > timeInterval * 1000) {
            doSyncRecord(sortType, false, false);
        }
    }

    /**
     * 保存一条观看记录
     */
    public static void addHistory(VideoInfo videoInfo) {
        saveHistory(videoInfo, -1);
    }

    /**
     * 保存一条观看记录
     */
    public static void saveHistory(VideoInfo videoInfo, int sortType) {
        TVCommonLog.isDebug();
        if (videoInfo == null) {
            return;
        }
        // Sets bit 0x80 on the caller's object before it is stored, so the caller sees the changed
        // operate value afterwards.
        videoInfo.operate |= 0x80;
        TVCommonLog.isDebug();
        // Bit 0x1 of operate is passed on as the playing flag, and bit 0x4 below decides whether
        // the history broadcast goes out.
        boolean isPlaying = (videoInfo.operate & 1) > 0;
        HistoryManageProxy.getInstance().addRecord(videoInfo, isPlaying, false, sortType);
        if ((videoInfo.operate & 4) > 0) {
            TVCommonLog.isDebug();
            OpenBroadcastManager.getInstance().sendHistoryBroadcast(videoInfo, true);
        }
    }

    /**
     * 更新一条观看记录
     */
    public static void updateHistory(VideoInfo videoInfo, int sortType) {
        if (videoInfo == null) {
            return;
        }
        // Unlike saveHistory, this always passes playing and update as true and leaves operate
        // unchanged.
        HistoryManageProxy.getInstance().addRecord(videoInfo, true, true, sortType);
        if ((videoInfo.operate & 4) > 0) {
            TVCommonLog.isDebug();
            OpenBroadcastManager.getInstance().sendHistoryBroadcast(videoInfo, true);
        }
    }

    /**
     * 清空所有的历史记录
     */
    public static void clearHistory(boolean clearHide) {
        HistoryManageProxy.getInstance().clearRecords(clearHide);
        OpenBroadcastManager.getInstance().sendCleanHistory();
    }

    /**
     * 删除一条观看记录
     */
    public static void deleteHistory(VideoInfo videoInfo) {
        if (videoInfo == null) {
            TVCommonLog.e(TAG, "deleteRecord video == null");
            return;
        }
        HistoryManageProxy.getInstance().deleteRecord(videoInfo);
        OpenBroadcastManager.getInstance().sendDeleteHistory(videoInfo.c_cover_id, "");
    }

    /**
     * 批量保存观看记录: saved locally and, when logged in, uploaded to the cloud in one request.
     */
    public static void addRecordBatch(ArrayList<VideoInfo> videoList) {
        HistoryManageProxy.getInstance().addRecords(videoList, true, -1);
    }

    /**
     * 删除一批观看记录
     */
    public static void removeHistoryList(List<VideoInfo> videoInfoList) {
        HistoryManageProxy.getInstance().deleteRecords(videoInfoList);
    }

    public enum HistoryFilterType {
        NONE,
        CHILD,
        OLD
    }

    /**
     * 过滤历史记录
     */
    public static void filterHistory(List<VideoInfo> videoList, HistoryFilterType filterType) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        Iterator<VideoInfo> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            VideoInfo video = iterator.next();
            if (filterType == HistoryFilterType.CHILD) {
                // CHILD keeps only records with c_type "106" or a non-zero isChildMode. Everything
                // else is removed from the caller's list, which must therefore allow removal.
                if (!"106".equals(video.c_type) && video.isChildMode == 0) {
                    iterator.remove();
                }
            } else if (filterType == HistoryFilterType.OLD) {
                // OLD drops c_type "3", c_type "106" and records with isChildMode 1. NONE leaves
                // the list untouched.
                if ("3".equals(video.c_type)
                        || "106".equals(video.c_type)
                        || video.isChildMode == 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 筛选出最近的观看记录
     */
    public static ArrayList<VideoInfo> selectRecentRecords(List<VideoInfo> sourceList, int days, int size) {
        ArrayList<VideoInfo> videoList = new ArrayList<>();
        // With days zero or less, records are taken in source order, skipping nulls and those
        // without a cover id, until size is reached.
        if (days <= 0) { // 按照最近观看时间筛选
            for (VideoInfo videoInfo : sourceList) {
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id)) {
                    videoList.add(videoInfo);
                    TVCommonLog.i(TAG, "getRecentRecords video=" + videoInfo.c_title
                            + ",time=" + videoInfo.v_time
                            + ",tl=" + videoInfo.v_tl
                            + ",ep=" + videoInfo.episode_updated
                            + ",score=" + videoInfo.score);
                    // The check only runs right after an add, so a size of zero or less never
                    // matches and every qualifying record is returned.
                    if (videoList.size() == size) {
                        return videoList;
                    }
                }
            }
        } else { // 按照累积观看时长筛选
            // The watch-time threshold is days multiplied by 60. For example, days 2 gives 120.
            int watchTime = days * 60;
            // 按照累计观看时长筛选出来
            for (VideoInfo videoInfo : sourceList) {
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id) && isWatchTimeReached(videoInfo, watchTime)) {
                    videoList.add(videoInfo);
                    if (videoList.size() == size) {
                        return videoList;
                    }
                }
            }
            // 按照正常观看时间再筛选一遍
            if (videoList.size() < size) {
                for (VideoInfo videoInfo : sourceList) {
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id) && !isWatchTimeReached(videoInfo, watchTime)) {
                        videoList.add(videoInfo);
                        if (videoList.size() == size) {
                            return videoList;
                        }
                    }
                }
                return videoList;
            }
        }
        return videoList;
    }

    /**
     * 只保留有cid且没有pid的记录
     */
    public static void removeInvalidRecords(List<VideoInfo> records) {
        if (records == null || records.isEmpty()) return;
        Iterator<VideoInfo> iterator = records.iterator();
        while (iterator.hasNext()) {
            VideoInfo videoInfo = iterator.next();
            // A record stays only if it is non-null, has a cover id and has an empty pid.
            if (videoInfo == null
                    || TextUtils.isEmpty(videoInfo.c_cover_id)
                    || !TextUtils.isEmpty(videoInfo.pid)) {
                iterator.remove();
            }
        }
    }

    /**
     * 返回精选影片
     */
    public static ArrayList<VideoInfo> getFeaturedRecords(int itemCount, boolean enableHideFinished) {
        ArrayList<VideoInfo> videoList = getValidRecords();
        if (videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getFeaturedRecord videoList and trackList is empty");
            return null;
        }

        // Hiding finished entries needs both the caller's flag and the config value 1, which
        // defaults to -1 (off). The movie rule defaults to on, but only counts when entry hiding
        // is on.
        boolean enableHideFinishedEntry = enableHideFinished && ConfigManager.getInstance().getConfigIntValue("history_hide_finished_entry", -1) == 1;
        boolean enableHideFinishedMovie = enableHideFinishedEntry && ConfigManager.getInstance().getConfigIntValue("history_hide_finished_movie", 1) == 1;
        ArrayList<VideoInfo> items = new ArrayList<>(itemCount);
        // Stops once itemCount items are collected. Hidden finished records do not count toward
        // the limit, so later records fill their places.
        for (int i = 0; i < videoList.size() && items.size() < itemCount; i++) {
            VideoInfo videoInfo = videoList.get(i);
            if (videoInfo != null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "getFeaturedRecord " + enableHideFinishedEntry + " videoInfo cid=" + videoInfo.c_cover_id
                            + ", vid=" + videoInfo.v_vid
                            + ", c_title=" + videoInfo.c_title
                            + ", v_title=" + videoInfo.v_title
                            + ", v_tl=" + videoInfo.v_tl
                            + ", v_time=" + videoInfo.v_time
                            + ", c_type=" + videoInfo.c_type
                            + ", c_anime_update_status_id=" + videoInfo.c_anime_update_status_id
                            + ", c_last_positive_vid=" + videoInfo.c_last_positive_vid);
                }
                // Each added item is a copy with otype 0. A null return above means there are no
                // valid records, while an empty list means all of them were hidden.
                if (!enableHideFinishedEntry || !isRecordFinished(videoInfo, enableHideFinishedMovie)) {
                    items.add(copyRecord(videoInfo));
                    TVCommonLog.i(TAG, "getFeaturedRecord add history. cid=" + videoInfo.c_cover_id);
                }
            }
        }
        return items;
    }

    /**
     * 跟进与调用方约定的同步时机判断是否结束本次同步，结束时重置并通知三方
     */
    public static boolean handleSyncCallback(boolean fromCloud, boolean forceSet, boolean started) {
        // Without forceSet, the caller always continues with its normal sync path.
        if (!forceSet) {
            return false;
        }
        // A forced local sync ends on the first non-start event.
        if (!fromCloud && !started) {
            resetAndNotify();
            return true;
        }
        // A forced cloud sync ends on the start event. The remaining forced combinations return
        // false and continue as unforced.
        if (fromCloud && started) {
            resetAndNotify();
            return true;
        }
        return false;
    }

    private static boolean isRecordFinished(VideoInfo videoInfo, boolean enableHideFinishedMovie) {
        // A record with no last positive vid is never treated as finished.
        if (TextUtils.isEmpty(videoInfo.c_last_positive_vid)) {
            return false;
        }
        // With the movie rule on, a c_type "1" record is finished at 100 percent progress,
        // whatever its update status. With the rule off, movies fall through to the series checks
        // below.
        if (enableHideFinishedMovie && TextUtils.equals(videoInfo.c_type, String.valueOf(1))) {// c_type=1 电影
            return RecordCommonUtils.getWatchProgress(videoInfo) == 100;
        }
        // Otherwise all three must hold: the update status counts as finished, the watched vid is
        // the last positive vid, and progress is 100.
        if (!RecordCommonUtils.isUpdateFinished(videoInfo.c_anime_update_status_id)) {
            return false;
        }
        if (!TextUtils.equals(videoInfo.v_vid, videoInfo.c_last_positive_vid)) {
            return false;
        }
        return RecordCommonUtils.getWatchProgress(videoInfo) == 100;
    }

    /**
     * 获取所有的观看历史列表，排序规则和来源见 {@code HistoryManageProxy.getInstance().getAllRecords()}
     */
    public static ArrayList<VideoInfo> getAllRecords() {
        return HistoryManageProxy.getInstance().getAllRecords();
    }

    /**
     * 获取最近的观看历史并进行部分过滤
     */
    public static ArrayList<VideoInfo> getRecentRecords(HistoryFilterType filterType) {
        ArrayList<VideoInfo> videoList = getAllRecords();
        // Returns null rather than an empty list when there is no history. A list that filtering
        // empties is still returned.
        if (videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecentRecords videoList is empty");
            return null;
        }
        filterHistory(videoList, filterType);
        return videoList;
    }

    /**
     * 获取今天的观看历史: the recent records (filtered by type) viewed since the start of today
     * (RecordCommonUtils.getAlignedTimeSec()); null when there is no history.
     */
    public static ArrayList<VideoInfo> getRecordToday(HistoryFilterType filterType) {
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        return RecordCommonUtils.selectByViewTime(getRecentRecords(filterType), todayBegin, Integer.MAX_VALUE);
    }

    /**
     * 获取一周内的观看历史: the six days before today (today itself is in getRecordToday).
     */
    public static ArrayList<VideoInfo> getRecordWeekIn(HistoryFilterType filterType) {
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        // 6 * 86400 is 518400 seconds, six days back from the aligned start of today.
        // getRecordWeekOut uses the same point as its upper limit, so the two ranges meet there.
        return RecordCommonUtils.selectByViewTime(getRecentRecords(filterType), todayBegin - 6 * 86400, todayBegin);
    }

    /**
     * 获取一周以前的观看历史: everything viewed before the six days ahead of today.
     */
    public static ArrayList<VideoInfo> getRecordWeekOut(HistoryFilterType filterType) {
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        // The lower bound Integer.MIN_VALUE leaves the range open toward older view times.
        return RecordCommonUtils.selectByViewTime(getRecentRecords(filterType), Integer.MIN_VALUE, todayBegin - 6 * 86400);
    }

    public static VideoInfo getRecordByCoverId(String cid) {
        return HistoryManageProxy.getInstance().getRecordByCoverId(cid);
    }

    public static VideoInfo getRecordByCidOrVid(String cid, String vid) {
        return HistoryManageProxy.getInstance().getRecordByCidOrVid(cid, vid);
    }

    public static VideoInfo getRecordByIds(String cid, String lastVid) {
        return HistoryManageProxy.getInstance().getRecordByIds(cid, lastVid);
    }

    public static ArrayList<VideoInfo> getRecordsByCoverId(String cid) {
        return HistoryManageProxy.getInstance().getRecordsByCoverId(cid);
    }

    /**
     * Every record of the given column; empty for an empty id.
     */
    public static ArrayList<VideoInfo> getRecordsByColumnId(String columnId) {
        ArrayList<VideoInfo> result = new ArrayList<>();
        // An empty id returns before the full list is fetched.
        if (TextUtils.isEmpty(columnId)) {
            return result;
        }
        // Walks every record the proxy returns and matches columnid exactly, keeping the proxy's
        // order.
        for (VideoInfo videoInfo : HistoryManageProxy.getInstance().getAllRecords()) {
            if (TextUtils.equals(videoInfo.columnid, columnId)) {
                result.add(videoInfo);
            }
        }
        return result;
    }

    /**
     * Every record of the given topic; empty for an empty id.
     */
    public static ArrayList<VideoInfo> getRecordsByTopicId(String topicId) {
        ArrayList<VideoInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(topicId)) {
            return result;
        }
        for (VideoInfo videoInfo : HistoryManageProxy.getInstance().getAllRecords()) {
            if (TextUtils.equals(videoInfo.topic_id, topicId)) {
                result.add(videoInfo);
            }
        }
        return result;
    }

    public static VideoInfo getRecordByKeys(String cid, String c_anime_update_status_id,
                                            String lastVid, int otype) {
        return HistoryManageProxy.getInstance().getRecordByKeys(cid, c_anime_update_status_id, lastVid, otype);
    }

    public static VideoInfo getRecordByCoverAndVid(String cid, String keyMd5) {
        return HistoryManageProxy.getInstance().getRecordByCoverAndVid(cid, keyMd5);
    }

    public static ArrayList<VideoInfo> getRecordsByKey(String keyMd5) {
        return HistoryManageProxy.getInstance().getRecordsByKey(keyMd5);
    }

    public static ArrayList<VideoInfo> getValidRecords() {
        ArrayList<VideoInfo> records = HistoryManageProxy.getInstance().getAllRecords();
        Iterator<VideoInfo> it = records.iterator();
        while (it.hasNext()) {
            VideoInfo videoInfo = it.next();
            // Records without a cover id are removed from the list the proxy returned before it is
            // handed back, and getValidRecordCount counts what remains.
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                it.remove();
            }
        }
        return records;
    }

    public static int getValidRecordCount() {
        return getValidRecords().size();
    }

    public static ArrayList<VideoInfo> getAllLocalRecords() {
        return HistoryManageProxy.getInstance().getAllLocalRecords();
    }

    /**
     * 获取观看记录
     */
    public static ArrayList<VideoInfo> getRecords(boolean firstPage) {
        return HistoryManageProxy.getInstance().getRecords(firstPage);
    }

    /**
     * 按观看时间分组
     */
    public static void partitionByViewTime(List<VideoInfo> source,
                                           List<VideoInfo> seriesToday,
                                           List<VideoInfo> seriesYesterday,
                                           List<VideoInfo> seriesWeek,
                                           List<VideoInfo> seriesFinished) {
        if (source == null || source.isEmpty()) return;
        // All bounds are seconds relative to the start of today. Every target list must be
        // non-null once source has entries.
        final int now = RecordCommonUtils.getTodayStartTime();
        // 172800 is two days and 518400 is six. seriesYesterday therefore takes the two days
        // before today, and seriesWeek takes the four days before those.
        final int dayStart = now - 172800;
        final int weekStart = now - 518400;
        for (VideoInfo record : source) {
            int viewTime = record.viewTime;
            // With now at 1000000, a viewTime of 900000 lands in seriesYesterday (at or above
            // 827200), 700000 in seriesWeek (at or above 481600), and 400000 in seriesFinished.
            if (viewTime < weekStart) {
                seriesFinished.add(record);
            } else if (viewTime < dayStart) {
                seriesWeek.add(record);
            } else if (viewTime < now) {
                seriesYesterday.add(record);
            } else if (viewTime < now + 86400) {
                seriesToday.add(record);
            } else {
                TVCommonLog.w(TAG, "found future record "
                        + now + ": " + record.c_cover_id + " - " + record.v_vid + " - " + record.viewTime);
            }
        }
    }
}
