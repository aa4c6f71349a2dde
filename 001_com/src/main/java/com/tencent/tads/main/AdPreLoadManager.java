/*
 * Preloads the pre-roll ads for the next video in the background and reports each stage through
 * ReporterFactory's scheduleCookieInit reporter. preLoadNextPreRollAd runs a chain of gates: the
 * config switch, the next vid and cid, vip status, building the request, phone cast, the app type
 * and request validation. It then sends a lives request whose converter turns the reply into an
 * AdResponse marked as preloaded. When the request finishes, getValidAd filters and orders the
 * items, the PreloadAd record is stored in AdPreloadManager, and callBackAdPreLoaded hands the
 * video items to the caller's IAdPreLoadListener. That callback also receives an
 * AdAssetPreloadListener, which reports how asset preloading went. The class is a lazily created
 * singleton and holds no other state.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.ads.AdManager2;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpRequestListener;
import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.http.impl.HttpDataServiceImpl;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.common.dataservice.lives.impl.LiveResponseImpl;
import com.tencent.ads.common.dataservice.lives.impl.LivesHttpService;
import com.tencent.ads.common.utils.LivesRequestUtil;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.PreloadAd;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseConverter;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdRequestValidator;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class AdPreLoadManager {
    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AdPreLoadManager sInstance;
    
    private AdPreLoadManager() {
        
    }
    /**
     * Receives the pre-roll video items once a next-video preload yields valid ads; it is called
     * from the request's finish callback, not on the caller's thread of preLoadNextPreRollAd by
     * any guarantee shown here.
     */
    public interface IAdPreLoadListener {
        /**
         * 前贴广告加载完成
         * @param items 广告数据
         * @param assetPreloadListener 资源加载接口
         */
        void onPreRollAdLoaded(AdVideoItem[] items, AdAssetPreloadListener assetPreloadListener);
    }
    
    /**
     * Time source for PreloadAd request times; it delegates to RenbeLixManager's
     * getCurrentTimeSync rather than System.currentTimeMillis.
     */
    public static long alignedCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
    
    /**
     * Builds the asset listener for one preload. Both callbacks compare that preload's id with the
     * one AdPreloadManager currently holds, so customType is 1 only while this ad is still the
     * stored preload. It is 0 when the ids differ, when either side is null, or when the id is
     * empty.
     */
    private AdAssetPreloadListener getAdAssetPreloadListener(PreloadAd preloadAd) {
        return new AdAssetPreloadListener() {
            @Override
            public void onPreloadError(int errorType, int errorCode) {
                AdLogger.info("AdPreLoadManager", "onPreloadError, errorType:" + errorType
                        + ", errorCode:" + errorCode);
                String adId = null;
                String currentAdId = null;
                if (preloadAd != null) {
                    adId = preloadAd.getId();
                }
                PreloadAd currentPreloadAd = AdPreloadManager.getInstance().getPreloadAd();
                if (currentPreloadAd != null) {
                    currentAdId = currentPreloadAd.getId();
                }
                int customType = 0;
                if (!TextUtils.isEmpty(adId) && TextUtils.equals(adId, currentAdId)) {
                    customType = 1;
                }
                // An error outcome goes out as event 22468 with the error type, the error code and
                // customType, and is flushed at once rather than waiting for a later report.
                ReporterFactory.scheduleCookieInit().fillDp3(22468,
                        TadUtil.stringArray("errortype", "enumerateCode", "customType"),
                        TadUtil.stringArray(errorType, errorCode, customType));
                ReporterFactory.scheduleCookieInit().reportNow();
            }
    
            @Override
            public void onPreloadSuccess() {
                AdLogger.info("AdPreLoadManager", "onPreloadSuccess");
                String adId = null;
                String currentAdId = null;
                if (preloadAd != null) {
                    adId = preloadAd.getId();
                }
                PreloadAd currentPreloadAd = AdPreloadManager.getInstance().getPreloadAd();
                if (currentPreloadAd != null) {
                    currentAdId = currentPreloadAd.getId();
                }
                int customType = 0;
                if (!TextUtils.isEmpty(adId) && TextUtils.equals(adId, currentAdId)) {
                    customType = 1;
                }
                // Success is event 22467 and carries only customType, again flushed immediately.
                ReporterFactory.scheduleCookieInit().fillDp3(22467,
                        TadUtil.stringArray("customType"),
                        TadUtil.stringArray(customType));
                ReporterFactory.scheduleCookieInit().reportNow();
            }
        };
    }
    
    /**
     * 从广告数据中过滤出有效的广告数据
     * @param items 广告数据
     * @return 有效的广告数据
     */
    public AdItem[] getValidAd(AdItem[] items) {
        // Null input gives an empty array rather than null, so callers can test for emptiness
        // without a null check.
        if (items == null) {
            return new AdItem[0];
        }
        ArrayList<AdItem> adItems = new ArrayList<AdItem>();
        ArrayList<AdItem> secondaryAds = new ArrayList<>();
        // Secondary ads and all other types are numbered in separate sequences that start at 1.
        // The index is set before the video filter, so items that are dropped still use up a
        // number.
        int secondaryIndex = 1;
        int gdtIndex = 1;
        // For example, with A normal, B secondary, C normal without a video item and D normal, the
        // indexes become A=1, B=1, C=2 and D=3, and the result is [A, D, B].
        for (AdItem item : items) {
            if (AdConstants.SECONDARY_AD_TYPE.equals(item.getType())) {
                item.setIndex(secondaryIndex++);
            } else {
                item.setIndex(gdtIndex++);
            }
            if (item.getVideoItem() != null) {
                if (AdConstants.SECONDARY_AD_TYPE.equals(item.getType())) {
                    secondaryAds.add(item);
                } else {
                    adItems.add(item);
                }
            }
        }
        // Secondary ads are appended after all other ads and keep their relative order.
        if (!secondaryAds.isEmpty()) {
            adItems.addAll(secondaryAds);
        }
        return  adItems.toArray(new AdItem[adItems.size()]);
    }
    
    /**
     * Turns the filtered items into video items and passes them to the listener; nothing happens
     * if items or listener is null.
     */
    public void callBackAdPreLoaded(AdItem[] items, AdResponse response, PreloadAd preloadAd,
                                    IAdPreLoadListener listener) {
        if (items == null || listener == null) {
            return;
        }
        // 串流下发时合并为单个广告视频
        boolean isStreaming = items.length > 0 && items[0] != null
                && items[0].getVideoItem() != null
                && items[0].getVideoItem().isStreaming();
        // Only the first item decides streaming mode. When the response asks to skip preloading,
        // the listener is not called and only code 22466 is filled, leaving it for a later
        // reportNow.
        if (!response.shouldSkipPreload()) {
            AdVideoItem[] adVideoItems = null;
            if (isStreaming) {
                AdVideoItem adVideoItem = items[0].getVideoItem();
                if (adVideoItem != null) {
                    adVideoItems = new AdVideoItem[1];
                    // The merged item keeps the first item's url list, vid, definition and m3u8
                    // but carries the summed duration of all items. For example, items of 15 and
                    // 30 give a single item of 45.
                    adVideoItems[0] =
                            new AdVideoItem(true,
                                    adVideoItem.getUrlList(),
                                    getAdTotalDuration(items));
                    adVideoItems[0].setVid(adVideoItem.getVid());
                    adVideoItems[0].setDefinition(adVideoItem.getDefinition());
                    adVideoItems[0].setM3u8(adVideoItem.getM3u8());
                }
            } else {
                // Non-streaming output keeps one entry per item in the same order; items that came
                // through getValidAd always have a video item.
                adVideoItems = new AdVideoItem[items.length];
                for (int i = 0; i < adVideoItems.length; i++) {
                    adVideoItems[i] = items[i].getVideoItem();
                }
            }
            listener.onPreRollAdLoaded(adVideoItems, getAdAssetPreloadListener(preloadAd));
        } else {
            ReporterFactory.scheduleCookieInit().fillErrorCode(22466);
        }
    }
    
    /**
     * 广告的总时长
     * @param items 广告数据
     * @return 总时长
     */
    private int getAdTotalDuration(AdItem[] items) {
        // Null entries are skipped, so a null array or an array of only nulls gives 0.
        if (items == null) {
            return 0;
        }
        int duration = 0;
        for (AdItem item : items) {
            if (item != null) {
                duration += item.getDuration();
            }
        }
        return duration;
    }
    
    /**
     * 预加载下一次请求
     * @param adVideoInfo 视频信息
     * @param adCommonInfo 公共信息
     * @param adUserInfo 用户信息
     * @param context 上下文
     * @param callback 回调
     */
    public void preLoadNextPreRollAd(QAdVideoInfo adVideoInfo, QAdCommonInfo adCommonInfo,
                QAdUserInfo adUserInfo, Context context, IAdPreLoadListener callback) {
        AdLogger.info("AdPreLoadManager", "start preLoadNextPreRollAd");
        // This switch returns before the try block, so nothing is reported when preloading is
        // turned off.
        if (!AdServiceConfig.getInstance().isPreloadNextPreRollEnabled()) {
            AdLogger.warn("AdPreLoadManager", "preLoadNextPreRollAd, not support preload next preroll");
            return;
        }
        try {
            // 22464 marks the attempt. Each gate below fills 22465 with its own errortype and
            // returns: 6 for no next vid or cid, 1 for vip, 2 for no request, 3 for phone cast, 4
            // for the WUTUOBANG app, 5 for a validation error and 7 for any throwable. The finally
            // block flushes whatever was filled.
            ReporterFactory.scheduleCookieInit().fillErrorCode(22464);
            String nextVid = adVideoInfo == null ? null : adVideoInfo.getNextVid();
            String nextCid = adVideoInfo == null ? null : adVideoInfo.getNextCid();
            if (TextUtils.isEmpty(nextVid) || TextUtils.isEmpty(nextCid)) {
                AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, nextVid or nextCid is empty, "
                        + "nextVid:" + nextVid + ", nextCid:" + nextCid);
                ReporterFactory.scheduleCookieInit().fillDp3(22465, TadUtil.stringArray("errortype"),
                        TadUtil.stringArray(6));
                return;
            }
            CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
            if (handler != null && handler.isVip()) {
                AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, vip user, return");
                ReporterFactory.scheduleCookieInit().fillDp3(22465,
                        TadUtil.stringArray("errortype"),
                        TadUtil.stringArray(1));
                return;
            }
            AdRequest adRequest = QAdUtils.createNextVidAdRequest(1,
                    context, adVideoInfo, adUserInfo, adCommonInfo);
            if (adRequest == null) {
                ReporterFactory.scheduleCookieInit().fillDp3(22465,
                        TadUtil.stringArray("errortype"), TadUtil.stringArray(2));
                AdLogger.warn("AdPreLoadManager", "preLoadNextPreRollAd, adRequest is null");
                return;
            }
            // The adaptor is set before the checks below, so they see the request as it will be
            // sent.
            adRequest.setAdaptor(AdConfig.getInstance().getLviewAdaptor());
            if (Utils.isPhoneCast(adRequest)) {
                ReporterFactory.scheduleCookieInit().fillDp3(22465,
                        TadUtil.stringArray("errortype"), TadUtil.stringArray(3));
                AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, phone cast, return");
                return;
            }
            if (AdCoreSetting.getApp() == AdCoreSetting.APP.WUTUOBANG) {
                AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, WUTUOBANG app, return");
                ReporterFactory.scheduleCookieInit().fillDp3(22465,
                        TadUtil.stringArray("errortype"), TadUtil.stringArray(4));
                return;
            }
            ErrorCode errorCode = new AdRequestValidator().validate(adRequest);
            if (errorCode != null) {
                ReporterFactory.scheduleCookieInit().fillDp3(22465, TadUtil.stringArray("errortype"),
                        TadUtil.stringArray(5));
                AdLogger.warn("AdPreLoadManager", "preLoadNextPreRollAd, check error, errorCode:" + errorCode);
                return;
            }
            // The converter wraps AdResponseConverter and marks the result as preloaded. On any
            // throwable it logs the error and returns null instead of propagating it.
            LiveRequest request = LivesRequestUtil.buildLivesRequest(
                    adRequest, new RequestCallback() {
                        @Override
                        public ErrorCode fetchFodder(VideoInfo videoInfo) {
                            return null;
                        }

                        @Override
                        public Object convertResponse(LiveRequest request, VideoInfo videoInfo) {
                            AdResponseConverter responseConvertor = new AdResponseConverter(adRequest);
                            try {
                                AdResponse response = responseConvertor.convert(request, videoInfo);
                                response.setPreloaded(true);
                                return response;
                            } catch (Throwable e) {
                                AdLogger.error("AdPreLoadManager", "convertResponse error", e);
                            }
                            return null;
                        }
                    });
            LivesRequestUtil.applyRequestParams(1, adRequest, request);
            // The request is marked synchronous only when it is the LiveRequestImpl
            // implementation; other LiveRequest types are sent as built.
            if (request instanceof LiveRequestImpl) {
                ((LiveRequestImpl) request).setSync(true);
            }
            ExecutorService executor = WorkThreadManager.getInstance().getImmediateExecutor();
            // The PreloadAd records a fresh UUID id, the request and the current aligned time. The
            // response is attached only when valid ads arrive.
            final PreloadAd preloadAd = new PreloadAd();
            String spUuid = Utils.getUUID();
            preloadAd.setId(spUuid);
            preloadAd.setAdRequest(adRequest);
            preloadAd.setRequestTime(alignedCurrentTimeMillis());
            // LivesHttpService is subclassed so every task is a SyncResultTask built from the
            // outer LiveRequest, not from the HttpRequest passed to createTask.
            new LivesHttpService(context, AdManager2.getProvider(), executor){
                @Override
                protected HttpDataServiceImpl.HttpTask createTask(HttpRequest httpRequest,
                                              DataServiceCallback<HttpRequest, HttpResponse2> callback) {
                    return new LivesHttpService.SyncResultTask(request, callback); // 使用同步请求
                }
            }.exec(request, new HttpRequestListener() {
                @Override
                public void onRequestStart(HttpRequest request) {
            
                }
        
                @Override
                public void onRequestFinish(HttpRequest request, HttpResponse2 response) {
                    AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, onRequestFinish");
                    // Only a LiveResponseImpl whose extra is an AdResponse with a non-empty set of
                    // valid ads goes on; anything else ends without a callback.
                    if (response instanceof LiveResponseImpl) {
                        Object responseData = ((LiveResponseImpl) response).getExtra();
                        if (responseData instanceof AdResponse) {
                            AdResponse adResponse = (AdResponse) responseData;
                            AdItem[] adItems = getValidAd(adResponse.getAdItems());
                            if (!Utils.isEmpty(adItems)) {
                                AdLogger.info("AdPreLoadManager", "preLoadNextPreRollAd, valid ad");
                                preloadAd.setResponse(response);
                                ReporterFactory.scheduleCookieInit().fillErrorCode(22459);
                                // The preload is stored in AdPreloadManager before the callback,
                                // so asset listeners created for it see it as current and report
                                // customType 1 until a newer preload replaces it.
                                AdPreloadManager.getInstance().setPreloadAd(preloadAd);
                                callBackAdPreLoaded(adItems, adResponse, preloadAd, callback);
                                // The mosaic engine is warmed only after a preload that produced
                                // valid ads.
                                DynamicVideoAdManager.getInstance().preWarmMosaicEngine();
                                
                            } else {
                                AdLogger.warn("AdPreLoadManager", "preLoadNextPreRollAd, no valid ad");
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed(HttpRequest request, HttpResponse2 response) {

                }
            });
            // 22461 is filled once exec returns without throwing. Whether the reply has arrived by
            // then depends on the service's executor and task.
            ReporterFactory.scheduleCookieInit().fillErrorCode(22461);
        } catch (Throwable e) {
            AdLogger.error("AdPreLoadManager", "preLoadNextPreRollAd error", e);
            ReporterFactory.scheduleCookieInit().fillDp3(22465, TadUtil.stringArray("errortype"),
                    TadUtil.stringArray(7));
        } finally {
            ReporterFactory.scheduleCookieInit().reportNow();
        }
    }
    
    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check stops two threads that both saw null from each creating one.
     */
    public static AdPreLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (AdPreLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new AdPreLoadManager();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Handed to IAdPreLoadListener with each preload result, so the caller can report how loading
     * the ad assets went. Each call is sent to the reporter immediately.
     */
    public interface AdAssetPreloadListener {
        void onPreloadSuccess();
        void onPreloadError(int errorType, int errorCode);
    }
}
