/*
 * Keeps the common watch history in a VideoCacheFacade cache mirrored to a HistoryDbManager
 * database, answering lookups from the cache and writing every change to both. Records passed to
 * save or mergeAndSave are merged with an earlier copy, taken from the cache or else from the
 * fallback finder. Records that are new, or whose video switched, trigger a metadata refresh
 * through HistoryStorageHelper. The helper hands the fetched data back to updateCoverInfo and
 * updateSingleVideoInfo, which write the changed records to cache and database. refreshAsync loads
 * the stored history and feeds it through saveAndRefresh.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import app.pool.Predicate;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.cache.VideoCacheFacade;

import record.HistoryDbManager;

import storage3.VideoInfoFinder;
import storage3.VideoInfoQueries;
import storage3.WritableVideoInfoRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.subvideo.SubVideoData;

public class CommonHistoryStorage implements WritableVideoInfoRepository {
    private final VideoCacheFacade cacheStore = new VideoCacheFacade();
    private final HistoryDbManager dbStore = new HistoryDbManager();
    /**
     * Built with this object's two update methods as callbacks, so fetched cover and single-video
     * data lands back in this storage.
     */
    private final HistoryStorageHelper historyHelper;

    /**
     * Optional second place to look for a previous record when the cache has none; null until
     * setFallback is called.
     */
    private VideoInfoFinder fallback = null;

    public CommonHistoryStorage() {
        historyHelper = new HistoryStorageHelper(
                "CommonHistoryStorage",
                this::updateCoverInfo,
                this::updateSingleVideoInfo);
    }

    /**
     * Load callback for refreshAsync: caches the loaded records, asks for fresh metadata for all
     * of them and announces the change; a null or empty load does none of this.
     */
    private void saveAndRefresh(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty()) return;
        cacheStore.addAll(videos);
        refreshCoverInfo(videos);
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Called by the helper for each page of cover info. Returns true only when at least one cached
     * record changed, and writes only those records back to cache and database; the helper uses
     * the result to decide whether to post an update.
     */
    private boolean updateCoverInfo(List<CoverInfo> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<VideoInfo> oldData = cacheStore.getAll();
            ArrayList<VideoInfo> videoListToRefresh = historyHelper.filterChangedCovers(data, oldData);
            if (!videoListToRefresh.isEmpty()) {
                TVCommonLog.i("CommonHistoryStorage", "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
                cacheStore.addAll(videoListToRefresh);
                dbStore.saveHistoryList(videoListToRefresh);
                return true;
            }
        } else {
            TVCommonLog.e("CommonHistoryStorage", "updateCoverInfo data is empty");
        }
        return false;
    }

    private boolean updateSingleVideoInfo(List<SubVideoData> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<VideoInfo> oldData = cacheStore.getAll();
            // With an empty cache there is nothing to match against, so the page reports no
            // change.
            if (!oldData.isEmpty()) {
                ArrayList<VideoInfo> videoListToRefresh = historyHelper.collectSingleUpdates(data, oldData);

                if (!videoListToRefresh.isEmpty()) {
                    cacheStore.addAll(videoListToRefresh);
                    dbStore.saveHistoryList(videoListToRefresh);
                    return true;
                }
            }
        } else {
            TVCommonLog.e("CommonHistoryStorage", "updateSingleVideoInfo data is empty");
        }
        return false;
    }
    //////////////////////////////////// VideoInfoRepository 接口方法实现 ////////////////////////////////

    @Override
    public VideoInfo find(VideoInfo aSource) {
        // Records of scene type 1 are never answered here, even if the cache holds one.
        if (aSource == null || aSource.sceneType == 1) return null;
        return cacheStore.findVideo(aSource);
    }

    @Override
    public void saveAll(List<VideoInfo> videos) {  // 从历史中删除items
        cacheStore.removeAll(videos);
        dbStore.deleteHistory(videos);
    }

    @Override
    public void save(VideoInfo video) {
        // The previous copy comes from the cache first and from the fallback finder only when the
        // cache misses.
        VideoInfo existing = cacheStore.findVideo(video);
        if (existing == null) {
            existing = fallback != null ? fallback.find(video) : null;
        }
        // A record never seen before gets a full metadata refresh. A known one is refreshed only
        // when it has a cover id and its vid differs from the stored one, e.g. stored vid a and
        // new vid b under cover c requests cover c again.
        if (existing == null) {
            cacheStore.add(video);
            historyHelper.refreshCoverInfo(video);  // 第一次要更新全部字段
        } else {
            HistoryManageProxy.mergeFields(video, existing);  // 这里进行字段合并
            cacheStore.add(video);
            if (!TextUtils.isEmpty(video.c_cover_id) && !TextUtils.equals(video.v_vid, existing.v_vid)) { // 视频切换刷新
                historyHelper.refreshCoverInfo(video);
            }
        }
        // Written to the database in every branch, after the cache holds the merged record.
        dbStore.saveHistory(video);
    }

    @Override
    public VideoInfo findByVid(String pVid) {
        // Looks up scene type 0 only.
        return findByKey(pVid, 0);
    }

    @Override
    public ArrayList<VideoInfo> getAll() {
        return cacheStore.getAll();
    }

    @Override
    public boolean isEmpty() {
        return cacheStore.isReady();
    }

    @Override
    public ArrayList getCached() {
        return VideoInfoQueries.filterByCopyright(this);
    }


    @Override
    public ArrayList filter(Predicate aPredicate) {
        return VideoInfoQueries.getAllSorted(this, aPredicate);
    }


    /**
     * Batch form of save: every record is merged in place and cached, then the whole list is saved
     * in one database call, and only new or video-switched records go into a single refresh
     * request.
     */
    public void mergeAndSave(ArrayList<VideoInfo> videoInfos) {
        ArrayList<VideoInfo> videoForRefresh = new ArrayList<>();
        for (VideoInfo curVideoInfo : videoInfos) {
            VideoInfo findInDb = cacheStore.findVideo(curVideoInfo);
            findInDb = findInDb != null ? findInDb : fallback != null ? fallback.find(curVideoInfo) : null;
            if (findInDb != null) {
                HistoryManageProxy.mergeFields(curVideoInfo, findInDb);
                if (!TextUtils.isEmpty(curVideoInfo.c_cover_id) && !TextUtils.equals(curVideoInfo.v_vid, findInDb.v_vid)) {
                    videoForRefresh.add(curVideoInfo);
                }
            } else {
                videoForRefresh.add(curVideoInfo);
            }
            cacheStore.add(curVideoInfo);
        }
        dbStore.saveHistoryList(videoInfos);
        refreshCoverInfo(videoForRefresh);
    }

    public void clear() {
        cacheStore.clear();
        dbStore.clearHistory();
    }

    /**
     * Returns null for an empty vid or scene type 1 before touching the cache.
     */
    public VideoInfo findByKey(String pVid, int aSceneType) {
        if (TextUtils.isEmpty(pVid) || aSceneType == 1) return null;
        return cacheStore.getByKey(pVid, aSceneType);
    }


    public VideoInfo findInStore(String pVid, String pCoverId) {
        // Reads the database directly, unlike the other lookups, which read the cache.
        return dbStore.getHistory(pVid, pCoverId);
    }

    public VideoInfo findInCache(String pVid, String pCoverId) {
        return cacheStore.getVideoByCoverOrVid(pVid, pCoverId);
    }

    public VideoInfo findByThreeKeys(String pVid, String pCoverId, String pPlayLatestVid) {
        return cacheStore.getVideoByAnyId(pVid, pCoverId, pPlayLatestVid);
    }

    public VideoInfo findByKeys(String pVid, String pCoverId) {
        return cacheStore.getVideoByIdPair(pVid, pCoverId);
    }


    public void refreshAsync(Runnable onDirectNoCallback) {
        // saveAndRefresh receives the loaded records; the runnable is handed on unchanged to the
        // database manager.
        dbStore.loadHistoryWithMigration(this::saveAndRefresh, onDirectNoCallback);
    }

    public void refreshCoverInfo(Collection<VideoInfo> videos) {
        TVCommonLog.i("CommonHistoryStorage", "refreshCoverInfo.");
        if (videos.isEmpty()) {
            return;
        } else {
            historyHelper.refreshVideoInfos(videos);
        }
    }

    /**
     * The fallback is read on each save and mergeAndSave call, so setting it affects only later
     * calls.
     */
    void setFallback(VideoInfoFinder aFallback) {
        fallback = aFallback;
    }
}
