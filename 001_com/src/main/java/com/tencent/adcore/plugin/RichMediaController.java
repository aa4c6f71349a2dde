package com.tencent.adcore.plugin;

public interface RichMediaController {

    boolean isFullScreen();

    int getTickerTime();

    int getTickerIndex();

    void onRichMediaPageLoaded();

    int getPlayedPosition();

    float getVideoPlayedProgress();

    void getUrlsForVids(String[] string, String string1);

    void pause();

    void removeRichAd();

    void resume();

    void setRichmediaVideoPlaying(boolean enabled);

    void seekVideo(int value);

    String getParams();

    String getRequestId();

    String getUserKey();

    void richMediaClickPing(boolean enabled);

    void richMediaViewPing();

    void onH5SkipAd();

    void onH5StageReady();

    void openCanvasAd(String string);

    void setObjectViewable(int value, boolean enabled1);

    void viewMore(String string);

    void cancelSplashAdCountdown();
}
