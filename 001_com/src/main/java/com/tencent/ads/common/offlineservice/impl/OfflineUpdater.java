/*
 * Schedules offline ad updates for videos and tracks each in-flight AdRequest until the live
 * service reports back. update builds a wrapped request, records its AdRequest in requestCache
 * under the request id, and starts it only if the cached response is older than the configured
 * interval. The live service then calls onRequestStart, onRequestFinish or onRequestFailed, which
 * log and remove the cache entry. While the response is being converted, OfflineResponseConverter
 * reads the same map. The entry is removed on success, on failure, and when the request is
 * skipped.
 */
package com.tencent.ads.common.offlineservice.impl;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.common.dataservice.lives.impl.LiveServiceImpl;
import com.tencent.ads.common.offlineservice.OfflineUpdateService;
import com.tencent.ads.common.offlineservice.OfflineVideo;
import com.tencent.ads.service.AdConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineUpdater implements OfflineUpdateService, LiveCallback {

    private static final String TAG = "a";
    /**
     * Keyed by AdRequest request id, the same value that is stored as the wrapper's response data.
     */
    Map<String, AdRequest> requestCache = new HashMap<>();
    private LiveServiceImpl liveService;
    /**
     * Created once and given to every request as its fodder handler, with this updater as its
     * owner.
     */
    private final RequestCallback responseConverter = new OfflineResponseConverter(this);

    public OfflineUpdater(LiveServiceImpl liveService) {
        this.liveService = liveService;
    }

    /**
     * Current time from the RenbeLixManager clock, compared against cache times in update.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public void handleUpdateFailure(LiveRequest request, LiveResponse response) {
        if (AdLogger.isDebug()) {
            String adType = request.getAdTypeName();
            String extraInfo = String.valueOf(request.getExtraParams());
            String errorCode = String.valueOf(response.error());
            AdLogger.d(TAG, "offline update fail (" + adType + ") " + extraInfo + "      " + errorCode);
        }

        // Removing the entry here keeps a failed request from leaving its AdRequest in the map.
        requestCache.remove(request.getRespData());
    }

    @Override
    public void onRequestFailed(DataEvent event, DataResult result) {
        handleUpdateFailure((LiveRequest) event, (LiveResponse) result);
    }

    @Override
    public void onRequestFinish(DataEvent event, DataResult result) {
        onOfflineUpdateSuccess((LiveRequest) event, (LiveResponse) result);
    }

    @Override
    public void onRequestStart(DataEvent event) {
        onOfflineUpdateStart((LiveRequest) event);
    }

    @Override
    public void update(OfflineVideo video) {
        // When the cached network state reports no connection, the whole update is skipped,
        // without building a request or touching requestCache.
        if (!DeviceInfoUtil.isNetworkConnectedCached()) {
            AdLogger.warn(TAG, "update cancel: network unavailable");
            return;
        }

        try {
            boolean isUnifiedRequest = AdConfig.getInstance().isUnifiedRequestForTimePointAd();
            // Type 15 is used when unified time-point requests are configured, otherwise type 9;
            // buildRequest adds the anchor parameter only for 15.
            LiveRequestImpl request = buildRequest(isUnifiedRequest ? 15 : 9, video);
            request.setCacheType(CacheType.CACHE_FIRST);

            long requestTime = currentTimeMillis();
            // This lookup is made after buildRequest has already added the AdRequest to
            // requestCache; if the cache is still fresh, the entry is removed again below.
            long lastCacheTime = liveService.getCacheService().getCacheTime(request);

            long span = requestTime - lastCacheTime;

            // update interval in hours, defaults to 2 when not configured
            float offlineUpdateTime = AdConfig.getInstance().getOfflineUpdateTime();
            // A zero or negative configured value falls back to 2 hours.
            if (offlineUpdateTime <= 0) {
                offlineUpdateTime = 2;
            }
            // With the default of 2 hours the limit is 2 * 60 * 60 * 1000 = 7,200,000 ms, so a
            // cache written 150 minutes ago (9,000,000 ms) starts a request and one written 30
            // minutes ago does not.
            if (span > offlineUpdateTime * 60 * 60 * 1000) {
                // Once started, cleanup of the requestCache entry is left to the finish and
                // failure callbacks.
                liveService.startRequest(request, this);
            } else {
                // The request is not started, so its AdRequest is released here.
                requestCache.remove(request.getRespData());
                if (AdLogger.isDebug()) {
                    String adType = request.getAdTypeName();
                    // Integer division truncates, e.g. 119,999 ms is logged as 1 min.
                    long spanInMinute = span / 60000;
                    String extraInfo = String.valueOf(request.getExtraParams());
                    AdLogger.d(TAG, "offline update cancel (" + adType + "," + spanInMinute + "min) " + extraInfo);
                }
            }

        } catch (Throwable e) {
            // Any throwable is logged and swallowed, so one failing video does not stop the list
            // overload from handling the rest.
            AdLogger.error(TAG, "update failed: " + video, e);
        }
    }

    @Override
    public void update(List<OfflineVideo> list) {
        // Videos are handled one at a time in list order, each with its own network and freshness
        // check.
        for (OfflineVideo video : list) {
            update(video);
        }
    }

    private LiveRequestImpl buildRequest(int adType, OfflineVideo video) {
        // Builds the AdRequest from the video ids, with uin, pu, cookie and guid taken from the
        // shared environment and preload singletons, and offline mode 3.
        AdRequest request = new AdRequest(video.getVid(), video.getCid(), adType);
        request.setUin(AdCoreEnvironment.getInstance().getUin());
        request.setPu(AdPreloadManager.getInstance().getPu());
        request.setLoginCookie(AdCoreEnvironment.getInstance().getCommonCookie());
        request.setGuid(AdCoreEnvironment.getInstance().getGuid());
        request.setOffline(3);
        // The entry is added before any freshness check, so every later path must remove it again.
        requestCache.put(request.getRequestId(), request);

        LiveRequestImpl requestWrapper = new LiveRequestImpl(adType);
        requestWrapper.setLongTimeout(true);

        Map<String, String> extraParams = AdReporter.getRequestParams(request, true);
        // Every offline request adds off_cache=1 on top of the reporter parameters.
        extraParams.put("off_cache", "1");
        if (15 == adType) {
            extraParams.put("anchor", "1");
        }

        requestWrapper.setExtraParams(extraParams);
        requestWrapper.setService(request.getAdMonitor());

        // 存放requestId给fodderHandler使用
        requestWrapper.setRespData(request.getRequestId());

        requestWrapper.setFodderHandler(responseConverter);
        // Whether the cache is skipped depends on the ad type, as decided by AdUtils.
        requestWrapper.setSkipCache(AdUtils.isSkipCacheType(adType));
        return requestWrapper;
    }

    public void onOfflineUpdateStart(LiveRequest request) {
        if (AdLogger.isDebug()) {
            String adType = request.getAdTypeName();
            String extraInfo = String.valueOf(request.getExtraParams());
            AdLogger.d(TAG, "offline update start (" + adType + ") " + extraInfo);
        }
    }

    public void onOfflineUpdateSuccess(LiveRequest request, LiveResponse response) {
        if (AdLogger.isDebug()) {
            String adType = request.getAdTypeName();
            String extraInfo = String.valueOf(request.getExtraParams());
            AdLogger.d(TAG, "offline update success (" + adType + ") " + extraInfo);
        }

        // A successful update releases its AdRequest from the map as well.
        requestCache.remove(request.getRespData());
    }
}
