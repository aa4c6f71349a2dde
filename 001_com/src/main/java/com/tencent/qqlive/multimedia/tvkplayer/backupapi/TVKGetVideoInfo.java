/*
 * Requests a playable URL for a video, through either the live-info requester or a CGI video-info
 * request, and reports the outcome to one ITVKGetVideoInfoListener. Each public entry point first
 * checks SDK authorization and throws IllegalAccessException when it fails. The getDlnaUrl and
 * getPlayInfo paths also require a valid video info and a listener already set with
 * setOnGetUrlListener. Results arrive asynchronously through mGetliveinfolis for live requests and
 * tvkVideoInfoRequestCallback for on-demand requests, and both store the URL in mUrl before
 * notifying. The synchronous return value is whatever the started request returns, or -1 when no
 * request was started.
 */
package com.tencent.qqlive.multimedia.tvkplayer.backupapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKVideoInfoRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequestCallback;
import util.LogUtil;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.cgilogic.TVKCGIVideoInfoParser;
import com.tencent.qqlive.multimedia.tvkplayer.cgilogic.TVKVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.cgilogic.live.TVKLiveInfoRequester;
import com.tencent.qqlive.multimedia.tvkplayer.cgilogic.live.TVKLiveInfoListeners.TVKLiveInfoListener;
import com.tencent.qqlive.multimedia.tvkplayer.cgilogic.live.TVKLiveVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayParamChecker;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKVideoInfoRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TVKGetVideoInfo {
    private static final String TAG = "MediaPlayerMgr[TVKGetVideoInfo.java]";
    private String mUrl;
    private ITVKGetVideoInfoListener mOnGetUrlListener;

    /**
     * Current live requester. inquireLiveInfo reuses it while it exists, both play-URL paths
     * always replace it, and the live callbacks clear it once a request ends with a result object.
     */
    private TVKLiveInfoRequester mLiveGetInfo_v5 = null;

    private TVKLiveInfoListener mGetliveinfolis = new TVKLiveInfoListener() {
        @Override
        public void onGetLiveInfoSucceed(int playId, TVKLiveVideoInfo liveVideoInfo) {
            // A null result is reported as failure with 104 and code 144000, and it leaves the
            // requester in place.
            if (liveVideoInfo != null) {
                mUrl = liveVideoInfo.getUrl();
                // A success with an empty URL is still reported as failure (104 with the server
                // return code), so listeners only see onGetUrl with a non-empty URL.
                if (TextUtils.isEmpty(mUrl)) {
                    LogUtil.error(TAG, "onGetLiveInfoSucceed url is null ");
                    if (mOnGetUrlListener != null) {
                        mOnGetUrlListener.onGetUrlFailed(playId, 104,
                                liveVideoInfo.getRetCode(), liveVideoInfo);
                    }
                } else if (mOnGetUrlListener != null) {
                    mOnGetUrlListener.onGetUrl(playId, mUrl, null, liveVideoInfo);
                }

                mLiveGetInfo_v5 = null;
            } else {
                if (mOnGetUrlListener != null) {
                    mOnGetUrlListener.onGetUrlFailed(playId, 104,
                            144000, null);
                }
            }

        }

        @Override
        public void onGetLiveInfoFailed(int playId, TVKLiveVideoInfo liveVideoInfo) {
            LogUtil.debug(TAG, "GetVideoPlayUrl onGetLiveInfoFailed(mPlayID=%d)");

            if (mOnGetUrlListener != null) {
                // Live failures use category 104, like the empty-URL case, and pass the live info
                // so the listener can read the details.
                mOnGetUrlListener.onGetUrlFailed(playId, 104,
                        liveVideoInfo.getRetCode(), liveVideoInfo);
            }
            mLiveGetInfo_v5 = null;

        };
    };

    public int inquireLiveInfo(Context context, TVKUserInfo userInfo, String id, String liveType,
            Map<String, String> extraRequestParamsMap) throws IllegalAccessException {

        // 鉴权失败，无法请求
        if (!SDKMgrWrapper.isAuthorized_()) {
            LogUtil.error(TAG, "inquireLiveInfo fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("authorized failed");
        }

        LogUtil.debug(TAG, "inquireLiveInfo, progID: " + id + " definition: " + liveType);

        // The requester is created once and reused across inquiries, and the listener is set again
        // before each request starts.
        if (mLiveGetInfo_v5 == null) {
            mLiveGetInfo_v5 = TVKLiveInfoRequester.create(context);
        }
        mLiveGetInfo_v5.setListener(mGetliveinfolis);

        return mLiveGetInfo_v5.inquireLiveInfo(userInfo, id, liveType, extraRequestParamsMap);
    }

    /**
     * getDlnaUrl only starts an on-demand request for formatType 1 or 3, while getPlayInfo passes
     * any formatType through.
     */
    public int getDlnaUrl(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String defInfo,
            int formatType) throws IllegalAccessException {

        return getDlnaOrInfo(context, userInfo, videoInfo, defInfo, formatType);
    }

    public int getPlayInfo(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String defInfo,
            int formatType) throws IllegalAccessException {

        return getVideoPlayUrl(context, userInfo, videoInfo, defInfo, formatType);
    }

    public void setOnGetUrlListener(ITVKGetVideoInfoListener listener) {
        mOnGetUrlListener = listener;
    }

    private int getDlnaOrInfo(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String defInfo,
            int formatType) throws IllegalAccessException {
        int result = -1;
        // 鉴权失败，无法请求
        if (!SDKMgrWrapper.isAuthorized_()) {
            LogUtil.error(TAG, "GetVideoPlayUrl fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("authorized failed");
        }

        // 参数非法，无法请求
        if (!TVKPlayParamChecker.check(context, videoInfo) || mOnGetUrlListener == null) {
            LogUtil.error(TAG, "GetVideoPlayUrl fail, because param is invalid!");
            throw new IllegalArgumentException("param invalid");
        }

        // 无cid时，为其赋vid
        if (TextUtils.isEmpty(videoInfo.getCid())) {
            videoInfo.setCid(videoInfo.getVid());
        }

        LogUtil.debug(TAG, "GetVideoPlayUrl, vid: " + videoInfo.getVid() + " lastDef: " + defInfo);

        String vid = videoInfo.getVid();
        // 依据视频类型发起点播/直播视频信息请求
        if (1 == videoInfo.getPlayType()) {

            try {
                mLiveGetInfo_v5 = TVKLiveInfoRequester.create(context);
                // Exceptions from creating or starting the live request are caught below, which
                // leaves result at -1.
                result = mLiveGetInfo_v5.requestPlayUrl(userInfo, videoInfo.getVid(), defInfo,
                        videoInfo.getExtraRequestParamsMap());
                mLiveGetInfo_v5.setListener(mGetliveinfolis);
            } catch (Exception e) {
                LogUtil.debug(TAG, "getDlnaOrInfo , mLiveGetInfo_v5" + e.toString());
            }

        } else if (1 == formatType
                || 3 == formatType) {
            try {

                ITVKVideoInfoRequest request = TVKVideoInfoRequestFactory.create();
                Map<String, String> requestParamsMap = new HashMap<>();
                // The extra dlna entry sets this request apart from getVideoPlayUrl, which passes
                // the video's extra-parameter map in both parameter slots.
                requestParamsMap.put("dlna", "dlna");
                // The login cookie is written into the video info's extra parameters, which are
                // then sent with the request.
                videoInfo.addExtraRequestParamsMap("cookie", userInfo.getLoginCookie());
                result = request.startRequest(vid, defInfo, formatType, "", requestParamsMap,
                        videoInfo.getExtraRequestParamsMap(), tvkVideoInfoRequestCallback);

            } catch (Throwable e) {

                LogUtil.error(TAG, "GetVideoPlayUrl, startRequest failed, " + e.toString());
            }
        }

        return result;
    }

    private int getVideoPlayUrl(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String defInfo,
            int formatType) throws IllegalAccessException {
        int result = -1;
        // 鉴权失败，无法请求
        if (!SDKMgrWrapper.isAuthorized_()) {
            LogUtil.error(TAG, "GetVideoPlayUrl fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("authorized failed");
        }

        // 参数非法，无法请求
        if (!TVKPlayParamChecker.check(context, videoInfo) || mOnGetUrlListener == null) {
            LogUtil.error(TAG, "GetVideoPlayUrl fail, because param is invalid!");
            throw new IllegalArgumentException("param invalid");
        }

        // 无cid时，为其赋vid
        if (TextUtils.isEmpty(videoInfo.getCid())) {
            videoInfo.setCid(videoInfo.getVid());
        }

        LogUtil.debug(TAG, "GetVideoPlayUrl, vid: " + videoInfo.getVid() + " lastDef: " + defInfo);

        String vid = videoInfo.getVid();
        // 依据视频类型发起点播/直播视频信息请求
        if (1 == videoInfo.getPlayType()) {

            // Unlike getDlnaOrInfo, exceptions thrown while starting the live request reach the
            // caller here.
            mLiveGetInfo_v5 = TVKLiveInfoRequester.create(context);
            result = mLiveGetInfo_v5.requestPlayUrl(userInfo, videoInfo.getVid(), defInfo,
                    videoInfo.getExtraRequestParamsMap());
            mLiveGetInfo_v5.setListener(mGetliveinfolis);
        } else {
            try {

                ITVKVideoInfoRequest request = TVKVideoInfoRequestFactory.create();
                videoInfo.addExtraRequestParamsMap("cookie", userInfo.getLoginCookie());
                result = request.startRequest(vid, defInfo, formatType, "", videoInfo.getExtraRequestParamsMap(),
                        videoInfo.getExtraRequestParamsMap(), tvkVideoInfoRequestCallback);

            } catch (Throwable e) {
                LogUtil.error(TAG, "GetVideoPlayUrl, startRequest failed, " + e.toString());
            }
        }
        return result;
    }

    private TVKVideoInfoRequestCallback tvkVideoInfoRequestCallback = new TVKVideoInfoRequestCallback() {

        @Override
        public void OnFailure(int playerID, String errCodeStr, int errCode, String traceInfo) {
            // On-demand failures use category 101 and pass the trace info as the listener's extra
            // argument.
            LogUtil.debug(TAG, "GetVideoPlayUrl OnFailureerrorCode : " + errCode + "errorCodeStr:" + errCodeStr);
            if (mOnGetUrlListener != null) {
                mOnGetUrlListener.onGetUrlFailed(playerID, 101,
                        errCode, traceInfo);
            }
        }

        @Override
        public void OnSuccess(int playerID, TVKCGIVideoInfo cgiVideoInfo) {

            // The raw CGI reply is parsed first. An empty parsed URL is reported as failure with
            // the parsed error code and no extra info.
            TVKVideoInfo info = TVKCGIVideoInfoParser.parse(cgiVideoInfo);
            mUrl = info.getUrl();
            if (TextUtils.isEmpty(mUrl)) {
                LogUtil.error(TAG, "GetVideoPlayUrl url is null");
                if (mOnGetUrlListener != null) {
                    mOnGetUrlListener.onGetUrlFailed(playerID, 101,
                            info.getErrorCode(), null);
                }
                return;
            }

            ArrayList<TVKVideoInfo.ReferUrl> urlArrayList = info.getReferUrls();
            // Two parallel lists are built in the same order, so index i of mVtList and of
            // mReferUrlList describe the same refer URL. For example, two refer URLs give two vt
            // values and two URL strings at indices 0 and 1.
            ArrayList<Integer> vtArrayList = new ArrayList<Integer>();
            ArrayList<String> referUrlArrayList = new ArrayList<String>();
            for (TVKVideoInfo.ReferUrl referurl : urlArrayList) {
                vtArrayList.add(referurl.getVt());
                referUrlArrayList.add(referurl.getUrl());
            }

            // Backup play URLs are passed on unchanged alongside the refer lists.
            ITVKUrlMgr.ExtraVideoInfo extraVideoInfo = new ITVKUrlMgr.ExtraVideoInfo();
            extraVideoInfo.mBackPlayUrlList = info.getBackPlayUrlList();
            extraVideoInfo.mVtList = vtArrayList;
            extraVideoInfo.mReferUrlList = referUrlArrayList;
            if (mOnGetUrlListener != null) {
                mOnGetUrlListener.onGetUrl(playerID, mUrl, extraVideoInfo, info);
            }

        }
    };

}
