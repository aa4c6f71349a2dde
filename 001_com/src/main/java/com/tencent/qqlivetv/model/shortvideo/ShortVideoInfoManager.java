/*
 * Keeps one ShortVideoModel per channel and index pair in a concurrent map behind a lazily created
 * singleton. getModel creates a model on first request and uses putIfAbsent, so concurrent callers
 * end up sharing one instance. clearModel and reportModel only act on models already in the map,
 * while the play-filter and played-vid getters go through getModel and so create a model when none
 * exists.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 管理短视频各分页的Model
 */
public class ShortVideoInfoManager {
    private static final String TAG = "ShortVideoInfoManager";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile ShortVideoInfoManager sInstance = null;

    @NonNull
    public static ShortVideoInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (ShortVideoInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new ShortVideoInfoManager();
                }
            }
        }
        return sInstance;
    }

    private ShortVideoInfoManager() {
    }

    @Nullable
    private volatile ConcurrentMap<String, ShortVideoModel> mModelMap = null;

    @NonNull
    private ConcurrentMap<String, ShortVideoModel> getModelMap() {
        if (mModelMap == null) {
            synchronized (this) {
                if (mModelMap == null) {
                    mModelMap = new ConcurrentHashMap<>();
                }
            }
        }
        return mModelMap;
    }

    @NonNull
    public ShortVideoModel getModel(@NonNull String channelId, @NonNull String indexId) {
        String key = getKey(channelId, indexId);
        ConcurrentMap<String, ShortVideoModel> map = getModelMap();
        ShortVideoModel ret = map.get(key);
        // On a miss a new model is offered with putIfAbsent. If another thread inserted first, its
        // model is returned and this one is dropped.
        if (ret == null) {
            ShortVideoModel newbie = new ShortVideoModel(channelId, indexId);
            ShortVideoModel exist = map.putIfAbsent(key, newbie);
            ret = exist == null ? newbie : exist;
        }
        return ret;
    }

    public void clearModel(@NonNull String channelId, @NonNull String indexId) {
        String key = getKey(channelId, indexId);
        ConcurrentMap<String, ShortVideoModel> map = getModelMap();
        ShortVideoModel ret = map.get(key);
        if (ret != null) {
            TVCommonLog.d(TAG, "clearModel: channelId = [" + channelId + "], indexId = [" + indexId + "]");
            // Only the page data is cleared; the model stays in the map and is reused by the next
            // getModel.
            ret.clearPageData();
        }
    }


    public void reportModel(@NonNull String channelId, @NonNull String indexId) {
        String key = getKey(channelId, indexId);
        ConcurrentMap<String, ShortVideoModel> map = getModelMap();
        ShortVideoModel ret = map.get(key);
        if (ret != null) {
            ret.forceReport();
        }
    }

    @NonNull
    public static String getKey(@NonNull String channelId, @NonNull String indexId) {
        // Example: channel "10" and index "2" give the key "10_2".
        return channelId+"_"+indexId;
    }

    public byte[] getPlayFilterInfo(@NonNull String channelId, @NonNull String indexId) {
        ShortVideoModel model = getModel(channelId, indexId);
        return model.getPlayFilterInfo();
    }

    public Collection<String> getPlayVids(@NonNull String channelId, @NonNull String indexId) {
        return getModel(channelId, indexId).getPlayVids();
    }
}
