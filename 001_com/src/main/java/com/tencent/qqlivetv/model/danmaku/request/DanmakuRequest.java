package com.tencent.qqlivetv.model.danmaku.request;

import android.graphics.drawable.Drawable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.config.DanmakuConfig;

/**
 * Fetches the danmaku of the playing video for DanmakuViewPresenter: the key of the video first
 * (requestKey; the server's answer, whether the video has danmaku, goes to the callback), then the
 * comments while playback runs (start/pause/resume/stop).
 *
 * The reply format of the key request (UrlConstants.CGIPrefix.URL_DANMAKU_REGISTER) is not in
 * this project, so no key request is sent yet: the request keeps its state and the callback is not
 * called, which the presenter treats as "no danmaku for this video".
 */
public class DanmakuRequest {
    private static final String TAG = "DanmakuRequest";

    /**
     * The server's answer for a vid.
     */
    public interface Callback {
        /**
         * Whether the video has danmaku.
         */
        void onResult(String vid, boolean result);

        void onFailed(String vid);
    }

    private MediaPlayerManager mediaPlayer;
    private Callback callback;
    private DanmakuConfig config;
    private Drawable payTipDrawable;
    private Drawable loginTipDrawable;
    private String keyVid;
    private boolean started;
    private boolean paused;
    private long position = -1;

    public void setMediaPlayer(MediaPlayerManager mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The drawables of the tips shown among the danmaku: pay and ask-login.
     */
    public void setTipDrawables(Drawable payTip, Drawable loginTip) {
        this.payTipDrawable = payTip;
        this.loginTipDrawable = loginTip;
    }

    public void setConfig(DanmakuConfig config) {
        this.config = config;
    }

    /**
     * The user's setting changed: the comments are laid out with the new config.
     */
    public void updateSetting(DanmakuConfig config) {
        this.config = config;
    }

    /**
     * Asks for the danmaku key of the playing video.
     */
    public void requestKey() {
        keyVid = mediaPlayer == null ? null : mediaPlayer.getVid();
        TVCommonLog.i(TAG, "[DM] request key " + keyVid + ": no key request format, not sent");
    }

    public void start() {
        started = true;
        paused = false;
    }

    public void stop() {
        started = false;
        paused = false;
        position = -1;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Playback goes on at newPos; oldPos is the position a seek started from, -1 for an ordinary
     * resume.
     */
    public void resume(long oldPos, long newPos) {
        paused = false;
        position = newPos;
    }

    /**
     * Forgets the video: key, state and position.
     */
    public void reset() {
        stop();
        keyVid = null;
    }
}
