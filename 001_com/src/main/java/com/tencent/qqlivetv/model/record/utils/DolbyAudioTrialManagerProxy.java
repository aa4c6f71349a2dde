/*
 * Keeps a single process-wide proxy that records which video ids have been used for the Dolby
 * audio trial, and forwards every query to one cache manager that it creates itself. Callers get
 * the proxy through getInstance. They check or add ids, read the count, or clear the records.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.support.annotation.NonNull;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.cache.DolbyAudioTrialCacheManager;

/**
 * Dolby Audio Trial Data Manager
 */

public class DolbyAudioTrialManagerProxy {

    @NonNull
    private final DolbyAudioTrialCacheManager mManager;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built proxy to other
     * threads.
     */
    private static volatile DolbyAudioTrialManagerProxy sInstance;

    @NonNull
    public static DolbyAudioTrialManagerProxy getInstance() {
        if (sInstance == null) {
            synchronized (DolbyAudioTrialManagerProxy.class) {
                if (sInstance == null) {
                    sInstance = new DolbyAudioTrialManagerProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * After this, the next getInstance builds a new proxy with its own cache manager; references
     * already obtained keep using the old one.
     */
    public static void destroyInstance() {
        sInstance = null;
    }

    private DolbyAudioTrialManagerProxy() {
        mManager =  new DolbyAudioTrialCacheManager();
    }

    public boolean contains(String vid) {
        return mManager.contains(vid);
    }

    /**
     * Returns false without touching the cache when the id is already present; otherwise it wraps
     * the id in a VideoInfo whose only field set is v_vid and returns the cache manager's result.
     */
    public boolean add(String vid) {
        boolean result = false;
        if (!contains(vid)) {
            VideoInfo info = new VideoInfo();
            info.v_vid = vid;
            result = mManager.add(info);
        }
        return result;
    }

    public void clear() {
        mManager.clear();
    }

    public int getCount() {
        return mManager.getCount();
    }

}
