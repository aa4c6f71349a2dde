// Stand-in for the ad SDK's dynamic engine: the video player a dynamic view plays through, supplied by the host.
package com.tencent.ams.dsdk.view.video;

import android.view.View;

import org.json.JSONObject;

public interface DKVideoPlayer {

    /**
     * How the video fills its view.
     */
    enum ObjectFit {
        CONTAIN,
        COVER,
        FILL
    }

    /**
     * Told when the video plays, ends or fails.
     */
    interface OnVideoPlayListener {

        void onPlay();

        void onEnded();

        void onError(int what, Object extra);
    }

    View getView();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void onDestroy();

    void pause();

    void seekTo(int msec);

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void setMute(boolean mute);

    void setObjectFit(ObjectFit objectFit);

    void setVid(String vid);

    void setVideoParams(JSONObject params);

    void setVideoPath(String path);

    void setVideoPlayListener(OnVideoPlayListener listener);

    void setVolume(float volume);

    void start();

    void stop();
}
