/*
 * Caches video list view data per refer id and list id inside a ViewModel, and fans update and
 * change events out to registered LiveDataBinder callbacks. List infos are stored under the key
 * "listId_referId", and the list ids for each refer id are tracked alongside. Writes and reads of
 * list infos go through one static lock. onCleared drops the cached infos and the callbacks when
 * the owner is destroyed.
 */
package com.tencent.qqlivetv.detail.utils.videolist;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoListDataManager extends AndroidViewModel {
    final List<LiveDataBinder.Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Static, so every instance shares this one lock.
     */
    private final static  Object lock = new Object();

    final Map<String /* referId */, List<String> /* listId */> idsByKey = new ConcurrentHashMap<>();
    final Map<String /* listId_referId */, VideoDataListViewInfo> listInfos = new ConcurrentHashMap<>();

    public VideoListDataManager(Application application) {
        super(application);
    }

    public void registerSyncCallback(LiveDataBinder.Callback  callback) {
        // Null and already registered callbacks are ignored, so each callback is notified at most
        // once per dispatch.
        if (callback == null || callbacks.contains(callback)) return;
        TVCommonLog.i("VideoListDataManager", "registerSyncCallback: " + this + ", callback: " + callback);
        callbacks.add(callback);
    }

    public void unregisterSyncCallback(LiveDataBinder.Callback  callback) {
        if (callback == null ) return;
        callbacks.remove(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void dispatchOnUpdate(String key, String tpl, String newIndexPartitionStr) {
        // Iterates a snapshot, so callbacks may register or unregister during dispatch without
        // affecting this round.
        List<LiveDataBinder.Callback>  callbacks = new ArrayList<>(this.callbacks);
        for (LiveDataBinder.Callback callback : callbacks) {
            callback.onUpdate(key, tpl, newIndexPartitionStr);
        }
    }

    public void dispatchOnChange(String key, String tpl, String newIndexPartitionStr) {
        List<LiveDataBinder.Callback>  callbacks = new ArrayList<>(this.callbacks);
        for (LiveDataBinder.Callback callback : callbacks) {
            callback.onChange(key, tpl, newIndexPartitionStr);
        }
    }

    /**
     * Here vid is used as the list id, so the stored key is "vid_referId".
     */
    public void putListInfo(String referId, String vid, VideoDataListViewInfo listInfos) {
        synchronized (lock) {
            addIdToKey(referId, vid);
            this.listInfos.put(buildKey(referId, vid), listInfos);
        }
    }

    public VideoDataListViewInfo getListInfo(String referId, String listId) {
        // A null refer id or list id returns null instead of building a key like "null_x".
        if (listId == null || referId == null ) return null;
        synchronized (lock) {
            return listInfos.get(buildKey(referId, listId));
        }
    }

    /**
     * Example: refer id "r1" and list id "l2" give "l2_r1".
     */
    public static String buildKey(String referId, String listId) {
        return listId + "_" + referId;
    }

    private synchronized void addIdToKey(String referId, String listId) {
        // Empty ids are not tracked. A repeated list id is appended again, since the list is not
        // checked for duplicates.
        if (TextUtils.isEmpty(referId) || TextUtils.isEmpty(listId)) return;
        List<String> ids = idsByKey.get(referId);
        if (ids == null) {
            ids = new ArrayList<>();
            idsByKey.put(referId, ids);
        }
        ids.add(listId);
    }

    public void clearListInfos() {
        synchronized (lock) {
            listInfos.clear();
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        clearListInfos();
        clearCallbacks();
    }
}
