/*
 * Sends videos to one of two storage3 caches: those with a cover id go to a VideoInfoCache, and
 * those with only a vid go to a VideoInfoMemoryCache. Lookups choose the cache from whichever ids
 * are present, using the same cover-first priority, so a video is searched where add put it. The
 * methods here take no lock of their own.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import storage3.VideoInfoCache;
import storage3.VideoInfoMemoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频内存缓存
 */
public class VideoCacheFacade {
    private final VideoInfoCache coverCache = new VideoInfoCache();
    private final VideoInfoMemoryCache vidCache = new VideoInfoMemoryCache();

    public void add(VideoInfo info) {
        if (info == null) {
            return;
        }
        // Items with neither id are not stored.
        if(!TextUtils.isEmpty(info.c_cover_id)) {
            coverCache.put(info);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            vidCache.put(info);
        }

    }

    public void addAll(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (VideoInfo info : infos) {
            add(info);
        }
    }

    public void clear() {
        coverCache.clear();
        vidCache.clear();
    }

    public void remove(VideoInfo info) {
        if (info == null) {
            return;
        }
        if(!TextUtils.isEmpty(info.c_cover_id)) {
            // Removal follows the same routing as add, so an item with both ids is removed only
            // from the cover cache.
            coverCache.remove(info);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            vidCache.remove(info);
        }
    }

    public void removeAll(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (VideoInfo info : infos) {
            remove(info);
        }
    }

    public VideoInfo getByKey(String key, int pt) {

        // Returns the vid-cache entry only when the key is non-empty, pt is 0 and getBySceneKey
        // finds nothing for that key in the cover cache. Any other pt gives null.
        return (!TextUtils.isEmpty(key) && pt == 0
                && coverCache.getBySceneKey(key, 0) == null) ?
                vidCache.get(key) : null;
    }

    /**
     * @brief 获取缓存所有视频列表
     *
     * @return
     */
    public ArrayList<VideoInfo> getAll() {

        // The list built from the cover cache is extended with the vid-cache contents through
        // addAll.
        ArrayList<VideoInfo> videoList = coverCache.query(ArrayList::new);
        vidCache.query(videoList::addAll);
        return videoList;
    }

    /**
     * @brief 通过唯一id 来获取某个视频
     *
     * @param coverId
     * @param vid
     * @return
     */
    public VideoInfo getVideoByCoverOrVid(String coverId, String vid) {

        if (!TextUtils.isEmpty(coverId)) {
            return coverCache.getByNames("", coverId, vid, 0);
        } else if (!TextUtils.isEmpty(vid)) {
            return vidCache.get(vid);
        }
        return null;
    }


    public VideoInfo getVideoByAnyId(String pid, String coverId, String vid) {
        // With neither a pid nor a cover id, only the vid cache is searched; otherwise the cover
        // cache is searched with all three ids.
        if (TextUtils.isEmpty(pid) && TextUtils.isEmpty(coverId)) {
            if (!TextUtils.isEmpty(vid)) {
                return vidCache.get(vid);
            } else {
                return null;
            }
        } else {
            return coverCache.getByNames(pid, coverId, vid, 0);
        }
    }

    public VideoInfo getVideoByIdPair(String pid, String coverId) {
        // The pid is tried on its own first, and the cover id on its own only when that finds
        // nothing.
        VideoInfo info = coverCache.getByNames(pid, "", "", 0);
        if (info != null) {
            return info;
        }
        return coverCache.getByNames("", coverId, "", 0);
    }

    public VideoInfo findVideo(VideoInfo info) {
        // Routes the same way as getVideoByAnyId, reading the ids from info, which must be
        // non-null.
        if (TextUtils.isEmpty(info.pid) && TextUtils.isEmpty(info.c_cover_id)) {
            if (!TextUtils.isEmpty(info.v_vid)) {
                return vidCache.get(info.v_vid);
            } else {
                return null;
            }
        } else {
            return coverCache.getByNames(info.pid, info.c_cover_id, info.v_vid, 0);
        }
    }

    public boolean isReady() {
        // True only when both caches are empty.
        return coverCache.isEmpty() && vidCache.isEmpty();
    }
}
