package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlivetv.uikit.widget.Recyclable;

import util.LogUtil;

/**
 * The parameters the player wrapper holds for its view and for the current playback: each value
 * is set with the one-argument method of its name and read back with the no-argument one.
 */
class TVKPlayerWrapperParam implements Recyclable {

    private Context context;
    private TVKPlayerVideoView playerView;
    private TVKPlayerVideoView videoView;
    private RenderSurfaceWrapper renderSurface;
    private Object vrControl;
    private LogContext logContext;

    private TVKUserInfo userInfo;
    private TVKPlayerVideoInfo videoInfo;
    private String definition;
    private long startPosition;
    private long skipEndPosition;
    private MediaSource mediaSource;
    private String flowId;
    private long livePlayBackTimeSec;

    private boolean loopback;
    private boolean outputMute;
    private float audioGainRatio = 1.0f;
    private float speedRato = 1.0f;
    private float viewScaleParam;
    private int viewXYaxis;
    private boolean videoAutoStartEnable = true;
    private boolean preloadMode;

    Context context() {
        return context;
    }

    void context(Context context) {
        this.context = context;
    }

    TVKPlayerVideoView playerView() {
        return playerView;
    }

    void playerView(TVKPlayerVideoView playerView) {
        this.playerView = playerView;
    }

    TVKPlayerVideoView videoView() {
        return videoView;
    }

    void videoView(TVKPlayerVideoView videoView) {
        this.videoView = videoView;
    }

    RenderSurface renderSurface() {
        return renderSurface;
    }

    /**
     * Wraps the view's surface so its events reach the callback on the given looper; the wrapper
     * of an earlier view is recycled, which takes its listener off that view.
     */
    void renderSurface(RenderSurface view, Looper looper, RenderSurface.SurfaceCallback callback) {
        if (renderSurface != null) {
            renderSurface.recycle();
        }
        renderSurface = new RenderSurfaceWrapper(view, looper);
        renderSurface.addSurfaceCallBack(callback);
    }

    /**
     * The VR control drawing the video, or null when the video is drawn on the render surface.
     */
    Object vrControl() {
        return vrControl;
    }

    LogContext logContext() {
        return logContext;
    }

    void logContext(LogContext logContext) {
        this.logContext = logContext;
    }

    TVKUserInfo userInfo() {
        return userInfo;
    }

    void userInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    TVKPlayerVideoInfo videoInfo() {
        return videoInfo;
    }

    void videoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    String definition() {
        return definition;
    }

    void definition(String definition) {
        this.definition = definition;
    }

    long startPosition() {
        return startPosition;
    }

    void startPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    long skipEndPosition() {
        return skipEndPosition;
    }

    void skipEndPosition(long skipEndPosition) {
        this.skipEndPosition = skipEndPosition;
    }

    MediaSource mediaSource() {
        return mediaSource;
    }

    void mediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    String flowId() {
        return flowId;
    }

    void flowId(String flowId) {
        this.flowId = flowId;
    }

    long livePlayBackTimeSec() {
        return livePlayBackTimeSec;
    }

    void livePlayBackTimeSec(long livePlayBackTimeSec) {
        this.livePlayBackTimeSec = livePlayBackTimeSec;
    }

    boolean isLoopback() {
        return loopback;
    }

    void loopback(boolean loopback) {
        this.loopback = loopback;
    }

    boolean isOutputMute() {
        return outputMute;
    }

    void outputMute(boolean outputMute) {
        this.outputMute = outputMute;
    }

    float audioGainRatio() {
        return audioGainRatio;
    }

    void audioGainRatio(float audioGainRatio) {
        this.audioGainRatio = audioGainRatio;
    }

    float speedRato() {
        return speedRato;
    }

    void speedRato(float speedRato) {
        this.speedRato = speedRato;
    }

    void viewScaleParam(float viewScaleParam) {
        this.viewScaleParam = viewScaleParam;
    }

    int viewXYaxis() {
        return viewXYaxis;
    }

    void viewXYaxis(int viewXYaxis) {
        this.viewXYaxis = viewXYaxis;
    }

    boolean isVideoAutoStartEnable() {
        return videoAutoStartEnable;
    }

    boolean isInPreloadMode() {
        return preloadMode;
    }

    void removePreloadMode() {
        preloadMode = false;
    }

    /**
     * Prepare waits while a render surface is held whose surface is not created yet.
     */
    boolean isRenderSurfaceBlocked() {
        return renderSurface != null && !renderSurface.isSurfaceReady();
    }

    /**
     * Logs the values of the current playback under the given tag.
     */
    void dumpParams(String logTag) {
        LogUtil.info(logTag, "wrapper params : vid = " + (videoInfo != null ? videoInfo.getVid() : null)
                + " , definition = " + definition
                + " , startPosition = " + startPosition
                + " , skipEndPosition = " + skipEndPosition
                + " , flowId = " + flowId
                + " , livePlayBackTimeSec = " + livePlayBackTimeSec
                + " , loopback = " + loopback
                + " , outputMute = " + outputMute
                + " , audioGainRatio = " + audioGainRatio
                + " , speedRatio = " + speedRato);
    }

    /**
     * Releases the surface wrapper, which takes its listener off the view, and drops the
     * playback values.
     */
    @Override
    public void recycle() {
        if (renderSurface != null) {
            renderSurface.recycle();
            renderSurface = null;
        }
        clear();
    }

    /**
     * Drops the values of the ended playback; the view, its surface and the context stay.
     */
    void clear() {
        userInfo = null;
        videoInfo = null;
        definition = null;
        startPosition = 0L;
        skipEndPosition = 0L;
        mediaSource = null;
        flowId = null;
        livePlayBackTimeSec = 0L;
    }
}
