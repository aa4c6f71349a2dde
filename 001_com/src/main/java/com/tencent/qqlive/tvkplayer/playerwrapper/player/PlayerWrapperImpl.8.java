package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import logging.LogUtil;

/**
 * Implementation of PlayerApi. Checks each API call against the player state
 * and forwards it to the underlying player.
 */
public class PlayerWrapperImpl
        implements PlayerApi, PlayerEventListener {

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    // ─── Infrastructure ──────────────────────────────────────────────────
    public WrapperListenerManager mEventDispatcher;

    private LooperHolder mLooperHolder;
    private SecondarySurfaceCallback mSurfaceCallback;

    // ─── Core state ──────────────────────────────────────────────────────
    public TVKPlayerWrapperParam mTPlayerWrapperParam;
    public TVKPlayerState mPlayerState;
    public PlayerWrapperModels mPlaybackInfo;

    public SwitchManager mSwitchManager;

    // ─── SDK integration ─────────────────────────────────────────────────

    public ITPMediaAssetRequest mMediaAssetRequest;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener mSimulatedLiveListener;

    private int mLargeRenderCounter;
    private long mLastLargeRenderTimestamp;

    // ─── Player ──────────────────────────────────────────────────────────
    public PlayerCore mPlayer;

    private class SurfaceCallback implements RenderSurface.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object surface, int format, int width) {
            handleSurfaceChanged(surface, format, width);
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

    // ═════════════════════════════════════════════════════════════════════
    //  Playback control
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void start() {
        // Suspended states 102, 104, 106 and 107 are handled before the general state check. Each
        // one moves the state to 6, so the start is recorded, but startInner is never called and
        // an exception of type 1 is dispatched.
        if (mPlayerState.suspendIs(102)) {
            mPlayerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (mPlayerState.suspendIs(104)) {
            mPlayerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (mPlayerState.suspendIs(106)) {
            mPlayerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (mPlayerState.suspendIs(107)) {
            mPlayerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (isStateCallInvalid(7)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "start, error state";
            dispatchException(ex);
        } else {
            // The API call is tracked first. Then the player starts, and event 100 is posted only
            // after startInner returns.
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(7);
            startInner();
            postPlayerEvent(100);
        }
    }

    @Override
    public void stop() {
        // The underlying player is stopped before the state changes to 10. Listeners that read the
        // state during stopInner therefore still see the old state.
        stopInner();
        mPlayerState.changeState(10);
    }

    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            ex.baseInfo.playerState = mPlayerState.copy();
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            ex.baseInfo.playerState = mPlayerState.copy();
            dispatchException(ex);
            return;
        }
        // Missing user and video info are filled in from the wrapper parameters. The overload
        // below runs the state and null checks again before switching without reopen.
        switchDefinition(
                mTPlayerWrapperParam.userInfo(),
                mTPlayerWrapperParam.videoInfo(),
                definition);
    }

    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            dispatchException(ex);
            return;
        }
        // A null userInfo or videoInfo falls back to the values stored in mTPlayerWrapperParam,
        // and the caller's arguments are not written back.
        TVKUserInfo useInfo = (userInfo == null) ? mTPlayerWrapperParam.userInfo() : userInfo;
        TVKPlayerVideoInfo videoInfo1 = (videoInfo == null) ? mTPlayerWrapperParam.videoInfo() : videoInfo;
        PlayerWrapperUtils.ApiCallTracker.runApiCallback(11);
        // The final false selects a switch without reopen. switchDefinitionWithReopen passes true
        // and is otherwise the same.
        switchDefinitionInner(useInfo, videoInfo1, definition, false);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            dispatchException(ex);
            return;
        }
        TVKUserInfo useInfo = (userInfo == null) ? mTPlayerWrapperParam.userInfo() : userInfo;
        TVKPlayerVideoInfo videoInfo1 = (videoInfo == null) ? mTPlayerWrapperParam.videoInfo() : videoInfo;
        PlayerWrapperUtils.ApiCallTracker.runApiCallback(11);
        switchDefinitionInner(useInfo, videoInfo1, definition, true);
    }

    public void onVideoInfoResult(PlayerWrapperModels.VideoInfoResult videoInfoResult) {
        processVideoInfoResult(videoInfoResult);
    }

    public void handleOnVideoInfoForSwitchDefinition(PlayerWrapperModels.VideoInfoResult videoInfoResult) {
        // checkTask with kind 0 matches this video info result to a definition-switch task by
        // request id. Status 2 means no such task exists and status 3 means a newer switch has
        // replaced it. Both are reported as type 1 and the result is dropped.
        SwitchManager.TaskResult taskResult = mSwitchManager.checkTask(0, videoInfoResult.getRequestId());
        int status = taskResult.status;
        if (status == 2) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switch definition : video info suc,but non_existent_task";
            ex.baseInfo.playerState = mPlayerState.copy();
            dispatchException(ex);
            return;
        }
        if (status == 3) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "switch definition : video info suc,but not_latest_task";
            ex.baseInfo.playerState = mPlayerState.copy();
            dispatchException(ex);
            return;
        }
        // A missing or invalid media source is a type 2 error, reported with module 200 and codes
        // 111007 and 111007.
        if (mPlaybackInfo.getMediaSource() == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 2;
            ex.baseInfo.message = "switch definition, but media source in playback info is null";
            ex.errorInfo.module = 200;
            ex.errorInfo.errorCode = 111007;
            ex.errorInfo.subErrorCode = 111007;
            dispatchException(ex);
            return;
        }
        if (!mPlaybackInfo.getMediaSource().isValid()) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 2;
            ex.baseInfo.message = "switch definition, but media source in playback info is invalid";
            ex.errorInfo.module = 200;
            ex.errorInfo.errorCode = 111007;
            ex.errorInfo.subErrorCode = 111007;
            dispatchException(ex);
            return;
        }
        // With no player there is nothing to switch. This case is only logged and no exception is
        // dispatched.
        if (mPlayer == null) {
            LogUtil.w(logTag, "handleOnVideoInfoForSwitchDefinition mPlayer == null");
            return;
        }
        try {
            // Source type 1 switches with the primary asset and type 3 with the composite asset.
            // Any other type sends no event 523 and calls no switch, but the player-mode check
            // below still runs.
            if (mPlaybackInfo.getMediaSource().getSourceType() == 1) {
                notifyWrapperEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.getMediaSource().getPrimaryAsset(), 2, taskResult.taskId);
            } else if (mPlaybackInfo.getMediaSource().getSourceType() == 3) {
                notifyWrapperEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.getMediaSource().getCompositeAsset(), 2, taskResult.taskId);
            }
            // In player mode 2 the switch-ready handling runs right away, without waiting for a
            // callback from the player.
            if (mPlayer.getPlayerMode() == 2) {
                handlePlayerSwitchReady();
            }
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 2;
            ex.baseInfo.message = "switch definition, tp player occur an exception : " + e.getMessage();
            ex.errorInfo.module = 200;
            ex.errorInfo.errorCode = 111007;
            ex.errorInfo.subErrorCode = 111007;
            dispatchException(ex);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  User / view
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase view) {
        if (isStateCallInvalid(3)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "updatePlayerVideoView, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(3);
            TVKPlayerVideoView videoView = null;
            // Passing the same view again returns early and leaves the render surface as it is.
            // The API call has already been tracked by then.
            if (mTPlayerWrapperParam.playerView() == view) {
                LogUtil.e(logTag, "updatePlayerVideoView: same view , so return");
                return;
            }
            // Only a TVKPlayerVideoView is kept. Any other view type is stored as null, the same
            // as detaching the view.
            if (view instanceof TVKPlayerVideoView) {
                videoView = (TVKPlayerVideoView) view;
                videoView.setXYaxis(mTPlayerWrapperParam.viewXYaxis());
            }
            mTPlayerWrapperParam.playerView(videoView);
            mTPlayerWrapperParam.videoView(videoView);
            if (videoView != null && mPlaybackInfo.getStatsInfo() != null) {
                videoView.setFixedSize(
                        mPlaybackInfo.getStatsInfo().getVideoWidth(),
                        mPlaybackInfo.getStatsInfo().getVideoHeight());
            }
            // When VR control is set, the content is not HDR10 and the definition index is -1, the
            // surface is not rebuilt. The new view is still stored.
            if (mTPlayerWrapperParam.vrControl() != null
                    && !mPlaybackInfo.isHdr10()
                    && mPlaybackInfo.getDefinitionIndex() == -1) {
                return;
            }
            mTPlayerWrapperParam.renderSurface(videoView, mLooperHolder.getLooper(), mSurfaceCallback);
            // If the new surface is already usable, no surface-created callback will arrive. The
            // URL-expiry check therefore runs here.
            if (mTPlayerWrapperParam.renderSurface() != null && mTPlayerWrapperParam.renderSurface().isSurfaceReady()) {
                reopenIfUrlExpired();
                return;
            }
            // Detaching the view clears the player's output surface, so the player no longer
            // renders into the old view.
            if (videoView == null) {
                setPlayerSurface(mPlayer, null, mTPlayerWrapperParam.playerView());
            }
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo useInfo) {
        if (isStateCallInvalid(4)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "updateUserInfo, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(4);
            mTPlayerWrapperParam.userInfo(useInfo);
        }
    }

    public void selectOriginalAudioTrack() {
        // An empty or missing track parameter falls back to "tvk_original_audio_track_name". The
        // loop leaves only the audio tracks (type 2) with that name selected. If no name matches,
        // no audio track ends up selected.
        String trackName = PlayerWrapperUtils.VideoInfoParams.getTrackParam(mTPlayerWrapperParam.videoInfo());
        if (TextUtils.isEmpty(trackName)) {
            trackName = "tvk_original_audio_track_name";
        }

        for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfos()) {
            if (trackInfo.trackType != 2) {
                continue;
            }
            if (trackInfo.isSelected) {
                trackInfo.isSelected = false;
            }
            if (TextUtils.equals(trackInfo.name, trackName)) {
                trackInfo.isSelected = true;
            }
        }
        playIfReady();
    }

    public void notifyWrapperEvent(int what, int mode) {
        if (what == 522) {
            LogUtil.e(logTag, "wrapper event notify , switch definition start , mode : " + mode);
            mEventDispatcher.notifyInfo(this, 522, mode, 0L, null);
            return;
        }
        if (what == 523) {
            LogUtil.e(logTag, "wrapper event notify , switch definition player start , mode : " + mode);
            mEventDispatcher.notifyInfo(this, 523, mode, 0L, null);
            return;
        }
        if (what == 111) {
            LogUtil.e(logTag, "wrapper event notify , switch definition done , mode : " + mode);
            mEventDispatcher.notifyInfo(this, 111, mode, 0L, null);
        }
    }

    public void handleOnVideoInfoForVideoKeyExpire() {
        mTPlayerWrapperParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
        LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire");
        if (mMediaAssetRequest == null) {
            LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire notify completion");
            mEventDispatcher.notifyCompletion(this);
        } else {
            LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire updateMediaAsset");
            mMediaAssetRequest.updateMediaAsset(createSelectedMediaAsset());
        }
    }

    @Override
    public void setOnLogoPositionListener(LogoListener listener) {
        // This method and setOnNetVideoInfoListener and setOnInfoListener dispatch the exception
        // and still register the listener. The CGI and preparing setters skip registration when
        // the state is invalid.
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnLogoPositionListener, error state";
            dispatchException(ex);
        }
        mEventDispatcher.setLogoListener(listener);
    }

    @Override
    public void setOnVideoCgiedListener(CgiListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnVideoCGIedListener, error state";
            dispatchException(ex);
        } else {
            mEventDispatcher.setCgiListener(listener);
        }
    }

    @Override
    public void setOnVideoPreparingListener(StartListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnVideoPreparingListener, error state";
            dispatchException(ex);
        } else {
            mEventDispatcher.setStartListener(listener);
        }
    }

    @Override
    public void setOnNetVideoInfoListener(NetVideoInfoListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnNetVideoInfoListener, error state";
            dispatchException(ex);
        }
        mEventDispatcher.setNetVideoInfoListener(listener);
    }

    @Override
    public ITVKVRControl getVRControl(boolean isVRMode) {
        return null;
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOnInfoListener, error state";
            dispatchException(ex);
        }
        mEventDispatcher.setInfoListener(listener);
    }

    @Override
    public void setLoopback(boolean isLoop) {
        if (isStateCallInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setLoopback, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(16);
            mTPlayerWrapperParam.loopback(isLoop);
            if (mPlayer != null) {
                // The loop runs from the start position to duration minus skipEndPosition. For
                // example, a duration of 600000 with a skip end of 30000 gives an end of 570000.
                // This assumes getStatsInfo() is non-null whenever a player exists.
                mPlayer.setLoopback(isLoop, mTPlayerWrapperParam.startPosition(),
                        mPlaybackInfo.getStatsInfo().getDuration() - mTPlayerWrapperParam.skipEndPosition());
            }
        }
    }

    public void changePlayTypeAndRequest() {
        // Play type is set to 2 before the request, so the CGI request type 0 uses it.
        mTPlayerWrapperParam.videoInfo().setPlayType(2);
        sendCgiRequest(0);
    }

    @Override
    public void setLoopback(boolean isLoop, long startPos, long endPos) {
        if (isStateCallInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setLoopback, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(16);
            mTPlayerWrapperParam.loopback(isLoop);
            if (mPlayer != null) {
                mPlayer.setLoopback(isLoop, startPos, endPos);
            }
        }
    }

    private boolean isNonRetryableCode(int code) {
        // Codes 1101, 1103 and 2001 are the only ones this method treats as non-retryable.
        return code == 1101 || code == 1103 || code == 2001;
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateCallInvalid(42)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setNextLoopVideoInfo, error state";
            dispatchException(ex);
        } else {
            // The next loop's video info and definition replace the current parameters before
            // request type 4 is sent.
            mTPlayerWrapperParam.videoInfo(videoInfo);
            mTPlayerWrapperParam.definition(definition);
            sendCgiRequest(4);
        }
    }

    @Override
    public boolean setOutputMute(boolean muted) {
        if (isStateCallInvalid(15)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setOutputMute, error state";
            dispatchException(ex);
            return false;
        }
        PlayerWrapperUtils.ApiCallTracker.runApiCallback(15);
        // The mute flag is stored even when there is no player, so a player created later can pick
        // it up. The method returns false only when the state rejects the call.
        mTPlayerWrapperParam.outputMute(muted);
        if (mPlayer != null) {
            mPlayer.setOutputMute(mTPlayerWrapperParam.isOutputMute());
        }
        return true;
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        if (isStateCallInvalid(17)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setAudioGainRatio, error state";
            dispatchException(ex);
        } else {
            // Unlike most setters here, no API callback is tracked for the gain ratio.
            mTPlayerWrapperParam.audioGainRatio(ratio);
            if (mPlayer != null) {
                mPlayer.setAudioGainRatio(ratio);
            }
        }
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (isStateCallInvalid(6)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setPlaySpeedRatio, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(6);
            mTPlayerWrapperParam.speedRatio(ratio);
            if (mPlayer != null) {
                // The value is read back from the stored parameter rather than passed through
                // directly, so the player gets whatever speedRatio kept.
                mPlayer.setPlaySpeedRatio(mTPlayerWrapperParam.speedRato());
            }
        }
    }

    @Override
    public void setVideoScaleParam(float scale) {
        if (isStateCallInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            LogUtil.e(logTag, "monet release surface for player");
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setVideoScaleParam, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(5);
            mTPlayerWrapperParam.viewScaleParam(scale);
            if (mTPlayerWrapperParam.videoView() != null) {
                mTPlayerWrapperParam.videoView().setScaleParam(scale);
            }
        }
    }

    @Override
    public void setXYaxis(int xyAxis) {
        if (isStateCallInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "setXYaxis, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(5);
            mTPlayerWrapperParam.viewXYaxis(xyAxis);
            if (mTPlayerWrapperParam.videoView() != null) {
                mTPlayerWrapperParam.videoView().setXYaxis(mTPlayerWrapperParam.viewXYaxis());
            }
        }
    }

    @Override
    public void preload() {
        if (isStateCallInvalid(41)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = mPlayerState.copy();
            ex.baseInfo.type = 1;
            ex.baseInfo.message = "preload, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperUtils.ApiCallTracker.runApiCallback(41);
            // A preload is started from the selected media asset via the shared PreloadManager
            // instance. This class keeps no handle to it.
            PreloadManager.getInstance().startPreload(createSelectedMediaAsset());
        }
    }
}
