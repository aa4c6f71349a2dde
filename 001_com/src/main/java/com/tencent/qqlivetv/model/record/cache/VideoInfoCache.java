/*
 * Keeps videos in memory under a key made by joining the vid and the datetime, so entries for one
 * vid with different datetimes can exist side by side. The map is static, so all instances read
 * and write the same entries. Items without a vid are neither stored nor removed.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 视频内存缓存
 */
public  class VideoInfoCache {
    //key vid + datetime , value VideoInfo
    private static final Map<String, VideoInfo> videoMap = new HashMap<>();

    /**
     * @brief 添加某个视频，键为vid与datetime拼接
     * @param info
     */
    public synchronized void addVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        if(!TextUtils.isEmpty(info.v_vid)) {
            // Plain string concatenation: vid "ab" with datetime "12" gives the key "ab12".
            String videoUniqueId = info.v_vid + info.datetime;
            TVCommonLog.isDebug();

            videoMap.put(videoUniqueId, info);
        }
    }

    /**
     * @brief 添加多个视频
     * @param infos
     */
    public synchronized void addVideos(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            addVideo(info);
        }
    }

    public synchronized void removeVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.v_vid)) {
            String videoUniqueId = info.v_vid + info.datetime;

            // Removal needs the same datetime as insertion; otherwise the key differs and nothing
            // is removed.
            videoMap.remove(videoUniqueId);
        }
    }

    public synchronized void removeVideos(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            removeVideo(info);
        }
    }

    /**
     * @brief 获取缓存所有视频列表
     * @return
     */
    public synchronized ArrayList<VideoInfo> getAllVideos() {
        Collection<VideoInfo> values = videoMap.values();
        // Both branches return a new list, so callers never receive the map's live values view.
        if (values.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(values);
    }

    /**
     * @brief 通过视频唯一id 来获取某个视频
     * @param id
     * @return
     */
    public synchronized VideoInfo getVideo(String id) {

        // id must be the combined vid-plus-datetime key; a bare vid finds something only if it
        // equals a stored combined key.
        return !TextUtils.isEmpty(id) ? videoMap.get(id) : null;
    }
}
