package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.vinfo.ckey.CKeyFacade;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import util.LogUtil;
import util.ThreadPoolManager;
import vmtx.registry.VrControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    public PlayerCore player;
    public ITPMediaAssetRequest mediaAssetRequest;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    private Map<Integer, InfoListener> infoListeners = new HashMap<>();

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    // 监听直播素材包切链事件
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener = this::onNextAssetRequired;
    // 播放过程出现大画渲染过程
    private int largeRenderCount = 0;
    private long lastLargeRenderTime = 0;

    private LooperHolder looperHolder;
    private Handler handler;
    public WrapperListenerManager eventDispatcher;
    public TVKPlayerState playerState;
    public PlayerWrapperModels playbackInfo;
    public TVKPlayerWrapperParam wrapperParam;

    private SecondarySurfaceCallback surfaceCallback;
    private CgiRequester cgiRequester;
    public SwitchManager taskManager;

    private PlayerCallbacks playerCallbacks;
    private VrControl adapter;
    private SurfaceCallback surfaceCallback2;

    private List<PendingAction> listeners;

    /**
     * 播放器Wrapper构造函数
     *
     * @param context 播放器上下文
     * @param player  播放器视图容器
     */
    public PlayerWrapperImpl(Context context, TVKPlayerVideoView player, Looper looper) {

        // 1.注册各类消息监听
        registerInfoHandlers();

        // 2.初始化线程资源
        this.looperHolder = new LooperHolder(looper);
        // This handler uses the looper passed in, even when it is null or the main looper and the
        // looper holder has made its own thread.
        this.handler = new Handler(looper);
        this.eventDispatcher = new WrapperListenerManager();

        this.playerState = new TVKPlayerState(eventDispatcher);
        this.playbackInfo = new PlayerWrapperModels();
        this.wrapperParam = new TVKPlayerWrapperParam();
        this.surfaceCallback = new SecondarySurfaceCallback();

        // 3.初始化参数和回调
        this.wrapperParam.context(context);
        this.wrapperParam.playerView(player);
        this.wrapperParam.videoView(player);
        this.wrapperParam.renderSurface(player, looperHolder.getLooper(), surfaceCallback);
        this.cgiRequester = new CgiRequester(looperHolder.getLooper(), new VideoInfoCallback());
        this.taskManager = new SwitchManager();
        this.playerCallbacks = new PlayerCallbacks();
        this.adapter = new VrControl();
        this.surfaceCallback2 = new SurfaceCallback();

        // 4.添加清理监听队列
        this.listeners = new ArrayList<>(6);
        listeners.add(wrapperParam);
        listeners.add(playbackInfo);
        listeners.add(cgiRequester);
        listeners.add(taskManager);
        listeners.add(eventDispatcher);
        listeners.add(looperHolder);
    }

    private void playVideoBottom() throws TVKPlayerWrapperException {
        LogUtil.info(this.logTag, "playVideoWithMediaSourceBottom.");
        // A VR control surface takes priority over the render surface; the render surface is
        // attached only once it is ready, and its callback is still registered so it can be
        // attached later.
        if (this.wrapperParam.vrControl() != null) {
            this.setPlayerSurface(this.player, (RenderSurface) this.wrapperParam.vrControl(), this.wrapperParam.playerView());
        } else if (this.wrapperParam.renderSurface() != null && this.wrapperParam.renderSurface().isSurfaceReady()) {
            this.setPlayerSurface(this.player, this.wrapperParam.renderSurface(), this.wrapperParam.playerView());
        }
        if (this.wrapperParam.renderSurface() != null) {
            this.wrapperParam.renderSurface().addSurfaceCallBack(this.surfaceCallback);
        }
        try {
            this.player.prepareAsync();
        } catch (IllegalStateException | IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 2;
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.message = "play video, prepare tp player occur exception, " + e.getMessage();
            exception.codeInfo.code = 200;
            exception.codeInfo.mainCode = 111007;
            exception.codeInfo.reportCode = 111007;
            this.dispatchException(exception);
            return;
        }
        // These checks run only after prepareAsync succeeded; an exception there is dispatched as
        // fatal and the method returns early.
        if (this.playerState.suspendIs(102)) {
            this.notifyInfo(523, 2);
        }
        if (this.playerState.suspendIs(107)) {
            this.eventDispatcher.onInfo(this, 536, 0L, 0L, null);
        }
        // Under suspend states 101, 104, 106 and 107 the playback state is left as it is and no
        // preparing event is sent, so listeners do not see a new preparing phase.
        if (!this.playerState.suspendIs(101, 104, 106, 107)) {
            this.playerState.changeState(4);
            this.eventDispatcher.onPreparing(this);
        }
    }

    private void onAudioTrackSwitchFailed(long value) {
        // Unlike codes 0 and 2, code 3 leaves the suspend state alone, because a newer switch task
        // is still pending.
        int code = this.taskManager.onSwitchFailed(1, value).code;
        if (code == 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch failed";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            // Suspend state 107 is kept when set, so a failed track switch does not clear it.
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
        } else if (code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch failed,non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
        } else if (code == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch failed,not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        }
    }

    private boolean playVideoTop() throws TVKPlayerWrapperException {
        // 1.check media source model
        LogUtil.info(this.logTag, "playVideoWithMediaSourceTop.");
        if (this.playbackInfo.getPlayInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 2;
            exception.baseInfo.message = "play video, but media source in playback info is null";
            exception.codeInfo.code = 200;
            exception.codeInfo.mainCode = 111007;
            exception.codeInfo.reportCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        if (!this.playbackInfo.getPlayInfo().isValid()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 2;
            exception.baseInfo.message = "play video, but media source in playback info is invalid";
            exception.codeInfo.code = 200;
            exception.codeInfo.mainCode = 111007;
            exception.codeInfo.reportCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        this.resetBeforePlay();

        // 2. refresh media source
        if (this.wrapperParam.videoInfo().getPlayType() == 8) {
            this.playbackInfo.resetRequestIds();
            try {
                this.playbackInfo.getPlayInfo().refresh(this.wrapperParam.videoInfo(),
                        this.wrapperParam.userInfo(),
                        this.playbackInfo.getNetVideoInfo(),
                        this.wrapperParam.startPosition(),
                        this.wrapperParam.skipEndPosition(),
                        this.playbackInfo.nextRequestId()
                );
            } catch (Throwable e) {
                LogUtil.printException(this.logTag, e);
            }
        }

        this.preparePlayer();

        // Extra state 1002 blocks playback after the player is prepared, and it is reported only
        // as a warning.
        if (this.playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "play video, block prepare.";
            this.dispatchException(exception);
            return false;
        }
        // Preset tracks are set up before the data source is set.
        this.setupPresetMediaTracks();
        if (!this.setupDataSource()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 2;
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.message = "play video, set dataSource occur I/O exception";
            exception.codeInfo.code = 200;
            exception.codeInfo.mainCode = 111007;
            exception.codeInfo.reportCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        return true;
    }

    private void onAudioTrackSelected(long value) {
        SwitchManager.SwitchResult sr = this.taskManager.onSwitchSuccess(1, value);
        if (sr.code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
        } else if (sr.code == 3) {
            // A switch that succeeded but was overtaken still stores its track, since that track
            // is what the player now plays.
            this.playbackInfo.setVideoId(sr.task.getAudioTrack());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.code == 0) {
            this.playbackInfo.setVideoId(sr.task.getAudioTrack());
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
            // The track name is stored before listeners are notified, so a listener that reads the
            // playback info sees the new track.
            this.notifyInfoWithString(126, sr.task.getAudioTrack());
        }
    }

    private void checkAntiScreenShot(int status) {
        // The update is sent only when the config check is enabled and net video info exists; the
        // JSON keys are "1", "2" and "3".
        if (TVKMediaPlayerConfig.PlayerConfig.enable_anti_screen_shot_check.getValue() &&
                this.playbackInfo.getNetVideoInfo() != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("1", this.wrapperParam.userInfo().getVUserId());
            jsonObject.addProperty("2", TVKCommParams.getStaGuid());
            jsonObject.addProperty("3", this.playbackInfo.getNetVideoInfo().getVid());
            CKeyFacade.updateAntiScreenShotInfo(jsonObject.toString(), status);
        }
    }

    private void onSubtitleTrackSwitched(long value, long extra) {
        // This subtitle failure path reports info 129 together with the error code, so listeners
        // still get a subtitle event when the switch fails.
        SwitchManager.SwitchResult sr = this.taskManager.onSwitchFailed(2, value);
        // Code 0 means this task was the latest one; codes 2 and 3 mean no such task and a task
        // that was overtaken by a newer one.
        if (sr.code == 0) {
            this.eventDispatcher.onInfo(this, 129, extra, 0L, sr.task.getSubtitleTrack());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed,non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.code == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed,not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        }
    }

    private void handleFatalException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 2) {
            return;
        }
        PlayerWrapperHelper.LogHelper.logException(exception);
        // Everything held for the session is cleared before the listener is told, so a listener
        // that starts a new playback begins from a reset wrapper.
        this.resetSession();
        this.wrapperParam.clear();
        this.playbackInfo.reset();
        this.taskManager.clearTasks(0, 1, 2);
        this.playerState.changeSuspendState(100);
        this.playerState.removeAllExtraState();
        // This main code ends the session as a plain stop: the listener gets a stopped callback
        // instead of an error, and the state is not set to 1.
        if (exception.codeInfo.mainCode == 111012) {
            this.eventDispatcher.onPlayerStopped(this);
            return;
        }
        this.playerState.changeState(1);
        // The compound assignment also writes the offset code back into the exception, so the code
        // held by the exception is changed as well as the value passed to the error listener, e.g.
        // 200 becomes 50200.
        int errorType = exception.codeInfo.code += 50000;
        this.eventDispatcher.onError(this, errorType, exception.codeInfo.reportCode,
                (int) exception.baseInfo.position, exception.codeInfo.detailInfo, null);
    }

    private void onSubtitleTrackSelected(long value) {
        SwitchManager.SwitchResult sr = this.taskManager.onSwitchSuccess(2, value);
        if (sr.code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.code == 3) {
            this.playbackInfo.setVideoId(sr.task.getAudioTrack());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.code == 0) {
            this.playbackInfo.setSubtitleTrack(sr.task.getSubtitleTrack());
            this.eventDispatcher.onInfo(this, 129, 0L, 0L, sr.task.getSubtitleTrack());
        }
    }

    private void onSelectTrackComplete(long errorCode, Object extra) {
        // The extra value must be a Long; any other type fails the cast, and null fails when it is
        // unboxed below.
        Long taskId = (Long) extra;
        // Task ids 9999 and 9998 are not tracked by the switch manager; for them the current audio
        // or subtitle track name is read back from the player. If the player is null nothing is
        // updated.
        if (taskId.longValue() == 9999L) {
            PlayerCore currentPlayer = this.player;
            if (currentPlayer != null) {
                String trackName = PlayerWrapperHelper.MediaInfoHelper.getAudioTrackName(currentPlayer.getTrackInfo());
                this.playbackInfo.setVideoId(trackName);
            }
            return;
        }
        if (taskId.longValue() == 9998L) {
            PlayerCore currentPlayer = this.player;
            if (currentPlayer != null) {
                String trackName = PlayerWrapperHelper.MediaInfoHelper.getSubtitleTrackName(currentPlayer.getTrackInfo());
                this.playbackInfo.setSubtitleTrack(trackName);
            }
            return;
        }
        SwitchManager.SwitchResult sr = this.taskManager.getTaskResult(taskId);
        if (sr.code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.subType = 0;
            exception.baseInfo.message = "player select track success , but no task retrieved";
            this.dispatchException(exception);
            return;
        }
        // The track type returned for the task chooses the audio or subtitle handler, and a
        // nonzero error code chooses the failure path. Other task types are ignored.
        if (errorCode == 0L && sr.type == 1) {
            this.onAudioTrackSelected(taskId);
        } else if (errorCode != 0L && sr.type == 1) {
            this.onAudioTrackSwitchFailed(taskId);
        } else if (errorCode == 0L && sr.type == 2) {
            this.onSubtitleTrackSelected(taskId);
        } else if (errorCode != 0L && sr.type == 2) {
            this.onSubtitleTrackSwitched(taskId, errorCode);
        }
    }

    private void handleAssertException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 3) {
            return;
        }
        PlayerWrapperHelper.LogHelper.logException(exception);
        // In debug builds the assertion is thrown to the caller; otherwise it is turned into a
        // fatal exception and dispatched again, so it ends the session.
        if (TVKSDKMgrWrapper.isDebug) {
            throw exception;
        }
        // Changing the category before dispatching again sends it to the fatal handler and keeps
        // it from coming back to this method.
        exception.baseInfo.category = 2;
        this.dispatchException(exception);
    }

    private void onDefinitionSwitchComplete(long value) {
        this.onDefinitionSwitched(value);
    }

    private void handleRefreshException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 5) {
            return;
        }
        PlayerWrapperHelper.LogHelper.logException(exception);
        // Suspend state 106 is set before the refresh request, so playVideoBottom later skips the
        // change to the preparing state.
        this.playerState.changeSuspendState(106);
        this.requestVideoInfo(9);
    }

    private void onDefinitionSwitched(long value) {
        // A definition switch can match a primary task of type 0 or a secondary task of type 3.
        // The secondary task is used only when no primary task exists, and it is reported with a
        // different info code.
        boolean useSecondaryTask = false;
        SwitchManager.SwitchResult sr = this.taskManager.onSwitchSuccess(0, value);
        SwitchManager.SwitchResult secondarySr = this.taskManager.onSwitchSuccess(3, value);
        // Both lookups run before either result is checked, so a task of each type with the same
        // id is marked done in one call.
        if (sr.code == 2 && secondarySr.code == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch definition : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            return;
        }
        if (sr.code == 2) {
            sr = secondarySr;
            useSecondaryTask = true;
        }
        if (sr.code == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch definition : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            return;
        }
        if (sr.code == 0) {
            // The size is read from the player, so this must run after the switch has taken effect
            // in the player.
            this.playbackInfo.getDefinitionModel().setWidth(this.player.getVideoWidth());
            this.playbackInfo.getDefinitionModel().setHeight(this.player.getVideoHeight());
            // For online video the duration comes from the net video info, using the preview
            // length for previews; the player's own duration is used only when no net video info
            // exists or the video is offline.
            if (this.playbackInfo.isOnlineVideo()) {
                if (PlayerWrapperHelper.VideoInfoHelper.isPreview(this.playbackInfo.getNetVideoInfo())) {
                    this.playbackInfo.getDefinitionModel().setDuration(
                            TimeUnit.SECONDS.toMillis(this.playbackInfo.getNetVideoInfo().getPrePlayTime()));
                } else if (this.playbackInfo.getNetVideoInfo() != null) {
                    this.playbackInfo.getDefinitionModel().setDuration(
                            TimeUnit.SECONDS.toMillis(this.playbackInfo.getNetVideoInfo().getDuration()));
                } else {
                    this.playbackInfo.getDefinitionModel().setDuration(this.player.getDurationMs());
                }
            } else {
                this.playbackInfo.getDefinitionModel().setDuration(this.player.getDurationMs());
            }
            this.playerState.changeSuspendState(100);
            PlayerWrapperHelper.LogHelper.logDefinitionModel(this.playbackInfo.getDefinitionModel());
            if (useSecondaryTask) {
                this.notifyInfoWithObject(512, sr.task.getDefinition());
            } else {
                this.notifyInfo(111, 1);
            }
        }
    }

    private void handleRetryException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 4) {
            return;
        }
        if (exception.retryInfo == null) {
            return;
        }
        PlayerWrapperHelper.LogHelper.logException(exception);
        TVKPlayerWrapperException.RetryInfo retryInfo = exception.retryInfo;
        if (retryInfo.action == 1) {
            HashMap<String, String> map = this.buildRetryInfoMap(retryInfo.retryParam.getExtraInfo(), exception);
            this.eventDispatcher.onInfo(this, 530, 0L, 0L, map);
            this.playbackInfo.markRetry();
            // Any video info request still in flight is cancelled before the retry request of type
            // 6 is made, so a late reply for the old request does not compete with it.
            this.cgiRequester.cancelRequest();
            this.playbackInfo.setRetryPosition(exception.baseInfo.position);
            this.playbackInfo.getRetryModel().setRetryParam(exception.retryInfo.retryParam);
            this.playerState.changeSuspendState(104);
            this.playbackInfo.setRetryReason(exception.retryInfo.reason);
            this.requestVideoInfo(6);
        } else if (retryInfo.action == 2) {
            // A retry action of 2 is handled as a fatal error by dispatching it again with
            // category 2.
            exception.baseInfo.category = 2;
            this.dispatchException(exception);
        }
    }

    private void onVideoParamChanged(int value) {
        int convertedValue = PlayerWrapperHelper.MediaInfoHelper.convertInfoValue(value);
        this.playbackInfo.getVideoParamModel().setValue(convertedValue);
        PlayerWrapperHelper.LogHelper.logVideoParamModel(this.playbackInfo.getVideoParamModel());
        this.eventDispatcher.onInfo(this, 124, convertedValue, 0L, null);
    }

    private void handleVideoLargeRender(int what, TPOnInfoParam param) {
        // 在检查时间窗口内累计次数，超时则重新计数
        if (this.lastLargeRenderTime != 0L && getSyncTimeMs() - this.lastLargeRenderTime
                < TVKMediaPlayerConfig.PlayerConfig.video_render_large_check_time.getValue().intValue()) {
            this.largeRenderCount++;
        } else {
            this.lastLargeRenderTime = getSyncTimeMs();
            this.largeRenderCount = 1;
        }
        if (param != null) {
            this.eventDispatcher.onInfo(this, what, param.getLongParam1(), 0L, null);
        } else {
            LogUtil.warn(this.logTag, "TVKPlayerWrapperMsg.PLAY_INFO_VIDEO_LARGE_RENDER onInfoParam == null");
        }
        // Reaching the configured maximum within one window resets the count to 0 before raising
        // the player error, so the error fires once per run of the configured maximum and not on
        // every later render.
        if (this.largeRenderCount >= TVKMediaPlayerConfig.PlayerConfig.video_render_large_max_times.getValue().intValue()) {
            LogUtil.info(this.logTag, "video large render handleOnPlayerError mVideoLargeRenderCount: " + this.largeRenderCount);
            this.largeRenderCount = 0;
            this.eventDispatcher.onInfo(this, 215, 0L, 0L, null);
            this.handleOnPlayerError(13000000, 113020);
        }
    }

    private void handleWarningException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 1) {
            return;
        }
        PlayerWrapperHelper.LogHelper.logException(exception);
    }

    private void onVideoCropInfo(TPVideoCropInfo cropInfo) {
        this.playbackInfo.setCropInfo(cropInfo);
    }

    private void releaseInner() throws TVKPlayerWrapperException {
        // Whether or not resetSession throws, the player is released, every pending action is
        // recycled and the state ends at 12. An IllegalStateException is only reported as a
        // warning; any other throwable is rethrown after the cleanup.
        try {
            try {
                this.resetSession();
            } catch (IllegalStateException e) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.playerState = this.playerState.copy();
                exception.baseInfo.message = "release inner, tp player occur exception, " + e.getMessage();
                this.dispatchException(exception);
            }
        } catch (Throwable e) {
            if (this.player != null)
                this.player.release();

            // The pending actions are recycled in the order they were added, so the looper holder,
            // added last, quits its looper last.
            for (PendingAction action : this.listeners) {
                action.recycle();
            }

            this.playerState.changeState(12);
            this.playerState.changeSuspendState(100);
            throw e;
        }
        if (this.player != null)
            this.player.release();

        for (PendingAction action : this.listeners) {
            action.recycle();
        }

        this.playerState.changeState(12);
        this.playerState.changeSuspendState(100);
    }

    private void handleRealTimeInfo(int type, Object value) {
        if (type == 1) {
            // Only an Integer value is logged for type 1; values other than 0 and 1 are ignored.
            if (value instanceof Integer) {
                int intValue = (Integer) value;
                if (intValue == 0) {
                    LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
                } else if (intValue == 1) {
                    LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
                }
            }
        } else if (type == 6) {
            // A skip position is applied only when the value is a Map, otherwise only a log line
            // is written.
            if (value instanceof Map) {
                LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + value);
                this.updateSkipPosition((Map) value);
            } else {
                LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
            }
        }
    }

    private void seekForLive(long time) {
        long timeSec;
        // 超过10位视为毫秒时间戳，转换为秒
        if (String.valueOf(time).length() > 10) {
            timeSec = time / 1000L;
        } else {
            timeSec = time;
        }
        PlayerWrapperHelper.LogHelper.logLiveSeek(this.logTag, time, this.playbackInfo);
        // With a live playback and a concrete time, the media source is rebuilt locally and played
        // again without a new video info request.
        if (timeSec != -1L && this.playbackInfo.isLivePlayback()) {
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            PlayerWrapperHelper.VideoInfoHelper.updateLivePlayback(this.playbackInfo, this.wrapperParam);
            this.playVideoWithMediaSource();
            return;
        }
        // A time of -1 on a live playback cannot be served locally, so a new video info request of
        // type 7 is made instead.
        if (timeSec == -1L && this.playbackInfo.isLivePlayback()) {
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            this.requestVideoInfo(7);
            return;
        }
        // Outside live playback any concrete time also goes through a new video info request of
        // type 7.
        if (timeSec != -1L && !this.playbackInfo.isLivePlayback()) {
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            this.requestVideoInfo(7);
            return;
        }
        // Only a time of -1 outside live playback reaches here, and it produces a warning only,
        // with no state change.
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.playerState = this.playerState.copy();
        exception.baseInfo.category = 1;
        exception.baseInfo.message = "seekForLive , error state or error params";
        this.dispatchException(exception);
    }

    /**
     * Holds the looper used by the wrapper and quits it on recycle only when this holder created
     * it.
     */
    private class LooperHolder implements PendingAction {

        private boolean ownsLooper;
        private Looper looper;

        LooperHolder(Looper looper) {
            // A null looper or the main looper is replaced by a new wrapper handler thread, so the
            // wrapper's own work does not run on the main thread. Only a thread created here is
            // quit on recycle; a looper passed in by the caller is left running.
            if (looper == null || looper == Looper.getMainLooper()) {
                HandlerThread thread = ThreadPoolManager.getInstance().newHandlerThread(
                        "TVK-PlayerWrapper",
                        TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue()
                );
                thread.start();
                this.looper = thread.getLooper();
                this.ownsLooper = true;
            } else {
                this.looper = looper;
                this.ownsLooper = false;
            }
        }

        public Looper getLooper() {
            return looper;
        }

        @Override
        public void recycle() {
            if (this.ownsLooper) {
                this.looper.quit();
            }
            LogUtil.info(PlayerWrapperImpl.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    private class SecondarySurfaceCallback implements RenderSurface.SurfaceCallback {
        @Override
        public void onSurfaceChanged(Object view, int w, int h) {
            PlayerWrapperImpl.this.handleSurfaceChanged(view, w, h);
        }

        @Override
        public void onSurfaceCreated(Object view) {
            PlayerWrapperImpl.this.handleSurfaceCreated(view);
        }

        @Override
        public void onSurfaceDestroy(Object view) {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(view);
        }
    }

    private class SurfaceCallback implements RenderSurface.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object view, int w, int h) {
            handleSurfaceChanged(view, w, h);
        }

        @Override
        public void onSurfaceCreated(Object view) {
            handleSurfaceCreated(view);
        }

        @Override
        public void onSurfaceDestroy(Object view) {
            handleSurfaceDestroyed(view);
        }
    }

    /**
     * Listener for player info messages, stored in a map keyed by an Integer.
     */
    interface InfoListener {
        void onInfo2(int arg1, TPOnInfoParam param);
    }
}
