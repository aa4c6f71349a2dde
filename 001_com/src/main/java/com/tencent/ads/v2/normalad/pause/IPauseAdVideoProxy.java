package com.tencent.ads.v2.normalad.pause;

public interface IPauseAdVideoProxy {


    int getCurrentPosition();  // return mVideoViewProxy != null ? mVideoViewProxy.getCurrentPosition() : 0;

    int getDuration();  // return mVideoViewProxy != null ? mVideoViewProxy.getDuration() : 0;

    Object getView();  // TYPE?  // return mVideoViewProxy == null ? null : mVideoViewProxy.getView();

    boolean isPlaying();  // return  mVideoViewProxy != null && mVideoViewProxy.isPlaying();

    void pause();  // mVideoViewProxy.pause();

    void seekTo(int value);  // mVideoViewProxy.seekTo(time);

    void setLoop(boolean enabled);  // mVideoViewProxy.setLoop(loop);

    void setMute(boolean enabled);  // mVideoViewProxy.setMute(mute);

    void setDataSource(String string);  // mVideoViewProxy.setDataSource(videoPath);

    Object setOnStartListener(Object value);  // TYPE?  // mVideoViewProxy.setOnStartListener(() -> {

    Object setOnErrorListener(Object value);  // TYPE?  // mVideoViewProxy.setOnErrorListener((errorCode, errorMsg) -> {

    void setVolume(float ratio);  // mVideoViewProxy.setVolume(volume);

    void start();  // mVideoViewProxy.start();

    void stop();  // mVideoViewProxy.stop();

}
