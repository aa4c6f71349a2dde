/*
 * Keeps short-video watch history in an in-memory cache keyed by vid and mirrors it to the
 * "short_video_history" table keyed on v_vid. Every record stored here is marked with sceneType 1,
 * and find only answers for that scene type. A vid with no local copy triggers a title and picture
 * lookup through SingleVideoInfoManager. The responses update cached records, persist them, and
 * post one history update when the final page arrives. initFromDb loads the table asynchronously.
 * An optional fallback provider supplies existing records when the cache misses.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.pool.Predicate;

import storage3.VideoDatabase;
import storage3.VideoInfoFinder;
import storage3.VideoInfoMemoryCache;
import storage3.VideoInfoQueries;
import storage3.SelectionBuilder;
import storage3.WritableVideoInfoRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.subvideo.SubVideoData;

public class ShortVideoHistoryStorage implements WritableVideoInfoRepository {

    private final VideoInfoMemoryCache videoInfoStore = new VideoInfoMemoryCache();
    private final VideoDatabase dbStore = new VideoDatabase("short_video_history", "v_vid");
    private final SingleVideoInfoManager singleVideoInfoManager = new SingleVideoInfoManager(
            "history");

    /**
     * Shared by every lookup this class starts. updated accumulates across pages, so one update
     * event is posted per final page, and then it is reset.
     */
    private final SingleVideoInfoManager.SingleVideoInfoCallback responseListener = new SingleVideoInfoManager.SingleVideoInfoCallback() {
        private boolean updated;

        @Override
        public void onPageLoaded(List<SubVideoData> result, boolean isFinal) {
            updated |= updateSingleVideoInfo(result, isFinal);
            postUpdateIfFinal(isFinal);
        }

        @Override
        public void onPageFailed(TVRespErrorData errData, boolean isFinal) {
            TVCommonLog.e("ShortVideoHistoryStorage", "mSingleVideoInfoListener onFailure"
                    + " errorInfoStr:" + errData.errMsg + " isFinalPage:" + isFinal);
            postUpdateIfFinal(isFinal);
        }

        private void postUpdateIfFinal(boolean isFinal) {
            if (isFinal) {
                if (updated) {
                    RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
                }
                updated = false;
            }
        }
    };

    private VideoInfoFinder fallbackProvider = null;

    /**
     * Sorts the caller's list in place, then builds one record from its first element. height is
     * at most 1, so the picture JSON always holds a single entry. For three records it holds the
     * newest record's picture, or "" when that record cannot show an image. Returns null for null
     * or empty input.
     */
    public static VideoInfo createMergedRecord(List<VideoInfo> records) {
        if (records == null || records.isEmpty()) {
            return null;
        }
        // 将短视频记录整合成一个虚拟视频, 方便展示
        RecordCommonUtils.sortByViewTimeDesc(records);
        VideoInfo merged = new VideoInfo();
        merged.sceneType = -2147483647;
        merged.viewTime = records.get(0).viewTime;
        merged.v_title = records.get(0).v_title;
        merged.dtReportMap = records.get(0).dtReportMap;
        int height = Math.min(records.size(), 1);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < height; i++) {
            VideoInfo record = records.get(i);
            // 获取默认的可用的图片.
            if (record.canShowImage()) {
                jsonArray.put(record.getHorizontalPic());
            } else {
                jsonArray.put("");
            }
        }
        merged.setHorizontalPic(jsonArray.toString());
        return merged;
    }

    /**
     * Reads back the JSON array written by createMergedRecord and appends every entry, empty
     * strings included. A picture value that is not a JSON array is logged and adds nothing.
     */
    public static void fillCollectionPics(List<String> picList, VideoInfo victim) {
        if (victim == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(victim.getHorizontalPic());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String pic = jsonArray.optString(i);
                picList.add(pic);
            }
        } catch (JSONException e) {
            TVCommonLog.e("ShortVideoHistoryStorage", "fillCollectionPics failed", e);
        }
    }

    /**
     * The callback runs after the load whether or not the table held rows.
     */
    private void initAndRun(Runnable callback, List<VideoInfo> dbCache) {
        loadFromDb(dbCache);
        callback.run();
    }

    private static ArrayList collectVids(Collection<VideoInfo> videoInfoList) {
        ArrayList ids = new ArrayList<>();
        for (VideoInfo victim : videoInfoList) {
            if (!TextUtils.isEmpty(victim.v_vid)) {
                ids.add(victim.v_vid);
            }
        }
        return ids;
    }

    /**
     * Marking sceneType 1 is needed because find ignores records of other scene types. After
     * filling the cache, this requests metadata for every cached vid and posts an update.
     */
    private void loadFromDb(List<VideoInfo> dbItems) {
        if (dbItems == null || dbItems.isEmpty()) {
            TVCommonLog.i("ShortVideoHistoryStorage", "empty db");
            return;
        }
        for (VideoInfo dbItem : dbItems) {
            dbItem.sceneType = 1;
            videoInfoStore.put(dbItem);
        }
        fetchMissingVideoInfos();
        TVCommonLog.i("ShortVideoHistoryStorage", "init short video history db data end");
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    private void fetchSingleVideoInfos(List<String> vidIds) {
        if (vidIds.isEmpty()) {
            return;
        }
        singleVideoInfoManager.requestVideoInfos(vidIds, responseListener);
    }

    private void saveVideoInfos(List<VideoInfo> victims) {
        for (VideoInfo cacheItem : victims) {
            videoInfoStore.put(cacheItem);
        }
    }

    /**
     * Returns null for records not marked as short video or lacking a vid.
     */
    @Override
    public VideoInfo find(VideoInfo victim) {
        if (victim == null || victim.sceneType != 1
                || TextUtils.isEmpty(victim.v_vid)) {
            return null;
        }
        return videoInfoStore.get(victim.v_vid);
    }

    /**
     * Removes rather than adds. Each record with a non-empty vid is dropped from the cache and its
     * vid is added to one delete selection, which runs once after the loop. Records without a vid
     * are skipped.
     */
    @Override
    public void saveAll(List<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        SelectionBuilder selection = dbStore.select();
        for (VideoInfo victim : videoInfoList) {
            if (TextUtils.isEmpty(victim.v_vid)) {
                continue;
            }
            selection.whereEquals(victim.v_vid);
            videoInfoStore.remove(victim);
        }
        selection.delete();
    }

    @Override
    public void save(VideoInfo victim) {
        if (victim != null && !TextUtils.isEmpty(victim.v_vid)) {
            victim.sceneType = 1;
            VideoInfo existing = videoInfoStore.get(victim.v_vid);
            if (existing == null && fallbackProvider != null) {
                existing = fallbackProvider.find(victim);
            }
            if (existing == null) {
                videoInfoStore.put(victim);
                singleVideoInfoManager.requestVideoInfo(victim.v_vid, responseListener);
            } else {
                HistoryManageProxy.mergeFields(victim, existing);
                videoInfoStore.put(victim);
            }
            dbStore.save(victim);
        }
    }

    @Override
    public VideoInfo findByVid(String victimVid) {
        if (TextUtils.isEmpty(victimVid)) {
            return null;
        }
        return videoInfoStore.get(victimVid);
    }

    @Override
    public ArrayList<VideoInfo> getAll() {
        return videoInfoStore.query(ArrayList::new);
    }

    @Override
    public boolean isEmpty() {
        return videoInfoStore.isEmpty();
    }

    /**
     * Each remote record with a vid is marked as short video, merged with any local or fallback
     * copy, and then replaces the cached one. The whole list, including entries without a vid, is
     * written to the table. Metadata is requested only for vids that had no local copy. Example:
     * remote vids a and b with only a cached request metadata for b.
     */
    public void syncRecords(ArrayList<VideoInfo> remoteData) {
        ArrayList<String> missingIds = new ArrayList<>();
        for (VideoInfo remoteItem : remoteData) {
            if (TextUtils.isEmpty(remoteItem.v_vid)) {
                continue;
            }
            remoteItem.sceneType = 1;
            VideoInfo local = videoInfoStore.get(remoteItem.v_vid);
            if (local == null && fallbackProvider != null) {
                local = fallbackProvider.find(remoteItem);
            }
            if (local != null) {
                HistoryManageProxy.mergeFields(remoteItem, local);
            } else {
                missingIds.add(remoteItem.v_vid);
            }
            videoInfoStore.put(remoteItem);
        }
        dbStore.saveAll(remoteData);
        fetchSingleVideoInfos(missingIds);
    }

    public void clearAll() {
        videoInfoStore.clear();
        dbStore.clear();
    }

    public void copyAllInto(List<VideoInfo> targetList) {
        videoInfoStore.query(targetList::addAll);
    }

    /**
     * The database query completes asynchronously, and the callback runs once loadFromDb has
     * filled the cache.
     */
    public void initFromDb(Runnable callback) {
        dbStore.queryAsync(dbCache -> initAndRun(callback, dbCache));
    }

    /**
     * Requests metadata for every cached vid, not only for missing ones.
     */
    public void fetchMissingVideoInfos() {
        List ids = videoInfoStore.query(ShortVideoHistoryStorage::collectVids);
        fetchSingleVideoInfos(ids);
    }

    public void setFallbackProvider(VideoInfoFinder provider) {
        fallbackProvider = provider;
    }

    /**
     * Only vids already in the cache are updated. A response field replaces the cached one when it
     * is non-empty and different. Changed records are put again and saved to the table, and true
     * is returned so the listener posts an update. Example: the same title with a new picUrl still
     * marks the record changed.
     */
    public boolean updateSingleVideoInfo(List<SubVideoData> data, boolean isFinal) {
        if (data == null || data.isEmpty()) {
            TVCommonLog.e("ShortVideoHistoryStorage", "updateSingleVideoInfo data is empty");
            return false;
        }
        TVCommonLog.i("ShortVideoHistoryStorage",
                "updateSingleVideoInfo data size : " + data.size() + " isFinalPage:" + isFinal);
        ArrayList refreshList = new ArrayList<>();
        for (SubVideoData pres : data) {
            if (TextUtils.isEmpty(pres.vid)) {
                continue;
            }
            VideoInfo existing = videoInfoStore.get(pres.vid);
            if (existing != null) {
                boolean modified = false;
                if (!TextUtils.isEmpty(pres.picUrl)
                        && !TextUtils.equals(pres.picUrl, existing.getHorizontalPic())) {
                    existing.setHorizontalPic(pres.picUrl);
                    modified = true;
                }
                if (!TextUtils.isEmpty(pres.title) && !TextUtils.equals(pres.title, existing.v_title)) {
                    existing.v_title = pres.title;
                    modified = true;
                }
                if (modified) {
                    refreshList.add(existing);
                }
            }
        }
        TVCommonLog.i("ShortVideoHistoryStorage",
                "mSingleVideoInfoListener onSuccess refreshVideoList size : " + refreshList.size());
        if (!refreshList.isEmpty()) {
            saveVideoInfos(refreshList);
            dbStore.saveAll(refreshList);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ArrayList getCached() {
        return VideoInfoQueries.filterByCopyright(this);
    }

    @Override
    public ArrayList filter(Predicate condition) {
        return VideoInfoQueries.getAllSorted(this, condition);
    }
}
