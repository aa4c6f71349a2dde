package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr;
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

    // The calls below are the ones DownloadIml and VideoProxyUtils forward to the proxy: ids are the
    // proxy's task ids, serverType the cache's service type, clipIndex counts from 1.
    String buildPlayURLMp4(int downloadTaskId);
    void setCallBackListener(int downloadTaskId, TVK_IDownloadMgr.ICallBackListener listener);
    void removeCallBackListener(int serverType);
    void setCookie(int downloadTaskId, String cookie);
    void appToFront(int downloadTaskId);
    void appToBack(int downloadTaskId);
    long getCurrentOffset(int downloadTaskId);
    long getTotalOffset(int downloadTaskId);
    String buildClipPlayURL(int downloadTaskId, int clipIndex);
    int stopPreLoad(int downloadTaskId);
    int setMaxMemorySize(int serverType, long maxMemorySize);
    boolean isClipCompleteOnDisk(int serverType, String vid, int clipIndex);
    long getClipFileSizeOnDisk(int serverType, String vid, int clipIndex);
    int deleteClipFileOnDisk(int serverType, String vid, int clipIndex);
    int deleteFileOnDisk(int serverType, String vid);
    int startPreLoadWithSavePath(int clipIndex, String vid, String definition, long videoDuration, int timeout, String savePath, int signalling);
    void setPlayerState(int downloadTaskId, int nPlayerState, int nSeekCode);
    void stopPlay(int clipIndex, int nPlayerState);
    int startPlayWithSavePath(int clipIndex, String vid, String definition, long videoDuration, int timeout, String savePath, int signalling);
    int startPlay(int clipIndex, String vid, int timeout, String definition, long videoDuration, int signalling);
    int preLoad(int downloadTaskId, int clipIndex, int signalling);
    void setRemainTime(int clipIndex, int nBufferingRemainTime, int nPlayRemainTime);
    void setHttpLowSpeedParams(int clipIndex, int nSpeed, int nDuration);
    int startPlay(int downloadTaskId, int clipIndex, String vid, boolean isLocalPlay, int signalling);
    int startPreLoad(int downloadTaskId, int clipIndex, String vid, boolean isLocalPlay, int signalling);
    int setClipInfo(int downloadTaskId, int clipIndex, String clipUrl, long clipDuration, int nSeekCode);
    int preLoadClip(int downloadTaskId, int clipIndex, int clipSize, int nProgress, boolean bEnableHttpCache, int nRetry);
    int pauseAllPreLoad(int downloadTaskId);
    int resumeAllPreLoad(int downloadTaskId);
    int stopAllPreLoad(int downloadTaskId);
    int cleanMemory(int serverType);
    int cleanStorage(int serverType);
    int pauseStorageIO(int serverType);
    int resumeStorageIO(int serverType);

    /** Tells the proxy the active network type. */
    void setNetWorkState(int state);
}
