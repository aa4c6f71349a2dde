/*
 * Implements each ITVKMediaPlayer method by passing the call, with its arguments unchanged, to one
 * wrapped player and returning that player's result. Subclasses then override only the calls they
 * need to intercept. It holds no state beyond the delegate and adds no checks or locking. Any
 * exception the delegate throws reaches the caller. AdMediaPlayerWrapper builds on it: it
 * overrides stop, release and setOnErrorListener, and calls the seven-argument
 * openMediaPlayerByUrl once an ad URL is known.
 */
package app.media.player;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState;

/**
 * Package-private, so only types in app.media.player can extend it; any behaviour added on top of
 * plain forwarding lives in subclasses.
 */
class ForwardingMediaPlayer implements ITVKMediaPlayer {

    /**
     * The wrapped player that receives every call; set once at construction and never replaced.
     * The constructor does not check it, so a null delegate surfaces as a NullPointerException on
     * the first forwarded call, not at construction.
     */
    private final ITVKMediaPlayer delegate;

    public ForwardingMediaPlayer(ITVKMediaPlayer delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addTrack(int i, String s, String s1) throws IllegalArgumentException {
        delegate.addTrack(i, s, s1);
    }

    @Override
    public ITVKVRControl applyVRControl(boolean b) {
        return delegate.applyVRControl(b);
    }

    @Override
    public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return delegate.captureImageInTime(width, height);
    }

    @Override
    public void deselectTrack(int i) {
        delegate.deselectTrack(i);
    }

    @Override
    public long getAdCurrentPosition() {
        return delegate.getAdCurrentPosition();
    }

    @Override
    public AdDisplayStatus getAdDisplayStatus(int i) {
        return delegate.getAdDisplayStatus(i);
    }

    @Override
    public int getAdPlayerState() {
        return delegate.getAdPlayerState();
    }

    @Override
    public int getAdType() {
        return delegate.getAdType();
    }

    @Override
    public float getAudioGainRatio() {
        return delegate.getAudioGainRatio();
    }

    @Override
    public float getBufferPercent() {
        return delegate.getBufferPercent();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        return delegate.getCurNetVideoInfo();
    }

    @Override
    public float getCurrentPlaySpeed() {
        return delegate.getCurrentPlaySpeed();
    }

    @Override
    public long getCurrentPosition() {
        return delegate.getCurrentPosition();
    }

    @Override
    public int getDownloadSpeed(int i) {
        return delegate.getDownloadSpeed(i);
    }

    @Override
    public long getDuration() {
        return delegate.getDuration();
    }

    @Override
    public String getHlsTagInfo(String s) {
        return delegate.getHlsTagInfo(s);
    }

    @Override
    public boolean getOutputMute() {
        return delegate.getOutputMute();
    }

    @Override
    public long getPlayedTime() {
        return delegate.getPlayedTime();
    }

    @Override
    public TVKPlayerState getPlayerState() {
        return delegate.getPlayerState();
    }

    @Override
    public ITVKPlayerProcess getProcess() {
        return delegate.getProcess();
    }

    @Override
    public int getSecondBufferPercent() {
        return delegate.getSecondBufferPercent();
    }

    @Override
    public int getSelectedTrack(int i) {
        return delegate.getSelectedTrack(i);
    }

    @Override
    public String getStreamDumpInfo() {
        return delegate.getStreamDumpInfo();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        return delegate.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return delegate.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return delegate.getVideoRotation();
    }

    @Override
    public int getVideoWidth() {
        return delegate.getVideoWidth();
    }

    @Override
    public boolean isADRunning() {
        return delegate.isADRunning();
    }

    @Override
    public boolean isAdMidPagePresent() {
        return delegate.isAdMidPagePresent();
    }

    @Override
    public boolean isContinuePlaying() {
        return delegate.isContinuePlaying();
    }

    @Override
    public boolean isLoopBack() {
        return delegate.isLoopBack();
    }

    @Override
    public boolean isNeedPlayPostRollAd() {
        return delegate.isNeedPlayPostRollAd();
    }

    @Override
    public boolean isPausing() {
        return delegate.isPausing();
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    @Override
    public boolean isPlayingAD() {
        return delegate.isPlayingAD();
    }

    @Override
    public void onClickPause() {
        delegate.onClickPause();
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return delegate.onKeyEvent(keyEvent);
    }

    @Override
    public void onRealTimeInfoChange(int i, Object o) throws IllegalArgumentException {
        delegate.onRealTimeInfoChange(i, o);
    }

    @Override
    public void onSkipAdResult(boolean b) {
        delegate.onSkipAdResult(b);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return delegate.onTouchEvent(view, motionEvent);
    }

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo, String definition, long startPositionMs, long skipEndMs) {
        delegate.openMediaPlayer(context, tvkUserInfo, tvkPlayerVideoInfo, definition, startPositionMs, skipEndMs);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor parcelFileDescriptor, long startPositionMs, long skipEndMs) {
        delegate.openMediaPlayerByPfd(context, parcelFileDescriptor, startPositionMs, skipEndMs);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs) {
        delegate.openMediaPlayerByUrl(context, url, definition, startPositionMs, skipEndMs);
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void pauseDownload() {
        delegate.pauseDownload();
    }

    @Override
    public void refreshPlayer() {
        delegate.refreshPlayer();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void removeAdMidPagePresent() {
        delegate.removeAdMidPagePresent();
    }

    @Override
    public void resumeDownload() {
        delegate.resumeDownload();
    }

    @Override
    public void saveReport() {
        delegate.saveReport();
    }

    @Override
    public void seekForLive(long l) {
        delegate.seekForLive(l);
    }

    @Override
    public void seekTo(int i) {
        delegate.seekTo(i);
    }

    @Override
    public void seekToAccuratePos(int i) {
        delegate.seekToAccuratePos(i);
    }

    @Override
    public void seekToAccuratePosFast(int i) {
        delegate.seekToAccuratePosFast(i);
    }

    @Override
    public void selectTrack(int i) {
        delegate.selectTrack(i);
    }

    @Override
    public void setAudioGainRatio(float v) {
        delegate.setAudioGainRatio(v);
    }

    @Override
    public void setLoopback(boolean b) {
        delegate.setLoopback(b);
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo, String s) {
        delegate.setNextLoopVideoInfo(tvkPlayerVideoInfo, s);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        delegate.setNextPlayerVideoInfo(tvkPlayerVideoInfo);
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener onAdClickedListener) {
        delegate.setOnAdClickedListener(onAdClickedListener);
    }

    @Override
    public void setOnAdCustomCommandListener(OnAdCustomCommandListener onAdCustomCommandListener) {
        delegate.setOnAdCustomCommandListener(onAdCustomCommandListener);
    }

    @Override
    public void setOnAdListener(OnAdListener onAdListener) {
        delegate.setOnAdListener(onAdListener);
    }

    @Override
    public void setOnAnchorAdListener(OnAnchorAdListener onAnchorAdListener) {
        delegate.setOnAnchorAdListener(onAnchorAdListener);
    }

    @Override
    public void setOnAudioPcmDataListener(OnAudioPcmDataListener onAudioPcmDataListener) {
        delegate.setOnAudioPcmDataListener(onAudioPcmDataListener);
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener onCaptureImageListener) {
        delegate.setOnCaptureImageListener(onCaptureImageListener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        delegate.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener onDefSelfAdaptiveListener) {
        delegate.setOnDefSelfAdaptiveListener(onDefSelfAdaptiveListener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        delegate.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener) {
        delegate.setOnGetUserInfoListener(onGetUserInfoListener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        delegate.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener onLogoPositionListener) {
        delegate.setOnLogoPositionListener(onLogoPositionListener);
    }

    @Override
    public void setOnLoopbackChangedListener(OnLoopBackChangedListener onLoopBackChangedListener) {
        delegate.setOnLoopbackChangedListener(onLoopBackChangedListener);
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener onMidAdListener) {
        delegate.setOnMidAdListener(onMidAdListener);
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener onNetVideoInfoListener) {
        delegate.setOnNetVideoInfoListener(onNetVideoInfoListener);
    }

    @Override
    public void setOnPauseAdListener(OnPauseAdListener onPauseAdListener) {
        delegate.setOnPauseAdListener(onPauseAdListener);
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener onPermissionTimeoutListener) {
        delegate.setOnPermissionTimeoutListener(onPermissionTimeoutListener);
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener onPostRollAdListener) {
        delegate.setOnPostRollAdListener(onPostRollAdListener);
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener onPreAdListener) {
        delegate.setOnPreAdListener(onPreAdListener);
    }

    @Override
    public void setOnScrollAdListener(OnScrollAdListener onScrollAdListener) {
        delegate.setOnScrollAdListener(onScrollAdListener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        delegate.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnVideoOutputFrameListener(OnVideoOutputFrameListener onVideoOutputFrameListener) {
        delegate.setOnVideoOutputFrameListener(onVideoOutputFrameListener);
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        delegate.setOnVideoPreparedListener(onVideoPreparedListener);
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener onVideoPreparingListener) {
        delegate.setOnVideoPreparingListener(onVideoPreparingListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        delegate.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public boolean setOutputMute(boolean b) {
        return delegate.setOutputMute(b);
    }

    @Override
    public void setPlaySpeedRatio(float v) {
        delegate.setPlaySpeedRatio(v);
    }

    @Override
    public void setVideoScaleParam(float v) {
        delegate.setVideoScaleParam(v);
    }

    @Override
    public void setXYaxis(int i) {
        delegate.setXYaxis(i);
    }

    @Override
    public void skipAd() {
        delegate.skipAd();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void switchDefinition(String s) throws IllegalStateException, IllegalArgumentException {
        delegate.switchDefinition(s);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo, String s) throws IllegalStateException, IllegalArgumentException {
        delegate.switchDefinitionWithReopen(tvkUserInfo, tvkPlayerVideoInfo, s);
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase iTVKVideoViewBase) {
        delegate.updatePlayerVideoView(iTVKVideoViewBase);
    }

    @Override
    public void updateReportParam(TVKProperties tvkProperties) {
        delegate.updateReportParam(tvkProperties);
    }

    @Override
    public void updateUserInfo(TVKUserInfo tvkUserInfo) {
        delegate.updateUserInfo(tvkUserInfo);
    }

    @Override
    public void onClickPause(ViewGroup viewGroup) {
        delegate.onClickPause(viewGroup);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs, TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        delegate.openMediaPlayerByUrl(context, url, definition, startPositionMs, skipEndMs, tvkUserInfo, tvkPlayerVideoInfo);
    }

    @Override
    public void setLoopback(boolean loop, long loopStartMs, long loopEndMs) {
        delegate.setLoopback(loop, loopStartMs, loopEndMs);
    }

    @Override
    public void switchDefinition(TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo, String s) throws IllegalStateException, IllegalArgumentException {
        delegate.switchDefinition(tvkUserInfo, tvkPlayerVideoInfo, s);
    }

    @Override
    public void onClickPause(ViewGroup viewGroup, String s, boolean b) {
        delegate.onClickPause(viewGroup, s, b);
    }
}
