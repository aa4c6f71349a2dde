/*
 * Adapts a pause ad video proxy to the dynamic engine's video player interface, forwarding
 * playback calls and relaying the proxy's start and error events to the engine's listener. Until
 * setVideoView supplies a proxy, each forwarded call does nothing and queries return 0, false or
 * null. Autoplay, object fit, vid, extra params and onDestroy are accepted but ignored.
 */
package com.tencent.tads.dynamic.pause;

import android.view.View;

import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

import org.json.JSONObject;

public class PauseAdVideoPlayer implements DKVideoPlayer {
    private IPauseAdVideoProxy mVideoViewProxy;
    /**
     * Read when each proxy event fires, so it may be set before or after setVideoView, and a later
     * set changes the target.
     */
    private OnVideoPlayListener mVideoPlayListener;

    @Override
    public int getCurrentPosition() {
        return mVideoViewProxy != null ? mVideoViewProxy.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mVideoViewProxy != null ? mVideoViewProxy.getDuration() : 0;
    }

    @Override
    public View getView() {
        return mVideoViewProxy == null ? null : mVideoViewProxy.getView();
    }

    @Override
    public boolean isPlaying() {
        return  mVideoViewProxy != null && mVideoViewProxy.isPlaying();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void pause() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.pause();
        }
    }

    @Override
    public void seekTo(int time) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.seekTo(time);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setLoop(boolean loop) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setLoop(loop);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setMute(mute);
        }
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    @Override
    public void setVid(String vid) {

    }

    @Override
    public void setVideoParams(JSONObject params) {

    }

    /**
     * Only hands the path to the proxy's setDataSource; nothing here starts playback.
     */
    @Override
    public void setVideoPath(String videoPath) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setDataSource(videoPath);
        }
    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    /**
     * videoView must be non-null because listeners are attached to it straight away; a later call
     * swaps the proxy and hooks its listeners the same way.
     */
    public void setVideoView(IPauseAdVideoProxy videoView) {
        mVideoViewProxy = videoView;
        mVideoViewProxy.setOnStartListener(() -> {
            if (mVideoPlayListener != null) {
                mVideoPlayListener.onPlay();
            }
        });
        mVideoViewProxy.setOnErrorListener((errorCode, errorMsg) -> {
            if (mVideoPlayListener != null) {
                mVideoPlayListener.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void setVolume(float volume) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setVolume(volume);
        }
    }

    @Override
    public void start() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.start();
        }
    }

    @Override
    public void stop() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.stop();
        }
    }

}
