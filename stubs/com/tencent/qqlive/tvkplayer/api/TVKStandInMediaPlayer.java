// Stand-in for the player SDK's media player: opens urls and files, reports to the app's listeners, draws nothing.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState;
import com.tencent.qqlive.tvkplayer.standin.PlaybackEngine;
import com.tencent.qqlive.tvkplayer.standin.VideoInfoRequest;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * The player TVKSDKMgr's factory makes. A url (openMediaPlayerByUrl) or an open file is played on
 * the stand-in clock of PlaybackEngine: the app hears preparing, the video info, prepared, seek
 * completion, completion and errors through the listeners it set. A video given by its id is
 * looked up first (VideoInfoRequest, the getvinfo request to the app's video domain); its info
 * gives the address, the length and the definitions, and a failed lookup is reported as an error
 * (module TVKErrorCode.MODULE_PLAYER, the lookup's code). There are no ads, tracks, effects or
 * pictures.
 */
class TVKStandInMediaPlayer implements ITVKMediaPlayer, PlaybackEngine.Listener {
    /** The picture size reported for a video opened from its info (nothing is decoded). */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;

    private final PlaybackEngine engine = new PlaybackEngine(this);
    private final TVKPlayerState playerState = new TVKPlayerState(null);
    private ITVKVideoViewBase videoView;
    private TVKVideoInfo netVideoInfo;
    private TVKPlayerVideoInfo videoInfo;
    private String definition;
    private boolean outputMute;
    private float audioGainRatio = 1.0f;
    private boolean loopback;
    private long playedTimeMs;
    // the video last opened by its id, which a definition switch opens again
    private String openedVid;
    private String openedCid;
    private boolean openedLive;
    private long openedSkipEndMs;

    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnLoopBackChangedListener loopBackChangedListener;

    TVKStandInMediaPlayer(ITVKVideoViewBase videoView) {
        this.videoView = videoView;
    }

    // ---- opening

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, long startPositionMs, long skipEndMs) {
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.netVideoInfo = null;
        String vid = videoInfo != null ? videoInfo.getVid() : null;
        int playType = videoInfo != null ? videoInfo.getPlayType() : 0;
        // A local (4) or outside-url (5) play type carries the address itself in place of an id.
        if ((playType == 4 || playType == 5) && !TextUtils.isEmpty(vid)) {
            openUrl(context, vid, definition, startPositionMs, skipEndMs, userInfo);
            return;
        }
        openByVideoInfo(vid, videoInfo != null ? videoInfo.getCid() : null, definition, playType == 1,
                startPositionMs, skipEndMs);
    }

    /**
     * A video given by its id (a live stream by its stream id): its info is asked for
     * (VideoInfoRequest, the getvinfo request), then the address in the info is played for the
     * length the info gives; a failed request is reported as the video-info error.
     */
    private void openByVideoInfo(final String vid, final String cid, final String definition, final boolean live,
            final long startPositionMs, final long skipEndMs) {
        this.openedVid = vid;
        this.openedCid = cid;
        this.openedLive = live;
        this.openedSkipEndMs = skipEndMs;
        this.netVideoInfo = null;
        playerState.changeState(4);
        final int id = engine.preparing();
        VideoInfoRequest.send(vid, cid, definition, live, new VideoInfoRequest.Callback() {
            @Override
            public void onVideoInfo(TVKVideoInfo info) {
                if (!engine.isCurrent(id)) return;
                netVideoInfo = info;
                if (info.getCurDefinition() != null) {
                    TVKStandInMediaPlayer.this.definition = info.getCurDefinition().getDefn();
                }
                // a preview (st 8) plays only its free part: the rest is skipped as a tail
                final long trialEndMs = info.getSt() == 8 && info.getPrePlayTime() > 0
                        ? Math.max(skipEndMs, (info.getDuration() - info.getPrePlayTime()) * 1000) : skipEndMs;
                engine.open(info.getPlayUrl(), live ? 0 : info.getDuration() * 1000, VIDEO_WIDTH, VIDEO_HEIGHT,
                        live ? 0 : startPositionMs, trialEndMs);
            }

            @Override
            public void onVideoInfoError(int code, String detail) {
                engine.failOpen(id, PlaybackEngine.ERROR_NO_VIDEO_INFO, code, detail);
            }
        });
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs) {
        openMediaPlayerByUrl(context, url, definition, startPositionMs, skipEndMs, null, null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs,
            long skipEndMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.definition = definition;
        openUrl(context, url, definition, startPositionMs, skipEndMs, userInfo);
    }

    private void openUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs,
            TVKUserInfo userInfo) {
        openedVid = null;
        netVideoInfo = new TVKVideoInfo();
        netVideoInfo.setPlayUrl(url);
        netVideoInfo.setVid(videoInfo != null ? videoInfo.getVid() : null);
        if (!TextUtils.isEmpty(definition)) {
            TVKNetVideoInfo.DefnInfo defnInfo = new TVKNetVideoInfo.DefnInfo();
            defnInfo.setDefn(definition);
            netVideoInfo.setCurDefinition(defnInfo);
            netVideoInfo.addDefinition(defnInfo);
        }
        playerState.changeState(4);
        engine.open(context, url, userInfo != null ? userInfo.getCdnHttpHeader() : null, startPositionMs, skipEndMs);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs, long skipEndMs) {
        netVideoInfo = new TVKVideoInfo();
        playerState.changeState(4);
        engine.open(pfd, startPositionMs, skipEndMs);
    }

    // ---- what the engine reports

    @Override
    public void onPreparing() {
        OnVideoPreparingListener l = preparingListener;
        if (l != null) l.onVideoPreparing(this);
    }

    @Override
    public void onPrepared() {
        if (netVideoInfo != null) {
            if (engine.getDuration() > 0) netVideoInfo.setDuration(engine.getDuration() / 1000);
            netVideoInfo.setWidth(engine.getVideoWidth());
            netVideoInfo.setHeight(engine.getVideoHeight());
            OnNetVideoInfoListener nl = netVideoInfoListener;
            if (nl != null) nl.onNetVideoInfo(this, netVideoInfo);
        }
        playerState.changeState(5);
        OnVideoPreparedListener l = preparedListener;
        if (l != null) l.onVideoPrepared(this);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        OnVideoSizeChangedListener l = videoSizeChangedListener;
        if (l != null) l.onVideoSizeChanged(this, width, height);
    }

    @Override
    public void onSeekComplete() {
        OnSeekCompleteListener l = seekCompleteListener;
        if (l != null) l.onSeekComplete(this);
    }

    @Override
    public void onCompletion() {
        if (loopback) {
            engine.seekTo(0);
            engine.start();
            return;
        }
        playerState.changeState(8);
        OnCompletionListener l = completionListener;
        if (l != null) l.onCompletion(this);
    }

    @Override
    public void onError(int what, int extra, String detail) {
        playerState.changeState(9);
        OnErrorListener l = errorListener;
        if (l != null) {
            l.onError(this, TVKErrorCode.MODULE_PLAYER, extra != 0 ? extra : what, (int) engine.getCurrentPosition(), detail, null);
        }
    }

    // ---- control

    @Override
    public void start() {
        engine.start();
        if (engine.isPlaying()) playerState.changeState(6);
    }

    @Override
    public void pause() {
        engine.pause();
        if (engine.isPaused()) playerState.changeState(7);
    }

    @Override
    public void stop() {
        playedTimeMs = engine.getCurrentPosition();
        engine.stop();
        playerState.changeState(10);
    }

    @Override
    public void release() {
        engine.stop();
        playerState.changeState(12);
        videoView = null;
    }

    @Override
    public void seekTo(int positionMs) {
        engine.seekTo(positionMs);
    }

    @Override
    public void seekToAccuratePos(int positionMs) {
        engine.seekTo(positionMs);
    }

    @Override
    public void seekToAccuratePosFast(int positionMs) {
        engine.seekTo(positionMs);
    }

    @Override
    public void seekForLive(long positionMs) {
        engine.seekTo(positionMs);
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        engine.setSpeed(ratio);
    }

    @Override
    public float getCurrentPlaySpeed() {
        return engine.getSpeed();
    }

    @Override
    public void setLoopback(boolean loop) {
        loopback = loop;
        OnLoopBackChangedListener l = loopBackChangedListener;
        if (l != null) l.onLoopBackChanged(this);
    }

    @Override
    public void setLoopback(boolean loop, long loopStartMs, long loopEndMs) {
        setLoopback(loop);
    }

    @Override
    public boolean isLoopBack() {
        return loopback;
    }

    /**
     * A video opened by its id is looked up again in the new definition and opened at the
     * position reached (reported as preparing, the new info, prepared); a url has only the one.
     */
    @Override
    public void switchDefinition(String definition) {
        this.definition = definition;
        if (!TextUtils.isEmpty(openedVid)) {
            openByVideoInfo(openedVid, openedCid, definition, openedLive,
                    openedLive ? 0 : engine.getCurrentPosition(), openedSkipEndMs);
        }
    }

    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        switchDefinition(definition);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        switchDefinition(definition);
    }

    @Override
    public void refreshPlayer() {
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase videoView) {
        this.videoView = videoView;
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
    }

    @Override
    public void updateReportParam(TVKProperties properties) {
    }

    @Override
    public void setVideoScaleParam(float scale) {
        if (videoView != null) videoView.setScaleParam(scale);
    }

    @Override
    public void setXYaxis(int type) {
        if (videoView != null) videoView.setXYaxis(type);
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        outputMute = mute;
        return true;
    }

    @Override
    public boolean getOutputMute() {
        return outputMute;
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        audioGainRatio = ratio;
    }

    @Override
    public float getAudioGainRatio() {
        return audioGainRatio;
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo) {
    }

    @Override
    public void onRealTimeInfoChange(int infoKey, Object infoValue) {
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void resumeDownload() {
    }

    @Override
    public void saveReport() {
    }

    // ---- state

    @Override
    public long getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return engine.getDuration();
    }

    @Override
    public long getPlayedTime() {
        return engine.isPrepared() ? engine.getCurrentPosition() : playedTimeMs;
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public boolean isPausing() {
        return engine.isPaused();
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public TVKPlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        return netVideoInfo;
    }

    @Override
    public int getVideoWidth() {
        return engine.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return engine.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return 0;
    }

    /** Nothing is downloaded ahead: the whole source counts as buffered once it is open. */
    @Override
    public float getBufferPercent() {
        return engine.isPrepared() ? 100f : 0f;
    }

    @Override
    public int getSecondBufferPercent() {
        return engine.isPrepared() ? 100 : 0;
    }

    @Override
    public int getDownloadSpeed(int type) {
        return 0;
    }

    @Override
    public String getHlsTagInfo(String tag) {
        return null;
    }

    @Override
    public String getStreamDumpInfo() {
        return "";
    }

    // ---- tracks, capture, VR and effects: none

    @Override
    public void addTrack(int trackType, String name, String url) {
    }

    @Override
    public void selectTrack(int trackIndex) {
    }

    @Override
    public void deselectTrack(int trackIndex) {
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        return new TVKTrackInfo[0];
    }

    @Override
    public int captureImageInTime(int width, int height) {
        return -1;
    }

    @Override
    public ITVKVRControl applyVRControl(boolean enable) {
        return null;
    }

    @Override
    public ITVKPlayerProcess getProcess() {
        return null;
    }

    // ---- ads: none

    @Override
    public boolean isADRunning() {
        return false;
    }

    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }

    @Override
    public boolean isNeedPlayPostRollAd() {
        return false;
    }

    @Override
    public long getAdCurrentPosition() {
        return 0;
    }

    @Override
    public AdDisplayStatus getAdDisplayStatus(int adType) {
        return null;
    }

    @Override
    public int getAdPlayerState() {
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void skipAd() {
    }

    @Override
    public void onSkipAdResult(boolean skipped) {
    }

    @Override
    public void onClickPause() {
    }

    @Override
    public void onClickPause(ViewGroup viewGroup) {
    }

    @Override
    public void onClickPause(ViewGroup viewGroup, String tag, boolean show) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    // ---- listeners

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        netVideoInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnLoopbackChangedListener(OnLoopBackChangedListener listener) {
        loopBackChangedListener = listener;
    }

    /**
     * The stand-in has no buffering, ads, captures, logos, pcm or frame output, so these listeners
     * are never called.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener listener) {
    }

    @Override
    public void setOnPauseAdListener(OnPauseAdListener listener) {
    }

    @Override
    public void setOnAdListener(OnAdListener listener) {
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    @Override
    public void setOnScrollAdListener(OnScrollAdListener listener) {
    }

    @Override
    public void setOnAnchorAdListener(OnAnchorAdListener listener) {
    }

    @Override
    public void setOnAdCustomCommandListener(OnAdCustomCommandListener listener) {
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
    }

    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
    }

    @Override
    public void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener) {
    }

    @Override
    public void setOnAudioPcmDataListener(OnAudioPcmDataListener listener) {
    }

    @Override
    public void setOnVideoOutputFrameListener(OnVideoOutputFrameListener listener) {
    }
}
