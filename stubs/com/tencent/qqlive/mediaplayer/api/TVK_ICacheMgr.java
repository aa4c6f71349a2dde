// Stand-in for the player SDK's TVK_ICacheMgr: the preload/cache manager the SDK hands the app; the
// project's CacheMgr implements it.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public interface TVK_ICacheMgr {

    /** Preloads a video by vid at a definition; returns the preload task id, -1 when none started. */
    int preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo,
                         String playDefinition, boolean bIsSupportPlay, long fileDuration, long fileSize);

    void stopPreloadById(int taskId);

    /** Preloads a video by its info and play URL. */
    void preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo, String playURL);

    /** Preloads a video by its file path or URL. */
    void preLoadVideoByUrl(Context context, String filePath, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo);

    void stopCacheData(int taskId);

    /** 0 not cached, 1 partly cached, 2 fully cached. */
    int isVideoCached(Context context, String filePath, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo, String tag);
}
