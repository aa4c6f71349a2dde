package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {
    public String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private Handler handler;
    public PlayerCore player;
    public SwitchManager taskManager;
    public PlayerWrapperModels playbackInfo;
    public TVKPlayerState playerState;
    public TVKPlayerWrapperParam wrapperParam;
    public WrapperListenerManager eventDispatcher;

    private Map<Integer, InfoListener> infoListeners = new HashMap<>();
    interface InfoListener {
        void onInfo(int what, TPOnInfoParam param);
    }

    private PlayerCallbacks playerCallbacks;
    private SurfaceCallback surfaceCallback;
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

    private LooperHolder looperHolder;

    /**
     * Returns false only when the CDN URL expires too soon to use, so the caller can re-fetch it.
     * Every other case returns true, including a net info that is not a TVKVideoInfo, a null media
     * source, or a non-positive expire time or threshold.
     */
    private boolean updateUrlExpireTime() {
        TVKNetVideoInfo netVideoInfo = playbackInfo.getNetVideoInfo();
        PlayerMediaSource mediaSource = playbackInfo.getMediaSource();
        if (netVideoInfo instanceof TVKVideoInfo && mediaSource != null) {
            long cdnUrlExpireTime = ((TVKVideoInfo) netVideoInfo).getCdnUrlExpireTimeStamp();
            long urlExpireThreshold = TVKMediaPlayerConfig.PlayerConfig.cdn_url_expire_threshold.getValue().longValue();
            if (cdnUrlExpireTime > 0L && urlExpireThreshold >= 0L) {
                // The expire time is compared against elapsedRealtime, so both must be on the same
                // clock. For example, expire 600000, now 500000 and threshold 30000 leave 70000
                // ms, which becomes 70 s.
                long aliveTime = cdnUrlExpireTime - SystemClock.elapsedRealtime() - urlExpireThreshold;
                util.LogUtil.info(logTag, "updateUrlExpireTime; dump : cdnUrlExpireTime = " + cdnUrlExpireTime
                        + " ; urlExpireThreshold = " + urlExpireThreshold
                        + " ; aliveTime = " + aliveTime + " ; ct = "
                        + (netVideoInfo.getCGIVideoInfo() == null ? "null"
                        : (Object) Integer.valueOf(netVideoInfo.getCGIVideoInfo().getCt())));
                // Integer division truncates toward zero, so anything under 1000 ms becomes 0 and
                // counts as expired.
                long aliveSeconds = aliveTime / 1000L;
                if (aliveSeconds <= 0L) {
                    util.LogUtil.info(logTag, "updateUrlExpireTime failed; aliveTime not enough! restart : aliveTime = " + aliveTime);
                    return false;
                }
                util.LogUtil.info(logTag, "updateUrlExpireTime done; aliveTime = " + aliveTime);
                // The cast to int is where the milliseconds-to-seconds value gets narrowed.
                mediaSource.setUrlAliveTime((int) aliveSeconds);
                return true;
            }
            // A non-positive expire time or a negative threshold skips the update but still
            // reports success.
            util.LogUtil.info(logTag,
                    "updateUrlExpireTime abort ; cdnUrlExpireTime = " + cdnUrlExpireTime
                    + " \uff0c urlExpireThreshold = " + urlExpireThreshold);
        }
        return true;
    }

    /**
     * The info param is dropped here, and only the code reaches listeners.
     */
    private void forwardInfo(int what, TPOnInfoParam param) {
        eventDispatcher.dispatchEvent(this, what, 0L, 0L, null);
    }

    private void handleAudioDecoderTypeInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            handleDecoderTypeInfo(what, (int) param.getLongParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_AUDIO_DECODER_TYPE onInfoParam == null");
        }
    }

    private void handleVideoDecoderTypeInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            handleDecoderTypeInfo(what, (int) param.getLongParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_VIDEO_DECODER_TYPE onInfoParam == null");
        }
    }

    private void handleDropFrameInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            eventDispatcher.dispatchEvent(this, what, 0L, 0L, param.getFloatParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_DROP_FRAME onInfoParam == null");
        }
    }

    private void handleLowFrameInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            eventDispatcher.dispatchEvent(this, what, 0L, 0L, param.getFloatParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_LOW_FRAME onInfoParam == null");
        }
    }

    /**
     * The request is kept so a later call can answer it. A second request overwrites the first one
     * before it is answered.
     */
    private void onNextAssetRequired(ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest request) {
        util.LogUtil.info(logTag, "onNextAssetRequired");
        this.simulatedLiveAssetRequest = request;
        eventDispatcher.dispatchEvent(this, 505, 0L, 0L, null);
    }

    // maps player info codes to their handlers
    private void registerInfoHandlers() {
        infoListeners.put(111, (InfoListener) (what, param) -> handleInfo111(what, param));
        infoListeners.put(130, (InfoListener) (what, param) -> handleInfo130(what, param));
        infoListeners.put(131, (InfoListener) (what, param) -> handleInfo131(what, param));
        infoListeners.put(112, (InfoListener) (what, param) -> handleInfo112(what, param));
        infoListeners.put(113, (InfoListener) (what, param) -> forwardInfo(what, param));
        infoListeners.put(114, (InfoListener) (what, param) -> handleAudioDecoderTypeInfo(what, param));
        infoListeners.put(115, (InfoListener) (what, param) -> handleVideoDecoderTypeInfo(what, param));
        infoListeners.put(134, (InfoListener) (what, param) -> handleDropFrameInfo(what, param));
        infoListeners.put(136, (InfoListener) (what, param) -> handleLowFrameInfo(what, param));
        infoListeners.put(132, (InfoListener) (what, param) -> handleInfo132(what, param));
        infoListeners.put(133, (InfoListener) (what, param) -> handleInfo133(what, param));
        infoListeners.put(122, (InfoListener) (what, param) -> handleInfo122(what, param));
        infoListeners.put(123, (InfoListener) (what, param) -> handleInfo123(what, param));
        infoListeners.put(124, (InfoListener) (what, param) -> handleInfo124(what, param));
        infoListeners.put(207, (InfoListener) (what, param) -> handleInfo207(what, param));
        infoListeners.put(211, (InfoListener) (what, param) -> handleInfo211(what, param));
        infoListeners.put(201, (InfoListener) (what, param) -> handleInfo201(what, param));
        infoListeners.put(537, (InfoListener) (what, param) -> handleInfo537(what, param));
        infoListeners.put(210, (InfoListener) (what, param) -> handleInfo210(what, param));
        infoListeners.put(213, (InfoListener) (what, param) -> handleInfo213(what, param));
        infoListeners.put(214, (InfoListener) (what, param) -> handleInfo214(what, param));
        infoListeners.put(538, (InfoListener) (what, param) -> handleInfo538(what, param));
    }

    private void dispatchConvertedInfo(int what, String value) {
        String converted = PlayerWrapperHelper.Utils.convertInfoString(value);
        eventDispatcher.dispatchEvent(this, what, 0L, 0L, converted);
    }

    /**
     * Code 511 goes out to listeners as 522, while 512 keeps its own code. Any other code is
     * ignored.
     */
    private void handleSelfAdaptionSwitchEvent(int what, Object extra) {
        if (what == 511) {
            util.LogUtil.info(logTag, "wrapper event notify , switch definition with self adaption player start , extra: " + extra);
            eventDispatcher.dispatchEvent(this, 522, 0L, 0L, extra);
        } else if (what == 512) {
            util.LogUtil.info(logTag, "wrapper event notify , switch definition with self adaption player end , extra: " + extra);
            eventDispatcher.dispatchEvent(this, 512, 0L, 0L, extra);
        }
    }

    /**
     * The raw decoder type is converted before it is stored and dispatched, so listeners and the
     * decode info see the same converted value in both ext1 and the object. Codes other than 114
     * and 115 do nothing.
     */
    private void handleDecoderTypeInfo(int what, int decoderType) {
        if (what == 114) {
            int audioDecoderType = PlayerWrapperHelper.Utils.convertAudioDecoderType(decoderType);
            playbackInfo.getDecodeInfo().setAudioDecoderType(audioDecoderType);
            eventDispatcher.dispatchEvent(this, what, audioDecoderType, 0L, audioDecoderType);
            PlayerWrapperHelper.PlayerLogger.logDecodeInfo(playbackInfo.getDecodeInfo());
            return;
        }
        if (what == 115) {
            int videoDecoderType = PlayerWrapperHelper.Utils.convertVideoDecoderType(decoderType);
            playbackInfo.getDecodeInfo().setVideoDecoderType(videoDecoderType);
            eventDispatcher.dispatchEvent(this, what, videoDecoderType, 0L, videoDecoderType);
            PlayerWrapperHelper.PlayerLogger.logDecodeInfo(playbackInfo.getDecodeInfo());
        }
    }

    private void openMediaPlayerByUrl(Context context, String url, String extraInfo, long startPosition,
            long skipEndPosition, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        // The state is checked before the params, so a call in a wrong state reports 111003 even
        // if its params are also invalid.
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.type = 3;
            ex.baseInfo.message = "openMediaPlayerByUrl, error state : " + playerState;
            ex.errorCode.category = 200;
            ex.errorCode.code = 111003;
            // Errors are dispatched, not thrown, so the caller only sees that nothing opened.
            dispatchException(ex);
            return;
        }
        if (!PlayerWrapperHelper.ParamChecker.checkUrlParams(context, url, startPosition, skipEndPosition)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.type = 3;
            ex.baseInfo.message = "openMediaPlayerByUrl, params is invalid";
            ex.errorCode.category = 200;
            ex.errorCode.code = 111002;
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(2);
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.startPosition(startPosition);
        wrapperParam.skipEndPosition(skipEndPosition);
        PlayerMediaSource mediaSource = new PlayerMediaSource(url, headers);
        mediaSource.setExtraInfo(extraInfo);
        wrapperParam.mediaSource(mediaSource);
        // The application context is stored so an activity context is not kept alive after it
        // ends.
        wrapperParam.context(context.getApplicationContext());
        // The reset has to come before the start position and the param-derived fields are
        // written, or it would wipe them.
        playbackInfo.reset();
        playbackInfo.setStartPosition(wrapperParam.startPosition());
        PlayerWrapperHelper.ModelHelper.initFromParam(playbackInfo, wrapperParam);
        // The state must change before onVideoInfoReady, because the callback may check the state.
        playerState.changeState(3);
        playerCallbacks.onVideoInfoReady(playbackInfo.getNetVideoInfo());
    }

    private void sendInfoMessage(String message) {
        eventDispatcher.dispatchEvent(this, 123, 0L, 0L, message);
    }

    /**
     * An IllegalStateException from pause becomes a type 1 exception and is never rethrown.
     */
    private void pausePlayerInner() throws TVKPlayerWrapperException {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.message = "pause inner, tp player occur exception, " + e.getMessage();
            dispatchException(ex);
        }
    }

    private void reopenIfNeeded() throws TVKPlayerWrapperException {
        if (needReopen()) {
            reopen();
        }
    }

    /**
     * The params are added to the existing extra request params, and a repeated key follows the
     * map's own add rules.
     */
    public void openVideoWithParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            wrapperParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        this.playbackInfo.getVideoParams().setRetryCount(this.playbackInfo.getRetryCount());
        this.playbackInfo.getVideoParams().setMode(3);
        wrapperParam.videoInfo().setPlayType(2);
        sendCgiRequest(8);
        eventDispatcher.dispatchEvent(this, 209, 0L, 0L, null);
    }

    public void dispatchException(TVKPlayerWrapperException exception) {
        if (exception == null) {
            return;
        }
        // Types outside 1 to 5 are dropped silently.
        int errorType = exception.baseInfo.type;
        switch (errorType) {
            case 1:
                handleWarningError(exception);
                return;
            case 3:
                handleDebugError(exception);
                return;
            case 2:
                handleOpenError(exception);
                return;
            case 4:
                handleProxyError(exception);
                return;
            case 5:
                handleSuspendError(exception);
                return;
        }
    }

    public void handlePlayerUrlExpired(Map<String, String> params) {
        // The URL-expired message is ignored while suspended in states 102 or 101.
        if (this.playerState.suspendIs(102, 101)) {
            util.LogUtil.warn(logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            wrapperParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        sendCgiRequest(8);
    }

    public void stopAndReleasePlayer() {
        // The field is copied to a local so the stop, reset and release steps all act on the same
        // instance even if the field changes.
        PlayerCore localPlayer = player;
        if (localPlayer == null) {
            return;
        }
        // Each step is wrapped on its own, so a failing stop or reset does not skip release. The
        // field is always cleared at the end.
        try {
            localPlayer.stop();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.message = "stop inner, tp player occur exception, " + e.getMessage();
            dispatchException(ex);
        }
        try {
            localPlayer.reset();
        } catch (IllegalStateException e) {
            util.LogUtil.warn(logTag, "reset IllegalStateException: " + e.getMessage());
        }
        try {
            localPlayer.release();
        } catch (IllegalStateException e) {
            util.LogUtil.warn(logTag, "release IllegalStateException: " + e.getMessage());
        }
        player = null;
    }

    public void handleSurfaceChanged(Object surface, int width, int height) {
        if (checkStateCallback(111, "onSurfaceChanged")) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(111);
        eventDispatcher.dispatchSurfaceChanged(this, width, height);
        // vrControl is assumed to implement RenderSurface.SurfaceCallback, and the cast throws if
        // it does not.
        if (wrapperParam.vrControl() != null) {
            RenderSurface.SurfaceCallback vrControl = (RenderSurface.SurfaceCallback) wrapperParam.vrControl();
            vrControl.onSurfaceChanged(surface, width, height);
        }

        if (player == null) {
            return;
        }
        // The surface is only set again on each change when this config flag allows it.
        if (!TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue()) {
            return;
        }
        if (surface instanceof SurfaceHolder) {
            player.setSurfaceHolder((SurfaceHolder) surface);
        }
    }

    public void handleSurfaceCreated(Object surface) {
        if (checkStateCallback(110, "onSurfaceCreated")) {
            return;
        }
        eventDispatcher.dispatchEvent(this, 518, 0L, 0L, null);
        // The URL is checked when the surface comes back, since the URL may have expired while the
        // surface was gone.
        reopenIfUrlExpired();
    }

    public void seekToInner(int position, int mode) throws TVKPlayerWrapperException {
        // The check spans position to position + 1, so a seek that lands inside the preview limit
        // passes.
        if (PlayerWrapperHelper.Utils.isPreviewPermissionTimeout(playbackInfo, position, position + 1, true)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.type = 2;
            ex.errorCode.platformCode = 111012;
            ex.errorCode.code = 111012;
            ex.errorCode.category = 200;
            ex.baseInfo.message = "player seek [preview permission timeout] error";
            dispatchException(ex);
            return;
        }
        // While suspended in state 107, the seek target is saved as the start position, so a later
        // reopen resumes there even when there is no player.
        if (playerState.suspendIs(107)) {
            playbackInfo.setStartPosition(position);
        }
        if (player == null) {
            util.LogUtil.warn(logTag, "seekToInner but mPlayer is null");
            return;
        }
        try {
            this.player.seekTo(position, mode);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.message = "seek inner, tp player occur exception, " + e.getMessage();
            dispatchException(ex);
        }
    }

    public void handleSurfaceDestroyed(Object surface) throws TVKPlayerWrapperException {
        if (checkStateCallback(112, "onSurfaceDestroyed")) {
            return;
        }
        // Core mode 0 only detaches. Mode 2 also pauses. Mode 1 suspends and resets the core. Any
        // other value only detaches and notifies.
        int res = PlayerStrategy.getCoreMode(this.playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(112);
        PlayerWrapperHelper.PlayerLogger.logSurfaceDestroyed(logTag, playerState, res);
        // The player surface is detached right away in every mode except 1. Mode 1 handles the
        // surface through the strategy below.
        if (this.player != null && res != 1) {
            setPlayerSurface(player, null, wrapperParam.playerView());
        }
        eventDispatcher.dispatchEvent(this, 519, 0L, 0L, null);
        if (wrapperParam.vrControl() != null) {
            RenderSurface.SurfaceCallback vrControl = (RenderSurface.SurfaceCallback) wrapperParam.vrControl();
            vrControl.onSurfaceDestroy(surface);
        }
        if (res == 0) {
            return;
        } else if (res == 2) {
            pausePlayerInner();
            return;
        } else if (res == 1) {
            // flush pending switch results as events before suspending
            while (true) {
                SwitchManager.SwitchResult result = taskManager.pollResult();
                if (result == null) {
                    break;
                }
                int what = -1;
                long ext1 = 0;
                Object ext2 = null;
                int type = result.type;
                if (type == 0) {
                    what = 111;
                    ext1 = 1;
                    ext2 = null;
                } else if (type == 1) {
                    what = 126;
                    ext2 = result.payload.getName();
                    ext1 = 0;
                } else if (type == 2) {
                    what = 129;
                    ext2 = result.payload.getUrl();
                    ext1 = 0;
                } else if (type == 3) {
                    what = 512;
                    ext2 = result.payload.getPath();
                    ext1 = 0;
                }
                if (what != -1) {
                    eventDispatcher.dispatchEvent(this, what, ext1, 0L, ext2);
                }
            }
            // Strategies 1 and 2 pause first and then post the reset to the front of the queue, so
            // it runs before any message that is already waiting. Any other value resets in place.
            int strategy = TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue().intValue();
            switch (strategy) {
                case 1:
                    if (player != null) {
                        setPlayerSurface(player, null, wrapperParam.playerView());
                    }
                    pausePlayerInner();
                    handler.postAtFrontOfQueue(() -> onSuspendAndReset());
                    break;
                case 2:
                    pausePlayerInner();
                    handler.postAtFrontOfQueue(() -> onSuspendAndReset());
                    break;
                default:
                    onSuspendAndReset();
                    break;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Returns true when the callback comes in a wrong state. Callers must then stop, because the
     * error has already been dispatched.
     */
    public boolean checkStateCallback(int callType, String desc) {
        if (!TVKPlayerStateStrategy.validStateCallback(callType, playerState)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "callback :" + desc + " error state";
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.action = 2;
            dispatchException(ex);
            return true;
        }
        return false;
    }

    @Override
    public void setOnCaptureImageListener(PlayerApi.CaptureListener captureListener) {
        // A wrong state is reported, but the listener is still set because this method does not
        // return early. The same is true for the two setters below.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnCaptureImageListener, error state";
            dispatchException(ex);
        }
        this.eventDispatcher.setCaptureListener(captureListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerApi.VideoSizeChangedListener videoSizeChangedListener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnVideoSizeChangedListener, error state";
            dispatchException(ex);
        }
        this.eventDispatcher.setVideoSizeChangedListener(videoSizeChangedListener);
    }

    @Override
    public void setOnSeekCompleteListener(PlayerApi.SeekCompleteListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnSeekCompleteListener, error state";
            dispatchException(ex);
        }
        this.eventDispatcher.setSeekCompleteListener(listener);
    }

    @Override
    public int captureImageInTime(int x, int y) throws IllegalStateException, IllegalArgumentException {
        // Capture is refused while suspended in states 102, 105 or 104, before the general state
        // check runs.
        if (this.playerState.suspendIs(102, 105, 104)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "captureImageInTime, error state";
            dispatchException(ex);
            return -1;
        }
        if (isStateCallInvalid(31)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "captureImageInTime, error state";
            dispatchException(ex);
            return -1;
        }
        // Width and height of zero pass this check. Only negative values are rejected.
        if (x >= 0 && y >= 0) {
            TPSnapshotParams params = new TPSnapshotParams();
            params.setWidth(x);
            params.setHeight(y);
            params.setPixelFormat(37);
            long tolerance;
            // A non-positive tolerance config is turned into 0, which means no slack around the
            // requested position.
            if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue() > 0) {
                tolerance = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue();
            } else {
                tolerance = 0L;
            }
            long toleranceAfter;
            if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue() > 0) {
                toleranceAfter = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue();
            } else {
                toleranceAfter = 0L;
            }
            params.setRequestedPositionMsToleranceBefore(tolerance);
            params.setRequestedPositionMsToleranceAfter(toleranceAfter);
            // With no player the method still returns 0, even though no snapshot was requested.
            if (player != null) {
                player.snapshotAsync(params, 0L);
            }
        } else {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "captureImageInTime, width, height less 0";
            dispatchException(ex);
            return -1;
        }
        return 0;
    }

    @Override
    public void addTrackInfo(TVKTrackInfo trackInfo) {
        if (isStateCallInvalid(35)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "addTrackInfo, error state";
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(35);
        this.playbackInfo.addTrackInfo(trackInfo);
    }

    @Override
    public void deselectTrack(int index) {
        if (isStateCallInvalid(39)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "deselectTrack, error state";
            dispatchException(ex);
            return;
        }
        // The index refers to the current track order, taken as a snapshot array.
        TVKTrackInfo[] trackInfos = this.playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        if (index >= trackInfos.length || index < 0) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.state = this.playerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "selectTrack, index out of range.";
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(39);
        // Deselecting a track that is already unselected is a no-op after the API call has been
        // logged.
        if (!trackInfos[index].isSelected) {
            util.LogUtil.info(this.logTag, "the media track has been deselected.");
            return;
        }
        // Only track type 3 can be deselected here. The selection flag is cleared before the
        // switch so the switch sees the new value.
        if (trackInfos[index].trackType == 3) {
            trackInfos[index].isSelected = false;
            switchSubtitleTrack(trackInfos[index]);
        } else {
            util.LogUtil.info(this.logTag, "the media track not supported.");
        }
    }

    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener;
}
