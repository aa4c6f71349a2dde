package com.tencent.qqlivetv.model.record.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import app.history.HistoryQuery;
import app.history.RefreshListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import historyrecord.HistoryCloudManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 观看历史管理: long-video records (scene 0) live in CommonHistoryStorage, short-video records
 * (scene 1) in ShortVideoHistoryStorage, and records not yet uploaded to the cloud wait in
 * HistoryStagingStorage. Cloud reads and writes go through historyrecord.HistoryCloudManager.
 */
public final class HistoryManageProxy {
    private static final String TAG = "HistoryManageProxy";

    /**
     * Delay between two periodic cloud pulls (PeriodicLikeSync), in ms.
     */
    public static long syncInterval = TimeUnit.MINUTES.toMillis(30);

    /**
     * Number of records on the first page of getRecords.
     */
    private static final int FIRST_PAGE_COUNT = 100;

    private static volatile HistoryManageProxy sInstance = null;

    private final CommonHistoryStorage commonStorage = new CommonHistoryStorage();
    private final ShortVideoHistoryStorage shortVideoStorage = new ShortVideoHistoryStorage();
    private final HistoryStagingStorage stagingStorage = new HistoryStagingStorage();
    private final HistoryCloudManager cloudManager = new HistoryCloudManager();

    /**
     * Set once the long-video history has been read from the DB; before that a cache miss falls
     * back to a direct DB query.
     */
    private final AtomicBoolean localLoaded = new AtomicBoolean(false);
    private volatile RefreshListener refreshListener = null;
    private volatile long lastSyncTime = 0L;

    private HistoryManageProxy() {
        // Each store looks into the staging store for the previous version of a record, and the
        // staging store looks back into the store of the record's scene.
        commonStorage.setFallback(stagingStorage);
        shortVideoStorage.setFallbackProvider(stagingStorage);
        stagingStorage.setFallbacks(commonStorage, shortVideoStorage);
        stagingStorage.loadAllStaged();
        shortVideoStorage.initFromDb(() -> {
        });
        loadLocalRecords();
    }

    public static HistoryManageProxy getInstance() {
        if (sInstance == null) {
            synchronized (HistoryManageProxy.class) {
                if (sInstance == null) {
                    sInstance = new HistoryManageProxy();
                }
            }
        }
        return sInstance;
    }

    //region static helpers

    /**
     * Copies into target the fields it lacks from source (the earlier version of the same record),
     * so that a partial update does not erase known metadata. A v_tl of "0" counts as unknown.
     */
    public static void mergeFields(VideoInfo target, VideoInfo source) {
        if (target == null || source == null || target == source) {
            return;
        }
        if (TextUtils.isEmpty(target.v_tl) || TextUtils.equals(target.v_tl, "0")) {
            target.v_tl = source.v_tl;
        }
        if (TextUtils.isEmpty(target.score)) {
            target.score = source.score;
        }
        if (TextUtils.isEmpty(target.c_pic_url)) {
            target.c_pic_url = source.c_pic_url;
        }
        if (TextUtils.isEmpty(target.getHorizontalPic())) {
            target.setHorizontalPic(source.getHorizontalPic());
        }
        if (TextUtils.isEmpty(target.episode_updated)) {
            target.episode_updated = source.episode_updated;
        }
        if (TextUtils.isEmpty(target.c_publish_date)) {
            target.c_publish_date = source.c_publish_date;
        }
        if (TextUtils.isEmpty(target.c_second_title)) {
            target.c_second_title = source.c_second_title;
        }
        if (TextUtils.isEmpty(target.getPicColorHz())) {
            target.setPicColorHz(source.getPicColorHz());
        }
        if (TextUtils.isEmpty(target.getPicColorVt())) {
            target.setPicColorVt(source.getPicColorVt());
        }
        if (TextUtils.isEmpty(target.getFilterTag())) {
            target.setFilterTag(source.getFilterTag());
        }
        if (TextUtils.isEmpty(target.c_anime_update_status_id)) {
            target.c_anime_update_status_id = source.c_anime_update_status_id;
        }
        if (TextUtils.isEmpty(target.c_last_positive_vid)) {
            target.c_last_positive_vid = source.c_last_positive_vid;
        }
        if ((target.ottTags == null || target.ottTags.isEmpty())
                && source.ottTags != null && !source.ottTags.isEmpty()) {
            target.ottTags = new ArrayList<>(source.ottTags);
        }
        if ((target.squareTags == null || target.squareTags.isEmpty())
                && source.squareTags != null && !source.squareTags.isEmpty()) {
            target.squareTags = new ArrayList<>(source.squareTags);
        }
    }

    /**
     * Short-video records (sceneType 1) go to scene1, all others to scene0. Null entries are
     * dropped.
     */
    public static void splitByScene(List<VideoInfo> videos, List<VideoInfo> scene0, List<VideoInfo> scene1) {
        if (videos == null) {
            return;
        }
        for (VideoInfo videoInfo : videos) {
            if (videoInfo == null) {
                continue;
            }
            if (videoInfo.sceneType == 1) {
                scene1.add(videoInfo);
            } else {
                scene0.add(videoInfo);
            }
        }
    }

    private static boolean isLogin() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    //endregion

    //region state

    /**
     * True once the local history is loaded; until then a sync is driven by the refresh listener
     * when loading ends.
     */
    public boolean isRecordSyncEnabled() {
        return localLoaded.get();
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isLocalEmpty() {
        return commonStorage.getAll().isEmpty() && shortVideoStorage.isEmpty() && stagingStorage.isEmpty();
    }

    private void notifyStart() {
        RefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyFinish() {
        RefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Re-reads the long-video history from the DB; the refresh listener is told when it ends.
     */
    public void loadLocalRecords() {
        commonStorage.refreshAsync(() -> {
            localLoaded.set(true);
            TVCommonLog.i(TAG, "loadLocalRecords finished");
            RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
            notifyFinish();
        });
    }

    /**
     * Re-feeds the history to its observers, so that they apply the current display config.
     */
    public void feedAllFromConfig() {
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    //endregion

    //region write

    private void saveLocal(VideoInfo videoInfo) {
        if (videoInfo.sceneType == 1) {
            shortVideoStorage.save(videoInfo);
        } else {
            commonStorage.save(videoInfo);
        }
    }

    /**
     * Saves the record locally. With syncCloud and a live login it is staged and uploaded;
     * immediately uploads it even without a live login. The staged copy goes once the upload
     * succeeds.
     */
    public void addRecord(VideoInfo videoInfo, boolean syncCloud, boolean immediately, int sortType) {
        if (videoInfo == null) {
            return;
        }
        saveLocal(videoInfo);
        if (immediately || (syncCloud && isLogin())) {
            stagingStorage.addToStaging(videoInfo);
            uploadRecords(Collections.singletonList(videoInfo), sortType);
        }
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    public void addRecords(ArrayList<VideoInfo> videoInfos, boolean syncCloud, int sortType) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> scene0 = new ArrayList<>();
        ArrayList<VideoInfo> scene1 = new ArrayList<>();
        splitByScene(videoInfos, scene0, scene1);
        if (!scene0.isEmpty()) {
            commonStorage.mergeAndSave(scene0);
        }
        for (VideoInfo videoInfo : scene1) {
            shortVideoStorage.save(videoInfo);
        }
        if (syncCloud && isLogin()) {
            stagingStorage.mergeAndSave(videoInfos);
            uploadRecords(videoInfos, sortType);
        }
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    private void uploadRecords(final List<VideoInfo> videoInfos, int sortType) {
        cloudManager.addHistoryList(videoInfos, sortType, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse response, boolean fromCache) {
                if (response != null && response.ret != 0) {
                    AccountProxy.checkLoginExpired("history", response.ret);
                    return;
                }
                if (response != null && response.errcode != 0) {
                    TVCommonLog.e(TAG, "uploadRecords errcode=" + response.errcode);
                    return;
                }
                for (VideoInfo videoInfo : videoInfos) {
                    videoInfo.isUploaded = true;
                }
                stagingStorage.removeAllStaged(videoInfos);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                TVCommonLog.e(TAG, "uploadRecords onFailure " + error);
            }
        });
    }

    public void deleteRecord(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        deleteRecords(Collections.singletonList(videoInfo));
    }

    public void deleteRecords(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> scene0 = new ArrayList<>();
        ArrayList<VideoInfo> scene1 = new ArrayList<>();
        splitByScene(videoInfos, scene0, scene1);
        // saveAll on these stores removes the given items.
        commonStorage.saveAll(scene0);
        shortVideoStorage.saveAll(scene1);
        stagingStorage.removeAllStaged(videoInfos);
        if (isLogin()) {
            cloudManager.deleteHistoryBatch(videoInfos, null, "", -1);
        }
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Clears the local history; the cloud copy is removed too when toCloud and logged in.
     */
    public void cleanRecord(boolean toCloud) {
        TVCommonLog.i(TAG, "cleanRecord toCloud=" + toCloud);
        ArrayList<VideoInfo> all = getAllLocalRecords();
        commonStorage.clear();
        shortVideoStorage.clearAll();
        stagingStorage.clear();
        if (toCloud && isLogin() && !all.isEmpty()) {
            cloudManager.deleteHistoryBatch(all, null, "", -1);
        }
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Clears the history locally and in the cloud. Without clearHide the records hidden for lack
     * of copyright stay.
     */
    public void clearRecords(boolean clearHide) {
        if (clearHide) {
            cleanRecord(true);
            return;
        }
        ArrayList<VideoInfo> shown = new ArrayList<>();
        for (VideoInfo videoInfo : getAllLocalRecords()) {
            if (videoInfo.canPlay()) {
                shown.add(videoInfo);
            }
        }
        deleteRecords(shown);
    }

    /**
     * Hides the records of a cover that may no longer be played (no copyright).
     */
    public void blockCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        boolean changed = false;
        for (VideoInfo videoInfo : getAllLocalRecords()) {
            if (TextUtils.equals(videoInfo.c_cover_id, cid) && videoInfo.canPlay()) {
                videoInfo.media_status = 1;
                saveLocal(videoInfo);
                changed = true;
            }
        }
        if (changed) {
            TVCommonLog.i(TAG, "blockCid " + cid);
            RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
        }
    }

    //endregion

    //region cloud sync

    public void syncRecordToCloud(ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty() || !isLogin()) {
            return;
        }
        uploadRecords(videoInfos, -1);
    }

    /**
     * Uploads the staged records (full: every local record not yet uploaded); with overrideLocal
     * the cloud list is pulled afterwards and replaces the local one.
     */
    public void syncRecordToCloud(final boolean overrideLocal, final int sortType, boolean full) {
        if (!isLogin()) {
            return;
        }
        ArrayList<VideoInfo> records = full ? getLocalRecords(true) : stagingStorage.getAll();
        if (records.isEmpty()) {
            if (overrideLocal) {
                syncRecord(sortType, true, false);
            }
            return;
        }
        final List<VideoInfo> uploading = records;
        cloudManager.addHistoryList(uploading, sortType, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse response, boolean fromCache) {
                if (response == null || (response.ret == 0 && response.errcode == 0)) {
                    for (VideoInfo videoInfo : uploading) {
                        videoInfo.isUploaded = true;
                    }
                    stagingStorage.removeAllStaged(uploading);
                } else if (response.ret != 0) {
                    AccountProxy.checkLoginExpired("history", response.ret);
                }
                if (overrideLocal) {
                    syncRecord(sortType, true, false);
                }
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                TVCommonLog.e(TAG, "syncRecordToCloud onFailure " + error);
            }
        });
    }

    public void syncRecordFromCloud(HistoryQuery query) {
        syncRecord(-1, query.includeWatched, query.includeHidden);
    }

    /**
     * Pulls the cloud list and merges it into the local stores; staged records that are newer than
     * their cloud copy win. With forcedOverride or fullUpdate, local long-video records missing
     * from the cloud list are dropped.
     */
    public void syncRecord(int sortType, final boolean forcedOverride, final boolean fullUpdate) {
        if (!isLogin()) {
            notifyFinish();
            return;
        }
        notifyStart();
        cloudManager.getHistoryList("", sortType, false, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse response, boolean fromCache) {
                if (response == null || response.ret != 0 || response.errcode != 0) {
                    if (response != null && response.ret != 0) {
                        AccountProxy.checkLoginExpired("history", response.ret);
                    }
                    TVCommonLog.e(TAG, "syncRecord failed " + (response == null ? "null" : response.errcode));
                    notifyFinish();
                    return;
                }
                onCloudRecords(response.videoList, forcedOverride || fullUpdate);
                lastSyncTime = SystemClock.elapsedRealtime();
                notifyFinish();
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                TVCommonLog.e(TAG, "syncRecord onFailure " + error);
                notifyFinish();
            }
        });
    }

    private void onCloudRecords(ArrayList<VideoInfo> remote, boolean override) {
        ArrayList<VideoInfo> records = remote == null ? new ArrayList<>() : remote;
        for (VideoInfo videoInfo : records) {
            if (videoInfo != null) {
                videoInfo.isUploaded = true;
            }
        }
        records = stagingStorage.mergeInto(records);
        ArrayList<VideoInfo> scene0 = new ArrayList<>();
        ArrayList<VideoInfo> scene1 = new ArrayList<>();
        splitByScene(records, scene0, scene1);
        if (override) {
            RecordIndex index = new RecordIndex(scene0);
            ArrayList<VideoInfo> stale = new ArrayList<>();
            for (VideoInfo local : commonStorage.getAll()) {
                if (index.find(local) == null && stagingStorage.find(local) == null) {
                    stale.add(local);
                }
            }
            commonStorage.saveAll(stale);
        }
        if (!scene0.isEmpty()) {
            commonStorage.mergeAndSave(scene0);
        }
        if (!scene1.isEmpty()) {
            shortVideoStorage.syncRecords(scene1);
        }
        TVCommonLog.i(TAG, "onCloudRecords size=" + records.size() + ", override=" + override);
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    //endregion

    //region read

    /**
     * Every local record of both scenes, newest first.
     */
    public ArrayList<VideoInfo> getAllLocalRecords() {
        ArrayList<VideoInfo> list = new ArrayList<>(commonStorage.getAll());
        shortVideoStorage.copyAllInto(list);
        RecordCommonUtils.sortByViewTimeDesc(list);
        return list;
    }

    /**
     * Local records of both scenes with the newer staged versions merged in, newest first.
     */
    public ArrayList<VideoInfo> getAllRecords() {
        ArrayList<VideoInfo> list = new ArrayList<>(commonStorage.getAll());
        shortVideoStorage.copyAllInto(list);
        list = stagingStorage.mergeInto(list);
        RecordCommonUtils.sortByViewTimeDesc(list);
        return list;
    }

    /**
     * Long-video records that may be played, newest first; the first page holds at most
     * FIRST_PAGE_COUNT of them.
     */
    public ArrayList<VideoInfo> getRecords(boolean firstPage) {
        ArrayList<VideoInfo> list = stagingStorage.mergeInto(new ArrayList<VideoInfo>(commonStorage.getCached()));
        RecordCommonUtils.sortByViewTimeDesc(list);
        if (firstPage && list.size() > FIRST_PAGE_COUNT) {
            return new ArrayList<>(list.subList(0, FIRST_PAGE_COUNT));
        }
        return list;
    }

    /**
     * Local records; with notUploadedOnly only those not yet in the cloud.
     */
    public ArrayList<VideoInfo> getLocalRecords(boolean notUploadedOnly) {
        ArrayList<VideoInfo> list = getAllRecords();
        if (notUploadedOnly) {
            ArrayList<VideoInfo> result = new ArrayList<>();
            for (VideoInfo videoInfo : list) {
                if (!videoInfo.isUploaded) {
                    result.add(videoInfo);
                }
            }
            return result;
        }
        return list;
    }

    /**
     * Short-video (scene 1) records; displayableOnly keeps those that may be played.
     */
    public ArrayList<VideoInfo> getDisplayableSceneRecords(boolean displayableOnly) {
        ArrayList<VideoInfo> list = displayableOnly
                ? new ArrayList<VideoInfo>(shortVideoStorage.getCached())
                : shortVideoStorage.getAll();
        RecordCommonUtils.sortByViewTimeDesc(list);
        return list;
    }

    public VideoInfo getRecordByVid(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        VideoInfo videoInfo = stagingStorage.findStaged(vid, "", 0);
        if (videoInfo == null) {
            videoInfo = commonStorage.findByVid(vid);
        }
        if (videoInfo == null) {
            videoInfo = shortVideoStorage.findByVid(vid);
        }
        return videoInfo;
    }

    public VideoInfo getRecordByCoverId(String cid) {
        return getRecordByCidOrVid(cid, "");
    }

    /**
     * The staged record wins; then the cache. Until the DB load ends a cache miss falls back to a
     * direct DB query.
     */
    public VideoInfo getRecordByCidOrVid(String cid, String vid) {
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            return null;
        }
        VideoInfo videoInfo = stagingStorage.findStaged(vid, cid, 0);
        if (videoInfo == null) {
            videoInfo = commonStorage.findInCache(vid, cid);
        }
        if (videoInfo == null && !localLoaded.get()) {
            videoInfo = commonStorage.findInStore(vid, cid);
        }
        if (videoInfo == null && TextUtils.isEmpty(cid)) {
            videoInfo = shortVideoStorage.findByVid(vid);
        }
        return videoInfo;
    }

    public VideoInfo getRecordByIds(String cid, String vid) {
        VideoInfo videoInfo = commonStorage.findByKeys(vid, cid);
        if (videoInfo == null) {
            videoInfo = getRecordByCidOrVid(cid, vid);
        }
        return videoInfo;
    }

    public ArrayList<VideoInfo> getRecordsByCoverId(String cid) {
        ArrayList<VideoInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(cid)) {
            return result;
        }
        for (VideoInfo videoInfo : getAllRecords()) {
            if (TextUtils.equals(videoInfo.c_cover_id, cid)) {
                result.add(videoInfo);
            }
        }
        return result;
    }

    /**
     * Looks a record up by its key (pid before cid before vid) within one scene.
     */
    public VideoInfo getRecordByKeys(String pid, String cid, String vid, int sceneType) {
        VideoInfo probe = new VideoInfo();
        probe.pid = pid == null ? "" : pid;
        probe.c_cover_id = cid == null ? "" : cid;
        probe.v_vid = vid == null ? "" : vid;
        probe.sceneType = sceneType;
        if (TextUtils.isEmpty(probe.pid) && TextUtils.isEmpty(probe.c_cover_id) && TextUtils.isEmpty(probe.v_vid)) {
            return null;
        }
        VideoInfo videoInfo = stagingStorage.find(probe);
        if (videoInfo == null) {
            videoInfo = sceneType == 1 ? shortVideoStorage.find(probe) : commonStorage.find(probe);
        }
        return videoInfo;
    }

    public VideoInfo getRecordByCoverAndVid(String pid, String cid) {
        return getRecordByKeys(pid, cid, "", 0);
    }

    /**
     * Every record whose record key (see RecordCommonUtils.generateKey) is the given one.
     */
    public ArrayList<VideoInfo> getRecordsByKey(String key) {
        ArrayList<VideoInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        for (VideoInfo videoInfo : getAllRecords()) {
            if (TextUtils.equals(videoInfo.getRecordKey(), key)) {
                result.add(videoInfo);
            }
        }
        return result;
    }

    //endregion
}
