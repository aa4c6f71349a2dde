/*
 * Prepares and shows a script-driven reward-center view. preRender, often reached through
 * preLoadRewardCenterData, which parks the instance in a static slot for
 * pollPreDynamicRewardCenter, does three jobs in parallel: it warms a DKMosaicEngine, fetches ad
 * data and sends a permission request. It then blocks a private handler thread on a two-count
 * latch for up to ten seconds. doRender posts to that same thread, so when preRender was called
 * first it runs only after that wait ends; it then checks the latch result, the engine and the
 * ParamFetcher before showDynamicView builds the view on a worker executor. onRelease,
 * synchronized against engine-init completion, destroys the engine, unregisters both callbacks and
 * quits the handler thread.
 */
package com.tencent.tads.reward.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.PlayerFragment;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.hippo.quickjs.android.JSBoolean;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicAdEventHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.http.HttpCallback;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.reward.RewardMsgCenter;
import com.tencent.tads.reward.data.RewardCenterDataSource;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.IQAdFollowHeartManager;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.reward.utils.RewardUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicRewardCenter {

    private static final String TAG = "DynamicRewardCenter";
    private static final String DYNAMIC_AD_ID = "ott-reward-center-mosaic";
    /**
     * Holds one preloaded instance between preLoadRewardCenterData and pollPreDynamicRewardCenter;
     * both the write and the release of a replaced instance happen on the UI thread.
     */
    private static DynamicRewardCenter sPreDynamicRewardCenter;

    /**
     * Shared by both reporters, so the style and template ids set in showDynamicView show up in
     * engine and view reports alike.
     */
    private final PlayerFragment mAdReportInfo;
    /**
     * Reports engine warm-up steps; its report id is a fresh UUID set in the constructor.
     */
    public final DynamicViewReporter mEngineReporter;
    /**
     * Reports view-creation steps; its report id is set to mReportId only when showDynamicView
     * runs.
     */
    public final DynamicViewReporter mViewReporter;
    private final DynamicAdEventHandler mDynamicAdEventHandler =
            new DynamicAdEventHandler("10", "ott-reward-center-mosaic");
    public final String mReportId;
    private final RewardCenterDataSource mDataSource;
    private final RewardMsgCenter.RewardMsgCallback mRewardMsgCallback;
    /**
     * Read once at construction; when false, preRender does nothing, preWarmMosaicEngine only
     * counts down, and doRender fails at once with 11003.
     */
    private final boolean mEnableDynamicAdView = DynamicAdManager.getInstance().isEnableDynamic();
    /**
     * Written by the data request callback; stays null if the request fails or the body is not
     * valid JSON, which later makes showDynamicView fail with 10001.
     */
    public JSONObject mAdData;
    /**
     * Set only after a successful view creation; every JS call (onRewardPush,
     * onRewardTimeCountDown) is made on this view.
     */
    public View mDynamicView;
    public ParamFetcher mParamFetcher;
    public DKMosaicEngine mMosaicEngine;
    /**
     * True only when both the engine warm-up and the data load counted down the preRender latch
     * within its ten-second wait.
     */
    public boolean mCountDownLatchResult;
    /**
     * Guarded by this object's monitor so that an engine finishing init after onRelease is
     * destroyed instead of stored.
     */
    public boolean mRelease;
    private HandlerThread mHandlerThread;
    /**
     * Runs posted tasks one at a time in order; preRender's blocking wait therefore delays any
     * later doRender task until the wait ends.
     */
    private Handler mHandler;
    private IQAdFollowHeartManager.IQAdFollowHeartCallback mFollowHeartCallback;

    public DynamicRewardCenter() {
        AdLogger.info(TAG, "dynamicRewardCenter init");
        mAdReportInfo = new PlayerFragment();
        mAdReportInfo.setModuleVersion(DKBundleManager.getModuleVersion("ott-reward-center-mosaic"));
        mEngineReporter = new DynamicViewReporter(mAdReportInfo);
        mViewReporter = new DynamicViewReporter(mAdReportInfo);
        mEngineReporter.setReportId(AdCoreUtils.getUUID());
        mEngineReporter.setAdType("10");
        mViewReporter.setAdType("10");
        mReportId = AdCoreUtils.getUUID();
        mDataSource = new RewardCenterDataSource();
        // Lets the script decide whether a reward-complete message was handled, blocking the
        // caller for up to one second.
        mRewardMsgCallback = new RewardMsgCenter.RewardMsgCallback() {
            @Override
            public boolean onRewardComplete(String params) {
                // A one-slot array so the JS listener, which runs on another thread, can write the
                // answer back to this method.
                boolean[] isHandled = new boolean[1];
                CountDownLatch countDownLatch = new CountDownLatch(1);
                DynamicViewUtils.callJsFunction(mDynamicView, "onRewardPush", new Object[]{params},
                        new JSEngine.JsFunctionCallListener() {
                            @Override
                            public void onFail(JSFunction jsFunction) {
                                isHandled[0] = false;
                                AdLogger.info(TAG, "onRewardComplete onFail");
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onSuccess(JSFunction jsFunction, JSValue jsValue) {
                                // Only a JSBoolean result counts; any other return value leaves
                                // the answer false.
                                if (jsValue instanceof JSBoolean) {
                                    isHandled[0] = ((JSBoolean) jsValue).getBoolean();
                                    AdLogger.info(TAG, "onRewardComplete isHandled[0]:" + isHandled[0]);
                                }
                                countDownLatch.countDown();
                            }
                        });
                try {
                    // A timeout does not throw; the wait simply returns false and the current
                    // value of isHandled[0] is used, which is false unless the script already
                    // answered.
                    boolean await = countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                    AdLogger.info(TAG, "onRewardComplete countDownLatch:" + await);
                } catch (Exception e) {
                    AdLogger.error(TAG, "onRewardComplete", e);
                }
                boolean result = isHandled[0];
                AdLogger.info(TAG, "onRewardComplete result:" + result);
                return result;
            }
        };
        // Registered for the instance's whole life and unregistered in onRelease.
        RewardMsgCenter.getInstance().register(mRewardMsgCallback);
        mHandlerThread = new HandlerThread("DynamicRewardCenter");
        mHandlerThread.start();
        // The handler is bound to the new thread's looper, so preRender and doRender tasks run off
        // the UI thread.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Current time taken from the time-aligned clock.
     **/
    public static long currentTimeMillis() {
        // Used as the step timestamp handed to the reporters before engine warm-up and before view
        // creation.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Adapts engine view-creation events into reporter calls and DynamicAdCreateListener results;
     * any failure path also destroys the engine.
     */
    private void createDynamicViewFromMosaicEngine(DKMosaicEngine mosaicEngine,
                                                   String adData, JSONObject styleInfo,
                                                   ViewGroup container,
                                                   DKMethodHandler methodHandler,
                                                   DynamicAdCreateListener createListener) {
        createDynamicViewFromMosaicEngine(mosaicEngine, adData, styleInfo, container,
                methodHandler, new DKEngine.OnViewCreateListener() {
                    @Override
                    public boolean onInterceptViewCreate(View view, int errorCode, Runnable runnable) {
                        AdLogger.info(TAG, "[MOSAIC] onInterceptViewCreate view: " + view + ", code:" + errorCode);
                        // A null view at this point is treated the same as an init error:
                        // reported, passed to the listener, and the engine destroyed.
                        if (view == null) {
                            onViewInitializeError(errorCode);
                        } else {
                            if (mosaicEngine != null) {
                                JSEngine jsEngine = mosaicEngine.getJsEngine();
                                // Attaches the engine's JS context to the new view under
                                // DynamicAdManager.VIEW_JSENGINE_ID before the view is handed to
                                // the listener.
                                ColorParser.itemCallback(view, DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
                            }
                            DynamicViewUtils.observeActivityLifecycle(view);
                            if (createListener != null) {
                                // The view id passed on is always 0.
                                createListener.onDynamicViewCreateSuccess(0, view);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onViewCreate(View view, int errorCode) {
                        if (view == null) {
                            onViewInitializeError(errorCode);
                        }
                    }

                    @Override
                    public void onViewInitializeError(int errorCode) {
                        AdLogger.warn(TAG, "[MOSAIC] onViewInitializeError: " + errorCode);
                        mViewReporter.reportViewCreateFailed(errorCode);
                        if (createListener != null) {
                            createListener.onDynamicViewCreateFailed(errorCode);
                        }
                        // The engine passed in is destroyed but mMosaicEngine keeps its reference.
                        destroyEngine(mosaicEngine);
                    }

                    @Override
                    public void onViewInitialized() {
                        AdLogger.info(TAG, "[MOSAIC] onViewInitialized");
                        mViewReporter.reportViewCreateSuccess();
                    }

                    @Override
                    public void onViewLoadComplete() {
                        AdLogger.info(TAG, "[MOSAIC] onViewLoadComplete");
                    }

                    @Override
                    public void onViewCreateStart() {
                        mViewReporter.reportViewCreateStart();
                    }
                });
    }

    /**
     * Only the countdown event reaches the script; the success flag of the permission request is
     * logged, and the remaining events are ignored.
     */
    private IQAdFollowHeartManager.IQAdFollowHeartCallback createFollowHeartCallback() {
        return new IQAdFollowHeartManager.IQAdFollowHeartCallback() {
            @Override
            public void onPermissionChange(int newPermission, int oldPermission, RewardPermissionData data) {
            }

            @Override
            public void onSecondTipShow(RewardPermissionData data) {
            }

            @Override
            public void onRequestCallback(boolean isSuccess, RewardPermissionData data) {
                AdLogger.info(TAG, "onRequestCallback: " + isSuccess);
            }

            @Override
            public void onTimeCountDown(long seconds) {
                // The long seconds value is narrowed to int before it is passed as the JS
                // argument.
                DynamicViewUtils.callJsFunction(mDynamicView, "onRewardTimeCountDown", new Object[]{(int) seconds});
            }

            @Override
            public void timeUpDoWork(RewardPermissionData permissionData) {
            }
        };
    }

    /**
     * Walks a fixed path and takes the first element of each array. For example, ad_order is a
     * JSON string whose
     * response_pos_datas[0].response_ad_data[0].display_info.dynamic_template_info object is
     * returned. Any missing step or a parse error gives null.
     */
    private JSONObject getDynamicTemplateInfo(JSONObject adData) {
        if (adData == null) {
            return null;
        }
        String adOrder = adData.optString("ad_order");
        if (!TextUtils.isEmpty(adOrder)) {
            try {
                JSONObject orderObj = new JSONObject(adOrder);
                JSONArray posDatas = orderObj.optJSONArray("response_pos_datas");
                if (posDatas != null && posDatas.length() > 0) {
                    JSONObject posData = posDatas.optJSONObject(0);
                    if (posData != null) {
                        JSONArray adDatas = posData.optJSONArray("response_ad_data");
                        if (adDatas != null && adDatas.length() > 0) {
                            JSONObject adDataObj = adDatas.optJSONObject(0);
                            if (adDataObj != null) {
                                JSONObject displayInfo = adDataObj.optJSONObject("display_info");
                                if (displayInfo != null) {
                                    return displayInfo.optJSONObject("dynamic_template_info");
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                AdLogger.error(TAG, "showDynamicView", t);
            }
        }
        return null;
    }

    /**
     * Never returns null. When the ad data has no template info, it returns an object holding only
     * template_id taken from the service config, so style_id later reads as the empty string.
     */
    private JSONObject getDynamicTemplateInfoWithFallback(JSONObject adData) {
        JSONObject styleInfo = getDynamicTemplateInfo(adData);
        if (styleInfo == null) {
            styleInfo = new JSONObject();
            try {
                String onlineTemplateId = AdServiceConfig.getInstance().getOnlineTemplateId();
                styleInfo.put("template_id", onlineTemplateId);
            } catch (Throwable t) {
                AdLogger.error(TAG, "getDynamicTemplateInfoWithFallback", t);
            }
        }
        return styleInfo;
    }

    private boolean isOnlineTemplate(String templateId, String onlineTemplates) {
        if (TextUtils.isEmpty(onlineTemplates)) {
            return false;
        }
        String[] templateIds = onlineTemplates.split(",");
        if (templateIds == null) {
            return false;
        }
        try {
            return Arrays.asList(templateIds).contains(templateId);
        } catch (Exception e) {
            AdLogger.error(TAG, "isOnlineTemplate", e);
            return false;
        }
    }

    /**
     * Counts the latch down exactly once on either failure or reception. Reception counts even
     * when parsing fails, in which case mAdData is set to null.
     */
    private void loadAdData(String pageSource, CountDownLatch countDownLatch) {
        getRewardCenterData(pageSource, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailed() {
                AdLogger.info(TAG, "loadAdData onFailed countDownLatch:" + countDownLatch);
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onReceived(String data) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                    // Runs only when the body parsed as JSON, because the constructor above throws
                    // first otherwise.
                    ReporterFactory.scheduleCookieInit().fillErrorCode(36054);
                } catch (Exception e) {
                    AdLogger.error(TAG, "loadAdData", e);
                }
                mAdData = obj;
                AdLogger.info(TAG, "loadAdData onReceived countDownLatch:" + countDownLatch);
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Hands over the preloaded instance at most once; a second call returns null until another
     * preload runs.
     */
    public static DynamicRewardCenter pollPreDynamicRewardCenter() {
        DynamicRewardCenter rewardCenter = sPreDynamicRewardCenter;
        sPreDynamicRewardCenter = null;
        return rewardCenter;
    }

    /**
     * Runs on the UI thread. Any earlier preloaded instance is released before the new one
     * replaces it, so only one preload holds an engine and handler thread at a time.
     */
    public static void preLoadRewardCenterData(Intent intent) {
        AdTaskMgr.runOnUIThread(() -> {
            if (sPreDynamicRewardCenter != null) {
                sPreDynamicRewardCenter.onRelease();
            }
            String pageSource = RewardUtil.getPageSourceFromIntent(intent);
            DynamicRewardCenter rewardCenter = new DynamicRewardCenter();
            rewardCenter.preRender(pageSource);
            sPreDynamicRewardCenter = rewardCenter;
        });
    }

    /**
     * Counts the latch down exactly once on each path: disabled, initialized or failed.
     */
    private void preWarmMosaicEngine(CountDownLatch countDownLatch) {
        if (!mEnableDynamicAdView) {
            AdLogger.warn(TAG, "preWarmMosaicEngine failed");
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            return;
        }
        AdLogger.info(TAG, "preWarmMosaicEngine start");
        mEngineReporter.setLastStepTime(currentTimeMillis());
        DKMosaicEngine engine = new DKMosaicEngine();
        Map<String, String> params = new HashMap<>();
        // The same PKAN and PKAT values are passed again per view in
        // createDynamicViewFromMosaicEngine.
        params.put("PKAN", DYNAMIC_AD_ID);
        params.put("PKAT", "10");
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        engine.registerMethodHandler(mDynamicAdEventHandler);

        engine.createEngine(AdCoreUtils.CONTEXT, params, new OnCreateMosaicEngineListener() {
            // Set in onWillCreateEngine and used only for the cost shown in the init log.
            long startTime;

            @Override
            public void onWillCreateEngine() {
                AdLogger.info(TAG, "preWarmMosaicEngine - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onEngineInitialized() {
                AdLogger.info(TAG, "preWarmMosaicEngine - onEngineInitialized cost: "
                        + (SystemClock.elapsedRealtime() - startTime) + "ms countDown: " + countDownLatch);
                // Takes the same lock as onRelease, so release and init completion cannot
                // interleave. If release came first, the new engine is destroyed and mMosaicEngine
                // stays null.
                synchronized (DynamicRewardCenter.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        mMosaicEngine = engine;
                    }
                    // The released flag is passed so the success report shows whether the engine
                    // was thrown away.
                    mEngineReporter.reportEngineInitSuccess(mRelease);
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onEngineInitializeError(int errorCode) {
                AdLogger.warn(TAG, "preWarmMosaicEngine - onEngineInitializeError: " + errorCode
                        + " countDown: " + countDownLatch);
                mEngineReporter.reportEngineInitFailed(errorCode);

                synchronized (DynamicRewardCenter.this) {
                    // On failure mMosaicEngine is left unset, which later makes doRender fail with
                    // 10002.
                    destroyEngine(engine);
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onSoLoadStart() {

            }

            @Override
            public void onSoLoadSuccess(int errorCode) {
                mEngineReporter.reportEngineSoLoadSuccess(errorCode);
            }

            @Override
            public void onSoLoadFailed(int errorCode) {
                mEngineReporter.reportEngineSoLoadFailed(errorCode);
            }
        });
    }

    /**
     * Each task goes to the shared immediate executor, so preRender's three jobs can run at the
     * same time while the handler thread waits.
     */
    private void runAsync(Runnable runnable) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(runnable);
    }

    /**
     * Null-safe, and swallows any Throwable from onDestroy so release and error paths carry on.
     */
    public void destroyEngine(DKMosaicEngine engine) {
        if (engine != null) {
            try {
                AdLogger.info(TAG, "destroyEngine");
                engine.onDestroy();
            } catch (Throwable t) {
                AdLogger.error(TAG, "destroyEngine", t);
            }
        }
    }

    /**
     * Callers get exactly one callback on every path except one: when the handler is already gone
     * after onRelease, the method returns without calling back.
     */
    public void doRender(final RenderCallback callback) {
        if (!mEnableDynamicAdView) {
            AdLogger.warn(TAG, "renderDynamicView failed");
            if (callback != null) {
                callback.onRenderFailure(11003);
            }
            return;
        }
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLogger.info(TAG, "dynamicRewardCenter doRender mCountDownLatchResult:" + mCountDownLatchResult);
                // The checks run in this order: latch result (11002), then engine (10002), then
                // ParamFetcher (11001). For example, a timed-out preRender reports 11002 even if
                // the engine is ready.
                if (!mCountDownLatchResult) {
                    if (callback != null) {
                        callback.onRenderFailure(11002);
                    }
                    return;
                }
                if (mMosaicEngine == null) {
                    if (callback != null) {
                        callback.onRenderFailure(10002);
                    }
                    return;
                }
                if (mParamFetcher == null) {
                    if (callback != null) {
                        callback.onRenderFailure(11001);
                    }
                    return;
                }
                ViewGroup parentView = mParamFetcher.getParentView();
                long lastStepTime = currentTimeMillis();
                // A new method handler is built per render and given this instance, and
                // showDynamicView then hands it the view reporter.
                RewardCenterMethodHandler methodHandler = new RewardCenterMethodHandler(DynamicRewardCenter.this);
                showDynamicView(mAdData, parentView, lastStepTime, methodHandler, mReportId,
                        new DynamicAdCreateListener() {
                            @Override
                            public void onDynamicViewCreateSuccess(int viewId, View view) {
                                AdLogger.info(TAG, "onDynamicViewCreateSuccess");
                                mDynamicView = view;
                                if (callback != null) {
                                    callback.onRenderSuccess(view);
                                }
                            }

                            @Override
                            public void onDynamicViewCreateFailed(int errorCode) {
                                AdLogger.info(TAG, "onDynamicViewCreateFailed");
                                if (callback != null) {
                                    callback.onRenderFailure(errorCode);
                                }
                            }
                        });
            }
        });
    }

    public void finishActivity() {
        if (mParamFetcher != null) {
            Activity activity = mParamFetcher.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns an empty string when setParamFetcher has not been called.
     */
    public String getPageSource() {
        if (mParamFetcher != null) {
            return mParamFetcher.getPageSource();
        }
        return "";
    }

    public RewardPermissionData getPermissionData() {
        return QAdFollowHeartManager.INSTANCE.getPermissionData();
    }

    public void getRewardCenterData(String pageSource, HttpCallback httpCallback) {
        mDataSource.getRewardCenterData(pageSource, httpCallback);
    }

    /**
     * Synchronized so it cannot interleave with engine-init completion. The script's global
     * onRelease function is called on the current thread before the engine is destroyed.
     */
    public synchronized void onRelease() {
        AdLogger.info(TAG, "release mosaicEngine");
        mRelease = true;
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }
        destroyEngine(mMosaicEngine);
        QAdFollowHeartManager.INSTANCE.unregister(mFollowHeartCallback);
        RewardMsgCenter.getInstance().unregister(mRewardMsgCallback);
        // After the thread quits, mHandler is cleared, so later preRender or doRender calls return
        // early instead of posting.
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Starts warm-up, data load and a permission request in parallel. The latch counts only the
     * first two; the permission request has no effect on mCountDownLatchResult.
     */
    public void preRender(String pageSource) {
        if (!mEnableDynamicAdView) {
            AdLogger.warn(TAG, "preRender renderDynamicView failed");
            return;
        }
        AdLogger.info(TAG, "dynamicRewardCenter preRender");
        CountDownLatch countDownLatch = new CountDownLatch(2);
        mFollowHeartCallback = createFollowHeartCallback();
        // Registered before the handler check, so the countdown callback is in place even if the
        // handler is gone.
        QAdFollowHeartManager.INSTANCE.register(mFollowHeartCallback);
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            runAsync(() -> preWarmMosaicEngine(countDownLatch));
            runAsync(() -> loadAdData(pageSource, countDownLatch));
            runAsync(() -> QAdFollowHeartManager.INSTANCE.sendPermissionRequest(3));
            try {
                // Waits at most 10 * 1000 = 10000 ms. On timeout or interruption the result stays
                // false, and doRender then fails with 11002.
                mCountDownLatchResult = countDownLatch.await(10 * 1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                AdLogger.error(TAG, "preRender", e);
            }
            AdLogger.info(TAG, "dynamicRewardCenter preRender result:" + mCountDownLatchResult);
        });
    }

    /**
     * Must be set before doRender's posted task runs, or rendering fails with 11001.
     */
    public void setParamFetcher(ParamFetcher paramFetcher) {
        mParamFetcher = paramFetcher;
    }

    /**
     * Validates its inputs and records style and template ids on the calling thread, then creates
     * the view on the immediate executor.
     */
    public void showDynamicView(JSONObject adData, ViewGroup container,
                                long lastStepTime, DKMethodHandler methodHandler,
                                String reportId,
                                DynamicAdCreateListener createListener) {
        // Both a container and ad data are required; either being null fails with 10001 before any
        // engine work.
        if (container == null || adData == null) {
            if (createListener != null) {
                createListener.onDynamicViewCreateFailed(10001);
            }
            return;
        }
        // The ad data is turned into a string here, before the work-thread hand-off, and passed to
        // the engine as PKAI.
        String adDataString = adData.toString();
        JSONObject styleInfo = getDynamicTemplateInfoWithFallback(adData);
        if (styleInfo != null) {
            String styleId = styleInfo.optString("style_id");
            String templateId = styleInfo.optString("template_id");
            mAdReportInfo.setStyleId(styleId);
            mAdReportInfo.setTemplateId(templateId);
            mDynamicAdEventHandler.updateDynamicReportInfo(mAdReportInfo);
        }
        if (methodHandler instanceof RewardCenterMethodHandler) {
            ((RewardCenterMethodHandler) methodHandler).setReporter(mViewReporter);
        }
        AdTaskMgr.runOnWorkThread(() -> {
            try {
                mViewReporter.setReportId(reportId);
                mViewReporter.setLastStepTime(lastStepTime);
                // Reports engine success using mMosaicEngine as read on the worker thread; a null
                // engine is caught next and reported as error 8000.
                mViewReporter.reportGetEngineSuccess();
                createDynamicViewFromMosaicEngine(mMosaicEngine, adDataString, styleInfo, container,
                        methodHandler, createListener);
            } catch (Throwable t) {
                // errors while creating the view are reported to the create listener
                AdLogger.error(TAG, "showDynamicView", t);
                if (createListener != null) {
                    createListener.onDynamicViewCreateFailed(8000);
                }
            }
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    /**
     * Needs non-null ad data, style info, container and engine, otherwise it reports error 8000
     * through the listener. The per-render method handler is registered on the shared engine
     * before the view is requested.
     */
    private void createDynamicViewFromMosaicEngine(DKMosaicEngine mosaicEngine,
                                                   String adData, JSONObject styleInfo,
                                                   ViewGroup container,
                                                   DKMethodHandler methodHandler,
                                                   DKEngine.OnViewCreateListener createListener) {
        if (adData != null && styleInfo != null && container != null && mosaicEngine != null) {
            String templateId = styleInfo.optString("template_id");
            mosaicEngine.registerMethodHandler(methodHandler);
            DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
            viewInfo.context = AdCoreUtils.CONTEXT;
            viewInfo.container = container;
            Map<String, String> params = new HashMap<>();
            params.put("PKAN", DYNAMIC_AD_ID);
            params.put("PKAT", "10");
            params.put("PKTID", templateId);
            params.put("PKAI", adData);
            // Container size is read at call time; a container not yet laid out reports 0 for both
            // values.
            int width = container.getWidth();
            int height = container.getHeight();
            params.put("PK_ROOT_WIDTH", String.valueOf(width));
            params.put("PK_ROOT_HEIGHT", String.valueOf(height));
            viewInfo.params = params;
            viewInfo.onViewCreateListener = createListener;
            mosaicEngine.createView(viewInfo);
            AdLogger.info(TAG, "[MOSAIC] mosaicEngine.createView");
        } else {
            createListener.onViewInitializeError(8000);
        }
    }

    /**
     * Supplies the page-level inputs doRender needs: the container the view is added to, the
     * activity finishActivity closes, and the page source.
     */
    public interface ParamFetcher {
        String getPageSource();

        ViewGroup getParentView();

        Activity getActivity();

    }

    /**
     * Receives doRender's outcome: the created view on success, or an error code such as 11003,
     * 11002, 10002, 11001, 10001 or 8000.
     */
    public interface RenderCallback {
        void onRenderSuccess(View view);

        void onRenderFailure(int errorCode);
    }
}
