package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import utils.ConfigUtils;
import utils.LogUtil;
import utils.ThreadManager;
import vmtx.registry.VrControl;

public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    // ---------------------- 字段 ----------------------
    public String logTag = "TVKPlayer[TVKPlayerWrapper]";
    public TVKPlayerState playerState;
    public WrapperListenerManager eventDispatcher;
    public TVKPlayerWrapperParam wrapperParam;
    public PlayerWrapperModels playbackInfo;
    public ITPMediaAssetRequest mediaAssetRequest;
    public PlayerCore player;

    private Handler handler;
    private List<PendingAction> listeners;
    private PlayerWrapperImpl.SurfaceCallback surfaceCallback2;
    private PlayerWrapperImpl.SecondarySurfaceCallback surfaceCallback;
    private PlayerWrapperImpl.LooperHolder looperHolder;
    private int largeRenderCount;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    /**
     * Info listeners are keyed by the info code they handle. A second listener for the same code
     * replaces the first.
     */
    private Map<Integer, PlayerWrapperImpl.InfoListener> infoListeners = new HashMap<>();



    public SwitchManager taskManager;

    private VrControl adapter;

    private CgiRequester cgiRequester;

    private class PlayerCallbacks
            implements PlayerCore.PreparedListener, PlayerCore.CompletionListener, PlayerCore.InfoListener,
            PlayerCore.ErrorListener, PlayerCore.SeekCompleteListener, PlayerCore.VideoSizeChangedListener,
            PlayerCore.SubtitleDataListener, PlayerCore.VideoFrameListener, PlayerCore.AudioFrameListener,
            PlayerCore.SnapshotListener, PlayerCore.AssetRequestListener {

        @Override
        public void onSubtitleData(PlayerCore playerCore, TPSubtitleData subtitleData)
        {
            // checkStateCallback returning true means the callback is not valid in the current
            // state, and the event is dropped.
            if (checkStateCallback(107, "onSubtitleData")) {
                return;
            }
            PlayerWrapperImpl.this.eventDispatcher.onSubtitleData(subtitleData);
        }

        @Override
        public void onVideoFrame(PlayerCore playerCore, TPVideoFrameBuffer videoFrameBuffer)
        {
            if (checkStateCallback(107, "onVideoFrameOut")) {
                return;
            }
            // Only the first data plane of the frame is forwarded. The fifth argument is always 0.
            PlayerWrapperImpl.this.eventDispatcher.onVideoOutputFrame(
                    videoFrameBuffer.getData()[0],
                    videoFrameBuffer.getWidth(),
                    videoFrameBuffer.getHeight(),
                    videoFrameBuffer.getRotation(),
                    0,
                    videoFrameBuffer.getPtsMs());
        }

        @Override
        public void onAudioFrame(PlayerCore playerCore, TPAudioFrameBuffer audioFrameBuffer)
        {
            if (checkStateCallback(107, "onAudioFrameOut")) {
                return;
            }
            // Audio frames are converted into the TVK PCM info type before dispatch.
            TVKAudioPcmDataInfo audioPcmDataInfo = ConfigUtils.toAudioPcmDataInfo(audioFrameBuffer);
            PlayerWrapperImpl.this.eventDispatcher.onAudioPcmData(audioPcmDataInfo);
        }

        /**
         * This is not a core player override. It reports the result of the video info request
         * under callback id 109.
         */
        void onVideoCgied(TVKNetVideoInfo netVideoInfo)
        {
            if (checkStateCallback(109, "onVideoCGIED")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(109);
            PlayerWrapperImpl.this.eventDispatcher.notifyVideoInfo(PlayerWrapperImpl.this, netVideoInfo);
        }


        @Override
        public void onCompletion(PlayerCore playerCore)
        {
            if (checkStateCallback(102, "onCompletion")) {
                return;
            }
            // The completion event is recorded first. The player is then stopped and released, and
            // the state becomes 8, all before any listener is told.
            PlayerWrapperImpl.this.taskManager.recordEvent(0, 1, 2);
            PlayerWrapperImpl.this.stopAndReleasePlayer();
            PlayerWrapperImpl.this.playerState.changeSuspendState(100);
            PlayerWrapperImpl.this.playerState.changeState(8);
            // When isPrepared holds, completion is reported as error 111012 (type 2, model 200),
            // described as a preview permission timeout, instead of as normal completion.
            // Listeners get either the exception or the completion, never both.
            if (PlayerWrapperImpl.this.playbackInfo.isPrepared())
            {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                // The exception carries a copy of the state, so later state changes do not alter
                // what the exception reports.
                exception.commonInfo.playerState = PlayerWrapperImpl.this.playerState.copy();
                exception.commonInfo.type = 2;
                exception.errorInfo.code = 111012;
                exception.errorInfo.detailCode = 111012;
                exception.errorInfo.model = 200;
                exception.commonInfo.errorMessage = ("player completion " + "[" + "preview permission timeout" + "]" + " error");
                PlayerWrapperImpl.this.dispatchException(exception);
            }
            else
            {
                PlayerWrapperHelper.PlayerLogger.logPlayerCallback(102);
                PlayerWrapperImpl.this.eventDispatcher.notifyCompletion(PlayerWrapperImpl.this);
            }
        }

        // Moves the player state on after prepare, according to the pending suspend state.
        private void handleStateWhenPrepared() {
            final String videoDefinition;
            // Suspend 104 is the end of an error retry. If the wrapper had not reached state 5, it
            // becomes ready now. If it was in state 6, playback resumes automatically. In both
            // cases listeners get info 531 with the current definition.
            if (PlayerWrapperImpl.this.playerState.suspendIs(104))
            {
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, error retry finish, state:" + PlayerWrapperImpl.this.playerState.state());
                if (PlayerWrapperImpl.this.playerState.less(5)) {
                    PlayerWrapperImpl.this.playerState.changeState(5);
                    PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                } else if (!PlayerWrapperImpl.this.playerState.is(new int[] { 7, 5 }) && PlayerWrapperImpl.this.playerState.is(6)) {
                    LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, error retry finish, auto start.");
                    PlayerWrapperImpl.this.startInner();
                }

                // The definition falls back to an empty string when there is no net video info or
                // no current definition, so 531 always carries a non-null value.
                if (PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() != null &&
                        PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    videoDefinition = PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                } else {
                    videoDefinition = "";
                }

                PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 531, 0L, 0L, videoDefinition);
            }
            else if (PlayerWrapperImpl.this.playerState.suspendIs(106) &&
                    PlayerWrapperImpl.this.playerState.less(5)) {
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(106) &&
                    PlayerWrapperImpl.this.playerState.less(5)) {
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 529, 0L, 0L, null);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(102)) {
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.notifyWrapperEvent(111, 2);
                PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(105)) {
                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(104) &&
                    (PlayerWrapperImpl.this.playerState.is(5) || PlayerWrapperImpl.this.playerState.is(6))) {
                PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.startInner();
                return;
            } else if (PlayerWrapperImpl.this.playerState.suspendIs(106) &&
                    (PlayerWrapperImpl.this.playerState.is(5) || PlayerWrapperImpl.this.playerState.is(6))) {
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.startInner();
                PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 529, 0L, 0L, null);
                return;
            }else if (PlayerWrapperImpl.this.playerState.suspendIs(107)) {

                LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, front back switch finish, state:" + PlayerWrapperImpl.this.playerState.state());
                if (PlayerWrapperImpl.this.playerState.less(5))
                {
                    PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                    PlayerWrapperImpl.this.playerState.changeState(5);
                    PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                }
                else if (PlayerWrapperImpl.this.playerState.is(new int[] { 5, 7 }))
                {
                    PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                }
                else if (PlayerWrapperImpl.this.playerState.is(6))
                {
                    PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 113, 0L, 0L, null);
                    LogUtil.e(PlayerWrapperImpl.this.logTag, "handleStateWhenPrepared, front back switch finish, auto start.");
                    PlayerWrapperImpl.this.startInner();
                    PlayerWrapperImpl.this.eventDispatcher.notifyInfo(PlayerWrapperImpl.this, 534, 0L, 0L, null);
                }
                // This is cleared after the sub-branches, so startInner still sees suspend 107.
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                return;
            }else if (PlayerWrapperImpl.this.playerState.suspendIs(100)) {

                PlayerWrapperImpl.this.playerState.changeState(5);
                PlayerWrapperImpl.this.playerState.changeSuspendState(100);
                PlayerWrapperImpl.this.eventDispatcher.notifyReady(PlayerWrapperImpl.this);
                return;
            }
        }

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
            // A position saved before prepare is applied once here. It is then cleared together
            // with the seek count, so a later prepare on the same models does not seek a second
            // time.
            if (PlayerWrapperImpl.this.playbackInfo.getPosition() > 0L)
            {
                // The saved position is a long that is cast to int, so it is expected to fit in an
                // int of milliseconds.
                PlayerWrapperImpl.this.seekToInner((int)PlayerWrapperImpl.this.playbackInfo.getPosition(), PlayerWrapperImpl.this.playbackInfo.getSeekCount());
                PlayerWrapperImpl.this.playbackInfo.setPosition(0L);
                PlayerWrapperImpl.this.playbackInfo.setSeekCount(0);
            }
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoWidth(playerCore.getVideoWidth());
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setVideoHeight(playerCore.getVideoHeight());
            String internalAudioName = PlayerWrapperHelper.TrackHelper.getInternalAudioTrackName(PlayerWrapperImpl.this.player.getTrackInfo());
            String currentAudioName = PlayerWrapperHelper.TrackHelper.getSelectedAudioTrackName(PlayerWrapperImpl.this.player.getTrackInfo());
            PlayerWrapperImpl.this.playbackInfo.getStatsInfo().setInternalAudioTrackName(internalAudioName);
            PlayerWrapperImpl.this.playbackInfo.setVideoId(currentAudioName);
            // Duration is chosen in order: the preview length when a preview start is needed, then
            // the net video info duration, then what the core player reports. Both net values are
            // in seconds and are converted here, for example a preview time of 360 gives 360000
            // ms.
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
            // The loop window ends at the duration minus the skipped tail. For example, a duration
            // of 600000 ms and a skipEndPosition of 30000 give a loop end of 570000. This relies
            // on the duration set just above, so it must run after that step.
            if (PlayerWrapperImpl.this.wrapperParam.isLoopback()) {
                PlayerWrapperImpl.this.player.setLoopback(
                        PlayerWrapperImpl.this.wrapperParam.isLoopback(),
                        PlayerWrapperImpl.this.wrapperParam.startPosition(),
                        PlayerWrapperImpl.this.playbackInfo.getStatsInfo().getDuration() - PlayerWrapperImpl.this.wrapperParam.skipEndPosition());
            }
            // Both surfaces are sized from the stats just filled in, so this runs after the width
            // and height are stored.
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
            // State handling comes last, because it may start playback or notify listeners that
            // expect stats, seek and surfaces to be ready.
            handleStateWhenPrepared();
        }

        @Override
        public void onInfo(PlayerCore playerCore, int what, TPOnInfoParam infoParam)
        {
            if (checkStateCallback(103, "onInfo")) {
                return;
            }
            PlayerWrapperImpl.this.dispatchPlayerInfo(what, infoParam);
        }

        @Override
        public void onError(PlayerCore playerCore, int i, int errorCode, long l1, long l2)
        {
            if (checkStateCallback(104, "onError")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(104);
            PlayerWrapperImpl.this.reportError(i, errorCode);
        }

        @Override
        public void onSeekComplete(PlayerCore playerCore)
        {
            if (checkStateCallback(105, "onSeekComplete")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(105);
            PlayerWrapperImpl.this.eventDispatcher.notifySeekComplete(PlayerWrapperImpl.this);
        }

        @Override
        public void onVideoSizeChanged(PlayerCore playerCore, long videoWidth, long videoHeight)
        {
            if (checkStateCallback(106, "onVideoSizeChanged")) {
                return;
            }
            PlayerWrapperHelper.PlayerLogger.logPlayerCallback(106);
            PlayerWrapperImpl.this.eventDispatcher.notifyVideoSizeChanged(PlayerWrapperImpl.this, (int)videoWidth, (int)videoHeight);
            // Logo placement is taken from VOD info, or from live info when the logo URL is empty.
            // Note that the height is passed before the width in both calls.
            if ((PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo))
            {
                TVKVideoInfo videoInfo = (TVKVideoInfo)PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo();
                PlayerWrapperImpl.this.eventDispatcher.notifyLogInfo(PlayerWrapperImpl.this, 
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
                    PlayerWrapperImpl.this.eventDispatcher.notifyLogInfo(PlayerWrapperImpl.this, 
                        liveInfo.getLogoX(), liveInfo.getLogoY(), liveInfo.getLogoHeight(), liveInfo.getLogoWidth(), liveInfo.getLogoShowFlag() == 1);
                }
            }
            // Stats are updated after listeners hear of the new size. Surfaces are then resized
            // from the stored values.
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

        @Override
        public void onAssetRequest(PlayerCore playerCore, ITPMediaAssetRequest request)
        {
            LogUtil.e(PlayerWrapperImpl.this.logTag, "onMediaAssetExpire");
            // The request is kept so a later response can be delivered to it.
            PlayerWrapperImpl.this.mediaAssetRequest = request;
            Map<String, String> requestParams = buildRequestParams(PlayerWrapperImpl.this.playbackInfo.getNetVideoInfo(), PlayerWrapperImpl.this.wrapperParam.videoInfo());
            // Play type 3 reopens the video with the new parameters. Every other type goes through
            // URL expiry handling.
            if (PlayerWrapperImpl.this.wrapperParam.videoInfo().getPlayType() == 3) {
                PlayerWrapperImpl.this.openVideoWithParams(requestParams);
            } else {
                PlayerWrapperImpl.this.handlePlayerUrlExpired(requestParams);
            }
        }

        @Override
        public void onSnapshot(Bitmap bitmap)
        {
            // A null bitmap is reported as a capture failure with error code 0. Success passes the
            // bitmap with its own dimensions.
            if (bitmap == null)
            {
                LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoFailed, bitmap is null");
                PlayerWrapperImpl.this.eventDispatcher.notifyCaptureFailed(PlayerWrapperImpl.this, 0, 0);
            }
            else
            {
                LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoSuccess");
                PlayerWrapperImpl.this.eventDispatcher.notifyCaptureSuccess(PlayerWrapperImpl.this, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap);
            }
        }

        @Override
        public void onSnapshotFailed(int errorCode)
        {
            // A failed snapshot forwards the core error code unchanged.
            LogUtil.e(PlayerWrapperImpl.this.logTag, "video onCaptureVideoFailed！");
            PlayerWrapperImpl.this.eventDispatcher.notifyCaptureFailed(PlayerWrapperImpl.this, 0, errorCode);
        }
    }


    /**
     * This has the same behaviour as SurfaceCallback. Both forward every surface event to the
     * wrapper's shared handlers.
     */
    private class SecondarySurfaceCallback implements RenderSurface.SurfaceCallback
    {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height)
        {
            PlayerWrapperImpl.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface)
        {
            PlayerWrapperImpl.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(surface);
        }
    }


    private class LooperHolder implements PendingAction
    {
        private Looper looper;

        private boolean ownsLooper;

        /**
         * A null looper or the main looper is replaced by a dedicated handler thread, so player
         * work stays off the UI thread. A caller's own looper is used as is.
         */
        LooperHolder(Looper inputLooper)
        {
            if ((inputLooper == null) || (inputLooper == Looper.getMainLooper()))
            {
                // The thread priority comes from player config.
                HandlerThread handlerThread = ThreadManager.getInstance().obtainHandlerThread("TVK-PlayerWrapper", TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                handlerThread.start();
                this.looper = handlerThread.getLooper();
                // ownsLooper records whether this holder created the thread. Only such a thread
                // may be quit on recycle.
                this.ownsLooper = true;
            }
            else
            {
                this.looper = inputLooper;
                this.ownsLooper = false;
            }
        }

        public Looper getLooper()
        {
            return this.looper;
        }

        @Override
        public void recycle()
        {
            // A looper passed in by the caller is never quit here, because its owner still uses
            // it.
            if (this.ownsLooper) {
                this.looper.quit();
            }
            LogUtil.e(PlayerWrapperImpl.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }


    private class SurfaceCallback implements RenderSurface.SurfaceCallback
    {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height)
        {
            PlayerWrapperImpl.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface)
        {
            PlayerWrapperImpl.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(surface);
        }
    }

    /**
     * This handles one player info code together with its parameters.
     */
    interface InfoListener
    {
        void onInfo(int what, TPOnInfoParam infoParam);
    }


}
