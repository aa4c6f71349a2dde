/*
 * Declares the configuration contract that AppAdConfig implements. It covers UI switches, ad
 * limits and timeouts, the channel, the service handler and data getter wiring, plus two reads for
 * device level and ad playback state. Most methods are setters whose values the implementation
 * stores or forwards for later reads.
 */
package com.tencent.tads.main;

import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.tads.view.TadServiceHandler;

import java.util.List;

public interface IAdConfig
{
    void init();
    
    /**
     * All six parameters are booleans in a fixed order, so swapped arguments still compile and
     * silently set the wrong switch.
     */
    void setAppUI(boolean isShowReturn, boolean isShowCountDown, boolean isShowSkip,
                  boolean isShowVolume, boolean isShowDetail, boolean isShowFullScrn);

    void setAssetsPath(String path);

    void setAsyncDataGetter(AsyncDataGetter dataGetter);

    void setEnableH5(boolean supportH5);

    void setEnableWarnerHaveAd(boolean pause);


    void setIsLowDevLevel(boolean isLowDevLevel);


    void setIsShowAdDetailButton(boolean isShow);


    void setLandingPageBackgroundColor(int color);

    void setOpenLandingPageWay(int openLandingPageWay);

    void setShowAdLog(boolean isShow);

    void setSkipAdThreshold(int threshold);

    void setSupportFullscreenClick(boolean paly);

    void setTestMode(boolean isTest);

    void setAdServiceHandler(TadServiceHandler handler);

    void setAdToggle(String config);

    void setAppChannel(String appChannel);

    void setEnableAdForCacheVideo(boolean enable);

    void setUseFullScreenClick(boolean fsc);

    void setAdRequestTimeout(int time);

    void setAdDetailShowTime(int time);

    void setMaxAdAmount(int amount);

    void setMinVideoDurationForAd(int duration);

    boolean shouldAutoPlay();

    void setSkipAdText(String text);

    void setInterceptList(List<String> mids, boolean isFirst);

    void setMaxSameAdInterval(int maxInterval);

    void setMid(String mid);

    void setMaxAdFrequencyPerDay(int max);

    void setMinAdInterval(int interval);

    void setUseMma(boolean useMma);
    
    void setTvChid(String tvChid);
    
    boolean isLowDevLevel();
    
    boolean isPlayingAd();
    
}
