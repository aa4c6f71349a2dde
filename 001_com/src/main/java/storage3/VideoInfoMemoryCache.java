/*
 * Temporary vid-keyed map of VideoInfo records guarded by the instance lock. put fills in missing
 * report parameters before storing, and query lends the live values view to a function while the
 * lock is held.
 */
package storage3;

import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import function.PlaylistMenuPageBase;

import java.util.Collection;
import java.util.HashMap;

/**
 * 临时放在内存的缓存
 */
public class VideoInfoMemoryCache {
    private final HashMap<String, VideoInfo> cache = new HashMap<>();

    public void put(VideoInfo videoInfo) {
        // Report parameters are built outside the lock from the vid and title, with the vid in the
        // second slot.
        if (videoInfo.dtReportMap == null) {
            String vid = videoInfo.v_vid;
            videoInfo.dtReportMap = CloudDataWrapper
                    .buildItemReportParams("", vid, "", videoInfo.v_title, "poster");
        }
        synchronized (this) {
            // A record with the same vid replaces the earlier entry, and a null vid is stored
            // under the null key.
            cache.put(videoInfo.v_vid, videoInfo);
        }
    }

    public synchronized void clear() {
        cache.clear();
    }

    public synchronized VideoInfo get(String vid) {
        return cache.get(vid);
    }

    public synchronized boolean isEmpty() {
        return cache.isEmpty();
    }

    public synchronized void remove(VideoInfo videoInfo) {
        cache.remove(videoInfo.v_vid);
    }

    public synchronized <T> T query(
            PlaylistMenuPageBase<Collection<VideoInfo>, T> consumer) {
        return consumer.apply(cache.values());
    }
}
