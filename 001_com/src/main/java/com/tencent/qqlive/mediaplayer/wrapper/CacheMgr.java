/*
 * Adapts the cache-manager interface onto two back ends. Id-based preloading and its stop go to
 * the play manager from FactoryManager. Stopping cached data and querying what is on disk go to
 * the proxy from VideoProxyFactory. The info-based and URL-based preload calls are handed to a new
 * CacheIml on each call. The class holds no state, and its constructor ignores the context.
 * isVideoCached derives a cache key and then asks the proxy in two steps: first whether the clip
 * is complete, then whether any bytes of it exist on disk.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_ICacheMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

public class CacheMgr implements TVK_ICacheMgr {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "CacheMgr.java";

    public CacheMgr(Context context) {}

    //预下载接口
    @Override
    public int preLoadVideoById(android.content.Context context,
                                TVK_UserInfo userInfo,
                                TVK_PlayerVideoInfo playerVideoInfo,
                                String playDefinition,
                                boolean bIsSupportPlay,
                                long fileDuration,
                                long fileSize) {
        // Both PlayerUtils calls prepare playerVideoInfo for the chosen definition before its vid
        // and extra params are read below. playerVideoInfo is used without a null check, so
        // callers must pass a non-null value.
        PlayerUtils.dealHevcLv(playerVideoInfo, playDefinition, false);

        PlayerUtils.dealRequestParams(playerVideoInfo, null, 0L);

        // Stays -1 when FactoryManager has no play manager, so callers get -1 instead of a task
        // id.
        int taskId = -1;
        if (null != FactoryManager.getPlayManager()) {
            // The upc is set on the play manager before setNextVid, so the new task is created
            // with it already in place.
            FactoryManager.getPlayManager().setUpc(TencentVideo.mOriginalUpc);
            // The flag passed after bIsSupportPlay is true only when the config entry play_window
            // equals hot_video, ignoring case. A missing entry defaults to an empty string and
            // gives false.
            taskId = FactoryManager.getPlayManager().setNextVid(context,
                    playerVideoInfo.getVid(), playDefinition, playerVideoInfo.isNeedCharge(), bIsSupportPlay,
                    "hot_video".equalsIgnoreCase(
                            playerVideoInfo.getConfigMapValue("play_window", "")),
                    fileDuration, //fileDuration
                    fileSize,  //fileSize
                    playerVideoInfo.getExtraRequestParamsMap(), null);
        }
        return taskId;
    }

    //停止预下载接口
    @Override
    public void stopPreloadById(int taskId) {
        if (null != FactoryManager.getPlayManager()) {
            FactoryManager.getPlayManager().stopPlay(taskId);
        }
    }

    //按视频信息预下载
    @Override
    public void preLoadVideoById(android.content.Context context,
                                 TVK_UserInfo userInfo,
                                 TVK_PlayerVideoInfo playerVideoInfo,
                                 String playURL) {
        // With a null playerVideoInfo the call does nothing and starts no preload.
        if (playerVideoInfo != null) {

            new CacheIml().preLoadVideoById(context, userInfo, playerVideoInfo, playURL);

        }
    }

    //直接传入播放地址预下载
    @Override
    public void preLoadVideoByUrl(android.content.Context context,
                                  String filePath,
                                  TVK_UserInfo userInfo,
                                  TVK_PlayerVideoInfo playerVideoInfo) {
        new CacheIml().preLoadVideoByUrl(context, filePath, userInfo, playerVideoInfo);

    }

    @Override
    public void stopCacheData(int taskId) {
        // Any exception from the proxy is swallowed, so the caller gets no sign that the stop
        // failed.
        try {
            VideoProxyFactory.createVideoProxy().stopAllPreLoad(taskId);
        } catch (Exception e) {
        }
    }

    @Override
    public int isVideoCached(Context context, String filePath, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo, String tag) {
        // The result is 0 when nothing is cached or an error occurs, 1 when part of the clip is on
        // disk, and 2 when it is complete.
        int ret = 0;
        try {
            int type = 1;
            String cacheKey = null;
            // The vid takes priority over filePath. For vid "abc", a tag "hd" gives the key
            // "abc.hd", and an empty tag gives "abc.msd". Only without a vid is the MD5 of
            // filePath used.
            if (playerVideoInfo != null && !TextUtils.isEmpty(playerVideoInfo.getVid())) {
                if (!TextUtils.isEmpty(tag)) {
                    cacheKey = playerVideoInfo.getVid() + "." + tag;
                } else {
                    cacheKey = playerVideoInfo.getVid() + ".msd";
                }
            } else if (!TextUtils.isEmpty(filePath)) {
                cacheKey = Utils.getMd5(filePath);
            } else {
                // With neither a vid nor a path, the method returns 0 without touching the proxy.
                return ret;
            }

            int currentServerType = 0;
            if (null != playerVideoInfo) {
                // The server type comes from the cache_servers_type config entry, with the
                // configured default service type as the fallback. When playerVideoInfo is null
                // the value stays 0.
                currentServerType = Utils.optInt(
                        playerVideoInfo.getConfigMapValue("cache_servers_type", ""),
                        MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue().intValue());
            }

            // A server type of 0 or less is replaced by the configured default. For example, a
            // null playerVideoInfo leaves 0, so the default is used for both queries.
            if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(
                    (currentServerType > 0 ? currentServerType : MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue().intValue()),
                    cacheKey,
                    type)) {
                // The completeness check runs first, so a fully cached clip reports 2 even though
                // its size on disk is also above 0.
                ret = 2;
            } else if (VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(
                    (currentServerType > 0 ? currentServerType : MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue().intValue()),
                    cacheKey,
                    type) > 0) {
                ret = 1;
            }
        } catch (Exception e) {
            // Errors are only logged, and ret keeps the value it had when the exception was
            // thrown.
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, e.toString());
        }
        return ret;
    }
}
