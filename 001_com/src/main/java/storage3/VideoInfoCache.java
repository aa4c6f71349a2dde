/*
 * In-memory map of VideoInfo records keyed by record key plus scene type and guarded by the
 * instance lock. put fills in missing report parameters before it takes the lock, then keeps a
 * child-mode flag that is already set on the cached record. The lookups rebuild record keys from
 * card id, cid and scene key through RecordCommonUtils.generateKey, trying the id in different
 * argument slots in turn. query lends the live values view to a function while the lock is held;
 * getAll uses it to copy the values into a new ArrayList.
 */
package storage3;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import function.PlaylistMenuPageBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class VideoInfoCache {
    /**
     * Two records share an entry only when both their record key and their scene type are equal.
     */
    private final HashMap<CacheKey, VideoInfo> cache = new HashMap<>();

    /**
     * 更新缓存的VideoInfo数据，保留已缓存记录的儿童模式标记
     */
    public void put(VideoInfo videoInfo) {
        // Mutates the argument outside the lock. When cid is empty the vid is passed in the second
        // slot, otherwise that slot is empty.
        if (videoInfo.dtReportMap == null) {
            String cid = videoInfo.c_cover_id;
            videoInfo.dtReportMap = CloudDataWrapper.buildItemReportParams(cid, TextUtils.isEmpty(cid)
                    ? videoInfo.v_vid : "", "", videoInfo.c_title, "poster");
        }

        synchronized (this) {
            CacheKey key = new CacheKey(videoInfo);
            VideoInfo oldVideo = cache.get(key);
            // Example: cached isChildMode 1 and incoming 0 stores 1, so put never resets the flag
            // from 1 to 0.
            if (oldVideo != null && oldVideo.isChildMode == 1) {
                videoInfo.isChildMode = 1;
            }
            cache.put(key, videoInfo);
        }
    }

    public void putAll(ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }

        // Each put locks on its own, so other threads may see a batch that is only partly applied.
        for (VideoInfo ottUser : videoInfos) {
            put(ottUser);
        }
    }

    public synchronized void removeAll(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }

        for (VideoInfo videoInfo : videoInfos) {
            cache.remove(new CacheKey(videoInfo));
        }
    }

    public synchronized void clear() {
        cache.clear();
    }

    /**
     * This read and the two lookups below run under the same lock as put and remove on the
     * HashMap.
     */
    public synchronized VideoInfo get(VideoInfo videoInfo) {
        return cache.get(new CacheKey(videoInfo));
    }

    public synchronized VideoInfo getByKeys(String cardId, String cid, int sceneType) {
        // Both ids empty returns null without touching the map.
        if (TextUtils.isEmpty(cardId) && TextUtils.isEmpty(cid)) {
            return null;
        }

        // cardId is tried first in the first slot, then in the second slot, under the same scene
        // type.
        VideoInfo videoInfo = cache.get(new CacheKey(RecordCommonUtils.generateKey(cardId, "", cid), sceneType));
        if (videoInfo != null) {
            return videoInfo;
        }
        return cache.get(new CacheKey(RecordCommonUtils.generateKey("", cardId, cid), sceneType));
    }

    public synchronized VideoInfo getBySceneKey(String sceneKey, int sceneType) {
        if (TextUtils.isEmpty(sceneKey)) {
            return null;
        }

        // Scene type 1 skips the first two slots and only tries the key in the third slot.
        if (sceneType != 1) {
            VideoInfo k2 = cache.get(new CacheKey(RecordCommonUtils.generateKey(sceneKey, "", ""), sceneType));
            if (k2 != null) {
                return k2;
            }
            k2 = cache.get(new CacheKey(RecordCommonUtils.generateKey("", sceneKey, ""), sceneType));
            if (k2 != null) {
                return k2;
            }
        }
        return cache.get(new CacheKey(RecordCommonUtils.generateKey("", "", sceneKey), sceneType));
    }

    public synchronized VideoInfo getByNames(String cardId, String cid, String sceneKey, int sceneType) {
        if (TextUtils.isEmpty(cardId) && TextUtils.isEmpty(cid) && TextUtils.isEmpty(sceneKey)) {
            return null;
        }

        VideoInfo ottUser = cache.get(new CacheKey(RecordCommonUtils.generateKey(cardId, cid, sceneKey), sceneType));
        if (ottUser != null) {
            return ottUser;
        }

        // The fallback applies only when cardId is empty and cid is present; it retries with cid
        // in the first slot.
        if (TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cid)) {
            return cache.get(new CacheKey(RecordCommonUtils.generateKey(cid, "", ""), sceneType));
        }
        // Reaching this line means the first lookup found nothing, so the result is null.
        return ottUser;
    }

    public ArrayList<VideoInfo> getAll() {
        // The copy is made under the lock, so the returned list is detached from the map.
        return query(ArrayList::new);
    }

    public synchronized boolean isEmpty() {
        return cache.isEmpty();
    }

    public synchronized void remove(VideoInfo videoInfo) {
        cache.remove(new CacheKey(videoInfo));
    }

    public synchronized <T> T query(PlaylistMenuPageBase<Collection<VideoInfo>, T> consumer) {
        // The consumer gets the live values view and must not keep it past the call, because later
        // changes are made without its knowledge.
        return consumer.apply(cache.values());
    }

    private static class CacheKey {
        final String recordKey;
        final int sceneType;

        private CacheKey(VideoInfo videoInfo) {
            recordKey = videoInfo.getRecordKey();
            sceneType = videoInfo.sceneType;
        }

        private CacheKey(String recordKey, int sceneType) {
            this.recordKey = recordKey;
            this.sceneType = sceneType;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof CacheKey)) {
                return false;
            }
            CacheKey as = (CacheKey) obj;
            // recordKey must be non-null, as both equals and hashCode dereference it.
            return sceneType == as.sceneType && recordKey.equals(as.recordKey);
        }

        @Override
        public int hashCode() {
            // Example: a key with hash h and scene type 2 gives h * 31 + 2.
            return recordKey.hashCode() * 31 + sceneType;
        }
    }
}
