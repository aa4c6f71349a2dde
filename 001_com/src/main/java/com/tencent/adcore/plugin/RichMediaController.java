package com.tencent.adcore.plugin;

public interface RichMediaController {


    boolean isFullScreen();  // AdLogger.d("AdCoreMraidAdView", new StringBuilder("check richmedia visibility: isSplash[").append(isSplash).ap

    int getTickerTime();  // if (this.mRichMediaAdView.getTickerTime() > -1 && this.mRichMediaAdView.getTickerIndex() > -1) {

    int getTickerIndex();  // if (this.mRichMediaAdView.getTickerTime() > -1 && this.mRichMediaAdView.getTickerIndex() > -1) {

    void onRichMediaPageLoaded();  // AdCoreMraidAdView.this.mRichMediaAdView.onRichMediaPageLoaded();

    int getPlayedPosition();  // return AdCoreMraidAdView.this.mRichMediaAdView.getPlayedPosition();

    float getVideoPlayedProgress();  // return AdCoreMraidAdView.this.mRichMediaAdView.getVideoPlayedProgress();

    void getUrlsForVids(String[] string, String string1);  // AdCoreMraidAdView.this.mRichMediaAdView.getUrlsForVids(vids, callback);

    void pause();  // AdCoreMraidAdView.this.mRichMediaAdView.pause();

    void removeRichAd();  // AdCoreMraidAdView.this.mRichMediaAdView.removeRichAd();

    void resume();  // AdCoreMraidAdView.this.mRichMediaAdView.resume();

    void setRichmediaVideoPlaying(boolean enabled);  // AdCoreMraidAdView.this.mRichMediaAdView.setRichmediaVideoPlaying(playing);

    void seekVideo(int value);  // AdCoreMraidAdView.this.mRichMediaAdView.seekVideo(position);

    String getParams();  // return AdCoreMraidAdView.this.mRichMediaAdView.getParams();

    String getRequestId();  // return AdCoreMraidAdView.this.mRichMediaAdView.getRequestId();

    String getUserKey();  // return AdCoreMraidAdView.this.mRichMediaAdView.getUserKey();

    void richMediaClickPing(boolean enabled);  // AdCoreMraidAdView.this.mRichMediaAdView.richMediaClickPing(clicked);

    void richMediaViewPing();  // AdCoreMraidAdView.this.mRichMediaAdView.richMediaViewPing();

    void onH5SkipAd();  // AdCoreMraidAdView.this.mRichMediaAdView.onH5SkipAd();

    void onH5StageReady();  // AdCoreMraidAdView.this.mRichMediaAdView.onH5StageReady();

    void openCanvasAd(String string);  // AdCoreMraidAdView.this.mRichMediaAdView.openCanvasAd(param);

    void setObjectViewable(int value, boolean enabled1);  // AdCoreMraidAdView.this.mRichMediaAdView.setObjectViewable(objectId, viewable);

    void viewMore(String string);  // AdCoreMraidAdView.this.mRichMediaAdView.viewMore(url);
}
