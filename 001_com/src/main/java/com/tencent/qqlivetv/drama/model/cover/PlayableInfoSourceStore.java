/*
 * Keeps an ordered list of PlayInfoFactory sources with a key index, and builds PlayInfo models
 * from them on demand. loadModel maps an index to a source key, then returns the cached model for
 * that key or creates one and caches it. The cache holds five entries and clears every model that
 * leaves it. Sources are matched by getKey, and modelsByKey and sourcesInOrder are updated
 * together so that indexOfKey can go from a key to its position.
 */
package com.tencent.qqlivetv.drama.model.cover;

import com.lanvenex.utils.log.TVCommonLog;

import app.detailcover.PlayInfo;
import app.detailcover.PlayInfoFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 存储可播放的视频列表数据源
 * 存储管理对应播放列表的 model
 * 缓存 model, 使用 lru 方式缓存
 */
public class PlayableInfoSourceStore {
    private static final String TAG = "PlayableInfoSourceStore";
    /**
     * Concurrent collections let readers such as countInactiveSources iterate while sources
     * change; iteration over the list sees a snapshot.
     */
    private final Map<String, PlayInfoFactory<?>> modelsByKey = new ConcurrentHashMap<>();
    private final List<PlayInfoFactory<?>> sourcesInOrder = new CopyOnWriteArrayList<>();
    private final ModelLruCache modelCache = new ModelLruCache();

    /**
     * Valid positions run from 0 to size inclusive: with three sources, index 3 appends and index
     * 4 is rejected. A key already present is rejected too.
     */
    public void addSourceAt(int index, PlayInfoFactory<?> source) {
        if (index < 0 || index > sourcesInOrder.size()) {
            TVCommonLog.w(TAG, "addAdInfoSource: invalid add position at " + index);
            return;
        }
        String key = source.getKey();
        if (modelsByKey.containsKey(key)) {
            TVCommonLog.i(TAG, "addAdInfoSource: contains same ad at " + index);
            return;
        }
        modelsByKey.put(source.getKey(), source);
        sourcesInOrder.add(index, source);
    }

    /**
     * Replacing an entry under the same key clears the old model through entryRemoved.
     */
    public void putModel(String key, PlayInfo model) {
        modelCache.put(key, model);
    }

    public void addSources(List<? extends PlayInfoFactory<?>> sources) {
        if (sources == null || sources.isEmpty()) {
            return;
        }
        for (PlayInfoFactory<?> source : sources) {
            modelsByKey.put(source.getKey(), source);
        }
        sourcesInOrder.addAll(sources);
    }

    protected PlayInfo createModel(PlayInfoFactory<?> source) {
        return source.createPlayInfo();
    }

    public void clearCache() {
        modelCache.evictAll();
    }

    public int indexOfKey(String key) {
        PlayInfoFactory<?> source = key != null ? modelsByKey.get(key) : null;
        // The position is found by searching the list, so the result is -1 for a null key or an
        // unknown key.
        int index = source != null ? sourcesInOrder.indexOf(source) : -1;
        if (index == -1) {
            TVCommonLog.w(TAG, "getIndex: " + key + "in not contained in list");
        }
        return index;
    }

    public int size() {
        return sourcesInOrder.size();
    }

    public int countInactiveSources() {
        int count = 0;
        for (PlayInfoFactory<?> source : sourcesInOrder) {
            if (!source.isAvailable()) {
                count++;
            }
        }
        return count;
    }

    public PlayInfo loadModel(int index) {
        PlayInfoFactory<?> source = index >= 0 && index < sourcesInOrder.size() ? sourcesInOrder.get(index) : null;
        if (source == null) {
            TVCommonLog.w(TAG, "load model at invalid index : " + index);
            return null;
        }
        String key = source.getKey();
        PlayInfo model = modelCache.get(key);
        if (model != null) {
            TVCommonLog.i(TAG, "loadModel " + index + " return cached model : " + key);
            return model;
        }
        model = createModel(source);
        // A null model is not cached, so the next call for that index tries creation again.
        if (model != null) {
            modelCache.put(key, model);
        }
        TVCommonLog.i(TAG, "loadModel: created model! key = " + key);
        return model;
    }

    public void evictModel(String key) {
        modelCache.remove(key);
    }

    public void removeSource(String key) {
        if (key == null) {
            return;
        }
        // The key is dropped from modelsByKey, so addSourceAt accepts that key again afterwards.
        modelCache.remove(key);
        PlayInfoFactory<?> source = modelsByKey.remove(key);
        if (source != null) {
            sourcesInOrder.remove(source);
        }
    }

    /**
     * The capacity of 5 counts entries, because sizeOf is not overridden; adding a sixth model
     * evicts the least recently used one.
     */
    private static final class ModelLruCache extends androidx.collection.LruCache<String, PlayInfo> {

        public ModelLruCache() {
            super(5);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, PlayInfo oldValue, PlayInfo newValue) {
            TVCommonLog.i(TAG, "entryRemoved: key = " + key);
            // Runs on eviction, remove, evictAll and replacement by put, so any model that leaves
            // the cache is cleared and must not be used afterwards.
            oldValue.clear();
        }
    }
}
