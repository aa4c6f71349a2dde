/*
 * Wraps one underlying PlayerCore behind the PlayerApi interface and drives it through two numbers
 * held in playerState: a wrapper state and a separate suspend state. An open call stores the
 * caller's parameters in wrapperParam and asks cgiRequester for video info. VideoInfoCallback
 * passes each answer through handleNetVideoInfo into playbackInfo, then on to preparing,
 * switching, retrying or replaying, chosen by request type. Playback setup runs in two halves:
 * playVideoTop creates and configures the player and its data source, and playVideoBottom attaches
 * the surface and prepares it. Player callbacks arrive in PlayerCallbacks and become listener
 * events on eventDispatcher, while every problem becomes a TVKPlayerWrapperException whose
 * category selects a handler in dispatchException.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlivetv.uikit.widget.Recyclable;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import util.LogUtil;
import vmtx.registry.VrControl;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKAudioAttributes;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPreferredDevice;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.TrackHelper;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfigField;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.Collections;
import java.util.Comparator;
import ad.bridge.TrackInfoWrapper;
import util.ConfigUtils;
import android.util.Base64;
import android.view.View;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.capability.TPVideoDecoderCapabilityRange;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import java.util.Random;
import utils.UrlParamBuilder;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginErrorDetail;
import com.tencent.qqlive.tvkplayer.plugin.PluginKeyValue;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import ad.bridge.SubtitleTrackItem;
import app.player2.AdSession;
import util.ConfigUtils;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;
import android.os.ParcelFileDescriptor;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.MediaAssetBuilder;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.PlaySourceValidator;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.PlayerLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.VideoInfoParams;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import android.graphics.Bitmap;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;

/**
 * Implements the public PlayerApi and the PlayerEventListener callbacks. Many public calls first
 * ask isStateCallInvalid whether the current state allows them. A refused call is reported as a
 * category 1 exception, which is only logged, and nothing is thrown. Track and definition switches
 * are tracked as tasks in taskManager, keyed by task type and task id.
 */
public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    /**
     * The current underlying player. It is null until initPlayer creates one and again after
     * stopAndReleasePlayer, so most methods copy it to a local or null-check it before use.
     */
    public PlayerCore player;
    /**
     * Pending asset request from the player's onAssetRequest callback.
     * handleOnVideoInfoForVideoKeyExpire answers it with a freshly built asset, and both
     * resetSession and resetPlayback clear it.
     */
    public ITPMediaAssetRequest mediaAssetRequest;
    /**
     * Pending request for the next simulated-live asset, stored by onNextAssetRequired and
     * answered in handleLoopVodVideoInfo. Both reset methods clear it.
     */
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    /**
     * Handlers for mapped player info codes, filled by registerInfoHandlers. dispatchPlayerInfo
     * falls back to a plain onInfo with the raw param for any code that is not in this map.
     */
    private Map<Integer, InfoListener> infoListeners = new HashMap<>();

    /**
     * Default tag until logContext rebuilds it from the caller's prefix, life id and task id.
     */
    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    // 监听直播素材包切链事件
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener = this::onNextAssetRequired;
    // 播放过程出现大画渲染过程
    private int largeRenderCount = 0;
    /**
     * Start of the current large-render counting window, in getSyncTimeMs time. The value 0 means
     * no window is open, and both reset methods set it back to 0 together with the count.
     */
    private long lastLargeRenderTime = 0;

    /**
     * Source of the single looper shared by the handler, the render surface, the cgi requester and
     * each created player. It may own a thread, which its recycle quits during release.
     */
    private LooperHolder looperHolder;
    /**
     * Used to post onSuspendAndReset to the front of the queue when the surface is destroyed under
     * surface_destroy_opt_strategy 1 or 2.
     */
    private Handler handler;
    /**
     * Receives every outward event. It also holds the listeners set through the setOn...Listener
     * methods.
     */
    public WrapperListenerManager eventDispatcher;
    /**
     * Holds the wrapper state number, the suspend state number and extra flags such as 1001 and
     * 1002. isStateCallInvalid and checkStateCallback read it through TVKPlayerStateStrategy.
     */
    public TVKPlayerState playerState;
    /**
     * Per-playback models: the net video info, the track list, the session (video) params used for
     * switch tasks, cached positions, stats, and retry data.
     */
    public PlayerWrapperModels playbackInfo;
    /**
     * Parameters from the caller: context, views, user and video info, definition, start and
     * skip-end positions, mute, gain, speed and loopback. handleFatalException and reset clear
     * them.
     */
    public TVKPlayerWrapperParam wrapperParam;

    /**
     * The surface callback passed to renderSurface here and in updatePlayerVideoView, and added
     * again in playVideoBottom. Each event is forwarded to a handleSurface method.
     */
    private SecondarySurfaceCallback surfaceCallback;
    /**
     * Sends video info requests by request type. Its answers arrive in VideoInfoCallback.
     */
    private CgiRequester cgiRequester;
    /**
     * Pending switch tasks by type, as used in this class: 0 definition, 1 audio track, 2
     * subtitle, 3 self-adaptive definition. Results carry a status: 0 current, 1 duplicate on
     * create, 2 no such task, 3 not the latest task.
     */
    public SwitchManager taskManager;

    /**
     * One object registered for every player listener kind in registerPlayerListeners.
     */
    private PlayerCallbacks playerCallbacks;
    /**
     * Returned by getVrControl, but only when wrapperParam holds no VR control.
     */
    private VrControl adapter;
    /**
     * Removed from the render surface in both resetSession and resetPlayback.
     */
    private SurfaceCallback surfaceCallback2;

    /**
     * Components that releaseInner recycles, in the order they are added in the constructor.
     */
    private List<Recyclable> listeners;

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
        // This handler uses the looper holder's looper, so posted work runs on the same thread as
        // the rest of the wrapper.
        this.handler = new Handler(looperHolder.getLooper());
        // The dispatcher is built first because the TVKPlayerState below is constructed with it.
        this.eventDispatcher = new WrapperListenerManager();

        this.playerState = new TVKPlayerState(eventDispatcher);
        this.playbackInfo = new PlayerWrapperModels();
        this.wrapperParam = new TVKPlayerWrapperParam();
        // Created before wrapperParam.renderSurface is called below, which receives this callback.
        this.surfaceCallback = new SecondarySurfaceCallback();

        // 3.初始化参数和回调
        this.wrapperParam.context(context);
        // The same view object is stored both as the player view and as the video view.
        // updatePlayerVideoView later replaces the two together.
        this.wrapperParam.playerView(player);
        this.wrapperParam.videoView(player);
        // Builds the render surface for the view on the wrapper's looper, with surfaceCallback
        // attached so that surface events reach the handleSurface methods.
        this.wrapperParam.renderSurface(player, looperHolder.getLooper(), surfaceCallback);
        // The requester gets the wrapper's looper and a VideoInfoCallback. That callback routes
        // each answer by its request type.
        this.cgiRequester = new CgiRequester(looperHolder.getLooper(), new VideoInfoCallback());
        this.taskManager = new SwitchManager();
        this.playerCallbacks = new PlayerCallbacks();
        this.adapter = new VrControl();
        this.surfaceCallback2 = new SurfaceCallback();

        // 4.添加清理监听队列
        this.listeners = new ArrayList<>(6);
        // The order added here is the recycle order in releaseInner. looperHolder comes last, so
        // an owned looper is quit only after the other five components are recycled.
        listeners.add(wrapperParam);
        listeners.add(playbackInfo);
        listeners.add(cgiRequester);
        listeners.add(taskManager);
        listeners.add(eventDispatcher);
        listeners.add(looperHolder);
    }

    /**
     * Second half of starting playback. A VR control surface takes priority. Otherwise the render
     * surface is attached only when it is already ready; a surface created later is attached
     * through the callback registered below and reopenIfUrlExpired. After prepareAsync, the
     * pending suspend state decides which events follow.
     */
    private void playVideoBottom() throws TVKPlayerWrapperException {
        LogUtil.info(this.logTag, "playVideoWithMediaSourceBottom.");
        if (this.wrapperParam.vrControl() != null) {
            this.setPlayerSurface(this.player, (RenderSurface) this.wrapperParam.vrControl(), this.wrapperParam.playerView());
        } else if (this.wrapperParam.renderSurface() != null && this.wrapperParam.renderSurface().isSurfaceReady()) {
            this.setPlayerSurface(this.player, this.wrapperParam.renderSurface(), this.wrapperParam.playerView());
        }
        // The callback is added whether or not the surface was ready, so a surface created later
        // still reaches handleSurfaceCreated.
        if (this.wrapperParam.renderSurface() != null) {
            this.wrapperParam.renderSurface().addSurfaceCallBack(this.surfaceCallback);
        }
        try {
            // If preparation cannot start, the error is fatal (category 2) with code 111007.
            // handleFatalException then ends the session and reports the error, and no preparing
            // event is sent.
            this.player.prepareAsync();
        } catch (IllegalStateException | IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 2;
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.message = "play video, prepare tp player occur exception, " + e.getMessage();
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111007;
            exception.codeInfo.detailCode = 111007;
            this.dispatchException(exception);
            return;
        }
        // Suspend 102 is set by a definition switch that reopens (switchDefinition2). Event 523
        // with mode 2 announces that the new player has started.
        if (this.playerState.suspendIs(102)) {
            this.notifyWrapperEvent(523, 2);
        }
        // Suspend 107 is set by onSuspendAndReset after the surface was destroyed. The re-prepare
        // is reported as info 536.
        if (this.playerState.suspendIs(107)) {
            this.eventDispatcher.onInfo(this, 536, 0L, 0L, null);
        }
        // State 4 and onVideoPreparing are reported only when no in-place switch (101), retry
        // (104), refresh (106) or surface-loss (107) suspend is pending. Those flows keep the
        // state number they had.
        if (!this.playerState.suspendIs(101, 104, 106, 107)) {
            this.playerState.changeState(4);
            this.eventDispatcher.onVideoPreparing(this);
        }
    }

    /**
     * Marks an audio task (type 1) as failed and reports a warning whose text matches the status:
     * 0 current task, 2 no such task, 3 replaced by a newer task. For 0 and 2 the suspend state
     * returns to 100, except while surface-loss suspend 107 is pending. handleStateWhenPrepared
     * still needs 107 for the re-prepare.
     */
    private void onAudioTrackSwitchFailed(long value) {
        int code = this.taskManager.switchFailed(1, value).status;
        if (code == 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch failed";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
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
            // A replaced task only warns and leaves the suspend state to the newer task.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch failed,not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        }
    }

    /**
     * Plays the media source in the playback info: the top half checks the source and sets up the
     * player and its data source; the bottom half attaches the surface and prepares the player.
     * The bottom half runs only when the top half succeeded.
     */
    private void playVideoWithMediaSource() throws TVKPlayerWrapperException {
        // The bottom half is skipped whenever the top half returned false; by then it has already
        // dispatched its own exception.
        if (this.playVideoTop()) {
            this.playVideoBottom();
        }
    }

    /**
     * Returns true only when a player was created and its data source set. On false an exception
     * has already gone out: fatal with 111007 for a missing or unavailable source or a data source
     * failure, or a warning when initPlayer blocked preparing with extra state 1002.
     */
    private boolean playVideoTop() throws TVKPlayerWrapperException {
        // 1.check media source model
        LogUtil.info(this.logTag, "playVideoWithMediaSourceTop.");
        // Both source checks run before resetPlayback, so a bad source leaves the current player
        // as it is.
        if (this.playbackInfo.getPlayInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 2;
            exception.baseInfo.message = "play video, but media source in playback info is null";
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111007;
            exception.codeInfo.detailCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        if (!this.playbackInfo.getPlayInfo().isAvailable()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 2;
            exception.baseInfo.message = "play video, but media source in playback info is invalid";
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111007;
            exception.codeInfo.detailCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        // Tears down the previous player but keeps the track list and any pending video info
        // request, unlike resetSession. It also resets request ids, so play type 8 below starts
        // numbering afresh.
        this.resetPlayback();

        // 2. refresh media source
        if (this.wrapperParam.videoInfo().getPlayType() == 8) {
            this.playbackInfo.resetRequestIds();
            try {
                this.playbackInfo.getPlayInfo().prepareNetAssetForType(this.wrapperParam.videoInfo(),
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

        // May return without creating a player and record extra state 1002 instead; the check just
        // below stops at that point.
        this.initPlayer();

        if (this.playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "play video, block prepare.";
            this.dispatchException(exception);
            return false;
        }
        // External subtitle and audio sources are added, and preselected tracks are selected,
        // before the data source is set.
        this.setupPresetMediaTracks();
        if (!this.setupDataSource()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 2;
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.message = "play video, set dataSource occur I/O exception";
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111007;
            exception.codeInfo.detailCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        return true;
    }

    /**
     * Handles a successful audio switch for a task id. Status 2 warns and ends the suspend (unless
     * 107). Status 3 still records the new track name as the video id but warns that the task was
     * replaced. Status 0 records it, ends the suspend (unless 107) and sends info 126 with the
     * track name.
     */
    private void onAudioTrackSelected(long value) {
        SwitchManager.SwitchResult sr = this.taskManager.switchSuccess(1, value);
        if (sr.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
        } else if (sr.status == 3) {
            this.playbackInfo.setVideoId(sr.params.getExtraInfo());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.status == 0) {
            this.playbackInfo.setVideoId(sr.params.getExtraInfo());
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
            this.eventDispatcher.onInfo(this, 126, 0L, 0L, sr.params.getExtraInfo());
        }
    }

    /**
     * Runs only when the anti-screenshot check is enabled and video info exists. The JSON carries
     * the user id, the TVKCommParams.getStaGuid value and the vid under keys 1, 2 and 3, together
     * with the caller's status (stop2 passes 101).
     */
    private void checkAntiScreenShot(int status) {
        if (TVKMediaPlayerConfig.PlayerConfig.enable_anti_screen_shot_check.getValue() &&
                this.playbackInfo.getNetVideoInfo() != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("1", this.wrapperParam.userInfo().getVUserId());
            jsonObject.addProperty("2", TVKCommParams.getStaGuid());
            jsonObject.addProperty("3", this.playbackInfo.getNetVideoInfo().getVid());
            CKeyFacade.updateAntiScreenShotInfo(jsonObject.toString(), status);
        }
    }

    /**
     * Marks a subtitle task (type 2) as failed. For the current task, info 129 goes out with the
     * error code as its first extra and the task's subtitle token as object, followed by a
     * warning. Statuses 2 and 3 only warn, and no suspend state is changed for subtitles.
     */
    private void onSubtitleTrackSwitched(long value, long extra) {
        SwitchManager.SwitchResult sr = this.taskManager.switchFailed(2, value);
        if (sr.status == 0) {
            this.eventDispatcher.onInfo(this, 129, extra, 0L, sr.params.getToken());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed,non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.status == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch failed,not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        }
    }

    /**
     * Category 2 ends the session. It tears down the player and the pending request, clears the
     * parameters, the models and task types 0 to 2, and clears the suspend and extra states, all
     * before listeners are told.
     */
    private void handleFatalException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 2) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exception);
        this.resetSession();
        this.wrapperParam.clear();
        this.playbackInfo.resetModels();
        this.taskManager.clearModels(0, 1, 2);
        this.playerState.changeSuspendState(100);
        this.playerState.removeAllExtraState();
        // This main code (the preview permission timeout) ends the session without an error: the
        // listener gets the permission-timeout callback instead, and the state is not set to 1.
        if (exception.codeInfo.code == 111012) {
            // The permission-timeout listener replaces onError here, and the wrapper state is not
            // set to 1.
            this.eventDispatcher.onPermissionTimeout(this);
            return;
        }
        // State 1 is set before onError, so listeners reading the state during the callback
        // already see it.
        this.playerState.changeState(1);
        // The error type is the module plus 50000, so module 200 is reported as 50200. The
        // compound assignment also leaves that sum in the exception's module field.
        int errorType = exception.codeInfo.module += 50000;
        // The position is narrowed to int and the detail message is passed as it is, which may be
        // null.
        this.eventDispatcher.onError(this, errorType, exception.codeInfo.detailCode,
                (int) exception.baseInfo.positionMs, exception.codeInfo.detailMessage, null);
    }

    /**
     * Marks a subtitle task as succeeded. Status 3 still records the subtitle token as the current
     * subtitle but warns; status 0 records it and sends info 129 with the token. Status 2 only
     * warns.
     */
    private void onSubtitleTrackSelected(long value) {
        SwitchManager.SwitchResult sr = this.taskManager.switchSuccess(2, value);
        if (sr.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.status == 3) {
            this.playbackInfo.setSubtitleTrack(sr.params.getToken());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle track model : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
        } else if (sr.status == 0) {
            this.playbackInfo.setSubtitleTrack(sr.params.getToken());
            this.eventDispatcher.onInfo(this, 129, 0L, 0L, sr.params.getToken());
        }
    }

    /**
     * Entry point for select-track results. extra must be the Long id that was given to the
     * player. Id 9999 (used by switchAudioTrack) and id 9998 are not tasks; they only refresh the
     * selected audio or subtitle name from the player's own track list.
     */
    private void onSelectTrackComplete(long errorCode, Object extra) {
        // A null extra throws on the unboxing below, so callers always pass the param's long
        // value.
        Long taskId = (Long) extra;
        if (taskId.longValue() == 9999L) {
            PlayerCore currentPlayer = this.player;
            if (currentPlayer != null) {
                String trackName = PlayerWrapperHelper.TrackHelper.getSelectedAudioTrackName(currentPlayer.getTrackInfo());
                this.playbackInfo.setVideoId(trackName);
            }
            return;
        }
        if (taskId.longValue() == 9998L) {
            PlayerCore currentPlayer = this.player;
            if (currentPlayer != null) {
                String trackName = PlayerWrapperHelper.TrackHelper.getSelectedSubtitleName(currentPlayer.getTrackInfo());
                this.playbackInfo.setSubtitleTrack(trackName);
            }
            return;
        }
        // For any other id the task decides the handler. Status 2 means the id matched no pending
        // task.
        SwitchManager.SwitchResult sr = this.taskManager.getResult(taskId);
        if (sr.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.subType = 0;
            exception.baseInfo.message = "player select track success , but no task retrieved";
            this.dispatchException(exception);
            return;
        }
        // errorCode is 0 for success: onSelectTrackSuccess passes 0 and onSelectTrackFail passes
        // 1. Task types other than 1 and 2 get no handling here, and each handler looks the task
        // up again by the same id.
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

    /**
     * Category 3 is thrown to the caller when TVKSDKMgr debugging is on. Otherwise it becomes
     * category 2 and is dispatched again, so handleFatalException ends the session and logs the
     * exception a second time.
     */
    private void handleAssertException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 3) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exception);
        if (TVKSDKMgr.isDebugEnable()) {
            throw exception;
        }
        exception.baseInfo.category = 2;
        this.dispatchException(exception);
    }

    /**
     * Info 111 from the player carries the finished switch's task id, which is passed on here
     * unchanged.
     */
    private void onDefinitionSwitchComplete(long value) {
        this.onDefinitionSwitched(value);
    }

    /**
     * Category 5 is dispatched by refreshPlayer. Suspend 106 is set again and video info of type 9
     * is requested; its answer calls kickPlaybackSeek to play again.
     */
    private void handleRefreshException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 5) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exception);
        this.playerState.changeSuspendState(106);
        this.sendCgiRequest(9);
    }

    /**
     * Marks the id as succeeded in both the regular (type 0) and self-adaptive (type 3) definition
     * queues. Whichever queue holds the id decides the event sent at the end, and a missing task
     * in both only warns.
     */
    private void onDefinitionSwitched(long value) {
        boolean useSecondaryTask = false;
        SwitchManager.SwitchResult sr = this.taskManager.switchSuccess(0, value);
        SwitchManager.SwitchResult secondarySr = this.taskManager.switchSuccess(3, value);
        if (sr.status == 2 && secondarySr.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch definition : switch suc,but non_existent_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            return;
        }
        // If the regular queue had no such task, the self-adaptive result is used and the end
        // event changes from 111 to 512.
        if (sr.status == 2) {
            sr = secondarySr;
            useSecondaryTask = true;
        }
        if (sr.status == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch definition : switch suc,but not_latest_task";
            exception.baseInfo.playerState = this.playerState.copy();
            this.dispatchException(exception);
            return;
        }
        if (sr.status == 0) {
            // Width and height are read from the player as it is after the switch.
            this.playbackInfo.getStatsInfo().setVideoWidth(this.player.getVideoWidth());
            this.playbackInfo.getStatsInfo().setVideoHeight(this.player.getVideoHeight());
            // Once the models are marked prepared the duration comes from the net video info,
            // using the preview length for previews, as in the prepared callback; the player's own
            // duration is used only when no net video info exists or the models are not prepared.
            if (this.playbackInfo.isPrepared()) {
                // Example: a preview with a prePlayTime of 300 s gets a duration of 300000 ms; a
                // full video with a duration of 5400 s gets 5400000 ms.
                if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewStart(this.playbackInfo.getNetVideoInfo())) {
                    this.playbackInfo.getStatsInfo().setDuration(
                            TimeUnit.SECONDS.toMillis(this.playbackInfo.getNetVideoInfo().getPrePlayTime()));
                } else if (this.playbackInfo.getNetVideoInfo() != null) {
                    this.playbackInfo.getStatsInfo().setDuration(
                            TimeUnit.SECONDS.toMillis(this.playbackInfo.getNetVideoInfo().getDuration()));
                } else {
                    this.playbackInfo.getStatsInfo().setDuration(this.player.getDurationMs());
                }
            } else {
                this.playbackInfo.getStatsInfo().setDuration(this.player.getDurationMs());
            }
            // Ends the suspend 101 that was set when the switch began.
            this.playerState.changeSuspendState(100);
            PlayerWrapperHelper.PlayerLogger.logMediaInfo(this.playbackInfo.getStatsInfo());
            // A self-adaptive switch ends with info 512 carrying the definition stored as the
            // task's user id; a regular switch ends with info 111, mode 1.
            if (useSecondaryTask) {
                this.handleSelfAdaptionSwitchEvent(512, sr.params.getUserId());
            } else {
                this.notifyWrapperEvent(111, 1);
            }
        }
    }

    /**
     * Only retry action 1 retries. It reports info 530 with error report params, marks a retry,
     * cancels any pending request, keeps the error position as the start threshold, stores the
     * retry params and sets suspend 104 before requesting type 6. Action 2 becomes fatal, and any
     * other action is only logged.
     */
    private void handleRetryException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 4) {
            return;
        }
        if (exception.retryInfo == null) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exception);
        TVKPlayerWrapperException.RetryInfo retryInfo = exception.retryInfo;
        if (retryInfo.action == 1) {
            // The retry's requested definition goes into the report as def, next to the current
            // definition and audio track.
            HashMap<String, String> map = this.buildErrorReportParams(retryInfo.retryParam.getDefinition(), exception);
            this.eventDispatcher.onInfo(this, 530, 0L, 0L, map);
            this.playbackInfo.markRetry();
            this.cgiRequester.cancelRequest();
            // The threshold becomes the start playing time that initPlayer gives to the next
            // player, so playback resumes at the error position.
            this.playbackInfo.setThreshold(exception.baseInfo.positionMs);
            this.playbackInfo.getRetryModel().setRetryParam(exception.retryInfo.retryParam);
            this.playerState.changeSuspendState(104);
            this.playbackInfo.setRetryReason(exception.retryInfo.reason);
            // A type 6 answer calls kickPlaybackStart, which rebuilds the player; the prepared
            // callback then takes the suspend 104 branch.
            this.sendCgiRequest(6);
        } else if (retryInfo.action == 2) {
            // Retry info with action 2 is escalated, and handleFatalException then ends the
            // session.
            exception.baseInfo.category = 2;
            this.dispatchException(exception);
        }
    }

    /**
     * The raw value is converted once, and the converted value is both stored in the video param
     * model and sent as the first extra of info 124.
     */
    private void onVideoParamChanged(int value) {
        int convertedValue = PlayerWrapperHelper.MediaInfoHelper.convertInfoValue(value);
        this.playbackInfo.getVideoParamModel().setValue(convertedValue);
        PlayerWrapperHelper.LogHelper.logVideoParamModel(this.playbackInfo.getVideoParamModel());
        this.eventDispatcher.onInfo(this, 124, convertedValue, 0L, null);
    }

    /**
     * Counts large-render reports inside a time window that starts at the first report; a report
     * after the window restarts the count at 1. With a window of 10000 ms and a maximum of 3,
     * reports at T, T+4000 and T+8000 reach 3 and trigger the error, while a report at T+12000
     * would open a new window instead.
     */
    private void handleVideoLargeRender(int what, TPOnInfoParam param) {
        // 在检查时间窗口内累计次数，超时则重新计数
        if (this.lastLargeRenderTime != 0L && getSyncTimeMs() - this.lastLargeRenderTime
                < TVKMediaPlayerConfig.PlayerConfig.video_render_large_check_time.getValue().intValue()) {
            // lastLargeRenderTime is not moved here, so the window is measured from the first
            // report, not from the latest one.
            this.largeRenderCount++;
        } else {
            this.lastLargeRenderTime = getSyncTimeMs();
            this.largeRenderCount = 1;
        }
        if (param != null) {
            // The first long param is forwarded as the first extra. A null param is logged but
            // still counts toward the limit.
            this.eventDispatcher.onInfo(this, what, param.getLongParam1(), 0L, null);
        } else {
            LogUtil.warn(this.logTag, "TVKPlayerWrapperMsg.PLAY_INFO_VIDEO_LARGE_RENDER onInfoParam == null");
        }
        // At the limit the count resets to 0 but the window start stays, so further reports inside
        // the same window count up again from 1.
        if (this.largeRenderCount >= TVKMediaPlayerConfig.PlayerConfig.video_render_large_max_times.getValue().intValue()) {
            LogUtil.info(this.logTag, "video large render handleOnPlayerError mVideoLargeRenderCount: " + this.largeRenderCount);
            this.largeRenderCount = 0;
            this.eventDispatcher.onInfo(this, 215, 0L, 0L, null);
            // Reported as 13000000 with 113020 through reportError, where RetryStrategy decides
            // between a retry and a fatal error.
            this.reportError(13000000, 113020);
        }
    }

    /**
     * Category 1 is only logged; no state changes.
     */
    private void handleWarningException(TVKPlayerWrapperException exception) {
        if (exception.baseInfo.category != 1) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exception);
    }

    /**
     * The crop info is only stored.
     */
    private void onVideoCropInfo(TPVideoCropInfo cropInfo) {
        this.playbackInfo.setCropInfo(cropInfo);
    }

    /**
     * Runs resetSession, then releases any remaining player, recycles every component and sets
     * state 12 with suspend 100. The outer catch repeats that cleanup for any other throwable
     * before rethrowing it, so the components are recycled on both paths.
     */
    private void releaseInner() throws TVKPlayerWrapperException {
        try {
            try {
                // An IllegalStateException from teardown becomes a warning, and release continues
                // normally.
                this.resetSession();
            } catch (IllegalStateException e) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.playerState = this.playerState.copy();
                exception.baseInfo.message = "release inner, tp player occur exception, " + e.getMessage();
                this.dispatchException(exception);
            }
        } catch (Throwable e) {
            // Same cleanup as after the try; it is done here too because the throwable is
            // rethrown.
            if (this.player != null)
                this.player.release();

            for (Recyclable action : this.listeners) {
                action.recycle();
            }

            this.playerState.changeState(12);
            this.playerState.changeSuspendState(100);
            throw e;
        }
        // After a normal resetSession the player is already null, since stopAndReleasePlayer
        // clears it; this call only acts when teardown stopped before that point.
        if (this.player != null)
            this.player.release();

        for (Recyclable action : this.listeners) {
            action.recycle();
        }

        // State 12 and suspend 100 are set after recycling, which leaves the looper (if owned)
        // already quit.
        this.playerState.changeState(12);
        this.playerState.changeSuspendState(100);
    }

    /**
     * Type 1 is only logged. Type 6 must carry a Map whose key 1 is the start and key 2 the skip
     * end, both in milliseconds, which updatePlayRange applies; any other payload is logged as
     * invalid.
     */
    private void handleRealTimeInfo(int type, Object value) {
        if (type == 1) {
            if (value instanceof Integer) {
                int intValue = (Integer) value;
                if (intValue == 0) {
                    LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
                } else if (intValue == 1) {
                    LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
                }
            }
        } else if (type == 6) {
            if (value instanceof Map) {
                LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + value);
                this.updatePlayRange((Map) value);
            } else {
                LogUtil.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
            }
        }
    }

    /**
     * Refuses a bad state and a zero shift as warnings. -1 passes through and is handled
     * separately in seekForLiveInner.
     */
    @Override
    public void seekForLive(long timeShiftMs) {
        if (isStateCallInvalid(34)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "seekForLive, error state";
            dispatchException(exception);
            return;
        }

        if (timeShiftMs == 0L) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "seekForLive, position error";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(14);
        seekForLiveInner(timeShiftMs);
    }

    /**
     * Accepts seconds or milliseconds. A value with more than 10 digits is divided by 1000, so
     * 12345678901 (11 digits) becomes 12345678 s while 1234567890 stays as it is. -1 has 2 digits
     * and passes unchanged.
     */
    private void seekForLiveInner(long time) {
        long timeSec;
        // 超过10位视为毫秒时间戳，转换为秒
        if (String.valueOf(time).length() > 10) {
            timeSec = time / 1000L;
        } else {
            timeSec = time;
        }
        // Logs the raw input, not the converted seconds.
        PlayerWrapperHelper.PlayerLogger.logLiveSeek(this.logTag, time, this.playbackInfo);
        // During live back-play a real time rebuilds the clip source locally and plays again
        // without any new request.
        if (timeSec != -1L && this.playbackInfo.isLiveBackPlay()) {
            // Suspend 105 makes onPrepared skip its state check and makes handleStateWhenPrepared
            // report prepared again with state 5.
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            PlayerWrapperHelper.MediaAssetBuilder.buildClipSource(this.playbackInfo, this.wrapperParam);
            this.playVideoWithMediaSource();
            return;
        }
        // -1 during back-play asks for fresh video info of type 7; the live answer calls
        // kickPlaybackResume.
        if (timeSec == -1L && this.playbackInfo.isLiveBackPlay()) {
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            this.sendCgiRequest(7);
            return;
        }
        // A time outside back-play also needs type 7 video info. -1 outside back-play falls
        // through to the warning below.
        if (timeSec != -1L && !this.playbackInfo.isLiveBackPlay()) {
            this.playerState.changeSuspendState(105);
            this.wrapperParam.livePlayBackTimeSec(timeSec);
            this.resetSession();
            this.sendCgiRequest(7);
            return;
        }
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.playerState = this.playerState.copy();
        exception.baseInfo.category = 1;
        exception.baseInfo.message = "seekForLive , error state or error params";
        this.dispatchException(exception);
    }

    /**
     * Uses the caller's looper unless it is null or the main looper; in those cases it starts its
     * own thread named TVK-PlayerWrapper at the configured priority. Only an owned looper is quit
     * on recycle.
     */
    private class LooperHolder implements Recyclable {

        private boolean ownsLooper;
        private Looper looper;

        LooperHolder(Looper looper) {
            if (looper == null || looper == Looper.getMainLooper()) {
                HandlerThread thread = new HandlerThread(
                        "TVK-PlayerWrapper",
                        TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue()
                );
                thread.start();
                // HandlerThread.getLooper waits until the started thread has created its looper,
                // so the field is set before the constructor returns.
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
            // A looper that came from the caller is left running, since ownsLooper stays false for
            // it.
            if (this.ownsLooper) {
                this.looper.quit();
            }
            LogUtil.info(PlayerWrapperImpl.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * Forwards each surface event to the matching handleSurface method of the wrapper. This is the
     * instance the constructor gives to the render surface.
     */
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

    /**
     * Does the same forwarding as SecondarySurfaceCallback. Its instance is surfaceCallback2,
     * which both reset methods remove from the render surface.
     */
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
     * Handler shape for the infoListeners map. It receives the mapped info code and the player's
     * param, which may be null.
     */
    interface InfoListener {
        void onInfo2(int arg1, TPOnInfoParam param);
    }

    /**
     * 设置 surface、清除预加载状态，必要时更新 url 过期时间后继续播放
     */
    @SuppressLint("WrongConstant")
    private void reopenIfUrlExpired() {
        // The mode is taken before anything changes; only modes 1 and 2 lead to a replay further
        // down.
        int playerMode = PlayerStrategy.getPlayerMode(playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(110);
        PlayerWrapperHelper.PlayerLogger.logSurfaceCreated(logTag, playerState, playerMode);
        // An existing player gets the new surface before anything else happens.
        if (this.player != null && wrapperParam.renderSurface() != null) {
            setPlayerSurface(this.player, wrapperParam.renderSurface(), wrapperParam.playerView());
        } else if (this.player != null && wrapperParam.renderSurface() != null) {
            this.player.setSurface(wrapperParam.renderSurface().getRenderObject());
        }

        // Extra 1001 is cleared whenever a surface arrives.
        this.playerState.removeExtraState(1001);
        // Extra 1002 was recorded when initPlayer blocked preparing. A surface clears it and
        // leaves preload mode, so the next playVideoTop can create a real player.
        if (this.playerState.hasExtra(1002)) {
            this.playerState.removeExtraState(1002);
            wrapperParam.removePreloadMode();
        }
        // Modes 1 and 2 replay from the stored source after info 112, but only if the cdn url
        // still has time left.
        if (playerMode == 2
                || playerMode == 1) {
            eventDispatcher.onInfo(this, 112, -65535L, 0L, null);
            if (updateUrlExpireTime()) {
                playVideoWithMediaSource();
            } else {
                // An expired url becomes a retry (category 4, action 1) from the stored threshold,
                // with a copy of the current video params. handleRetryException then requests
                // fresh video info of type 6.
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 4;
                exception.baseInfo.message = "updateUrlExpireTime failed； url had expired";
                exception.baseInfo.positionMs = playbackInfo.getThreshold();
                exception.baseInfo.playerState = playerState.copy();
                exception.codeInfo.module = 200;
                exception.codeInfo.code = 111007;
                exception.codeInfo.detailCode = 111007;
                exception.retryInfo.action = 1;
                exception.retryInfo.retryParam.setVideoParams(playbackInfo.getVideoParams().copy());
                dispatchException(exception);
            }
        }
    }

    /**
     * Switches audio in one of two ways. A track whose wrapper type is not TRACK_TYPE_AUDIO and
     * which lacks audio info or a play url needs new video info: suspend 103, a type 1 task, info
     * 524 and request 3, whose answer calls selectAudioTrack. Any other track is selected in the
     * player directly.
     */
    private void switchAudioTrack(TVKTrackInfo trackInfo, boolean fromUser) throws TVKPlayerWrapperException {
        //多音轨切换开关
        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
            // Multi audio track support turned off is a category 3 error: thrown with debugging
            // on, fatal otherwise.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message =  "state error, not support multi audioTrack";
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111002;
            dispatchException(exception);
            return;
        }

        String audioTrackName = trackInfo.name;
        // The cast assumes each track passed in is a TrackInfoWrapper, as the audio entries from
        // syncTracksFromNetInfo are.
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = ((TrackInfoWrapper) trackInfo).audioTrackInfo;

        if (((TrackInfoWrapper) trackInfo).trackType != TrackInfoWrapper.TRACK_TYPE_AUDIO && (audioTrackInfo == null || TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {
            playerState.changeSuspendState(103);
            playbackInfo.getVideoParams().setExtraInfo(audioTrackName);
            // Kept as threshold, which initPlayer uses as the start playing time of any player
            // created later.
            if (player != null) {
                this.playbackInfo.setThreshold(player.getCurrentPositionMs());
            }

            // Status 1 means an identical task is already queued and only warns. Any status other
            // than 0 and 1 stops silently and leaves suspend 103 set.
            SwitchManager.SwitchResult result = taskManager.createSwitch(1, playbackInfo.getVideoParams());
            if (result.status == 1) {
                final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.playerState = playerState.copy();
                exception.baseInfo.message = "switch audio track model : add task, but duplicate, no re video info";
                dispatchException(exception);
                return;
            } else if (result.status != 0) {
                return;
            } else {
                eventDispatcher.onInfo(this, 524, 0L, 0L, audioTrackName);
                // The task id travels in the session's offset field, so that the video info answer
                // can find the task.
                playbackInfo.getVideoParams().setOffsetMs(result.taskId);

                sendCgiRequest(3);
                return;
            }
        }

        // -1 tells selectAudioTrack to create the task itself; setupPresetMediaTracks passes true
        // and gets this. selectTrack passes false, so info 524 is sent and 9999 is used, which
        // onSelectTrackComplete treats as a name refresh rather than as a task.
        long startPos = -1;
        if (!fromUser) {
            // 非用户切换时先发出通知，startPos 设为 9999
            eventDispatcher.onInfo(this, 524, 0L, 0L, audioTrackName);

            startPos = 9999;
        }

        playbackInfo.getVideoParams().setOffsetMs(startPos);
        playbackInfo.getVideoParams().setExtraInfo(audioTrackName);

        this.selectAudioTrack(playbackInfo.getVideoParams());
    }

    /**
     * Selects the named audio track in the player, first adding its url source when the player
     * does not list it yet. The original track needs no audio info; any other needs info with a
     * play url. The task id comes from the params' offset or from a new type 1 task, and is handed
     * to the player together with the track index.
     */
    private void selectAudioTrack(PlayerWrapperModels.SessionParams params) throws TVKPlayerWrapperException {
        String audioTrackName = params.getExtraInfo();
        // Track type 2 is the audio type throughout this class.
        TVKTrackInfo tvkTrackInfo = findTrackInfo(2, audioTrackName);
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (tvkTrackInfo != null) {
            audioTrackInfo = ((TrackInfoWrapper) tvkTrackInfo).audioTrackInfo;
        }
        // Any track other than the original one needs its track info and a play url. Without them
        // the switch is abandoned: the suspend state goes back to 100 and the task is removed.
        if(!TrackHelper.isOriginalAudioTrack(audioTrackName) && audioTrackInfo==null){
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "select audio track, but audio track info is null .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.removeTask(1, params.getOffsetMs());
            return;
        }

        if(!TrackHelper.isOriginalAudioTrack(audioTrackName)
                && audioTrackInfo!=null && TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl())){
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "select audio track, new track, audio track play url null .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.removeTask(1, params.getOffsetMs());
            return;
        }

        // -1 means no task exists yet, so one is created here. A duplicate stops the switch with a
        // warning and leaves the suspend state alone.
        long offsetMs = params.getOffsetMs();
        if (offsetMs == -1) {
            SwitchManager.SwitchResult result = taskManager.createSwitch(1, params);
            offsetMs = result.taskId;
            if (result.status == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.playerState = playerState.copy();
                exception.baseInfo.message = "switch audio track model : add task when select, but duplicate , track name :" + params.getExtraInfo();
                dispatchException(exception);
                return;
            }
        }

        // Marks the video info stage of the task as done; statuses 2 and 3 mean the same as
        // elsewhere. Only the missing-task case ends the suspend state.
        int resultCode = this.taskManager.videoInfoSuccess(1, offsetMs).status;
        if (resultCode == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : video info suc,but non_existent_task";
            exception.baseInfo.playerState = playerState.copy();
            dispatchException(exception);

            playerState.changeSuspendState(100);
            return;
        } else if (resultCode == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : video info suc,but not_latest_task";
            exception.baseInfo.playerState = playerState.copy();
            dispatchException(exception);
            return;
        }

        PlayerCore currentPlayer = player;
        if (currentPlayer == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch audio track model : player == null";
            exception.baseInfo.playerState = playerState.copy();
            dispatchException(exception);
            return;
        }

        // A track the player already knows is selected at once and announced as info 525.
        int findTrackIndex = TrackHelper.findTrackIndexByName(audioTrackName, currentPlayer.getTrackInfo());
        if (findTrackIndex != -1) {
            eventDispatcher.onInfo(this, 525, 0L, 0L, audioTrackName);
            this.player.setTrackOffsetMs(findTrackIndex, offsetMs);
            return;
        }

        if (audioTrackInfo != null) {
            // Otherwise the url asset is added with the key id, file type 3 and, when present, the
            // m3u8 text. Add failures are only logged and show up in the lookup below.
            ITPMediaAsset itpmediaasset = TPMediaAssetFactory.createUrlMediaAsset(audioTrackInfo.getAudioPlayUrl());
            itpmediaasset.setParam("dl_param_play_keyid", audioTrackInfo.getKeyId());
            itpmediaasset.setParam("task_file_type", String.valueOf(3));
            if (!TextUtils.isEmpty(audioTrackInfo.getM3u8())) {
                itpmediaasset.setParam("dl_param_vinfo_m3u8", audioTrackInfo.getM3u8());
            }
            try {
                player.addAudioTrackSource(itpmediaasset, audioTrackName);
            } catch (IllegalArgumentException | UnsupportedOperationException e) {
                LogUtil.error(logTag, "selectAudioTrack addAudioTrackSource error: " + e.getMessage());
            }
        }

        // The index is looked up again after the add. -1 means the add did not produce the track,
        // so the suspend ends and the task is removed.
        findTrackIndex = TrackHelper.findTrackIndexByName(audioTrackName, player.getTrackInfo());
        if (findTrackIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "select audio track, but track id -1, failed .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.removeTask(1, offsetMs);
            return;
        }

        eventDispatcher.onInfo(this, 525, 0L, 0L, audioTrackName);
        player.setTrackOffsetMs(findTrackIndex, offsetMs);
    }

    /**
     * Picks a definition for a measured bitrate and switches to it. Runs only while playing (state
     * 6) and not during the surface-loss suspend (107), and only with video info that has a
     * positive duration and a definition list.
     */
    private void switchDefinitionSelfAdaption(int benchRate) {
        LogUtil.info(logTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + benchRate);
        if (!playerState.is(6) || playerState.suspendIs(107)) {
            LogUtil.info(logTag, "not allow self adaption, state is: " + playerState.preStateToString());
            return;
        }

        TVKNetVideoInfo netVideoInfo = playbackInfo.getNetVideoInfo();
        if (netVideoInfo == null || netVideoInfo.getDuration() <= 0) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }

        List<TVKNetVideoInfo.DefnInfo> defnInfos = netVideoInfo.getDefinitionList();
        if (defnInfos == null || defnInfos.isEmpty()) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }

        // Each definition's total is video plus audio bandwidth. Entries with an empty name or
        // named audio are skipped, and a repeated name keeps the last value.
        Map<String, Integer> definitionMap = new HashMap<>();
        for (TVKNetVideoInfo.DefnInfo defnInfo : defnInfos) {
            if (TextUtils.isEmpty(defnInfo.getDefn())) {
                continue;
            }

            if (defnInfo.getDefn().equalsIgnoreCase("audio")) {
                continue;
            }

            definitionMap.put(defnInfo.getDefn(), (int) (defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
        }

        List<Map.Entry<String, Integer>> sortList = new ArrayList<>();
        sortList.addAll(definitionMap.entrySet());
        // Sorted from the highest total bandwidth to the lowest.
        Collections.sort(sortList, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });

        String definitionFound = null;
        // Walks down the list until a definition fits under benchRate. With fhd 3000, hd 1500 and
        // sd 800: benchRate 2000 stops at hd, and benchRate 500 fits none and ends on sd, the
        // lowest.
        for (Map.Entry<String, Integer> sortItem : sortList) {
            definitionFound = sortItem.getKey();
            if (benchRate >= sortItem.getValue()) {
                break;
            }
        }


        // Empty only when no definition survived the filter above.
        if (TextUtils.isEmpty(definitionFound)) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + definitionFound);
            return;
        }

        LogUtil.info(logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + definitionFound);
        String curDef = netVideoInfo.getCurDefinition().getDefn();
        // The dispatcher's config value may replace the choice. An empty answer keeps the computed
        // definition, and an answer equal to the current definition means no switch.
        String checkDef = eventDispatcher.getConfigValue(curDef, definitionFound);
        if (TextUtils.isEmpty(checkDef)) {
            // This is the public one-argument switchDefinition, so the switch runs as a regular
            // type 0 task with the stored user and video info.
            switchDefinition(definitionFound);
        } else {
            if (!TextUtils.equals(checkDef, curDef)) {
                switchDefinition(checkDef);
            } else {
                LogUtil.info(logTag, "handleSwitchDefinitionSelfAdaption, do nothing");
            }
        }
    }

    /**
     * Queues a type 2 task with the subtitle name as token, announces info 128, and asks the
     * player to select the matching track using the task id. If the player lacks the track, the
     * task is removed and info 129 goes out with the same name.
     */
    private void selectSubtitleTrack(TVKTrackInfo trackInfo) {
        String subtitleName = trackInfo.name;
        playbackInfo.getVideoParams().setToken(subtitleName);
        SwitchManager.SwitchResult result = taskManager.createSwitch(2, playbackInfo.getVideoParams());
        // A duplicate task stops before any info is sent.
        if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch subtitle track model : add task when select, but duplicate , subtitle name :" + result.params.getToken();
            dispatchException(exception);
            return;
        }

        this.eventDispatcher.onInfo(this, 128, 0, 0, subtitleName);
        //找到那条字幕
        int findTrackIndex = -1;
        PlayerCore currentPlayer = player;
        if (currentPlayer != null) {
            findTrackIndex = TrackHelper.findSubtitleIndex(subtitleName, currentPlayer.getTrackInfo());
        }
        // A missing player also ends up here, with index -1.
        if (findTrackIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle , but player track id -1, failed ";
            dispatchException(exception);

            taskManager.removeTask(2, result.taskId);
            this.eventDispatcher.onInfo(this, 129, 0, 0, subtitleName);
            return;
        }

        currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.setTrackOffsetMs(findTrackIndex, result.taskId);
        }
    }


    /**
     * True when TVKPlayerStateStrategy does not allow the given call number in the current state.
     */
    private boolean isStateCallInvalid(int callState) {
        return !TVKPlayerStateStrategy.validStateCall(callState, playerState);
    }

    /**
     * Request type 0, the first open, is sent even without a valid app account; any other type is
     * refused with info 135. Once a request is sent, info 520 follows.
     */
    private void sendCgiRequest(int reqType) {
        if (reqType != 0
                && !TVKCommParams.isAppAccountValid()) {
            LogUtil.info(logTag, "sendCGIRequest reqType: " + reqType + "; but account invalid");
            eventDispatcher.onInfo(this, 135, 0, 0, null);
            return;
        }

        cgiRequester.sendRequest(reqType, wrapperParam, playbackInfo);
        eventDispatcher.onInfo(this, 520, 0, 0, null);
    }

    /**
     * Builds platform AudioAttributes from the video info's optional legacy stream type, content
     * type and usage, and sets only the non-null ones before handing the object to the player.
     * Nothing happens below Lollipop or without attributes, and any builder exception is only
     * logged.
     */
    @SuppressLint("WrongConstant")
    private void setAudioAttributes() {
        // 音频属性设置，仅用于 android L 及以上
        if (wrapperParam.videoInfo() == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TVKAudioAttributes tvkAudioAttributes = wrapperParam.videoInfo().getAudioAttributes();
        if (tvkAudioAttributes == null) {
            return;
        }
        Integer legacyStreamType = tvkAudioAttributes.getLegacyStreamType();
        Integer contentType = tvkAudioAttributes.getContentType();
        Integer usage = tvkAudioAttributes.getUsage();
        LogUtil.info(logTag, "setAudioAttributes streamType = " + legacyStreamType + " ; contentType = " + contentType + " ; usage = " + usage);
        try {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            if (legacyStreamType != null) {
                builder.setLegacyStreamType(legacyStreamType);
            }
            if (contentType != null) {
                builder.setContentType(contentType);
            }
            if (usage != null) {
                builder.setUsage(usage);
            }
            AudioAttributes audioAttributes = builder.build();
            TPOptionalParam param = TPOptionalParam.buildObject("optional_id_before_object_audio_attributes", audioAttributes);
            player.setOptionalParam(param);
        } catch (Exception e) {
            LogUtil.logExceptionWithMessage(logTag, e, "setAudioAttributes error");
        }
    }

    /**
     * True in state 5 with video auto start enabled; pause uses it to accept a pause that the
     * state table alone would refuse.
     */
    private boolean isAutoStartReady() {
        return 5 == playerState.state()
                && wrapperParam.isVideoAutoStartEnable();
    }

    /**
     * Does nothing without video info or a preferred device. The device object is set before the
     * enable flag.
     */
    private void setAudioPreferredDevice() {
        // 指定优先使用的音频输出设备
        if (wrapperParam.videoInfo() == null) {
            return;
        }
        TVKAudioPreferredDevice preferredDevice = wrapperParam.videoInfo().getAudioPreferredDevice();
        if (preferredDevice == null) {
            LogUtil.info(logTag, "setAudioPreferredDevice disable");
            return;
        }
        LogUtil.info(logTag, "setAudioPreferredDevice device = " + preferredDevice);
        AudioDeviceInfo audioDeviceInfo = preferredDevice.getAudioDeviceInfo();
        TPOptionalParam enableParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_preferred_audio_device_info", true);
        TPOptionalParam deviceParam = TPOptionalParam.buildObject("optional_id_global_object_preferred_audio_device_info", audioDeviceInfo);
        player.setOptionalParam(deviceParam);
        player.setOptionalParam(enableParam);
    }

    /**
     * True at 60 fps or more for the current definition; missing video info or definition counts
     * as 0 fps.
     */
    private boolean isHighFrameRate() {
        float frameRate = 0;
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            frameRate = playbackInfo.getNetVideoInfo().getCurDefinition().getFps();
        }
        return frameRate >= 60;
    }

    /**
     * 设置播放器 options
     */
    private void applyPlayerOptionalParams() {
        // Buffer length is picked in order: min_buffer_mode 1 in the config map; then live (play
        // type 1), with the QAGame live_type value getting its own size; then retry counts 4 and
        // 5; otherwise the average size.
        long bufferDurationMs;
        if (wrapperParam.videoInfo() != null && 1 == ConfigUtils.parseInt(wrapperParam.videoInfo().getConfigMapValue("min_buffer_mode", ""), 0)) {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_min_size.getValue().intValue();
        } else if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
            if ("QAGame".equals(wrapperParam.videoInfo().getConfigMapValue("live_type", ""))) {
                bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati.getValue().intValue();
            } else {
                bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue().intValue();
            }
        } else if (playbackInfo.getRetryCount() == 4 || playbackInfo.getRetryCount() == 5) {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue().intValue();
        } else {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize.getValue().intValue();
        }

        // A zero or negative configured value is not set, so the player keeps its default.
        if (bufferDurationMs > 0L) {
            TPOptionalParam bufferParam = TPOptionalParam.buildLong("optional_id_before_long_buffer_packet_total_duration_ms", bufferDurationMs);
            player.setOptionalParam(bufferParam);
        }

        // Prepare buffer: live (play type 1) uses the live size, anything else the on-demand size,
        // and again only positive values are set.
        long prepareDurationMs;
        if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
            prepareDurationMs = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue().intValue();
        } else {
            prepareDurationMs = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue().intValue();
        }

        if (prepareDurationMs > 0L) {
            TPOptionalParam prepareParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_packet_total_duration_ms", prepareDurationMs);
            player.setOptionalParam(prepareParam);
        }

        // Accurate start seeking is set only for videos shorter than the configured duration, and
        // never without video info.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue()) {
            if (playbackInfo.getNetVideoInfo() != null
                    && playbackInfo.getNetVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig.duration_of_accurate_startpos.getValue().intValue()) {
                TPOptionalParam accurateSeekParam = TPOptionalParam.buildBoolean("optional_id_before_bool_start_playing_time_accurate_seek", TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue());
                player.setOptionalParam(accurateSeekParam);
            }
        }

        if (TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            TPOptionalParam resetDecoderParam = TPOptionalParam.buildBoolean("optional_id_before_bool_reset_decoder_on_parameter_change", TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue());
            player.setOptionalParam(resetDecoderParam);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            TPOptionalParam latencyCompensationParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_renderer_latency_compensation", TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue());
            this.player.setOptionalParam(latencyCompensationParam);
        }

        TPOptionalParam checkBufferingParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_allow_check_buffering_by_position", TVKMediaPlayerConfig.PlayerConfig.check_buffer_by_position.getValue());
        player.setOptionalParam(checkBufferingParam);

        // The total duration from the video info is in seconds and is passed in milliseconds, so
        // 120 s becomes 120000.
        if (playbackInfo.getNetVideoInfo() != null) {
            long totalDuration = PlayerWrapperHelper.getTotalDuration(playbackInfo.getNetVideoInfo());
            TPOptionalParam durationParam = TPOptionalParam.buildLong("optional_id_before_long_android_mediaplayer_video_duration_ms", TimeUnit.SECONDS.toMillis(totalDuration));
            player.setOptionalParam(durationParam);
        }

        TPOptionalParam autoStartParam = TPOptionalParam.buildBoolean("optional_id_before_boolean_enable_autostart_after_prepared", wrapperParam.isVideoAutoStartEnable());
        this.player.setOptionalParam(autoStartParam);
        // This option is global: it goes to TPMgr rather than to the player.
        TPMgr.addOptionalParam(TPOptionalParam.buildBoolean("tp_mgr_config_key_global_bool_enable_mediacodec_instance_count_limit", TVKMediaPlayerConfig.PlayerConfig.is_mediacodec_instance_cnt_limit.getValue()));
        if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_volume_by_postprocess.getValue()) {
            TPOptionalParam volumeParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_volume_by_postprocess", TVKMediaPlayerConfig.PlayerConfig.enable_audio_volume_by_postprocess.getValue());
            player.setOptionalParam(volumeParam);
        }

        TPOptionalParam avSyncParam = TPOptionalParam.buildInt("optional_id_before_int_audio_avsync_strategy", TVKMediaPlayerConfig.PlayerConfig.av_sync_strategy.getValue());
        player.setOptionalParam(avSyncParam);
        TPOptionalParam keepPtsParam = TPOptionalParam.buildBoolean("optional_id_before_bool_video_keep_media_codec_pts", TVKMediaPlayerConfig.PlayerConfig.is_keep_mediacodec_pts.getValue());
        player.setOptionalParam(keepPtsParam);

        // A limit of 0 or less is not set.
        TVKConfigField<Long> audio_non_bluetooth_latency_limit = TVKMediaPlayerConfig.PlayerConfig.audio_non_bluetooth_latency_limit;
        if (audio_non_bluetooth_latency_limit.getValue() > 0) {
            TPOptionalParam latencyLimitParam = TPOptionalParam.buildLong("optional_id_before_long_audio_non_bluetooth_max_limit_latency_ms", audio_non_bluetooth_latency_limit.getValue());
            player.setOptionalParam(latencyLimitParam);
        }

        // Audio attributes and device come next, then the monitor, thread, global and proxy
        // options, and PlayerParamHelper adds its options last.
        this.setAudioAttributes();
        this.setAudioPreferredDevice();

        applyRenderMonitorParams();
        applyDecoderThreadPriority();
        applyGlobalOptionalParams();
        applyProxyAuthentication();

        PlayerParamHelper.addOptionalParams(player, wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
    }

    /**
     * The same playerCallbacks object handles all eleven listener kinds. initPlayer calls this
     * right after createPlayer, before any source or prepare.
     */
    private void registerPlayerListeners() {
        player.setOnPreparedListener(playerCallbacks);
        player.setOnSnapshotListener(playerCallbacks);
        player.setOnErrorListener(playerCallbacks);
        player.setOnVideoSizeChangedListener(playerCallbacks);
        player.setOnVideoFrameListener(playerCallbacks);
        player.setOnInfoListener(playerCallbacks);
        player.setOnSeekCompleteListener(playerCallbacks);
        player.setOnSubtitleDataListener(playerCallbacks);
        player.setOnAudioFrameListener(playerCallbacks);
        player.setOnCompletionListener(playerCallbacks);
        player.setOnAssetRequestListener(playerCallbacks);
    }

    /**
     * The first long param is the finished switch's task id; a null param is only logged.
     */
    private void handleSwitchDefinition(int what, TPOnInfoParam info) {
        if (info != null) {
            onDefinitionSwitchComplete(info.getLongParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION onInfoParam == null");
        }
    }

    /**
     * Sends the code with no extras; the param is dropped.
     */
    private void forwardPlayerInfo(int what, TPOnInfoParam info) {
        dispatchInfo(what, 0L, 0L, null);
    }

    /**
     * Same as forwardPlayerInfo: the code goes out with zero extras and no object.
     */
    private void forwardPlayerInfoDirectly(int what, TPOnInfoParam info) {
        dispatchInfo(what, 0L, 0L, null);
    }

    /**
     * The object param must be a TPVideoCropInfo; a null param is only logged.
     */
    private void handleVideoCrop(int what, TPOnInfoParam info) {
        if (info != null) {
            onVideoCropInfo((TPVideoCropInfo) info.getObjParam());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_MEDIACODEC_VIDEO_CROP onInfoParam == null");
        }
    }

    /**
     * Turns the suggested-bitrate callback off and adaptive definition switching on. For
     * TVKVideoInfo the adaptive ceiling is the info's max bitrate when the limit config is on, and
     * 100000000 otherwise.
     */
    private void applyGlobalOptionalParams() {
        TPOptionalParam param = TPOptionalParam.buildBoolean(
                "optional_id_global_bool_enable_suggested_bitrate_callback", false);
        player.setOptionalParam(param);

        param = TPOptionalParam.buildBoolean("optional_id_global_bool_enable_adaptive_switch_def", true);
        player.setOptionalParam(param);

        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            long max_bitrate = TVKMediaPlayerConfig.PlayerConfig.is_adaptive_limit_bitrate.getValue() ?
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getMaxBitrate() : 100000000L;
            param = TPOptionalParam.buildLong("optional_id_global_long_adaptive_limit_bitrate_range_max", max_bitrate);
            player.setOptionalParam(param);
        }
    }

    /**
     * Only for TVKVideoInfo. Strategy 2 turns proxy authentication on, strategy 1 turns it on only
     * when the vod encryption field is the string 1, and any other strategy turns it off.
     */
    private void applyProxyAuthentication() {
        TVKNetVideoInfo vInfo = playbackInfo.getNetVideoInfo();
        if (vInfo != null && vInfo instanceof TVKVideoInfo) {
            TPOptionalParam param = TPOptionalParam.buildBoolean("optional_id_before_bool_use_proxy_authentication",
                    (TVKMediaPlayerConfig.PlayerConfig.vod_proxy_authentication_strategy.getValue() == 2) ||
                            (TVKMediaPlayerConfig.PlayerConfig.vod_proxy_authentication_strategy.getValue() == 1
                                    && "1".equals(vInfo.getVodEncryption())));

            player.setOptionalParam(param);
        }
    }

    /**
     * Sets the render monitor period and the drop-frame and low-frame-rate thresholds, using the
     * high-fps pair at 60 fps or more. With realtime debug info on, a 1000 ms period and a 100.0
     * low-framerate threshold are set again under the same keys, after the regular values.
     */
    private void applyRenderMonitorParams() {
        TPOptionalParam param;
        param = TPOptionalParam
                .buildLong("optional_id_before_long_video_render_monitor_period_ms",
                        TVKMediaPlayerConfig.PlayerConfig.drop_frame_statistics_time.getValue());
        player.setOptionalParam(param);

        boolean bHighFrameRate = isHighFrameRate();
        float dropFrameRateThreshold = TVKMediaPlayerConfig.PlayerConfig.drop_frame_rate_threshold.getValue();
        float lowframeRateThrehold = TVKMediaPlayerConfig.PlayerConfig.low_frame_rate_threshold.getValue();
        if (bHighFrameRate) {
            dropFrameRateThreshold = TVKMediaPlayerConfig.PlayerConfig.drop_frame_rate_threshold_high_fps.getValue();
            lowframeRateThrehold = TVKMediaPlayerConfig.PlayerConfig.low_frame_rate_threshold_high_fps.getValue();
        }

        param = TPOptionalParam
                .buildFloat("optional_id_before_float_video_high_frame_drop_rate_threshold",
                        dropFrameRateThreshold);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildFloat("optional_id_before_float_video_low_framerate_threshold", lowframeRateThrehold);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildBoolean("optional_id_before_bool_enable_video_adaptive_framerate",
                        TVKMediaPlayerConfig.PlayerConfig.adaptive_frame_rate.getValue());
        player.setOptionalParam(param);

        // The large-render interval is set only when the large-render check is enabled.
        if (TVKMediaPlayerConfig.PlayerConfig.video_render_large_enable.getValue()) {
            param = TPOptionalParam.buildLong("optional_id_before_long_video_large_render_interval_threshold_ms", TVKMediaPlayerConfig.PlayerConfig.video_render_large_interval_threshold.getValue());
            player.setOptionalParam(param);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.support_realtime_debug_info.getValue()) {
            param = TPOptionalParam.buildLong("optional_id_before_long_video_render_monitor_period_ms", 1000L);
            player.setOptionalParam(param);
            param = TPOptionalParam.buildFloat("optional_id_before_float_video_low_framerate_threshold", 100.0F);
            player.setOptionalParam(param);

        }
    }

    /**
     * Fixed decoder thread priorities, 29 for video and 35 for audio.
     */
    private void applyDecoderThreadPriority() {
        TPOptionalParam param;
        param = TPOptionalParam
                .buildInt("optional_id_before_int_video_decoder_thread_priority", 29);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildInt("optional_id_before_int_audio_decoder_thread_priority", 35);
        player.setOptionalParam(param);
    }

    /**
     * Turns off the subtitle that the player has selected, via deselectTrack with a type 2 task
     * id. When the task succeeds, onSubtitleTrackSelected records the original subtitle name. A
     * duplicate task, or no subtitle selected in the player, ends with a warning, and the second
     * case also removes the task.
     */
    private void switchSubtitleTrack(TVKTrackInfo trackInfo) {
        // The subtitle name is set on the shared video params before the task is queued, so the
        // queued task carries this name.
        this.playbackInfo.getVideoParams().setToken("tvk_original_subtitle_track_name");
        SwitchManager.SwitchResult param = this.taskManager.createSwitch(2, this.playbackInfo.getVideoParams());
        int currentSubtitleIndex = this.player != null
                ? PlayerWrapperHelper.TrackHelper.findSelectedSubtitleIndex(this.player.getTrackInfo()) : -1;
        if (param.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.message = "switch subtitle track model : add task when select, but duplicate , subtitle name :" + param.params.getToken();
            this.dispatchException(exception);
            return;
        }
        if (currentSubtitleIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = this.playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "switch subtitle , deselect , but no selected track in player ";
            this.dispatchException(exception);
            this.taskManager.removeTask(2, param.taskId);
            return;
        }
        // Info 128 with an empty name announces a switch to no subtitle.
        this.eventDispatcher.onInfo(this, 128, 0L, 0L, "");
        if (this.player != null) {
            this.player.deselectTrack(currentSubtitleIndex, param.taskId);
        }
    }

    /**
     * Uses a simulated live asset for play type 8 when simulated live info exists, with
     * simulatedLiveListener attached; otherwise it uses the asset from the play source. Returns
     * false for a null asset or when the player rejects it, and the caller reports the failure.
     */
    private boolean setupDataSource() {
        ITPMediaAsset mediaAsset;
        if (wrapperParam.videoInfo().getPlayType() == 8 && playbackInfo.getSimulatedLiveInfo() != null) {
            mediaAsset = TPMediaAssetFactory.createSimulatedLiveMediaAsset(playbackInfo.getSimulatedLiveInfo().getSource(), simulatedLiveListener);
        } else {
            mediaAsset = createSelectedMediaAsset();
        }

        if (mediaAsset == null) {
            LogUtil.error(logTag, "setupMediaDataSource mediaAsset == null");
            return false;
        }
        try {
            player.setDataSource(mediaAsset);
            return true;
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * Returns the first track in playbackInfo with the given type and the exact name, or null for
     * an empty name or no match.
     */
    private TVKTrackInfo findTrackInfo(int trackType, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == trackType && trackInfo.name.equals(name)) {
                return trackInfo;
            }
        }
        return null;
    }

    /**
     * Chooses the player type list, handles the preload and blocked-surface cases, creates the
     * player, and sets its listeners and options. May return with no player created and extra
     * state 1002 recorded, which playVideoTop checks next.
     */
    private void initPlayer() {
        List<Integer> playerTypes = PlayerStrategy.getPlayerListForType(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(),
                playbackInfo.getPlayerPolicy());
        boolean useProxy = false;
        // An empty or null choice falls back to type 0 alone.
        if (playerTypes == null || playerTypes.size() == 0) {
            playerTypes = new ArrayList<>();
            playerTypes.add(Integer.valueOf(0));
        }
        // In preload mode a real player is made only for a self-player preload whose first type is
        // 2 while no suspend is pending (100). Otherwise the asset is only preloaded, preparing is
        // blocked with 1002, and info 535 goes out with 1.
        if (wrapperParam.isInPreloadMode()) {
            Integer firstPlayerType = playerTypes.get(0);
            // in preload mode the player is only created for the self player; otherwise the asset is just preloaded
            if (!PlayerWrapperHelper.VideoInfoParams.isSelfPlayerPreload(wrapperParam.videoInfo())
                    || firstPlayerType == null || firstPlayerType.intValue() != 2 || !playerState.suspendIs(100)) {
                playerState.recordExtraState(1002);
                eventDispatcher.onInfo(this, 535, 1, 0L, null);
                PreloadManager.getInstance().startPreload(createSelectedMediaAsset());
                return;
            }
            // A preload with a real player is forced onto type 2 only and reported as info 535
            // with 2.
            playerTypes.clear();
            playerTypes.add(Integer.valueOf(2));
            eventDispatcher.onInfo(this, 535, 2, 0L, null);
        } else if (wrapperParam.isRenderSurfaceBlocked()) {
            // A blocked render surface also blocks preparing, but without preloading anything.
            playerState.recordExtraState(1002);
            return;
        }
        // Live flv (stream format 1) whose config map holds -1 for vinfo_key_flv is forced onto
        // type 2 only.
        if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo
                && ((TVKLiveVideoInfo) playbackInfo.getNetVideoInfo()).getStreamFormat() == 1
                && TextUtils.equals("-1", (CharSequence) wrapperParam.videoInfo().getConfigMap().get("vinfo_key_flv"))) {
            playerTypes.clear();
            playerTypes.add(Integer.valueOf(2));
            LogUtil.info(logTag, "live flv stream and flv unknown device, use self player only");
        }
        // The final choice is logged after every forced choice, so it also shows the type-2-only
        // lists.
        PlayerWrapperHelper.PlayerLogger.logPlayerChoice(playerTypes,
                playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc());
        // The player gets the wrapper's looper and the final type list; listeners are registered
        // on it right after.
        player = PlayerStrategy.createPlayer(wrapperParam.context(), this.looperHolder.getLooper(), playerTypes);
        registerPlayerListeners();
        player.setAudioGainRatio(wrapperParam.audioGainRatio());
        // The loop end is the stats duration minus the skip-end position, so 600000 and 30000 give
        // 570000.
        if (wrapperParam.isLoopback()) {
            player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(),
                    playbackInfo.getStatsInfo().getDuration() - wrapperParam.skipEndPosition());
        }
        player.setOutputMute(wrapperParam.isOutputMute());
        player.setPlaySpeedRatio(wrapperParam.speedRato());
        // Asks the player to report the HLS tags listed in HlsTagListener.HLS_EXT_TAGS.
        TPOptionalParam param = TPOptionalParam.buildQueueString("optional_id_before_queue_string_hls_tag_callback",
                HlsTagListener.HLS_EXT_TAGS);
        player.setOptionalParam(param);
        if (PlayerWrapperHelper.VideoInfoHelper.shouldDisableDownloadProxy(wrapperParam.videoInfo())) {
            TPOptionalParam<Boolean> disableProxyParam = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy",
                    false);
            player.setOptionalParam(disableProxyParam);
        }
        // The buffering and prepare timeouts share one value: the 1080 timeout when
        // compareFileSize against the frame-rate threshold is 0 or more, else the below-1080 one.
        long timeoutMs = playbackInfo.compareFileSize(
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue()) >= 0L
                ? TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue().intValue()
                : TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080_below.getValue().intValue();
        TPOptionalParam<Long> bufferingTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms", timeoutMs);
        player.setOptionalParam(bufferingTimeoutParam);
        TPOptionalParam<Long> prepareTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms", timeoutMs);
        player.setOptionalParam(prepareTimeoutParam);
        // Download proxy: live (play type 1) follows live_use_proxy, types 4 and 5 stay false, and
        // any other type follows use_proxy.
        int playType = wrapperParam.videoInfo().getPlayType();
        if (playType != 1) {
            if (playType != 4 && playType != 5) {
                useProxy = TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue();
            }
        } else {
            useProxy = TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue();
        }
        TPOptionalParam<Boolean> useProxyParam = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy", useProxy);
        player.setOptionalParam(useProxyParam);
        // The threshold is the start position: the caller's start position on open, or a position
        // saved before a retry or an audio switch.
        TPOptionalParam<Long> startTimeParam = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms",
                playbackInfo.getThreshold());
        TPOptionalParam<Long> skipEndParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms",
                wrapperParam.skipEndPosition());
        player.setOptionalParam(startTimeParam);
        player.setOptionalParam(skipEndParam);
        // For TVKVideoInfo the width and height from the info are given to the player;
        // use_cgi_video_wh decides whether those configured values are used.
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            TPOptionalParam<Integer> widthParam = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_width",
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getWidth());
            player.setOptionalParam(widthParam);
            TPOptionalParam<Integer> heightParam = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_height",
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getHeight());
            player.setOptionalParam(heightParam);
            TPOptionalParam<Boolean> useCgiSizeParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_use_configured_video_width_height",
                    TVKMediaPlayerConfig.PlayerConfig.use_cgi_video_wh.getValue().booleanValue());
            player.setOptionalParam(useCgiSizeParam);
            if (TVKMediaPlayerConfig.PlayerConfig.use_cgi_video_wh.getValue().booleanValue()) {
                LogUtil.info(logTag,
                        "force use cgi width and height : w = " + ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getWidth() + " h = "
                        + ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getHeight());
            }
        }
        // Play types 1 and 8 are both flagged as live.
        if (wrapperParam.videoInfo() != null && (wrapperParam.videoInfo().getPlayType() == 1 || wrapperParam.videoInfo().getPlayType() == 8)) {
            TPOptionalParam<Boolean> isLiveParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_is_live",
                    true);
            player.setOptionalParam(isLiveParam);
        }
        // Custom MediaCodec capability entries 26 and 172 are added with one shared default range;
        // a library load failure is only logged.
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue().booleanValue()) {
            TPVideoDecoderCapabilityRange range = new TPVideoDecoderCapabilityRange();
            try {
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(26, range, 1);
            } catch (TPLoadLibraryException e) {
                LogUtil.printException(logTag, e);
            }
            try {
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(172, range, 1);
            } catch (TPLoadLibraryException e) {
                LogUtil.printException(logTag, e);
            }
        }
        if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_pass_through.getValue().booleanValue()) {
            TPOptionalParam<Boolean> passthroughParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_passthrough",
                    true);
            player.setOptionalParam(passthroughParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.is_release_output_buffer_with_timestamp.getValue().booleanValue()) {
            TPOptionalParam<Boolean> releaseBufferParam = TPOptionalParam.buildBoolean("optional_id_before_bool_video_enable_mediacodec_release_output_buffer_with_timestamp",
                    true);
            player.setOptionalParam(releaseBufferParam);
        }
        // The config index is mapped through PlayerIdMapper; an index it cannot map sets nothing.
        Integer latencyStrategy = PlayerStrategy.PlayerIdMapper.fromIndex(
                TVKMediaPlayerConfig.PlayerConfig.audio_track_get_latency_strategy.getValue().intValue());
        if (latencyStrategy != null) {
            TPOptionalParam<Integer> latencyParam = TPOptionalParam.buildInt("optional_id_before_int_audiotrack_get_latency_strategy",
                    latencyStrategy);
            player.setOptionalParam(latencyParam);
        }
        // The remaining options are applied last, after all of the above.
        applyPlayerOptionalParams();
    }

    /**
     * Builds the refresh params for an expired asset: lnk, the current definition id (0 when
     * none), a random _t, and force (0 for play type 3, else 1). These are joined into a query
     * string and Base64 encoded without line breaks under exttag2. Input that is not TVKVideoInfo
     * gives an empty immutable map.
     */
    public static Map<String, String> buildRequestParams(TVKNetVideoInfo videoInfo,
                                                         TVKPlayerVideoInfo vodVideoInfo) {
        if (!(videoInfo instanceof TVKVideoInfo)) {
            return Collections.emptyMap();
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("lnk", videoInfo.getLnk());
        requestMap.put("fmt", String.valueOf(videoInfo.getCurDefinition() == null ? 0 : videoInfo.getCurDefinition().getDefnId()));
        requestMap.put("_t", String.valueOf(new Random().nextLong()));
        requestMap.put("force", (vodVideoInfo.getPlayType() == 3) ? "0" : "1");

        String reqQuery = new UrlParamBuilder().putAll(requestMap).build();
        Map<String, String> pcrMap = new HashMap<>();
        pcrMap.put("exttag2", Base64.encodeToString(reqQuery.getBytes(), Base64.NO_WRAP));
        return pcrMap;
    }

    /**
     * Clock for the large-render window, read from RenbeLixManager.
     */
    public static long getSyncTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * A null render surface clears the player's surface holder. Otherwise the kind of the current
     * display view picks the call: a TVKSurfaceView gets the holder, and a TVKTextureView gets the
     * render object. Anything else, including a missing holder or object, is only logged.
     */
    private void setPlayerSurface(PlayerCore player, RenderSurface mRenderSurface, DisplayViewProvider viewProvider) {
        if (player == null) {
            LogUtil.info(logTag, "setPlayerSurface player == null");
            return;
        }

        View view = null;
        if (mRenderSurface == null) {
            player.setSurfaceHolder(null);
            return;
        }
        if (viewProvider != null) {
            view = viewProvider.getCurrentDisplayView();
        }
        if (view instanceof TVKSurfaceView && mRenderSurface.getRenderHolder() != null) {
            LogUtil.info(logTag, "setPlayerSurface, setSurfaceHolder.");
            player.setSurfaceHolder(mRenderSurface.getRenderHolder());
        } else if (view instanceof TVKTextureView && mRenderSurface.getRenderObject() != null) {
            LogUtil.info(logTag, "setPlayerSurface, setSurface.");
            player.setSurface(mRenderSurface.getRenderObject());
        } else {
            LogUtil.warn(logTag, "setPlayerSurface, unknown err.");
        }
    }

    /**
     * The progress object goes through onDownloadProgress with zero extras; a null param is only
     * logged.
     */
    private void handleDownloadProgress(int what, TPOnInfoParam info) {
        if (info != null) {
            onDownloadProgress(what, 0L, 0L, info.getObjParam());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_OBJECT_DOWNLOAD_PROGRESS_UPDATE onInfoParam == null");
        }
    }

    /**
     * The first long param is the measured bitrate, narrowed to int.
     */
    private void handleAdaptiveDefinitionInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            switchDefinitionSelfAdaption((int) info.getLongParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION_SELF_ADAPTION onInfoParam == null");
        }
    }

    /**
     * A null param is only logged, and the stored player type stays as it was.
     */
    private void handlePlayerTypeInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            // The player type (1 Android player, 2 thumb player) is stored with the decoder types
            // and logged the same way (handleDecoderTypeInfo).
            playbackInfo.getState().setPlayerType((int) info.getLongParam1());
            PlayerWrapperHelper.PlayerLogger.logPlayerUse(playbackInfo.getState());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_PLAYER_TYPE onInfoParam == null");
        }
    }

    /**
     * The tag string is forwarded as info 123.
     */
    private void handlePrivateHlsTag(int what, TPOnInfoParam info) {
        if (info != null) {
            sendInfoMessage(info.getStrParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_PRIVATE_HLS_TAG onInfoParam == null");
        }
    }

    /**
     * Needs a non-null player because the current position is read. The base message comes from a
     * lookup on module and code. The caller's message is the definition the retry asks for.
     */
    private TVKPlayerWrapperException createPlayerException(int module, int errCode,
                                                            String message) {
        TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
        TVKPlayerWrapperException.ErrorBaseInfo errorInfo = playerException.baseInfo;
        errorInfo.category = 4;

        errorInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(module, errCode);
        errorInfo.positionMs = player.getCurrentPositionMs();
        errorInfo.playerState = playerState.copy();

        TVKPlayerWrapperException.ErrorCodeInfo errorCodeInfo = playerException.codeInfo;
        // The module argument becomes the code and errCode the detail code, while the module field
        // itself is fixed at 200.
        errorCodeInfo.module = 200;
        errorCodeInfo.code = module;
        errorCodeInfo.detailCode = errCode;

        // Action 1 makes handleRetryException request new video info. The video params are passed
        // by reference, not copied.
        TVKPlayerWrapperException.RetryInfo errorExtra = playerException.retryInfo;
        errorExtra.action = 1;
        errorExtra.retryParam.setVideoParams(playbackInfo.getVideoParams());
        errorExtra.retryParam.setDefinition(message);
        return playerException;
    }

    /**
     * Builds the info 530 payload. Module 200 with detail 111007 gives errorModel 50200 and
     * errorCode 111007. isNetworkError is true only for codes 1101, 1103 and 2001, and the current
     * definition and audio track are empty without video info.
     */
    private HashMap<String, String> buildErrorReportParams(
            String playerErrorKey, TVKPlayerWrapperException e) {
        TVKNetVideoInfo.DefnInfo defnInfo = null;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (playbackInfo.getNetVideoInfo() != null) {
            defnInfo = playbackInfo.getNetVideoInfo().getCurDefinition();
            audioTrackInfo = playbackInfo.getNetVideoInfo().getCurAudioTrack();
        }
        String defn = defnInfo != null ? defnInfo.getDefn() : "";
        String audioTrack =
                audioTrackInfo != null ? audioTrackInfo.getAudioTrack() : "";
        HashMap<String, String> params = new HashMap<>();
        params.put("def", playerErrorKey);
        params.put("curDef", defn);
        params.put("curAudioTrack", audioTrack);
        params.put("isNetworkError", String.valueOf(isNonRetryableCode(e.codeInfo.code)));
        params.put("errorModel", String.valueOf(e.codeInfo.module + 50000));
        params.put("errorCode", String.valueOf(e.codeInfo.detailCode));
        return params;
    }

    /**
     * Merges the subtitle and audio tracks from the video info into the track list, updating
     * entries that share a name. It then selects the info's current subtitle and audio track if
     * none is selected yet, and adds the original audio track only once. Both lists from the info
     * are iterated directly, so neither may be null.
     */
    private void syncTracksFromNetInfo(TVKNetVideoInfo netVideoInfo) {
        List<TVKNetVideoInfo.SubTitle> subTitleList = netVideoInfo.getSubTitleList();
        // 添加字幕
        for (TVKNetVideoInfo.SubTitle subSubtitle : subTitleList) {
            if (TextUtils.isEmpty(subSubtitle.getmName())) {
                LogUtil.warn(logTag, "subtitile name is empty.");
                continue;
            }
            // An existing subtitle with the same name only gets the new info and keeps its
            // selection flag.
            SubtitleTrackItem selectTrackInfo = null;
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                // 判断已有的字幕信息中是否添加过
                if (trackInfo.trackType == 3 && trackInfo.name.equals(subSubtitle.getmName())) {
                    selectTrackInfo = (SubtitleTrackItem) trackInfo;
                    break;
                }
            }
            if (null != selectTrackInfo) {
                selectTrackInfo.subTitleInfo = subSubtitle;
                continue;
            }
            SubtitleTrackItem trackInfo = new SubtitleTrackItem();
            trackInfo.kind = SubtitleTrackItem.KIND_SUBTITLE;
            trackInfo.trackType = 3;
            trackInfo.name = subSubtitle.getmName();
            trackInfo.subTitleInfo = subSubtitle;
            playbackInfo.addTrackInfo(trackInfo);
        }

        // 当前字幕
        boolean isSelectedSubTitle = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                isSelectedSubTitle = true;
            }
        }
        // Selection matches the info's current subtitle by object identity, so only an entry
        // holding that exact object is selected.
        TVKNetVideoInfo.SubTitle selectedSubTitle = netVideoInfo.getCurSubtitle();
        if (!isSelectedSubTitle && selectedSubTitle != null) {
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 3) {
                    SubtitleTrackItem subtitle = (SubtitleTrackItem) trackInfo;
                    if (subtitle.subTitleInfo == selectedSubTitle) {
                        subtitle.isSelected = true;
                    }
                }
            }
        }

        List<TVKNetVideoInfo.AudioTrackInfo> audioTrackList = netVideoInfo.getAudioTrackList();
        // 添加音轨
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : audioTrackList) {
            if (TextUtils.isEmpty(audioTrackInfo.getAudioTrack())) {
                LogUtil.warn(logTag, "audio track name is empty.");
                continue;
            }
            TrackInfoWrapper audioTrack = null;
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 2 && trackInfo.name.equals(audioTrackInfo.getAudioTrack())) {
                    audioTrack = (TrackInfoWrapper) trackInfo;
                    break;
                }
            }
            if (null != audioTrack) {
                audioTrack.audioTrackInfo = audioTrackInfo;
            } else {
                audioTrack = new TrackInfoWrapper();
                audioTrack.kind = TrackInfoWrapper.KIND_AUDIO;
                audioTrack.trackType = 2;
                audioTrack.name = audioTrackInfo.getAudioTrack();
                audioTrack.audioTrackInfo = audioTrackInfo;
                playbackInfo.addTrackInfo(audioTrack);
            }
        }

        // 当前音轨
        boolean isSelectedAudioTrack = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2 && trackInfo.isSelected) {
                isSelectedAudioTrack = true;
            }
        }
        TVKNetVideoInfo.AudioTrackInfo selectedAudioTrackInfo = netVideoInfo.getCurAudioTrack();
        // Records whether the info's current audio track got selected, which decides the original
        // track's default below.
        boolean selectAudioForCgi = false;
        if (!isSelectedAudioTrack && selectedAudioTrackInfo != null) {
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 2) {
                    TrackInfoWrapper audioTrack = (TrackInfoWrapper) trackInfo;
                    if (audioTrack.audioTrackInfo == selectedAudioTrackInfo) {
                        audioTrack.isSelected = true;
                        selectAudioForCgi = true;
                    }
                }
            }
        }

        // 查找是否添加过原音轨名称选项，如果有，则不再添加
        boolean existOriginalAudioTrackName = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2 && trackInfo.name.equals("tvk_original_audio_track_name")) {
                existOriginalAudioTrackName = true;
                break;
            }
        }

        // 原音轨在没有其他音轨被选中时默认选中
        if (!existOriginalAudioTrackName) {
            TrackInfoWrapper originalAudioTrackWrap = new TrackInfoWrapper();
            originalAudioTrackWrap.kind = TrackInfoWrapper.KIND_AUDIO;
            originalAudioTrackWrap.trackType = 2;
            originalAudioTrackWrap.name = "tvk_original_audio_track_name";
            originalAudioTrackWrap.audioTrackInfo = null;
            // The original track is selected only when the info did not select another audio
            // track.
            originalAudioTrackWrap.isSelected = !selectAudioForCgi;
            // A non-null empty audio info is set, so code reading audioTrackInfo for every audio
            // entry, such as setupPresetMediaTracks, can call it directly.
            originalAudioTrackWrap.audioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();

            playbackInfo.addTrackInfo(originalAudioTrackWrap);
        }
    }
    /**
     * First adds external sources to the new player: the first url of each subtitle, and the play
     * url of each audio track. Then selects the flagged subtitle and the flagged non-original
     * audio track, the audio one through switchAudioTrack as a user switch.
     */
    private void setupPresetMediaTracks() {
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            int trackType = trackInfo.trackType;
            if (trackType == 3) {
                SubtitleTrackItem subtitleTrackInfo = (SubtitleTrackItem) trackInfo;
                // Every subtitle track is expected to carry a non-null subTitleInfo, which
                // syncTracksFromNetInfo always sets. Only the first URL in the list is used.
                List<String> urlList = subtitleTrackInfo.subTitleInfo.getUrlList();
                // Only the first url is used; an empty or missing list adds nothing.
                if (urlList != null && !urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0))) {
                    ITPUrlMediaAsset subtitleSource = TPMediaAssetFactory.createUrlMediaAsset(urlList.get(0));
                    try {
                        player.addSubtitleSource(subtitleSource, subtitleTrackInfo.name);
                    } catch (IllegalArgumentException | UnsupportedOperationException exception) {
                        LogUtil.error(logTag, "setupPresetMediaTrack addSubtitleSource error: " + exception.getMessage());
                    }
                }
            } else if (trackType == 2) {
                TrackInfoWrapper trackInfoWrapper = (TrackInfoWrapper) trackInfo;
                // Each audio entry must carry audio info; the original track carries the empty
                // info set by syncTracksFromNetInfo.
                if (!TextUtils.isEmpty(trackInfoWrapper.audioTrackInfo.getAudioPlayUrl())) {
                    ITPMediaAsset audioAsset = TPMediaAssetFactory.createUrlMediaAsset(trackInfoWrapper.audioTrackInfo.getAudioPlayUrl());
                    audioAsset.setParam("dl_param_play_keyid", trackInfoWrapper.audioTrackInfo.getKeyId());
                    audioAsset.setParam("task_file_type", String.valueOf(3));
                    if (!TextUtils.isEmpty(trackInfoWrapper.audioTrackInfo.getM3u8())) {
                        audioAsset.setParam("dl_param_vinfo_m3u8", trackInfoWrapper.audioTrackInfo.getM3u8());
                    }
                    try {
                        player.addAudioTrackSource(audioAsset, trackInfoWrapper.name);
                    } catch (IllegalArgumentException | UnsupportedOperationException exception) {
                        LogUtil.error(logTag, "setupPresetMediaTrack addAudioTrackSource error: " + exception.getMessage());
                    }
                }
            }
        }


        // Selection runs after all sources have been added, so the player can find the added
        // tracks by name.
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            LogUtil.info(logTag, "setupPresetMediaTrack, isSelected:" + trackInfo.isSelected + ", trackType:" + trackInfo.trackType + ", trackName:" + trackInfo.name);
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2) {
                boolean isOrigin = PlayerWrapperHelper.TrackHelper.isOriginalAudioTrack(trackInfo.name);
                if (!isOrigin) {
                    // fromUser true gives -1, so selectAudioTrack creates the task.
                    switchAudioTrack(trackInfo, true);
                }
            }
        }
    }

    /**
     * Source type 1 gives the media asset, 2 a file descriptor asset, and 3 the asset source; any
     * other type, or no source, gives null.
     */
    private ITPMediaAsset createSelectedMediaAsset() {
        MediaSource playInfo = playbackInfo.getPlayInfo();
        ITPMediaAsset assetSource = null;
        if (playInfo == null) {
            return null;
        }

        if (playbackInfo.getPlayInfo().getSourceType() == 1) {
            assetSource = playbackInfo.getPlayInfo().getMediaAsset();
        } else if (playbackInfo.getPlayInfo().getSourceType() == 2) {
            assetSource = TPMediaAssetFactory.createPfdMediaAsset(playbackInfo.getPlayInfo().getFileDescriptor());
        } else if (playbackInfo.getPlayInfo().getSourceType() == 3) {
            assetSource = playbackInfo.getPlayInfo().getAssetSource();
        }

        return assetSource;
    }

    /**
     * Info 201 goes out as 505 for play type 8.
     */
    private void dispatchInfo201(int what, TPOnInfoParam onInfoParam) {
        dispatchAdjustedInfo(201);
    }

    private void dispatchInfo(int what, long extra1, long extra2, Object obj) {
        eventDispatcher.onInfo(this, what, extra1, extra2, obj);
    }

    /**
     * Only TPDataTransportMessageInfo objects are handled; anything else is dropped.
     */
    private void onDataTransportMessage(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null && onInfoParam.getObjParam() != null && onInfoParam.getObjParam() instanceof TPDataTransportMessageInfo) {
            handleDataTransportMessage((TPDataTransportMessageInfo) onInfoParam.getObjParam());
        }
    }

    /**
     * Full session teardown: clears tracks, stops and releases the player, detaches
     * surfaceCallback2 and cancels the pending video info request. It also ends suspend 101 or
     * 103, clears all four task types, and forgets pending asset requests and large-render counts.
     */
    private void resetSession() throws TVKPlayerWrapperException {
        playbackInfo.clearTracks();
        PlayerWrapperHelper.PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);
        stopAndReleasePlayer();
        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback2);
        }
        cgiRequester.cancel();
        // Only the in-place switch suspends end here. Reopen (102), retry (104), live seek (105),
        // refresh (106) and surface-loss (107) suspends are kept for the next prepare.
        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.clearModels(0, 1, 2, 3);
        mediaAssetRequest = null;
        simulatedLiveAssetRequest = null;
        largeRenderCount = 0;
        lastLargeRenderTime = 0L;
    }

    /**
     * Maps message types to info codes: 4 to 532 with a string; 14 to 204 with a PluginErrorDetail
     * built from four strings; 16 to 205 with a key-value pair; 15 to 206 with the first object;
     * 20 to 212. Other types are ignored.
     */
    private void handleDataTransportMessage(TPDataTransportMessageInfo messageInfo) {
        switch (messageInfo.messageType) {
            case 4:
                String netVideoInfoString = (String) messageInfo.obj1;
                eventDispatcher.onInfo(this, 532, 0L, 0L, netVideoInfoString);
                break;
            case 14:
                PluginErrorDetail pluginErrorDetail = new PluginErrorDetail();
                pluginErrorDetail.url = (String) messageInfo.obj1;
                pluginErrorDetail.cdnIp = (String) messageInfo.obj2;
                pluginErrorDetail.uIp = (String) messageInfo.obj3;
                pluginErrorDetail.errorStr = (String) messageInfo.obj4;
                eventDispatcher.onInfo(this, 204, 0L, 0L, pluginErrorDetail);
                break;
            case 16:
                PluginKeyValue pluginKeyValue = new PluginKeyValue();
                pluginKeyValue.key = (String) messageInfo.obj1;
                pluginKeyValue.value = (String) messageInfo.obj2;
                eventDispatcher.onInfo(this, 205, 0L, 0L, pluginKeyValue);
                break;
            case 15:
                eventDispatcher.onInfo(this, 206, 0L, 0L, messageInfo.obj1);
                break;
            case 20:
                eventDispatcher.onInfo(this, 212, 0L, 0L, null);
                break;
            default:
                break;
        }
    }

    /**
     * The first long param goes out as the first extra; a null param is only logged.
     */
    private void dispatchLongParamInfo(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            eventDispatcher.onInfo(this, what, arg, 0L, null);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_LONG1_IS_USE_PROXY onInfoParam == null");
        }
    }

    /**
     * Sets suspend 107 before resetPlayback, which keeps it since only 101 and 103 are cleared
     * there, then reports info 533. The next prepare takes the 107 branch of
     * handleStateWhenPrepared.
     */
    private void onSuspendAndReset() {
        playerState.changeSuspendState(107);
        resetPlayback();
        eventDispatcher.onInfo(this, 533, 0L, 0L, null);
    }

    /**
     * 播放类型为 8 时改用 505 消息
     */
    private void dispatchAdjustedInfo(int what) {
        // Needs video info to be set; there is no null check.
        int msg = wrapperParam.videoInfo().getPlayType() == 8 ? 505 : what;

        eventDispatcher.onInfo(this, msg, 0L, 0L, null);
    }

    /**
     * The first long param is the id that was given to the player, and 0 marks success.
     */
    private void onSelectTrackSuccess(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            onSelectTrackComplete(0L, arg);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_SUCCESS onInfoParam == null");
        }
    }

    /**
     * Shared by stop and reset. Checks the stop call, reports anti-screenshot status 101, sets
     * state 9 before the teardown, then clears extra states and sets suspend 100.
     */
    private void stop2() {
        if (isStateCallInvalid(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "stop, error state";
            dispatchException(exception);
            return;
        }

        checkAntiScreenShot(101);

        PlayerWrapperHelper.PlayerLogger.runApiCallback(9);
        playerState.changeState(9);

        resetSession();
        playerState.removeAllExtraState();
        playerState.changeSuspendState(100);
    }

    /**
     * Stores the download speed and a buffer percent, then forwards the code and object unchanged.
     * With a duration, bytes are used when both counts are positive, otherwise the playable
     * position plus one second over the duration. Example: 9000 ms playable of 100000 gives 10.
     */
    private void onDownloadProgress(int what, long extra1, long extra2, Object obj) {
        if (obj instanceof TPDownloadProgressInfo) {
            TPDownloadProgressInfo downloadProgressInfo = (TPDownloadProgressInfo) obj;
            playbackInfo.setDownloadSpeed((int) ConfigUtils.convertSpeed(downloadProgressInfo.getDownloadSpeedbps()));
            if (getDuration() > 0) {
                float downloadPercent = 0;
                // By bytes, 30 of 120 gives 25; the int cast drops any fraction.
                if (downloadProgressInfo.getDownloadBytes() > 0 && downloadProgressInfo.getFileTotalBytes() > 0) {
                    downloadPercent =
                            (int) (downloadProgressInfo.getDownloadBytes() * 1.0f / downloadProgressInfo.getFileTotalBytes() * 100);
                } else {
                    // 可播放位置多算 1 秒后按时长折算百分比
                    downloadPercent = (float) (downloadProgressInfo.getAvailablePositionMs() + 1000L)
                            * 1.0f / getDuration() * 100;
                }
                // The result is clamped to 0..100.
                if (downloadPercent <= 0) {
                    downloadPercent = 0;
                }
                if (downloadPercent >= 100) {
                    downloadPercent = 100;
                }
                playbackInfo.setBufferPercent(downloadPercent);
            } else if (downloadProgressInfo.getFileTotalBytes() > 0) {
                // Without a duration only a byte-based percent is used, and out-of-range values
                // are only logged.
                int downloadPercent =
                        (int) (downloadProgressInfo.getDownloadBytes() * 1.0f / downloadProgressInfo.getFileTotalBytes() * 100);
                if (downloadPercent >= 0 && downloadPercent <= 100) {
                    playbackInfo.setBufferPercent(downloadPercent);
                } else {
                    LogUtil.warn(logTag, "file dowload progress is invalid:" + downloadPercent);
                }
            }
            // The buffer never trails playback: with duration 100000, a buffer of 10 percent
            // (10000 ms) and position 20000, it is raised to 20.
            if (getDuration() > 0 && (playbackInfo.getBufferPercent() / 100.0f) * getDuration() < getCurrentPosition()) {
                playbackInfo.setBufferPercent((int) (getCurrentPosition() * 1.0f / getDuration() * 100));
            }
        }

        eventDispatcher.onInfo(this, what, extra1, extra2, obj);
    }

    /**
     * Sends the code, then retries through reportError with 13000000 and 113019 only when a
     * current audio track exists and removing tracks on retry is allowed.
     */
    private void onAudioRenderError(int what, TPOnInfoParam onInfoParam) {
        LogUtil.info(logTag, "onInfo audio render error");
        eventDispatcher.onInfo(this, what, 0L, 0L, null);
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurAudioTrack() != null
                && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue().booleanValue()) {
            reportError(13000000, 113019);
            return;
        }
        LogUtil.info(logTag, "audio render error, no audio track or no allow remove track");
    }

    /**
     * Lighter than resetSession: keeps the track list and any pending video info request, but
     * resets request ids.
     */
    private void resetPlayback() {
        PlayerWrapperHelper.PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);
        stopAndReleasePlayer();

        playbackInfo.resetRequestIds();

        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback2);
        }

        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.clearModels(0, 1, 2, 3);
        mediaAssetRequest = null;
        simulatedLiveAssetRequest = null;
        largeRenderCount = 0;
        lastLargeRenderTime = 0L;
    }

    /**
     * The code and param go to the large-render counter.
     */
    private void onSelectTrackInfo(int what, TPOnInfoParam onInfoParam) {
        handleVideoLargeRender(what, onInfoParam);
    }

    /**
     * 切换清晰度；播放器未就绪时改为重新打开播放。
     */
    private void switchDefinition2(TVKUserInfo newUserInfo, TVKPlayerVideoInfo newVideoInfo, String newDefinition, boolean needReopen)
            throws TVKPlayerWrapperException {
        // A reopen is forced when there is no player, when the player's own state is not 2, or
        // when the wrapper has not reached state 6.
        if (null == player || player.getState() != 2
                || playerState.state() < 6) {
            needReopen = true;
        }
        // The state check runs after the reopen decision but before any parameter is stored.
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition, but state is error : " + playerState;
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        if (newVideoInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition, but play video info is null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111002;
            dispatchException(exception);
            return;
        }

        if (playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition, but state error, net video info null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        LogUtil.info(logTag, (needReopen ? "reopen" : "") + " switch definition to " + newDefinition);

        // An empty track param is removed from the extra request map, so that the request does not
        // send it.
        String track = PlayerWrapperHelper.VideoInfoParams.getTrackParam(newVideoInfo);
        if (TextUtils.isEmpty(track)) {
            newVideoInfo.getExtraRequestParamsMap().remove("track");
        }
        wrapperParam.userInfo(newUserInfo);
        wrapperParam.videoInfo(newVideoInfo);
        wrapperParam.definition(newDefinition);

        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setUserId(wrapperParam.definition());
        // -1 is passed as the fallback when computing the drm param.
        playbackInfo.getVideoParams().setDrmCapability(PlayerWrapperHelper.VideoInfoParams.computeDrmParamSafe(logTag, wrapperParam.videoInfo(), -1));
        playbackInfo.getVideoParams().setFormat(PlayerWrapperHelper.VideoInfoParams.getVodFormatType(wrapperParam.videoInfo()));
        playbackInfo.getVideoParams().setTrack(track);
        playbackInfo.getVideoParams().setDefinitionSwitch((true));
        // Resets the HLS tag listener to its default for the new definition.
        playbackInfo.setHlsTagListener(HlsTagListener.DEFAULT);

        // Reopen: suspend 102, event 522 with mode 2, a full teardown, and request type 2, whose
        // answer calls selectOriginalAudioTrack and plays again.
        if (needReopen) {
            playerState.changeSuspendState(102);
            notifyWrapperEvent(522, 2);
            resetSession();
            sendCgiRequest(2);
        } else {
            // In place: suspend 101 and a type 0 task whose id rides in the offset; the answer to
            // request 1 calls handleOnVideoInfoForSwitchDefinition. Statuses other than 0 and 1
            // leave suspend 101 set and send no request.
            playerState.changeSuspendState(101);
            SwitchManager.SwitchResult result = taskManager.createSwitch(0, playbackInfo.getVideoParams());
            if (result.status == 0) {
                notifyWrapperEvent(522, 1);
                playbackInfo.getVideoParams().setOffsetMs(result.taskId);
                sendCgiRequest(1);
            } else if (result.status == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.playerState = playerState.copy();
                exception.baseInfo.message = "switch definition : add task, but duplicate, no re video info";
                dispatchException(exception);
                notifyWrapperEvent(522, 1);
            }
        }
    }

    /**
     * A map payload is turned into an event object by AdSession together with the current video
     * info; any other payload is dropped.
     */
    private void onInfoMapEvent(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam == null || !(onInfoParam.getObjParam() instanceof Map)) {
            return;
        }

        Map infoMap = (Map) onInfoParam.getObjParam();
        Object adResultInfo = AdSession.buildEventInfo(infoMap, playbackInfo.getNetVideoInfo());
        eventDispatcher.onInfo(this, what, 0L, 0L, adResultInfo);
    }

    /**
     * Self-adaptive switch to a named definition: suspend 101, a type 3 task, info 522 carrying
     * the definition, and request 1. A duplicate task still sends info 522, and its answer ends
     * through the 512 event in onDefinitionSwitched.
     */
    private void switchDefinitionSelfAdaption(String targetDefinition) throws TVKPlayerWrapperException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption, but state is error : " + playerState;
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        if (playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 3;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption, but state error, net video info null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        wrapperParam.definition(targetDefinition);
        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setUserId(wrapperParam.definition());

        playerState.changeSuspendState(101);

        SwitchManager.SwitchResult result = taskManager.createSwitch(3, playbackInfo.getVideoParams());

        if (result.status == 0) {
            handleSelfAdaptionSwitchEvent(511, targetDefinition);
            playbackInfo.getVideoParams().setOffsetMs(result.taskId);
            sendCgiRequest(1);
        } else if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.category = 1;
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption: add task, but duplicate, no re video info";
            dispatchException(exception);

            handleSelfAdaptionSwitchEvent(511, targetDefinition);
        }
    }

    /**
     * Passes error code 1 for a failure.
     */
    private void onSelectTrackFail(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            onSelectTrackComplete(1L, arg);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_FAIL onInfoParam == null");
        }
    }

    /**
     * Key 2 sets the skip end (negative becomes 0) and pushes it to any player. Key 1 sets the
     * start (negative becomes 0); an unchanged start returns early, and a player still before the
     * new start seeks to it. Example: start 90000 with position 30000 seeks to 90000.
     */
    private void updatePlayRange(Map<Integer, Long> paramMap) {
        Long skipEnd = paramMap.get(2);
        long totalDurationMs = 0L;

        if (skipEnd != null) {
            wrapperParam.skipEndPosition((skipEnd.longValue() > 0) ? skipEnd.longValue() : 0);
            LogUtil.info(logTag, "updateEndPos," + "skip end time=" + wrapperParam.skipEndPosition());
            if (player != null) {
                TPOptionalParam<Long> optionalParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", wrapperParam.skipEndPosition());
                player.setOptionalParam(optionalParam);
            }
        }

        Long start = paramMap.get(1);
        if (start != null) {
            if (start >= 0) {
                totalDurationMs = start;
            }
            if (totalDurationMs == wrapperParam.startPosition()) {
                return;
            }
            wrapperParam.startPosition(totalDurationMs);
            long curPos = playbackInfo.getPosition();
            LogUtil.info(logTag, "updateEndPos, " + "start time=" + totalDurationMs + "curPos:" + curPos);
            // A seek failure is only logged, and the new start stays stored.
            if (null != player && curPos < totalDurationMs) {
                try {
                    player.seekTo((int) totalDurationMs);
                } catch (Exception exception) {
                    LogUtil.printException(logTag, exception);
                }
            }
        }
    }

    /**
     * The code goes out with no extras, and the param is dropped.
     */
    private void dispatchNoParamInfo(int what, TPOnInfoParam onInfoParam) {
        eventDispatcher.onInfo(this, what, 0L, 0L, null);
    }

    /**
     * Returns false only when the cdn url has less than one second left after the threshold.
     * Example: expire 100000, elapsed 40000 and threshold 30000 leave 30000 ms, so 30 s is set on
     * the source. With no TVKVideoInfo, no source, a non-positive expire time or a negative
     * threshold, it returns true and changes nothing.
     */
    private boolean updateUrlExpireTime() {
        TVKNetVideoInfo netVideoInfo = playbackInfo.getNetVideoInfo();
        MediaSource mediaSource = playbackInfo.getPlayInfo();
        if (netVideoInfo instanceof TVKVideoInfo && mediaSource != null) {
            long cdnUrlExpireTime = ((TVKVideoInfo) netVideoInfo).getCdnUrlExpireTimeStamp();
            long urlExpireThreshold = TVKMediaPlayerConfig.PlayerConfig.cdn_url_expire_threshold.getValue().longValue();
            if (cdnUrlExpireTime > 0L && urlExpireThreshold >= 0L) {
                long aliveTime = cdnUrlExpireTime - SystemClock.elapsedRealtime() - urlExpireThreshold;
                util.LogUtil.info(logTag, "updateUrlExpireTime; dump : cdnUrlExpireTime = " + cdnUrlExpireTime
                        + " ; urlExpireThreshold = " + urlExpireThreshold
                        + " ; aliveTime = " + aliveTime + " ; ct = "
                        + (netVideoInfo.getCGIVideoInfo() == null ? "null"
                        : (Object) Integer.valueOf(netVideoInfo.getCGIVideoInfo().getCt())));
                // Integer division: 999 ms left gives 0 s and fails.
                long aliveSeconds = aliveTime / 1000L;
                if (aliveSeconds <= 0L) {
                    util.LogUtil.info(logTag, "updateUrlExpireTime failed; aliveTime not enough! restart : aliveTime = " + aliveTime);
                    return false;
                }
                util.LogUtil.info(logTag, "updateUrlExpireTime done; aliveTime = " + aliveTime);
                mediaSource.setUrlExpireTime((int) aliveSeconds);
                return true;
            }
            util.LogUtil.info(logTag,
                    "updateUrlExpireTime abort ; cdnUrlExpireTime = " + cdnUrlExpireTime
                    + " \uff0c urlExpireThreshold = " + urlExpireThreshold);
        }
        return true;
    }

    /**
     * The code goes out with zero extras and no object.
     */
    private void forwardInfo(int what, TPOnInfoParam param) {
        eventDispatcher.onInfo(this, what, 0L, 0L, null);
    }

    /**
     * The first long param is the player's audio decoder type, narrowed to int; a null param is
     * only logged.
     */
    private void handleAudioDecoderTypeInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            handleDecoderTypeInfo(what, (int) param.getLongParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_AUDIO_DECODER_TYPE onInfoParam == null");
        }
    }

    /**
     * The first long param is the player's video decoder type, narrowed to int; a null param is
     * only logged.
     */
    private void handleVideoDecoderTypeInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            handleDecoderTypeInfo(what, (int) param.getLongParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_VIDEO_DECODER_TYPE onInfoParam == null");
        }
    }

    /**
     * Float param 1 is sent as the info object.
     */
    private void handleDropFrameInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            eventDispatcher.onInfo(this, what, 0L, 0L, param.getFloatParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_DROP_FRAME onInfoParam == null");
        }
    }

    /**
     * Float param 1 is sent as the info object, as for dropped frames.
     */
    private void handleLowFrameInfo(int what, TPOnInfoParam param) {
        if (param != null) {
            eventDispatcher.onInfo(this, what, 0L, 0L, param.getFloatParam1());
        } else {
            util.LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_LOW_FRAME onInfoParam == null");
        }
    }

    /**
     * The stored request is answered in handleLoopVodVideoInfo once the video info from
     * setNextLoopVideoInfo has arrived; info 505 goes out with no extras.
     */
    private void onNextAssetRequired(ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest request) {
        util.LogUtil.info(logTag, "onNextAssetRequired");
        this.simulatedLiveAssetRequest = request;
        eventDispatcher.onInfo(this, 505, 0L, 0L, null);
    }

    // maps player info codes to their handlers
    private void registerInfoHandlers() {
        // Runs first in the constructor. The map already exists from its field initializer, and
        // these lambdas reach other fields only when the player later reports info.
        infoListeners.put(111, (InfoListener) (what, param) -> handleSwitchDefinition(what, param));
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
        infoListeners.put(123, (InfoListener) (what, param) -> handlePrivateHlsTag(what, param));
        infoListeners.put(124, (InfoListener) (what, param) -> handleInfo124(what, param));
        infoListeners.put(207, (InfoListener) (what, param) -> handleInfo207(what, param));
        infoListeners.put(211, (InfoListener) (what, param) -> handleInfo211(what, param));
        infoListeners.put(201, (InfoListener) (what, param) -> dispatchInfo201(what, param));
        infoListeners.put(537, (InfoListener) (what, param) -> handleInfo537(what, param));
        infoListeners.put(210, (InfoListener) (what, param) -> handleInfo210(what, param));
        infoListeners.put(213, (InfoListener) (what, param) -> handleInfo213(what, param));
        infoListeners.put(214, (InfoListener) (what, param) -> handleInfo214(what, param));
        infoListeners.put(538, (InfoListener) (what, param) -> handleInfo538(what, param));
    }

    /**
     * The value is converted by PlayerWrapperHelper.Utils before it is sent as the object.
     */
    private void dispatchConvertedInfo(int what, String value) {
        String converted = PlayerWrapperHelper.Utils.convertInfoString(value);
        eventDispatcher.onInfo(this, what, 0L, 0L, converted);
    }

    /**
     * 511 goes out as info 522 and 512 as info 512, each carrying the extra object; other codes
     * send nothing.
     */
    private void handleSelfAdaptionSwitchEvent(int what, Object extra) {
        if (what == 511) {
            util.LogUtil.info(logTag, "wrapper event notify , switch definition with self adaption player start , extra: " + extra);
            eventDispatcher.onInfo(this, 522, 0L, 0L, extra);
        } else if (what == 512) {
            util.LogUtil.info(logTag, "wrapper event notify , switch definition with self adaption player end , extra: " + extra);
            eventDispatcher.onInfo(this, 512, 0L, 0L, extra);
        }
    }

    /**
     * 114 maps to the audio decoder type and 115 to the video decoder type. The mapped value is
     * stored in the playback state and sent both as the first extra and as the object.
     */
    private void handleDecoderTypeInfo(int what, int decoderType) {
        if (what == 114) {
            int audioDecoderType = PlayerWrapperHelper.TrackHelper.mapAudioDecoder(decoderType);
            playbackInfo.getState().setAudioDecoderType(audioDecoderType);
            eventDispatcher.onInfo(this, what, audioDecoderType, 0L, audioDecoderType);
            PlayerWrapperHelper.PlayerLogger.logPlayerUse(playbackInfo.getState());
            return;
        }
        if (what == 115) {
            int videoDecoderType = PlayerWrapperHelper.TrackHelper.mapVideoDecoder(decoderType);
            playbackInfo.getState().setVideoDecoderType(videoDecoderType);
            eventDispatcher.onInfo(this, what, videoDecoderType, 0L, videoDecoderType);
            PlayerWrapperHelper.PlayerLogger.logPlayerUse(playbackInfo.getState());
        }
    }

    /**
     * Opens a url without asking for video info: it validates, stores the params, builds the clip
     * source from a url source, then goes straight to state 3 with onVideoCgied.
     */
    private void openMediaPlayerByUrl(Context context, String url, String extraInfo, long startPosition,
            long skipEndPosition, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 3;
            ex.baseInfo.message = "openMediaPlayerByUrl, error state : " + playerState;
            ex.codeInfo.module = 200;
            ex.codeInfo.code = 111003;
            dispatchException(ex);
            return;
        }
        if (!PlayerWrapperHelper.PlaySourceValidator.isUrlParamValid(context, url, startPosition, skipEndPosition)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 3;
            ex.baseInfo.message = "openMediaPlayerByUrl, params is invalid";
            ex.codeInfo.module = 200;
            ex.codeInfo.code = 111002;
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(2);
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.startPosition(startPosition);
        wrapperParam.skipEndPosition(skipEndPosition);
        // The url and headers become the media source, with the format id carried as extra info.
        MediaSource mediaSource = new MediaSource(url, headers);
        mediaSource.setExtraInfo(extraInfo);
        wrapperParam.mediaSource(mediaSource);
        // The application context is stored, not the caller's context.
        wrapperParam.context(context.getApplicationContext());
        playbackInfo.resetModels();
        playbackInfo.setThreshold(wrapperParam.startPosition());
        PlayerWrapperHelper.MediaAssetBuilder.buildClipSource(playbackInfo, wrapperParam);
        // The state must change before onVideoCgied, because the callback may check the state.
        playerState.changeState(3);
        // The net video info passed here is whatever the freshly reset models hold.
        playerCallbacks.onVideoCgied(playbackInfo.getNetVideoInfo());
    }

    /**
     * Sends the HLS tag text as info 123.
     */
    private void sendInfoMessage(String message) {
        eventDispatcher.onInfo(this, 123, 0L, 0L, message);
    }

    /**
     * A missing player is a no-op, and a player in a bad state only produces a warning.
     */
    private void pausePlayerInner() throws TVKPlayerWrapperException {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.playerState = playerState.copy();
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
     * Copies the params into the video info's extra request map, sets retry times and mode 3,
     * switches play type to 2, requests type 8 and reports info 209.
     */
    public void openVideoWithParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            wrapperParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        this.playbackInfo.getVideoParams().setRetryTimes(this.playbackInfo.getRetryCount());
        this.playbackInfo.getVideoParams().setMode(3);
        wrapperParam.videoInfo().setPlayType(2);
        sendCgiRequest(8);
        eventDispatcher.onInfo(this, 209, 0L, 0L, null);
    }

    /**
     * Routes by category: 1 warning, 2 fatal, 3 assert, 4 retry, 5 refresh; null and other
     * categories are ignored. Each handler checks its category again, so a category changed before
     * a second dispatch reaches the new handler.
     */
    public void dispatchException(TVKPlayerWrapperException exception) {
        if (exception == null) {
            return;
        }
        int errorType = exception.baseInfo.category;
        switch (errorType) {
            case 1:
                handleWarningException(exception);
                return;
            case 3:
                handleAssertException(exception);
                return;
            case 2:
                handleFatalException(exception);
                return;
            case 4:
                handleRetryException(exception);
                return;
            case 5:
                handleRefreshException(exception);
                return;
        }
    }

    /**
     * Ignored while a definition switch (102 or 101) is pending; otherwise the params are added
     * and request type 8 is sent.
     */
    public void handlePlayerUrlExpired(Map<String, String> params) {
        if (this.playerState.suspendIs(102, 101)) {
            util.LogUtil.warn(logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            wrapperParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        sendCgiRequest(8);
    }

    /**
     * Works on a local copy and clears player at the end. A stop failure is dispatched as a
     * warning, reset and release failures are only logged, and each step runs even if the one
     * before failed.
     */
    public void stopAndReleasePlayer() {
        PlayerCore localPlayer = player;
        if (localPlayer == null) {
            return;
        }
        try {
            localPlayer.stop();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.playerState = playerState.copy();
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

    /**
     * Reports the view change and passes it to any VR control first. The player gets the new
     * holder only when set_display_mul_times_surfacechange is on and the surface is a
     * SurfaceHolder.
     */
    public void handleSurfaceChanged(Object surface, int width, int height) {
        if (checkStateCallback(111, "onSurfaceChanged")) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(111);
        eventDispatcher.onVideoViewChanged(this, width, height);
        if (wrapperParam.vrControl() != null) {
            RenderSurface.SurfaceCallback vrControl = (RenderSurface.SurfaceCallback) wrapperParam.vrControl();
            vrControl.onSurfaceChanged(surface, width, height);
        }

        if (player == null) {
            return;
        }
        if (!TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue()) {
            return;
        }
        if (surface instanceof SurfaceHolder) {
            player.setSurfaceHolder((SurfaceHolder) surface);
        }
    }

    /**
     * Reports info 518, then attaches the surface and possibly replays through reopenIfUrlExpired.
     */
    public void handleSurfaceCreated(Object surface) {
        if (checkStateCallback(110, "onSurfaceCreated")) {
            return;
        }
        eventDispatcher.onInfo(this, 518, 0L, 0L, null);
        reopenIfUrlExpired();
    }

    /**
     * A seek into the preview timeout ends the session as fatal 111012, which handleFatalException
     * reports as a permission timeout. During surface loss (107) the target is kept as threshold,
     * so the re-prepare starts there.
     */
    public void seekToInner(int position, int mode) throws TVKPlayerWrapperException {
        // The range checked is position to position+1.
        if (PlayerWrapperHelper.TrackHelper.isPermissionTimeout(playbackInfo, position, position + 1, true)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 2;
            ex.codeInfo.detailCode = 111012;
            ex.codeInfo.code = 111012;
            ex.codeInfo.module = 200;
            ex.baseInfo.message = "player seek [preview permission timeout] error";
            dispatchException(ex);
            return;
        }
        if (playerState.suspendIs(107)) {
            playbackInfo.setThreshold(position);
        }
        if (player == null) {
            util.LogUtil.warn(logTag, "seekToInner but player is null");
            return;
        }
        try {
            this.player.seekTo(position, mode);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.message = "seek inner, tp player occur exception, " + e.getMessage();
            dispatchException(ex);
        }
    }

    /**
     * Detaches the surface unless the core mode is 1, then acts by mode: 0 nothing more, 2 pause,
     * 1 report pending switch tasks as done and suspend with 107 using the configured strategy.
     * Other modes only do the common steps.
     */
    public void handleSurfaceDestroyed(Object surface) throws TVKPlayerWrapperException {
        if (checkStateCallback(112, "onSurfaceDestroyed")) {
            return;
        }
        int res = PlayerStrategy.getCoreMode(this.playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(112);
        PlayerWrapperHelper.PlayerLogger.logSurfaceDestroyed(logTag, playerState, res);
        if (this.player != null && res != 1) {
            setPlayerSurface(player, null, wrapperParam.playerView());
        }
        eventDispatcher.onInfo(this, 519, 0L, 0L, null);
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
                // Each pending task is reported as finished: type 0 as 111 with mode 1, type 1 as
                // 126 with the audio name, type 2 as 129 with the subtitle name, type 3 as 512
                // with the definition.
                SwitchManager.SwitchResult result = taskManager.takeFirst();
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
                    ext2 = result.params.getExtraInfo();
                    ext1 = 0;
                } else if (type == 2) {
                    what = 129;
                    ext2 = result.params.getToken();
                    ext1 = 0;
                } else if (type == 3) {
                    what = 512;
                    ext2 = result.params.getUserId();
                    ext1 = 0;
                }
                if (what != -1) {
                    eventDispatcher.onInfo(this, what, ext1, 0L, ext2);
                }
            }
            // Strategy 1 detaches, pauses and posts the reset to the front of the queue; 2 pauses
            // and posts it; any other value resets at once.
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
     * Returns true after a category 1 warning when the callback must be dropped; callers return as
     * soon as it is true.
     */
    public boolean checkStateCallback(int callType, String desc) {
        if (!TVKPlayerStateStrategy.validStateCallback(callType, playerState)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "callback :" + desc + " error state";
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.action = 2;
            dispatchException(ex);
            return true;
        }
        return false;
    }

    @Override
    public void setOnCaptureImageListener(PlayerApi.CaptureListener captureListener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnCaptureImageListener, error state";
            dispatchException(ex);
        }
        // Reaching here after a bad state still sets the listener.
        this.eventDispatcher.setCaptureListener(captureListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerApi.SeekListener videoSizeChangedListener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnVideoSizeChangedListener, error state";
            dispatchException(ex);
        }
        this.eventDispatcher.setSeekListener(videoSizeChangedListener);
    }

    @Override
    public void setOnSeekCompleteListener(PlayerApi.SeekCompleteListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnSeekCompleteListener, error state";
            dispatchException(ex);
        }
        this.eventDispatcher.setSeekCompleteListener(listener);
    }

    /**
     * Refused during the reopen (102), live seek (105) and retry (104) suspends. Width and height
     * must be 0 or more, and tolerances below 1 become 0. Returns 0 once a snapshot was asked for,
     * or when no player exists, and -1 on refusal; the image arrives through onSnapshot.
     */
    @Override
    public int captureImageInTime(int x, int y) throws IllegalStateException, IllegalArgumentException {
        if (this.playerState.suspendIs(102, 105, 104)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "captureImageInTime, error state";
            dispatchException(ex);
            return -1;
        }
        if (isStateCallInvalid(31)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "captureImageInTime, error state";
            dispatchException(ex);
            return -1;
        }
        if (x >= 0 && y >= 0) {
            TPSnapshotParams params = new TPSnapshotParams();
            params.setWidth(x);
            params.setHeight(y);
            params.setPixelFormat(37);
            long tolerance;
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
            if (player != null) {
                player.snapshotAsync(params, 0L);
            }
        } else {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "captureImageInTime, width, height less 0";
            dispatchException(ex);
            return -1;
        }
        return 0;
    }

    /**
     * Adds the track after the state check, without checking for duplicates.
     */
    @Override
    public void addTrackInfo(TVKTrackInfo trackInfo) {
        if (isStateCallInvalid(35)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "addTrackInfo, error state";
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(35);
        this.playbackInfo.addTrackInfo(trackInfo);
    }

    /**
     * The index is into the track list in getTrackInfo order. Only subtitles can be deselected,
     * and their flag is cleared before the player is asked.
     */
    @Override
    public void deselectTrack(int index) {
        if (isStateCallInvalid(39)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "deselectTrack, error state";
            dispatchException(ex);
            return;
        }
        TVKTrackInfo[] trackInfos = this.playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        if (index >= trackInfos.length || index < 0) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = this.playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "selectTrack, index out of range.";
            dispatchException(ex);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(39);
        if (!trackInfos[index].isSelected) {
            util.LogUtil.info(this.logTag, "the media track has been deselected.");
            return;
        }
        if (trackInfos[index].trackType == 3) {
            trackInfos[index].isSelected = false;
            switchSubtitleTrack(trackInfos[index]);
        } else {
            util.LogUtil.info(this.logTag, "the media track not supported.");
        }
    }

    private InternalListener internalListener;

    private WrapperCallback wrapperCallback;

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnPermissionTimeoutListener(PlayerApi.PreparingListener preparingListener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnPermissionTimeoutListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setPreparingListener(preparingListener);
    }

    /**
     * Sets state 6 even when the player threw. Records elapsedRealtime as the seek time only when
     * none is set yet.
     */
    public void startInner() throws TVKPlayerWrapperException {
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
        this.playerState.changeState(6);
        if (this.playbackInfo.getSeekTime() <= 0L) {
            this.playbackInfo.setSeekTime(SystemClock.elapsedRealtime());
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnLoopbackChangedListener(PlayerApi.RenderListener renderListener) {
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
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnErrorListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setErrorListener(errorListener);
    }

    /**
     * No state check; returns the stored ratio.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getAudioGainRatio() {
        return this.wrapperParam.audioGainRatio();
    }

    /**
     * A refused call reports a warning with action 3 and returns 0.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getBufferPercent() {
        if (isStateCallInvalid(20)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "getBufferPercent, error state";
            playerException.baseInfo.action = 3;
            dispatchException(playerException);
            return 0.0f;
        }
        return this.playbackInfo.getBufferPercent();
    }

    /**
     * Returns the stored video info, which may be null before an answer arrives.
     */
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

    /**
     * No state check; returns the stored speed ratio.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public float getCurrentPlaySpeed() {
        return this.wrapperParam.speedRato();
    }

    /**
     * During suspends 102, 104, 105 or 107 the cached position is returned without reading the
     * player. The player is read only in states 6 and 7, and negative readings are ignored. Each
     * call also checks the preview limit between the last and the current position, and crossing
     * it ends the session as fatal 111012.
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
            return this.playbackInfo.getPosition();
        } else {
            // In these suspended states the cached position is reported as is
            if (this.playerState.suspendIs(104)) {
                return this.playbackInfo.getPosition();
            }
            if (this.playerState.suspendIs(105)) {
                return this.playbackInfo.getPosition();
            }
            if (this.playerState.suspendIs(107)) {
                return this.playbackInfo.getPosition();
            }
            if (this.playerState.is(6, 7) && this.player != null) {
                long position = this.player.getCurrentPositionMs();
                if (position >= 0L) {
                    this.playbackInfo.setPosition(position);
                }
            }
            if (PlayerWrapperHelper.TrackHelper.isPermissionTimeout(this.playbackInfo, this.playbackInfo.getPosition(), this.playbackInfo.getLastPosition(), false)) {
                TVKPlayerWrapperException playerException2 = new TVKPlayerWrapperException();
                playerException2.baseInfo.playerState = this.playerState.copy();
                playerException2.baseInfo.category = 2;
                playerException2.codeInfo.code = 111012;
                playerException2.codeInfo.detailCode = 111012;
                playerException2.codeInfo.module = 200;
                playerException2.baseInfo.message = "player position [preview permission timeout] error";
                dispatchException(playerException2);
                return this.playbackInfo.getPosition();
            }
            // The last position advances only when no timeout was found.
            this.playbackInfo.setLastPosition(this.playbackInfo.getPosition());
            return this.playbackInfo.getPosition();
        }
    }

    /**
     * The argument is ignored, and a bad state returns 0 without a warning.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getDownloadSpeed(int i) {
        if (isStateCallInvalid(22)) {
            return 0;
        }
        return this.playbackInfo.getDownloadSpeed();
    }

    /**
     * Returns the stats duration set at prepare time or after a definition switch.
     */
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
        return this.playbackInfo.getStatsInfo().getDuration();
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

    /**
     * Reads the player's own buffer percent; no player gives 0.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public int getSecondBufferPercent() {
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

    /**
     * Returns the index of the first selected track of the type, in getTrackInfo order, or -1.
     */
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

    /**
     * Returns a new array, so changes to it do not reach the list, but the track objects are
     * shared.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public TVKTrackInfo[] getTrackInfo() {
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
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnAudioPcmDataListener, error state";
            dispatchException(playerException);
        }
        this.eventDispatcher.setAudioListener(listener);
    }

    /**
     * Returns the stored flag, not the player's.
     */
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

    /**
     * Paused means wrapper state 7.
     */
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
        return this.playerState.is(7);
    }

    /**
     * Playing means wrapper state 6.
     */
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
     * Asks RetryStrategy for an action for the player error and builds the matching exception. The
     * numbered cases build retries (category 4, action 1) that each change one parameter; case 6
     * without a next definition and the default end as fatal instead. Every branch reads the
     * player's position, so a player must exist.
     */
    public void reportError(int what, int extra) {
        int kind;

        TVKPlayerWrapperException playerError;
        switch (RetryStrategy.resolveRetryAction(what, extra, this.wrapperParam, this.playbackInfo)) {
            case 2:
                int kind2 = 1;
                String definition2 = "";
                // Retries at the current definition (empty when unknown) with h265 off.
                String defn = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition2;
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                playerError.retryInfo.action = kind2;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setDefinition(defn);
                playerError.retryInfo.retryParam.setH265Enabled(false);
                break;
            // Retries with an empty definition and dolby off.
            case 3:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setDefinition("");
                playerError.retryInfo.retryParam.setDolbyEnabled(false);
                break;
            // Retries with an empty definition and the drm capability from RetryStrategy.
            case 4:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setDefinition("");
                playerError.retryInfo.retryParam.setDrmCap(RetryStrategy.getDrmCap(this.wrapperParam, this.playbackInfo));
                break;
            // Retries with an empty definition and hdr off.
            case 5:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setDefinition("");
                playerError.retryInfo.retryParam.setHdrEnabled(false);
                break;
            // Retries at the next definition from RetryStrategy. With none left the category
            // becomes 2, so the error is fatal even though retry info is filled in.
            case 6:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                String definition = RetryStrategy.getNextDefinition(this.wrapperParam, this.playbackInfo);
                playerError.retryInfo.retryParam.setDefinition(definition);
                if (definition == null) {
                    playerError.baseInfo.category = 2;
                    break;
                }
                break;
            // Retries at the current definition with retry action 2 in the retry params.
            case 7:
                String definition3 = "";
                String defn2 = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition3;
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setDefinition(defn2);
                playerError.retryInfo.retryParam.setRetryAction(2);
                break;
            // Retries with an empty audio track.
            case 8:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 4;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                kind = 1;
                playerError.retryInfo.action = kind;
                playerError.retryInfo.retryParam.setVideoParams(this.playbackInfo.getVideoParams());
                playerError.retryInfo.retryParam.setAudioTrack("");
                break;
            // Retries at the current definition with h265 off and severity 1, built through
            // createPlayerException.
            case 9:
                String definition4 = "";
                String defn3 = this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null ? this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : definition4;
                playerError = createPlayerException(what, extra, defn3);
                playerError.retryInfo.retryParam.setH265Enabled(false);
                playerError.retryInfo.severity = 1;
                break;
            case 16:
                // Actions 16 and 17 carry a fixed definition instead of the current one. Only 16
                // turns off h265.
                playerError = createPlayerException(what, extra, "hd");
                playerError.retryInfo.retryParam.setH265Enabled(false);
                break;
            case 17:
                playerError = createPlayerException(what, extra, "fhd");
                break;
            // An unknown action is fatal with the error code and the current position.
            default:
                playerError = new TVKPlayerWrapperException();
                playerError.baseInfo.category = 2;
                playerError.baseInfo.message = PlayerWrapperHelper.PlayerLogger.playerErrorDescription(what, extra);
                playerError.baseInfo.positionMs = this.player.getCurrentPositionMs();
                playerError.baseInfo.playerState = this.playerState.copy();
                playerError.codeInfo.module = 200;
                playerError.codeInfo.code = what;
                playerError.codeInfo.detailCode = extra;
                break;
        }
        // Routed by the category chosen above.
        dispatchException(playerError);
    }

    /**
     * No state check before the listener is set.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnPlayerListener(PlayerApi.SizeChangedListener listener) {
        this.eventDispatcher.setSizeChangedListener(listener);
    }

    /**
     * Maps the player's code to the wrapper code, logs it unless it is one of the special codes,
     * and runs its registered handler. An unregistered code goes out as info with the raw param as
     * the object.
     */
    public void dispatchPlayerInfo(int what, TPOnInfoParam info) {
        int code = PlayerWrapperHelper.TrackHelper.mapErrorCode(what);
        if (!PlayerWrapperHelper.TrackHelper.isSpecialErrorCode(code)) {
            LogUtil.info(this.logTag, "player info, what : " + TVKPlayerWrapperMsg.stringDefine(code));
        }
        InfoListener listener = this.infoListeners.get(code);
        if (listener != null) {
            listener.onInfo2(code, info);
            return;
        }
        this.eventDispatcher.onInfo(this, code, 0L, 0L, info);
    }

    @Override
    public void logContext(LogContext context) {
        // Rebuilds the log tag, and the components below all receive one shared context object.
        this.logTag = LogContext.composeLogTag(context.getTagPrefix(), context.getLifeId(), context.getPlayTaskId(), "TVKPlayerWrapper");
        this.wrapperParam.logContext(new LogContext(context.getTagPrefix(), context.getLifeId(), context.getPlayTaskId(),
                "TVKPlayerWrapper"));
        // Pass the new context on to every component
        this.eventDispatcher.logContext(this.wrapperParam.logContext());
        this.playerState.logContext(this.wrapperParam.logContext());
        this.wrapperParam.logContext(this.wrapperParam.logContext());
        this.playbackInfo.logContext(this.wrapperParam.logContext());
        this.cgiRequester.logContext(this.wrapperParam.logContext());
        this.taskManager.logContext(this.wrapperParam.logContext());
        PlayerWrapperHelper.updateTag(this.wrapperParam.logContext());
    }

    /**
     * Here a refused call returns without setting the listener.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setOnVideoPreparedListener(PlayerApi.PrepareListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
            playerException.baseInfo.playerState = this.playerState.copy();
            playerException.baseInfo.category = 1;
            playerException.baseInfo.message = "setOnVideoPreparedListener, error state";
            dispatchException(playerException);
            return;
        }
        this.eventDispatcher.setPrepareListener(listener);
    }
    private SecondarySurfaceCallback secondarySurfaceCallback;

    /**
     * Forwards surface events to the handleSurface methods, like the other two callback classes.
     */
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
     * Applies a video info answer in this order: store it, update the request video info, apply
     * start and skip times, preview and audio preview starts, definitions, then download, pay, drm
     * and hdr flags and the subtitle choice. It then builds the clip source and durations, merges
     * tracks, and tells listeners through onNetVideoInfo and then info 521 with a PluginPlayInfo.
     */
    public void handleNetVideoInfo(int result, TVKNetVideoInfo livePayInfo) {
        playbackInfo.setNetVideoInfo(livePayInfo);
        VideoInfoParams.applyNetVideoInfo(wrapperParam.videoInfo(), livePayInfo);
        VideoInfoParams.dealStartSkipTime(result, wrapperParam, playbackInfo.getNetVideoInfo(), playbackInfo);
        VideoInfoParams.removePreviewId(wrapperParam.videoInfo());
        VideoInfoParams.updateLiveBackPlay(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.prepareAudioPreview(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.applyAudioPreviewStart(
                wrapperParam.videoInfo(),
                playbackInfo.getNetVideoInfo(),
                playbackInfo
        );
        MediaAssetBuilder.removeForcedDefinitions(playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.setDownloadType(playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.setPayState(playbackInfo.getNetVideoInfo(), playbackInfo);
        MediaAssetBuilder.setDrmType(playbackInfo, playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.updateHdr10Enhance(playbackInfo, playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.selectSubtitle(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
        MediaAssetBuilder.buildClipSource(playbackInfo, wrapperParam);
        MediaAssetBuilder.setDurationInfo(playbackInfo.getNetVideoInfo(), playbackInfo);
        syncTracksFromNetInfo(livePayInfo);
        PlayerLogger.logVideoInfoResponse(result, playbackInfo);
        eventDispatcher.onNetVideoInfo(this, playbackInfo.getNetVideoInfo());

        // Only logs the super-resolution flag of the current definition.
        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            LogUtil.info("SuperResolution", "enable sr : " + playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        }

        PluginPlayInfo pluginPlayInfo = new PluginPlayInfo();
        pluginPlayInfo.netVideoInfo = livePayInfo;
        eventDispatcher.onInfo(this, 521, 0L, 0L, pluginPlayInfo);
    }

    /**
     * Returns null whenever wrapperParam holds a VR control, and the adapter otherwise.
     */
    @Override
    public VrControl getVrControl() {
        if (wrapperParam.vrControl() != null) {
            return null;
        }
        return adapter;
    }

    // Reports a failed video info request; how it is reported depends on the launch type.
    public void handleError(int launchType, PlayerWrapperModels.SessionParams sessionParams, int major, int code, String message, String url) {
        // Every failure first reports info 521, with the message placed in the url field.
        PluginPlayInfo pluginPlayInfo = new PluginPlayInfo();
        pluginPlayInfo.url = message;
        eventDispatcher.onInfo(this, 521, 0L, 0L, pluginPlayInfo);

        switch (launchType) {
            // Open, reopen-switch, loop, retry and url-expired requests (0, 2, 4, 6, 8) are fatal,
            // carrying the server's module and code and the url as detail.
            case 0:
            case 2:
            case 4:
            case 6:
            case 8: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 2;
                exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                exception.baseInfo.playerState = playerState.copy();
                exception.codeInfo.module = major;
                exception.codeInfo.code = code;
                exception.codeInfo.detailCode = code;
                exception.codeInfo.detailMessage = url;
                dispatchException(exception);
                break;
            }

            case 1: {
                // Launch type 1 marks the definition-switch task (its id is held in the session's
                // offset) as failed; status 2 and 3 report at level 1 without error codes, status
                // 0 suspends with 100 and reports at level 2. Any other status reports nothing.
                int result = taskManager.videoInfoFailed(0, sessionParams.getOffsetMs()).status;
                if (result == 2) {
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.category = 1;
                    exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                    exception.baseInfo.playerState = playerState.copy();
                    dispatchException(exception);

                } else if (result == 3) {
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.category = 1;
                    exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                    exception.baseInfo.playerState = playerState.copy();
                    dispatchException(exception);

                } else if (result == 0) {
                    playerState.changeSuspendState(100);
                    TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                    exception.baseInfo.category = 2;
                    exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                    exception.baseInfo.playerState = playerState.copy();
                    exception.codeInfo.module = major;
                    exception.codeInfo.code = code;
                    exception.codeInfo.detailCode = code;
                    exception.codeInfo.detailMessage = url;
                    dispatchException(exception);

                }
                break;
            }

            // An audio track request failure is a warning and ends its suspend.
            case 3: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                exception.baseInfo.playerState = playerState.copy();
                dispatchException(exception);
                playerState.changeSuspendState(100);
                break;
            }
            // A live seek failure (7) is a warning carrying only module and detail code; the
            // suspend state stays.
            case 7: {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 1;
                exception.baseInfo.message = PlayerLogger.cgiErrorDescription(launchType, major, code, message, url);
                exception.baseInfo.playerState = playerState.copy();
                exception.codeInfo.module = major;
                exception.codeInfo.detailCode = code;
                dispatchException(exception);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "setOnCompletionListener, error state";
            dispatchException(exception);
        }
        eventDispatcher.setCompletionListener(listener);
    }

    /**
     * Runs both setup halves again from the stored source.
     */
    public void kickPlaybackStart() {
        playVideoWithMediaSource();
    }

    /**
     * A refused call is a warning with flag 3; otherwise the info is handled.
     */
    @Override
    public void onRealTimeInfoChange(int arg, Object obj) throws IllegalArgumentException {
        if (isStateCallInvalid(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "onRealTimeInfoChange, error state";
            exception.baseInfo.flag = 3;
            dispatchException(exception);
        } else {
            handleRealTimeInfo(arg, obj);
        }
    }

    /**
     * Stores the caller's params, resets the models, sets the threshold to the start position and
     * fills in the session params, then enters state 2 and sends request 0. The answer calls
     * finishPreparing.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPosMs, long skipEndPosMs) {
        // A bad state here is fatal (category 2), while the url and descriptor opens report
        // category 3.
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 2;
            exception.baseInfo.message = "openMediaPlayer, error state ";
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            exception.codeInfo.detailCode = 111003;
            dispatchException(exception);
            return;
        }

        if (!PlaySourceValidator.isVideoInfoValid(context, userInfo, videoInfo, definition, startPosMs, skipEndPosMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 3;
            exception.baseInfo.message = "openMediaPlayer, params is invalid";
            exception.codeInfo.module = 200;
            exception.codeInfo.detailCode = 111002;
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(2);
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.definition(definition);
        wrapperParam.startPosition(startPosMs);
        wrapperParam.skipEndPosition(skipEndPosMs);
        wrapperParam.context(context.getApplicationContext());
        // The media source is built from the video info, and the play source comes later from the
        // answer.
        wrapperParam.mediaSource(new MediaSource(videoInfo));
        playbackInfo.resetModels();
        playbackInfo.setThreshold(wrapperParam.startPosition());
        PlayerLogger.logParams("api : openMediaPlayer", wrapperParam);
        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setUserId(wrapperParam.definition());
        playbackInfo.getVideoParams().setFormat(VideoInfoParams.getVodFormatType(wrapperParam.videoInfo()));
        playbackInfo.getVideoParams().setTrack(VideoInfoParams.getTrackParam(wrapperParam.videoInfo()));
        playerState.changeState(2);
        sendCgiRequest(0);
    }

    /**
     * Plays a file descriptor with empty user and video info and no request: builds the clip
     * source and moves to state 3 with onVideoCgied(null).
     */
    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPosMs, long skipPosMs) {
        if (isStateCallInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 3;
            exception.baseInfo.message = "openMediaPlayerByPfd, error state";
            exception.codeInfo.module = 200;
            exception.codeInfo.detailCode = 111003;
            dispatchException(exception);
            return;
        }

        if (!PlaySourceValidator.isDescriptorValid(context, pfd, startPosMs, skipPosMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 3;
            exception.baseInfo.message = "openMediaPlayerByPfd, params invalid";
            exception.codeInfo.module = 200;
            exception.codeInfo.detailCode = 111002;
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(2);
        wrapperParam.userInfo(new TVKUserInfo());
        wrapperParam.videoInfo(new TVKPlayerVideoInfo());
        wrapperParam.startPosition(startPosMs);
        wrapperParam.skipEndPosition(skipPosMs);
        wrapperParam.context(context.getApplicationContext());
        wrapperParam.mediaSource(new MediaSource(pfd));
        playbackInfo.resetModels();
        playbackInfo.setThreshold(wrapperParam.startPosition());
        MediaAssetBuilder.buildClipSource(playbackInfo, wrapperParam);
        playerState.changeState(3);
        playerCallbacks.onVideoCgied(null);
    }

    /**
     * Uses the user info's cdn headers as request headers; null user info means no headers.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String url, String formatId, long startPosMs, long skipEndPosMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        openMediaPlayerByUrl(context, url, formatId, startPosMs, skipEndPosMs, userInfo != null ? userInfo.getCdnHttpHeader() : null, userInfo, videoInfo);
    }

    /**
     * A refused call returns without setting the listener.
     */
    @Override
    public void setOnDefSelfAdaptiveListener(DataListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "setOnDefSelfAdaptiveListener, error state";
            dispatchException(exception);
            return;
        }

        eventDispatcher.setDataListener(listener);
    }

    /**
     * Runs both setup halves again from the stored source.
     */
    public void kickPlaybackResume() {
        playVideoWithMediaSource();
    }

    /**
     * During the reopen, retry, refresh or surface-loss suspends, the pause is only marked as
     * state 7 and the player is left alone; for retry and surface loss, that stops
     * handleStateWhenPrepared from restarting playback. A pause the state table refuses is also
     * marked as 7 unless auto start is pending.
     */
    @Override
    public void pause() {
        if (playerState.suspendIs(102)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }
        if (playerState.suspendIs(104)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }
        if (playerState.suspendIs(106)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }

        if (playerState.suspendIs(107)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pause, error state , but mark pause state";
            dispatchException(exception);
            return;
        }

        if (isStateCallInvalid(8) && !isAutoStartReady()) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pause, error state";
            dispatchException(exception);
            return;
        }

        // The player is paused before the state moves to 7.
        PlayerLogger.runApiCallback(8);
        pausePlayerInner();
        playerState.changeState(7);
    }

    /**
     * Asks any current player to pause downloading; no player means nothing happens.
     */
    @Override
    public void pauseDownload() {
        if (isStateCallInvalid(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "pauseDownload, error state";
            dispatchException(exception);
            return;
        }
        PlayerCore currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.pauseDownload();
        }
    }

    /**
     * Blocked preparing (1002) is a warning; otherwise both setup halves run.
     */
    @Override
    public void prepare() {
        if (playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "prepare, block prepare.";
            dispatchException(exception);
            return;
        }
        if (isStateCallInvalid(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "prepare, error state";
            dispatchException(exception);
            return;
        }

        PlayerLogger.runApiCallback(33);
        playVideoWithMediaSource();
    }

    @Override
    public void setOnSubtileDataListener(SubtitleListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "setOnSubtileDataListener, error state";
            dispatchException(exception);
        }
        eventDispatcher.setSubtitleListener(listener);
    }

    /**
     * Appends a newly built asset to the pending simulated-live request; without one it only logs.
     * The request stays stored for later appends.
     */
    public void handleLoopVodVideoInfo(PlayerWrapperModels.SessionParams sessionParams) {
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
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "setOnGetUserInfoListener, error state";
            dispatchException(exception);
        }

        eventDispatcher.setViewChangedListener(listener);
    }

    /**
     * Adjusts the start position, enters state 3 and reports onVideoCgied with the current info.
     */
    public void finishPreparing() {
        MediaAssetBuilder.adjustStartPosition(playbackInfo);
        playerState.changeState(3);
        playerCallbacks.onVideoCgied(playbackInfo.getNetVideoInfo());
    }

    /**
     * Reports info 528, suspends with 106 and tears down the session. The category 5 exception
     * then triggers request 9, whose answer plays again.
     */
    @Override
    public void refreshPlayer() {
        eventDispatcher.onInfo(this, 528, 0L, 0L, null);
        playerState.changeSuspendState(106);
        resetSession();
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.playerState = playerState.copy();
        exception.baseInfo.category = 5;
        exception.baseInfo.message = "api call refreshPlayer";
        dispatchException(exception);
    }

    /**
     * After the state check, releaseInner does the teardown.
     */
    @Override
    public void release() {
        if (isStateCallInvalid(13)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "release, error state";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(13);
        releaseInner();
    }

    @Override
    public void reset() {
        // Resetting adds no state check of its own (stop2 checks the stop call); the player is
        // stopped before parameters are cleared and state 1 is set.
        stop2();
        wrapperParam.clear();
        playerState.changeState(1);
    }

    /**
     * A refused call is a warning with flag 3; otherwise any current player resumes downloading.
     */
    @Override
    public void resumeDownload() {
        if (isStateCallInvalid(19)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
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

    /**
     * Stored without a state check; opens and switches copy it into the session params.
     */
    @Override
    public void setFlowId(String flowId) {
        wrapperParam.flowId(flowId);
    }

    /**
     * Runs both setup halves again from the stored source.
     */
    public void kickPlaybackSeek() {
        playVideoWithMediaSource();
    }

    /**
     * Before state 5 the target and mode 0 are stored, and onPrepared seeks there once prepared.
     * For example, seekTo(30000) before prepare leads to seekToInner(30000, 0) in onPrepared.
     */
    @Override
    public void seekTo(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "seekTo, error state";
            dispatchException(exception);
            return;
        }

        if (playerState.less(5)) {
            playbackInfo.setPosition(msec);
            playbackInfo.setSeekCount(0);
        }

        PlayerLogger.runApiCallback(14);
        seekToInner(msec, 0);
    }

    /**
     * As seekTo, but with seek mode 3 for an accurate position.
     */
    @Override
    public void seekToAccuratePos(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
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

    /**
     * After the state check it is always reported as unsupported (category 3).
     */
    @Override
    public void seekToAccuratePosFast(int msec) {
        if (isStateCallInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "seekToAccuratePosFast, error state";
            dispatchException(exception);
            return;
        }

        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.baseInfo.playerState = playerState.copy();
        exception.baseInfo.category = 3;
        exception.baseInfo.message = "seekToAccuratePosFast, unsupported api now";
        dispatchException(exception);
    }

    /**
     * The index is into getTrackInfo order. The new track is flagged as selected, and others of
     * its type are cleared, before switching; the audio path checks call 12 only after the flags
     * have changed.
     */
    @Override
    public void selectTrack(int index) {
        if (isStateCallInvalid(37)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "selectTrack, error state";
            dispatchException(exception);
            return;
        }

        TVKTrackInfo[] ts = playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        if (index >= ts.length || index < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.playerState = playerState.copy();
            exception.baseInfo.category = 1;
            exception.baseInfo.message = "selectTrack, index out of range.";
            dispatchException(exception);
            return;
        }
        PlayerLogger.runApiCallback(37);
        if (ts[index].isSelected) {
            LogUtil.info(logTag, "the media track has been selected.");
            return;
        }
        // track type 3: subtitle, track type 2: audio
        if (ts[index].trackType == 3) {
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

            if (isStateCallInvalid(12)) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.category = 3;
                exception.baseInfo.playerState = playerState.copy();
                exception.baseInfo.message = "switch audio track, but state is error : " + playerState;
                exception.codeInfo.module = 200;
                exception.codeInfo.detailCode = 111003;
                dispatchException(exception);
                return;
            }
            // fromUser false sends info 524 and uses 9999 as id.
            switchAudioTrack(trackInfo, false);
        } else {
            LogUtil.info(logTag, "the media track not supported.");
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Playback control
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void start() {
        // During the reopen, retry, refresh or surface-loss suspends, the start is only marked as
        // state 6. handleStateWhenPrepared then starts the player for retry, refresh and surface
        // loss.
        if (playerState.suspendIs(102)) {
            playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (playerState.suspendIs(104)) {
            playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (playerState.suspendIs(106)) {
            playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (playerState.suspendIs(107)) {
            playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "start, error state\uff0cbut mark started";
            dispatchException(ex);
        } else if (isStateCallInvalid(7)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "start, error state";
            dispatchException(ex);
        } else {
            // startInner sets state 6 after starting the player.
            PlayerWrapperHelper.PlayerLogger.runApiCallback(7);
            startInner();
            postPlayerEvent(100);
        }
    }

    @Override
    public void stop() {
        // The underlying player is stopped before the state changes to 10. Listeners that read the
        // state during stop2 therefore see its stopping state 9, not yet 10.
        stop2();
        playerState.changeState(10);
    }

    /**
     * Checks state and null, then calls the three-argument form with the stored user and video
     * info, which checks both again.
     */
    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            ex.baseInfo.playerState = playerState.copy();
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            ex.baseInfo.playerState = playerState.copy();
            dispatchException(ex);
            return;
        }
        switchDefinition(
                wrapperParam.userInfo(),
                wrapperParam.videoInfo(),
                definition);
    }

    /**
     * Asks for an in-place switch; switchDefinition2 may still force a reopen.
     */
    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            dispatchException(ex);
            return;
        }
        // A null userInfo or videoInfo falls back to the values stored in wrapperParam,
        // and the caller's arguments are not written back.
        TVKUserInfo useInfo = (userInfo == null) ? wrapperParam.userInfo() : userInfo;
        TVKPlayerVideoInfo videoInfo1 = (videoInfo == null) ? wrapperParam.videoInfo() : videoInfo;
        PlayerWrapperHelper.PlayerLogger.runApiCallback(11);
        switchDefinition2(useInfo, videoInfo1, definition, false);
    }

    /**
     * Always a reopen switch.
     */
    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, error state";
            dispatchException(ex);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switchDefinition, definition null";
            dispatchException(ex);
            return;
        }
        TVKUserInfo useInfo = (userInfo == null) ? wrapperParam.userInfo() : userInfo;
        TVKPlayerVideoInfo videoInfo1 = (videoInfo == null) ? wrapperParam.videoInfo() : videoInfo;
        PlayerWrapperHelper.PlayerLogger.runApiCallback(11);
        switchDefinition2(useInfo, videoInfo1, definition, true);
    }

    /**
     * Hands the result to processVideoInfoResult.
     */
    public void onVideoInfoResult(PlayerWrapperModels.VideoInfoResult videoInfoResult) {
        processVideoInfoResult(videoInfoResult);
    }

    public void handleOnVideoInfoForSwitchDefinition(PlayerWrapperModels.SessionParams sessionParams) {
        // videoInfoSuccess with type 0 matches this video info result to a definition-switch task
        // by the task id that switchDefinition2 stored as the session's offset. Status 2 means no
        // such task exists and status 3 means a newer switch has replaced it. Both are reported as
        // type 1 and the result is dropped.
        SwitchManager.SwitchResult taskResult = taskManager.videoInfoSuccess(0, sessionParams.getOffsetMs());
        int status = taskResult.status;
        if (status == 2) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switch definition : video info suc,but non_existent_task";
            ex.baseInfo.playerState = playerState.copy();
            dispatchException(ex);
            return;
        }
        if (status == 3) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "switch definition : video info suc,but not_latest_task";
            ex.baseInfo.playerState = playerState.copy();
            dispatchException(ex);
            return;
        }
        // Missing or unavailable sources are fatal, since the switch needs a usable source.
        if (playbackInfo.getPlayInfo() == null) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 2;
            ex.baseInfo.message = "switch definition, but media source in playback info is null";
            ex.codeInfo.module = 200;
            ex.codeInfo.code = 111007;
            ex.codeInfo.detailCode = 111007;
            dispatchException(ex);
            return;
        }
        if (!playbackInfo.getPlayInfo().isAvailable()) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 2;
            ex.baseInfo.message = "switch definition, but media source in playback info is invalid";
            ex.codeInfo.module = 200;
            ex.codeInfo.code = 111007;
            ex.codeInfo.detailCode = 111007;
            dispatchException(ex);
            return;
        }
        if (player == null) {
            LogUtil.w(logTag, "handleOnVideoInfoForSwitchDefinition player == null");
            return;
        }
        try {
            // Source type 1 switches with the url media asset and type 3 with the asset source.
            // Any other type sends no event 523 and calls no switch, but the player-mode check
            // below still runs.
            if (playbackInfo.getPlayInfo().getSourceType() == 1) {
                notifyWrapperEvent(523, 1);
                player.switchDefinition(playbackInfo.getPlayInfo().getMediaAsset(), 2, taskResult.taskId);
            } else if (playbackInfo.getPlayInfo().getSourceType() == 3) {
                notifyWrapperEvent(523, 1);
                player.switchDefinition(playbackInfo.getPlayInfo().getAssetSource(), 2, taskResult.taskId);
            }
            // In player mode 2, handlePlayerSwitchReady runs right after the switch call.
            if (player.getPlayerMode() == 2) {
                handlePlayerSwitchReady();
            }
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 2;
            ex.baseInfo.message = "switch definition, tp player occur an exception : " + e.getMessage();
            ex.codeInfo.module = 200;
            ex.codeInfo.code = 111007;
            ex.codeInfo.detailCode = 111007;
            dispatchException(ex);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  User / view
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase view) {
        // Replaces the view, carries over the XY axis and fixed size, and rebuilds the render
        // surface. A ready surface is attached at once through reopenIfUrlExpired, and a null view
        // detaches the surface.
        if (isStateCallInvalid(3)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "updatePlayerVideoView, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(3);
            TVKPlayerVideoView videoView = null;
            if (wrapperParam.playerView() == view) {
                LogUtil.e(logTag, "updatePlayerVideoView: same view , so return");
                return;
            }
            if (view instanceof TVKPlayerVideoView) {
                videoView = (TVKPlayerVideoView) view;
                videoView.setXYaxis(wrapperParam.viewXYaxis());
            }
            wrapperParam.playerView(videoView);
            wrapperParam.videoView(videoView);
            if (videoView != null && playbackInfo.getStatsInfo() != null) {
                videoView.setFixedSize(
                        playbackInfo.getStatsInfo().getVideoWidth(),
                        playbackInfo.getStatsInfo().getVideoHeight());
            }
            // With a VR control, video that is not HDR10 and definition index -1, the render
            // surface is left as it is.
            if (wrapperParam.vrControl() != null
                    && !playbackInfo.isHdr10()
                    && playbackInfo.getDefinitionIndex() == -1) {
                return;
            }
            wrapperParam.renderSurface(videoView, looperHolder.getLooper(), surfaceCallback);
            if (wrapperParam.renderSurface() != null && wrapperParam.renderSurface().isSurfaceReady()) {
                reopenIfUrlExpired();
                return;
            }
            if (videoView == null) {
                setPlayerSurface(player, null, wrapperParam.playerView());
            }
        }
    }

    /**
     * Stores the user info after the state check; later requests use it.
     */
    @Override
    public void updateUserInfo(TVKUserInfo useInfo) {
        if (isStateCallInvalid(4)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "updateUserInfo, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(4);
            wrapperParam.userInfo(useInfo);
        }
    }

    /**
     * Selects the audio track named by the video info's track param, or the original track when
     * that is empty, and then plays again. Every other audio track is unselected; if no track has
     * that name, no audio track stays selected.
     */
    public void selectOriginalAudioTrack() {
        String trackName = PlayerWrapperHelper.VideoInfoParams.getTrackParam(wrapperParam.videoInfo());
        if (TextUtils.isEmpty(trackName)) {
            trackName = "tvk_original_audio_track_name";
        }

        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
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
        playVideoWithMediaSource();
    }

    /**
     * Sends 522, 523 or 111 with the mode as the first extra; other codes are ignored.
     */
    public void notifyWrapperEvent(int what, int mode) {
        if (what == 522) {
            LogUtil.e(logTag, "wrapper event notify , switch definition start , mode : " + mode);
            eventDispatcher.onInfo(this, 522, mode, 0L, null);
            return;
        }
        if (what == 523) {
            LogUtil.e(logTag, "wrapper event notify , switch definition player start , mode : " + mode);
            eventDispatcher.onInfo(this, 523, mode, 0L, null);
            return;
        }
        if (what == 111) {
            LogUtil.e(logTag, "wrapper event notify , switch definition done , mode : " + mode);
            eventDispatcher.onInfo(this, 111, mode, 0L, null);
        }
    }

    /**
     * Handles request type 8: drops exttag from the extra params. It then answers the player's
     * pending asset request with a rebuilt asset, or, with none pending, reports completion.
     */
    public void handleOnVideoInfoForVideoKeyExpire() {
        wrapperParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
        LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire");
        if (mediaAssetRequest == null) {
            LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire notify completion");
            eventDispatcher.onCompletion(this);
        } else {
            LogUtil.e(logTag, "handleOnVideoInfoForVideoKeyExpire updateMediaAsset");
            mediaAssetRequest.updateMediaAsset(createSelectedMediaAsset());
        }
    }

    @Override
    public void setOnLogoPositionListener(LogoListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnLogoPositionListener, error state";
            dispatchException(ex);
        }
        eventDispatcher.setLogoListener(listener);
    }

    @Override
    public void setOnVideoCgiedListener(CgiListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnVideoCGIedListener, error state";
            dispatchException(ex);
        } else {
            eventDispatcher.setCgiListener(listener);
        }
    }

    @Override
    public void setOnVideoPreparingListener(StartListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnVideoPreparingListener, error state";
            dispatchException(ex);
        } else {
            eventDispatcher.setStartListener(listener);
        }
    }

    @Override
    public void setOnNetVideoInfoListener(NetVideoInfoListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnNetVideoInfoListener, error state";
            dispatchException(ex);
        }
        eventDispatcher.setNetVideoInfoListener(listener);
    }

    /**
     * Always returns null.
     */
    @Override
    public ITVKVRControl getVRControl(boolean isVRMode) {
        return null;
    }

    @Override
    public void setOnInfoListener(PlayerApi.InfoListener listener) {
        if (isStateCallInvalid(30)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOnInfoListener, error state";
            dispatchException(ex);
        }
        eventDispatcher.setInfoListener(listener);
    }

    /**
     * The loop end is the duration minus skip end, as in initPlayer.
     */
    @Override
    public void setLoopback(boolean isLoop) {
        if (isStateCallInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setLoopback, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(16);
            wrapperParam.loopback(isLoop);
            if (player != null) {
                player.setLoopback(isLoop, wrapperParam.startPosition(),
                        playbackInfo.getStatsInfo().getDuration() - wrapperParam.skipEndPosition());
            }
        }
    }

    /**
     * Used when vod info fails with 1401025: the open is retried as play type 2.
     */
    public void changePlayTypeAndRequest() {
        wrapperParam.videoInfo().setPlayType(2);
        sendCgiRequest(0);
    }

    /**
     * The player gets the caller's range, and only the flag is stored.
     */
    @Override
    public void setLoopback(boolean isLoop, long startPos, long endPos) {
        if (isStateCallInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setLoopback, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(16);
            wrapperParam.loopback(isLoop);
            if (player != null) {
                player.setLoopback(isLoop, startPos, endPos);
            }
        }
    }

    /**
     * Codes 1101, 1103 and 2001; the result is reported as isNetworkError in the retry report.
     */
    private boolean isNonRetryableCode(int code) {
        return code == 1101 || code == 1103 || code == 2001;
    }

    /**
     * Replaces video info and definition and requests type 4. The vod answer appends the new asset
     * through handleLoopVodVideoInfo.
     */
    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateCallInvalid(42)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setNextLoopVideoInfo, error state";
            dispatchException(ex);
        } else {
            wrapperParam.videoInfo(videoInfo);
            wrapperParam.definition(definition);
            sendCgiRequest(4);
        }
    }

    /**
     * Returns false when refused, and true once the value is stored and given to any current
     * player.
     */
    @Override
    public boolean setOutputMute(boolean muted) {
        if (isStateCallInvalid(15)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setOutputMute, error state";
            dispatchException(ex);
            return false;
        }
        PlayerWrapperHelper.PlayerLogger.runApiCallback(15);
        wrapperParam.outputMute(muted);
        if (player != null) {
            player.setOutputMute(wrapperParam.isOutputMute());
        }
        return true;
    }

    /**
     * Stored and given to any current player; initPlayer applies the stored ratio to later
     * players.
     */
    @Override
    public void setAudioGainRatio(float ratio) {
        if (isStateCallInvalid(17)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setAudioGainRatio, error state";
            dispatchException(ex);
        } else {
            wrapperParam.audioGainRatio(ratio);
            if (player != null) {
                player.setAudioGainRatio(ratio);
            }
        }
    }

    /**
     * Stored and given to any current player; initPlayer applies the stored ratio to later
     * players.
     */
    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (isStateCallInvalid(6)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setPlaySpeedRatio, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(6);
            wrapperParam.speedRato(ratio);
            if (player != null) {
                player.setPlaySpeedRatio(wrapperParam.speedRato());
            }
        }
    }

    /**
     * Stored and applied to the current video view, if any.
     */
    @Override
    public void setVideoScaleParam(float scale) {
        if (isStateCallInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            LogUtil.e(logTag, "monet release surface for player");
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setVideoScaleParam, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(5);
            wrapperParam.viewScaleParam(scale);
            if (wrapperParam.videoView() != null) {
                wrapperParam.videoView().setScaleParam(scale);
            }
        }
    }

    /**
     * Stored so that updatePlayerVideoView can apply it to a later view.
     */
    @Override
    public void setXYaxis(int xyAxis) {
        if (isStateCallInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "setXYaxis, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(5);
            wrapperParam.viewXYaxis(xyAxis);
            if (wrapperParam.videoView() != null) {
                wrapperParam.videoView().setXYaxis(wrapperParam.viewXYaxis());
            }
        }
    }

    /**
     * Preloads the selected asset, which is null when no source is set.
     */
    @Override
    public void preload() {
        if (isStateCallInvalid(41)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.baseInfo.playerState = playerState.copy();
            ex.baseInfo.category = 1;
            ex.baseInfo.message = "preload, error state";
            dispatchException(ex);
        } else {
            PlayerWrapperHelper.PlayerLogger.runApiCallback(41);
            PreloadManager.getInstance().startPreload(createSelectedMediaAsset());
        }
    }

    /**
     * Receives every player callback. Most are gated by checkStateCallback with a number per
     * callback, then forwarded to eventDispatcher.
     */
    private class PlayerCallbacks
            implements PlayerCore.PreparedListener, PlayerCore.CompletionListener, PlayerCore.InfoListener,
            PlayerCore.ErrorListener, PlayerCore.SeekCompleteListener, PlayerCore.VideoSizeChangedListener,
            PlayerCore.SubtitleDataListener, PlayerCore.VideoFrameListener, PlayerCore.AudioFrameListener,
            PlayerCore.SnapshotListener, PlayerCore.AssetRequestListener {

        /**
         * The subtitle, video frame and audio frame callbacks share check number 107.
         */
        @Override
        public void onSubtitleData(PlayerCore playerCore, TPSubtitleData subtitleData)
        {
            if (checkStateCallback(107, "onSubtitleData")) {
                return;
            }
            PlayerWrapperImpl.this.eventDispatcher.onSubtitleData(subtitleData);
        }

        /**
         * Only the first data plane is forwarded, with a fixed 0 as the fifth argument.
         */
        @Override
        public void onVideoFrame(PlayerCore playerCore, TPVideoFrameBuffer videoFrameBuffer)
        {
            if (checkStateCallback(107, "onVideoFrameOut")) {
                return;
            }
            PlayerWrapperImpl.this.eventDispatcher.onVideoOutputFrame(
                    videoFrameBuffer.getData()[0],
                    videoFrameBuffer.getWidth(),
                    videoFrameBuffer.getHeight(),
                    videoFrameBuffer.getRotation(),
                    0,
                    videoFrameBuffer.getPtsMs());
        }

        /**
         * The frame buffer is converted by ConfigUtils before it is forwarded.
         */
        @Override
        public void onAudioFrame(PlayerCore playerCore, TPAudioFrameBuffer audioFrameBuffer)
        {
            if (checkStateCallback(107, "onAudioFrameOut")) {
                return;
            }
            TVKAudioPcmDataInfo audioPcmDataInfo = ConfigUtils.toAudioPcmDataInfo(audioFrameBuffer);
            PlayerWrapperImpl.this.eventDispatcher.onAudioPcmData(audioPcmDataInfo);
        }

        /**
         * Check 109 is the gate for the video info result callback.
         */
        void onVideoCgied(TVKNetVideoInfo netVideoInfo)
        {
            if (checkStateCallback(109, "onVideoCGIED")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(109);
            PlayerWrapperImpl.this.eventDispatcher.onVideoCgied(PlayerWrapperImpl.this, netVideoInfo);
        }


        @Override
        public void onCompletion(PlayerCore playerCore)
        {
            if (checkStateCallback(102, "onCompletion")) {
                return;
            }
            // The switch tasks of types 0, 1 and 2 are cleared first. The player is then stopped and
            // released, and the state becomes 8, all before any listener is told.
            PlayerWrapperImpl.this.taskManager.clearModels(0, 1, 2);
            PlayerWrapperImpl.this.stopAndReleasePlayer();
            PlayerWrapperImpl.this.playerState.changeSuspendState(100);
            PlayerWrapperImpl.this.playerState.changeState(8);
            // When playbackInfo reports prepared, completion becomes a fatal preview timeout
            // 111012 instead of a completion event.
            if (PlayerWrapperImpl.this.playbackInfo.isPrepared())
            {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.playerState = PlayerWrapperImpl.this.playerState.copy();
                exception.baseInfo.category = 2;
                exception.codeInfo.code = 111012;
                exception.codeInfo.detailCode = 111012;
                exception.codeInfo.module = 200;
                exception.baseInfo.message = ("player completion " + "[" + "preview permission timeout" + "]" + " error");
                PlayerWrapperImpl.this.dispatchException(exception);
            }
            else
            {
                PlayerWrapperHelper.PlayerLogger.logPlayerCallback(102);
                PlayerWrapperImpl.this.eventDispatcher.onCompletion(PlayerWrapperImpl.this);
            }
        }

        // Moves the player state on after prepare, according to the pending suspend state.
        private void handleStateWhenPrepared() {
            final String videoDefinition;
            // Retry (104): prepared is reported only if the state was below 5, and a state of 6
            // gets playback restarted. Info 531 with the current definition ends the retry.
            if (PlayerWrapperImpl.this.playerState.suspendIs(104))
            {
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, error retry finish, state:" + PlayerWrapperImpl.this.playerState.state());
                if (PlayerWrapperImpl.this.playerState.less(5)) {
                    PlayerWrapperImpl.this.playerState.changeState(5);
                    PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                } else if (!PlayerWrapperImpl.this.playerState.is(new int[] { 7, 5 }) && PlayerWrapperImpl.this.playerState.is(6)) {
                    LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, error retry finish, auto start.");
                    PlayerWrapperImpl.this.startInner();
                }

                if (PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() != null &&
                        PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    videoDefinition = PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                } else {
                    videoDefinition = "";
                }

                PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 531, 0L, 0L, videoDefinition);
            }
            else if (PlayerWrapperImpl.this.playerState.suspendIs(106) &&
                    PlayerWrapperImpl.this.playerState.less(5)) {
                // Refresh (106) before the first prepare reports prepared and then info 529.
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 529, 0L, 0L, null);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(102)) {
                // A reopen switch (102) reports the switch as done (111, mode 2) before prepared.
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.notifyWrapperEvent(111, 2);
                PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(105)) {
                // Live seek (105) reports prepared again.
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(104) &&
                    (PlayerWrapperImpl.this.playerState.is(5) || PlayerWrapperImpl.this.playerState.is(6))) {
                // Reached only for suspend 104, which the first branch already takes.
                PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.startInner();
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(106) &&
                    (PlayerWrapperImpl.this.playerState.is(5) || PlayerWrapperImpl.this.playerState.is(6))) {
                // A refresh in state 5 or 6 restarts the player and sends 529.
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.startInner();
                PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 529, 0L, 0L, null);
                return;
            }else if (PlayerWrapperImpl.this.playerState.suspendIs(107)) {

                // Surface loss (107): info 113 is sent in each of the three state cases. State 6
                // restarts and sends 534, while states 5 and 7 stay as they are.
                LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, front back switch finish, state:" + PlayerWrapperImpl.this.playerState.state());
                if (PlayerWrapperImpl.this.playerState.less(5))
                {
                    PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                    PlayerWrapperImpl.this.playerState.changeState(5);
                    PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                }
                else if (PlayerWrapperImpl.this.playerState.is(new int[] { 5, 7 }))
                {
                    PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                }
                else if (PlayerWrapperImpl.this.playerState.is(6))
                {
                    PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                    LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, front back switch finish, auto start.");
                    PlayerWrapperImpl.this.startInner();
                    PlayerWrapperImpl.this.eventDispatcher.onInfo(PlayerWrapperImpl.this, 534, 0L, 0L, null);
                }
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                return;
            }else if (PlayerWrapperImpl.this.playerState.suspendIs(100)) {

                // No suspend: the normal first prepare.
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.onVideoPrepared(PlayerWrapperImpl.this);
                return;
            }
        }

        /**
         * Records size, audio track names and duration, applies a deferred seek, the loop range
         * and fixed surface sizes, then moves the state on with handleStateWhenPrepared.
         */
        @Override
        public void onPrepared(PlayerCore playerCore)
        {
            PlayerWrapperImpl.this.playerState.suspendIs(102);

            // While switching, the prepared callback is always handled.
            if (!(PlayerWrapperImpl.this.playerState.suspendIs(107) || PlayerWrapperImpl.this.playerState.suspendIs(105) ||
                        PlayerWrapperImpl.this.playerState.suspendIs(104) || PlayerWrapperImpl.this.playerState.suspendIs(106)) &&
                (PlayerWrapperImpl.this.checkStateCallback(101, "onPrepared")))
            {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(101);
            // A position stored by an early seek is applied once and then cleared, together with
            // its mode.
            if (PlayerWrapperImpl.this.playbackInfo.getPosition() > 0L)
            {
                PlayerWrapperImpl.this.seekToInner((int)PlayerWrapperImpl.this.playbackInfo.getPosition(), PlayerWrapperImpl.this.playbackInfo.getSeekCount());
                PlayerWrapperImpl.this.playbackInfo.setPosition(0L);
                PlayerWrapperImpl.this.playbackInfo.setSeekCount(0);
            }
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoWidth(playerCore.getVideoWidth());
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoHeight(playerCore.getVideoHeight());
            // Both names are read from the player created by initPlayer; the selected one is
            // stored as the video id.
            String internalAudioName = PlayerWrapperHelper.TrackHelper.getInternalAudioTrackName(PlayerWrapperImpl.this.player.getTrackInfo());
            String currentAudioName = PlayerWrapperHelper.TrackHelper.getSelectedAudioTrackName(PlayerWrapperImpl.this.player.getTrackInfo());
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setInternalAudioTrackName(internalAudioName);
            PlayerWrapperImpl.this.playbackInfo.setVideoId(currentAudioName);
            if (PlayerWrapperImpl.this.playbackInfo.isPrepared())
            {
                if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewStart(PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo()))
                {
                    PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setDuration(TimeUnit.SECONDS.toMillis(PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getPrePlayTime()));
                }
                else if (PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() != null)
                {
                    PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setDuration(TimeUnit.SECONDS.toMillis(PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getDuration()));
                }
                else
                {
                    PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setDuration(PlayerWrapperImpl.this.player.getDurationMs());
                }
            }
            else
            {
                PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setDuration(PlayerWrapperImpl.this.player.getDurationMs());
            }
            PlayerWrapperHelper.PlayerLogger.logMediaInfo(PlayerWrapperImpl.this.playbackInfo.getStatsInfo());
            // The loop end is the new duration minus skip end.
            if (PlayerWrapperImpl.this.wrapperParam.isLoopback()) {
                PlayerWrapperImpl.this.player.setLoopback(
                        PlayerWrapperImpl.this.wrapperParam.isLoopback(),
                        PlayerWrapperImpl.this.wrapperParam.startPosition(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getDuration() - PlayerWrapperImpl.this.wrapperParam.skipEndPosition());
            }
            if (PlayerWrapperImpl.this.wrapperParam.renderSurface() != null) {
                PlayerWrapperImpl.this.wrapperParam.renderSurface().setFixedSize(
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoWidth(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoHeight());
            }
            if (PlayerWrapperImpl.this.wrapperParam.vrControl() != null) {
                ((RenderSurface) PlayerWrapperImpl.this.wrapperParam.vrControl()).setFixedSize(
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoWidth(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoHeight());
            }
            // Runs last, after the sizes and duration are in place.
            handleStateWhenPrepared();
        }

        /**
         * Check 103 gates every info callback before mapping.
         */
        @Override
        public void onInfo(PlayerCore playerCore, int what, TPOnInfoParam infoParam)
        {
            if (checkStateCallback(103, "onInfo")) {
                return;
            }
            PlayerWrapperImpl.this.dispatchPlayerInfo(what, infoParam);
        }

        /**
         * The error goes to reportError, which decides between a retry and a fatal error.
         */
        @Override
        public void onError(PlayerCore playerCore, int i, int errorCode, long l1, long l2)
        {
            if (checkStateCallback(104, "onError")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(104);
            PlayerWrapperImpl.this.reportError(i, errorCode);
        }

        /**
         * Check 105 gates the seek-complete callback.
         */
        @Override
        public void onSeekComplete(PlayerCore playerCore)
        {
            if (checkStateCallback(105, "onSeekComplete")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(105);
            PlayerWrapperImpl.this.eventDispatcher.onSeekComplete(PlayerWrapperImpl.this);
        }

        /**
         * Forwards the new size, then the logo position from the video info (for live only when it
         * has no logo url), then stores the size and fixes the surfaces to it.
         */
        @Override
        public void onVideoSizeChanged(PlayerCore playerCore, long videoWidth, long videoHeight)
        {
            if (checkStateCallback(106, "onVideoSizeChanged")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(106);
            PlayerWrapperImpl.this.eventDispatcher.onVideoSizeChanged(PlayerWrapperImpl.this, (int)videoWidth, (int)videoHeight);
            if ((PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo))
            {
                TVKVideoInfo videoInfo = (TVKVideoInfo)PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo();
                PlayerWrapperImpl.this.eventDispatcher.onOriginalLogoPosition(PlayerWrapperImpl.this, 
                    videoInfo.getLogX(), 
                    videoInfo.getLogY(), 
                    videoInfo.getLogHeight(), 
                    videoInfo.getLogWidth(), 
                    videoInfo.ismIsLogShow());
            }
            else if ((PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo))
            {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo)PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo();
                if (TextUtils.isEmpty(liveInfo.getLogoUrl())) {
                    PlayerWrapperImpl.this.eventDispatcher.onOriginalLogoPosition(PlayerWrapperImpl.this, 
                        liveInfo.getLogoX(), liveInfo.getLogoY(), liveInfo.getLogoHeight(), liveInfo.getLogoWidth(), liveInfo.getLogoShowFlag() == 1);
                }
            }
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoWidth((int)videoWidth);
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoHeight((int)videoHeight);
            if (PlayerWrapperImpl.this.wrapperParam.renderSurface() != null) {
                PlayerWrapperImpl.this.wrapperParam.renderSurface().setFixedSize(
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoWidth(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoHeight());
            }
            if (PlayerWrapperImpl.this.wrapperParam.vrControl() != null) {
                ((RenderSurface) PlayerWrapperImpl.this.wrapperParam.vrControl()).setFixedSize(
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoWidth(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getVideoHeight());
            }
        }

        /**
         * Keeps the request for handleOnVideoInfoForVideoKeyExpire and builds the exttag2 refresh
         * params. Play type 3 asks through openVideoWithParams, which also switches to play type
         * 2; others go through handlePlayerUrlExpired. Both send request 8.
         */
        @Override
        public void onAssetRequest(PlayerCore playerCore, ITPMediaAssetRequest request)
        {
            LogUtil.e(PlayerWrapperImpl.this.logTag, "onMediaAssetExpire");
            PlayerWrapperImpl.this.mediaAssetRequest = request;
            Map<String, String> requestParams = buildRequestParams(PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo(), PlayerWrapperImpl.this.wrapperParam.videoInfo());
            if (PlayerWrapperImpl.this.wrapperParam.videoInfo().getPlayType() == 3) {
                PlayerWrapperImpl.this.openVideoWithParams(requestParams);
            } else {
                PlayerWrapperImpl.this.handlePlayerUrlExpired(requestParams);
            }
        }

        /**
         * A null bitmap is reported as a failure with code 0.
         */
        @Override
        public void onSnapshot(Bitmap bitmap)
        {
            if (bitmap == null)
            {
                LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoFailed, bitmap is null");
                PlayerWrapperImpl.this.eventDispatcher.onCaptureImageFailed(PlayerWrapperImpl.this, 0, 0);
            }
            else
            {
                LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoSuccess");
                PlayerWrapperImpl.this.eventDispatcher.onCaptureImageSucceed(PlayerWrapperImpl.this, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap);
            }
        }

        /**
         * The player's error code is forwarded with the failure.
         */
        @Override
        public void onSnapshotFailed(int errorCode)
        {
            LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoFailed！");
            PlayerWrapperImpl.this.eventDispatcher.onCaptureImageFailed(PlayerWrapperImpl.this, 0, errorCode);
        }
    }

    /**
     * 用于接收video info的结果
     */
    private class VideoInfoCallback implements CgiRequester.CgiCallback {
        /**
         * Error 1401025 retries the open as play type 2; other errors are reported by request type
         * in handleError.
         */
        @Override
        public void onVodInfoFailed(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                    String errInfo, int errType, int errCode, String extraInfo) {
            if (checkStateCallback(108, "VodInfoFailed")) return;
            // 该错误码时切换播放类型
            if (errCode == 1401025) {
                changePlayTypeAndRequest();
                return;
            }
            LogUtil.error(logTag, "CGI : vod video info request failed");
            handleError(requestType, sessionParams, errType, errCode, errInfo, extraInfo);
        }

        /**
         * Applies the info, stops with a fatal preview timeout when a preview request is needed,
         * then continues by request type; type 4 has no branch here.
         */
        @Override
        public void onLiveInfoSuccess(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                      TVKLiveVideoInfo netVideoInfo) {
            if (checkStateCallback(108, "LiveInfoSuccess")) return;
            LogUtil.info(logTag, "live video info request success");
            handleNetVideoInfo(requestType, netVideoInfo);

            if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewRequest(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.baseInfo.playerState = playerState.copy();
                error.baseInfo.category = 2;
                error.codeInfo.code = 111012;
                error.codeInfo.detailCode = 111012;
                error.codeInfo.module = 200;
                error.baseInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            if (requestType == 0) {
                finishPreparing();
            } else if (requestType == 1) {
                handleOnVideoInfoForSwitchDefinition(sessionParams);
            } else if (requestType == 2) {
                selectOriginalAudioTrack();
            } else if (requestType == 3) {
                selectAudioTrack(sessionParams);
            } else if (requestType == 6) {
                kickPlaybackStart();
            } else if (requestType == 7) {
                kickPlaybackResume();
            } else if (requestType == 8) {
                handleOnVideoInfoForVideoKeyExpire();
            } else if (requestType == 9) {
                kickPlaybackSeek();
            }
        }

        /**
         * With the empty-list check on, a vod answer without definitions is fatal with detail
         * CGI_DEFLIST_EMPTY before anything is applied. After applying, the preview and audio
         * preview checks can end as fatal 111012; request 7 has no branch here.
         */
        @Override
        public void onVodInfoSuccess(final int requestType, PlayerWrapperModels.SessionParams sessionParams, TVKVideoInfo netVideoInfo) {
            if (checkStateCallback(108, "VodInfoSuccess")) return;
            // 配置项开启时，点播请求成功但清晰度列表为空
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue() && netVideoInfo instanceof TVKVideoInfo &&
                    (netVideoInfo.getDefinitionList() == null || netVideoInfo.getDefinitionList().size() <= 0)) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.baseInfo.playerState = playerState.copy();
                error.baseInfo.category = 2;
                error.codeInfo.code = 101;
                error.codeInfo.detailCode = TVKErrorCode.CGI_DEFLIST_EMPTY;
                error.codeInfo.module = 200;
                error.baseInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            handleNetVideoInfo(requestType, netVideoInfo);

            if (PlayerWrapperHelper.MediaAssetBuilder.needsPreviewRequest(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.baseInfo.playerState = playerState.copy();
                error.baseInfo.category = 2;
                error.codeInfo.code = 111012;
                error.codeInfo.detailCode = 111012;
                error.codeInfo.module = 200;
                error.baseInfo.message = "player [preview permission timeout] error";

                dispatchException(error);
                return;
            }

            if (PlayerWrapperHelper.MediaAssetBuilder.shouldSkipAudioPreview(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.baseInfo.playerState = playerState.copy();
                error.baseInfo.category = 2;
                error.codeInfo.code = 111012;
                error.codeInfo.detailCode = 111012;
                error.codeInfo.module = 200;
                error.baseInfo.message = "player [audio track preview permission timeout] error";

                dispatchException(error);
                return;
            }

            if (requestType == 0) {
                finishPreparing();
            } else if (requestType == 1) {
                handleOnVideoInfoForSwitchDefinition(sessionParams);
            } else if (requestType == 2) {
                selectOriginalAudioTrack();
            } else if (requestType == 3) {
                selectAudioTrack(sessionParams);
            } else if (requestType == 4) {
                handleLoopVodVideoInfo(sessionParams);
            } else if (requestType == 6) {
                kickPlaybackStart();
            } else if (requestType == 8) {
                handleOnVideoInfoForVideoKeyExpire();
            } else if (requestType == 9) {
                kickPlaybackSeek();
            }
        }

        /**
         * Error source 10001 adds 130000 to the return code with module 104, so return 5 gives
         * 130005. Source 10000 uses the return code with module 200, and any other source reports
         * 144000 with module 200.
         */
        @Override
        public void onLiveInfoFailed(int requestType, PlayerWrapperModels.SessionParams sessionParams,
                                     TVKLiveVideoInfo netVideoInfo) {
            if (checkStateCallback(108, "LiveInfoFailed")) return;
            LogUtil.error(logTag, "video info request failed");

            int errCode;
            int errType;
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
}
