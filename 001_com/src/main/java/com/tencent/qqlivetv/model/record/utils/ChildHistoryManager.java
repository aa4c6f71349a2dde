/*
 * Keeps a child's watch history consistent across three layers: an in-memory VideoInfo cache, a
 * local database manager and a cloud client. The lazily created singleton starts loading database
 * rows into the cache and reads the persisted migration flag on an IO thread. addRecord and
 * deleteRecord write through the cache, the database and the cloud, then broadcast an update
 * event; addRecord does this only when it counts nonzero viewing time. syncRunnable, started by
 * scheduleSync, fetches up to two cloud pages, merges them into the cache and database, then runs
 * the migration check on an IO thread. migrationDone and coverIds are shared with that check under
 * migrationLock.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.tencent.qqlivetv.model.account.AccountProxy;
import android.os.Handler;
import android.text.TextUtils;

import app.localcache.LocalCache2;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.cache.VideoInfoCache;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import record.ChildHistoryDbManager;

import data.request.QueryRequest;

import historyrecord.ChildHistoryCloudManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChildHistoryManager {
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ChildHistoryManager instance = null;
    /**
     * Read without the lock as a fast path. It is set from the persisted flag at construction, and
     * set to true by checkChildHistoryMigration once no cover ids remain.
     */
    public static boolean migrationDone = false;
    public static final Object migrationLock = new Object();
    /**
     * Overwritten with viewFrac after each successful cloud addRecord. computeRealViewTime adds it
     * to the gap it accepts between two reports.
     */
    public int totalRecords = 0;
    /**
     * lastReportTime (server seconds), lastVid and lastVTime describe the previous report that
     * computeRealViewTime saw.
     */
    private int lastReportTime = 0;
    private String lastVid = "";
    private String lastVTime = "";
    private int recordFrequency = 5; // default value is 5 secs
    private final AtomicBoolean updated = new AtomicBoolean(false);
    /**
     * Cover ids found by the last migration check. It is cleared and refilled under migrationLock,
     * and getCoverIds copies it under the same lock.
     */
    private final Set<String> coverIds = new HashSet<>();

    public final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            syncRecordToLocal();
            // The runnable reposts itself after every run, so once posted it repeats with a delay
            // from getRandomOffset(4) until removed from mainHandler.
            RecordCommonUtils.mainHandler.postDelayed(syncRunnable, RecordCommonUtils.getRandomOffset(4));
        }
    };

    /**
     * 本地内存缓存
     */
    public final VideoInfoCache localCache = new VideoInfoCache();

    // 数据层
    private final ChildHistoryCloudManager cloudClient = new ChildHistoryCloudManager();
    /**
     * Database layer: it loads, saves and deletes history rows for this manager.
     */
    private final ChildHistoryDbManager recordObserver = new ChildHistoryDbManager();

    // 异步读取迁移标记, 并从数据库加载历史记录
    private ChildHistoryManager() {
        // Until this IO task finishes, migrationDone stays false, so an early migration check
        // falls through to the database query.
        ThreadPoolUtils.execIo(ChildHistoryManager::loadMigrationFlag);
        // The database load completes through onRecordsLoaded, which fills the cache and
        // broadcasts an update.
        this.recordObserver.loadHistory(this::onRecordsLoaded);
    }

    public static long getServerTime() {
        // The value is in milliseconds; callers divide by 1000 to get seconds.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 将服务器返回的记录添加到本地数据库中
     * @param serverVideoList 服务器返回的观看记录
     * @param localVideoList 本地已有的观看记录
     * @return 本地内容是否有变更
     */
    private boolean addRecordsToLocal(ArrayList<VideoInfo> serverVideoList, ArrayList<VideoInfo> localVideoList) {
        String str;
        // With an empty or missing local list nothing from the server is added, and the method
        // reports no change.
        if (localVideoList == null || localVideoList.isEmpty()) {
            str = "addRecordToLocal localVideoList empty or null";
            TVCommonLog.e("ChildHistoryManagerProxy", str);
            return false;
        }
        
        // Candidates come from the two helpers. Entries in remainderList are added only if they
        // have a cover id that differs from their vid, and only while login info is synced.
        ArrayList<VideoInfo> videosToAdd = RecordCommonUtils.mergeVideoRecords(localVideoList, serverVideoList);
        ArrayList<VideoInfo> remainderList = RecordCommonUtils.filterNewVideos(localVideoList, serverVideoList);

        for (VideoInfo video : remainderList) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(video.c_cover_id) && 
                !TextUtils.equals(video.c_cover_id, video.v_vid) && TvBaseHelper.isSynLoginInfo()) {
                videosToAdd.add(video);
                TVCommonLog.i("ChildHistoryManagerProxy", "addRecordToLocal success");
            }
        }
        
        // True means the cache and the database were both written, which lets mergeRecordToLocal
        // decide whether to broadcast.
        boolean updated = false;
        if (!videosToAdd.isEmpty()) {
            TVCommonLog.i("ChildHistoryManagerProxy", "addRecordToLocal videoListToAdd");
            this.localCache.addVideos(videosToAdd);
            this.recordObserver.saveHistoryList(videosToAdd);
            updated = true;
        } else {
            TVCommonLog.i("ChildHistoryManagerProxy", "addRecordToLocal null");
        }
        return updated;
    }

    private boolean deleteRecordsFromLocal(ArrayList<VideoInfo> serverVideoList, ArrayList<VideoInfo> localVideoList) {
        // filterNewVideos is called here with the lists in the opposite order from
        // addRecordsToLocal. Whatever it returns is removed from the cache and the database.
        ArrayList<VideoInfo> videosToDelete = RecordCommonUtils.filterNewVideos(serverVideoList, localVideoList);
        boolean updated = false;
        if (!videosToDelete.isEmpty()) {
            TVCommonLog.i("ChildHistoryManagerProxy", "deleteRecordToLocal videoListToDel");
            this.localCache.removeVideos(videosToDelete);
            this.recordObserver.deleteHistoryList(videosToDelete);
            updated = true;
        } else {
            TVCommonLog.i("ChildHistoryManagerProxy", "deleteRecordToLocal null");
        }
        return updated;
    }

    public static ChildHistoryManager getInstance() {
        if (instance == null) {
            synchronized (ChildHistoryManager.class) {
                if (instance == null) {
                    instance = new ChildHistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the seconds to credit for this report. A new vid gives 1. For the same vid, a gap in
     * (0, totalRecords + recordFrequency + 2] is returned as is. An out-of-range gap gives 1. An
     * unchanged v_time gives 0, unless the previous one was "-2" or "-3". Example with
     * totalRecords 0 and frequency 5: the limit is 7, so a gap of 6 gives 6, or 0 if v_time
     * repeated, and a gap of 20 gives 1.
     */
    private int computeRealViewTime(VideoInfo videoInfo) {
        int currentReportTime = (int) (getServerTime() / 1000);
        int timeDiff = currentReportTime - this.lastReportTime;

        if (TextUtils.equals(videoInfo.v_vid, this.lastVid)) {
            int maxTimeDiff = getTotalRecords() + this.recordFrequency + 2;
            if (timeDiff <= maxTimeDiff && timeDiff > 0) {
                if (TextUtils.equals(this.lastVTime, videoInfo.v_time) && !TextUtils.equals(this.lastVTime, "-2") && !TextUtils.equals(this.lastVTime, "-3")) {
                    timeDiff = 0;
                }
            } else {
                TVCommonLog.i("ChildHistoryManagerProxy", "getRealViewTime.timeDiff=" + timeDiff + ",frag=" + getTotalRecords() + ",mFrequency=" + this.recordFrequency);
                timeDiff = 1;
            }
            // A negative v_time clears lastVid, so the next report for this vid is treated as a
            // new video and credited 1. This is skipped when the previous v_time was "-2" or "-3".
            if (ValueCastUtil.parseLong(videoInfo.v_time) < 0 && !TextUtils.equals(this.lastVTime, "-2") && !TextUtils.equals(this.lastVTime, "-3")) {
                this.lastVid = "";
                TVCommonLog.i("ChildHistoryManagerProxy", "getRealViewTime.vtime not right." + String.format("v_time=%s", videoInfo.v_time));
            }
        } else {
            TVCommonLog.isDebug();
            this.lastVid = videoInfo.v_vid;
            timeDiff = 1;
        }
        // These are stored even when 0 is returned, so the next gap is measured from this report.
        this.lastVTime = videoInfo.v_time;
        this.lastReportTime = currentReportTime;
        return timeDiff;
    }

    private static void loadMigrationFlag() {
        migrationDone = LocalCache2.getBoolean("CHILD_HISTORY_MIGRATION_KEY", false);
    }

    private boolean onRecordsLoaded(ArrayList<VideoInfo> dbVideos) {
        this.localCache.addVideos(dbVideos);
        this.updated.set(true);
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
        return false;
    }

    public void addRecord(VideoInfo videoInfo, final boolean syncToCloud) {
        int viewTimeSec = computeRealViewTime(videoInfo);
        // Zero means no progress; the method then writes nothing and posts no update.
        if (viewTimeSec != 0) {
            videoInfo.sort = viewTimeSec;
            videoInfo.view_vid_long = videoInfo.sort;

            videoInfo.datetime = RecordCommonUtils.getAlignedTimeSec();

            // The cache is looked up under vid concatenated with the aligned datetime. A found
            // entry's total is carried over, e.g. 5 new seconds plus an existing 30 stored gives
            // view_vid_long 35.
            VideoInfo existingRecord = this.localCache.getVideo(videoInfo.v_vid + videoInfo.datetime);
            if (existingRecord != null) {
                videoInfo.view_vid_long += existingRecord.view_vid_long;
            }

            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ChildHistoryManagerProxy", "addRecord " + String.format("realViewTime=%d", viewTimeSec) + ",view_vid_long=" + videoInfo.view_vid_long);
            }
            List<VideoInfo> localRecords = getRecords();
            // At 100 or more records, the last entry in getRecords order is removed first.
            // deleteRecord also removes it from the cloud and broadcasts.
            if (localRecords != null && localRecords.size() >= 100) {
                deleteRecord(localRecords.get(localRecords.size() - 1));
            }
            this.localCache.addVideo(videoInfo);
            this.recordObserver.saveHistory(videoInfo);
            if (syncToCloud) {
                TVCommonLog.i("ChildHistoryManagerProxy", "addRecord " + String.format("realViewTime=%d", viewTimeSec) + ",view_vid_long=" + videoInfo.view_vid_long);
                this.cloudClient.addRecord(videoInfo, new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean z) {
                        TVCommonLog.i("AppResponseHandler", "ChildHistoryManagerProxy addRecord success");
                        // A null response counts as success but leaves totalRecords as it is. A
                        // nonzero ret goes to the login-expiry check instead.
                        if (cloudResponse == null || cloudResponse.ret == 0) {
                            if (cloudResponse != null) {
                                ChildHistoryManager.this.totalRecords = cloudResponse.viewFrac;
                            }
                        } else {
                            AccountProxy.checkLoginExpired("child_history", cloudResponse.ret);
                        }
                    }

                    @Override
                    public void onFailure(TVRespErrorData tVRespErrorData) {
                        TVCommonLog.e("AppResponseHandler", "ChildHistoryManagerProxy addRecord onFailure " + String.format("errMsg=%s", tVRespErrorData.toString()));
                    }
                });
            }
            RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
        }
    }

    /**
     * Runs a blocking database query, so it is called off the main thread; syncRecordPage uses
     * execIo. Double-checked on migrationDone so a finished migration skips the lock.
     */
    public void checkChildHistoryMigration() {
        TVCommonLog.i("ChildHistoryManagerProxy", "checkChildHistoryMigration enter flag : " + migrationDone);
        if (migrationDone) {
            return;
        }
        synchronized (migrationLock) {
            if (migrationDone) {
                TVCommonLog.i("ChildHistoryManagerProxy", "checkChildHistoryMigration already done before");
            } else {
                QueryRequest<VideoInfo> request = new QueryRequest<>();
                request.setTableName("child_view_historys");
                request.setSelection("c_type<>'106'");
                // The query takes a locking flag that is true unless the db_query_lock config
                // value differs from its default of 1.
                List<VideoInfo> videoData = request.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);

                this.coverIds.clear();
                if (videoData != null) {
                    for (VideoInfo video : videoData) {
                        if (!TextUtils.isEmpty(video.c_cover_id)) {
                            this.coverIds.add(video.c_cover_id);
                        }
                    }
                }
                // The flag is persisted only when no old row has a cover id. Otherwise coverIds
                // keeps them and each later sync repeats the check.
                if (this.coverIds.isEmpty()) {
                    migrationDone = true;
                    LocalCache2.putBoolean("CHILD_HISTORY_MIGRATION_KEY", true);
                }
            }
        }
        TVCommonLog.i("ChildHistoryManagerProxy", "checkChildHistoryMigration finish");
    }

    public void deleteRecord(VideoInfo videoInfo) {
        // Only the log is guarded. A null record is still passed to the cache, the database and
        // the cloud client.
        if (videoInfo != null) {
            TVCommonLog.i("ChildHistoryManagerProxy", "deleteRecord, cid:" + videoInfo.c_cover_id + " vid:" + videoInfo.v_vid);
        }
        this.localCache.removeVideo(videoInfo);
        this.recordObserver.deleteHistory(videoInfo);
        // No callback is given, so the outcome of the cloud delete is not seen here.
        this.cloudClient.deleteRecord(videoInfo, null);
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    public ArrayList<VideoInfo> getRecords() {
        // Sorted afresh on every call. A null from the cache is returned as null.
        ArrayList<VideoInfo> records = this.localCache.getAllVideos();
        if (records != null) {
            RecordCommonUtils.sortByViewTimeDesc(records);
        }
        return records;
    }

    public ArrayList<VideoInfo> getRecordsToday() {
        ArrayList<VideoInfo> allRecords = getRecords();

        if (allRecords == null) {
            return null;
        }

        // Keeps records whose viewTime lies in [start, start + 86400).
        int todayStartTime = RecordCommonUtils.getAlignedTimeSec();
        ArrayList<VideoInfo> todayRecords = new ArrayList<>();

        for (VideoInfo record : allRecords) {
            TVCommonLog.i("ChildHistoryManagerProxy", "getRecordToday vid : " + record.v_vid + " viewTime : " + record.viewTime + " todayTime : " + todayStartTime);

            if (record.viewTime >= todayStartTime) {
                if (record.viewTime < 86400 + todayStartTime) {
                TVCommonLog.i("ChildHistoryManagerProxy", "getRecordToday add vid : " + record.v_vid);
                todayRecords.add(record);
            }
            } else {
                // Stops at the first record older than the start, relying on the descending order
                // from getRecords. Example with start 1000 and viewTimes 90000, 5000, 900: 90000
                // is skipped, 5000 is kept, and 900 ends the loop.
                break;
            }
        }

        return todayRecords;
    }

    /**
     * Returns a copy taken under the lock that checkChildHistoryMigration holds while it clears
     * and refills the set.
     */
    public Set<String> getCoverIds() {
        Set<String> result;
        synchronized (migrationLock) {
            result = new HashSet<>(this.coverIds);
        }
        return result;
    }

    public int getTotalRecords() {
        return this.totalRecords;
    }

    public void mergeRecordToLocal(ArrayList<VideoInfo> serverVideoList, ArrayList<VideoInfo> allVideoList) {
        // Both steps always run, and at most one update is broadcast for the pair.
        boolean localChanged = addRecordsToLocal(serverVideoList, allVideoList);
	    boolean remoteChanged = deleteRecordsFromLocal(serverVideoList, allVideoList);
        if (localChanged || remoteChanged) {
            TVCommonLog.i("ChildHistoryManagerProxy", "mergeRecordToLocal NOTIFICATION_FOLLOW_HISOTYR_UPDATE");
            RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
        }
    }

    public void setRecordFrequency(int seconds) {
        // This value feeds the accepted gap in computeRealViewTime.
        this.recordFrequency = seconds;
        TVCommonLog.i("ChildHistoryManagerProxy", "setRecordFrequency " + String.format("mFrequency=%d", Integer.valueOf(this.recordFrequency)));
    }

    /**
     * Fetches one cloud page and recurses, adding each page into aggregatedList. A failure at any
     * page drops the gathered pages without merging.
     */
    public void syncRecordPage(final int pageId, final ArrayList<VideoInfo> aggregatedList) {
        this.cloudClient.syncRecords(new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean z) {
                if (cloudResponse == null) {
                    return;
                }
                // A nonzero ret only triggers the login check; handling continues to the errcode
                // test.
                if (cloudResponse.ret != 0) {
                    AccountProxy.checkLoginExpired("child_history", cloudResponse.ret);
                }
                if (cloudResponse.errcode != 0) {
                    TVCommonLog.i("AppResponseHandler", "syncRecordToLocal errMsg=" + cloudResponse + ",pageID=" + pageId);
                    return;
                }
                TVCommonLog.i("AppResponseHandler", "syncRecordToLocal firstpage success msg=" + cloudResponse + ",pageID=" + pageId);
                ArrayList<VideoInfo> pageRecords = cloudResponse.videoList;
                if (pageRecords != null) {
                    aggregatedList.addAll(pageRecords);
                }
                // 每页50条, 最多请求两页
                if (2 > pageId + 1 && cloudResponse.total > (pageId + 1) * 50) {
                    ChildHistoryManager.this.syncRecordPage(pageId + 1, aggregatedList);
                } else {
                    // The merge uses the cache contents at the moment the last page arrives.
                    ArrayList<VideoInfo> localRecords = ChildHistoryManager.this.localCache.getAllVideos();
                    ChildHistoryManager.this.mergeRecordToLocal(aggregatedList, localRecords);
                    ThreadPoolUtils.execIo(() -> ChildHistoryManager.this.checkChildHistoryMigration());
                    TVCommonLog.i("AppResponseHandler", "syncRecordToLocal first end,pageID=" + pageId);
                }
            }

            @Override
            public void onFailure(TVRespErrorData tVRespErrorData) {
                TVCommonLog.e("AppResponseHandler", "syncRecordToLocal onFailure " + String.format("errMsg=%s", tVRespErrorData.toString()) + ",pageID=" + pageId);
            }
        }, pageId);
    }

    public void scheduleSync() {
        Handler handler = RecordCommonUtils.mainHandler;
        // Removing pending posts first means repeated calls do not stack up extra repeating
        // chains.
        handler.removeCallbacks(this.syncRunnable);
        handler.post(this.syncRunnable);
    }

    public void syncRecordToLocal() {
        TVCommonLog.i("ChildHistoryManagerProxy", "syncRecordToLocal start");
        // Skipped silently when offline; the repeating runnable simply tries again later.
        if (NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            syncRecordPage(0, new ArrayList<>());
        }
    }
}
