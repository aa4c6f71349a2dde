package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;

import com.tencent.qqvideo.proxy.uniform.api.IUtils;

/**
 * The uniform video proxy's play manager (its preload cache), loaded by name from
 * com.tencent.qqvideo.proxy.uniform.api; that proxy is not in this build, so none is ever loaded.
 */
public interface IPlayManager {
    void setUtilsObject(IUtils utils);

    /** Sets up the cache of a service type in a folder; 0 on success. */
    int init(Context context, int serviceType, String dataDir);

    int setMaxStorageSize(int serviceType, long maxStorageSize);

    void deinit(int serviceType);
}
