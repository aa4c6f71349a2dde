package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.Handler;
import android.os.SystemClock;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import java.util.HashMap;
import java.util.Map;
import logging.LogUtil;

/**
 * Wraps a PlayerCore and guards every API call with a state check. Errors are reported through
 * dispatchException rather than thrown to the caller, and player info is routed either to a
 * per-code handler or to the event dispatcher.
 */
public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    public PlayerCore player;

    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;

    // Handlers for player info codes, keyed by the mapped info code
    private Map<Integer, InfoListener> infoListeners = new HashMap<>();

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    private InternalListener internalListener;

    private Handler handler;

    public PlayerEventDispatcher eventDispatcher;

    public TVKPlayerState playerState;

    public PlaybackInfo playbackInfo;

    public TVKPlayerWrapperParam wrapperParam;

    private VideoInfoRequester videoInfoRequester;

    public PlayerController playerController;

    private WrapperCallback wrapperCallback;

    /**
     * Forwards surface lifecycle events to the outer wrapper's handlers unchanged.
     */
    private class SurfaceCallback implements RenderSurface.SurfaceCallback {
        @Override // com.tencent.qqlive.tvkplayer.view.RenderSurface.SurfaceCallback
        public void onSurfaceChanged(Object surfaceHolder, int width, int height) {
            PlayerWrapperImpl.this.handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override // com.tencent.qqlive.tvkplayer.view.RenderSurface.SurfaceCallback
        public void onSurfaceCreated(Object surfaceHolder) {
            PlayerWrapperImpl.this.handleSurfaceCreated(surfaceHolder);
        }

        @Override // com.tencent.qqlive.tvkplayer.view.RenderSurface.SurfaceCallback
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(surface);
        }
    }

    /**
     * Handler for one mapped info code. When registered, it replaces the default dispatch for that
     * code.
     */
    interface InfoListener {
        void onInfo2(int what, TPOnInfoParam info);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnPermissionTimeoutListener(PlayerApi.PreparingListener preparingListener) {
        // An invalid state only dispatches an exception. The listener below is still registered,
        // unlike setOnVideoPreparedListener, which returns early.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnPermissionTimeoutListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setPreparingListener(preparingListener);
    }

    public void startInner() throws TVKPlayerWrapperException {
        // With no player there is nothing to start. The state and seek time stay untouched.
        if (this.player == null) {
            LogUtil.warn(this.logTag, "startInner but player == null");
            return;
        }
        try {
            this.player.start();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.message = "start inner, tp player occur exception, " + e.getMessage();
            dispatchException(playerException);
        }
        // The state becomes 6 even when start threw, because the exception is dispatched rather
        // than rethrown.
        this.playerState.changeState(6);
        // The seek time is stamped only once. A value already above zero is kept, so a second
        // start does not overwrite it.
        if (this.playbackInfo.getSeekTime() <= 0L) {
            this.playbackInfo.setSeekTime(SystemClock.elapsedRealtime());
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnLoopbackChangedListener(PlayerApi.RenderListener renderListener) {
        // As with the other listener setters, registration still happens after the state error is
        // dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnLoopbackChangedListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setRenderListener(renderListener);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnErrorListener(PlayerApi.ErrorListener errorListener) {
        // Registration still happens after the state error is dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnErrorListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setErrorListener(errorListener);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getAudioGainRatio() {
        // Speed and gain are read from wrapperParam without any state check, so they are valid in
        // every state.
        return this.wrapperParam.audioGainRatio();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getBufferPercent() {
        // Getters that fail the state check dispatch an error and return a neutral default, such
        // as 0, false, null or -1, instead of throwing. Some also set action 3 on the exception.
        if (isStateCallInvalid(20)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getBufferPercent, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return 0.0f;
        }
        // The percent comes from cached playback info, not from the live player.
        return this.playbackInfo.getBufferPercent();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public TVKNetVideoInfo getCurNetVideoInfo() {
        if (isStateCallInvalid(27)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getCurNetVideoInfo, error state";
            dispatchException(playerException);
            return null;
        }
        return this.playbackInfo.getNetVideoInfo();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getCurrentPlaySpeed() {
        return this.wrapperParam.speedRato();
    }

    /**
     * Returns the cached position in most states and refreshes it from the player only while
     * playing or paused. It also checks for a preview permission timeout each time it is called.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public long getCurrentPosition() {
        if (isStateCallInvalid(23)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getCurrentPosition, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return 0L;
        } else if (this.playerState.suspendIs(102)) {
            return this.playbackInfo.getCurrentPosition();
        } else {
            // In these suspended states the cached position is reported as is
            if (this.playerState.suspendIs(104)) {
                return this.playbackInfo.getCurrentPosition();
            }
            if (this.playerState.suspendIs(105)) {
                return this.playbackInfo.getCurrentPosition();
            }
            if (this.playerState.suspendIs(107)) {
                return this.playbackInfo.getCurrentPosition();
            }
            // Only the playing (6) and paused (7) states read the live player. Every other state
            // reports whatever position was cached earlier.
            if (this.playerState.is(6, 7) && this.player != null) {
                long position = this.player.getCurrentPositionMs();
                // Negative positions are not cached, so the value last stored stays in place and
                // is returned below.
                if (position >= 0L) {
                    this.playbackInfo.setCurrentPosition(position);
                }
            }
            // The position compares against the last accepted one. On a permission timeout the
            // error goes out and the last position is left unchanged, so each later call sees the
            // same pair and dispatches again until the position moves.
            if (PlayerWrapperHelper.TrackHelper.isPermissionTimeout(this.playbackInfo, this.playbackInfo.getCurrentPosition(), this.playbackInfo.getLastPosition(), false)) {
                TVKPlayerWrapperException playerException2 = new TVKPlayerWrapperException();
                playerException2.baseInfo.playerState = this.playerState.copy();
                playerException2.baseInfo.category = 2;
                playerException2.errorCode.code = 111012;
                playerException2.errorCode.subCode = 111012;
                playerException2.errorCode.domain = 200;
                playerException2.baseInfo.message = "player position [preview permission timeout] error";
                dispatchException(playerException2);
                return this.playbackInfo.getCurrentPosition();
            }
            // The last position only advances on the normal path, after the timeout check has
            // passed.
            this.playbackInfo.setLastPosition(this.playbackInfo.getCurrentPosition());
            return this.playbackInfo.getCurrentPosition();
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getDownloadSpeed(int i) {
        // This getter fails silently with 0 and dispatches no error. The argument is not used.
        if (isStateCallInvalid(22)) {
            return 0;
        }
        return this.playbackInfo.getDownloadSpeed();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public long getDuration() {
        if (isStateCallInvalid(21)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getDurationMs, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return 0L;
        }
        // Duration, size and rotation are read from the stats info, not queried from the player.
        return this.playbackInfo.getStatsInfo().getDurationMs();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean getOutputMute() {
        if (isStateCallInvalid(25)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getOutputMute, error state";
            dispatchException(playerException);
            return false;
        }
        return this.wrapperParam.isOutputMute();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public TVKPlayerState getPlayerState() {
        return this.playerState;
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getSecondBufferPercent() {
        // Unlike getBufferPercent, this reads the live player and returns 0 when there is none.
        if (isStateCallInvalid(40)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getSecondBufferPercent, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return 0;
        } else if (this.player == null) {
            return 0;
        } else {
            return this.player.getBufferPercent();
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getSelectedTrack(int i) {
        if (isStateCallInvalid(38)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "selectTrack, error state";
            dispatchException(playerException);
            return -1;
        }
        // The result is an index into a snapshot of the track list, so it is only meaningful
        // against the same list order. The first selected track of the given type wins; -1 means
        // none was found.
        TVKTrackInfo[] tracks = this.playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        for (int track = 0; track < tracks.length; track++) {
            if (tracks[track].trackType == i && tracks[track].isSelected) {
                return track;
            }
        }
        return -1;
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public String getStreamDumpInfo() {
        if (isStateCallInvalid(24)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getStreamDumpInfo, error state";
            dispatchException(playerException);
            return null;
        }
        return this.playbackInfo.getStatsInfo().getDumpInfo();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public TVKTrackInfo[] getTrackInfo() {
        // Returns a fresh array each call. Changes to it do not affect the stored track list.
        if (isStateCallInvalid(36)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "addTrackInfo, error state";
            dispatchException(playerException);
            return null;
        }
        return this.playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getVideoHeight() {
        if (isStateCallInvalid(24)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getVideoHeight, error state";
            dispatchException(playerException);
            return 0;
        }
        return this.playbackInfo.getStatsInfo().getVideoHeight();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getVideoRotation() {
        if (isStateCallInvalid(24)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getVideoRotation, error state";
            dispatchException(playerException);
            return 0;
        }
        return this.playbackInfo.getStatsInfo().getRotation();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getVideoWidth() {
        if (isStateCallInvalid(24)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getVideoWidth, error state";
            dispatchException(playerException);
            return 0;
        }
        return this.playbackInfo.getStatsInfo().getVideoWidth();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnVideoViewChangedListener(PlayerApi.ProgressListener progressListener) {
        // Registration still happens after the state error is dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnVideoViewChangedListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setProgressListener(progressListener);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnAudioPcmDataListener(PlayerApi.AudioListener listener) {
        // Registration still happens after the state error is dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnAudioPcmDataListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setAudioListener(listener);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean isLoopBack() {
        if (isStateCallInvalid(25)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "isLoopBack, error state";
            dispatchException(playerException);
            return false;
        }
        return this.wrapperParam.isLoopback();
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean isPausing() {
        if (isStateCallInvalid(28)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "isPausing, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return false;
        }
        // Pausing means state 7 and playing means state 6. Neither asks the player directly.
        return this.playerState.is(7);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean isPlaying() {
        if (isStateCallInvalid(28)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "isPlaying, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return false;
        }
        return this.playerState.is(6);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnVideoOutputFrameListener(PlayerApi.FrameListener frameListener) {
        // Registration still happens after the state error is dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnVideoOutputFrameListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setFrameListener(frameListener);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnPlayStateChangeListener(PlayerApi.StateListener stateListener) {
        // Registration still happens after the state error is dispatched.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnPlayStateChangeListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setStateListener(stateListener);
    }

    /**
     * Translates a raw player error into a wrapper exception whose content depends on the retry
     * strategy's decision.
     */
    public void reportError(int what, int extra) {
        int kind;

        TVKPlayerWrapperException playerError;
        // The retry action chosen from the raw error pair decides which detail fields are filled.
        // Each case below sets the category and one flag or definition the listener acts on;
        // unknown actions fall to the default with category 2.
        switch (RetryStrategy.resolveRetryAction(what, extra, this.wrapperParam, this.playbackInfo)) {
            case 2:
                int kind2 = 1;
                String definition2 = "";
                // Falls back to an empty definition when either the net video info or its current
                // definition is missing.
                String defn = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition2;
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                playerError.extra.kind = kind2;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setDefinition(defn);
                playerError.extra.detail.setCanRetry(false);
                break;
            case 3:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setDefinition("");
                playerError.extra.detail.setCanSwitch(false);
                break;
            case 4:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setDefinition("");
                playerError.extra.detail.setDrmCap(RetryStrategy.getDrmCap(this.wrapperParam, this.playbackInfo));
                break;
            case 5:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setDefinition("");
                playerError.extra.detail.setNeedRelogin(false);
                break;
            case 6:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                // A null next definition means there is nothing to switch to, so the error is
                // downgraded to category 2 instead of 4.
                String definition = RetryStrategy.getNextDefinition(this.wrapperParam, this.playbackInfo);
                playerError.extra.detail.setDefinition(definition);
                if (definition == null) {
                    playerError.baseInfo.category = 2;
                    break;
                }
                break;
            case 7:
                String definition3 = "";
                // Same fallback as above: an empty definition is used when the current definition
                // is unavailable. The retry action passed along is 2.
                String defn2 = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition3;
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setDefinition(defn2);
                playerError.extra.detail.setRetryAction(2);
                break;
            case 8:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                kind = 1;
                playerError.extra.kind = kind;
                playerError.extra.detail.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.extra.detail.setSubMessage("");
                break;
            case 9:
                String definition4 = "";
                // This definition feeds createPlayerException. Severity 1 is set only for this
                // action.
                String defn3 = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition4;
                playerError = createPlayerException(what, extra, defn3);
                playerError.extra.detail.setCanRetry(false);
                playerError.extra.severity = 1;
                break;
            case 16:
                // Actions 16 and 17 carry a fixed definition instead of the current one. Only 16
                // turns off retry.
                playerError = createPlayerException(what, extra, "hd");
                playerError.extra.detail.setCanRetry(false);
                break;
            case 17:
                playerError = createPlayerException(what, extra, "fhd");
                break;
            default:
                // Any action without its own case is reported with category 2 and no extra detail.
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 2;
                playerError.baseInfo.message = PlayerWrapperHelper.TVKErrorUtil.playerErrorMessage(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.errorCode.domain = 200;
                playerError.errorCode.code = what;
                playerError.errorCode.subCode = extra;
                break;
        }
        // Exactly one exception is dispatched per reported error, whatever the action.
        dispatchException(playerError);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnPlayerListener(PlayerApi.SizeChangedListener listener) {
        // No state check: this listener can be set in any state.
        this.eventDispatcher.setSizeChangedListener(listener);
    }

    /**
     * Entry point for player info. The code is mapped, optionally logged, then delivered to
     * exactly one consumer.
     */
    public void dispatchPlayerInfo(int what, TPOnInfoParam info) {
        // Listeners are keyed by the mapped code, not the raw one, and the mapped code is what
        // they receive.
        int code = PlayerWrapperHelper.TrackHelper.mapErrorCode(what);
        // Codes flagged special are not logged here. They may arrive often.
        if (!PlayerWrapperHelper.TrackHelper.isSpecialErrorCode(code)) {
            LogUtil.info(this.logTag, "player info, what : " + TVKPlayerWrapperMsg.stringDefine(code));
        }
        InfoListener listener = this.infoListeners.get(code);
        // A registered handler consumes the info entirely, and the dispatcher never sees it. Only
        // unhandled codes are forwarded, with both extra values set to 0.
        if (listener != null) {
            listener.onInfo2(code, info);
            return;
        }
        this.eventDispatcher.onInfo(this, code, 0L, 0L, info);
    }

    @Override
    public void logContext(PlayerLogContext context) {
        // The tag is rebuilt first so logs from this point carry the new context.
        this.logTag = PlayerLogContext.buildTag(context.getPrefix(), context.getTaskId(), context.getInstanceId(), "TVKPlayerWrapper");
        this.wrapperParam.setLoggerContext(new PlayerLogContext(context.getPrefix(), context.getTaskId(), context.getInstanceId(),
                "TVKPlayerWrapper"));
        // Pass the new context on to every component
        this.eventDispatcher.logContext(this.wrapperParam.logContext());
        this.playerState.logContext(this.wrapperParam.logContext());
        this.wrapperParam.logContext(this.wrapperParam.logContext());
        this.playbackInfo.logContext(this.wrapperParam.logContext());
        this.videoInfoRequester.logContext(this.wrapperParam.logContext());
        this.playerController.logContext(this.wrapperParam.logContext());
        PlayerWrapperHelper.logContext(this.wrapperParam.logContext());
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnVideoPreparedListener(PlayerApi.VideoPreparedListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnVideoPreparedListener, error state";
            dispatchException(playerException);
            // This setter alone skips registration when the state check fails.
            return;
        }
        this.eventDispatcher.setVideoPreparedListener(listener);
    }
}
