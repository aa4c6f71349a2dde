/*
 * Serves widget ads for one playback: loadAd copies media identifiers from a request, resets the
 * request's monitor and rebuilds a shared AdResponse from the manager's video info. getAd
 * (directly or through asyncFetchWidgetAd) then selects an ad item by identifier priority and
 * wraps it in a cached WidgetAd. informAdExposure sends the exposure pings. destroy turns every
 * tracked wrapper into a monitor point before starting cleanup. The fields mediaId and mediaType,
 * set by getAd, decide which items destroy collects, so the expected order is loadAd, then getAd,
 * then destroy.
 */
package com.tencent.ads.view.widget;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.caster.thread.ThreadOptimizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetAdController {
    
    private static final String TAG = WidgetAdController.class.getSimpleName();
    
    private WidgetAdManager manager;
    private AdRequest request;
    /**
     * Built in handlerPreLoadData and attached to each wrapper created afterwards; stays null
     * until a loadAd runs while the manager has video info.
     */
    private AdResponse response;
    private AdMonitor monitor;
    
    /**
     * Copied from the latest request, but each loadAd assigns only one of pid and cid, so the
     * other keeps whatever an earlier request set.
     */
    private String pid;
    private String cid;
    private String lid;
    private String channelid;
    
    /**
     * Holds the last identifier getAd tried and its type code, matched or not; destroy reads both
     * to collect items for the monitor and to look up the ad id.
     */
    private String mediaId;
    private String mediaType;

    /**
     * Read and changed only inside synchronized methods or private helpers they call; emptied on
     * every loadAd.
     */
    private List<WidgetAd> widgetAds = new ArrayList<WidgetAd>();
    
    public WidgetAdController() {
        manager = WidgetAdManager.getInstance();
    }

    @Deprecated
    public synchronized WidgetAd getAd(int type) {
        AdLogger.debug(TAG, "getAd: type-" + type);
        
        
        if (!AdStrategyManager.getInstance().checkSwitch(type, true)) {
            return null;
        }
        
        // try lid, then pid, then cid, then channel id
        AdItem adItem = null;
        // Type codes are 3 for lid, 2 for pid, 1 for cid and 4 for channelid; empty identifiers
        // are skipped. Example: lid empty, pid set with no item, cid set with an item leaves
        // mediaType 1 and mediaId equal to cid.
        if (!TextUtils.isEmpty(lid)) {
            mediaType = "3";
            mediaId = lid;
            adItem = manager.selectAdItem(mediaId, mediaType, type);
        }
        if (adItem == null) {
            if (!TextUtils.isEmpty(pid)) {
                mediaType = "2";
                mediaId = pid;
                adItem = manager.selectAdItem(mediaId, mediaType, type);
            }
        }
        if (adItem == null) {
            if (!TextUtils.isEmpty(cid)) {
                mediaType = "1";
                mediaId = cid;
                adItem = manager.selectAdItem(mediaId, mediaType, type);
            }
        }
        if (adItem == null) {
            if (!TextUtils.isEmpty(channelid)) {
                mediaType = "4";
                mediaId = channelid;
                adItem = manager.selectAdItem(mediaId, mediaType, type);
                AdLogger.debug(TAG, "mediaType:" + mediaType + "mediaId:" + mediaId + "type:" + type);

            }
        }
        
        if (adItem == null) {
            return null;
        }
        
        // Selection has already updated mediaId and mediaType, so they change even when null is
        // returned here.
        if (!DeviceInfoUtil.isNetworkConnectedCached()) {
            AdLogger.warn(TAG, "getAd (type=" + type + ") return null because is playing cache video in offline");
            return null;
        }
        
        // Reuses the wrapper whose item equals the selected one, so repeated calls return the same
        // WidgetAd and keep its exposure flag.
        WidgetAd widgetAd = null;
        for (WidgetAd ad : widgetAds) {
            if (adItem.equals(ad.getAdItem())) {
                widgetAd = ad;
                break;
            }
        }
        // The wrapper is stored before the image check, so an item without an image is still
        // tracked and reported at destroy although null is returned.
        if (widgetAd == null) {
            widgetAd = new WidgetAd(adItem);
            widgetAd.setAdResponse(response);
            widgetAds.add(widgetAd);
        }
        if (adItem.getAdImage() == null) {
            AdLogger.warn(TAG, "getAd (type=" + type + ") return null because adImage is null");
            return null;
        }
        
        return widgetAd;
    }
    
    /**
     * Runs getAd on a worker thread and passes the result, possibly null, to the listener on that
     * thread; with a null listener no lookup happens.
     */
    public void asyncFetchWidgetAd(int type, WidgetAdFetchListener listener) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            if (listener != null) {
                listener.onWidgetAdFetched(getAd(type));
            }
        });
    }
    
    /**
     * The exposure flag is set first, even when a missing item or response stops the pings; it
     * keeps the ad from being reported with code 301 at destroy.
     */
    public void informAdExposure(WidgetAd info) {
        AdLogger.debug(TAG, "informAdExposure: " + info);
        info.setExposure(true);
        AdItem adItem = info.getAdItem();
        if (adItem == null) {
            AdLogger.warn(TAG, "doExposurePing fail because adItem is null");
            return;
        }
        ReportItem innerPing = adItem.getReportItem();
        AdResponse response = info.getAdResponse();
        if (response == null) {
            AdLogger.warn(TAG, "doExposurePing(inner ping) fail because response is null");
            return;
        }
        // The inner ping is flagged as pinged before sending; its parameters come from the
        // response and the item's ping info with t set to 0, and the request carries the ad's
        // request id and asks for retry.
        innerPing.setPinged(true);
        AdPingRequest pingRequest = new AdPingRequest();
        pingRequest.setInnerPing(true);
        Map<String, String> params = AdReporter.buildPingParams(response, adItem.getPingInfo());
        params.put("t", "0");
        pingRequest.setUrl(innerPing.getUrl());
        pingRequest.setParams(params);
        pingRequest.setNeedRetry(true);
        pingRequest.requestId = info.getRequestId();
        AdPingService.getInstance().send(pingRequest);
        
        // send third-party exposure pings
        ReportItem[] reportItems = adItem.getReportItems();
        if (reportItems != null) {
            for (ReportItem reportItem : reportItems) {
                AdReporter.pingReportItem(reportItem, 1);
            }
        }
        
        // Mma pings go out only when both configs enable them; each non-null entry is flagged as
        // pinged, and entries with empty URLs are skipped without a request.
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            reportItems = adItem.getMmaReportItems();
            if (reportItems != null) {
                int length = reportItems.length;
                for(int j = 0; j < length; j++) {
                    ReportItem mma = reportItems[j];
                    if (mma != null) {
                        mma.setPinged(true);
                        if (TextUtils.isEmpty(mma.getUrl())) {
                            mma.setPinged(true);
                            continue;
                        } else {
                            AdReporter.pingMmaUrl(mma.getUrl(), 1);
                        }
                    }
                }    
            }
        }
    }
    
    /**
     * For a live request (getLive() == 1) pid comes from livepid and cid is untouched; otherwise
     * cid comes from the request and pid is untouched.
     */
    public synchronized void loadAd(AdRequest request) {
        // first criteria for valid ad request, the request must be non-null.
        AdLogger.debug(TAG, "loadAd: " + request);
        if (request == null) {
            AdLogger.error(TAG, "You can't load ad with null request param.");
            return;
        }
        this.request = request;
        if (request.getLive() == 1) {
            pid = request.getSingleRequestInfo("livepid");
        } else {
            cid = request.getCid();
        }
        lid = request.getSingleRequestInfo("lid");
        channelid = request.getSingleRequestInfo("channelid");
        
        monitor = request.getAdMonitor();
       
        // The monitor gets a fresh request id, and report info is merged after request info, so
        // report entries win on equal keys.
        monitor.reset();
        monitor.setRequestId(manager.getRequestId());
        Map<String, String> requestInfoMap = new HashMap<String, String>();
        if(request.getRequestInfoMap() != null) {
            requestInfoMap.putAll(request.getRequestInfoMap());
        }
        if (request.getReportInfoMap() != null) {
            requestInfoMap.putAll(request.getReportInfoMap());
        }
        monitor.setRequestInfoMap(requestInfoMap);
        monitor.setFromCache(false);
        monitor.setStartTime(getCurrentTimeMillis());
        monitor.setAdType(request.getAdType(), false);
        monitor.setTpid(request.getSingleRequestInfo("tpid"));
        
        // This also clears widgetAds, so wrappers from the previous load are discarded without a
        // monitor point.
        handlerPreLoadData();
    }
    
    /**
     * Without video info the previous response object is kept; otherwise a new one is built from
     * the request's vid, cid and tpid plus the video info's session, positions, extras, selector,
     * timestamp, type and flow id.
     */
    private void handlerPreLoadData() {
        resetData();

        VideoInfo videoInfo = manager.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        
        response = new AdResponse(request, null, null, request.getAdType());
        response.setVid(request.getVid());
        response.setCid(request.getCid());
        response.setTpid(request.getSingleRequestInfo("tpid"));
        response.setSessionId(videoInfo.getSessionId());
        response.setAdPositions(videoInfo.getAdPositions());
        response.setExtraInfo(videoInfo.getExtraInfo());
        response.setSelectorInfo(videoInfo.getSelectorInfo());
        response.setTimestamp(videoInfo.getTimestamp());
        response.setVideoType(videoInfo.getVideoType());
        response.setFlowId(videoInfo.getFlowId());
    }
    
    /**
     * The monitor report runs synchronously first; cleanup then runs in a DestroyTask on a thread
     * named Ad_DESTORY, started only on SDK level 9 or higher, with start failures logged.
     */
    public void destroy() {
        AdLogger.debug(TAG, "destroy");
        handlerMonitorPing();
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Thread thread = new Thread(new DestroyTask(this), "Ad_DESTORY");
                ThreadOptimizer.start(thread, "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar", "com.tencent.ads.view.widget.WidgetAdController", "destroy", "()V");
            } catch (Throwable ex) {
                AdLogger.error(TAG, ex.getMessage());
            }
        }
    }
    
    synchronized void resetData() {
        widgetAds.clear();
    }
    
    /**
     * Matches existing wrappers by oid, not equals. A new wrapper gets the shared response after
     * its ad id is set from the param group for the current mediaId, or null when no group
     * matches.
     */
    private void addAd(AdItem adItem) {
        if (adItem == null) {
            return;
        }
        
        boolean exist = false;
        for (WidgetAd ad : widgetAds) {
            if (adItem.getOid() == ad.getAdItem().getOid()) {
                exist = true;
                break;
            }
        }
        
        if (!exist) {
            WidgetAd ad = new WidgetAd(adItem);
            VideoInfo videoInfo = manager.getVideoInfo();
            if (response != null) {
                if (videoInfo != null) {
                    response.setAdId(findAdid(videoInfo, mediaId));
                }
                ad.setAdResponse(response);
            }
            widgetAds.add(ad);
        }
    }
    
    /**
     * Returns the adId of the first param group whose mediaId equals the given one, or null when
     * mediaId is empty, info or its groups are null, or nothing matches.
     */
    private String findAdid(VideoInfo info, String mediaId) {
        String result = null;
        if (!TextUtils.isEmpty(mediaId) && info != null && info.getParamGroups() != null) {
            for (VideoInfo.ParamGroup g : info.getParamGroups()) {
                if (mediaId.equals(g.mediaId)) {
                    result = g.adId;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Merges every item the manager holds for the last mediaId and mediaType, adds one monitor
     * point per wrapper and reports only if at least one wrapper exists.
     */
    private synchronized void handlerMonitorPing() {
        for (AdItem item : manager.getAllAdItems(mediaId, mediaType)) {
            addAd(item);
        }

        for (WidgetAd ad : widgetAds) {
            String aid = String.valueOf(ad.getAdItem().getOid());
            ErrorCode error = null;
            // An unexposed ad gets 301 unless its oid is 1; the order cost then overrides that,
            // with -1 giving 220, 0 giving 222 and other values leaving it. Example: an unexposed
            // ad with oid 5 and cost 0 reports 222, and an exposed one with cost 120 reports no
            // code.
            if (!ad.isExposure() && (ad.getAdItem() != null && ad.getAdItem().getOid() != 1)) {
                error = new ErrorCode(301, "ad not played.");
            }
            long costTime = manager.getOrderCost(aid);
            if (costTime == -1) {
                error = new ErrorCode(220, "Failed loading ad image or video failed.");
            } else if (costTime == 0) {
                error = new ErrorCode(222, "widget ad image is loading");
            }
            // The code is sent as text, or null when no error was set, beside the raw cost.
            AdMonitor.MonitorPoint point = new AdMonitor.MonitorPoint(String.valueOf(ad.getAdItem().getOid()),
                    error != null ? String.valueOf(error.getCode()) : null, costTime);
            monitor.addMonitorPoint(point);
        }
        if (widgetAds.size() > 0) {
            AdReporter.reportMonitor(monitor);
        }
    }

    public void preloadAd() {
        WidgetAdManager.getInstance().preloadAd();
    }
    
    /**
     * Used as the monitor start time, taken from the time-sync manager instead of the device
     * clock.
     */
    private static long getCurrentTimeMillis() {

        // 时间戳对齐之后的时间
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Applies only to play mode 2: offline value 1 on Wi-Fi, 2 on mobile data, otherwise 3, and in
     * that case the monitor also receives the video duration cast to long.
     */
    private void markOffline(AdRequest request) {
        if (request != null && request.getPlayMode() == 2) {
            if (DeviceInfoUtil.isWifiConnected()) {
                request.setOffline(1);
            } else if (DeviceInfoUtil.isMobileConnected()) {
                request.setOffline(2);
            } else {
                request.getAdMonitor().setVideoDuration((long) request.getVideoDura());
                request.setOffline(3);
            }
        }
    }
}
