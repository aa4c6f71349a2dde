/*
 * Indexes watch records under one key each. The key is the pid if present, else the cover id, else
 * the vid; vid-keyed records with sceneType 1 are kept apart from other vid-keyed records. Later
 * records overwrite earlier ones with the same key. find uses the same priority, so a record with
 * a pid is never matched by cover id. findSameRecord instead scans a list linearly with keyOf and
 * ignores sceneType.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 观看记录索引, 按pid、cid或v_vid查找
 */
public class RecordIndex {
    /**
     * Holds both pid and cover id keys, so a pid equal to another record's cover id matches that
     * record.
     */
    private final HashMap<String, VideoInfo> byPid = new HashMap<>();
    private final HashMap<String, VideoInfo> byVid = new HashMap<>();
    /**
     * Kept apart so a vid-only record with sceneType 1 never matches a record with the same vid in
     * another scene.
     */
    private final HashMap<String, VideoInfo> sceneOneByVid = new HashMap<>();

    public RecordIndex(List<VideoInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (VideoInfo videoInfo : list) {
            if (!TextUtils.isEmpty(videoInfo.pid)) {
                byPid.put(videoInfo.pid, videoInfo);
            } else if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                byPid.put(videoInfo.c_cover_id, videoInfo);
            } else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                if (videoInfo.sceneType == 1) {
                    sceneOneByVid.put(videoInfo.v_vid, videoInfo);
                } else {
                    byVid.put(videoInfo.v_vid, videoInfo);
                }
            }
        }
    }

    private static String keyOf(VideoInfo videoInfo) {
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            return videoInfo.pid;
        }
        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            return videoInfo.c_cover_id;
        }
        if (!TextUtils.isEmpty(videoInfo.v_vid)) {
            return videoInfo.v_vid;
        }
        // An empty key means the record cannot be matched; findSameRecord then returns null.
        return "";
    }

    public static VideoInfo findSameRecord(VideoInfo videoInfo, List<VideoInfo> records) {
        if (videoInfo == null) {
            return null;
        }

        String key = keyOf(videoInfo);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // records must not be null. The first match in list order wins.
        for (VideoInfo info : records) {
            if (TextUtils.equals(key, keyOf(info))) {
                return info;
            }
        }
        return null;
    }

    public VideoInfo find(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            return byPid.get(videoInfo.pid);
        }

        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            return byPid.get(videoInfo.c_cover_id);
        }
        if (!TextUtils.isEmpty(videoInfo.v_vid)) {
            if (videoInfo.sceneType == 1) {
                return sceneOneByVid.get(videoInfo.v_vid);
            } else {
                return byVid.get(videoInfo.v_vid);
            }
        }
        return null;
    }
}
