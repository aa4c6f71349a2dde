/*
 * Runs vid-based preloads in two steps. preLoadVideoById asks a VodInfoProvider for play info and
 * stores a PreloadWorker, the cache param and the player info under the returned request id.
 * mCallback starts the preload when the info arrives. The three maps are shared by these paths and
 * guarded by this instance's monitor. After success only the worker is kept, so stopPreloadById
 * can still stop it; on error all three entries are removed.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.VodInfoProvider;

import java.util.HashMap;

import util.LogUtil;

import player.vinfo.PlayInfoRequester;

public class TVKCacheMgr implements ITVKCacheMgr {
    /**
     * Shared counter for manager ids. Each constructor pre-increments it, so the first manager
     * gets 1001, and the id is used only in the log context.
     */
    private static volatile int MANAGER_ID_BASE = 1000;
    public final HashMap<Integer, PreloadWorker> mPreloadImp = new HashMap<>();
    public final HashMap<Integer, CacheParam> mPreloadParamMap = new HashMap<>();
    public final HashMap<Integer, TVKPlayerVideoInfo> mPlayerVideoInfoMap = new HashMap<>();
    private int mManagerId = 0;

    public TVKCacheMgr() {
        mManagerId = ++MANAGER_ID_BASE;
    }

    @Override
    public synchronized int preLoadVideoById(Context context, TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo, String defContion, final CacheParam cacheParam) {
        // Returns -1 before doing any work when the SDK is not initialized or there is no player
        // video info.
        if (!TVKSDKMgr.isInit) {
            LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "preload by vid , not init . ");
            return -1;
        }

        if (playerVideoInfo == null) {
            LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "preload by vid , video info is null . ");
            return -1;
        }

        if (userInfo == null) {
            userInfo = new TVKUserInfo();
        }

        // Marks the player info as a preload request before it is used for the info request.
        playerVideoInfo.addConfigMap("play_data_preload", "1");

        LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "preload by vid , vid:" + playerVideoInfo.getVid()
                + ", def:" + defContion);

        PlayerWrapperHelper.VideoInfoParams.addDefaultParams(playerVideoInfo, defContion);
        // context must not be null.
        VodInfoProvider vodInfoProvider = new VodInfoProvider(context.getApplicationContext());
        LogContext logContext = new LogContext("TVKPlayer_PreLoad", ((Integer) mManagerId).toString(), playerVideoInfo.getVid());
        vodInfoProvider.logContext(logContext);
        vodInfoProvider.setCallback(mCallback);
        int formatType = PlayerWrapperHelper.VideoInfoParams.getVodFormatType(playerVideoInfo);
        // The returned id keys all three maps and is what the caller later passes to
        // stopPreloadById.
        int reqId = vodInfoProvider.requestPlayInfo(userInfo, playerVideoInfo, defContion, formatType, 0);
        PreloadWorker preloadWorker = new PreloadWorker();
        mPreloadImp.put(reqId, preloadWorker);
        mPreloadParamMap.put(reqId, cacheParam);
        mPlayerVideoInfoMap.put(reqId, playerVideoInfo);

        return reqId;
    }

    @Override
    public void stopPreloadById(int reqId) {
        LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "stopPreloadById start,requestId=" + reqId);
        synchronized (this) {
            PreloadWorker preloadWorker = mPreloadImp.get(reqId);
            // An unknown or already stopped id does nothing here; the param and info entries are
            // left to the callback.
            if (preloadWorker != null) {
                preloadWorker.stopPreload();
                mPreloadImp.remove(reqId);
            }
        }
        LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "stopPreloadById end，requestId="+reqId);
    }

    PlayInfoRequester.PlayInfoCallback mCallback = new PlayInfoRequester.PlayInfoCallback() {

        @Override
        public void onVideoInfoError(int reqId, String err, int httpStatusCode, int errorCode, String drmType) {

            LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "preload getvinfo failed, err=" + err + ",errCode=" + errorCode + ",requestId=" + reqId);

            synchronized (TVKCacheMgr.this) {
                mPreloadImp.remove(reqId);
                mPreloadParamMap.remove(reqId);
                mPlayerVideoInfoMap.remove(reqId);
            }
        }

        @Override
        public void onVideoInfoReady(int reqId, TVKVideoInfo vodVideoInfo) {
            synchronized (TVKCacheMgr.this) {
                if (vodVideoInfo != null) {

                    LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "preload getvinfob success ," + "vid=" + vodVideoInfo.getVid() + ",requestId=" + reqId);
                    PreloadWorker mPreloadWorker = mPreloadImp.get(reqId);
                    TVKPlayerVideoInfo playerVideoInfo = mPlayerVideoInfoMap.get(reqId);
                    // The preload starts only if the worker is still registered, so calling
                    // stopPreloadById before this callback cancels it. A missing vid or a needed
                    // preview request also skips it.
                    if (mPreloadWorker != null && playerVideoInfo != null && !TextUtils.isEmpty(playerVideoInfo.getVid())
                            && !PlayerWrapperHelper.MediaAssetBuilder.needsPreviewRequest(playerVideoInfo, vodVideoInfo
                    )) {
                        CacheParam cacheParam = mPreloadParamMap.get(reqId);
                        LogUtil.e("TVKPlayer[TVKCacheMgr.java]", "cig back, start preload");
                        mPreloadWorker.startPreload(playerVideoInfo, vodVideoInfo, cacheParam);
                    }
                }

                // These entries are dropped whether or not the preload started, but the worker
                // stays so stopPreloadById can find it.
                mPreloadParamMap.remove(reqId);
                mPlayerVideoInfoMap.remove(reqId);
            }
        }
    };
}
