package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.MediaAssetBuilder;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.ParamChecker;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.PlayerLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.VideoInfoParams;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import java.util.List;
import logging.LogUtil;
import vmtx.registry.VrControl;

/**
 * Player wrapper that validates each public call against the current player state and reports
 * rejected calls by dispatching a TVKPlayerWrapperException instead of throwing.
 */
public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    public PlayerCore player;
    public ITPMediaAssetRequest mediaAssetRequest;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    public String logTag = "TVKPlayer[TVKPlayerWrapper]";
    public WrapperListenerManager eventDispatcher;
    public TVKPlayerState playerState;
    public PlayerWrapperModels playbackInfo;
    public TVKPlayerWrapperParam wrapperParam;
    private SecondarySurfaceCallback secondarySurfaceCallback;
    public SwitchManager taskManager;
    private PlayerCallbacks playerCallbacks;
    private VrControl adapter;
    private RenderSurfaceCallback surfaceCallback;
    private List<PendingAction> listeners;

    private class RenderSurfaceCallback implements RenderSurface.SurfaceCallback {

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

    /**
     * Applies a video info response. Later steps read back playbackInfo.getNetVideoInfo(), so
     * setNetVideoInfo must run first; the clip source is built only after pay, DRM, HDR and
     * subtitle settings have been applied.
     */
    public void handleNetVideoInfo(int result, TVKNetVideoInfo livePayInfo) {
        playbackInfo.setNetVideoInfo(livePayInfo);
        VideoInfoParams.syncVideoInfo(wrapperParam.videoInfo(), livePayInfo);
        VideoInfoParams.dealStartSkipTime(result, wrapperParam, playbackInfo.getNetVideoInfo(), playbackInfo);
        VideoInfoParams.removePreviewParams(wrapperParam.videoInfo());
        VideoInfoParams.updatePlaybackTimeFlag(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.prepareAudioPreview(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.applyAudioPreviewStart(
                wrapperParam.videoInfo(),
                playbackInfo.getNetVideoInfo(),
                playbackInfo
        );
        MediaAssetBuilder.forceDefinitionFilter(playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.setDownloadType(playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.setPayState(playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.setDrmType(playbackInfo, playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.setHdr10Flag(playbackInfo, playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.selectSubtitle(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.buildClipSource(playbackInfo, wrapperParam);
        MediaAssetBuilder.setDurationInfo(playbackInfo.getNetVideoInfo(), playbackInfo);
        syncTracksFromNetInfo(livePayInfo);
        PlayerLogger.logVideoInfoResponse(result, playbackInfo);
        // Listeners are told about the net video info only after every adjustment above has been
        // made, so they see the final values.
        eventDispatcher.notifyNetVideoInfo(this, playbackInfo.getNetVideoInfo());

        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            LogUtil.info("SuperResolution", "enable sr : " + playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        }

        // Event 521 carries the raw response to plugins; handleError sends the same event with the
        // error message in place of the video info.
        PluginPlayInfo pluginPlayInfo = new PluginPlayInfo();
        pluginPlayInfo.netVideoInfo = livePayInfo;
        eventDispatcher.notifyEvent(this, 521, 0L, 0L, pluginPlayInfo);
    }

    @Override
    public VrControl getVrControl() {
        // Returns null whenever the parameters hold a VR control, and the adapter only when they
        // hold none.
        if (wrapperParam.vrControl() != null) {
            return null;
        }
        return adapter;
    }

    // Reports a failed video info request; how it is reported depends on the launch type.
    public void handleError(int launchType, PlayerWrapperModels.SessionParams sessionParams, int major, int code, String message, String url) {
        // The url field is filled with the error message, not with the url argument.
        PluginPlayInfo pluginPlayInfo = new PluginPlayInfo();
        pluginPlayInfo.url = message;
        eventDispatcher.notifyEvent(this, 521, 0L, 0L, pluginPlayInfo);

        // Launch types 0, 2, 4, 6 and 8 always report a level 2 error with full error codes; other
        // types depend on retry results or report at level 1. Unlisted types report only the 521
        // event.
        switch (launchType) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.level = 2;
                exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                exception.baseInfo.state = playerState.copy();
                exception.errorCode.category = major;
                exception.errorCode.code = code;
                exception.errorCode.detailCode = code;
                exception.errorCode.detailMessage = url;
                dispatchException(exception);
                break;
            }

            case 1: {
                // Retry check for launch type 1 with the session's offset; action 2 and 3 report
                // at level 1 without error codes, action 0 suspends with 100 and reports at level
                // 2. Any other action reports nothing.
                int result = taskManager.checkRetry(0, sessionParams.getOffsetMs()).action;
                if (result == 2) {
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.level = 1;
                    exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                    exception.baseInfo.state = playerState.copy();
                    dispatchException(exception);

                } else if (result == 3) {
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.level = 1;
                    exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                    exception.baseInfo.state = playerState.copy();
                    dispatchException(exception);

                } else if (result == 0) {
                    // The suspend state is changed before the state is copied, so the exception
                    // carries the suspended state.
                    playerState.changeSuspendState(100);
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.level = 2;
                    exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                    exception.baseInfo.state = playerState.copy();
                    exception.errorCode.category = major;
                    exception.errorCode.code = code;
                    exception.errorCode.detailCode = code;
                    exception.errorCode.detailMessage = url;
                    dispatchException(exception);

                }
                break;
            }

            case 3: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.level = 1;
                exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                exception.baseInfo.state = playerState.copy();
                dispatchException(exception);
                // Here the suspend state changes after dispatch, so the exception carries the
                // state from before the suspension.
                playerState.changeSuspendState(100);
                break;
            }
            case 7: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.level = 1;
                exception.baseInfo.message = PlayerLogger.cgiErrorMessage(launchType, major, code, message, url);
                exception.baseInfo.state = playerState.copy();
                exception.errorCode.category = major;
                // Only category and detail code are set for launch type 7; the code field keeps
                // its default.
                exception.errorCode.detailCode = code;
                dispatchException(exception);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        // A wrong state is reported but the listener is still registered, because there is no
        // return after the dispatch.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "setOnCompletionListener, error state";
            dispatchException(exception);
        }
        eventDispatcher.setCompletionListener(listener);
    }

    public void kickPlaybackStart() {
        playIfReady();
    }

    @Override
    public void onRealTimeInfoChange(int arg, Object obj) throws IllegalArgumentException {
        if (isStateCallInvalid(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "onRealTimeInfoChange, error state";
            // Flag 3 is set only on this and the resumeDownload state errors.
            exception.baseInfo.flag = 3;
            dispatchException(exception);
        } else {
            onRealTimeInfo(arg, obj);
        }
    }

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPosMs, long skipEndPosMs) {
        // A state error is reported at level 2 with code 111003, while a parameter error is
        // reported at level 3 with only detail code 111002.
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 2;
            exception.baseInfo.message = "openMediaPlayer, error state ";
            exception.errorCode.category = 200;
            exception.errorCode.code = 111003;
            exception.errorCode.detailCode = 111003;
            dispatchException(exception);
            return;
        }

        if (!ParamChecker.isVideoInfoValid(context, userInfo, videoInfo, definition, startPosMs, skipEndPosMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 3;
            exception.baseInfo.message = "openMediaPlayer, params is invalid";
            exception.errorCode.category = 200;
            exception.errorCode.detailCode = 111002;
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(2);
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.definition(definition);
        wrapperParam.startPosition(startPosMs);
        wrapperParam.skipEndPosition(skipEndPosMs);
        // The application context is stored rather than the caller's context, so a short-lived
        // context is not held by the wrapper.
        wrapperParam.context(context.getApplicationContext());
        wrapperParam.mediaSource(new MediaSource(videoInfo));
        // Models are reset before the threshold and video params are set, so nothing from an
        // earlier open is carried over.
        playbackInfo.resetModels();
        playbackInfo.setThreshold(wrapperParam.startPosition());
        PlayerLogger.dumpParams("api : openMediaPlayer", wrapperParam);
        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setDefinition(wrapperParam.definition());
        playbackInfo.getVideoParams().setVodFormatType(VideoInfoParams.getVodFormatType(wrapperParam.videoInfo()));
        playbackInfo.getVideoParams().setTrackParam(VideoInfoParams.getTrackParam(wrapperParam.videoInfo()));
        // State 2 is entered before the CGI request so that responses arriving from it find the
        // wrapper already opening.
        playerState.changeState(2);
        sendCgiRequest(0);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPosMs, long skipPosMs) {
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 3;
            exception.baseInfo.message = "openMediaPlayerByPfd, error state";
            exception.errorCode.category = 200;
            exception.errorCode.detailCode = 111003;
            dispatchException(exception);
            return;
        }

        if (!ParamChecker.isDescriptorValid(context, pfd, startPosMs, skipPosMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 3;
            exception.baseInfo.message = "openMediaPlayerByPfd, params invalid";
            exception.errorCode.category = 200;
            exception.errorCode.detailCode = 111002;
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(2);
        // A descriptor source has no user or video info, so empty objects are stored to keep later
        // reads non-null.
        wrapperParam.userInfo(new TVKUserInfo());
        wrapperParam.videoInfo(new TVKPlayerVideoInfo());
        wrapperParam.startPosition(startPosMs);
        wrapperParam.skipEndPosition(skipPosMs);
        wrapperParam.context(context.getApplicationContext());
        wrapperParam.mediaSource(new MediaSource(pfd));
        playbackInfo.resetModels();
        playbackInfo.setThreshold(wrapperParam.startPosition());
        MediaAssetBuilder.buildClipSource(playbackInfo, wrapperParam);
        // The CGI request is skipped: state jumps straight to 3 and video info ready is signalled
        // with null net video info.
        playerState.changeState(3);
        playerCallbacks.onVideoInfoReady(null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String formatId, long startPosMs, long skipEndPosMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        // The CDN HTTP header is taken from userInfo when present, and null is passed when
        // userInfo is null.
        openMediaPlayerByUrlInner(context, url, formatId, startPosMs, skipEndPosMs, userInfo != null ? userInfo.getCdnHttpHeader() : null, userInfo, videoInfo);
    }

    @Override
    public void setOnDefSelfAdaptiveListener(DataListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "setOnDefSelfAdaptiveListener, error state";
            dispatchException(exception);
            return;
        }

        eventDispatcher.setDataListener(listener);
    }

    public void kickPlaybackResume() {
        playIfReady();
    }

    @Override
    public void pause() {
        // In suspend states 102, 104, 106 and 107 the pause is recorded as state 7 without pausing
        // the player, and an error is still reported.
        if (playerState.suspendIs(102)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }
        if (playerState.suspendIs(104)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }
        if (playerState.suspendIs(106)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }

        if (playerState.suspendIs(107)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }

        // A state error is only reported when auto start is not ready; if auto start is ready the
        // pause goes through to the player.
        if (isStateCallInvalid(8) && !isAutoStartReady()) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pause, error state";
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(8);
        pausePlayerInner();
        // State 7 is set after the inner pause, so the player is paused while the previous state
        // is still in place.
        playerState.changeState(7);
    }

    @Override
    public void pauseDownload() {
        if (isStateCallInvalid(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "pauseDownload, error state";
            dispatchException(exception);
            return;
        }
        // The field is read once into a local so that the null check and the call use the same
        // instance.
        PlayerCore currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.pauseDownload();
        }
    }

    @Override
    public void prepare() {
        // The extra flag 1002 blocks prepare before any state check is made.
        if (playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "prepare, block prepare.";
            dispatchException(exception);
            return;
        }
        if (isStateCallInvalid(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "prepare, error state";
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(33);
        playIfReady();
    }

    @Override
    public void setOnSubtileDataListener(SubtitleListener listener) {
        // As with the other listener setters, a wrong state is reported but the listener is still
        // set.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "setOnSubtileDataListener, error state";
            dispatchException(exception);
        }
        eventDispatcher.setSubtitleListener(listener);
    }

    public void handleLoopVodVideoInfo(PlayerWrapperModels.SessionParams sessionParams) {
        // Appends only when a simulated live request exists; an asset the request rejects is
        // logged and dropped.
        if (simulatedLiveAssetRequest != null) {
            LogUtil.info(logTag, "handleOnVideoInfoForLoopVod appendMediaAsset");
            try {
                simulatedLiveAssetRequest.appendMediaAsset(createSelectedMediaAsset());
            } catch (IllegalArgumentException e) {
                LogUtil.error(logTag, "handleOnVideoInfoForLoopVod IllegalArgumentException: " + e.getMessage());
            }
        } else {
            LogUtil.info(logTag, "handleOnVideoInfoForLoopVod mSimulatedLiveAssetRequest == null");
        }
    }

    @Override
    public void setOnGetUserInfoListener(ViewChangedListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "setOnGetUserInfoListener, error state";
            dispatchException(exception);
        }

        eventDispatcher.setViewChangedListener(listener);
    }

    public void finishPreparing() {
        // The start position is adjusted before state 3 and the ready callback, so the callback
        // sees the adjusted value.
        MediaAssetBuilder.adjustStartPosition(playbackInfo);
        playerState.changeState(3);
        playerCallbacks.onVideoInfoReady(playbackInfo.getNetVideoInfo());
    }

    @Override
    public void refreshPlayer() {
        eventDispatcher.notifyEvent(this, 528, 0L, 0L, null);
        // Suspend 106 is set before the session reset; pause later treats this suspend state as
        // one in which it only marks the pause.
        playerState.changeSuspendState(106);
        resetSession();
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.state = playerState.copy();
        // Level 5 is used only here, to report a refresh that was requested through the API.
        exception.baseInfo.level = 5;
        exception.baseInfo.message = "api call refreshPlayer";
        dispatchException(exception);
    }

    @Override
    public void release() {
        if (isStateCallInvalid(13)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "release, error state";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(13);
        releaseInner();
    }

    @Override
    public void reset() {
        // Resetting runs without a state check; the player is stopped before parameters are
        // cleared and state 1 is set.
        stopInner();
        wrapperParam.clear(1);
        playerState.changeState(1);
    }

    @Override
    public void resumeDownload() {
        if (isStateCallInvalid(19)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.flag = 3;
            exception.baseInfo.message = "resumeDownload, error state";
            dispatchException(exception);
            return;
        }

        PlayerCore currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.resumeDownload();
        }
    }

    @Override
    public void setFlowId(String flowId) {
        wrapperParam.flowId(flowId);
    }

    public void kickPlaybackSeek() {
        playIfReady();
    }

    @Override
    public void seekForLive(long timeShiftMs) {
        if (isStateCallInvalid(34)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "seekForLive, error state";
            dispatchException(exception);
            return;
        }

        // A time shift of 0 is rejected as a position error; any other value, including a negative
        // one, is passed on.
        if (timeShiftMs == 0L) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "seekForLive, position error";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(14);
        seekForLiveInner(timeShiftMs);
    }

    @Override
    public void seekTo(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "seekTo, error state";
            dispatchException(exception);
            return;
        }

        // Before state 5 the requested position and seek mode are stored as well, so they can be
        // applied once playback is set up.
        if (playerState.less(5)) {
            playbackInfo.setPosition(msec);
            playbackInfo.setSeekCount(0);
        }

        PlayerLogger.runApiCallback(14);
        seekToInner(msec, 0);
    }

    @Override
    public void seekToAccuratePos(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "seekToAccuratePos, error state";
            dispatchException(exception);
            return;
        }

        if (playerState.less(5)) {
            playbackInfo.setPosition(msec);
            playbackInfo.setSeekCount(3);
        }

        PlayerLogger.runApiCallback(14);
        seekToInner(msec, 3);
    }

    @Override
    public void seekToAccuratePosFast(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "seekToAccuratePosFast, error state";
            dispatchException(exception);
            return;
        }

        // This call is always rejected once the state check passes; no seek is made.
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.state = playerState.copy();
        exception.baseInfo.level = 3;
        exception.baseInfo.message = "seekToAccuratePosFast, unsupported api now";
        dispatchException(exception);
    }

    @Override
    public void selectTrack(int index) {
        if (isStateCallInvalid(37)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "selectTrack, error state";
            dispatchException(exception);
            return;
        }

        // A copy of the track list is taken so the index check and lookups use a fixed order and
        // length.
        TVKTrackInfo[] ts = playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        // Indices outside 0 to length minus 1 are reported and nothing is selected.
        if (index >= ts.length || index < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = playerState.copy();
            exception.baseInfo.level = 1;
            exception.baseInfo.message = "selectTrack, index out of range.";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(37);
        // Picking an already selected track does nothing, so no switch runs again.
        if (ts[index].isSelected) {
            LogUtil.info(logTag, "the media track has been selected.");
            return;
        }
        // track type 3: subtitle, track type 2: audio
        if (ts[index].trackType == 3) {
            // Only one subtitle track stays selected; all others are cleared before the new one is
            // marked.
            for (TVKTrackInfo t : playbackInfo.getTrackInfos()) {
                if (t.trackType == 3 && t.isSelected) {
                    t.isSelected = false;
                }
            }

            TVKTrackInfo trackInfo = ts[index];
            trackInfo.isSelected = true;
            selectSubtitleTrack(trackInfo);
        } else if (ts[index].trackType == 2) {
            for (TVKTrackInfo t : playbackInfo.getTrackInfos()) {
                if (t.trackType == 2 && t.isSelected) {
                    t.isSelected = false;
                }
            }

            TVKTrackInfo trackInfo = ts[index];
            trackInfo.isSelected = true;

            // The audio selection flags are changed before this state check, so when the check
            // fails the new track is already marked selected but no switch is made.
            if (isStateCallInvalid(12)) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.level = 3;
                exception.baseInfo.state = playerState.copy();
                exception.baseInfo.message = "switch audio track, but state is error : " + playerState;
                exception.errorCode.category = 200;
                exception.errorCode.detailCode = 111003;
                dispatchException(exception);
                return;
            }
            switchAudioTrack(trackInfo, false);
        } else {
            LogUtil.info(logTag, "the media track not supported.");
        }
    }
}
