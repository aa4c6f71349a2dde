/*
 * Collects splash-ad events and pings and sends them over HTTP. Each fill method turns an event
 * into a JSON object holding an error code, its key/value pairs and global call keys. That object
 * goes to a background task that adds it either to the shared body array or to a pending array in
 * preBodyMap under a select id; loadSharedPreferences later merges one pending array into body. A
 * Dp3ReportWorker, run on a fixed rate after start() or once through reportNow(), resends stored
 * failed pings and then posts body as one gzip request, emptying it. Single pings (exposure,
 * click, third-party, exception) pass through workers into doPingEventReport, which stores failed
 * requests in shared preferences with a failure count so they can be retried.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.utils.OpenAppHelper;
import com.tencent.adcore.mma.api.MmaApi;
import com.tencent.adcore.network.HttpUtils;
import com.tencent.adcore.network.PersistentCookieStore;
import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.ReportTimeFilter;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.cache.AdShowStat;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reporter built on AdCoreReporter, whose scheduledThreadPool and start/stop lifecycle
 * it uses; getInstance and getInstance2 both return the one SingletonHolder instance, so all fill
 * calls share the same body, locks and preferences.
 */
public class SplashReporter extends AdCoreReporter {
    /**
     * Same key string that buildPostBody writes the ad type under.
     */
    @Deprecated
    public static final String ADTYPE_KEY = "adtype";
    /**
     * Pending event arrays keyed by select id; sendBodyForSelect hands events for an id to
     * PreBodyAppendTask, and mergePreBodyInternal reads and removes one entry while holding
     * preBodyLock.
     */
    final Map<String, JSONArray> preBodyMap = new HashMap<>();
    /**
     * Single-count latch that mergePreBodyInternal waits on for at most 10 seconds before reading
     * preBodyMap; once that timeout passes, the merge goes ahead anyway.
     */
    final CountDownLatch preBodyLatch = new CountDownLatch(1);
    /**
     * Cached by fillCommonParams once non-empty and written as "pf" in the post body.
     */
    private String platform;
    /**
     * Config source from AdCoreConfig, cached by fillCommonParams once non-empty.
     */
    private String configVersion;
    /**
     * Set to "splash" by fillCommonParams the first time it is empty.
     */
    private String adType;
    /**
     * Unlike the three fields above, fillCommonParams recomputes this value on every post.
     */
    private String encryptData;
    /**
     * Looked up from the persistent cookie store by buildPostBody only while still empty, then
     * reused for every later post.
     */
    private String appUser;
    /**
     * Created lazily by getPreferences; stays null while AdCoreUtils.CONTEXT is null, and the
     * lookup is retried on the next call.
     */
    private SharedPreferences bodyPreferences;
    /**
     * Events waiting for the next batched post; guarded by bodyLock, replaced with a new empty
     * array once scheduleCookieInit has serialized it, and mirrored to the CURRENT_BODY preference
     * that getBody reads back.
     */
    JSONArray body = new JSONArray();
    /**
     * Zero-length arrays used only as monitors; mergePreBodyInternal takes bodyLock before
     * preBodyLock, so any other code that nests them must keep that order or the two threads can
     * deadlock.
     */
    final byte[] bodyLock = new byte[0];
    final byte[] preBodyLock = new byte[0];

    /**
     * With isExp true, sends at most one exposure ping per pojo, tracked by the pojo's isExposured
     * flag; with isExp false it only sets isPv and sends nothing.
     */
    private class PingWorker implements Runnable {
        private TadPojo pojo;
        private boolean isExp;

        @Override
        public void run() {
            AdLogger.d("SplashReporter", "getPingWorker run.");
            // A null pojo is accepted by pingExp and simply ignored here.
            if (this.pojo == null) {
                return;
            }
            // Exposure already sent for this pojo, so repeated pingExp calls cannot count it
            // twice.
            if (this.isExp && this.pojo.isExposured) {
                return;
            }
            // Page view already marked; the PV branch below has nothing else to do.
            if (!this.isExp && this.pojo.isPv) {
                return;
            }
            if (this.isExp) {
                AdLogger.d("SplashReporter", "PingWorker, ping order EXP: " + this.pojo);
                PingRequest pingRequest = null;
                // Only TadOrder and TadEmptyItem build a request; any other TadPojo subtype leaves
                // pingRequest null and returns before isExposured is set, so a later call gets
                // another try.
                if (this.pojo instanceof TadOrder) {
                    AdLogger.d("PingWorker", "do TadOrder ping.");
                    pingRequest = PingRequest.fromOrder((TadOrder) this.pojo, this.isExp);
                    // The oid lets doPingEventReport call AdShowStat.incrementPingTimes on success
                    // when the url contains "&exp=0".
                    pingRequest.oid = this.pojo.oid;
                } else if (this.pojo instanceof TadEmptyItem) {
                    AdLogger.d("PingWorker", "do TadEmptyItem ping.");
                    pingRequest = PingRequest.fromEmptyItem((TadEmptyItem) this.pojo, this.isExp);
                }
                if (pingRequest == null) {
                    return;
                }
                // The flag is set before sending, so a failed send is retried only through the
                // stored-event path in doPingEventReport, never by another PingWorker.
                this.pojo.isExposured = true;
                SplashReporter.this.doPingEventReport(pingRequest);
                if (this.pojo instanceof TadOrder) {
                    AdLogger.d("SplashReporter", "PingWorker, do TadOrder mma ping.");
                    TadOrder tadOrder = (TadOrder) this.pojo;
                    // Type 1 makes pingMmaByType filter these lists with
                    // ReportTimeFilter.filterByStartTime when MMA reporting is enabled.
                    SplashReporter.this.pingMmaByType(tadOrder.mmaExpApiList, tadOrder.mmaExpSdkList, 1);
                    // Show count rises once per order exposure that got this far, whether or not
                    // the network request succeeded.
                    AdShowStat.getInstance().incrementShowTimes(tadOrder.oid);
                }
            } else {
                AdLogger.d("SplashReporter", "PingWorker, ping order PV: " + this.pojo);
                this.pojo.isPv = true;
            }
        }

        private PingWorker(TadPojo tadPojo, boolean isExp) {
            this.pojo = tadPojo;
            this.isExp = isExp;
        }
    }

    /**
     * Runs on the fixed-rate schedule set up in start() and once per reportNow(); it resends
     * stored failed pings first and then posts the accumulated body. Every throwable is caught
     * because an exception escaping a scheduleAtFixedRate task would cancel all its later runs.
     */
    private class Dp3ReportWorker implements Runnable {
        @Override
        public void run() {
            AdLogger.v("SplashReporter", "dp3ReportWorker run.");
            try {
                SplashReporter.this.reportPingEventsFromSp();
                // buildPingEvent returns null when body is empty, and doPingEventReport does
                // nothing with a null request.
                SplashReporter.this.doPingEventReport(SplashReporter.this.buildPingEvent());
            } catch (Throwable th) {
                AdLogger.e("SplashReporter", "Dp3ReportWorker run error.", th);
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, thread-safely by
     * class initialization, and the constructor then queues LastBodyInitTask.
     */
    private static class SingletonHolder {
        private static final SplashReporter INSTANCE = new SplashReporter();
    }

    /**
     * Wraps an already built request so the network call happens on the reporter's thread instead
     * of the caller's.
     */
    private class EventReportWorker implements Runnable {
        private PingRequest pingRequest;

        @Override
        public void run() {
            AdLogger.d("SplashReporter", "EventReportWorker run.");
            SplashReporter.this.doPingEventReport(this.pingRequest);
        }

        private EventReportWorker(PingRequest pingRequest) {
            this.pingRequest = pingRequest;
        }
    }

    /**
     * Runs mergePreBodyInternal off the caller's thread, because the merge can block for up to 10
     * seconds on preBodyLatch.
     */
    private class PreBodyMergeWorker implements Runnable {
        private String selectId;

        @Override
        public void run() {
            AdLogger.d("SplashReporter", "PreBodyMergeWorker run, mSelectId: " + this.selectId);
            SplashReporter.this.mergePreBodyInternal(this.selectId);
        }

        private PreBodyMergeWorker(String selectId) {
            this.selectId = selectId;
        }
    }

    /**
     * Sends the basic click request plus click-time third-party pings for an order; with
     * checkOpenApp it first sorts out the open-app case and may skip reporting entirely.
     */
    private class ClickReportWorker implements Runnable {
        private TadOrder order;
        private boolean checkOpenApp;

        @Override
        public void run() {
            AdLogger.d("SplashReporter", "ClickReportWorker run.");
            if (this.order != null) {
                // The open-app check runs only when requested and the order's loid is non-zero.
                if (this.checkOpenApp && this.order.loid != 0) {
                    // isOpenAppAvailable calls openSchemeIfAllowed, so this check can itself open
                    // the target app; when it does, the click is left to be reported in the
                    // landing page, as the log says.
                    if (SplashReporter.isOpenAppAvailable(this.order)) {
                        AdLogger.d("SplashReporter", "ClickReportWorker, report click in landing page, return.");
                        return;
                    } else if (SplashReporter.isOpenAppNotInstalled(this.order)) {
                        // Status 1 is set when open-app is enabled but the scheme is not handled
                        // by the order's package; it is written before fromOrderBasic builds the
                        // request from the order.
                        this.order.openAppStatus = 1;
                    } else if (SplashReporter.isOpenAppInstalled(this.order)) {
                        // Status 3 is set when open-app is enabled and the scheme is in
                        // OpenAppHelper's black list; if neither case matches, openAppStatus keeps
                        // its previous value.
                        this.order.openAppStatus = 3;
                    }
                }
                // A null request means nothing is sent, including the third-party click pings.
                PingRequest fromOrderBasic = PingRequest.fromOrderBasic(this.order);
                if (fromOrderBasic != null) {
                    SplashReporter.this.doPingEventReport(fromOrderBasic);
                    // Type 2 makes pingMmaByType filter with ReportTimeFilter.filterByEndTime.
                    SplashReporter.this.pingMmaByType(this.order.mmaClkApiList, this.order.mmaClkSdkList, 2);
                }
            }
        }

        private ClickReportWorker(TadOrder tadOrder, boolean checkOpenApp) {
            this.order = tadOrder;
            this.checkOpenApp = checkOpenApp;
        }
    }

    /**
     * Builds an exception report as JSON (platform, encrypted data, app name, exception class,
     * message, cause and stack) and sends it as the body of a POST through doPingEventReport.
     */
    private class ExceptionReportWorker implements Runnable {
        private Throwable throwable;
        private String extra;

        @Override
        public void run() {
            // Nothing is sent when there is neither a throwable nor non-empty extra text.
            if (this.throwable != null || !TextUtils.isEmpty(this.extra)) {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("pf", DeviceInfoUtil.getPlatform());
                    jSONObject.put("data", TadUtil.getEncryptDataStr());
                    jSONObject.put("appname", TadUtil.getApkName());
                    // The prefix is added before any null check, so extra is never empty below;
                    // for example, message "timeout" with a null extra gives ex_msg "timeout,
                    // OMG_SPLASH_SDK: null".
                    this.extra = "OMG_SPLASH_SDK: " + this.extra;
                    if (this.throwable == null) {
                        jSONObject.put("ex_msg", this.extra);
                    } else {
                        // Only the throwable branch fills ex_name, ex_reason and
                        // ex_callStackSymbols; text-only reports carry just ex_msg.
                        jSONObject.put("ex_name", this.throwable.getClass().getName());
                        if (TextUtils.isEmpty(this.extra)) {
                            this.extra = this.throwable.getMessage();
                        } else {
                            this.extra = this.throwable.getMessage() + ", " + this.extra;
                        }
                        if (!TextUtils.isEmpty(this.extra)) {
                            jSONObject.put("ex_msg", this.extra);
                        }
                        if (this.throwable.getCause() != null) {
                            jSONObject.put("ex_reason", this.throwable.getCause().toString());
                        }
                        StackTraceElement[] stackTrace = this.throwable.getStackTrace();
                        // Frames are copied as strings; null elements are skipped and a separate
                        // index keeps the JSON array free of gaps.
                        if (stackTrace != null && stackTrace.length > 0) {
                            JSONArray jSONArray = new JSONArray();
                            int length = stackTrace.length;
                            int index = 0;
                            for (int k = 0; k < length; k++) {
                                StackTraceElement stackTraceElement = stackTrace[k];
                                if (stackTraceElement != null) {
                                    jSONArray.put(index, stackTraceElement.toString());
                                    index++;
                                }
                            }
                            jSONObject.put("ex_callStackSymbols", jSONArray);
                        }
                    }
                    // The request body is set below, so doPingEventReport sends it as a POST
                    // rather than a GET.
                    PingRequest pingRequest = new PingRequest(AdConfigManager.getInstance().getDeviceModel());
                    pingRequest.body = jSONObject.toString();
                    // With inner false, doPingEventReport never appends the "&rt=" retry count to
                    // this body.
                    pingRequest.inner = false;
                    SplashReporter.this.doPingEventReport(pingRequest);
                } catch (Throwable th) {
                }
            }
        }

        private ExceptionReportWorker(Throwable th, String extra) {
            this.throwable = th;
            this.extra = extra;
        }
    }

    /**
     * Queues LastBodyInitTask on the high-priority executor as soon as the singleton is created,
     * so that work begins the first time either accessor is called.
     */
    protected SplashReporter() {
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new LastBodyInitTask(this));
    }

    /**
     * Time source for MMA start/end filtering and for timing cookie-manager setup in
     * doPingEventReport.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Called only from scheduleCookieInit while bodyLock is held, so body cannot change while it
     * is being put into the post; the other fields come from fillCommonParams, which runs just
     * before.
     */
    private JSONObject buildPostBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("bid", "10041007");
            jSONObject.put("pf", this.platform);
            jSONObject.put("configversion", this.configVersion);
            jSONObject.put("adtype", this.adType);
            jSONObject.put("data", this.encryptData);
            jSONObject.put("body", this.body);
            // The cookie store is searched only while appUser is empty and on API 9 or later; once
            // a value is found it is cached and reused for every later post.
            if (TextUtils.isEmpty(this.appUser) && Build.VERSION.SDK_INT >= 9) {
                AdCookieManager.getInstance().initCookieManager();
                CookieManager cookieManager = AdCookieManager.getInstance().getCookieManager();
                if (cookieManager != null) {
                    CookieStore cookieStore = cookieManager.getCookieStore();
                    if (cookieStore instanceof PersistentCookieStore) {
                        this.appUser = ((PersistentCookieStore) cookieStore).findAppUser();
                    }
                }
                AdLogger.d("SplashReporter", "toPostBody, appUser loaded: " + !TextUtils.isEmpty(this.appUser));
            }
            jSONObject.put("appuser", this.appUser);
        } catch (Exception e) {
            // A JSON error returns the object filled so far; scheduleCookieInit still sends it
            // whenever it holds at least one key.
            AdLogger.e("SplashReporter", "Splash dp3 toPostBody error.", e);
        }
        return jSONObject;
    }

    /**
     * Returns null when there is nothing to post; otherwise returns a gzip POST request to the
     * splash monitor URL from SplashConfigManager.
     */
    private PingRequest buildPingEvent() {
        String postBody = scheduleCookieInit();
        // scheduleCookieInit has already emptied body by now, so if this send fails the events
        // survive only as the stored retry request in doPingEventReport.
        if (TextUtils.isEmpty(postBody)) {
            return null;
        }
        String reportUrl = SplashConfigManager.getInstance().getSplashMonitorUrl();
        AdLogger.d("SplashReporter", "toPingEvent, url: " + reportUrl);
        PingRequest pingRequest = new PingRequest(reportUrl);
        pingRequest.gzip = true;
        pingRequest.body = postBody;
        return pingRequest;
    }

    /**
     * Platform, config version and ad type are fetched once and then cached, while the encrypted
     * data string is rebuilt on every call.
     */
    private void fillCommonParams() {
        if (TextUtils.isEmpty(this.platform)) {
            this.platform = DeviceInfoUtil.getPlatform();
        }
        if (TextUtils.isEmpty(this.configVersion)) {
            this.configVersion = AdCoreConfig.getInstance().getConfigSource();
        }
        if (TextUtils.isEmpty(this.adType)) {
            this.adType = "splash";
        }
        this.encryptData = TadUtil.getEncryptDataStr();
    }

    /**
     * Lazily opens the "BODY_SP" preferences in private mode (0); returns null until
     * AdCoreUtils.CONTEXT is set.
     */
    private SharedPreferences getPreferences() {
        if (this.bodyPreferences == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null) {
                this.bodyPreferences = context.getSharedPreferences("BODY_SP", 0);
            }
        }
        return this.bodyPreferences;
    }

    /**
     * Returns null in three cases: no context, nothing stored (the empty string that
     * scheduleCookieInit saves after a post), or stored text that is not a valid JSON array.
     */
    final JSONArray getBody() {
        JSONArray jSONArray = null;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String string = preferences.getString("CURRENT_BODY", "");
            AdLogger.d("SplashReporter", "getBody, bodyStr: " + string);
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            try {
                jSONArray = new JSONArray(string);
            } catch (JSONException e) {
                AdLogger.e("SplashReporter", "getBody error.", e);
            }
        }
        return jSONArray;
    }

    /**
     * Synchronized on this, the same monitor as doPingEventReport and addEventToPingEventSp; Java
     * monitors are reentrant, so the nested doPingEventReport calls do not block themselves.
     */
    private synchronized void reportPingEventsFromSp() {
        boolean isNetworkConnectedCached = DeviceInfoUtil.isNetworkConnectedCached();
        AdLogger.d("SplashReporter", "doPingEventReportFromSp, isNetworkAvaiable: " + isNetworkConnectedCached);
        // Skipped while the cached network state says offline, so stored events stay in
        // preferences until a later run.
        if (isNetworkConnectedCached) {
            Map<String, Integer> pingEvents = takePingEvents("SPLASH_PING_EVENT_SP");
            if (pingEvents == null) {
                return;
            }
            for (Map.Entry<String, Integer> entry : pingEvents.entrySet()) {
                String eventJson = entry.getKey();
                int intValue = entry.getValue().intValue();
                AdLogger.d("SplashReporter", "doPingEventReportFromSp: " + eventJson + ", failedCount: " + intValue);
                PingRequest fromJson2 = PingRequest.fromJson2(eventJson);
                if (fromJson2 != null) {
                    // The stored count is carried over, so a new failure raises it further and the
                    // five-attempt limit in doPingEventReport holds across runs.
                    fromJson2.failedCount = intValue;
                    doPingEventReport(fromJson2);
                }
            }
        }
    }

    /**
     * Immediate one-off run of the same worker that start() schedules periodically.
     */
    public void reportNow() {
        AdLogger.d("SplashReporter", "reportNow.");
        scheduleTask(new Dp3ReportWorker(), 0);
    }

    /**
     * Null is ignored; on API 9 and later apply() writes asynchronously, while older levels block
     * on commit().
     */
    final void saveBody(String bodyStr) {
        if (bodyStr != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                if (Build.VERSION.SDK_INT >= 9) {
                    preferences.edit().putString("CURRENT_BODY", bodyStr).apply();
                } else {
                    preferences.edit().putString("CURRENT_BODY", bodyStr).commit();
                }
            }
        }
    }

    /**
     * Records error code 1355 with the third-party URL that failed five times.
     */
    private void fillPingMMAError(String thirdPartyUrl) {
        AdLogger.d("SplashReporter", "fillPingMMAError, thirdPartyUrl: " + thirdPartyUrl);
        fillDp3(1355, new String[]{"thirdpartyurl"}, new String[]{thirdPartyUrl});
    }

    /**
     * Serializes body into the post JSON and, only when that succeeds, clears both the in-memory
     * array and the CURRENT_BODY copy, all while holding bodyLock, which mergePreBodyInternal also
     * takes before touching body.
     */
    private String scheduleCookieInit() {
        fillCommonParams();
        synchronized (this.bodyLock) {
            String postBody;
            // An empty body yields null, so buildPingEvent makes no request and the periodic run
            // costs nothing.
            if (this.body == null || this.body.length() <= 0) {
                AdLogger.d("SplashReporter", "toPostBody, body is null or body length <= 0.");
                postBody = null;
            } else {
                JSONObject buildPostBody = buildPostBody();
                if (buildPostBody == null || buildPostBody.length() <= 0) {
                    postBody = null;
                } else {
                    postBody = buildPostBody.toString();
                    // The stored copy is cleared before the request is sent; from here on the post
                    // text exists only in the returned string.
                    saveBody("");
                    this.body = new JSONArray();
                }
            }
            return postBody;
        }
    }

    /**
     * Same instance as getInstance.
     */
    public static SplashReporter getInstance2() {
        return SingletonHolder.INSTANCE;
    }

    public static SplashReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Records an open-app event for an order; isfirst is 1 or 0, iscpm comes from priceModeToFlag
     * and orderType from TadUtil.getOrderLevel; a null order records nothing.
     */
    public void fillOpenApp(int errorCode, TadOrder tadOrder, String appType) {
        AdLogger.d("SplashReporter", "fillOpenApp, errorCode: " + errorCode + ", order: " + tadOrder + ", appType: " + appType);
        if (tadOrder != null) {
            fillDp3(errorCode, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "displayid", "apptype", "orderType"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), String.valueOf(tadOrder.realPlayType), appType, String.valueOf(TadUtil.getOrderLevel(tadOrder))});
        }
    }

    /**
     * Schedules the merge of the events kept for selectId into body; the merge runs on a worker
     * because it may wait up to 10 seconds on preBodyLatch.
     */
    public void loadSharedPreferences(String selectId) {
        AdLogger.d("SplashReporter", "mergePreBody, selectId: " + selectId);
        scheduleTask(new PreBodyMergeWorker(selectId), 0);
    }

    /**
     * Records error code 23000 with the given error code as a string.
     */
    public void fillHlsMidResponseError(int errorCode) {
        AdLogger.d("SplashReporter", "fillHlsMidResponseError, errorCode: " + errorCode);
        fillDp3(23000, new String[]{"errorcode"}, new String[]{String.valueOf(errorCode)});
    }

    @Override
    public void stop() {
        AdLogger.d("SplashReporter", "stop");
        super.stop();
    }

    /**
     * Empty objects are dropped; appending happens in BodyAppendTask on the high-priority
     * executor, so the caller never waits for bodyLock.
     */
    private void sendBody(JSONObject jSONObject) {
        if (!(jSONObject.length() <= 0 || this.body == null)) {
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new BodyAppendTask(this, jSONObject));
        }
    }

    /**
     * True when open-app is enabled and OpenAppHelper.isInBlackList returns true for the scheme;
     * the caller must pass a non-null order.
     */
    public static boolean isOpenAppInstalled(TadOrder tadOrder) {
        return tadOrder.openAppEnable && OpenAppHelper.isInBlackList(tadOrder.openAppScheme);
    }

    /**
     * Records a preload-resource error with the order's identifiers and the error type; a null
     * order records nothing.
     */
    public void fillPreloadResourceError(int errorCode, TadOrder tadOrder, String errorType) {
        AdLogger.d("SplashReporter", "fillPreloadResourceError, errorCode: " + errorCode + ", errorType: " + errorType + ", order: " + tadOrder);
        if (tadOrder != null) {
            fillDp3(errorCode, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "errortype"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), errorType});
        }
    }

    /**
     * Needs a non-empty selectId; fillDp3WithSelect already routes empty ids to sendBody, so in
     * practice this only guards against an empty event object.
     */
    private void sendBodyForSelect(JSONObject jSONObject, String selectId) {
        if (!(jSONObject.length() <= 0 || this.preBodyMap == null || TextUtils.isEmpty(selectId))) {
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new PreBodyAppendTask(this, selectId, jSONObject));
        }
    }

    /**
     * Code 24 event; TadOrder adds displayid from realPlayType, while any other pojo sends only
     * oid, cid and orderType.
     */
    public void fillPing(TadPojo tadPojo) {
        AdLogger.d("SplashReporter", "fillPing, pojo: " + tadPojo);
        if (tadPojo != null) {
            String orderLevel = String.valueOf(TadUtil.getOrderLevel(tadPojo));
            if (tadPojo instanceof TadOrder) {
                TadOrder tadOrder = (TadOrder) tadPojo;
                fillDp3(24, new String[]{"oid", "cid", "displayid", "orderType"}, new String[]{tadOrder.oid, tadOrder.cid, String.valueOf(tadOrder.realPlayType), orderLevel});
                return;
            }
            fillDp3(24, new String[]{"oid", "cid", "orderType"}, new String[]{tadPojo.oid, tadPojo.cid, orderLevel});
        }
    }

    /**
     * Empty key and value arrays, so the event holds just errorcode and the global keys.
     */
    public void fillErrorCode(int errorCode) {
        fillSplashError(errorCode, null);
    }

    public void fillSplashError(int errorCode, String selectId) {
        AdLogger.d("SplashReporter", "splash dp3 fill, errorCode: " + errorCode + ", selectId: " + selectId);
        fillDp3WithSelect(errorCode, new String[0], new String[0], selectId);
    }

    /**
     * Moves the pending events for selectId from preBodyMap into body and persists body; returns
     * at once, without waiting, when the map is empty or the id is empty.
     */
    private void mergePreBodyInternal(String selectId) {
        AdLogger.d("SplashReporter", "doMergePreBody, preBodyMap: " + this.preBodyMap + ", selectId: " + selectId);
        if (!AdCoreUtils.isEmpty(this.preBodyMap) && !TextUtils.isEmpty(selectId)) {
            try {
                // The wait ends after 10 seconds even if the latch never reaches zero; an
                // interrupt is only logged, and the merge continues.
                this.preBodyLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                AdLogger.e("SplashReporter", "mergePreBody wait error.", e);
            }
            synchronized (this.bodyLock) {
                synchronized (this.preBodyLock) {
                    // Locks are taken bodyLock then preBodyLock, matching the field's ordering
                    // rule.
                    JSONArray preBody = this.preBodyMap.get(selectId);
                    AdLogger.d("SplashReporter", "mergePreBody, prebody: " + preBody);
                    // Example: a pending array with 3 objects merged into a body of 2 leaves body
                    // with 5; an element that is not a JSON object is logged and skipped.
                    if (preBody != null) {
                        for (int i = 0; i < preBody.length(); i++) {
                            try {
                                this.body.put(preBody.getJSONObject(i));
                            } catch (JSONException e) {
                                AdLogger.e("SplashReporter", "mergePreBody getJSONObject error.", e);
                            }
                        }
                    }
                    // The entry is removed even when no array existed for the id, so a second
                    // merge for the same id adds nothing.
                    this.preBodyMap.remove(selectId);
                }
                // Saved while still holding bodyLock, so the stored copy matches body at this
                // point.
                saveBody(this.body.toString());
            }
        }
    }

    /**
     * No select id, so the event goes straight into body.
     */
    public void fillDp3(int errorCode, String[] keys, String[] values) {
        fillDp3WithSelect(errorCode, keys, values, null);
    }

    /**
     * Builds one event object and routes it to body or to the pending array for selectId. For
     * example, errorCode 24 with keys {"oid","cid"} and values {"7","3"} gives
     * {"errorcode":24,"oid":"7","cid":"3"} plus the global keys.
     */
    public void fillDp3WithSelect(int errorCode, String[] keys, String[] values, String selectId) {
        AdLogger.d("SplashReporter", "splash dp3 fill, errorCode: " + errorCode + ", keys: " + Arrays.toString(keys) + ", values: " + Arrays.toString(values) + ", selectId: " + selectId);
        // Null arrays or arrays of different length are logged and the event is dropped.
        if (keys == null || values == null || keys.length != values.length) {
            AdLogger.e("SplashReporter", "fill, keys or values is illegal.");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // Under org.json, put with a null value removes that key, so null values are simply
            // left out; a null key throws JSONException, which is logged and drops the event.
            jSONObject.put("errorcode", errorCode);
            for (int i = 0; i < keys.length; i++) {
                jSONObject.put(keys[i], values[i]);
            }
            jSONObject = addGlobalKeys(jSONObject);
            // An empty or null select id means the event is not tied to a selection and is
            // appended to body directly.
            if (TextUtils.isEmpty(selectId)) {
                sendBody(jSONObject);
            } else {
                sendBodyForSelect(jSONObject, selectId);
            }
        } catch (JSONException e) {
            AdLogger.e("SplashReporter", "Splash dp3 fill error.", e);
        }
    }

    public void fillCustomError(int errorCode, String customMsg) {
        fillCustomWithSelect(errorCode, customMsg, null);
    }

    /**
     * Adds calltype (1 for hot start, else 0), callfrom, callid, amsABTest and embedMode from
     * SplashManager, TadUtil and AdManager; if a put fails, the keys already added stay in place.
     */
    private JSONObject addGlobalKeys(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        int hotStart = SplashManager.isHotStart() ? 1 : 0;
        int startFrom = SplashManager.getStartFrom();
        String callId = SplashManager.getCallId();
        try {
            jSONObject.put("calltype", hotStart);
            jSONObject.put("callfrom", startFrom);
            jSONObject.put("callid", callId);
            jSONObject.put("amsABTest", TadUtil.getTabExperimentId());
            jSONObject.put("embedMode", AdManager.getInstance().getEmbedMode());
        } catch (JSONException e) {
            AdLogger.e("SplashReporter", "processGlobalKey error.", e);
        }
        return jSONObject;
    }

    /**
     * After the base start, schedules Dp3ReportWorker to run 1 second later and then every
     * configured number of seconds.
     */
    @Override
    public void start() {
        super.start();
        long reportInterval = SplashConfigManager.getInstance().getSplashDp3ReportInterval();
        AdLogger.d("SplashReporter", "start, dp3ReportInterval: " + reportInterval);
        try {
            // The interval must be positive, because scheduleAtFixedRate throws
            // IllegalArgumentException for zero or negative periods; if the pool rejects the task,
            // only the periodic flush is lost, while reportNow still works through scheduleTask's
            // fallback.
            scheduledThreadPool.scheduleAtFixedRate(new Dp3ReportWorker(), 1, reportInterval, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            AdLogger.e("SplashReporter", "scheduledThreadPool error.", e);
        }
    }

    /**
     * Records error code 1450 with the time period as a string.
     */
    public void fillStart(long timePeriod) {
        AdLogger.d("SplashReporter", "fillStart, timePeriod: " + timePeriod);
        fillDp3(1450, new String[]{"timeperiod"}, new String[]{String.valueOf(timePeriod)});
    }

    /**
     * Records error code 23050 with the oid, stay duration and custom type, each as a string.
     */
    public void fillHlsMidEnd(long oid, long stayDuration, int customType) {
        AdLogger.d("SplashReporter", "fillHlsMidEnd, oid: " + oid);
        fillDp3(23050, new String[]{"oid", "stayduration", "customType"}, new String[]{String.valueOf(oid), String.valueOf(stayDuration), String.valueOf(customType)});
    }

    /**
     * Sends one request and handles retry bookkeeping; synchronized on this, so all sends,
     * stored-event replays and store writes happen one at a time.
     */
    private synchronized void doPingEventReport(PingRequest pingRequest) {
        AdLogger.d("SplashReporter", "doPingEventReport, pingEvent: " + pingRequest);
        if (pingRequest != null) {
            // When offline, no attempt is made, but the failure count still rises, so being
            // offline uses up part of the five-attempt limit.
            if (!TadUtil.isNetworkAvailable()) {
                pingRequest.failedCount++;
                addEventToPingEventSp(pingRequest, "SPLASH_PING_EVENT_SP");
            } else {
                boolean isSuccess;
                if (Build.VERSION.SDK_INT >= 9) {
                    long startTime = currentTimeMillis();
                    AdCookieManager.getInstance().initCookieManager();
                    AdLogger.d("SplashReporter", "sendRequest, initCookie cost: " + (currentTimeMillis() - startTime));
                }
                // A request with no body is sent as GET to its URL; one with a body is POSTed,
                // gzipped if the request asks for it.
                if (TextUtils.isEmpty(pingRequest.body)) {
                    String url = pingRequest.url;
                    // Retries of inner requests carry the attempt count: after one failure
                    // failedCount is 1, so "&rt=1" is appended to the URL (or to the body in the
                    // POST branch).
                    if (pingRequest.inner && pingRequest.failedCount > 0) {
                        url = pingRequest.url + "&rt=" + pingRequest.failedCount;
                    }
                    isSuccess = HttpUtils.sendGetRequest(url);
                } else {
                    String requestBody = pingRequest.body;
                    if (pingRequest.inner && pingRequest.failedCount > 0) {
                        requestBody = pingRequest.body + "&rt=" + pingRequest.failedCount;
                    }
                    isSuccess = HttpUtils.sendRequest(pingRequest.url, "POST", requestBody, pingRequest.gzip);
                }
                AdLogger.d("SplashReporter", "doPingEventReport, isSuc: " + isSuccess + ", oid: " + pingRequest.oid);
                if (isSuccess) {
                    // Counts a successful ping for the order only when it has an oid and its URL
                    // contains "&exp=0".
                    if (!TextUtils.isEmpty(pingRequest.oid) && pingRequest.url != null && pingRequest.url.contains("&exp=0")) {
                        AdShowStat.getInstance().incrementPingTimes(pingRequest.oid);
                    }
                } else {
                    // Example: a request that fails at counts 1 through 4 is stored each time; the
                    // fifth failure brings the count to 5, and it is not stored again.
                    pingRequest.failedCount++;
                    AdLogger.d("SplashReporter", "doPingEventReport, pingEvent.failedCount: " + pingRequest.failedCount + ", pingEvent.eventType: " + pingRequest.eventType + ", url: " + pingRequest.url);
                    // At the limit, third-party requests (eventType 1 for API URLs, 2 for SDK
                    // URLs) are recorded through fillPingMMAError, and other types are dropped
                    // silently.
                    if (pingRequest.failedCount < 5) {
                        addEventToPingEventSp(pingRequest, "SPLASH_PING_EVENT_SP");
                    } else if (pingRequest.eventType == 1 || pingRequest.eventType == 2) {
                        fillPingMMAError(pingRequest.url);
                    }
                }
            }
        }
    }

    /**
     * Records code 1050 with an index string: a JSON array with one
     * {"channel":key,"splash":{"rot":"a,b","uoid":"x,y"}} per map entry, plus "firstplayuoid" when
     * present.
     */
    public void fillPreloadIndexSuccess(String requestId, long timeCost, String networkType, HashMap<String, TadLocItem> splashMap) {
        AdLogger.d("SplashReporter", "fillPreloadIndexSuccess, requestId: " + requestId + ", timeCost: " + timeCost + ", networkType: " + networkType + ", splashMap: " + splashMap);
        String index = "";
        // A null or empty map leaves index as the empty string.
        if (!AdCoreUtils.isEmpty(splashMap)) {
            JSONArray jSONArray = new JSONArray();
            for (Map.Entry<String, TadLocItem> entry : splashMap.entrySet()) {
                JSONObject channelObject = null;
                try {
                    channelObject = new JSONObject();
                    channelObject.put("channel", entry.getKey());
                    JSONObject splashObject = new JSONObject();
                    TadLocItem tadLocItem = entry.getValue();
                    String[] orderArray = tadLocItem.getOrderArray();
                    String[] uoidArray = tadLocItem.getUoidArray();
                    String firstPlayUoid = tadLocItem.getFirstPlayUoid();
                    splashObject.put("rot", TadUtil.convertStringArrayToString(orderArray, ","));
                    splashObject.put("uoid", TadUtil.convertStringArrayToString(uoidArray, ","));
                    if (!TextUtils.isEmpty(firstPlayUoid)) {
                        splashObject.put("firstplayuoid", firstPlayUoid);
                    }
                    channelObject.put("splash", splashObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a JSONException the partly filled channel object is still added, because
                // channelObject was already assigned.
                if (channelObject != null) {
                    jSONArray.put(channelObject);
                }
            }
            // An empty array also leaves index empty rather than "[]".
            if (jSONArray.length() > 0) {
                index = jSONArray.toString();
            }
        }
        AdLogger.d("SplashReporter", "fillPreloadIndexSuccess, index: " + index);
        fillDp3(1050, new String[]{"requestid", "duration", "networktype", "index"}, new String[]{requestId, String.valueOf(timeCost), networkType, index});
    }

    /**
     * Records code 1155 for the chosen order or empty item and reports the outcome through
     * SplashLinkReportHelper; a null pojo reports error code 4 only.
     */
    public void fillSelectOrderComplete(TadPojo tadPojo, String selectId, boolean z, int code) {
        AdLogger.d("SplashReporter", "fillSelectOrderComplete, order: " + tadPojo + ", selectId: " + selectId);
        if (tadPojo == null) {
            SplashLinkReportHelper.reportErrorCode(4);
            return;
        }
        String isFirst = "0";
        String isCpm = null;
        String oid;
        String uoid;
        String soid;
        String cid;
        // TadOrder supplies all identifiers; TadEmptyItem has no soid and is marked iscpm "0"; any
        // other subtype sets oid to null and so skips the 1155 event.
        if (tadPojo instanceof TadOrder) {
            TadOrder tadOrder = (TadOrder) tadPojo;
            oid = tadOrder.oid;
            uoid = tadOrder.uoid;
            soid = tadOrder.soid;
            cid = tadOrder.cid;
            isFirst = String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0);
            isCpm = priceModeToFlag(tadOrder.priceMode);
        } else if (tadPojo instanceof TadEmptyItem) {
            TadEmptyItem tadEmptyItem = (TadEmptyItem) tadPojo;
            oid = tadEmptyItem.oid;
            uoid = tadEmptyItem.uoid;
            soid = "";
            cid = tadEmptyItem.cid;
            isCpm = "0";
        } else {
            isFirst = null;
            oid = null;
            uoid = null;
            soid = null;
            cid = null;
        }
        // The 1155 event is also gated by AdServiceConfig.isReportEnabled, but the link reporting
        // below runs either way.
        if (oid != null && AdServiceConfig.getInstance().isReportEnabled()) {
            fillDp3WithSelect(1155, new String[]{"oid", "uoid", "soid", "cid", "isfirst", "iscpm", "orderType"}, new String[]{oid, uoid, soid, cid, isFirst, isCpm, String.valueOf(TadUtil.getOrderLevel(tadPojo))}, selectId);
        }
        // When z is true, an order reports the enum code and then optimal-select type 2 for a
        // global optimal ad or 1 for realtime order info; an empty item reports a loss code
        // instead.
        if (z) {
            if (tadPojo instanceof TadOrder) {
                SplashLinkReportHelper.reportEnumCode(code);
                TadOrder tadOrder = (TadOrder) tadPojo;
                if (tadOrder.isGlobalOptimalAd) {
                    SplashLinkReportHelper.reportSelectOptimalSuccess(2);
                } else if (tadOrder.useRealtimeOrderInfo) {
                    SplashLinkReportHelper.reportSelectOptimalSuccess(1);
                }
            } else if (tadPojo instanceof TadEmptyItem) {
                SplashLinkReportHelper.reportLossCode(code);
            }
        } else {
            // When z is false the code is reported as an error for either pojo type.
            SplashLinkReportHelper.reportErrorCode(code);
        }
    }

    /**
     * Sends the order's delayed third-party items whose report time has arrived, each at most once
     * per reportedItems set.
     */
    public void delayPingOthers(int playTime, TadOrder tadOrder, HashSet<OutPlayerReportItem> reportedItems) {
        if (tadOrder != null) {
            ArrayList<String> sdkList = null;
            if (!Utils.isEmpty(tadOrder.delayReportOtherItems)) {
                ArrayList<String> apiList = null;
                for (int i = 0; i < tadOrder.delayReportOtherItems.length; i++) {
                    OutPlayerReportItem outPlayerReportItem = tadOrder.delayReportOtherItems[i];
                    if (outPlayerReportItem != null) {
                        int reportTime = outPlayerReportItem.getReportTime();
                        // Due means reportTime >= 0, not already in reportedItems and playTime >=
                        // reportTime; for example, items at 0, 3 and 5 with playTime 4 send the
                        // first two, and a later call with playTime 6 sends only the third.
                        if (reportTime >= 0 && ((reportedItems == null || !reportedItems.contains(outPlayerReportItem)) && playTime >= reportTime)) {
                            if (outPlayerReportItem.isTypeOne()) {
                                if (apiList == null) {
                                    apiList = new ArrayList<>(1);
                                }
                                AdLogger.d("SplashReporter", "delayPingOthers add api:" + reportTime);
                                apiList.add(outPlayerReportItem.getUrl());
                            } else if (outPlayerReportItem.isTypeTwo()) {
                                if (sdkList == null) {
                                    sdkList = new ArrayList<>(1);
                                }
                                AdLogger.d("SplashReporter", "delayPingOthers add sdk:" + reportTime);
                                sdkList.add(outPlayerReportItem.getUrl());
                            }
                            // Items of neither type are still marked as reported; with a null set
                            // nothing is remembered, so each call resends every due item.
                            if (reportedItems != null) {
                                reportedItems.add(outPlayerReportItem);
                            }
                        }
                    }
                }
                // Sent together on the immediate executor through SplashDelayOthersTask, and only
                // when at least one list is non-empty.
                if (!Utils.isEmpty(apiList) || !Utils.isEmpty(sdkList)) {
                    WorkThreadManager.getInstance().getImmediateExecutor().execute(new SplashDelayOthersTask(this, apiList, sdkList));
                }
            }
        }
    }

    /**
     * True when open-app is enabled and the scheme is not handled by the order's package; the
     * caller must pass a non-null order.
     */
    public static boolean isOpenAppNotInstalled(TadOrder tadOrder) {
        return tadOrder.openAppEnable && !OpenAppHelper.isSchemeHandledBy(AdCoreUtils.CONTEXT, tadOrder.openAppScheme, tadOrder.openAppPackage);
    }

    /**
     * Prefers the result's order over its empty item; a result with neither reports error code 4,
     * and a null result reports nothing.
     */
    public void fillSelectOrderHolder(TadManager.NextOrderResult nextOrderResult, String selectId, boolean z, int code) {
        AdLogger.d("SplashReporter", "fillSelectOrderComplete, orderHolder: " + nextOrderResult + ", selectId: " + selectId);
        if (nextOrderResult != null) {
            if (nextOrderResult.order != null) {
                fillSelectOrderComplete(nextOrderResult.order, selectId, z, code);
            } else if (nextOrderResult.emptyItem != null) {
                fillSelectOrderComplete(nextOrderResult.emptyItem, selectId, z, code);
            } else {
                SplashLinkReportHelper.reportErrorCode(4);
            }
        }
    }

    /**
     * Records code 1051 with the channel and custom text.
     */
    public void fillChannelCustom(String channel, String custom) {
        fillDp3(1051, new String[]{"channel", "custom"}, new String[]{channel, custom});
    }

    /**
     * Same as fillNetworkWithSelect with an added playround value.
     */
    public void fillNetworkWithRound(int errorCode, String requestId, long timeCost, String networkType, int playRound, String selectId) {
        AdLogger.d("SplashReporter", "fillNetwork, errorCode: " + errorCode + ", requestId: " + requestId + ", timeCost: " + timeCost + ", networkType: " + networkType + ", selectId: " + selectId);
        fillDp3WithSelect(errorCode, new String[]{"requestid", "duration", "networktype", "playround"}, new String[]{requestId, String.valueOf(timeCost), networkType, String.valueOf(playRound)}, selectId);
    }

    /**
     * No select id, so the network event goes straight into body.
     */
    public void fillNetwork(int errorCode, String requestId, long timeCost, String networkType) {
        fillNetworkWithSelect(errorCode, requestId, timeCost, networkType, null);
    }

    /**
     * Records a network event with request id, duration and network type, routed by selectId like
     * every fillDp3WithSelect call.
     */
    public void fillNetworkWithSelect(int errorCode, String requestId, long timeCost, String networkType, String selectId) {
        AdLogger.d("SplashReporter", "fillNetwork, errorCode: " + errorCode + ", requestId: " + requestId + ", timeCost: " + timeCost + ", networkType: " + networkType + ", selectId: " + selectId);
        fillDp3WithSelect(errorCode, new String[]{"requestid", "duration", "networktype"}, new String[]{requestId, String.valueOf(timeCost), networkType}, selectId);
    }

    /**
     * No select id, so the event goes straight into body.
     */
    public void fillResourceCheck(int errorCode, TadOrder tadOrder) {
        fillResourceCheckWithSelect(errorCode, tadOrder, null);
    }

    /**
     * Records the order's identifiers under the given code; a null order records nothing.
     */
    public void fillResourceCheckWithSelect(int errorCode, TadOrder tadOrder, String selectId) {
        AdLogger.d("SplashReporter", "fillResourceCheck, errorCode: " + errorCode + ", order: " + tadOrder + ", selectId: " + selectId);
        if (tadOrder != null) {
            fillDp3WithSelect(errorCode, new String[]{"oid", "soid", "cid", "isfirst", "iscpm"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode)}, selectId);
        }
    }

    /**
     * Code 1350 event; a pojo that is not a TadOrder gets empty displayid and soid, so both cases
     * send the same five keys.
     */
    public void fillPingExt(TadPojo tadPojo) {
        AdLogger.d("SplashReporter", "fillPing, pojo: " + tadPojo);
        if (tadPojo != null) {
            String orderLevel = String.valueOf(TadUtil.getOrderLevel(tadPojo));
            if (tadPojo instanceof TadOrder) {
                TadOrder tadOrder = (TadOrder) tadPojo;
                fillDp3(1350, new String[]{"oid", "cid", "displayid", "soid", "orderType"}, new String[]{tadOrder.oid, tadOrder.cid, String.valueOf(tadOrder.realPlayType), tadOrder.soid, orderLevel});
            } else {
                fillDp3(1350, new String[]{"oid", "cid", "displayid", "soid", "orderType"}, new String[]{tadPojo.oid, tadPojo.cid, "", "", orderLevel});
            }
        }
    }

    /**
     * Like the resource-check event, plus displayid, skip time and orderType.
     */
    public void fillResourceCheckSkipTime(int errorCode, TadOrder tadOrder, long skipTime) {
        AdLogger.d("SplashReporter", "fillResourceCheck, errorCode: " + errorCode + ", order: " + tadOrder + ", skipTimeFromSplashStart: " + skipTime);
        if (tadOrder != null) {
            fillDp3(errorCode, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "displayid", "skiptime", "orderType"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), String.valueOf(tadOrder.realPlayType), String.valueOf(skipTime), String.valueOf(TadUtil.getOrderLevel(tadOrder))});
        }
    }

    /**
     * Code 1354 event with the landing page's load and stay durations.
     */
    public void fillAdlandingPageClose(TadOrder tadOrder, long loadDuration, long stayDuration) {
        AdLogger.d("SplashReporter", "fillAdlandingPageClose, order: " + tadOrder + ", loadDuration: " + loadDuration + ", stayDuration: " + stayDuration);
        if (tadOrder != null) {
            fillDp3(1354, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "displayid", "loadduration", "stayduration"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), String.valueOf(tadOrder.realPlayType), String.valueOf(loadDuration), String.valueOf(stayDuration)});
        }
    }

    /**
     * Code 1351 event; click coordinates are written with String.valueOf, so 120.5f becomes
     * "120.5".
     */
    public void fillSplashAdClicked(TadOrder tadOrder, float clickX, float clickY, long clickTime) {
        AdLogger.d("SplashReporter", "fillSplashAdClicked, order: " + tadOrder + ", clickX: " + clickX + ", clickY: " + clickY + ", clickTimeFromSplashStart: " + clickTime);
        if (tadOrder != null) {
            fillDp3(1351, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "displayid", "clickx", "clicky", "clicktime", "orderType"}, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), String.valueOf(tadOrder.realPlayType), String.valueOf(clickX), String.valueOf(clickY), String.valueOf(clickTime), String.valueOf(TadUtil.getOrderLevel(tadOrder))});
        }
    }

    /**
     * Records the custom message under "custom" with the given code, routed by selectId.
     */
    public void fillCustomWithSelect(int errorCode, String customMsg, String selectId) {
        AdLogger.d("SplashReporter", "fillCustom, errorCode: " + errorCode + ", customMsg: " + customMsg + ", selectId" + selectId);
        fillDp3WithSelect(errorCode, new String[]{"custom"}, new String[]{customMsg}, selectId);
    }

    /**
     * Code 1054 event; a null order gives empty oid, cid and soid, and the "channel" key holds
     * TadUtil.getTodayDate().
     */
    public void fillCreativeDownloadSuccess(TadOrder tadOrder, int displayId, long duration, String networkType) {
        AdLogger.d("SplashReporter", "fillCreativeDownloadSuccess, order: " + tadOrder);
        String todayDate = TadUtil.getTodayDate();
        String oid = tadOrder == null ? "" : tadOrder.oid;
        String cid = tadOrder == null ? "" : tadOrder.cid;
        String soid = tadOrder != null ? tadOrder.soid : "";
        getInstance2().fillDp3(1054, new String[]{"channel", "oid", "cid", "displayid", "duration", "networktype", "soid"}, new String[]{todayDate, oid, cid, String.valueOf(displayId), String.valueOf(duration), networkType, soid});
    }

    /**
     * Stores a request in the named preferences, keyed by its JSON text, with its failure count as
     * the value.
     */
    private synchronized void addEventToPingEventSp(PingRequest pingRequest, String spName) {
        AdLogger.d("SplashReporter", "addEventToPingEventSp, pingEvent: " + pingRequest);
        if (pingRequest != null) {
            SharedPreferences spByName = getSpByName(spName);
            if (spByName != null) {
                String eventJson = pingRequest.toJsonString();
                // An entry with the same JSON key is left as it is, so its stored failure count is
                // not overwritten.
                if (spByName.contains(eventJson)) {
                    AdLogger.d("SplashReporter", "addEventToPingEventSp, failed, already contains.");
                    return;
                }
                SharedPreferences.Editor edit = spByName.edit();
                if (edit != null) {
                    // On API 9 and later apply() writes asynchronously; older levels use the
                    // blocking commit().
                    if (Build.VERSION.SDK_INT >= 9) {
                        edit.putInt(eventJson, pingRequest.failedCount).apply();
                    } else {
                        edit.putInt(eventJson, pingRequest.failedCount).commit();
                    }
                }
                AdLogger.d("SplashReporter", "addEventToPingEventSp, success, spName: " + spName + ", failedCount: " + pingRequest.failedCount);
            }
        }
    }

    /**
     * Sends a separate exposure request, through SplashDelayPingTask on the immediate executor,
     * for each delayed time that playTime has reached and reportedTimes does not yet hold.
     */
    public void delayPingInner(int playTime, TadOrder tadOrder, HashSet<Long> reportedTimes) {
        if (tadOrder != null) {
            long[] delayReportInnerTimes = tadOrder.delayReportInnerTimes;
            if (delayReportInnerTimes != null) {
                if (delayReportInnerTimes.length != 0) {
                    for (int i = 0; i < tadOrder.delayReportInnerTimes.length; i++) {
                        long reportTime = tadOrder.delayReportInnerTimes[i];
                        // Example: times {1, 5} with playTime 3 send one request; when the set is
                        // non-null, a repeated time in the array is skipped after its first send
                        // within the same loop.
                        if (reportTime >= 0 && ((reportedTimes == null || !reportedTimes.contains(Long.valueOf(reportTime))) && ((long) playTime) >= reportTime)) {
                            AdLogger.d("SplashReporter", "delayPingInner:" + reportTime);
                            PingRequest fromOrder = PingRequest.fromOrder(tadOrder, true);
                            fromOrder.oid = tadOrder.oid;
                            WorkThreadManager.getInstance().getImmediateExecutor().execute(new SplashDelayPingTask(this, fromOrder));
                            // With a null reportedTimes nothing is remembered, so every call
                            // resends every reached time.
                            if (reportedTimes != null) {
                                reportedTimes.add(Long.valueOf(reportTime));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues a PingWorker; isExp chooses between the exposure ping and marking the page view only.
     */
    public void pingExp(TadPojo tadPojo, boolean isExp) {
        AdLogger.d("SplashReporter", "pingExp, order: " + tadPojo + ", isExp: " + isExp);
        scheduleTask(new PingWorker(tadPojo, isExp), 0);
    }

    /**
     * When MMA reporting is enabled, type 1 filters both lists by start time and type 2 by end
     * time against the current time; other types, or MMA reporting disabled, send the lists
     * unfiltered.
     */
    private void pingMmaByType(ArrayList<String> apiList, ArrayList<String> sdkList, int type) {
        if (AdServiceConfig.getInstance().isMmaReportEnabled()) {
            long currentTimeMillis = currentTimeMillis();
            if (type == 1) {
                doPingMMA(ReportTimeFilter.filterByStartTime(apiList, currentTimeMillis), ReportTimeFilter.filterByStartTime(sdkList, currentTimeMillis));
            } else if (type == 2) {
                doPingMMA(ReportTimeFilter.filterByEndTime(apiList, currentTimeMillis), ReportTimeFilter.filterByEndTime(sdkList, currentTimeMillis));
            } else {
                doPingMMA(apiList, sdkList);
            }
            return;
        }
        doPingMMA(apiList, sdkList);
    }

    /**
     * Sends API URLs directly and SDK URLs after MmaApi processing, each as its own request
     * through doPingEventReport.
     */
    private void doPingMMA(ArrayList<String> apiList, ArrayList<String> sdkList) {
        AdLogger.d("SplashReporter", "doPingMMA, apiList: " + apiList + ", sdkList: " + sdkList);
        // API URLs are tagged eventType 1, so after five failures doPingEventReport records them
        // through fillPingMMAError.
        if (!AdCoreUtils.isEmpty(apiList)) {
            for (String apiUrl : apiList) {
                AdLogger.d("SplashReporter", "doPingMMA, api url: " + apiUrl);
                PingRequest pingRequest = new PingRequest(apiUrl);
                pingRequest.eventType = 1;
                doPingEventReport(pingRequest);
            }
        }
        // SDK URLs are sent only when both SplashConfigManager.isUseMma and
        // ServiceConfig.isEnabled are true; otherwise they are dropped.
        boolean useMma = SplashConfigManager.getInstance().isUseMma() && ServiceConfig.getInstance().isEnabled();
        AdLogger.d("SplashReporter", "doPingMMA, useMMA: " + useMma);
        if (useMma && !AdCoreUtils.isEmpty(sdkList)) {
            for (String sdkUrl : sdkList) {
                // MmaApi is initialized again for every URL before processUrl; processed URLs are
                // tagged eventType 2.
                MmaApi.getInstance().init(AdCoreUtils.CONTEXT, AdCoreConfig.getInstance().getMmaConfigUrl());
                String mmaUrl = MmaApi.getInstance().processUrl(sdkUrl);
                AdLogger.d("SplashReporter", "doPingMMA, mma sdk url: " + mmaUrl);
                PingRequest pingRequest2 = new PingRequest(mmaUrl);
                pingRequest2.eventType = 2;
                doPingEventReport(pingRequest2);
            }
        }
    }

    /**
     * Queues an ExceptionReportWorker so the report is built and sent off the calling thread.
     */
    @Override
    public void reportException(Throwable th, String extra) {
        AdLogger.d("SplashReporter", "reportException, e: " + th + ", extra: " + extra);
        scheduleTask(new ExceptionReportWorker(th, extra), 0);
    }

    /**
     * Builds a request for the order and mindType; a null order or a null request sends nothing.
     */
    public void pingMind(TadOrder tadOrder, String mindType) {
        AdLogger.d("SplashReporter", "pingMind, order: " + tadOrder + ", mindType: " + mindType);
        if (tadOrder != null) {
            PingRequest fromOrderAct = PingRequest.fromOrderAct(tadOrder, mindType);
            if (fromOrderAct != null) {
                AdLogger.d("SplashReporter", "pingMind, event: " + fromOrderAct);
                scheduleTask(new EventReportWorker(fromOrderAct), 0);
            }
        }
    }

    /**
     * A null order is accepted here; ClickReportWorker ignores it.
     */
    public void pingClick(TadOrder tadOrder, boolean checkOpenApp) {
        AdLogger.d("SplashReporter", "pingClick, order: " + tadOrder + ", checkOpenApp: " + checkOpenApp);
        scheduleTask(new ClickReportWorker(tadOrder, checkOpenApp), 0);
    }

    /**
     * Runs a task on the inherited scheduled pool, or on the high-priority executor when the pool
     * is null, shut down, terminated or rejects the task.
     */
    private void scheduleTask(Runnable runnable, int delayInSeconds) {
        // On the fallback executor the delay is ignored and the task runs as soon as possible;
        // every caller shown passes 0 anyway.
        if (scheduledThreadPool == null || scheduledThreadPool.isShutdown() || scheduledThreadPool.isTerminated()) {
            AdLogger.d("SplashReporter", "scheduledThreadPool is not available, run on WorkThreadManager.");
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(runnable);
            return;
        }
        AdLogger.d("SplashReporter", "schedule, runnable: " + runnable + ", delayInSeconds: " + delayInSeconds);
        try {
            scheduledThreadPool.schedule(runnable, (long) delayInSeconds, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            AdLogger.e("SplashReporter", "schedule error.", e);
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(runnable);
        }
    }

    /**
     * A null request is ignored; otherwise it is sent on a worker thread.
     */
    public void reportPingEvent(PingRequest pingRequest) {
        AdLogger.d("SplashReporter", "reportPingEvent, event: " + pingRequest);
        if (pingRequest != null) {
            scheduleTask(new EventReportWorker(pingRequest), 0);
        }
    }

    /**
     * Synchronized override, so taking stored events cannot interleave with addEventToPingEventSp
     * writing to the same preferences.
     */
    @Override
    protected synchronized Map<String, Integer> takePingEvents(String spName) {
        return super.takePingEvents(spName);
    }

    /**
     * True only when name, scheme and package are all non-empty, open-app is enabled and
     * openSchemeIfAllowed succeeds; short-circuiting means the open attempt happens only after
     * every other check passes.
     */
    public static boolean isOpenAppAvailable(TadOrder tadOrder) {
        return !(TextUtils.isEmpty(tadOrder.openAppName) || TextUtils.isEmpty(tadOrder.openAppScheme) || TextUtils.isEmpty(tadOrder.openAppPackage) || !tadOrder.openAppEnable || !OpenAppHelper.openSchemeIfAllowed(AdCoreUtils.CONTEXT, tadOrder.openAppScheme, tadOrder.openAppPackage));
    }

    /**
     * Adds the order's oid, soid, cid, isfirst, iscpm and displayid after the caller's keys and
     * values using TadUtil.join; a null order sends only the caller's pairs.
     */
    public void fillDp3Order(TadOrder tadOrder, int errorCode, String[] keys, String[] values) {
        if (tadOrder != null) {
            keys = TadUtil.join(keys, new String[]{"oid", "soid", "cid", "isfirst", "iscpm", "displayid"});
            values = TadUtil.join(values, new String[]{tadOrder.oid, tadOrder.soid, tadOrder.cid, String.valueOf(tadOrder.isFirstPlaySplash ? 1 : 0), priceModeToFlag(tadOrder.priceMode), String.valueOf(tadOrder.realPlayType)});
        }
        fillDp3(errorCode, keys, values);
    }

    /**
     * Maps true to "1" and false to "0".
     */
    public static String boolToFlag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * A priceMode of 0 becomes "1" and any other value "0"; this is the value written under
     * "iscpm".
     */
    private String priceModeToFlag(int priceMode) {
        return priceMode == 0 ? "1" : "0";
    }
}
