/*
 * Buffers VideoInfo records by id in four maps: cover keys and vid keys, each split into a primary
 * (critical) map and a secondary map. put moves a key to one side of its pair. drainAll hands
 * every buffered record to the caller's two lists and empties all four maps.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PendingVideoInfoCache {

    private final HashMap<String, VideoInfo> primaryCoverInfos = new HashMap<>();
    private final HashMap<String, VideoInfo> primaryVidInfos = new HashMap<>();
    private final HashMap<String, VideoInfo> secondaryCoverInfos = new HashMap<>();
    private final HashMap<String, VideoInfo> secondaryVidInfos = new HashMap<>();

    public synchronized void clear() {
        primaryCoverInfos.clear();
        secondaryCoverInfos.clear();
        primaryVidInfos.clear();
        secondaryVidInfos.clear();
    }

    /**
     * Primary maps feed the first list and secondary maps the second. Because a key sits on only
     * one side of its pair, it is handed out at most once per pair.
     */
    public synchronized void drainAll(List<VideoInfo> primary, List<VideoInfo> secondary) {
        drainInto(primaryCoverInfos, primary);
        drainInto(primaryVidInfos, primary);
        drainInto(secondaryCoverInfos, secondary);
        drainInto(secondaryVidInfos, secondary);
    }

    /**
     * The key is chosen in the order c_cover_id, v_vid, pid, and a pid key goes into the cover
     * maps. Records with none of the three are logged and dropped.
     */
    public void put(VideoInfo info, boolean critical) {
        String key;
        boolean isVid;
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            key = info.c_cover_id;
            isVid = false;
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            key = info.v_vid;
            isVid = true;
        } else if (!TextUtils.isEmpty(info.pid)) {
            key = info.pid;
            isVid = false;
        } else {
            key = null;
            isVid = false;
        }

        if (TextUtils.isEmpty(key)) {
            TVCommonLog.i("PendingVideoInfoCache", "put: no valid id found");
            return;
        }

        if (critical) {
            if (isVid) {
                putReplacing(key, info, primaryVidInfos, secondaryVidInfos);
            } else {
                putReplacing(key, info, primaryCoverInfos, secondaryCoverInfos);
            }
        } else {
            if (isVid) {
                putReplacing(key, info, secondaryVidInfos, primaryVidInfos);
            } else {
                putReplacing(key, info, secondaryCoverInfos, primaryCoverInfos);
            }
        }
    }

    public void putAll(List<VideoInfo> list, boolean critical) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (VideoInfo info : list) {
            put(info, critical);
        }
    }

    private static void drainInto(HashMap<String, VideoInfo> source, List<VideoInfo> target) {
        Collection<VideoInfo> values = source.values();
        target.addAll(values);
        source.clear();
    }

    /**
     * Putting into one map and removing from the other keeps each key on one side only. Example:
     * put with critical false and then true for cover "c1" leaves it only in primaryCoverInfos.
     */
    private synchronized void putReplacing(String key, VideoInfo info,
            HashMap<String, VideoInfo> primary, HashMap<String, VideoInfo> secondary) {
        primary.put(key, info);
        secondary.remove(key);
    }
}
