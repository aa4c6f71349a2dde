/*
 * Holds staged history records in an in-memory VideoInfoCache backed by the view_history_staging
 * table keyed by record_key, and every write goes to both. addToStaging and mergeAndSave merge an
 * incoming record with its earlier copy, looked up in the staging cache and then in the fallback
 * finder for its scene type. They ask HistoryStorageHelper for fresh metadata when the record is
 * new or its video changed. The helper hands fetched data back to updateCoverInfo and
 * updateSingleVideoInfo, which save only the changed records. loadAllStaged fills the cache from
 * the table asynchronously, and mergeInto lets staged records override older entries in a list.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import storage3.SelectionBuilder;
import storage3.VideoDatabase;
import storage3.VideoInfoCache;
import storage3.VideoInfoFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.subvideo.SubVideoData;

public class HistoryStagingStorage implements VideoInfoFinder {
    /**
     * Set by restoreStaged when the asynchronous load delivers its rows; read through isLoaded.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final HistoryStorageHelper helper;

    private final VideoInfoCache stagingCache = new VideoInfoCache();
    private final VideoDatabase stagingDb = new VideoDatabase("view_history_staging", "record_key");

    /**
     * Fallback finders per scene type; only scene types 0 and 1 have one, and setFallbacks sets
     * both together.
     */
    private VideoInfoFinder sceneZeroFallback = null;
    private VideoInfoFinder sceneOneFallback = null;

    public HistoryStagingStorage() {
        helper = new HistoryStorageHelper(
                "HistoryStagingStorage",
                this::updateCoverInfo,
                this::updateSingleVideoInfo);
    }

    /**
     * Returns null for any scene type other than 0 or 1, or when that scene's fallback is unset.
     */
    private VideoInfo findFallback(VideoInfo video) {
        if (video.sceneType == 0 && sceneZeroFallback != null) {
            return sceneZeroFallback.find(video);
        }
        if (video.sceneType == 1 && sceneOneFallback != null) {
            return sceneOneFallback.find(video);
        }
        return null;
    }

    /**
     * Callback for loadAllStaged: marks the storage as loaded and puts each record read from the
     * table into the cache.
     */
    private void restoreStaged(List<VideoInfo> videos) {
        loaded.set(true);
        for (VideoInfo videoInfo : videos) {
            stagingCache.put(videoInfo);
        }
    }

    /**
     * Helper callback for a page of cover info. Returns true only when some staged record changed,
     * and writes just those records to cache and table.
     */
    private boolean updateCoverInfo(List<CoverInfo> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<VideoInfo> oldData = stagingCache.getAll();
            ArrayList<VideoInfo> videoListToRefresh = helper.filterChangedCovers(data, oldData);
            if (!videoListToRefresh.isEmpty()) {
                TVCommonLog.i("HistoryStagingStorage", "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
                stagingCache.putAll(videoListToRefresh);
                stagingDb.saveAll(videoListToRefresh);
                return true;
            }
        } else {
            TVCommonLog.e("HistoryStagingStorage", "updateCoverInfo data is empty");
        }
        return false;
    }

    private boolean updateSingleVideoInfo(List<SubVideoData> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<VideoInfo> oldData = stagingCache.getAll();
            // With nothing staged there is nothing to match, so the page reports no change.
            if (!oldData.isEmpty()) {
                ArrayList<VideoInfo> videoListToRefresh = helper.collectSingleUpdates(data, oldData);
                if (!videoListToRefresh.isEmpty()) {
                    stagingCache.putAll(videoListToRefresh);
                    stagingDb.saveAll(videoListToRefresh);
                    return true;
                }
            }
        } else {
            TVCommonLog.e("HistoryStagingStorage", "updateSingleVideoInfo data is empty");
        }
        return false;
    }
    ////////////////// VideoInfoFinder 接口 /////////////////////////////////////////////////////////

    @Override
    public VideoInfo find(VideoInfo video) {
        return stagingCache.get(video);
    }

    @Override
    public VideoInfo findByVid(String vid) {
        // Only scene type 0 is searched, with an empty cover id.
        return findStaged(vid, "", 0);
    }

    /**
     * A single record goes straight to removeOneStaged. Larger lists are split into scene 0 and
     * scene 1 lists, so each scene needs only one table delete.
     */
    void removeAllStaged(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty()) return;
        if (videos.size() == 1) {
            removeOneStaged(videos.get(0));
            return;
        }
        ArrayList<VideoInfo> arrForScene0 = new ArrayList<>();
        ArrayList<VideoInfo> arrForScene1 = new ArrayList<>();
        HistoryManageProxy.splitByScene(videos, arrForScene0, arrForScene1);
        removeBySceneType(arrForScene0, 0);
        removeBySceneType(arrForScene1, 1);
    }


    /**
     * Lookup order is the staging cache, then the fallback for the record's scene. The incoming
     * record is the one kept and cached, after mergeFields combines it with any earlier copy.
     */
    public void addToStaging(VideoInfo video) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HistoryStagingStorage", "add videoInfo to staging:" + RecordCommonUtils.describeVideoInfo(video));
        }
        VideoInfo existing = stagingCache.get(video);
        if (existing == null) {
            existing = findFallback(video);
        }
        // A new record gets a full refresh. A known one is refreshed only if it has a cover id and
        // its vid changed, e.g. earlier vid a and new vid b under cover c requests cover c again.
        if (existing == null) {
            stagingCache.put(video);
            helper.refreshCoverInfo(video);  // 第一次要更新全部字段
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("HistoryStagingStorage", "add previous is :" + RecordCommonUtils.describeVideoInfo(existing));
            }
            HistoryManageProxy.mergeFields(video, existing);  // 这里进行字段合并
            stagingCache.put(video);
            if (!TextUtils.isEmpty(video.c_cover_id) && !TextUtils.equals(video.v_vid, existing.v_vid)) { // 视频切换刷新
                helper.refreshCoverInfo(video);
            }
        }
        // Persisted in every branch.
        stagingDb.save(video);
    }

    ArrayList<VideoInfo> getAll() {
        return stagingCache.query(ArrayList::new);
    }


    boolean isEmpty() {
        return stagingCache.isEmpty();
    }

    /**
     * Batch form of addToStaging: all records are merged and cached in order, then saved in one
     * saveAll and refreshed in one helper call. A null or empty list does nothing.
     */
    public void mergeAndSave(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty()) return;
        ArrayList<VideoInfo> videoForRefresh = new ArrayList<>();
        ArrayList<VideoInfo> videoForSave = new ArrayList<>();
        for (VideoInfo curVideoInfo : videos) {
            VideoInfo existing = stagingCache.get(curVideoInfo);
            if (existing == null) {
                existing = findFallback(curVideoInfo);
            }
            if (existing != null) {
                HistoryManageProxy.mergeFields(curVideoInfo, existing);
                if (!TextUtils.isEmpty(curVideoInfo.c_cover_id) && !TextUtils.equals(curVideoInfo.v_vid, existing.v_vid)) {
                    videoForRefresh.add(curVideoInfo);
                }
            } else {
                videoForRefresh.add(curVideoInfo);
            }
            videoForSave.add(curVideoInfo);
            stagingCache.put(curVideoInfo);
        }
        stagingDb.saveAll(videoForSave);
        helper.refreshVideoInfos(videoForRefresh);
    }

    /**
     * Only records currently in the cache add a key to the delete, so the cache lookups must run
     * before stagingCache.removeAll below; afterwards all the given records are dropped from the
     * cache.
     */
    void removeBySceneType(List<VideoInfo> videos, int sceneType) {
        if (videos == null || videos.isEmpty()) return;
        if (videos.size() == 1) {
            removeOneStaged(videos.get(0));
            return;
        }
        SelectionBuilder sb = stagingDb.select().whereIntEquals("sceneType", sceneType);
        for (VideoInfo testVideo : videos) {
            VideoInfo existing = stagingCache.get(testVideo);
            if (existing != null) {
                sb.whereEquals(testVideo.getRecordKey());
            }
        }
        // If no item added a key, the selection is empty and SelectionBuilder.delete does nothing;
        // the scene type condition is never applied alone.
        sb.delete();
        stagingCache.removeAll(videos);
    }

    public void clear() {
        stagingCache.clear();
        stagingDb.clear();
    }

    VideoInfo findStaged(String pVid, String pCoverId, int sceneType) {
        // Needs at least one of vid or cover id; the cache does the actual matching.
        if (TextUtils.isEmpty(pVid) && TextUtils.isEmpty(pCoverId)) return null;
        return stagingCache.getByKeys(pVid, pCoverId, sceneType);
    }

    /**
     * Reads the table rather than the cache. It filters by scene type and by the two record keys
     * generateKey builds, with the vid as its second and then its first argument, and returns the
     * first row or null.
     */
    VideoInfo queryStagedByKeys(String pVid, String pCoverId, int sceneType) {
        if (TextUtils.isEmpty(pVid) && TextUtils.isEmpty(pCoverId)) return null;
        ArrayList<VideoInfo> results = stagingDb.select()
                .whereIntEquals("sceneType", sceneType)
                .whereEquals(RecordCommonUtils.generateKey("", pVid, pCoverId))
                .whereEquals(RecordCommonUtils.generateKey(pVid, "", pCoverId))
                .query();
        if (results != null && !results.isEmpty()) return results.get(0);
        return null;
    }

    void loadAllStaged() {
        // Asynchronous: the cache contents and isLoaded are filled only once restoreStaged runs.
        stagingDb.queryAsync(this::restoreStaged);
    }

    boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Rewrites the given list in place and returns it. An entry is replaced by its staged copy
     * when the entry's viewTime is not later: entry 100 and staged 120 gives the staged copy,
     * entry 130 keeps the entry, and equal times favour staging. The staged copy is first merged
     * with the entry and marked not uploaded; null entries are skipped, and an empty staging
     * returns the list untouched.
     */
    public ArrayList<VideoInfo> mergeInto(ArrayList<VideoInfo> videoinfos) {
        if (isEmpty()) return videoinfos;
        for (int index = 0; index < videoinfos.size(); ++index) {
            VideoInfo videoinfo = videoinfos.get(index);
            if (videoinfo == null) continue;
            VideoInfo existing = stagingCache.get(videoinfo);
            if (existing != null) {
                if (videoinfo.viewTime <= existing.viewTime) {
                    TVCommonLog.i("HistoryStagingStorage", "mergeInto. staging is newer. staging.viewTime=" + existing.viewTime + ", videoInfo.viewTime=" + videoinfo.viewTime);
                    HistoryManageProxy.mergeFields(existing, videoinfo);
                    existing.isUploaded = false;
                    videoinfos.set(index, existing);
                }
            }
        }
        return videoinfos;
    }

    void removeOneStaged(VideoInfo video) {
        TVCommonLog.i("HistoryStagingStorage", "remove videoInfo from staging:" + RecordCommonUtils.describeVideoInfo(video));
        stagingCache.remove(video);
        stagingDb.select().whereIntEquals("sceneType", video.sceneType)
                .whereEquals(video.getRecordKey()).delete();
    }

    /**
     * Either argument may be null, which turns off the fallback for that scene.
     */
    void setFallbacks(VideoInfoFinder aFallback0, VideoInfoFinder aFallback1) {
        sceneZeroFallback = aFallback0;
        sceneOneFallback = aFallback1;
    }
}
