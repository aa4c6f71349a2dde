/*
 * Chooses and delivers one splash ad per app start. start and preStart record whether the start is
 * hot or cold and where it came from, and set up shared config. selectSplash checks the local
 * close switches, a play-strategy matrix and a minimum play interval. It then takes an order from
 * the first-play slot, the local cache or a real-time server request, either in series or as a
 * race. It stores the verdict in selectResult, and callbackApp turns that verdict into one call on
 * the app's listener. All state is static: currentSplashAd is the loader of the selection in
 * progress, selectResult carries the verdict from selection to callback, and selectLock keeps
 * preSelect and requestSplashAd from selecting twice for one start.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.SpaParams;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.StandbyAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.manager.TadManager.NextOrderResult;
import com.tencent.tads.manager.TadManager.SplashFodderResult;
import com.tencent.tads.report.AdReportItem;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashLinkReportHelper;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.standby.StandbyView;
import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.SplashSharedPreferencesUtil;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 开屏广告管理类，负责调度、定制等关于开屏广告的功能
 */
public final class SplashManager {
    /**
     * Monitor for selectSplash. preSelect and the worker task in requestSplashAd both hold it, so
     * the hasSelectResult check and the selection that follows act as one step. The zero-length
     * array serves only as a lock object.
     */
    static final byte[] selectLock = new byte[0];

    /**
     * Monitor for preStart, so that the first-call initialisation and the update of started cannot
     * interleave between threads.
     */
    private static byte[] preStartLock;
    /**
     * Created with a count of 1, so a single countDown releases every waiter. Inside this class it
     * is only awaited, with a timeout, through waitReadSplashCache. It is exposed through
     * getReadSplashCacheLatch.
     */
    private static final CountDownLatch readSplashCacheLatch;
    public static boolean splashEnabled;
    public static boolean needFullScreen;
    /**
     * launchType and launchFrom are kept only for reporting. Both hold -1 until the app sets them
     * through their setters.
     */
    private static int launchType;
    private static int launchFrom;
    /**
     * Turns true at the end of the first preStart. While it is false, preStart runs its one-time
     * setup and submits the background init task.
     */
    private static boolean started;

    /**
     * App-supplied callbacks. They are stored by the setters below and handed back by the matching
     * getters; no method in this class invokes them directly.
     */
    private static OnSplashPlayingListener splashPlayingListener;
    private static OnLoadAnimationListener loadAnimationListener;
    private static OnOpenSpaLandingPageListener openSpaLandingPageListener;
    private static OnOpenCustomLandingPageListener openCustomLandingPageListener;
    private static OnOpenLandingPageListener openLandingPageListener;
    private static OnOrderCacheUpdateListener orderCacheUpdateListener;

    // 标识是否是热启广告
    private static boolean hotStart;
    // 标识从哪里启动进入广告
    private static int startFrom;
    /**
     * Set by interceptSplash and cleared at the start of every requestSplashAd. If it is true when
     * callbackApp runs, the app gets onNonAd whatever the selection decided.
     */
    private static boolean intercepted;
    /**
     * Once true, waitReadSplashCache returns at once. The cache wait therefore happens at most
     * once per process, even across several selections.
     */
    private static boolean callEnsureReadCacheCompleted;

    /**
     * A new UUID is taken on every start call and exposed through getCallId.
     */
    private static String callId;

    /**
     * A new UUID is taken at the start of each real selection. It is passed to the loaders and to
     * nearly every report, so the events of one selection share one key.
     */
    private static String selectId;

    /**
     * Set to true before the close and strategy checks and to false only after both pass.
     * requestSplashAd reads it to avoid folding a real-time result into a selection that never
     * reached order picking.
     */
    private static boolean selectRejected;

    /**
     * Stamped in requestSplashAd. getSelectOrderTimeCost and interceptSplash measure elapsed time
     * from it.
     */
    private static long selectStartTime;

    /**
     * Elapsed selection time captured when interceptSplash is called. callbackApp reports it in
     * its intercepted branch.
     */
    private static long interceptDuration;
    /**
     * Volatile, so a value written through assignEnableCPDRealTimeSelect on one thread is seen by
     * isEnableCPDRealTimeSelect on any other.
     */
    private static volatile boolean enableCPDRealTimeSelect;

    /**
     * Kept across requestStandbyAd calls. It is reused without a refresh when the listener asks
     * for the same id again.
     */
    private static StandbyAdLoader standbyAdLoader;

    public static Class landingActivityClass;
    // 落地页activity class 信息
    public static Class adActivityClass;

    public static Class canvasActivityClass;

    public static boolean needLogoCover;

    static {
        // Statics are set here rather than where they are declared. The latch count of 1 and the
        // -1 report values fix the state before any start call.
        readSplashCacheLatch = new CountDownLatch(1);
        splashEnabled = true;
        needFullScreen = true;
        enableCPDRealTimeSelect = false;
        preStartLock = new byte[0];
        started = false;
        launchType = -1;
        launchFrom = -1;
        callEnsureReadCacheCompleted = false;
        standbyAdLoader = null;
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private SplashManager() {
    }

    /**
     * Loader for the current selection. Each selection path creates a fresh one stamped with
     * today's channel, and loadAd may swap it when a real-time request fails. getCurrentOrder and
     * getCurrentSplashAd read it after selection.
     */
    static SplashAdLoader currentSplashAd;

    /**
     * 通过TimeAlignManager获取校准后的当前时间
     */
    public static long currentTimeMillis() {
        // Every time check and wait measurement in this class goes through here, so play intervals
        // and durations all use this one calibrated clock.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Package-visible hook that folds a finished real-time request into selectResult.
     * requestSplashAd uses it after a preSelect, and loadRealTimeAd uses it on the hot-start path.
     */
    static void onRealTimeResult() {
        handleRealTimeResult();
    }

    public static void assignEnableCPDRealTimeSelect(boolean enableCPDRealTimeSelect) {
        SplashManager.enableCPDRealTimeSelect = enableCPDRealTimeSelect;
    }

    static String getSelectId() {
        return selectId;
    }

    /**
     * Runs the whole splash selection once per start and records the outcome in selectResult,
     * which callbackApp later reads and clears. If a result with callBackType > 0 already exists,
     * the stored verdict is returned and nothing is selected again. The method returns true only
     * when callBackType ends up as 1. Both callers hold selectLock, so two threads cannot both
     * pass the hasSelectResult check.
     */
    static boolean selectSplash() {
        // The launch report is sent on every call, including the early return below when a verdict
        // is already stored.
        SplashLinkReportHelper.reportLaunch();
        if (hasSelectResult()) {
            AdLogger.d("SplashManager", "selectSplash, already have selectResult, return");
            return getSelectRet();
        }
        // The id is renewed before the first report of this selection, so the close and strategy
        // reports already carry the new id.
        selectId = AdCoreUtils.getUUID();

        // A fresh result has callBackType 0, which hasSelectResult treats as undecided. It is set
        // to 1, 2 or 3 on every exit below.
        selectResult = new SelectResult();
        selectRejected = true;

        // Closed path: callBackType 3 makes callbackApp call onEnd with endCode, here 2. Neither
        // strategy check nor cache wait runs.
        if (isSplashClose()) {
            AdLogger.w("SplashManager", "selectSplash, splash is closed.");
            selectResult.endCode = 2;
            selectResult.callBackType = 3;
            selectResult.pageShownNotify = false;
            SplashLinkReportHelper.reportErrorCode(9);
            return false;
        } else {
            long startCheck = CostAnalysis.getCurrentTime();
            boolean ret = canSplashPlayAccordingToConfiguration(selectId);
            AdLogger.d("SplashManager",
                    "selectSplash, canSplashPlayAccordingToConfiguration: " + ret);
            CostAnalysis.logCost("[selectSplash] canSplashPlayAccordingToConfiguration",
                    CostAnalysis.getCurrentTime() - startCheck);
            // Strategy or interval refusal: callBackType 2 becomes onNonAd. selectRejected stays
            // true, so requestSplashAd will not add a real-time result on top.
            if (!ret) {
                AdLogger.w("SplashManager", "selectSplash, splash is not allowed by configuration.");
                selectResult.callBackType = 2;
                selectResult.pageShownNotify = false;
                SplashLinkReportHelper.reportErrorCode(10);
                return false;
            }
        }

        CostAnalysis.onCheckStrategyEnd();
        // From here on an order is picked. canSplashPlayAccordingToConfiguration has also set
        // orderInterval, which the later isOrderValid checks read.
        selectRejected = false;

        SplashReporter.getInstance2().fillSplashError(1150, selectId);
        // May block for up to the configured timeout, but only on the first selection in the
        // process, before any order is looked up.
        waitReadSplashCache();
        CostAnalysis.onEnsureCacheEnd();
        // A hot start always asks the server through selectHotStart. A cold start uses the
        // local-versus-server race or the serial holder path, depending on config.
        if (hotStart) {
            return selectHotStart();
        }
        if (AdServiceConfig.getInstance().isParallelSelectEnabled()) {
            return selectColdStartOrderParallel();
        } else {
            return selectWithOrderHolder();
        }
    }

    /**
     * Waits once per process for the read-cache latch, bounded by a configured timeout, and
     * reports how the wait ended. It is skipped entirely when config disables waiting.
     */
    private static void waitReadSplashCache() {
        if (!AdServiceConfig.getInstance().isEnableWaitReadSplashCache()) {
            AdLogger.w("SplashManager", "enableWaitReadSplashCache:false");
            return;
        }
        // Locking the latch object makes concurrent callers queue. Only the first one actually
        // awaits; the others then see the flag and leave.
        synchronized (readSplashCacheLatch) {
            if (callEnsureReadCacheCompleted) {
                AdLogger.w("SplashManager", "hasCallEnsureReadCacheCompleted");
                return;
            }
            // -1 表示等待过程中出现异常
            int await = -1;
            // The timeout is in milliseconds, matching the TimeUnit passed to await.
            long waitSplashCacheTimeout = AdServiceConfig.getInstance()
                    .getWaitReadSplashCacheTimeout();
            long start = SplashManager.currentTimeMillis();
            try {
                // await returns true when the count reached zero and false on timeout. The report
                // value is therefore 1 for released, 0 for timed out and -1 if an exception was
                // thrown.
                await = getReadSplashCacheLatch().await(waitSplashCacheTimeout,
                        TimeUnit.MILLISECONDS) ? 1 : 0;
            } catch (Exception e) {
                AdLogger.e("SplashManager", "ensureReadCacheCompleted", e);
            }
            long wastTime = SplashManager.currentTimeMillis() - start;
            AdLogger.i("SplashManager", "wait read splash cache, waitTime:" + wastTime);
            SplashReporter.getInstance2().fillDp3(44,
                    new String[] { "errortype", "custom" },
                    new String[] { String.valueOf(await), String.valueOf(wastTime) });
            // The flag is set whatever the outcome, including a timeout or an exception, so later
            // selections do not wait again.
            callEnsureReadCacheCompleted = true;
        }
    }

    /**
     * Serial cold-start path. selectOrderHolder picks a holder from the first-play slot or the
     * cache. When the holder asks for real time and the network and stream config allow it,
     * loadRealTimeAd waits for the server and then calls loadAd. Otherwise loadAd fills the loader
     * straight from the cache. The verdict is then read from selectResult.
     */
    private static boolean selectWithOrderHolder() {
        long startSelectOrder = CostAnalysis.getCurrentTime();
        NextOrderResult orderHolder = selectOrderHolder(selectId);
        CostAnalysis.logCost("[selectSplash] selectOrderHolder",
                CostAnalysis.getCurrentTime() - startSelectOrder);
        // A null holder counts as not needing real time, so it goes straight to loadAd with the
        // cache path.
        boolean needRealTimeRequest = orderHolder != null && orderHolder.needRealTime;
        AdLogger.d("SplashManager",
                "selectSplash, needRealTimeRequest = " + needRealTimeRequest);
        if (needRealTimeRequest) {
            boolean net = TadUtil.isNetworkAvailable(),
                    cpm = canUseRealTime();
            AdLogger.d("SplashManager",
                    "selectSplash, isNetworkAvailable: " + net + ", canUseRealTime: " + cpm);
            // currentSplashAd was just created in selectOrderHolder, so in practice this branch
            // turns on network and stream config.
            if (net && cpm && currentSplashAd != null) {
                return loadRealTimeAd(orderHolder, false);
            } else {
                // With no network or real-time allowed, the holder that asked for real time is
                // still served from the cache, with isRealTimeRequest false.
                loadAd(orderHolder, false, selectId);
            }
        } else {
            long start = CostAnalysis.getCurrentTime();
            loadAd(orderHolder, false, selectId);
            CostAnalysis.logCost("[selectSplash] loadAd",
                    CostAnalysis.getCurrentTime() - start);
        }
        return getSelectRet();
    }

    /**
     * Only affects a callbackApp that has not run yet. The duration is measured from
     * requestSplashAd's selectStartTime, and the next requestSplashAd clears the flag.
     */
    public static void interceptSplash() {
        intercepted = true;
        interceptDuration = getSelectOrderTimeCost();
        AdLogger.i("SplashManager", "interceptSplash splash, duration: " + interceptDuration);
    }

    public static boolean isEnableCPDRealTimeSelect() {
        return enableCPDRealTimeSelect;
    }

    public static boolean isHotStart() {
        return hotStart;
    }

    /**
     * Either stored switch is enough to close splash. Both selectSplash and start consult it.
     */
    public static boolean isSplashClose() {
        return SplashHighSpeedFileUtils.isSplashClose()
                || SplashHighSpeedFileUtils.isAdDisabled();
    }

    /**
     * A hot start has no cache branch here. With a network it makes a fresh loader stamped with
     * today's date and waits in loadRealTimeAd with hotRequest true, so the answer goes through
     * onRealTimeResult. Without a network it settles on callBackType 2 at once.
     */
    private static boolean selectHotStart() {
        boolean result;
        if (TadUtil.isNetworkAvailable()) {
            currentSplashAd = new SplashAdLoader(selectId);
            String date = TadUtil.getTodayDate();
            currentSplashAd.channel = date;
            result = loadRealTimeAd(null, true);
        } else {
            // 网络异常，无法请求广告，不播放
            AdLogger.w("SplashManager",
                    "selectSplash, hot splash is not allowed because of network failure.");
            selectResult.callBackType = 2;
            if (AdServiceConfig.getInstance().isReportEnabled()) {
                SplashReporter.getInstance2().fillNetworkWithSelect(1152,
                        null, -1L, null, selectId);
            }
            SplashLinkReportHelper.reportErrorCode(8);
            result = false;
        }
        // Cleared on both outcomes. For hot starts, callbackApp calls pingEmptyIfCan and reports,
        // and never calls onPageShown.
        selectResult.pageShownNotify = false;
        return result;
    }

    /**
     * Reads selectResult, so it relies on selectSplash having created one. Only callBackType 1
     * counts as an ad to show; 2 and 3 both return false.
     */
    private static boolean getSelectRet() {
        boolean ret = selectResult.callBackType == 1;
        AdLogger.d("SplashManager", "getSelectRet, ret: " + ret);
        return ret;
    }

    /**
     * Cold-start race. A first-play order due today is settled alone, through its report or
     * through loadAd. Otherwise a worker thread picks from the local cache while this thread asks
     * the server. Both count down one latch, and the wait is bounded by the splash time cost. A
     * server answer wins whenever it carried an order or an empty no-ad item; if not, the local
     * holder is used. prepareAd then fills the loader and sets the verdict.
     */
    private static boolean selectColdStartOrderParallel() {
        // 使用上报统计是否使用了并行广告方案: 1表示并行，0表示不并行
        SplashReporter.getInstance2().fillDp3(50,
                TadUtil.stringArray("customType"),
                TadUtil.stringArray(1));
        AdLogger.d("SplashManager", "selectColdStartOrderParallel, selectId: " + selectId);
        currentSplashAd = new SplashAdLoader(selectId);
        final String date = TadUtil.getTodayDate();
        currentSplashAd.channel = date;
        String firstPlayUoid = TadManager.getInstance().getFirstPlayUoid(date);

        // selectFirstPlayOrder returns null when there is no first-play order due today. Both
        // checks below then fail and the race starts.
        NextOrderResult orderHolder = selectFirstPlayOrder(firstPlayUoid, selectId);
        // A two-row reportArgs is set only when a first-play uoid exists but its order is missing.
        // That miss is reported, and the verdict comes from whatever currentSplashAd holds.
        if (orderHolder != null && orderHolder.reportArgs != null
                && orderHolder.reportArgs.length == 2) {
            SplashReporter.getInstance2().fillDp3WithSelect(1103,
                    orderHolder.reportArgs[0], orderHolder.reportArgs[1], selectId);
            updateSelectResult();
            return getSelectRet();
        }
        if (orderHolder != null && orderHolder.order != null) {
            long start = CostAnalysis.getCurrentTime();
            // loadAd validates and reports the holder and calls updateSelectResult, which takes
            // the result from currentSplashAd.
            loadAd(orderHolder, false, selectId);
            CostAnalysis.logCost("[selectSplash] loadAd",
                    CostAnalysis.getCurrentTime() - start);
            return getSelectRet();
        }
        SplashReporter.getInstance2().fillDp3(48,
                TadUtil.stringArray("customType"),
                TadUtil.stringArray(1));
        // Count of 2: one from the local-selection worker, and one from either server callback or
        // the no-network branch. The await returns early only when both have counted down.
        final CountDownLatch cdl = new CountDownLatch(2);
        final ParallelOrderBean bean = new ParallelOrderBean();
        // Local selection runs on the immediate executor, in parallel with the server request
        // issued below on this thread.
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> selectLocalOrderParallel(bean, cdl));
        boolean ret = TadUtil.isNetworkAvailable();
        // The same value is both the server timeout passed to loadRTAdvert and the upper bound of
        // the latch wait below.
        int timeout = AdConfigManager.getInstance().getSplashTimeCost();
        SplashReporter.getInstance2().fillDp3(46,
                TadUtil.stringArray("duration"),
                TadUtil.stringArray(timeout));
        AdLogger.d("SplashManager",
                "selectColdStartOrderParallel, isNetworkAvailable: " + ret + ", waitTime: "
                        + timeout);
        if (ret) {
            SplashReporter.getInstance2().fillErrorCode(1199);
            currentSplashAd.loadRTAdvert(new SplashAdLoader.OnTadLoadListener()
                    {

                        @Override
                        public void onAdLoadFailed(int errorCode, String msg) {
                            // A successful answer without an order arrives here; its empty item
                            // is the server's no-ad choice.
                            if (currentSplashAd.isLviewSuccess && currentSplashAd.emptyItem != null) {
                                NextOrderResult serverOrderHolder = new NextOrderResult();
                                serverOrderHolder.emptyItem = currentSplashAd.emptyItem;
                                bean.serverOrderHolder = serverOrderHolder;
                            }
                            CostAnalysis.reportParallelOnlineSelectEnd(null);
                            // Both callbacks count down, whatever the outcome. A failure without
                            // an empty item leaves serverOrderHolder null, so the local holder is
                            // chosen.
                            cdl.countDown();
                        }

                        @Override
                        public void onAdLoadSucc(TadOrder tadOrder) {
                            NextOrderResult serverOrderHolder = new NextOrderResult();
                            serverOrderHolder.order = tadOrder;
                            bean.serverOrderHolder = serverOrderHolder;
                            CostAnalysis.reportParallelOnlineSelectEnd(
                                    bean.serverOrderHolder.order);
                            cdl.countDown();
                        }
                    }, timeout, selectId);
        } else {
            // Without a network the server half counts down at once, so the await waits only for
            // the local worker.
            CostAnalysis.reportParallelOnlineSelectEnd(null);
            cdl.countDown();
            SplashReporter.getInstance2().fillErrorCode(45);
        }
        long start = SplashManager.currentTimeMillis();
        try {
            // The boolean from await is not checked. After a timeout the method simply uses
            // whatever bean holds at that moment, so a side still running counts as having no
            // result.
            cdl.await(timeout, TimeUnit.MILLISECONDS);
            AdLogger.d("SplashManager",
                    "selectColdStartOrderParallel, await cost: "
                            + (SplashManager.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            AdLogger.e("SplashManager", "selectColdStartOrderParallel, await error, cost: "
                    + (SplashManager.currentTimeMillis() - start), e);
        }
        currentSplashAd.removePostRunnable();
        // The server wins when it returned an order or an explicit empty item. Otherwise
        // localOrderHolder is used, which may be null; prepareAd then only runs
        // updateSelectResult.
        boolean useServerResult = bean.serverOrderHolder != null
                && (bean.serverOrderHolder.order != null || bean.serverOrderHolder.emptyItem != null);
        if (useServerResult) {
            AdLogger.d("SplashManager", "selectColdStartOrderParallel, use serverOrderHolder.");
            prepareAd(bean.serverOrderHolder, selectId, true);
        } else {
            AdLogger.d("SplashManager", "selectColdStartOrderParallel, use localOrderHolder.");
            prepareAd(bean.localOrderHolder, selectId, false);
        }
        return getSelectRet();
    }

    /**
     * A stored result only counts once callBackType is above 0. callbackApp sets selectResult to
     * null after delivering, so the next requestSplashAd selects again.
     */
    static boolean hasSelectResult() {
        return selectResult != null && selectResult.callBackType > 0;
    }

    /**
     * Used once a real-time request has finished. If the server answered, its order is applied,
     * with an MD5 check when config asks for one, or its empty item is noted, and the outcome is
     * reported. If the server failed, a placeholder empty item with oid "-1" is reported. In every
     * case, including no loader, updateSelectResult then sets the verdict from currentSplashAd.
     */
    private static void handleRealTimeResult() {
        if (currentSplashAd != null) {
            if (currentSplashAd.isLviewSuccess) {
                TadOrder tadOrder = currentSplashAd.getOrder();
                TadPojo tadPojo = tadOrder;
                // This local value only feeds the report: 3 when an order came back, 2 when only
                // the empty item did. The real verdict comes from updateSelectResult.
                int callBackType = 3;
                if (tadOrder != null) {
                    if (SplashConfigManager.getInstance().isCheckSplashMd5()) {
                        TadManager.getInstance().validateAndApplySplashOrder(currentSplashAd,
                                tadOrder, selectId);
                    } else {
                        TadManager.getInstance().applySplashOrder(currentSplashAd, tadOrder,
                                selectId);
                    }
                } else {
                    tadPojo = currentSplashAd.emptyItem;
                    callBackType = 2;
                }
                AdLogger.d("SplashManager",
                        "loadAd, cpm real time request success, pojo: " + tadPojo);
                SplashReporter.getInstance2().fillSelectOrderComplete(tadPojo, selectId, true,
                        callBackType);
            } else {
                TadEmptyItem itemEmptyItem = new TadEmptyItem();
                itemEmptyItem.oid = "-1";
                SplashReporter.getInstance2().fillSelectOrderComplete(itemEmptyItem, selectId,
                        false, 2);
            }
        }
        updateSelectResult();
    }

    /**
     * The only place that sets callBackType to 1. It does so when the loader says it holds a valid
     * splash, and it pairs that with a view creater built on the loader. Every other case,
     * including a null loader, becomes 2.
     */
    private static void updateSelectResult() {
        if (currentSplashAd != null && currentSplashAd.isValidSplash()) {
            SplashAdViewCreater splashAdViewCreater = new SplashAdViewCreater(currentSplashAd);
            selectResult.viewCreater = splashAdViewCreater;
            selectResult.callBackType = 1;
        } else {
            selectResult.callBackType = 2;
        }
    }

    /**
     * Hands the intent to TadUtil.splashPing. Any Throwable is logged and treated as not handled,
     * so the app always gets a boolean. A null intent is logged as the text "null".
     */
    public static boolean onIntent(Context context, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("onIntent, ");
        sb.append("context: ").append(context);
        sb.append(", intent: ").append(intent);
        sb.append(", dataString: ").append(intent == null ? "null" : intent.getDataString());
        AdLogger.d("SplashManager", sb.toString());
        boolean handled = false;
        try {
            handled = TadUtil.splashPing(context, intent);
        } catch (Throwable t) {
            AdLogger.e("SplashManager", "onIntent error.", t);
        }
        return handled;
    }

    /**
     * Forwards lifecycle changes to AppInfo so it can track foreground and background switches.
     */
    public static void onPause(Activity activity) {
        AdLogger.d("SplashManager", "onPause, activity: " + activity);
        AppInfo.onSwitchBackground(activity);
    }

    public static void onResume(Activity activity) {
        AdLogger.d("SplashManager", "onResume, activity: " + activity);
        AppInfo.onSwitchFront(activity);
    }

    /**
     * True when the current loader's channel, set to today's date at selection, matches the stored
     * first-play date, ignoring case. The first-play order has then already been shown today, and
     * callers fall back to the cache. Without a loader or a channel it returns false.
     */
    private static boolean isFirstPlayToday() {
        if (currentSplashAd != null) {
            String channel = currentSplashAd.channel;
            if (channel != null) {
                if (channel.equalsIgnoreCase(SplashSharedPreferencesUtil.getInstance(
                        AdCoreUtils.CONTEXT).getFirstPlayDate())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Holds selectLock around selectSplash, as requestSplashAd does. A later requestSplashAd
     * then finds the stored result and does not select again.
     */
    public static boolean preSelect() {
        synchronized (SplashManager.selectLock) {
            AdLogger.d("SplashManager", "preSelect, selectSplash with selectSplashLock");
            boolean selectSplash = selectSplash();
            return selectSplash;
        }
    }

    /**
     * The first call stores the application context, initialises config, and submits a background
     * task that sets up the adq tool and starts the reporter. Every call re-checks the close
     * switch and, if splash is open, updates the tracked activity.
     */
    public static void preStart(final Context context) {
        synchronized (SplashManager.preStartLock) {
            AdLogger.d("SplashManager",
                    "preStart, context: " + context + ", isAlreadyStarted: "
                            + SplashManager.started);
            if (!(SplashManager.started)) {
                // 埋点用的时间
                CostAnalysis.timestampD = CostAnalysis.getCurrentTime();
                // A null context skips storing the context, but initialisation still goes ahead.
                if (context != null) {
                    Context appContext = context.getApplicationContext();
                    TadUtil.setContext(appContext);
                }
                AppTadConfig.getInstance().init();
            }
            CostAnalysis.logCost("[SplashManager.preStart] init",
                    CostAnalysis.getCurrentTime() - CostAnalysis.timestampD);

            long start = CostAnalysis.getCurrentTime();
            boolean isClose = isSplashClose();
            AdLogger.d("SplashManager", "preStart, isSplashClose: " + isClose);
            CostAnalysis.logCost("[SplashManager.preStart] isSplashClose",
                    CostAnalysis.getCurrentTime() - start);
            if (!isClose) {
                // The activity is tracked only while splash is open.
                AppInfo.updateActivity(context);
            }

            if (!SplashManager.started) {
                WorkThreadManager.getInstance().getHighPriorityExecutor()
                        .execute(new Runnable()
                        {
                            public void run() {
                                TadUtil.initAdq(TadUtil.getContext());
                                SplashReporter.getInstance2().start();
                            }
                        });
                CostAnalysis.timestampE = CostAnalysis.getCurrentTime();
            }
            // Set after the task is submitted and still under the lock, so a second caller cannot
            // submit it again.
            SplashManager.started = true;
        }
    }

    /**
     * Runs after onStart has been delivered. On a worker thread it loads the report preferences
     * for this selection, pre-caches the resources of a valid order, and flushes pending reports.
     */
    private static void runPostCallbackTask() {
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable()
                {
                    public void run() {
                        SplashReporter.getInstance2().loadSharedPreferences(getSelectId());
                        if (currentSplashAd != null) {
                            TadOrder order = currentSplashAd.getOrder();
                            if ((currentSplashAd.isValidSplash()) && (order != null)) {
                                TadManager.getInstance().preCacheSplashRes(order);
                            }
                        }
                        SplashReporter.getInstance2().reportNow();
                    }
                });
    }

    /**
     * Fallback when the strategy string is missing or malformed, or when startFrom falls outside
     * the matrix. Only a cold start with startFrom 0 may play.
     */
    private static boolean defaultPlayStrategy() {
        AdLogger.d("SplashManager",
                "defaultPlayStrategy, mIsHotStart: " + hotStart + ", mStartFrom: " + startFrom);
        if (!(hotStart) && (startFrom == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Sends one loss report carrying the caller's code as the value of "losscode".
     */
    public static void reportLoss(int lossCode) {
        SplashReporter.getInstance2().fillDp3(1500,
                new String[] { "losscode" },
                new String[] { String.valueOf(lossCode) });
    }

    /**
     * Schedules selection and callback on the immediate executor and returns without waiting. If
     * preSelect already decided, only the real-time result is folded in; otherwise selectSplash
     * runs under selectLock. callbackApp then runs on that executor thread, so listener methods
     * are called there and not on the thread that called this method.
     */
    public static void requestSplashAd(final OnSplashAdShowListener listener) {
        Pair<Integer, Integer> pair = TadUtil.increaseSplashThreadPriority("requestSplashAd");
        CostAnalysis.markSplashRequestStart();
        // Any interception from a previous request is cleared first, so only interceptSplash calls
        // made after this point suppress the ad.
        intercepted = false;
        // A null listener ends the request before any selection, after an optional error report.
        if (listener == null) {
            AdLogger.w("SplashManager",
                    "requestSplashAd, loadAd error, OnSplashAdShowListener could not be null.");
            if (AdServiceConfig.getInstance().isReportEnabled()) {
                SplashReporter.getInstance2().fillCustomError(
                        36,
                        "listener is null in SplashManager.requestSplash.");
            }
            return;
        }
        // On cold starts the adq tool is set up again in the background. preStart also does this,
        // but only on its first call.
        if (!hotStart) {
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable()
                    {
                        public void run() {
                            TadUtil.initAdq(TadUtil.getContext());
                        }
                    });
        }
        // Start of the timing that interceptSplash and getSelectOrderTimeCost use.
        selectStartTime = currentTimeMillis();
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new Runnable()
                {
                    public void run() {
                        String selectId = getSelectId();
                        AdLogger.d("SplashManager", "requestSplashAd, selectId: "
                                + selectId);
                        // If preSelect already finished a selection that was not closed or
                        // rejected, only the real-time result is folded in before the callback.
                        // This does not wait for a real-time request that is still in flight.
                        synchronized (SplashManager.selectLock) {
                            if (hasSelectResult()) {
                                AdLogger.d("SplashManager",
                                        "select order done, wait request callback, abort schedule");
                                if (!selectRejected) {
                                    onRealTimeResult();
                                }
                            } else {
                                selectSplash();
                            }
                        }
                        // Called after the lock is released, and whatever path selection took, so
                        // the listener always receives exactly one callback unless it is null.
                        callbackApp(listener);
                    }
                });
        TadUtil.resetSplashThreadPriority(pair, "requestSplashAd");
    }

    /**
     * Answers a standby request through the listener. It returns silently before AdManager has
     * started. When standby is off in config, it reports and answers null. When TadManager has not
     * started, it answers null. Otherwise it serves a loader and, if the listener accepts it,
     * starts a StandbyView.
     */
    public static void requestStandbyAd(IAdUtil.ITadRequestListener listener,
            Context context) {
        if (!AdManager.getInstance().isStart()) {
            AdLogger.d("SplashManager",
                    "requestStandbyAd failed, admange is not started");
            return;
        }
        if (!SplashConfigManager.getInstance().isStandby()) {
            AdLogger.d("SplashManager",
                    "requestStandbyAd not use ad sdk");
            AdReportSender.sendDp3Message(new AdReportItem(19, "_ALL_", "", "", "",
                    "", 907));
            if (listener != null) {
                listener.onTadReceived(null);
            }
            return;
        }
        final String id2request = listener.retrieveId();
        AdLogger.d("SplashManager",
                "requestStandbyAd:id[" + id2request + "]loader[" + standbyAdLoader + "]");
        if (TadManager.getInstance().started) {
            // Same non-empty id as the cached loader: the loader is served again without
            // refreshing.
            if (standbyAdLoader != null && !TextUtils.isEmpty(id2request)
                    && id2request.equals(standbyAdLoader.getId())) {
                if (listener.onTadReceived(standbyAdLoader)) {
                    StandbyView view = new StandbyView(context, standbyAdLoader,
                            listener);
                    listener.onTadStart(view);
                }
            } else {
                // New id: the loader comes from TadManager, or an empty StandbyAdLoader is built
                // when that returns null. It is then refreshed before the listener sees it.
                standbyAdLoader = TadManager.getStandbyAdLoader();
                if (standbyAdLoader == null) {
                    standbyAdLoader = new StandbyAdLoader(null);
                }
                standbyAdLoader.refreshData(true);
                AdLogger.d("SplashManager", "loadStandbyAd:type[" + standbyAdLoader.getType() + "]");
                // onTadReceived acts as a gate. The view is built and onTadStart called only when
                // the listener returns true.
                if (listener.onTadReceived(standbyAdLoader)) {
                    StandbyView view = new StandbyView(context, standbyAdLoader,
                            listener);
                    listener.onTadStart(view);
                }
            }
        } else {
            listener.onTadReceived(null);
        }
    }

    /**
     * Real-time requests are allowed only when stream mode is enabled. Any Throwable from the
     * config lookup counts as not allowed.
     */
    private static boolean canUseRealTime() {
        try {
            return AdConfigManager.getInstance().isStreamEnabled();
        } catch (Throwable t) {
            AdLogger.e("SplashManager", "canUseRealTime", t);
        }
        return false;
    }

    public static void setCurrentClassLoader(ClassLoader classLoader) {
        AppTadConfig.getInstance().setClassLoader(classLoader);
    }

    public static void setLaunchFromForReport(int launchFrom) {
        SplashManager.launchFrom = launchFrom;
    }

    public static void setLaunchTypeForReport(int launchType) {
        SplashManager.launchType = launchType;
    }

    public static void setNeedFullScreen(boolean needFullScreen) {
        SplashManager.needFullScreen = needFullScreen;
    }

    public static void setOnLoadAnimationListener(OnLoadAnimationListener listener) {
        loadAnimationListener = listener;
    }

    public static void setOnOpenCustomLandingPageListener(
            OnOpenCustomLandingPageListener listener) {
        openCustomLandingPageListener = listener;
    }

    public static void setOnOpenLandingPageListener(
            OnOpenLandingPageListener listener) {
        openLandingPageListener = listener;
    }

    public static void setOnOpenSpaLandingPageListener(
            OnOpenSpaLandingPageListener listener) {
        SplashManager.openSpaLandingPageListener = listener;
    }

    public static void setOnOrderCacheUpdateListener(OnOrderCacheUpdateListener listener) {
        SplashManager.orderCacheUpdateListener = listener;
    }

    public static void setOnSplashPlayingListener(OnSplashPlayingListener listener) {
        splashPlayingListener = listener;
    }

    /**
     * Shorthand for a cold start with startFrom 0 and no cold-start period, passed as -1.
     */
    public static void start(Context context) {
        start(context, false, 0, -1L);
    }

    /**
     * Stops the reporter, then stops TadManager with argument true.
     */
    public static void stop() {
        AdLogger.d("SplashManager", "stop");
        SplashReporter.getInstance2().stop();
        TadManager.getInstance().stop(true);
    }

    /**
     * Turns the stored verdict into exactly one listener call. Intercepted gives onNonAd plus a
     * report. A missing result gives onNonAd. Type 1 with a creater gives onStart followed by the
     * post-callback task. Type 2 gives onNonAd, type 3 gives onEnd(endCode), and any other type
     * gives onNonAd. Afterwards, a hot start pings empty and flushes reports, and a cold start
     * with pageShownNotify set calls onPageShown on the loader.
     */
    private static void callbackApp(OnSplashAdShowListener listener) {
        SplashReporter.getInstance2().loadSharedPreferences(selectId);
        if (listener == null) {
            AdLogger.w("SplashManager", "callbackApp error, listener is null.");
        } else {
            if (intercepted) {
                AdLogger.w("SplashManager", "callbackApp error, splash is intercepted.");
                listener.onNonAd();
                TadOrder order = getCurrentOrder();
                SplashReporter.getInstance2().fillDp3Order(order,
                        1500,
                        new String[] { "duration", "orderType", "errortype" },
                        new String[] {
                                String.valueOf(interceptDuration),
                                String.valueOf(TadUtil.getOrderLevel(order)),
                                String.valueOf(3)
                        });
            } else {
                if (selectResult == null) {
                    AdLogger.w("SplashManager", "callbackApp error, selectResult is null.");
                    listener.onNonAd();
                } else {
                    if (selectResult.callBackType == 1) {
                        SplashAdViewCreater viewCreater = selectResult.viewCreater;
                        if (viewCreater == null) {
                            AdLogger.w("SplashManager",
                                    "callbackApp error, splashAdViewCreater is null.");
                            listener.onNonAd();
                        } else {
                            // The listener is attached to the creater before onStart, so the view
                            // it builds can report back to the same listener.
                            viewCreater.setListener(listener);
                            CostAnalysis.timestampH = CostAnalysis.getCurrentTime();
                            listener.onStart(viewCreater);
                            // 触发上报动作
                            runPostCallbackTask();
                        }
                    } else if (selectResult.callBackType == 2) {
                        listener.onNonAd();
                    } else if (selectResult.callBackType == 3) {
                        listener.onEnd(selectResult.endCode);
                    } else {
                        AdLogger.w("SplashManager", "callbackApp error, unknow callBackType.");
                        listener.onNonAd();
                    }
                    // Hot starts take this branch whatever the verdict, and pageShownNotify is not
                    // consulted for them.
                    if (hotStart) {
                        if (currentSplashAd != null) {
                            currentSplashAd.pingEmptyIfCan();
                        }
                        SplashReporter.getInstance2().reportNow();
                    } else if (selectResult.pageShownNotify) {
                        if (currentSplashAd != null) {
                            currentSplashAd.onPageShown();
                        }
                    }
                }
            }
            // Clearing the result lets the next requestSplashAd select again. It is skipped only
            // when the listener was null, in which case the verdict stays for a later caller.
            selectResult = null;
        }
    }

    /**
     * Two gates in order: the play-strategy matrix, then the minimum play interval. A failure on
     * either one reports a loss with value 1 or 2 and returns false. Passing the second gate also
     * leaves orderInterval set, and isOrderValid relies on that value later in the same selection.
     */
    private static boolean canSplashPlayAccordingToConfiguration(String selectId) {
        long time = CostAnalysis.getCurrentTime();
        String strategy = SplashHighSpeedFileUtils.getSplashPlayStrategy();
        CostAnalysis.logCost("[canSplashPlayAccordingToConfiguration] getSplashPlayStrategy",
                CostAnalysis.getCurrentTime() - time);
        time = CostAnalysis.getCurrentTime();
        boolean ret = isPassPlayStrategy(strategy);
        AdLogger.d("SplashManager", "canSplashPlay, isPassPlayStrategy: " + ret);
        CostAnalysis.logCost("[canSplashPlayAccordingToConfiguration] checkYGStrategy",
                CostAnalysis.getCurrentTime() - time);
        if (!ret) {
            if (AdServiceConfig.getInstance().isReportEnabled()) {
                SplashReporter.getInstance2().fillDp3WithSelect(1501,
                        new String[] { "losscode" },
                        new String[] { String.valueOf(1) }, selectId);
            }
            return false;
        }

        // check play interval
        time = CostAnalysis.getCurrentTime();
        String playInterval = SplashHighSpeedFileUtils.getSplashPlayInterval();
        CostAnalysis.logCost("[canSplashPlayAccordingToConfiguration] getSplashPlayInterval",
                CostAnalysis.getCurrentTime() - time);
        time = CostAnalysis.getCurrentTime();
        ret = checkYGPlayInterval(hotStart, playInterval);
        AdLogger.d("SplashManager", "canSplashPlay, isPassPlayInterval: " + ret);
        CostAnalysis.logCost("[canSplashPlayAccordingToConfiguration] checkYGPlayInterval",
                CostAnalysis.getCurrentTime() - time);
        if (!ret) {
            if (AdServiceConfig.getInstance().isReportEnabled()) {
                SplashReporter.getInstance2().fillDp3WithSelect(1501,
                        new String[] { "losscode" },
                        new String[] { String.valueOf(2) }, selectId);
            }
            return false;
        }

        return true;
    }

    /**
     * Row 0 of the matrix is for cold starts and row 1 for hot starts; the column is startFrom.
     * For example, with "1,1,0,0,0;1,0,0,0,0", a cold start from 1 plays and a hot start from 1
     * does not. A startFrom outside 0 to 4 throws ArrayIndexOutOfBoundsException, which is caught,
     * and the default is used.
     */
    private static boolean isPassPlayStrategy(String playStrategy) {
        boolean[][] strategyArray = resolvePlayStrategy(playStrategy);
        if (strategyArray == null) {
            return defaultPlayStrategy();
        }
        int index1 = hotStart ? 1 : 0;
        int index2 = startFrom;
        try {
            return strategyArray[index1][index2];
        } catch (Exception e) {
            AdLogger.e("SplashManager", "canSplashPlay, strategyArray error.", e);
        }
        return defaultPlayStrategy();
    }

    /**
     * Parses two rows separated by ";", each holding exactly five comma-separated integers. A
     * value of 1 means true and any other integer means false. An empty string, a wrong row or
     * column count, or a non-integer cell gives null, and the caller then uses
     * defaultPlayStrategy.
     */
    private static boolean[][] resolvePlayStrategy(String playStrategy) {
        StringBuilder sb = new StringBuilder();
        sb.append("resolvePlayStrategy, playStrategy: ").append(playStrategy);
        AdLogger.d("SplashManager", sb.toString());
        if (TextUtils.isEmpty(playStrategy)) {
            return null;
        }
        // String.split drops trailing empty strings. A value such as "1,1,1,1,1;" therefore gives
        // one row and is rejected by the length check below.
        String[] strategys = playStrategy.split(";");
        AdLogger.d("SplashManager", "resolvePlayStrategy, line: " + strategys);
        if (strategys == null || strategys.length != 2) {
            return null;
        }
        if (TextUtils.isEmpty(strategys[0]) || TextUtils.isEmpty(strategys[1])) {
            return null;
        }
        String line0 = strategys[0];
        String line1 = strategys[1];
        String[] subline0 = line0.split(",");
        String[] subline1 = line1.split(",");
        AdLogger.d("SplashManager",
                "resolvePlayStrategy, line0: " + subline0 + ", line1: " + subline1);
        if (subline0 == null || subline0.length != 5 || subline1 == null
                || subline1.length != 5)
            return null;
        try {
            boolean[][] strategyArray = new boolean[2][5];
            for (int i = 0; i < strategyArray.length; i++) {
                for (int j = 0; j < strategyArray[i].length; j++) {
                    if (i == 0) {
                        strategyArray[i][j] = Integer.valueOf(subline0[j]).intValue() == 1;
                    } else if (i == 1) {
                        strategyArray[i][j] = Integer.valueOf(subline1[j]).intValue() == 1;
                    }
                }
            }
            return strategyArray;
        } catch (Exception e) {
            AdLogger.e("SplashManager", "phrase YG play strategy error.", e);
        }
        return null;
    }

    /**
     * Hot or cold start with no cold-start period, passed as -1.
     */
    public static void start(Context context, boolean hotStart, int startFrom) {
        start(context, hotStart, startFrom, -1L);
    }

    /**
     * Records the start kind and source that the strategy checks read, takes a new call id and
     * runs preStart. When splash is closed, it clears stored preferences in the background.
     * Finally it reports the start together with coldStartTimePeriod. It must run before
     * selection, because selectSplash depends on hotStart and startFrom.
     */
    public static void start(Context context, boolean hotStart, int startFrom, long coldStartTimePeriod) {
        CostAnalysis.timestampF = CostAnalysis.getCurrentTime();
        SplashManager.hotStart = hotStart;
        SplashManager.startFrom = startFrom;
        callId = AdCoreUtils.getUUID();
        AdLogger.d("SplashManager", "start, context: " + context +
                ", isHotStart: " + hotStart +
                ", startFrom: " + startFrom +
                ", callid: " + callId +
                ", timePeriod: " + coldStartTimePeriod
        );
        preStart(context);
        if (isSplashClose()) {
            if (AdServiceConfig.getInstance().isReportEnabled()) {
                SplashReporter.getInstance2().fillErrorCode(1053);
            }
            WorkThreadManager.getInstance().getHighPriorityExecutor()
                    .execute(new Runnable()
                    {
                        public void run() {
                            TadManager.getInstance().resetSharedPreferences();
                            SplashAdLoader.resetSharedPreferences();
                        }
                    });
        }
        SplashReporter.getInstance2().fillStart(coldStartTimePeriod);
        CostAnalysis.timestampG = CostAnalysis.getCurrentTime();
    }

    /**
     * Creates a fresh loader stamped with today's date as its channel before picking.
     * selectOrderHolderWithFirstPlay and the cache lookup then fill that loader.
     */
    private static NextOrderResult selectOrderHolder(String selectId) {
        SplashReporter.getInstance2().fillDp3(50,
                TadUtil.stringArray("customType"),
                TadUtil.stringArray(0));
        AdLogger.d("SplashManager", "selectOrderHolder, selectId: " + selectId);
        currentSplashAd = new SplashAdLoader(selectId);
        final String date = TadUtil.getTodayDate();
        currentSplashAd.channel = date;
        String uoid = TadManager.getInstance().getFirstPlayUoid(date);
        return selectOrderHolderWithFirstPlay(uoid, selectId);
    }

    /**
     * Issues one server request through the current loader and blocks until a listener callback
     * runs. The wait has no bound of its own; the timeout goes to loadRTAdvert. Both callbacks
     * take the same path. A hot request goes through onRealTimeResult. A cold one goes through
     * loadAd with isRealTimeRequest true, which falls back to the cache when the server failed.
     */
    private static boolean loadRealTimeAd(final NextOrderResult orderHolder,
            final boolean hotRequest) {
        SplashReporter.getInstance2().fillSplashError(1199, selectId);
        // The timeout comes from config and is passed to loadRTAdvert; the await below has no
        // bound of its own.
        final int timeout = AdConfigManager.getInstance().getSplashTimeCost();
        SplashReporter.getInstance2().fillDp3(46,
                TadUtil.stringArray("duration"),
                TadUtil.stringArray(timeout));
        AdLogger.d("SplashManager", "selectSplash, waitTime: " + timeout);
        final CountDownLatch cdl = new CountDownLatch(1);
        currentSplashAd.loadRTAdvert(new SplashAdLoader.OnTadLoadListener()
        {

            @Override
            public void onAdLoadFailed(final int errorCode, final String msg) {
                // 请求失败
                onLoadFinished();
            }

            @Override
            public void onAdLoadSucc(TadOrder tadOrder) {
                // 请求成功
                onLoadFinished();
            }

            private void onLoadFinished() {
                if (hotRequest) {
                    onRealTimeResult();
                } else {
                    loadAd(orderHolder, true, getSelectId());
                }
                // Counted down only after the result has been folded into selectResult, so
                // getSelectRet below reads the finished verdict.
                cdl.countDown();
            }
        }, timeout, selectId);
        try {
            long start = SplashManager.currentTimeMillis();
            cdl.await();
            AdLogger.d("SplashManager",
                    "selectSplash, await cost: "
                            + (SplashManager.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            AdLogger.e("SplashManager", "selectSplash, await error.", e);
        }
        currentSplashAd.removePostRunnable();
        return getSelectRet();
    }

    /**
     * Worker half of the parallel race. It stores the cache pick in the bean and reports it. Any
     * Throwable is caught, so the latch is always counted down, and a failure only leaves
     * localOrderHolder null.
     */
    private static void selectLocalOrderParallel(ParallelOrderBean bean, CountDownLatch cdl) {
        Pair<Integer, Integer> priority = TadUtil
                .increaseSplashThreadPriority("selectLocalOrderParallel");
        try {
            SplashReporter.getInstance2().fillDp3(49,
                    TadUtil.stringArray("customType"),
                    TadUtil.stringArray(1));
            bean.localOrderHolder = getNextOrderInCache(selectId);
            TadPojo pojo = null;
            if (bean.localOrderHolder != null) {
                pojo = bean.localOrderHolder.order != null ? bean.localOrderHolder.order
                        : bean.localOrderHolder.emptyItem;
            }
            CostAnalysis.reportLocalOrderSelectEnd(pojo, 1);
        } catch (Throwable t) {
            AdLogger.e("SplashManager", "selectLocalOrderParallel", t);
        }
        cdl.countDown();
        TadUtil.resetSplashThreadPriority(priority, "selectLocalOrderParallel");
    }

    /**
     * Parallel-path counterpart of loadAd, for a holder that is already chosen. When the play
     * interval blocks it, it reports loss value 3 and still advances the round for an empty item.
     * Otherwise it picks the report code from the first-play, real-time and empty-item cases and
     * fills the loader from the holder. Every path ends in updateSelectResult, including a null
     * holder or loader.
     */
    private static void prepareAd(final NextOrderResult orderHolder,
            final String selectId, final boolean isRealTimeRequest) {
        AdLogger.i("SplashManager",
                "prepareAd, orderHolder: " + orderHolder
                        + ", splashAd: " + currentSplashAd
                        + ", selectId: " + selectId
        );
        if (currentSplashAd != null && orderHolder != null) {
            // The holder is always passed with false here, so its own order or empty item is what
            // gets checked against orderInterval, even for a server answer.
            boolean isOrderValidAccordingInterval = isOrderValid(false, orderHolder);
            AdLogger.d("SplashManager", "loadAd, isRealTimeRequest: " + isRealTimeRequest
                    + ", isOrderValidAccordingInterval: " + isOrderValidAccordingInterval
                    + ", selectId: " + selectId);
            if (!isOrderValidAccordingInterval) {
                SplashReporter.getInstance2().fillDp3(1501,
                        new String[] { "losscode" },
                        new String[] { String.valueOf(3) });
                // Only an empty item advances the play round when blocked. A blocked real order
                // leaves the round as it is.
                if (orderHolder.order == null && orderHolder.emptyItem != null) {
                    currentSplashAd.gotoNextPlayroundForNoDisplay();
                }
                SplashReporter.getInstance2().fillSelectOrderHolder(orderHolder, selectId, false, 5);
                selectResult.pageShownNotify = false;
            } else {
                SplashLinkReportHelper.ReportResult reportResult = new SplashLinkReportHelper.ReportResult();
                if (isRealTimeRequest) {
                    reportResult.code = 11;
                } else {
                    reportResult.code = 12;
                }
                TadOrder order = null;
                TadEmptyItem emptyItem = null;
                if (orderHolder.order != null) {
                    order = orderHolder.order;
                    reportResult.success = true;
                    if (currentSplashAd.isFirstPlay) {
                        reportResult.code = 2;
                    } else if (isRealTimeRequest) {
                        reportResult.code = 3;
                    } else {
                        reportResult.code = 4;
                    }
                } else if (orderHolder.emptyItem != null) {
                    emptyItem = orderHolder.emptyItem;
                    if (currentSplashAd.isFirstPlay) {
                        reportResult.success = false;
                    } else if (isRealTimeRequest) {
                        reportResult.success = true;
                        reportResult.code = 2;
                    } else if (emptyItem.isGeneratedBecauseOfInvalidOrders()) {
                        reportResult.success = false;
                        reportResult.code = 7;
                    } else {
                        reportResult.success = true;
                        reportResult.code = 3;
                    }
                }
                // For a first-play loader, any unsuccessful outcome ends up with code 6, whichever
                // branch set the code above.
                if (currentSplashAd.isFirstPlay && !reportResult.success) {
                    reportResult.code = 6;
                }
                if (order != null) {
                    // 兜底的时候不检查，也不预下载
                    SplashFodderResult ret = orderHolder.fodderResult;
                    // A holder may carry a ready fodder result. Only when it does not is the order
                    // validated here. A null result leaves the loader without the order's data.
                    if (ret == null) {
                        ret = TadManager.getInstance().validateSplashOrder(orderHolder.order,
                                selectId);
                    }
                    AdLogger.i("SplashManager", "prepareAd, validateRet: " + ret);
                    if (ret != null) {
                        ret.fillIntoSplashAdLoader(currentSplashAd);
                    }
                } else if (emptyItem != null) {
                    // The empty item is attached only when it has a non-empty oid, so an empty
                    // item without an id adds nothing to the loader.
                    if (!TextUtils.isEmpty(emptyItem.oid)) {
                        currentSplashAd.emptyItem = emptyItem;
                    }
                }
                SplashReporter.getInstance2().fillSelectOrderHolder(orderHolder, selectId,
                        reportResult.success, reportResult.code);
            }
        }
        updateSelectResult();
    }

    /**
     * Loads the chosen holder into currentSplashAd and sets the verdict, in one of three branches.
     * In the first, the play interval blocks: loss value 3 is reported, and an empty item still
     * advances the round. In the second, a real-time answer came back: a failed request swaps in a
     * fresh loader filled from the cache, and a successful one applies the server's order or keeps
     * its empty item. In the third, the loader is filled straight from the cache.
     * updateSelectResult closes each branch.
     */
    static void loadAd(NextOrderResult orderHolder, boolean isRealTimeRequest, String selectId) {
        long startCheck = CostAnalysis.getCurrentTime();
        // When isRealTimeRequest is true and the server answered, the loader's own order and empty
        // item are checked rather than the holder's.
        boolean isOrderValidAccordingInterval = isOrderValid(isRealTimeRequest, orderHolder);
        CostAnalysis.logCost("[loadAd] isOrderValidAccordingInterval",
                CostAnalysis.getCurrentTime() - startCheck);
        AdLogger.d("SplashManager",
                "loadAd, realTime: " + isRealTimeRequest + ", isOrderValidAccordingInterval: "
                        + isOrderValidAccordingInterval
                        + ", selectId: " + selectId);
        if (!isOrderValidAccordingInterval) {
            SplashReporter.getInstance2().fillDp3(1501,
                    new String[] { "losscode" },
                    new String[] { String.valueOf(3) });
            if (currentSplashAd.emptyItem != null || (orderHolder != null &&
                    orderHolder.emptyItem != null)) {
                currentSplashAd.gotoNextPlayroundForNoDisplay();// 暂不播放也需要在兜底的时候轮转一下
            }
            SplashReporter.getInstance2().fillSelectOrderHolder(orderHolder, selectId, false, 5);
            selectResult.pageShownNotify = false;
            updateSelectResult();
        } else {
            if (isRealTimeRequest && currentSplashAd != null) {
                AdLogger.d("SplashManager",
                        "loadAd, realTime isLviewSuccess: " + currentSplashAd.isLviewSuccess);
                if (!currentSplashAd.isLviewSuccess) {
                    AdLogger.d("SplashManager",
                            "loadAd, real time request not success, ready to getCache");
                    // The failed loader is marked as no longer waiting and replaced by a fresh one
                    // that keeps its loadId and today's channel. getCurrentSplashAd afterwards
                    // returns this cache-filled loader.
                    String lastLoadId = currentSplashAd.loadId;
                    currentSplashAd.isWaiting = false; // 主动放弃等待
                    currentSplashAd = new SplashAdLoader(selectId);
                    currentSplashAd.loadId = lastLoadId;
                    final String date = TadUtil.getTodayDate();
                    currentSplashAd.channel = date;
                    TadManager.getInstance().getCacheSplashAd(currentSplashAd, orderHolder,
                            selectId);
                    SplashLinkReportHelper.ReportResult reportResult = SplashLinkReportHelper
                            .resolveResult(orderHolder);
                    SplashReporter.getInstance2().fillSelectOrderHolder(orderHolder, selectId,
                            reportResult.success, reportResult.code);
                } else {
                    TadOrder order = currentSplashAd.getOrder();
                    TadPojo tmp = order;
                    // This local value only feeds the report: 3 when an order came back, 2 when
                    // only an empty item did.
                    int errorCode = 3;
                    if (tmp != null) {
                        if (SplashConfigManager.getInstance().isCheckSplashMd5()) {
                            TadManager.getInstance().validateAndApplySplashOrder(currentSplashAd,
                                    order, selectId);
                        } else {
                            TadManager.getInstance().applySplashOrder(currentSplashAd, order,
                                    selectId);
                        }
                    } else {
                        tmp = currentSplashAd.emptyItem;
                        errorCode = 2;
                    }
                    AdLogger.d("SplashManager",
                            "loadAd, real time request success, pojo: " + tmp);
                    SplashReporter.getInstance2()
                            .fillSelectOrderComplete(tmp, selectId, true, errorCode);
                }
            } else {
                long start = CostAnalysis.getCurrentTime();
                TadManager.getInstance().getCacheSplashAd(currentSplashAd, orderHolder, selectId);
                SplashLinkReportHelper.ReportResult reportResult = null;
                // A first-play holder always comes from selectOrderHolderWithFirstPlay's third
                // branch, which never returns null, so reading orderHolder.order here is covered.
                if (currentSplashAd != null && currentSplashAd.isFirstPlay) {
                    reportResult = new SplashLinkReportHelper.ReportResult();
                    // 首搜只有不播放一种状态，比较特殊
                    if (orderHolder.order != null) {
                        reportResult.success = true;
                        reportResult.code = 2;
                    } else {
                        reportResult.success = false;
                        reportResult.code = 6;
                    }
                } else {
                    reportResult = SplashLinkReportHelper.resolveResult(orderHolder);
                }
                SplashReporter.getInstance2().fillSelectOrderHolder(orderHolder, selectId,
                        reportResult.success, reportResult.code);
                CostAnalysis.logCost("[loadAd] getCacheSplashAd",
                        CostAnalysis.getCurrentTime() - start);
            }
            updateSelectResult();
        }
    }

    /**
     * Applies orderInterval, in milliseconds, to the item about to be shown. An order is compared
     * with the time of the last non-empty play and an empty item with the last empty play. The
     * item is valid when at least the interval has passed. For example, with an interval of
     * 1800000 and a last play 1000000 ms ago, 1000000 < 1800000 and the item is refused. An
     * interval of 0, or no item at all, is always valid.
     */
    private static boolean isOrderValid(boolean isRealTimeRequest, NextOrderResult orderHolder) {
        AdLogger.d("SplashManager",
                "isOrderValid, isRealTimeRequest: " + isRealTimeRequest + ", interval: "
                        + orderInterval);
        if (orderInterval == 0) {
            return true;
        }
        TadOrder tmp = null;
        TadEmptyItem emptyItem = null;
        if (isRealTimeRequest && currentSplashAd != null && currentSplashAd.isLviewSuccess) { // 实时请求成功
            tmp = currentSplashAd.getOrder();
            emptyItem = currentSplashAd.emptyItem;// 非法订单的emptyItem
        } else if (orderHolder != null) {// 兜底
            tmp = orderHolder.order;
            emptyItem = orderHolder.emptyItem;
        }
        if (tmp != null) {
            // Math.abs makes a last-play time in the future count as elapsed time too, rather than
            // as a negative gap.
            long playedTime = Math.abs(currentTimeMillis()
                    - SplashHighSpeedFileUtils.getLastNoneEmptyOrderPlayTime());
            boolean ret = playedTime < orderInterval;
            AdLogger.d("SplashManager", "isOrderValid, order ret: " + !ret);
            return !ret;
        }
        if (emptyItem != null) {
            long playedTime = Math.abs(currentTimeMillis()
                    - SplashHighSpeedFileUtils.getLastEmptyOrderPlayTime());
            boolean ret = playedTime < orderInterval;
            AdLogger.d("SplashManager", "isOrderValid, emptyItem ret: " + !ret);
            return !ret;
        }
        return true;
    }

    /**
     * Picks the serial path's holder in one of three cases. With no first-play uoid, or with the
     * first-play order already shown today, the holder comes from the cache and may be null.
     * Otherwise the order for that uoid is looked up: if it is missing, the holder carries only
     * reportArgs; if it is found, it is flagged as first play, given today's channel and marked as
     * not needing real time. In that third case the loader is flagged isFirstPlay even when the
     * order is missing.
     */
    private static NextOrderResult selectOrderHolderWithFirstPlay(String firstPlayUoid,
            String selectId) {
        AdLogger.d("SplashManager",
                "selectOrderHolderWithFirstPlay, firstPlayUoid: " + firstPlayUoid + ", selectId: "
                        + selectId);
        TadOrder order;
        NextOrderResult orderHolder;
        if (TextUtils.isEmpty(firstPlayUoid)) {
            CostAnalysis.reportFirstOrderSelectEnd(null);
            SplashReporter.getInstance2().fillDp3(49,
                    TadUtil.stringArray("customType"),
                    TadUtil.stringArray(0)
            );
            AdLogger.d("SplashManager", "no first play today.");
            orderHolder = getNextOrderInCache(selectId);
            TadPojo pojo = null;
            if (orderHolder != null) {
                pojo = orderHolder.order != null ? orderHolder.order : orderHolder.emptyItem;
            }
            CostAnalysis.reportLocalOrderSelectEnd(pojo, 0);
        } else if (isFirstPlayToday()) {
            CostAnalysis.reportFirstOrderSelectEnd(null);
            SplashReporter.getInstance2().fillDp3(49,
                    TadUtil.stringArray("customType"),
                    TadUtil.stringArray(0)
            );
            AdLogger.d("SplashManager", "first play splash has already played today.");
            orderHolder = getNextOrderInCache(selectId);
            TadPojo pojo = null;
            if (orderHolder != null) {
                pojo = orderHolder.order != null ? orderHolder.order : orderHolder.emptyItem;
            }
            CostAnalysis.reportLocalOrderSelectEnd(pojo, 0);
        } else {
            long startPickFirstOrder = CostAnalysis.getCurrentTime();
            order = TadManager.getInstance().getSplashOrder(firstPlayUoid);
            if (order == null) {
                AdLogger.d("SplashManager", "no first play splash order found.");
                orderHolder = new NextOrderResult();
                orderHolder.reportArgs = new String[][] {
                        { "channel", "uoid", "isfirst" },
                        { currentSplashAd.channel, firstPlayUoid, "1" }
                };
            } else {
                orderHolder = new NextOrderResult();
                orderHolder.order = order;
                orderHolder.needRealTime = false;
                order.isFirstPlaySplash = true;
                TadManager.getInstance().fillOrderChannelInfo(orderHolder.order,
                        currentSplashAd.channel);
                AdLogger.d("SplashManager", "first play splash order found, order: " + order);
            }
            CostAnalysis.reportFirstOrderSelectEnd(orderHolder.order);

            if (currentSplashAd != null) {
                currentSplashAd.isFirstPlay = true;
            }
            CostAnalysis.logCost("[selectOrderHolderWithFirstPlay] pick first play order",
                    CostAnalysis.getCurrentTime() - startPickFirstOrder);
        }
        return orderHolder;
    }

    /**
     * Same three cases as selectOrderHolderWithFirstPlay, except that the first two return null
     * instead of reading the cache. The parallel caller then starts its race, and the cache pick
     * happens on the worker thread instead.
     */
    private static NextOrderResult selectFirstPlayOrder(String firstPlayUoid,
            String selectId) {
        AdLogger.d("SplashManager",
                "selectFirstPlayOrder, firstPlayUoid: " + firstPlayUoid + ", selectId: " + selectId);
        TadOrder order;
        NextOrderResult orderHolder;
        if (TextUtils.isEmpty(firstPlayUoid)) {
            AdLogger.d("SplashManager", "no first play today.");
            CostAnalysis.reportFirstOrderSelectEnd(null);
            return null;
        } else if (isFirstPlayToday()) {
            AdLogger.d("SplashManager", "first play splash has already played today.");
            CostAnalysis.reportFirstOrderSelectEnd(null);
            return null;
        } else {
            long startPickFirstOrder = CostAnalysis.getCurrentTime();
            order = TadManager.getInstance().getSplashOrder(firstPlayUoid);
            if (order == null) {
                AdLogger.d("SplashManager", "no first play splash order found.");
                orderHolder = new NextOrderResult();
                orderHolder.reportArgs = new String[][] {
                        { "channel", "uoid", "isfirst" },
                        { currentSplashAd.channel, firstPlayUoid, "1" }
                };
                CostAnalysis.reportFirstOrderSelectEnd(null);
            } else {
                orderHolder = new NextOrderResult();
                orderHolder.order = order;
                orderHolder.needRealTime = false;
                order.isFirstPlaySplash = true;
                TadManager.getInstance().fillOrderChannelInfo(orderHolder.order,
                        currentSplashAd.channel);
                AdLogger.d("SplashManager", "first play splash order found, order: " + order);
                CostAnalysis.reportFirstOrderSelectEnd(order);
            }

            if (currentSplashAd != null) {
                currentSplashAd.isFirstPlay = true;
            }
            CostAnalysis.logCost("[selectFirstPlayOrder] pick first play order",
                    CostAnalysis.getCurrentTime() - startPickFirstOrder);
        }
        return orderHolder;
    }

    /**
     * Resets orderInterval and then sets it from the stored "cold,hot" string, or from the
     * defaults when the string is empty. It then checks the result against the last non-empty
     * play. The orderInterval value it leaves behind is reused by isOrderValid during the same
     * selection.
     */
    private static boolean checkYGPlayInterval(boolean isHotStart, String playInterval) {
        AdLogger.d("SplashManager",
                "checkYGPlayInterval, isHotStart: " + isHotStart + ", playInterval: " + playInterval);
        orderInterval = 0;
        if (TextUtils.isEmpty(playInterval)) {
            setDefaultPlayInterval(isHotStart);
        } else {
            getYGPlayInterval(isHotStart, playInterval);
        }
        return checkPlayInterval(orderInterval);
    }

    /**
     * Asks TadManager for the next cached order for the current loader and logs how long the
     * lookup took. The result may be null.
     */
    private static NextOrderResult getNextOrderInCache(String selectId) {
        AdLogger.d("SplashManager", "getNextOrderInCache, selectId: " + selectId);
        long start = CostAnalysis.getCurrentTime();
        NextOrderResult orderResult = TadManager.getInstance().getNextOrderInCache(currentSplashAd,
                selectId);
        CostAnalysis.logCost("[getNextOrderInCache]",
                CostAnalysis.getCurrentTime() - start);
        return orderResult;
    }

    /**
     * The hot default is 1800000 ms, which is 30 minutes. The cold default of 0 means no interval
     * is enforced.
     */
    private static void setDefaultPlayInterval(boolean isHotStart) {
        if (isHotStart) {
            orderInterval = 1800000L;
        } else {
            orderInterval = 0;
        }
    }

    /**
     * Passes when the time since the last non-empty play is strictly greater than the interval,
     * and always passes for 0. For example, 2000000 ms since the last play against 1800000 passes.
     */
    private static boolean checkPlayInterval(long interval) {
        AdLogger.d("SplashManager", "checkPlayInterval, interval: " + interval);
        if (interval == 0) {
            return true;
        }
        long lastNoneEmptyOrderPlayTime = SplashHighSpeedFileUtils
                .getLastNoneEmptyOrderPlayTime();
        boolean ret = Math.abs(currentTimeMillis()
                - lastNoneEmptyOrderPlayTime) > interval;
        AdLogger.d("SplashManager", "checkPlayInterval, lastNoneEmptyOrderPlayTime: "
                + lastNoneEmptyOrderPlayTime + ", ret: " + ret);
        return ret;
    }

    /**
     * Parses "cold,hot" as seconds and stores the value for the current start kind in
     * milliseconds. For example, "0,600" on a hot start gives 600 × 1000 = 600000. Any count other
     * than two parts falls back to the defaults.
     */
    private static void getYGPlayInterval(boolean isHotStart, String playInterval) {
        String[] intervals = playInterval.split(",");
        AdLogger.d("SplashManager", "getYGPlayInterval, intervals: " + intervals);
        if (intervals == null || intervals.length != 2) {
            setDefaultPlayInterval(isHotStart);
        } else {
            String coldIntervalStr = intervals[0];
            String hotIntervalStr = intervals[1];
            AdLogger.d("SplashManager", "getYGPlayInterval, coldIntervalStr: " + coldIntervalStr
                    + ", hotIntervalStr: " + hotIntervalStr);
            if (isHotStart) {
                // The default is assigned first and replaced only if parsing succeeds. An
                // unparsable value therefore keeps 1800000 for hot starts and 0 for cold ones.
                orderInterval = 1800000L;
                try {
                    orderInterval = Long.valueOf(hotIntervalStr) * 1000;
                } catch (Exception e) {
                    AdLogger.e("SplashManager", "getYGPlayInterval, phrase hot interval error.", e);
                }
            } else {
                orderInterval = 0;
                try {
                    orderInterval = Long.valueOf(coldIntervalStr) * 1000;
                } catch (Exception e) {
                    AdLogger.e("SplashManager", "getYGPlayInterval, phrase cold interval error.", e);
                }
            }
        }
        AdLogger.d("SplashManager", "getYGPlayInterval, interval: " + orderInterval);
    }

    /**
     * Measured from requestSplashAd's stamp. Before any requestSplashAd, selectStartTime is 0 and
     * the result equals the current time.
     */
    public static long getSelectOrderTimeCost() {
        return SplashManager.currentTimeMillis() - selectStartTime;
    }

    public static String getAppParams() {
        return SplashConfigManager.getInstance().getAppParams();
    }

    public static String getCallId() {
        return callId;
    }

    public static int getStartFrom() {
        return startFrom;
    }

    /**
     * 提供一个方法给开发者获取闪屏广告的订单信息。 获取订单信息需要按照以下方式:
     * <pre>
     *     // 首先获取SplashAdLoader对象
     *     SplashAdLoader loader = SplashManager.getCurrentSplashAd();
     *     // 接下来就可以通过SplashAdLoader中的getOrder()获取到广告的订单信息了
     *     TadOrder order = loader.getOrder();
     * </pre>
     *
     * @return 订单信息
     */
    public static TadOrder getCurrentOrder() {
        AdLogger.d("SplashManager", "getCurrentOrder, splashAd: " + currentSplashAd);
        if (currentSplashAd != null) {
            return currentSplashAd.getOrder();
        }
        return null;
    }

    /**
     * 获取当前的开屏loader
     */
    public static SplashAdLoader getCurrentSplashAd() {
        AdLogger.d("SplashManager", "getCurrentSplashAd, splashAd: " + currentSplashAd);
        return currentSplashAd;
    }

    public static int getLaunchFromForReport() {
        return launchFrom;
    }

    public static int getLaunchTypeForReport() {
        return launchType;
    }

    public static OnLoadAnimationListener getOnLoadAnimationListener() {
        return loadAnimationListener;
    }

    public static OnOpenCustomLandingPageListener getOnOpenCustomLandingPageListener() {
        return openCustomLandingPageListener;
    }

    public static OnOpenLandingPageListener getOnOpenLandingPageListener() {
        return openLandingPageListener;
    }

    public static OnOpenSpaLandingPageListener getOnOpenSpaLandingPageListener() {
        return openSpaLandingPageListener;
    }

    public static OnOrderCacheUpdateListener getOnOrderCacheUpdateListener() {
        return orderCacheUpdateListener;
    }

    public static OnSplashPlayingListener getOnSplashPlayingListener() {
        return splashPlayingListener;
    }

    /**
     * Public, so code outside this class can count the latch down or await it. waitReadSplashCache
     * awaits it at most once per process.
     */
    public static CountDownLatch getReadSplashCacheLatch() {
        return readSplashCacheLatch;
    }

    /**
     * Minimum gap, in milliseconds, between plays. It is written by checkYGPlayInterval and its
     * helpers and read by isOrderValid, and it starts at the static default of 0.
     */
    private static long orderInterval;

    /**
     * Created by selectSplash, read by getSelectRet and callbackApp, and set to null by
     * callbackApp once the listener has been called.
     */
    private static SelectResult selectResult;

    /**
     * 开屏启动流程的回调接口
     */
    public interface OnSplashAdShowListener {

        /**
         * Called when callBackType is 3. Here that happens only for a closed splash, with endCode
         * 2.
         */
        void onEnd(int code);

        void onJump();

        /**
         * Called when the verdict is 2, when the splash was intercepted, when no result or view
         * creater exists, or when the callback type is unknown.
         */
        void onNonAd();

        void onSplashWillShow();

        /**
         * Receives the view creater after the listener has been attached to it.
         * runPostCallbackTask is started right after this returns.
         */
        void onStart(SplashAdViewCreater creater);

    }

    /**
     * 开屏外链点击回调接口。
     * <p>
     * 返回值：true 是否拦截跳转行为
     */
    public interface OnSplashHandleClickListener {

        boolean handleIntentUri(final String uri);
    }

    /**
     * 开屏外链跳转开放接口。
     * <p>
     * 返回值: true 是否拦截跳转行为
     */
    public interface OnOpenLandingPageListener {
        boolean jumpToAdLandingPage(String url, TadOrder tadOrder);
    }

    public interface CustomLandingPageHelper {
        public Dialog open(final Activity activity);
    }

    // 定制开发者跳转落地页（拦截主动跳落地页的请求）
    public interface OnOpenCustomLandingPageListener {
        boolean jumpToCustomLandingPage(String url, TadOrder tadOrder,
                CustomLandingPageHelper impl);
    }

    /**
     * SPA落地页回调支持
     */
    public interface OnOpenSpaLandingPageListener {
        boolean jumpToSpaLandingPage(String url, SpaParams params);
    }

    /**
     * 跳转优惠券app的回调接口
     */
    public interface CouponEventListener {
        void onJumpCouponApp(int adId);
    }

    /**
     * 显示或关闭loading动画的回调接口
     */
    public interface OnLoadAnimationListener {
        /**
         * @param showOrHideLoadAnim true：显示 false：消失
         * @param loadAnimPlayTime   动画播放时长
         */
        void onLoadAnim(boolean showOrHideLoadAnim, int loadAnimPlayTime);
    }

    /**
     * 展现倒计时的回调接口
     */
    public interface OnSplashPlayingListener {
        void onCountDown(int remaining);

        void onCountDownStoped();
    }

    public interface OnOrderCacheUpdateListener {
        void onCacheUpdate(int code);
    }

    /**
     * Shared between the local worker and the server callback. Writes made before countDown are
     * visible once the latch's await returns. After a timed-out wait, a side that has not yet
     * counted down may simply be read as null.
     */
    static class ParallelOrderBean {

        NextOrderResult localOrderHolder;
        NextOrderResult serverOrderHolder;

        /**
         * Private, but the enclosing class can still call it, so only selectColdStartOrderParallel
         * creates instances.
         */
        private ParallelOrderBean() {
        }
    }

    public static final class StartFrom {
    }

    /**
     * Verdict of one selection. callBackType 0 means undecided, 1 means show through viewCreater,
     * 2 means no ad, and 3 means end with endCode. It is volatile because requestSplashAd reads it
     * on its executor thread after another thread may have written it.
     */
    private static class SelectResult {

        private volatile int callBackType;
        private int endCode;
        private boolean pageShownNotify;
        private SplashAdViewCreater viewCreater;

        public SelectResult() {
            // endCode stays -1 unless the closed path sets it. pageShownNotify starts true, so a
            // cold-start callback calls onPageShown unless a path has cleared the flag.
            endCode = -1;
            pageShownNotify = true;
        }

        @Override
        public String toString() {
            // Logs callBackType, endCode and the view creater after the default identity string.
            return super.toString() + "[" + callBackType + ", " + endCode + ", " + viewCreater + "]";
        }
    }
}
