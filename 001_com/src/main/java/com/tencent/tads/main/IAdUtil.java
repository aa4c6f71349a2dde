/*
 * Declares the ad service entry points: channel ad loading, splash and focus ad requests, reward
 * services, click, exposure and other pings, reporting, and screen metrics. Nested interfaces
 * carry results back to callers. ITadRequestListener supplies data for a splash request and is
 * told when the ad is received, starts, jumps and ends. VideoUrlCallback reports whether a video
 * lookup by vid succeeded. OnAdRefreshListener receives the loader for each poster, banner or
 * sponsored ad response. The empty annotation types mark int parameters such as focus loss codes
 * and exposure types.
 */
package com.tencent.tads.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.tads.main.orders.ITadRewardDetailBannerOrder;
import com.tencent.tads.main.ssp.OnSSPAdRefreshListener;
import com.tencent.tads.reward.service.interfaces.IRewardService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 广告工具方法
 *
 */
public interface IAdUtil
{

    void setCurChannelId(String channelId);

    int getImpressionCount();

    int getImpressionUnit();

    int getImpressionRatio();

    boolean isOptimalOrder();

    void doChannelExposure(ITadOrder order);

    void addImpressionItem(View parent, View video, Object placeHolder, int playVolume);

    ITadOrder getOrderByOid(String oid);

    void addChannelAd(IChannelAdLoader ChannelAdLoader);

    void updateChannelAd(ArrayList<String> oids);

    void getVideoItemByVid(String vid, VideoUrlCallback callback);

    void getVideoUrlByVid(String vid, IVMindParamFetcher kmVidItemFetcher, VideoUrlCallback callback);

    String getTHlsAdPass();

    int dip2px(int dpValue);

    void startTadManager();

    /**
     * 启动开屏广告
     *
     * @param listener
     * @param context
     */
    void requestTad(ITadRequestListener listener, Context context);

    /**
     * Unlike requestTad, this takes a hot-start flag and a width and height, and it reports
     * through the same listener callbacks.
     */
    void requestSplash(ITadRequestListener listener, Context context, boolean isHotStart, int width, int height);

    void startADActivity(Context context, ITadOrder order);

    boolean isWifi();

    boolean notifyRewardComplete(String oid);
    
    ITadOrder getOrder(String oid);
    void stopADService();
    
    /**
     * 广告上报事件
     * @param eventName
     * @param eventValue
     */
    void addReportItem(String eventName, int eventValue);
    
    /**
     * Overload that takes two ints instead of an event name and value.
     */
    void addReportItem(int launchFrom, int brief);
    
    void doClickPing(String clickPing);

    void doExposurePing(String realPing);

    void doMindPing(String mindPing, String cnv);

    void interceptSplash();

    float getSdensity();

    int getSwidth();

    int getSheight();

    void setHasOneshot(boolean hasOneshot);

    void notifyLoginStatusChange();

    void notifyVipInfoChange();

    String getMobStr();

    IRewardService getCreatedRewardService();
    
    /**
     * Callbacks for one splash request. The retrieve methods and isHomeReady supply what the
     * request asks for, and the on methods report its progress.
     */
    public interface ITadRequestListener
    {
        String retrieveId();

        int retrieveLoid();

        Bitmap retrieveSplashLogo();

        /**
         * 首页是否加载完成
         * @return true 加载完成 false 未加载完成
         */
        boolean isHomeReady();

        boolean onTadReceived(ITadWrapper tadWrapper);

        /**
         * 开始
         */
        void onTadStart(ITadView view);

        void onTadEnd(boolean isLastFetch);

        void onTadJump();
    }
    
    /**
     * Exactly one of the two methods is meant to answer each lookup, carrying the found video item
     * or the failure.
     */
    public interface VideoUrlCallback
    {

        void onSuccess(IAdVideoItem videoItem);

        void onFailed();
    }

    void updateActivity(Activity activity);

    void notifyAppComponentStatus(int appStartComponentName, Map<String, ?> statusInfo);

    void onBeforeStartActivity(String id, Intent launcherIntent);

    void reportSplashAdExposure();

    long getRewardRemainingDuration();

    void reportStartAppByPull(boolean waiting);

    void preloadExitAd();

    ITadWrapper getLaunchCanvasAdWrapper();

    ITadWrapper getExitAdWrapper();

    IRewardService getRewardService(int rewardServiceType);
    
    /**
     * A single-method interface, so a lambda can serve as the callback for the ad request methods
     * below.
     */
    public static interface OnAdRefreshListener {
        void onAdResponse(IAdLoader adLoader);
    }
    
    /**
     * The sponsored, outer poster, poster and detail banner requests take an order id along with
     * the url, while requestBannerAd takes only the url. All of them answer through
     * OnAdRefreshListener.
     */
    void requestSponsoredAd(String url, String oid, OnAdRefreshListener adRefreshListener);

    void requestOuterPosterAd(String url, String oid, OnAdRefreshListener adRefreshListener);

    void requestPosterAd(String url, String oid, OnAdRefreshListener adRefreshListener);

    void requestBannerAd(String url, OnAdRefreshListener adRefreshListener);

    void requestDetailBannerAd(String url, String oid, OnAdRefreshListener adRefreshListener);
    
    ITadHeadBannerOrder parseHeadBannerOrder(String content);

    void notifyRewardUnlockUpdate(String oid);
    
    /**
     * Applied to the int parameter of reportFocusAdLoss to mark it as a loss code.
     */
    public @interface FocusLossCode {
    }

    void reportFocusAdStart();

    void reportFocusAdExposure();

    void reportFocusAdLoss(@FocusLossCode int lossCode);


    void getChannelAd(IChannelAdLoader builder);

    void releaseChannel(Object channel);

    void setChannel(Object channel);

    void changeAppStatus(Context context);

    void setSplashLPAnimIDs(int openEnterAnimId, int openExitAnimId, int closeEnterAnimId, int closeExitAnimId);

    void requestFullScreenFocusAd(ITadRequestListener listener, Context proxyActivity);

    void periodUpdateSplashCache();

    long getRequestSplashTimeout();

	void updateQQ(String macWX,String androidId);

    @interface ExposureAdType
    {
    }

    /**
     * Unlike the other banner requests, this one answers through a typed OnSSPAdRefreshListener
     * that yields an ITadRewardDetailBannerOrder.
     */
    void requestRewardDetailBannerAd(String url, OnSSPAdRefreshListener<ITadRewardDetailBannerOrder> adRefreshListener);

    /**
     * Applied to the int type argument of doExposure.
     */
    @interface ExposureType
    {
    }

    /**
     * 打点服务曝光上报
     */
    void doExposure(@ExposureType int exposureType, Map<String, String> nameValuePairs);
    
    /**
     * 广告启动类型.
     */
    @interface LaunchFrom {
    }
}
