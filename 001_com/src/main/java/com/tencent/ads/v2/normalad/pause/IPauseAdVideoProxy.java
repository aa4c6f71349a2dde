package com.tencent.ads.v2.normalad.pause;

public interface IPauseAdVideoProxy {

    int getCurrentPosition();

    int getDuration();

    Object getView();

    boolean isPlaying();

    void pause();

    void seekTo(int value);

    void setLoop(boolean enabled);

    void setMute(boolean enabled);

    void setDataSource(String string);

    Object setOnStartListener(Object value);

    Object setOnErrorListener(Object value);

    void setVolume(float ratio);

    void start();

    void stop();

}
