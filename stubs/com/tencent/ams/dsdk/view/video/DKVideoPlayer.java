// Stand-in for the ad SDK's dynamic engine: DKVideoPlayer.
package com.tencent.ams.dsdk.view.video;

import android.view.View;
import com.tencent.tads.dynamic.ObjectFit;
import com.tencent.tads.dynamic.OnVideoPlayListener;
import org.json.JSONObject;

public interface DKVideoPlayer {

    View getView();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void onDestroy();

    void pause();

    void seekTo(int msec);

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void setMute(boolean isMute);

    void setObjectFit(ObjectFit objectFit);

    void setVid(String vid);

    void setVideoParams(JSONObject jsonObject);

    void setVideoPath(String url);

    void setVideoPlayListener(OnVideoPlayListener listener);

    void setVolume(float volume);

    void start();

    void stop();
}

