/*
 * Loads anchor ad data for a video and turns the server's reply into ticker infos for an
 * AdListener; the player and PlayerAd methods show or play nothing. loadAd checks the config
 * switch, prepares the request's AdMonitor and validates the request. requestAnchorAd then resets
 * AnchorAdHelper's shared static state, aborts any earlier request and runs a new LiveRequest
 * through LiveService with this object as callback. The service's onRequestFinish and
 * onRequestFailed route to handleRequestFinish and handleRequestFailed, which build the response,
 * pass ticker infos or errors to the listener, report the monitor and clear adRequest.
 */
package com.tencent.ads.v2.anchorad;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ads.request.AdEventHelper;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.ServiceProvider;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.LiveService;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseBuilder;
import com.tencent.ads.service.CookieManager2;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.AdRequestValidator;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnchorAdLoader implements RequestCallback, LiveCallback, AnchorAdPlayer, PlayerAd {
    private static final String TAG = "e";
    /**
     * The request in flight; each requestAnchorAd replaces it and abortRequest targets it, and
     * abortRequest leaves the field set.
     */
    private com.tencent.ads.common.dataservice.lives.LiveRequest dataRequest;
    private LiveService dataService = ServiceProvider.getLiveService();
    /**
     * The request being served; handleRequestFinish and handleRequestFailed set it to null, and
     * after that reportError reports no monitor.
     */
    private AdRequest adRequest;
    private AdListener adListener;
    /**
     * adSource of the last successful response; it survives later requests until another success
     * overwrites it.
     */
    private String serverPlaybackContexts;

    public AnchorAdLoader(Context context) {
        initSdk(context);
    }

    /**
     * Clock that isContinuePlay uses to measure the time since the video's last recorded play.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void initSdk(Context context) {
        Utils.initParams(context);
        // CookieManager2 is initialised only on API level 9 and above; Utils params and AdConfig
        // are initialised on every version.
        if (Build.VERSION.SDK_INT >= 9) {
            CookieManager2.getInstance().init();
        }
        AdConfig.getInstance().init();
    }

    private boolean isAnchorAdEnabled() {
        return AdConfig.getInstance().isUnifiedRequestForTimePointAd();
    }

    /**
     * True when continuation is forced, or when the vid's last recorded play is more than 1 s and
     * less than the configured interval ago. The interval is read in seconds, from the live
     * setting when getLive() is 1. For example, an interval of 300 gives a 300000 ms limit: a diff
     * of 5000 ms returns true, while 500 ms or 400000 ms returns false. A vid with no play info
     * returns false.
     */
    private static boolean isContinuePlay(AdRequest adRequest) {
        if (AdPlayController.getInstance().isForceContinuePlay()) {
            return true;
        }

        int expDuration;
        int isLive = adRequest.getLive() == 1 ? 1 : 0;
        AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance().getPlayInfo(adRequest.getVid());
        if (adPlayInfo == null) {
            return false;
        }

        if (isLive != 0) {
            expDuration = AdConfig.getInstance().getLiveVidPlayInterval();
        } else {
            expDuration = AdConfig.getInstance().getVidPlayInterval();
        }

        long diff = currentTimeMillis() - adPlayInfo.getPlayTime().getTime();
        AdLogger.debug(TAG, "isContinuePlay - diff: " + diff + ", expDuration: " + (expDuration * 1000));

        return diff > 1000L && diff < expDuration * 1000L;
    }

    protected com.tencent.ads.common.dataservice.lives.LiveRequest createDataRequest(AdRequest adRequest) {
        // The request is built with type 15, the same value passed to isSkipCacheType below; its
        // extra params start from AdReporter.buildRequestParams and then gain the anchor flag, the
        // session id and fixed supported render and display types.
        LiveRequestImpl apiRequest = new LiveRequestImpl(15);
        Map<String, String> extraParams = AdReporter.buildRequestParams(adRequest, true);

        extraParams.put("anchor", "1");
        extraParams.put("session_id", adRequest.getSessionId());
        extraParams.put("supported_render_types", "1_2");
        extraParams.put("supported_display_types", String.valueOf(1));
        // Phone-cast requests also send mobile_pf_id from the request and record a report through
        // SplashReporter.
        if (Utils.isPhoneCast(adRequest)) {
            extraParams.put("phone_cast", "1");
            extraParams.put("mobile_pf_id", adRequest.getMobilePfId());
            AdLogger.debug(TAG, "phone cast when anchor request");
            SplashReporter.getInstance2().fillDp3(22059, new String[]{"displayid"}, new String[]{String.valueOf(3)});
        }

        // 添加对于H.265的支持
        if (AdConfigManager.getInstance().isHevcSupported()) {
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            int videoHevcCap;
            // s_hevc is sent only when HEVC is enabled in config, the service handler exists and
            // it reports a capability above 0; otherwise the key is left out.
            if (adServiceHandler != null && (videoHevcCap = adServiceHandler.getVideoHevcCap()) > 0) {
                extraParams.put("s_hevc", String.valueOf(videoHevcCap));
            }
        }
        apiRequest.setCacheType(CacheType.HTTP_FIRST);
        apiRequest.setExtraParams(extraParams);
        apiRequest.setService(adRequest.getAdMonitor());
        apiRequest.setRespData(adRequest.getRequestId());
        apiRequest.setFodderHandler(null);
        // The request is marked as preload when isContinuePlay holds; longTimeout follows whether
        // a cached video is being played.
        apiRequest.setPreload(isContinuePlay(adRequest));
        apiRequest.setLongTimeout(adRequest.isPlayCacheVideo());
        apiRequest.setSkipCache(AdUtils.isSkipCacheType(15));

        return apiRequest;
    }

    @Override
    public AdListener getAdListener() {
        return this.adListener;
    }

    @Override
    public void destroy() {
        // The request is aborted before the listener is dropped, so later results and errors reach
        // no listener.
        AdLogger.debug(TAG, "destroy");
        abortRequest();
        adListener = null;
    }

    @Override
    public void loadAd(AdRequest request) {
        // The request is stored before the null check, so a null request also clears any earlier
        // one.
        adRequest = request;
        if (adRequest == null) {
            AdLogger.debug(TAG, "preLoadAd return for AdRequest is null");
            return;
        }

        // When the switch is off, the error is reported before setupMonitor runs, so the monitor
        // is neither reset nor filled for this request.
        if (!isAnchorAdEnabled()) {
            reportError(new ErrorCode(134, "not support anchor ad (sdk feature miss or config control)"));
            AdLogger.warn(TAG, "not support anchor ad!");
            return;
        } else {
            setupMonitor(request);
            // Validation runs after the monitor is set up, so a rejected request still reports a
            // prepared monitor.
            ErrorCode errorCode = new AdRequestValidator().validate(request);
            if (errorCode != null) {
                reportError(errorCode);
                AdLogger.warn(TAG, "pre check request with error:" + errorCode);
                return;
            }
        }
        requestAnchorAd(request);
    }

    @Override
    public void onRequestFailed(DataEvent dataEvent, DataResult dataResult) {
        // The service callbacks cast the event and result to LiveRequest and LiveResponse without
        // a check.
        handleRequestFailed((com.tencent.ads.common.dataservice.lives.LiveRequest) dataEvent,
                (com.tencent.ads.common.dataservice.lives.LiveResponse) dataResult);
    }

    @Override
    public void onRequestFinish(DataEvent dataEvent, DataResult dataResult) {
        handleRequestFinish((com.tencent.ads.common.dataservice.lives.LiveRequest) dataEvent,
                (com.tencent.ads.common.dataservice.lives.LiveResponse) dataResult);
    }

    @Override
    public void onRequestStart(DataEvent dataEvent) {
        handleRequestStart((com.tencent.ads.common.dataservice.lives.LiveRequest) dataEvent);
    }

    /**
     * Resets the request's monitor and fills it with request info and then report info, so report
     * info wins on a duplicate key. It also adds the fixed anchor flag and scene id and stores the
     * monitor in AnchorAdHelper.
     */
    private void setupMonitor(AdRequest adRequest) {
        AdMonitor adMonitor = adRequest.getAdMonitor();
        adMonitor.reset();
        Map<String, String> requestInfoMap = new HashMap<>();
        if (adRequest.getRequestInfoMap() != null) {
            requestInfoMap.putAll(adRequest.getRequestInfoMap());
        }
        if (adRequest.getReportInfoMap() != null) {
            requestInfoMap.putAll(adRequest.getReportInfoMap());
        }
        adMonitor.putReportParams(requestInfoMap);
        adMonitor.setAdType(adRequest.getAdType(), adRequest.isOfflineCPD());
        adMonitor.setTpid(adRequest.getSingleRequestInfo("tpid"));
        adMonitor.setAnchorFlag("1");
        adMonitor.setSceneId("10021008");
        AnchorAdHelper.setAdMonitor(adMonitor);
    }

    public void requestAnchorAd(AdRequest request) {
        // This public entry skips loadAd's switch check, monitor setup and validation.
        // AnchorAdHelper is reset and set to requestStatus 1 before the old request is aborted,
        // and abortRequest has to run before dataRequest is replaced because it aborts whatever
        // the field still holds.
        AdLogger.debug(TAG, "requestAnchorAd:requestStatus[" + AnchorAdHelper.requestStatus + "]tlFinished[" + AnchorAdHelper.finished + "]");
        adRequest = request;
        AnchorAdHelper.reset();
        AnchorAdHelper.requestStatus = 1;
        abortRequest();
        dataRequest = createDataRequest(request);
        // The new request is registered with AnchorAdHelper before it is executed.
        AnchorAdHelper.setOfflineCacheManager(dataRequest);
        if (dataRequest != null) {
            dataService.exec(dataRequest, this);
        }
        AdLogger.debug(TAG, "requestAd -> vid: " + request.getVid() + ", previd:" + request.getSingleRequestInfo("previd"));
    }

    public void abortRequest() {
        // Any Throwable from the abort is swallowed; the fodder handler is cleared only when the
        // abort call returns normally.
        try {
            if (dataRequest != null) {
                ServiceProvider.getLiveService().abort(dataRequest, this, true);
                ((com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl) dataRequest).setFodderHandler(null);
            }
        } catch (Throwable ignore) {
            return;
        }
    }

    /**
     * The monitor is reported whenever adRequest is set, even when errorCode is null; the listener
     * gets onFailed only when both the listener and errorCode are non-null.
     */
    public void reportError(ErrorCode errorCode) {
        if (adRequest != null) {
            if (errorCode != null) {
                AdMonitor adMonitor = adRequest.getAdMonitor();
                adMonitor.setErrorCode(errorCode);
            }
            AdReporter.reportMonitor(adRequest.getAdMonitor());
        }

        if (adListener != null && errorCode != null) {
            adListener.onFailed(errorCode);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public void setPlayState(int num) {
    }

    @Override
    public void onEvent(int num, Object obj) {
    }

    @Override
    public void attachToView(ViewGroup viewGroup) {
    }

    @Override
    public void handleRequest(DataEvent dataEvent) {
        AdEventHelper.handleRequest(this, dataEvent);
    }

    @Override
    public void setServiceHandler(AdServiceHandler adServiceHandler) {
    }

    public void handleRequestStart(LiveRequest liveRequest) {
        AdLogger.debug(TAG, "onRequestStart");
    }

    /**
     *  请求锚点广告成功
     */
    public void handleRequestFinish(LiveRequest liveRequest, LiveResponse liveResponse) {
        AdLogger.debug(TAG, "onRequestFinish");
        // A reply with a null result takes the failure path, which may report
        // liveResponse.error().
        if (liveResponse.result() == null) {
            AdLogger.warn(TAG, "onRequestFinish: resp.result() is null");
            handleRequestFailed(liveRequest, liveResponse);
            return;
        }
        // The builder uses the adRequest field, which the finally block clears when this call
        // ends.
        AdResponseBuilder adResponseBuild = new AdResponseBuilder(this.adRequest);
        try {
            VideoInfo videoInfo = liveResponse.result();
            this.serverPlaybackContexts = videoInfo.getAdSource();
            AdLogger.info(TAG, "adServerPlaybackContexts: " + serverPlaybackContexts);
            AdResponse adResponse = adResponseBuild.build(liveRequest, videoInfo);
            if (adResponse != null) {
                // AnchorAdHelper extracts ticker infos from the anchor bindings, and
                // convertTickerInfos processes them with a live flag taken from getLive() being 1;
                // they go to the listener only when one is set.
                ArrayList<AdTickerInfo> tickerInfos = AnchorAdHelper.handleAnchorBinding(videoInfo,
                        adResponse, this.adListener);

                if (tickerInfos != null) {
                    tickerInfos = AdResponse.convertTickerInfos(tickerInfos, this.adRequest.getLive() == 1);
                    if (this.adListener != null) {
                        this.adListener.onGetTickerInfoList(tickerInfos);
                        AdLogger.debug(TAG, "onGetTickerInfoList: " + tickerInfos);
                    } else {
                        AdLogger.debug(TAG, "adListener is null, with tickerInfos: " + tickerInfos);
                    }
                } else {
                    AdLogger.debug(TAG, "tickerInfos is null ");
                }
            }
            if (this.adRequest != null) {
                AdReporter.reportMonitor(this.adRequest.getAdMonitor());
            }
        } catch (AdException e) {
            // AdException errors are reported unless the request plays a cached video offline; any
            // other Throwable reports code 505.
            if (!(this.adRequest == null || this.adRequest.isPlayCacheVideoOffline())) {
                reportError(e.getErrorCode());
            }
        } catch (Throwable th) {
            reportError(new ErrorCode(505, "Something happened wrong internally."));
        } finally {
            // Every outcome ends the request here, including the paths where an exception was
            // caught.
            this.adRequest = null;
        }
    }

    /**
     *  锚点广告请求失败
     */
    public void handleRequestFailed(LiveRequest liveRequest, LiveResponse liveResponse) {
        AdLogger.warn(TAG, "onRequestFailed");

        // The list starts empty, and AnchorAdHelper.notifyTickerInfoList gets it together with the
        // listener; the listener receives the list directly only if it is non-empty afterwards.
        ArrayList<AdTickerInfo> emptyTickerInfoList = new ArrayList<>();
        AnchorAdHelper.notifyTickerInfoList(emptyTickerInfoList, this.adListener);
        if (this.adListener != null && emptyTickerInfoList.size() > 0) {
            this.adListener.onGetTickerInfoList(emptyTickerInfoList);
        }
        // The error is reported only when there is a response, adRequest is still set and no
        // cached video is playing offline; adRequest is cleared in every case.
        if (!(liveResponse == null || this.adRequest == null || this.adRequest.isPlayCacheVideoOffline())) {
            reportError(liveResponse.error());
        }
        this.adRequest = null;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean z) {
    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory adVideoPlayerFactory) {
    }

    @Override
    public void setQAdBridge(IQAdBridge iQAdBridge) {
    }

    /**
     * Null until a request finishes with a result.
     */
    public String getServerPlaybackContexts() {
        return this.serverPlaybackContexts;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEventSupported(int num) {
        return false;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    /** PlayerAd's attach (PlayerAdFactory hands the loader out as a PlayerAd): as attachToView. */
    @Override
    public void attachTo(ViewGroup parent) {
        attachToView(parent);
    }

    /** PlayerAd's close: aborts the request and drops the listener, as destroy. */
    @Override
    public void close() {
        destroy();
    }

    /** PlayerAd's touch dispatch, as onTouchEvent. */
    @Override
    public boolean dispatchTouch(View sender, MotionEvent event) {
        return onTouchEvent(sender, event);
    }

    /** PlayerAd's player event, as onEvent. */
    @Override
    public void notifyEvent(int eventType, Object param) {
        onEvent(eventType, param);
    }

    /** PlayerAd's support check, as isEventSupported. */
    @Override
    public boolean isSupported(int adType) {
        return isEventSupported(adType);
    }

    /** PlayerAd's playing state, as isAdPlaying. */
    @Override
    public boolean isPlaying() {
        return isAdPlaying();
    }

    /** The loader shows and plays nothing itself, so full screen is ignored (as AnchorRichAdImpl). */
    @Override
    public void setFullScreen(boolean fullScreen) {
    }

    /** The loader plays nothing itself, so the position is ignored (as AnchorRichAdImpl). */
    @Override
    public void setPosition(int position) {
    }

    /** The loader plays nothing itself, so there is nothing to start (as AnchorRichAdImpl). */
    @Override
    public void start4() {
    }

    /**
     * convertResponse and fetchFodder both return null; the response is built in
     * handleRequestFinish instead.
     */
    @Override
    public Object convertResponse(LiveRequest liveRequest, VideoInfo videoInfo) {
        return null;
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        return null;
    }
}
