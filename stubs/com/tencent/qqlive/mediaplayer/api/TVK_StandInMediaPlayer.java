// Stand-in for the older player SDK's media player: opens urls and files, reports to the app's listeners, draws nothing.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.tvkplayer.standin.PlaybackEngine;

/**
 * The player TVK_SDKMgr's factory makes. A local (play type 4) or outside-url (5) video, whose
 * vid is its address, is played on the stand-in clock of PlaybackEngine: the app hears preparing,
 * the video info, prepared, seek completion, completion and errors through its listeners. A video
 * given only by its id is refused with an error (model 122, what ERROR_NO_VIDEO_INFO), since no
 * service turns ids into addresses here. There are no ads, tracks or pictures.
 */
class TVK_StandInMediaPlayer implements TVK_IMediaPlayer, PlaybackEngine.Listener {
    private static final int MODEL_PLAYER = 122;

    private final PlaybackEngine engine = new PlaybackEngine(this);
    private IVideoViewBase videoView;
    private TVK_NetVideoInfo netVideoInfo;
    private long playedTimeMs;

    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    TVK_StandInMediaPlayer(IVideoViewBase videoView) {
        this.videoView = videoView;
    }

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
            String definition, long startPositionMs, long skipEndMs) {
        String vid = videoInfo != null ? videoInfo.getVid() : null;
        int playType = videoInfo != null ? videoInfo.getPlayType() : 0;
        netVideoInfo = new TVK_NetVideoInfo();
        if (!TextUtils.isEmpty(definition)) {
            TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
            defnInfo.setmDefn(definition);
            netVideoInfo.setCurDefinition(defnInfo);
            netVideoInfo.getDefinitionList().add(defnInfo);
        }
        if ((playType == 4 || playType == 5) && !TextUtils.isEmpty(vid)) {
            engine.open(context, vid, null, startPositionMs, skipEndMs);
        } else {
            engine.failOpen(PlaybackEngine.ERROR_NO_VIDEO_INFO, "no video info service for vid " + vid);
        }
    }

    @Override
    public void onPreparing() {
        OnVideoPreparingListener l = preparingListener;
        if (l != null) l.onVideoPreparing(this);
    }

    @Override
    public void onPrepared() {
        OnNetVideoInfoListener nl = netVideoInfoListener;
        if (nl != null && netVideoInfo != null) nl.onNetVideoInfo(this, netVideoInfo);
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
        OnCompletionListener l = completionListener;
        if (l != null) l.onCompletion(this);
    }

    @Override
    public void onError(int what, int extra, String detail) {
        if (netVideoInfo != null) netVideoInfo.setErrInfo(detail);
        OnErrorListener l = errorListener;
        if (l != null) l.onError(this, MODEL_PLAYER, what, (int) engine.getCurrentPosition(), detail, null);
    }

    @Override
    public void updatePlayerVideoView(IVideoViewBase videoView) {
        this.videoView = videoView;
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void stop() {
        playedTimeMs = engine.getCurrentPosition();
        engine.stop();
    }

    @Override
    public void release() {
        engine.stop();
        videoView = null;
    }

    @Override
    public void seekTo(int positionMs) {
        engine.seekTo(positionMs);
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        engine.setSpeed(ratio);
    }

    @Override
    public void setXYaxis(int type) {
        if (videoView != null) videoView.setXYaxis(type);
    }

    /** There is one stream: switching definition or audio track changes nothing that plays. */
    @Override
    public void switchDefinition(String definition) {
    }

    @Override
    public void switchDefinition(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition) {
    }

    @Override
    public void switchAudioTrack(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo) {
    }

    @Override
    public void setNextLoopVideoInfo(TVK_PlayerVideoInfo videoInfo, String definition) {
    }

    /** Nothing is heard, so muting always succeeds. */
    @Override
    public boolean setOutputMute(boolean mute) {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public boolean isPauseing() {
        return engine.isPaused();
    }

    @Override
    public long getCurrentPostion() {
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
    public int getVideoWidth() {
        return engine.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return engine.getVideoHeight();
    }

    @Override
    public int getDownloadSpeed(int type) {
        return 0;
    }

    @Override
    public String getStreamDumpInfo() {
        return "";
    }

    /** No ads: none plays, so keys and clicks on ads are not taken. */
    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onClickPause(View adView) {
    }

    @Override
    public void skipAd() {
    }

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

    /** There is no buffering, logo, permission timer, capture or ad to report, so these are never called. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
    }

    @Override
    public void setOnPostrollAdListener(OnPostrollAdListener listener) {
    }

    @Override
    public void setOnAdCustonCommandListener(OnAdCustonCommandListener listener) {
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }
}
