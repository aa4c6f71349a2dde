/*
 * ViewModel that keeps video list view info per tab and id, plus a list of sync callbacks told
 * when the playing video changes on the detail page or in a panel. View info lives in a map keyed
 * by buildKey and guarded by a lock that all instances share. Both the map and the callbacks are
 * cleared when the owning ViewModelStore clears this model.
 */
package ui.panel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 *     desc   : 全局视频列表数据管理
 * </pre>
 */

public class VideoListDataManager extends AndroidViewModel {
    /**
     * Static, so reads and writes of viewInfos in different manager instances also wait on each
     * other.
     */
    private static final Object lock = new Object();

    /**
     * Copy-on-write, so registration can run while a notify loop is iterating.
     */
    final List<VideoListDataUtils.VideoListSyncCallback> syncCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Each key maps to its ids in the order recorded, with duplicates kept.
     */
    final Map<String, List<String>> keyToIds = new ConcurrentHashMap<>();
    final Map<String, VideoDataListViewInfo> viewInfos = new ConcurrentHashMap<>();

    public VideoListDataManager(Application application) {
        super(application);
    }

    /**
     * Ignores an empty key or id; synchronized on this instance, not on lock.
     */
    private synchronized void recordId(String key, String id) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            return;
        }
        List<String> oldIds = keyToIds.get(key);
        if (oldIds == null) {
            oldIds = new ArrayList<>();
            keyToIds.put(key, oldIds);
        }
        oldIds.add(id);
    }

    /**
     * The id comes first: buildKey("hot", "c1") gives "c1_hot".
     */
    public static String buildKey(String tab, String id) {
        return id + "_" + tab;
    }

    public void clearCallbacks() {
        syncCallbacks.clear();
    }

    public void clearViewInfos() {
        synchronized (lock) {
            viewInfos.clear();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        clearViewInfos();
        clearCallbacks();
    }

    public VideoDataListViewInfo getViewInfo(String tab, String id) {
        if (id == null || tab == null) {
            return null;
        }
        synchronized (lock) {
            return viewInfos.get(buildKey(tab, id));
        }
    }

    public void notifyDetailPlayingVidChanged(String id, String type, String vid) {
        // Works on a copy, so callbacks that register or unregister during dispatch do not change
        // this round.
        List<VideoListDataUtils.VideoListSyncCallback> callbacks = new ArrayList<>(syncCallbacks);
        for (VideoListDataUtils.VideoListSyncCallback callback : callbacks) {
            callback.onDetailPlayingVidChanged(id, type, vid);
        }
    }

    public void notifyPanelVidChanged(String id, String type, String vid) {
        List<VideoListDataUtils.VideoListSyncCallback> callbacks = new ArrayList<>(syncCallbacks);
        for (VideoListDataUtils.VideoListSyncCallback callback : callbacks) {
            callback.onPanelVidChanged(id, type, vid);
        }
    }

    /**
     * A second put with the same tab and id replaces the earlier view info.
     */
    public void putViewInfo(String tab, String id, VideoDataListViewInfo controllerInfo) {
        synchronized (lock) {
            recordId(tab, id);
            viewInfos.put(buildKey(tab, id), controllerInfo);
        }
    }

    public void registerCallback(VideoListDataUtils.VideoListSyncCallback callback) {
        // Duplicates are skipped by equals, so a callback is notified once per event.
        if (callback != null && !syncCallbacks.contains(callback)) {
            TVCommonLog.i("VideoListDataManager", "registerSyncCallback: " + this + ", callback: " + callback);
            syncCallbacks.add(callback);
        }
    }

    public void unregisterCallback(VideoListDataUtils.VideoListSyncCallback callback) {
        if (callback == null) {
            return;
        }
        syncCallbacks.remove(callback);
    }
}
