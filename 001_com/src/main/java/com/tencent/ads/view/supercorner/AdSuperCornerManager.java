/*
 * Shows timed corner ads over a video player view. loadAd issues a live data request; its
 * callbacks turn the returned ad items, anchor rules and anchors into a list of CornerAdData
 * entries, with at most one entry per anchor. start launches a background CountDownRunnable that,
 * while not paused, posts a PlayPositionReporter to the main looper every 500 ms, and
 * handlePlayPosition compares each playback position with each entry's time window to add, expose
 * or remove its corner view. Layout changes recompute every view's rectangle, onTouchEvent
 * hit-tests those rectangles for clicks, and pause, resume, stop and destroy drive the shared
 * timer and views through status values 0, 1 and 2.
 */
package com.tencent.ads.view.supercorner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.common.ServiceProvider;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.common.offlineservice.OfflineVideo;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.AnchorBindingItem;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.ErrorCode;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.tads.main.AppAdConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超级角标广告管理类
 */
public class AdSuperCornerManager implements View.OnLayoutChangeListener, RequestCallback, LiveCallback {
    /**
     * CountDownRunnable keeps looping only while this stays above zero.
     */
    int countDown = 5;
    /**
     * The request currently in flight or last finished; loadAd and destroy abort it, and
     * reportPlayEvent writes monitor points to its service.
     */
    private LiveRequestImpl dataRequest;
    private AdRequest adRequest;
    AdViewOld adView;
    private AdVideoPlayerFactory adPlayerFactory;
    private int viewWidth;
    private int viewHeight;
    private AdResponse adResponse;
    /**
     * Filled by handleAdResponse and keyed by creative id; a later creative with the same id
     * replaces the earlier one, and the map is not cleared between responses.
     */
    private Map<String, CreativeItem> creativeItems = new HashMap<>();
    /**
     * Rule items keyed by rule id; binding items look up their rule here to get the rule type.
     */
    private Map<String, AnchorRuleItem> anchorRuleItems = new HashMap<>();
    /**
     * Anchors collected from every rule, keyed by anchor id, so a binding can resolve its anchor
     * without knowing which rule holds it.
     */
    private Map<String, Anchor> anchors = new HashMap<>();
    /**
     * Null until start() creates it; resume() and start() use null to decide between creating the
     * worker and unpausing it.
     */
    private CountDownRunnable countDownRunnable;
    /**
     * Set at the end of either request callback, including the early returns, so resume() only
     * acts once data has arrived or failed.
     */
    boolean requestFinished;
    /**
     * -1 means no position has been seen; handlePlayPosition stores the first value without acting
     * on it and ignores ticks that repeat the last position.
     */
    private long lastPlayPosition = -1;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad entries built from anchor bindings, in response order; addPlayInfo keeps anchor ids
     * unique and every entry in it has a non-null anchor.
     */
    List<CornerAdData> playInfoList = new ArrayList<>();

    /**
     * Supplies the "now" value that isContinuePlay subtracts the stored play time from.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Called at the end of both request callbacks; pings are sent only when a preloaded offline
     * video list and an offline service both exist.
     */
    private void reportOfflineAds() {
        List<OfflineVideo> offlineVideos = AdPreloadManager.getInstance().getOfflineVideos();
        if (offlineVideos != null && ServiceProvider.getOfflineService() != null) {
            ServiceProvider.getOfflineService().sendPings(offlineVideos);
        }
    }

    /**
     * Registering as a layout listener lets size changes reach notifyPlayerSizeChanged; stop()
     * unregisters it.
     */
    public AdSuperCornerManager(AdViewOld view, AdVideoPlayerFactory playerFactory) {
        adPlayerFactory = playerFactory;
        adView = view;
        adView.addOnLayoutChangeListener(this);
    }

    /**
     * Only calls resume(false) after a request has finished; before that it just logs.
     */
    public void resume() {
        if (requestFinished) {
            resume(false);
        } else {
            AdLogger.w("AdSuperCornerManager", "resume fail");
        }
    }

    /**
     * Starts the worker if none exists, or unpauses it. After a finished request, each entry in
     * status 2 (set by pause) that still has a view is resumed and moved back to status 1, and is
     * made visible again only when clearAd is true, undoing pause(true).
     */
    public void resume(boolean clearAd) {
        AdLogger.d("AdSuperCornerManager", "resume");
        if (null == countDownRunnable) {
            start();
        } else {
            countDownRunnable.resumeTimer();
        }
        if (requestFinished) {
            for (CornerAdData cornerAdData : playInfoList) {
                if (cornerAdData.getStatus() == 2) {
                    if (cornerAdData.getView() != null) {
                        if (clearAd) {
                            // Visibility is changed inside a try so a failure from the view chain
                            // only logs and does not stop the other entries from resuming.
                            try {
                                cornerAdData.getView().getView().setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                AdLogger.e("hide supercrner: " + e);
                            }
                        }
                        cornerAdData.getView().resume();
                        cornerAdData.setStatus(1);
                    }
                }
            }
        } else {
            AdLogger.w("AdSuperCornerManager", "resume fail");
        }
    }

    /**
     * Reports the monitor first, while adRequest is still set, then aborts the request and
     * detaches the fodder handler. Callbacks that still arrive find adView null, so they only set
     * requestFinished.
     */
    public void destroy() {
        AdLogger.d("AdSuperCornerManager", "destroy");
        reportMonitor();
        if (dataRequest != null) {
            ServiceProvider.getLiveService().abort(dataRequest, this, true);
            dataRequest.setFodderHandler(null);
        }
        stop();
        adView = null;
    }

    public void release() {
    }

    private void releasePlayInfo(CornerAdData cornerAdData) {
    }

    /**
     * Stopping the timer sets running to false, so the worker exits after its current 500 ms
     * sleep; player cleanup is queued on the main looper and skipped once adView is null.
     */
    public void stop() {
        AdLogger.d("AdSuperCornerManager", "stop");
        if (null != countDownRunnable) {
            countDownRunnable.stopTimer();
        }
        if (null != adView) {
            adView.removeOnLayoutChangeListener(this);
            new Handler(Looper.getMainLooper()).post(new ReleaseAllPlayersTask(this));
        }
    }

    /**
     * No monitor report is made before loadAd has stored a request.
     */
    private void reportMonitor() {
        if (adRequest != null) {
            AdReporter.reportMonitor(adRequest.getAdMonitor());
        }
    }

    /**
     * Does nothing when the enableWSJ config is off. Otherwise it aborts any earlier request and
     * detaches its handler, so late callbacks cannot overwrite state, then sends a new request of
     * type 9 (the same value passed to isSkipCacheType, onReceiveAd and reportStart).
     */
    public void loadAd(AdRequest adRequest) {
        AdLogger.i("AdSuperCornerManager", "loadAd: " + adRequest);
        if (!AdConfig.getInstance().isEnableWsj()) {
            AdLogger.w("AdSuperCornerManager", "cancel loadAd because config 'enableWSJ' is false");
            return;
        }
        if (dataRequest != null) {
            ServiceProvider.getLiveService().abort(dataRequest, this, true);
            dataRequest.setFodderHandler(null);
        }

        this.adRequest = adRequest;
        dataRequest = new LiveRequestImpl(9);
        // Continued playback of a recently played video reads only from cache; otherwise the
        // network is tried first.
        if (isContinuePlay(adRequest)) {
            dataRequest.setCacheType(CacheType.CACHE_ONLY);
        } else {
            dataRequest.setCacheType(CacheType.HTTP_FIRST);
        }
        dataRequest.setService(AdReporter.createService(adRequest, true));
        dataRequest.setService(adRequest.getAdMonitor());
        dataRequest.setRespData(adRequest.getRequestId());
        dataRequest.setFodderHandler(this);
        // The preload flag follows the same continue-play decision as the cache type.
        dataRequest.setPreload(isContinuePlay(adRequest));
        // A longer timeout applies when the request plays cached video.
        dataRequest.setLongTimeout(adRequest.isPlayCacheVideo());
        dataRequest.setSkipCache(AdUtils.isSkipCacheType(9));
        ServiceProvider.getLiveService().exec(dataRequest, this);
    }

    /**
     * The forced continue-play flag wins. Otherwise the video needs a stored play record, and the
     * time since that play must lie strictly between 1000 ms and the configured interval, which is
     * taken as seconds, with separate intervals for live and on-demand video. Example: interval 30
     * gives 30000 ms; a play 5000 ms ago returns true, while 500 ms or 40000 ms ago returns false.
     */
    private boolean isContinuePlay(AdRequest adRequest) {
        boolean isContinuePlay;
        if (AdPlayController.getInstance().isForceContinuePlay()) {
            isContinuePlay = true;
        } else {
            boolean isLive = adRequest.getLive() == 1;
            AdPlayController.AdPlayInfo info = AdPlayController.getInstance().getPlayInfo(adRequest.getVid());
            if (info == null) {
                return false;
            }
            long enableTime = isLive ? AdConfig.getInstance().getLiveVidPlayInterval() : AdConfig.getInstance()
                    .getVidPlayInterval();
            long diff = currentTimeMillis() - info.getPlayTime().getTime();
            long enableDuration = enableTime * 1000;
            AdLogger.d("AdSuperCornerManager", "isContinuePlay - diff: " + diff + ", expDuration: " + enableDuration);
            if (diff > 1000 && diff < enableDuration) {
                isContinuePlay = true;
            } else {
                isContinuePlay = false;
            }
        }
        return isContinuePlay;
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        ErrorCode error = null;
        AdItem[] adItems = videoInfo.getAdItems();
        if (adItems == null || adItems.length == 0) {
            return error;
        }
        // -1 marks the load time as not yet measured before the material lookups.
        dataRequest.getService().setLoadTime(-1L);
        if (adItems.length > 0) {
            for (AdItem adItem : adItems) {
                // 跳过空广告的adItem
                if (adItem.getOid() == 1) {
                    continue;
                }
                CreativeItem[] creativeItems = adItem.getCreativeItems();
                if (creativeItems == null || creativeItems.length == 0) {
                    continue;
                }
                for (CreativeItem creativeItem : creativeItems) {
                    CreativeItem.MaterialItem bgPointMaterial = creativeItem.getPrimaryMaterial();
                    if (null != bgPointMaterial) {
                        // Reset first so a cache miss leaves -1, which reportPlayEvent then
                        // reports as the material ready time.
                        bgPointMaterial.setLoadTime(-1L);
                        String imgUrl = bgPointMaterial.getUrl();
                        String imgMd5 = bgPointMaterial.getMd5();
                        long start = SystemClock.elapsedRealtime();
                        File imgFile = ImageLoader2.getCachedFile(imgUrl, imgMd5);
                        if (imgFile != null) {
                            bgPointMaterial.setLocalFile(imgFile);
                            // On a hit, the load time is the elapsed-realtime cost of the cache
                            // lookup in milliseconds.
                            bgPointMaterial.setLoadTime(SystemClock.elapsedRealtime() - start);
                        }
                    }
                }
            }
        } else {
            error = new ErrorCode(101, "no ad for this vid.");
        }
        return error;
    }

    /**
     * These three callbacks only cast the generic event and result to live types and delegate to
     * the handle methods.
     */
    @Override
    public void onRequestStart(DataEvent event) {
        handleRequestStart((LiveRequest) event);
    }

    @Override
    public void onRequestFailed(DataEvent event, DataResult result) {
        handleRequestFailed((LiveRequest) event, (LiveResponse) result);
    }

    @Override
    public void onRequestFinish(DataEvent event, DataResult result) {
        handleRequestFinish((LiveRequest) event, (LiveResponse) result);
    }


    /**
     * Copies the response id onto the request. For offline ads, error code 202 also marks the
     * monitor as an empty ad. If adView is gone the method stops there; otherwise the response
     * error goes to both the monitor and the view before offline pings are sent.
     */
    public void handleRequestFailed(LiveRequest request, LiveResponse resp) {
        AdLogger.w("AdSuperCornerManager", "onRequestFailed");
        adRequest.setRequestId(request.getRespData());
        if (adRequest.isOfflineAd()) {
            if (resp != null && resp.error() != null && resp.error()
                    .getCode() == 202) {
                if (dataRequest.getService() != null) {
                    dataRequest.getService().setEmptyAd(true);
                }
            }
        }
        if (adView == null) {
            AdLogger.w("AdSuperCornerManager", "onRequestFailed: adView is null");
            requestFinished = true;
            return;
        }

        if (resp != null) {
            if (dataRequest.getService() != null) {
                dataRequest.getService().setErrorCode(resp.error());
            }
            adView.setErrorCode(resp.error());
        }

        reportOfflineAds();

        requestFinished = true;
    }

    /**
     * Records on the request that this view's request was sent.
     */
    public void handleRequestStart(LiveRequest request) {
        adRequest.setLviewRequested(true);
    }

    /**
     * Builds an AdResponse from the returned VideoInfo, links it to the request and copies ids,
     * timing, rules, items and play config across. It then turns the data into play entries, hands
     * the response to the view and notifies its listener. A null result or missing adView ends the
     * method early, with requestFinished still set.
     */
    public void handleRequestFinish(LiveRequest request, LiveResponse resp) {
        AdLogger.d("AdSuperCornerManager", "onRequestFinish");
        if (resp.result() == null) {
            AdLogger.w("AdSuperCornerManager", "onRequestFinish: resp.result() is null");
            requestFinished = true;
            return;
        }
        if (adView == null) {
            AdLogger.w("AdSuperCornerManager", "onRequestFinish: adView is null");
            requestFinished = true;
            return;
        }
        VideoInfo videoInfo = resp.result();
        AdResponse adResponse = new AdResponse(adRequest, null, null, adRequest.getAdType());
        adRequest.setAdResponse(adResponse);
        adRequest.setAid(videoInfo.getAid());
        adRequest.setRequestId(request.getRespData());
        // The vid from the server is used only when the request did not carry one.
        if (TextUtils.isEmpty(adRequest.getVid()) && !TextUtils
                .isEmpty(videoInfo.getVid())) {
            adRequest.setVid(videoInfo.getVid());
        }
        adResponse.setTpid(adRequest.getSingleRequestInfo("tpid"));
        adResponse.setAid(videoInfo.getAid());
        adResponse.setServerTime(videoInfo.getServerTime());
        adResponse.setAnchorRuleItems(videoInfo.getAnchorRules());
        adResponse.setVideoDuration(videoInfo.getDuration());
        adResponse.setAdParams(videoInfo.getAdParams());
        adResponse.setAdFlag(videoInfo.getAdFlag());
        adResponse.setRequestId(videoInfo.getRequestId());
        adResponse.setAdItems(videoInfo.getAdItems());
        adResponse.setPlayConfig(videoInfo.getPlayConfig());

        // The monitor's soid comes from the "soid" parameter of the first binding's click URL on
        // the first ad item.
        if (adRequest.getAdMonitor() != null) {
            adRequest.getAdMonitor().setReportInfo(adResponse.getReportInfo());
            if (videoInfo.getAdItems() != null && videoInfo.getAdItems().length > 0) {
                AdItem m = videoInfo.getAdItems()[0];
                AnchorBindingItem[] bindList = m.getAnchorBindingItems();
                if (bindList != null && bindList.length > 0) {
                    AnchorBindingItem bind = bindList[0];
                    String adSOID = Utils.getValueFromLink(bind.getClickUrl(), "soid");
                    adRequest.getAdMonitor().setSoid(adSOID);
                }
            }
        }

        // Runs before the view is notified, so playInfoList is filled by the time the listener
        // sees onReceiveAd.
        handleAdResponse(adResponse);

        if (null != adView) {
            adView.setAdResponse(adResponse);
            if (adView.getListener() != null) {
                adView.getListener().onReceiveAd(null, 9);
            }
        }
        // Counts as empty only when no entry was created and no monitor point was recorded;
        // skipped bindings with errors still add points through reportPlayEvent.
        if (playInfoList.size() == 0 && adRequest.getAdMonitor().getMonitorPointList().size() == 0) {
            // 没有有效广告
            adRequest.getAdMonitor().setEmptyAd(true);
        }

        reportOfflineAds();

        requestFinished = true;
    }

    @Override
    public Object convertResponse(LiveRequest request, VideoInfo videoInfo) {
        return null;
    }

    /**
     * Builds play entries for each valid ad item and each of its anchor bindings. For rule type
     * "1" the window end is the video length in ms minus the anchor end, and must be non-negative
     * and not before the anchor begin; for other rule types the anchor begin must not exceed the
     * video length. After that the creative must exist, have a non-zero duration and have local
     * material. The first failure sets codes 252, 253, 254 or 220; later checks are skipped.
     */
    public void handleAdResponse(AdResponse adResponse) {
        AdLogger.i("AdSuperCornerManager", "handlerAdResponse start");
        this.adResponse = adResponse;
        // A null or empty ad item array leaves the lists untouched.
        if (adResponse.getAdItems() == null || adResponse.getAdItems().length == 0) {
            AdLogger.i("AdSuperCornerManager", "handlerAdResponse with no adItem");
            return;
        }

        // An exception stops the remaining bindings, but entries already added stay in
        // playInfoList.
        try {
            if (null != adResponse.getAnchorRuleItems()) {
                // Rules and anchors are indexed before items are walked, so any binding can find a
                // rule or anchor from any rule in the response.
                for (AnchorRuleItem ruleItem : adResponse.getAnchorRuleItems()) {
                    anchorRuleItems.put(ruleItem.getRuleId(), ruleItem);

                    if (null != ruleItem.getAnchors()) {
                        for (Anchor anchor : ruleItem.getAnchors()) {
                            anchors.put(anchor.getAnchorId(), anchor);
                        }
                    }
                }
            }

            AdItem[] adItems = adResponse.getAdItems();
            if (null != adItems) {
                for (AdItem item : adItems) {

                    // Expired items add no creatives and no entries.
                    if (!isAdItemValid(item)) {
                        AdLogger.w("AdSuperCornerManager", "handlerAdResponse adItem is not valid, continue");
                        continue;
                    }

                    if (null != item.getCreativeItems()) {
                        for (CreativeItem creativeItem : item.getCreativeItems()) {
                            creativeItems.put(creativeItem.getCreativeId(), creativeItem);
                        }
                    }

                    if (null != item.getAnchorBindingItems()) {
                        for (AnchorBindingItem anchorBindingItem : item.getAnchorBindingItems()) {
                            CornerAdData playInfo = new CornerAdData();
                            playInfo.setAdItem(item);
                            ErrorCode errorCode = null;
                            // 获取对应的creativeItem和anchorItem
                            if (null != anchorBindingItem.getRuleId() && null != anchorBindingItem.getAnchorId()
                                    && null != anchorBindingItem.getCid()) {
                                String ruleId = anchorBindingItem.getRuleId();
                                String anchorId = anchorBindingItem.getAnchorId();
                                String cid = anchorBindingItem.getCid();

                                AnchorRuleItem ruleItem = anchorRuleItems.get(ruleId);
                                if (ruleItem == null) {
                                    AdLogger.w("AdSuperCornerManager",
                                            "Create playinfo failed because ruleItem is null!");
                                    AdReporter.reportError(
                                            "Create playinfo failed because ruleItem is null!");
                                    // A missing rule, like a missing anchor below, skips the
                                    // binding without reportPlayEvent, which needs the entry's
                                    // anchor for its monitor point.
                                    continue;
                                }
                                playInfo.setRuleType(ruleItem.getType());

                                Anchor anchor = anchors.get(anchorId);
                                playInfo.setAnchor(anchor);
                                if (anchor == null) {
                                    AdLogger.w("AdSuperCornerManager",
                                            "continue, Create playinfo failed because anchor is null!");
                                    continue;
                                }
                                if ("1".equals(ruleItem.getType())) {
                                    // Example: a 600 s video with anchor end 30000 and begin 10000
                                    // gives end 570000, which is valid; anchor end 595000 gives
                                    // 5000, which is less than begin, so the binding gets 252.
                                    long end = adResponse.getVideoDuration() * 1000 - anchor.getEnd();
                                    long start = anchor.getBegin();

                                    if (end < 0 || end < start) {
                                        AdLogger.w("AdSuperCornerManager",
                                                "Create playinfo failed because anchor end time is error! start(" + start + ") " +
                                                        "end(" + end + ")");
                                        errorCode = new ErrorCode(252,
                                                "super corner ad has " +
                                                        "no achor item.");
                                    } else {
                                        playInfo.setEndTime(end);
                                    }
                                } else {
                                    long start = anchor.getBegin();
                                    long videoDuration = adResponse.getVideoDuration() * 1000L;
                                    if (start > videoDuration) {
                                        AdLogger.w("AdSuperCornerManager",
                                                "Create playinfo failed because anchor begin time is error! start(" + start + ") " +
                                                        "videoDuration(" + videoDuration + ")");
                                        errorCode = new ErrorCode(252,
                                                "super corner ad has " +
                                                        "no achor item.");
                                    }
                                }

                                CreativeItem creativeItem = null;
                                // Creative checks run only when the anchor timing passed.
                                if (errorCode == null) {
                                    creativeItem = creativeItems.get(cid);
                                    if (creativeItem == null) {
                                        AdLogger.w("AdSuperCornerManager",
                                                "Create playinfo failed because creative item is null! cid: " + cid);
                                        errorCode = new ErrorCode(253,
                                                "super corner ad has no " +
                                                        "creative item.");
                                    } else if (creativeItem.getDuration() == 0) {
                                        AdLogger.w("AdSuperCornerManager",
                                                "Create playinfo failed because creative item's duration is 0!");
                                        errorCode = new ErrorCode(254,
                                                "super corner ad with error "
                                                        + "creative item.");
                                    } else {
                                        // The creative is attached before the local material
                                        // check, so a 220 entry still reports its material load
                                        // time.
                                        playInfo.setCreativeItem(creativeItem);

                                        if (!creativeItem.hasLocalMaterial()) {
                                            AdLogger.w("AdSuperCornerManager",
                                                    "Create playinfo failed because creative item is not ready!");
                                            errorCode = new ErrorCode(220, "Failed loading ad image "
                                                    + "or video failed.");
                                        }
                                    }
                                }
                                if (creativeItem != null) {
                                    playInfo.setPlayType(creativeItem.getPlayType());
                                    playInfo.setImageInfo(creativeItem.getImageInfo());
                                    playInfo.setExtra(creativeItem.getExtra());
                                }
                                playInfo.setDuration((int) anchorBindingItem.getDuration());
                                playInfo.setClickUrl(anchorBindingItem.getClickUrl());
                                playInfo.setClickItem(new ReportItem(anchorBindingItem.getClickUrl(),
                                        0));
                                playInfo.setReportUrls(item.getReportUrls());
                                playInfo.setClickReportUrls(item.getClickReportUrls());
                                playInfo.setMmaReportUrls(item.getMmaReportUrls());
                                // An empty-ad item reports 101 and is still added, with a fixed
                                // 2000 duration, so its window can trigger reportEmptyAd later.
                                // Its exposure item is copied onto the ad item.
                                if (item.getOid() == 1) {
                                    // 已报空广告
                                    reportPlayEvent(playInfo,
                                            new ErrorCode(101,
                                                    "no ad for this vid."));
                                    item.setExposureItem(playInfo.getExposureItem());
                                    playInfo.setDuration(2 * 1000);
                                } else {
                                    // Any other item with an error is reported and skipped. A
                                    // usable one is recorded as 301 "not played" and then added.
                                    if (errorCode != null) {
                                        reportPlayEvent(playInfo, errorCode);
                                        continue;
                                    }
                                    // 未播放
                                    reportPlayEvent(playInfo,
                                            new ErrorCode(301,
                                                    "ad not played."));
                                }
                                addPlayInfo(playInfo);
                            } else {
                                AdLogger.w("AdSuperCornerManager",
                                        "Create playinfo failed because ruleId(anchorId, cid) is null!");
                                AdReporter.reportError("Create playinfo failed because ruleId(anchorId, cid) is null!");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.e("AdSuperCornerManager", e);
        }
        AdLogger.i("AdSuperCornerManager",
                "handlerAdResponse end playInfoList size is " + playInfoList.size());
    }

    /**
     * Returns the index of the first response ad item with the same oid, compared as strings, or
     * -1 when the item, the response or its items are missing, or when nothing matches;
     * onTouchEvent only clicks for indexes of 0 or more.
     */
    private int findAdItemIndex(AdItem item) {
        int index = -1;
        if (item != null && adResponse != null && adResponse.getAdItems() != null) {
            for (int i = 0; i < adResponse.getAdItems().length; i++) {
                if (String.valueOf(item.getOid()).equals(String.valueOf(adResponse.getAdItems()[i].getOid()))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * An expiry of zero or less means the item never expires; otherwise the value is taken as
     * seconds and must be later than the current time.
     */
    private boolean isAdItemValid(AdItem item) {
        long end = item.getExpiredTime();

        return end <= 0 || new Date(end * 1000).compareTo(new Date()) > 0;
    }

    /**
     * The first entry for an anchor id wins and later duplicates are dropped with a log; entries
     * without an anchor are silently ignored.
     */
    private void addPlayInfo(CornerAdData playInfo) {
        if (null != playInfo && null != playInfo.getAnchor()) {
            for (CornerAdData tmp : playInfoList) {
                if (tmp.getAnchor().getAnchorId().equals(playInfo.getAnchor().getAnchorId())) {
                    AdLogger.i("AdSuperCornerManager",
                            "addPlayInfo same anchor:" + playInfo.getAnchor().getAnchorId());
                    return;
                }
            }
            playInfoList.add(playInfo);
        }
    }

    /**
     * Needs an attached view with a context. An existing worker is only resumed; otherwise a new
     * CountDownRunnable gets its own thread through ThreadOptimizer.
     */
    public void start() {
        AdLogger.d("AdSuperCornerManager", "start");
        if (null == adView || null == adView.getContext()) {
            return;
        }

        if (null != countDownRunnable) {
            resume(false);
            return;
        }
        countDownRunnable = new CountDownRunnable(adView);
        ThreadOptimizer.start(new Thread(countDownRunnable),
                "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                "com.tencent.ads.view.wsj.a", "a", "()V");
    }

    /**
     * Pausing the worker stops position ticks from being posted. Each playing entry with a view is
     * paused, hidden if clearAd is true, and set to status 2, which resume() looks for; isPlaying
     * stays true.
     */
    public void pause(boolean clearAd) {
        AdLogger.d("AdSuperCornerManager", "pause");
        if (null != countDownRunnable) {
            countDownRunnable.pauseTimer();
        }
        for (CornerAdData data : playInfoList) {
            if (data.isPlaying() && data.getView() != null) {
                data.getView().pause();
                if (clearAd) {
                    try {
                        data.getView().getView().setVisibility(View.INVISIBLE);
                    } catch (Throwable e) {
                        AdLogger.e("hide supercrner: " + e);
                    }
                }
                data.setStatus(2);
            }
        }
    }

    /**
     * Recomputes the rectangle of every entry that has a view. Entries whose layout comes back
     * null (zero size or no anchor) keep their old params.
     */
    public void notifyPlayerSizeChanged(int width, int height) {
        AdLogger.i("AdSuperCornerManager", "notifyPlayerSizeChanged w:" + width + " h:" + height);
        for (CornerAdData cornerAdData : playInfoList) {
            if (cornerAdData.getView() != null) {
                FrameLayout.LayoutParams lp = computeAdLayoutParams(width, height, cornerAdData);
                if (lp != null) {
                    cornerAdData.getView().setLayoutParams(lp);
                    cornerAdData.getView().invalidate();
                    AdLogger.i("AdSuperCornerManager", "notifyPlayerSizeChanged lp - leftMargin:" + lp.leftMargin
                            + ", h:" + lp.topMargin + ", width:" + lp.width + ", height:" + lp.height);
                }
            }
        }

    }

    /**
     * Works only while the network is connected. A touch inside the rectangle of a showing entry
     * is consumed. An ACTION_UP within 10 px of the last ACTION_DOWN counts as a tap, which clicks
     * through when the item is clickable, jumping is enabled and a click URL exists. Such a tap
     * returns true even when no matching index is found. A tap that cannot click returns false,
     * and a touch outside every rectangle also returns false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!DeviceInfoUtil.isNetworkConnectedCached()) {
            return false;
        }
        if (rawTouchX != event.getRawX() || rawTouchY != event.getRawY() || touchX != event.getX()) {
            touchX = event.getX();
            touchY = event.getY();
            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        AdLogger.i("AdSuperCornerManager", "onTouchEvent event x:" + touchX + ", y:" + touchY + ", rawX:" + rawTouchX + ", rawY:" + rawTouchY + ", downX:" + downX + ", downY:" + downY);
        for (CornerAdData data : playInfoList) {
            // Bounds are strict, so touches exactly on an edge miss; rectangles come from
            // computeAdLayoutParams.
            if (data.isShowing()
                    && touchX > data.getAdX()
                    && touchX < data.getAdX() + data.getAdWidth()
                    && touchY > data.getAdY()
                    && touchY < data.getAdY() + data.getAdHeight()) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(downX - touchX) < 10 && Math
                        .abs(downY - touchY) < 10) {
                    if (data.getAdItem().isClickable()
                            && Utils.isEnableAdJump()
                            && !TextUtils.isEmpty(data.getClickUrl())) {
                        int index = findAdItemIndex(data.getAdItem());
                        if (index >= 0) {
                            adView.doClick(data.getClickUrl(), adResponse, index,
                                    data.getClickReportUrls().toArray(new ReportClickItem[0]));
                            // The corner ads are paused without hiding after the click is handed
                            // to the view.
                            pause(false);
                        }
                        return true;
                    }
                    boolean isCkicked = data.getAdItem().isClickable() && Utils.isEnableAdJump();
                    AdLogger.i("AdSuperCornerManager", "onTouchEvent isCkicked:" + isCkicked + ", link:" + data.getClickUrl());
                    return false;
                }
                return true;
            }
            AdLogger.i("AdSuperCornerManager", "onTouchEvent playInfo x:" + data.getAdX() + ", y:" + data.getAdY() + ", width:" + data.getAdWidth() + ", height:" + data.getAdHeight() + ", isShowing:" + data.isShowing());
        }

        return false;
    }

    /**
     * For each entry in a "whole" window (start, end) or a timed window [start, start + duration),
     * a status 0 entry gets a view, a broadcast, a success monitor point, status 1 and an exposure
     * ping once; entries outside their window have their view stopped and removed. Example: start
     * 10000 and duration 15000 give the window [10000, 25000); at position 12500 the view begins
     * at offset 2500.
     */
    void handlePlayPosition(AdViewOld adView, long playPosition) {
        if (lastPlayPosition == -1 || playPosition == lastPlayPosition) {
            lastPlayPosition = playPosition;
            return;
        }
        lastPlayPosition = playPosition;
        for (CornerAdData item : playInfoList) {
            if (item.isWhole()) {
                if (playPosition > item.getStartTime() && playPosition < item.getEndTime()) {
                    // Empty-ad entries get no view; inside their window they only report the empty
                    // ad until exposed, then are marked showing.
                    if (item.getAdItem().getOid() == 1) {
                        if (!item.isExposed()) {
                            AdReporter.reportEmptyAd(adResponse, item.getAdItem());
                        }
                        item.setShowing(true);
                        continue;
                    }
                    // Only status 0 entries are started, so status 1 (playing) and status 2
                    // (paused) entries are left as they are while inside the window.
                    if (item.getStatus() == 0) {
                        if (addSuperCornerView(adView, item, 0)) {
                            sendSuperCornerBroadcast(true);
                            reportPlayEvent(item, null);
                            item.setStatus(1);
                            item.setPlaying(true);

                            if (!item.isExposed()) {
                                doExposurePing(item);
                            }

                            AdLogger.i("AdSuperCornerManager",
                                    "handlerAdPlay: addAdSuperCornerView success, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                        } else {
                            // A failed add keeps status 0, so the next tick inside the window
                            // tries again and reports 204 again.
                            reportPlayEvent(item, new ErrorCode(204, "player played ad failed."));
                            AdLogger.w("AdSuperCornerManager",
                                    "handlerAdPlay: addAdSuperCornerView failed, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                        }

                    }

                    item.setShowing(true);
                } else {
                    // 停止角标广告
                    if (item.isPlaying() && item.getView() != null) {
                        item.getView().stopAd();
                        // Going back to status 0 with no view allows the entry to be added again
                        // if playback returns to its window.
                        item.setStatus(0);
                        item.setPlaying(false);
                        adView.removeView(item.getView().getView());
                        item.setView(null);

                        AdLogger.i("AdSuperCornerManager",
                                "handlerAdPlay: out of time section, stop ad, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                    }
                    // 不是一开始，就设置为false
                    if (playPosition > 0) {
                        item.setShowing(false);
                    }
                }
            } else {
                long duration = item.getDuration();
                if (playPosition >= item.getStartTime() && playPosition < duration + item.getStartTime()) {
                    AdLogger.i("AdSuperCornerManager", "handlerAdPlay: " + playPosition);

                    if (item.getAdItem().getOid() == 1) {
                        if (!item.isExposed()) {
                            AdReporter.reportEmptyAd(adResponse, item.getAdItem());
                        }
                        item.setShowing(true);
                        continue;
                    }
                    if (item.getStatus() == 0) {
                        // The offset into the window is passed so a view added mid-window starts
                        // its content at the matching point.
                        if (addSuperCornerView(adView, item, (int) (playPosition - item.getStartTime()))) {
                            sendSuperCornerBroadcast(false);
                            reportPlayEvent(item, null);
                            item.setStatus(1);
                            item.setPlaying(true);

                            if (!item.isExposed()) {
                                doExposurePing(item);
                            }

                            AdLogger.i("AdSuperCornerManager",
                                    "handlerAdPlay: addAdSuperCornerView success, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                        } else {
                            reportPlayEvent(item, new ErrorCode(204, "player played ad failed."));
                            AdLogger.w("AdSuperCornerManager",
                                    "handlerAdPlay: addAdSuperCornerView failed, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                        }
                    }

                    item.setShowing(true);
                } else {
                    // 停止角标广告
                    if (item.isPlaying()) {
                        item.getView().stopAd();
                        item.setStatus(0);
                        item.setPlaying(false);
                        adView.removeView(item.getView().getView());
                        item.setView(null);

                        AdLogger.i("AdSuperCornerManager",
                                "handlerAdPlay: out of time section, stop ad, anchor(" + item.getAnchor().getAnchorId() + ") moviwPos: " + playPosition);
                    }

                    // 不是一开始，就设置为false
                    if (playPosition > 0) {
                        item.setShowing(false);
                    }
                }
            }
        }
    }

    /**
     * Sends the inner exposure ping with parameter t=0 and retry on, then pings each third-party
     * report URL. MMA URLs are pinged only when both the ad config and the app config allow MMA;
     * null entries are skipped and empty URLs are only flagged as pinged. Setting exposed at the
     * end stops later windows from pinging the same entry again.
     */
    private void doExposurePing(CornerAdData playInfo) {
        AdLogger.i("AdSuperCornerManager", "doExposurePing playInfo:");
        AdItem adItem = playInfo.getAdItem();
        if (adItem == null) {
            AdLogger.w("AdSuperCornerManager", "doExposurePing fail because adItem is null");
            return;
        }
        ReportItem exposureItem = playInfo.getExposureItem();
        // The response is read from the view's request; when it is missing nothing is pinged and
        // the entry stays unexposed.
        AdResponse response = adView.getAdRequest().getAdResponse();
        if (response == null) {
            AdLogger.w("AdSuperCornerManager", "doExposurePing(inner ping) fail because response is null");
            return;
        }
        exposureItem.setPinged(true);
        AdPingRequest innerPing = new AdPingRequest();
        innerPing.setInnerPing(true);
        Map<String, String> exposureParams = AdReporter.getExposureParams(response, adItem.getPingInfo());
        exposureParams.put("t", "0");
        innerPing.setUrl(exposureItem.getUrl());
        innerPing.setParams(exposureParams);
        innerPing.setNeedRetry(true);
        innerPing.requestId = response.getRequestId();
        AdPingService.getInstance().send(innerPing);
        List<ReportItem> exposureReportUrls = playInfo.getReportUrls();
        if (exposureReportUrls != null) {
            for (ReportItem exposureReportUrl : exposureReportUrls) {
                AdReporter.pingReportItem(exposureReportUrl, 1);
            }
        }
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            List<ReportItem> mmaExposureReportUrls = playInfo.getMmaReportUrls();
            if (mmaExposureReportUrls != null) {
                for (ReportItem url : mmaExposureReportUrls) {
                    if (url == null) {
                        continue;
                    }
                    url.setPinged(true);
                    if (TextUtils.isEmpty(url.getUrl())) {
                        url.setPinged(true);
                        continue;
                    }
                    AdReporter.pingMmaUrl(url.getUrl(), 1);
                }
            }
        }

        playInfo.setExposed(true);
    }

    /**
     * Uses the soft-decoding view when a player factory exists. A null layout returns false before
     * anything is attached. The entry gets the view, data, begin offset and listener before
     * playAd, and the view is added only if playAd does not throw; any Throwable there returns
     * false.
     */
    private boolean addSuperCornerView(AdViewOld adView, CornerAdData playInfo, int startPlayPosition) {
        AdLogger.i("AdSuperCornerManager", "addAdSuperCornerView(anchor: " + playInfo.getAnchor().getAnchorId() + ") begin: " + startPlayPosition);
        SuperCornerView adSuperCornerView;
        if (adPlayerFactory != null) {
            adSuperCornerView = new AdSuperCornerSoftDecView(adView.getContext(), adView,
                    adPlayerFactory);
        } else {
            adSuperCornerView = new AdSuperCornerView(adView.getContext(), adView, adPlayerFactory);
        }
        FrameLayout.LayoutParams lp = computeAdLayoutParams(adView.getWidth(),
                adView.getHeight(), playInfo);
        if (lp == null) {
            return false;
        }

        adSuperCornerView.setLayoutParams(lp);
        playInfo.setView(adSuperCornerView);
        adSuperCornerView.setAdData(playInfo);
        adSuperCornerView.setBeginTime(startPlayPosition);
        // The listener gets the manager, entry, container and view so the view's events can be
        // traced back to this entry.
        adSuperCornerView.setListener(new AdSuperCornerManagerListener(this, playInfo, adView, adSuperCornerView));
        try {
            adSuperCornerView.playAd();
            adView.addView(adSuperCornerView.getView());
            if (AppAdConfig.getInstance().getAdServiceHandler() != null) {
                AppAdConfig.getInstance().getAdServiceHandler().reportStart(playInfo.getAdItem().getOid(), 9);
            }
            return true;
        } catch (Throwable t) {
            AdLogger.e("AdSuperCornerManager", "addAdSuperCornerView - playAd failed", t);
            return false;
        }
    }

    /**
     * Fits the anchor's aspect ratio inside the player, centred with letterbox offsets, then
     * scales the anchor's fractional position and size into pixels and stores the rectangle on the
     * entry for hit-testing. Example: a 1920x1080 player with ratio 1.333 gives a 1440x1080 area
     * with deltaX 240; posW 0.2 gives adW 288, and posX 0.5 gives adX 960.
     */
    private FrameLayout.LayoutParams computeAdLayoutParams(int playerW, int playerH, CornerAdData playInfo) {
        Anchor anchor = playInfo.getAnchor();
        if (anchor == null) {
            return null;
        }
        // A zero dimension returns null, which also avoids dividing by playerH.
        if (playerW == 0 || playerH == 0) {
            return null;
        }

        int adAreaW, adAreaH, deltaX = 0, deltaY = 0;
        if ((double) playerW / playerH > anchor.getRatio()) {//播放器宽度比视频宽度大，要以视频高度为准
            adAreaH = playerH;
            adAreaW = (int) (playerH * anchor.getRatio());
            deltaX = (playerW - adAreaW) / 2;
        } else {//播放器宽度比视频宽度小，要以视频宽度为准
            adAreaW = playerW;
            // Example: a 1000x1000 player with ratio 2 gives a 1000x500 area with deltaY 250.
            adAreaH = (int) (playerW / anchor.getRatio());
            deltaY = (playerH - adAreaH) / 2;
        }

        int adW = (int) (adAreaW * anchor.getPosW()), adH = (int) (adAreaH * anchor.getPosH());
        int adX = (int) (adAreaW * anchor.getPosX()) + deltaX, adY = (int) (adAreaH * anchor.getPosY()) + deltaY;
        playInfo.setAdWidth(adW);
        playInfo.setAdHeight(adH);
        playInfo.setAdX(adX);
        playInfo.setAdY(adY);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adW, adH);
        lp.setMargins(adX, adY, 0, 0);
        AdLogger.i("AdSuperCornerManager",
                "computeAdLayoutParams - playerW[" + playerW + "]" +
                        "playerH[" + playerH + "]" +
                        "adW[" + adW + "]" +
                        "adH[" + adH + "]" +
                        "adX[" + adX + "]" +
                        "adY[" + adY + "]");
        return lp;
    }

    /**
     * A local broadcast with action "superconer_show" whose "iswhole" extra tells receivers which
     * kind of window started.
     */
    private void sendSuperCornerBroadcast(boolean isWswj) {
        Intent intent = new Intent();
        intent.setAction("superconer_show");
        intent.putExtra("iswhole", isWswj);
        LocalBroadcastManager.getInstance(adView.getContext()).sendBroadcast(intent);
    }

    /**
     * Adds one monitor point per call, holding the item oid, the error code (null for a successful
     * start), the primary material load time (or -1 without one) and the anchor id. The entry must
     * have an ad item and an anchor, and dataRequest must already exist.
     */
    void reportPlayEvent(CornerAdData playInfo, ErrorCode errorCode) {
        long materialReadyTime = -1;
        if (playInfo.getCreativeItem() != null && playInfo.getCreativeItem().getPrimaryMaterial() != null) {
            materialReadyTime = playInfo.getCreativeItem().getPrimaryMaterial().getLoadTime();
        }
        AdMonitor adMonitor = dataRequest.getService();
        AdMonitor.MonitorPoint point = new AdMonitor.MonitorPoint(
                String.valueOf(playInfo.getAdItem().getOid()),
                errorCode == null ? null : String.valueOf(errorCode.getCode()),
                materialReadyTime, playInfo.getAnchor().getAnchorId());
        adMonitor.addMonitorPoint(point);
    }

    /**
     * Worker loop that, until stopped, posts one PlayPositionReporter every 500 ms while not
     * paused. The view is held weakly, so once it is collected the loop ends by itself.
     */
    class CountDownRunnable implements Runnable {
        final AdSuperCornerManager manager = AdSuperCornerManager.this;

        /**
         * Volatile so values written by the control methods on other threads are seen by the loop.
         */
        private volatile boolean running = true;

        private volatile boolean paused;
        private final WeakReference<AdViewOld> adViewRef;

        CountDownRunnable(AdViewOld adView) {
            adViewRef = new WeakReference<AdViewOld>(adView);
        }

        /**
         * While paused no task is posted, but the loop keeps sleeping and checking, so resumeTimer
         * takes effect within one interval.
         */
        protected void postAdView(final AdViewOld adView) {
            if (!paused) {
                new Handler(Looper.getMainLooper()).post(new PlayPositionReporter(this,
                        adView));
            }
        }

        public synchronized void resumeTimer() {
            paused = false;
        }

        public synchronized void pauseTimer() {
            paused = true;
        }

        public synchronized void stopTimer() {
            running = false;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        /**
         * Any exception, including an interrupt during sleep, ends the loop and is reported rather
         * than thrown.
         */
        @Override
        public void run() {
            try {
                while (running && countDown > 0) {
                    AdViewOld adView = adViewRef.get();
                    if (null != adView) {
                        postAdView(adView);
                    } else {
                        running = false;
                        AdLogger.w("AdSuperCornerManager", "TimerRunnable cancel because adView is null");
                        break;
                    }
                    Thread.sleep(500);
                }
                AdLogger.d("CountDownRunnable FINISH");
            } catch (Exception e) {
                AdReporter.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }
    }

    /**
     * Last seen touch coordinates; downX and downY hold the position of the last ACTION_DOWN for
     * the 10 px tap check.
     */
    float touchX;
    float touchY;
    float rawTouchX;
    float rawTouchY;
    float downX;
    float downY;

    /**
     * Acts only when the view's size differs from the cached size, so moves that keep width and
     * height do not recompute the ad rectangles.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        AdLogger.i("AdSuperCornerManager", "onLayoutChange: left(" + left + ") top(" + top + ") right(" + right
                + ") bottom(" + bottom + ") oldLeft(" + oldLeft + ") oldTop(" + oldTop + ") oldRight(" + oldRight
                + ") + oldBottom(" + oldBottom + ")");
        AdLogger.w("AdSuperCornerManager", "onLayoutChange: view width(" + v.getWidth() + ") height(" + v.getHeight() + ")");

        if (this.viewWidth != v.getWidth() || this.viewHeight != v.getHeight()) {
            this.viewWidth = v.getWidth();
            this.viewHeight = v.getHeight();
            notifyPlayerSizeChanged(this.viewWidth, this.viewHeight);
        }
    }
}
