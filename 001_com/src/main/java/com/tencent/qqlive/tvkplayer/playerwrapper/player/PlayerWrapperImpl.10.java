package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import java.util.HashMap;
import java.util.Map;
import log.LogUtil;

/**
 * Wraps the player core and drives it through video info requests, switches, surface changes and
 * errors. It implements the player API and also listens to player events.
 */
public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    public TVKPlayerWrapperParam wrapperParam;
    public SwitchManager taskManager;
    public PlayerWrapperModels playbackInfo;
    public TVKPlayerState playerState;
    public PlayerCore player;

    /**
     * Listeners are keyed by an int, so registering a second listener under the same key replaces
     * the first.
     */
    private Map<Integer, InfoListener> infoListeners = new HashMap<>();
    private long lastLargeRenderTime;

    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;

    /**
     * Receives player info events along with their parameters.
     */
    interface InfoListener {
        void onInfo2(int arg1, TPOnInfoParam tpOnInfoParam);
    }

    /**
     * 用于接收video info的结果
     */
    private class VideoInfoCallback implements CgiRequester.CgiCallback {
        @Override
        public void onVodInfoFailed(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                    String errInfo, int errType, int errCode, String extraInfo) {
            // Every callback first asks checkStateCallback with 108. A true result drops the
            // result without any further handling.
            if (checkStateCallback(108, "VodInfoFailed")) return;
            // 该错误码时切换播放类型
            if (errCode == 1401025) {
                switchPlayTypeToVod();
                return;
            }
            LogUtil.error(logTag, "CGI : vod video info request failed");
            handleError(requestType, sessionParams, errType, errCode, errInfo, extraInfo);
        }

        @Override
        public void onLiveInfoSuccess(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                      TVKLiveVideoInfo netVideoInfo) {
            if (checkStateCallback(108, "LiveInfoSuccess")) return;
            LogUtil.info(logTag, "live video info request success");
            handleNetVideoInfo(requestType, netVideoInfo);

            // This must run after handleNetVideoInfo, because it reads the net video info stored
            // in playbackInfo. When it matches, the 111012 exception is dispatched and the
            // request-type follow-up is skipped.
            if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewRequest(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                // The exception carries a copy of the state, so later state changes do not alter
                // what is reported.
                error.exceptionInfo.state = playerState.copy();
                error.exceptionInfo.type = 2;
                error.errorInfo.errorCode = 111012;
                error.errorInfo.detailErrorCode = 111012;
                error.errorInfo.errorType = 200;
                error.exceptionInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            // Each request type resumes the step that issued the request. The live path handles 7
            // but not 4. Any type not listed gets no follow-up after the info is stored.
            if (requestType == 0) {
                finishPreparing();
            } else if (requestType == 1) {
                handleSwitchDefinitionVideoInfo(sessionParams);
            } else if (requestType == 2) {
                selectOriginalAudioTrack();
            } else if (requestType == 3) {
                openTask(sessionParams);
            } else if (requestType == 6) {
                kickPlaybackStart();
            } else if (requestType == 7) {
                kickPlaybackResume();
            } else if (requestType == 8) {
                handleVideoKeyExpire();
            } else if (requestType == 9) {
                kickPlaybackSeek();
            }
        }

        @Override
        public void onVodInfoSuccess(final int requestType, PlayerWrapperModels.SessionParams sessionParams, TVKVideoInfo netVideoInfo) {
            // The state guard runs before the definition list check, so a dropped callback never
            // dispatches an exception.
            if (checkStateCallback(108, "VodInfoSuccess")) return;
            // 配置项开启时，点播请求成功但清晰度列表为空
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue() && netVideoInfo instanceof TVKVideoInfo &&
                    (netVideoInfo.getDefinitionList() == null || netVideoInfo.getDefinitionList().size() <= 0)) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.exceptionInfo.state = playerState.copy();
                error.exceptionInfo.type = 2;
                error.errorInfo.errorCode = 101;
                error.errorInfo.detailErrorCode = TVKErrorCode.CGI_DEFLIST_EMPTY;
                error.errorInfo.errorType = 200;
                error.exceptionInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            handleNetVideoInfo(requestType, netVideoInfo);

            if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewRequest(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.exceptionInfo.state = playerState.copy();
                error.exceptionInfo.type = 2;
                error.errorInfo.errorCode = 111012;
                error.errorInfo.detailErrorCode = 111012;
                error.errorInfo.errorType = 200;
                error.exceptionInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            // This check is made only for on-demand results, and only after the video preview
            // check has passed. Both checks report 111012 and differ only in the message.
            if (PlayerWrapperHelper.MediaAssetBuilder.shouldSkipAudioPreview(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.exceptionInfo.state = playerState.copy();
                error.exceptionInfo.type = 2;
                error.errorInfo.errorCode = 111012;
                error.errorInfo.detailErrorCode = 111012;
                error.errorInfo.errorType = 200;
                error.exceptionInfo.message = "player [audio track preview permission timeout] error";

                dispatchException(error);
                return;
            }

            // Unlike the live path, this handles 4 (loop) and not 7. Unlisted types only store the
            // info.
            if (requestType == 0) {
                finishPreparing();
            } else if (requestType == 1) {
                handleSwitchDefinitionVideoInfo(sessionParams);
            } else if (requestType == 2) {
                selectOriginalAudioTrack();
            } else if (requestType == 3) {
                openTask(sessionParams);
            } else if (requestType == 4) {
                handleLoopVodVideoInfo(sessionParams);
            } else if (requestType == 6) {
                kickPlaybackStart();
            } else if (requestType == 8) {
                handleVideoKeyExpire();
            } else if (requestType == 9) {
                kickPlaybackSeek();
            }
        }

        @Override
        public void onLiveInfoFailed(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                     TVKLiveVideoInfo netVideoInfo) {
            if (checkStateCallback(108, "LiveInfoFailed")) return;
            LogUtil.error(logTag, "video info request failed");

            int errCode;
            int errType;
            // The error source decides the mapping. For source 10001, the code is offset into the
            // 130000 range with type 104, so a return code of 5 becomes 130005. For source 10000,
            // the return code is passed through with type 200. Any other source falls back to
            // 144000 with type 200.
            if (netVideoInfo.getErrSource() == 10001) {
                errCode = netVideoInfo.getRetCode() + 130000;
                errType = 104;
            } else if (netVideoInfo.getErrSource() == 10000) {
                errCode = netVideoInfo.getRetCode();
                errType = 200;
            } else {
                errType = 200;
                errCode = 144000;
            }
            handleError(requestType, sessionParams, errType, errCode, netVideoInfo.getErrInfo(), netVideoInfo.getErrDetail());
        }
    }

    /**
     * Forwards surface lifecycle events to the wrapper's handlers unchanged.
     */
    private class SurfaceCallback implements RenderSurface.SurfaceCallback {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }

}
