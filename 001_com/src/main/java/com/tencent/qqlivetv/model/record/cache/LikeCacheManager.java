/*
 * Keeps up to 500 like and dislike records in memory, keyed by video id. Keys keep their insertion
 * order, so once a 501st distinct id arrives the oldest record is dropped and passed to the
 * registered EvictionListener. Every read and write goes through a synchronized method. Readers
 * get fresh list copies, and getLikesByType filters such a copy by the thumb-up or dislike status
 * field.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.record.LikeManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description: 点赞缓存管理
 */
public class LikeCacheManager {
    /**
     * Receives each record removed by the size cap. Set it through setListener before the map can
     * pass 500 entries, because eviction calls it directly.
     */
    public EvictionListener listener;

    //key vid , value LikeInfo，超过500条时淘汰最早的记录
    private final LinkedHashMap<String, LikeInfo> likeMap = new LinkedHashMap<String, LikeInfo>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Runs after each put: the map briefly holds 501 entries, then the eldest is removed,
            // so it settles back at 500. Updating an existing vid does not move it, because the
            // map keeps insertion order rather than access order.
            if (size() > 500) {
                LikeInfo likeInfo = (LikeInfo) eldest.getValue();
                if (likeInfo != null) {
                    listener.onEvicted(likeInfo);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * @brief 添加某个点赞记录
     * @param info
     */
    public synchronized void addLike(LikeInfo info) {
        if (info == null) {
            return;
        }
        if(TextUtils.isEmpty(info.v_vid)) {
            return;
        }
        // A later record with the same vid replaces the earlier one but keeps the earlier one's
        // eviction position.
        likeMap.put(info.v_vid, info);
    }

    /**
     * @brief 添加多个点赞记录
     * @param infos
     */
    public synchronized void addLikes(ArrayList<LikeInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (LikeInfo info : infos) {
            // Calling the synchronized addLike while already holding this monitor works because
            // Java monitors are reentrant.
            addLike(info);
        }
    }

    /**
     * @brief 清空点赞缓存
     */
    public synchronized void clear() {
        likeMap.clear();
    }

    /**
     * @brief 获取所有点赞记录
     * @return
     */
    public synchronized ArrayList<LikeInfo> getAllLikes() {
        ArrayList<LikeInfo> likeList = new ArrayList<>();

        likeList.addAll(likeMap.values());
        return likeList;
    }

    /**
     * @brief 获取某种类型点赞记录，点赞/踩
     * @param like
     * @return
     */
    public synchronized ArrayList<LikeInfo> getLikesByType(LikeManager.ClickLikeType like) {
        ArrayList<LikeInfo> list = getAllLikes();
        // getAllLikes never returns null, so null comes back only when the cache is empty; a
        // non-empty cache with no match gives an empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }

        ArrayList<LikeInfo> likeResult = new ArrayList<>();

        // Any other type, including null, falls through both branches and returns an empty list.
        if (like == LikeManager.ClickLikeType.ADD_LIKE) {
            for (LikeInfo likeInfo : list) {
                // Only a status of exactly 1 counts: a record with thumb_up_status 1 and
                // dislikeStatus 0 appears only in the ADD_LIKE result.
                if (likeInfo.thumb_up_status == 1) {
                    likeResult.add(likeInfo);
                }
            }
        } else if (like == LikeManager.ClickLikeType.ADD_DISLIKE) {
            for (LikeInfo likeInfo : list) {
                if (likeInfo.dislikeStatus == 1) {
                    likeResult.add(likeInfo);
                }
            }
        }

        return likeResult;
    }

    /**
     * @brief 获取某条记录点赞记录
     * @param vid
     * @return
     */
    public synchronized LikeInfo getLike(String vid) {

        // A null or empty vid returns null without touching the map.
        return !TextUtils.isEmpty(vid) ? likeMap.get(vid) : null;
    }

    public interface EvictionListener {
        void onEvicted(LikeInfo likeInfo);
    }

    public void setListener(EvictionListener listener) {
        this.listener = listener;
    }
}
