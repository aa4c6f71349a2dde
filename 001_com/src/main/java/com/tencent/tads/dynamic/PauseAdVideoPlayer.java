/*
 * Adapts a pause-ad video proxy to the DKVideoPlayer interface, so the dynamic view engine can
 * drive playback through it. setVideoView binds the proxy and hooks its start and error callbacks
 * to whatever OnVideoPlayListener is current when an event fires. Each playback and query method
 * forwards to the proxy when one is bound and otherwise does nothing or returns a neutral value.
 */
package com.tencent.tads.dynamic;

import android.view.View;

import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

import org.json.JSONObject;

public class PauseAdVideoPlayer implements DKVideoPlayer {

    /**
     * This is read inside the proxy callbacks at event time, so setVideoPlayListener can be called
     * before or after setVideoView.
     */
    private OnVideoPlayListener mVideoPlayListener;
    private IPauseAdVideoProxy mVideoViewProxy;

    /**
     * The argument must not be null, because its listeners are set on it right away. A later call
     * replaces the proxy; it does not add a second one.
     */
    public void setVideoView(IPauseAdVideoProxy videoViewProxy) {
        mVideoViewProxy = videoViewProxy;
        // From the proxy, only play start and errors are forwarded. The what and extra codes pass
        // through unchanged.
        mVideoViewProxy.setOnStartListener(() -> {
            if (mVideoPlayListener != null) {
                mVideoPlayListener.onPlay();
            }
        });
        mVideoViewProxy.setOnErrorListener((what, extra) -> {
            if (mVideoPlayListener != null) {
                mVideoPlayListener.onError(what, extra);
            }
        });
    }

    @Override
    public void setVideoPath(String videoPath) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setDataSource(videoPath);
        }
    }

    @Override
    public void setVid(String vid) {
        
    }

    /**
     * Video params are ignored, as in the pause package's player and StreamAdVideoPlayer.
     */
    @Override
    public void setVideoParams(JSONObject params) {

    }

    @Override
    public void start() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.start();
        }
    }

    @Override
    public void pause() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.pause();
        }
    }

    @Override
    public void stop() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.stop();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setMute(isMute);
        }
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    /**
     * With no proxy bound, the queries report not playing, a duration and position of 0, and a
     * null view.
     */
    @Override
    public boolean isPlaying() {
        if (mVideoViewProxy != null) {
            return mVideoViewProxy.isPlaying();
        }
        return false;
    }

    @Override
    public int getDuration() {
        if (mVideoViewProxy != null) {
            return mVideoViewProxy.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mVideoViewProxy != null) {
            return mVideoViewProxy.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public View getView() {
        return mVideoViewProxy == null ? null : mVideoViewProxy.getView();
    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener listener) {
        this.mVideoPlayListener = listener;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setVolume(float volume) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setVolume(volume);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setLoop(loop);
        }
    }

    /**
     * The position is in milliseconds and is passed to the proxy unchanged.
     */
    @Override
    public void seekTo(int progressMs) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.seekTo(progressMs);
        }
    }

    @Override
    public void onDestroy() {

    }
}
