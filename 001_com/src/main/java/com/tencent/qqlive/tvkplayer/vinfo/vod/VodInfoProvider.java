/*
 * Turns a player's user and video descriptions into VodRequestParams and hands each request to a
 * new VodInfoFetcher. A wrapping callback records a trace event for success or failure, preload or
 * normal, and forwards the result to the single listener. That listener comes from setCallback and
 * must be set before any result arrives. Normal and DLNA requests differ mainly in the control
 * flag and in the smaller set of fields a DLNA request carries.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerUtils;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import util.VersionUtils;
import util.CpuInfoReader;
import ub.NetworkStateReader;
import debug.trace.PlayNodeTracer;
import player.vinfo.PlayInfoRequester;
import player.vinfo.PlayInfoRequester.PlayInfoCallback;

public class VodInfoProvider implements PlayInfoRequester, PlayerEventListener {
    private Context context;
    public PlayInfoRequester.PlayInfoCallback listener;
    private LogContext playerContext;

    public VodInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Login report data is attached only when an access token is present; otherwise null is
     * returned.
     */
    private static VodRequestParams.ReportInfo2 buildLoginInfo(TVKUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            return new VodRequestParams.ReportInfo2(userInfo.getOpenId(), userInfo.getAccessToken(), userInfo.getOauthConsumeKey(),
                    userInfo.getPf());
        }
        return null;
    }

    /**
     * A fetcher is created per call, so concurrent requests share only the fetcher's static maps
     * and the cache.
     */
    private int requestVideoInfo(VodRequestParams requestParams) {
        // Here the mere presence of the key counts as a preload for tracing, while the fetcher
        // treats only the value "1" as a preload for coordination.
        final boolean isPreload = requestParams.getRequestParams() != null && requestParams.getRequestParams().containsKey("play_data_preload");

        VodInfoFetcher fetcher = new VodInfoFetcher();
        PlayInfoCallback fetcherCallback = new PlayInfoCallback() {
            
            @Override
            public void onVideoInfoReady(int requestId, TVKVideoInfo videoInfo) {
                PlayNodeTracer.addEvent(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_success : PlayNodeConstants.PlayCommon.tvk_vInfoSuccess);
                listener.onVideoInfoReady(requestId, videoInfo);
            }
            
            @Override
            public void onVideoInfoError(int requestId, String msg, int errorType, int errorCode, String info) {
                PlayNodeTracer.addEvent(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_fail : PlayNodeConstants.PlayCommon.tvk_vInfoFailure);
                listener.onVideoInfoError(requestId, msg, errorType, errorCode, info);
            }
        };
        fetcher.logContext(playerContext);
        // The start event is traced before the fetch begins, because the fetcher can call back on
        // this thread, as on an immediate p2p failure.
        PlayNodeTracer.addEvent(isPreload ? PlayNodeConstants.PlayCommon.tvk_preVInfo : PlayNodeConstants.PlayCommon.tvk_getVInfo);
        return fetcher.requestVideoInfo(requestParams, fetcherCallback);
    }

    /**
     * Maps the reader's state onto a smaller set: states 1 and 10 both become 1, states 2 to 5
     * pass through, and any other value becomes 0.
     */
    public static int getNetworkType() {
        switch (NetworkStateReader.getNetworkState()) {
            case 1:
            case 10:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }


    @Override
    public void setCallback(PlayInfoRequester.PlayInfoCallback callback) {
        this.listener = callback;
    }

    @Override
    public int requestPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String pageKey, int definition, int flags) {
        // The caller's flags become the control flag, so 2 can select the fetcher's p2p path and 1
        // or 3 skip its cache.
        int ctrlFlag = flags;
        // One extra-request map feeds both headers and extra params. The ticket is sent only on
        // Wi-Fi and is empty otherwise, which leaves segment follow-ups unsigned. The network type
        // goes in as drmType, and the fetcher's p2p path reads 1 there to pick its error code.
        VodRequestParams requestParams = new VodRequestParams.Builder(playerVideoInfo.getVid())
                .setCid(userInfo.getUin())
                .setSourceType(0)
                .setFormat(definition)
                .setPlayMode(playerVideoInfo.isNeedCharge() ? 1 : 0)
                .setHeaders(playerVideoInfo.getExtraRequestParamsMap())
                .setExtraParams(playerVideoInfo.getExtraRequestParamsMap())
                //此处需要将configMap中携带的参数传递给后台
                .setRequestParams(playerVideoInfo.getConfigMap())
                .setPageKey(pageKey)
                .setCookie(userInfo.getLoginCookie())
                .setAccessToken(VersionUtils.getToken())
                .setCtrlFlag(ctrlFlag)
                .setTicket(NetworkStateReader.isWifi() ? TVKCommParams.mOriginalUpc : "")
                .setPlatformId(Integer.valueOf(VersionUtils.getPlatformId()))
                .setIpStack(CpuInfoReader.getCpuId())
                .setUrl(CpuInfoReader.getDeviceId(TVKCommParams.getApplicationContext()))
                .setDefinition(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue().intValue())
                .setDrmType(getNetworkType())	
                .setReportInfo(buildLoginInfo(userInfo))
                .setTrack(userInfo.getWxOpenID())
                .setSessionId(userInfo.getUin())
                .setLang(TVKCommParams.getStaGuid())
                .setPlayerVersion(VersionUtils.getPlayerVersion())
                .setAudioTrack(TVKCommParams.getAdPass())
                .setSource(VersionUtils.getSource())
                .setFlags(PlayerUtils.buildExtraInfo(playerVideoInfo))
                .build();
        return requestVideoInfo(requestParams);
    }

    public int requestDlnaVideoInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String pageKey, int definition) {
        // Writes into the caller's proxy extra map, so the marker stays on playerVideoInfo after
        // this call.
        playerVideoInfo.getProxyExtraMap().put("dlna", "dlna");
        // Control flag 3 makes the fetcher skip cache and preload waiting. Unlike requestPlayInfo,
        // the url comes from VersionUtils.getUrl, and player version, audio track, source and
        // flags are not set.
        VodRequestParams requestParams = new VodRequestParams.Builder(playerVideoInfo.getVid())
                .setCid(userInfo.getUin())
                .setSourceType(0)
                .setFormat(definition)
                .setPlayMode(playerVideoInfo.isNeedCharge() ? 1 : 0)
                .setHeaders(playerVideoInfo.getExtraRequestParamsMap())
                .setExtraParams(playerVideoInfo.getExtraRequestParamsMap())
                //此处需要将configMap中携带的参数传递给后台
                .setRequestParams(playerVideoInfo.getConfigMap())
                .setPageKey(pageKey)
                .setCookie(userInfo.getLoginCookie())
                .setAccessToken(VersionUtils.getToken())
                .setCtrlFlag(3)
                .setTicket(NetworkStateReader.isWifi() ? TVKCommParams.mOriginalUpc : "")
                .setPlatformId(Integer.valueOf(VersionUtils.getPlatformId()))
                .setIpStack(CpuInfoReader.getCpuId())
                .setUrl(VersionUtils.getUrl())
                .setDefinition(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue().intValue())
                .setDrmType(getNetworkType())
                .setReportInfo(buildLoginInfo(userInfo))
                .setTrack(userInfo.getWxOpenID())
                .setSessionId(userInfo.getUin())
                .setLang(TVKCommParams.getStaGuid())
                .build();
        return requestVideoInfo(requestParams);
    }

    @Override
    public void logContext(LogContext context) {
        // Stored so that each new fetcher gets this log context before it sends its request.
        playerContext = context;
    }
}
