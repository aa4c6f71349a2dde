/*
 * Manages one script engine per instance for rendering a dynamic pause ad. preWarmMosaicEngine
 * starts building a DKMosaicEngine; its creation callbacks record success or failure and park the
 * engine in a blocking item. Later, showDynamicView waits for that engine on a worker thread and
 * asks it to build the ad view inside the caller's container. The outcome goes to a
 * DynamicAdCreateListener as a view or an error code. release shares the instance lock with the
 * creation callbacks and destroys both the engine taken for display and any engine still parked.
 * Static helpers classify ads and pass key and command events to the view's script.
 */
package com.tencent.tads.dynamic.pause;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.common.utils.BlockingItem;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ams.dsdk.core.DKConfiguration;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.hippo.quickjs.android.JSBoolean;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import jq.ColorParser;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;

/**
 * MOSAIC 暂停广告实例
 *
 * 每一个实例对应一个Engine
 */
public class DynamicPauseAd {

    /**
     * Set by release under the instance lock. The engine callbacks read it under the same lock and
     * destroy a late engine instead of parking it.
     */
    public boolean mRelease;

    /**
     * Written by the engine callbacks before the engine is put. showDynamicView reads it after get
     * returns to choose between building the view and failing with code 2.
     */
    public boolean mEngineCreateSuccess;

    /**
     * Receives the engine on both success and initialization error, so a waiter wakes either way.
     * preWarmMosaicEngine peeks at it to see whether a prewarm already produced an engine.
     */
    public final BlockingItem<DKMosaicEngine> mEngineBlockingItem = new BlockingItem<>();

    /**
     * Captured once at construction. preWarmMosaicEngine uses only this captured value, while
     * canShowDynamicView also checks the current global flag.
     */
    private final boolean enableDynamicPause;

    /**
     * Reports engine loading and initialization under its own generated report id.
     */
    public final DynamicViewReporter mEngineReporter = new DynamicViewReporter();

    /**
     * Reports view creation, and render finish through the method handler, under the id passed to
     * showDynamicView.
     */
    public final DynamicViewReporter mViewReporter = new DynamicViewReporter();

    /**
     * The engine taken by showDynamicView; null until then. release calls onRelease in its script
     * and destroys it.
     */
    private DKMosaicEngine mMosaicEngine;

    public DynamicPauseAd() {
        enableDynamicPause = DynamicAdManager.getInstance().isEnableDynamic();
        mEngineReporter.setReportId(TadUtil.getUUID());
        mEngineReporter.setAdType("5");
        mViewReporter.setAdType("5");
    }

    /**
     * 是否可以创建View
     *
     * @param adItem 广告请求数据
     * @return true: 可以创建; false: 不可以创建
     */
    public boolean canShowDynamicView(AdItem adItem) {
        // Both this current global flag and the value captured at construction, returned at the
        // end, must be true.
        if (!DynamicAdManager.getInstance().isEnableDynamic()) {
            return false;
        }
        if (adItem == null) {
            return false;
        }
        if (!isDynamicAd(adItem)) {
            return false;
        }
        // 有webp素材时，判断设备是否支持webp
        if (!TextUtils.isEmpty(adItem.getWebpUrl())) {
            final CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler == null) {
                AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, adServiceHandler is null");
                return false;
            }
            final boolean isSupportWebp = adServiceHandler.isSupportWebp();
            // The webp support result is reported whether or not debug mode is on.
            ReportManager.getInstance().report(31055, new String[]{"custom"},
                    new String[]{Boolean.toString(isSupportWebp)});
            // Debug mode skips the webp-support and image-loader checks, so a device without webp
            // support can still get true.
            if (!DynamicPauseAdManager.getInstance().isDebug()) {
                if (!isSupportWebp) {
                    AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, do not support webp");
                    return false;
                }
                if (adServiceHandler.getImageLoader() == null) {
                    AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, imageLoader is null");
                    return false;
                }
            }
        }
        return enableDynamicPause;
    }

    /**
     * 显示动态view
     *
     * @param adItem               广告请求数据
     * @param container            容器view
     * @param renderStartTimeStamp 渲染开始时间戳
     * @param handler              JS-->Java的方法路由器
     * @param reportId             上报变量
     * @param dynamicAdCreateListener  创建View的回调
     */
    public void showDynamicView(AdItem adItem, ViewGroup container, long renderStartTimeStamp,
            DKMethodHandler handler, String reportId, DynamicAdCreateListener dynamicAdCreateListener) {
        // Error code 1 means a null argument (or, below, an exception). No work is posted to the
        // background thread in that case.
        if (container == null || adItem == null) {
            if (dynamicAdCreateListener != null) {
                dynamicAdCreateListener.onDynamicViewCreateFailed(1);
            }
            return;
        }
        // Any other handler type gets no reporter, so its render finish is not reported through
        // mViewReporter.
        if (handler instanceof DynamicPauseAdMethodHandler) {
            ((DynamicPauseAdMethodHandler) handler).setReporter(mViewReporter);
        }
        // The view reporter gets the caller's report id and the ad's order type on the calling
        // thread, before any work is posted.
        mViewReporter.setReportId(reportId);
        final String orderType = getReportOrderType(adItem);
        mViewReporter.setOrderType(orderType);
        // Waiting for the engine can block for up to the configured timeout, so it runs on the
        // high-priority work executor. The failure callbacks raised in this block run on that
        // thread.
        AdTaskMgr.runOnWorkThread(() -> {
            try {
                final long timeout = AdServiceConfig.getInstance().getDynamicEngineTimeout();
                DKMosaicEngine mosaicEngine;
                // If the timeout passes with no engine, get() may return null and
                // mEngineCreateSuccess stays false, so the failure branch runs with code 2. Any
                // exception thrown here is reported to the listener with code 1.
                mosaicEngine = mEngineBlockingItem.get(timeout);
                // Kept so that release can call onRelease in the script and destroy this engine.
                mMosaicEngine = mosaicEngine;
                if (mEngineCreateSuccess) {
                    // View creation timing is measured from the caller's render start, not from
                    // the moment the engine became available.
                    mViewReporter.setLastStepTime(renderStartTimeStamp);
                    createDynamicViewFromMosaicEngine(mosaicEngine, adItem, container, handler, dynamicAdCreateListener);
                } else {
                    if (dynamicAdCreateListener != null) {
                        dynamicAdCreateListener
                                .onDynamicViewCreateFailed(2);
                    }
                    // An engine whose initialization failed is still parked, so it is destroyed
                    // here; a null engine is ignored.
                    destroyEngine(mosaicEngine);
                }
            } catch (Throwable e) {
                if (dynamicAdCreateListener != null) {
                    dynamicAdCreateListener.onDynamicViewCreateFailed(1);
                }
            }
        }, WorkThreadManager.getInstance().getHighPriorityExecutor());
    }

    /**
     * 创建方法
     *
     * @param mosaicEngine               创建动态View使用的engine
     * @param adItem                    广告请求数据
     * @param container                 容器view
     * @param handler                   JS-->Java的方法路由器
     * @param dynamicAdCreateListener   创建View的回调
     */
    private void createDynamicViewFromMosaicEngine(DKMosaicEngine mosaicEngine, AdItem adItem,
            ViewGroup container, DKMethodHandler handler, DynamicAdCreateListener dynamicAdCreateListener) {
        // Translates the engine's view events into reporter calls and listener callbacks; a
        // failure at any stage destroys the engine.
        final DKEngine.OnViewCreateListener onViewCreateListener = new DKEngine.OnViewCreateListener() {
            @Override
            public void onViewCreateStart() {
                mViewReporter.reportViewCreateStart();
            }

            @Override
            public void onViewCreate(View view, int code) {
                AdCoreLog.i("DynamicPauseAdManager", "[MOSAIC] onViewCreate view: " + view
                        + ", code:" + code);
                // A null view counts as an initialization error with the engine's code, so the
                // caller gets onDynamicViewCreateFailed and the engine is destroyed.
                if (view == null) {
                    onViewInitializeError(code);
                } else {
                    if (mosaicEngine != null) {
                        final JSEngine jsEngine = mosaicEngine.getJsEngine();
                        // Stores the engine's JS engine on the created view under
                        // DynamicStreamAdManager.VIEW_JSENGINE_ID, before the caller receives the
                        // view.
                        ColorParser.setTag(view, DynamicStreamAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    if (dynamicAdCreateListener != null) {
                        dynamicAdCreateListener.onDynamicViewCreateSuccess(view);
                    }
                }
            }

            @Override
            public void onViewLoadComplete() {
                AdCoreLog.i("DynamicPauseAdManager", "[MOSAIC] onViewLoadComplete");
            }

            @Override
            public void onViewInitializeError(int code) {
                AdCoreLog.w("DynamicPauseAdManager", "[MOSAIC] onViewInitializeError: " + code);
                mViewReporter.reportViewCreateFailed(code);
                if (dynamicAdCreateListener != null) {
                    dynamicAdCreateListener.onDynamicViewCreateFailed(code);
                }
                destroyEngine(mosaicEngine);
            }

            @Override
            public void onViewInitialized() {
                AdCoreLog.i("DynamicPauseAdManager", "[MOSAIC] onViewInitialized");
                mViewReporter.reportViewCreateSuccess();
            }

            @Override
            public boolean onInterceptViewCreate(View view, int i, Runnable runnable) {
                return false;
            }
        };
        // Resolves to the overload that takes an OnViewCreateListener, which makes the actual
        // createView call.
        createDynamicViewFromMosaicEngine(mosaicEngine, adItem, container, handler, onViewCreateListener);
    }

    /**
     * 创建方法
     *
     * @param mosaicEngine                创建动态View使用的engine
     * @param adItem                     AdItem
     * @param container                  容器View
     * @param handler                    JS-->Java的方法路由器
     * @param onViewCreateListener       创建View回调
     */
    private void createDynamicViewFromMosaicEngine(DKMosaicEngine mosaicEngine, AdItem adItem,
            ViewGroup container, DKMethodHandler handler, DKEngine.OnViewCreateListener onViewCreateListener) {
        // Missing ad data, a missing container or a missing engine goes through the listener as
        // error 8000. With the listener from the other overload, this reports the failure, tells
        // the caller and destroys the engine; a null engine is ignored.
        if (adItem == null || adItem.getDynamicInfo() == null || container == null || mosaicEngine == null) {
            onViewCreateListener.onViewInitializeError(8000);
            return;
        }
        final String templateId = adItem.getDynamicInfo() == null ? "" : adItem.getDynamicInfo().templateId;
        final String version = adItem.getDynamicInfo() == null ? "" : adItem.getDynamicInfo().moduleVersion;
        // PKAI carries the ad's extension JSON as text, or an empty string when there is none.
        final String ai = adItem.getExtJson() == null ? "" : adItem.getExtJson().toString();
        // The caller's handler is registered before createView, in addition to the common handler
        // registered during prewarm.
        mosaicEngine.registerMethodHandler(handler);
        final DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
        createViewInfo.context = TadUtil.CONTEXT;
        createViewInfo.container = container;
        final Map<String, String> info = new HashMap<>();
        info.put("PKAN", "ott-pause-mosaic");
        info.put("PKAT", "5");
        info.put("PKTID", templateId);
        info.put("PKDV", version);
        info.put("PKAI", ai);
        // The sizes are read at this moment; a container that has not been laid out yet reports 0
        // for both.
        info.put("PK_ROOT_WIDTH", String.valueOf(container.getWidth()));
        info.put("PK_ROOT_HEIGHT", String.valueOf(container.getHeight()));
        createViewInfo.params = info;
        createViewInfo.onViewCreateListener = onViewCreateListener;
        mosaicEngine.createView(createViewInfo);
        AdCoreLog.i("DynamicPauseAdManager", "[MOSAIC] mosaicEngine.createView");
    }

    public void preWarmMosaicEngine() {
        // Uses the value captured at construction, so turning the flag on later does not enable
        // this instance.
        if (!enableDynamicPause) {
            AdCoreLog.w("DynamicPauseAdManager", "preWarmMosaicEngine failed");
            return;
        }

        // Any parked engine, including one whose initialization failed, stops a second prewarm on
        // this instance.
        if (mEngineBlockingItem.peek() != null) {
            AdCoreLog.d("DynamicPauseAdManager", "preWarmMosaicEngine cancel: exist a warmed engine");
            return;
        }

        AdCoreLog.i("DynamicPauseAdManager", "preWarmMosaicEngine start");
        // Marks the start of the engine timeline for the engine reporter. It uses wall-clock time,
        // unlike the elapsedRealtime used for the logged cost.
        mEngineReporter.setLastStepTime(System.currentTimeMillis());
        final DKMosaicEngine engine = new DKMosaicEngine();
        final Map<String, String> params = new HashMap<>();
        params.put("PKAN", "ott-pause-mosaic");
        params.put("PKAT", "5");
        params.put("PKMSI", DKConfiguration.getMosaicSoConfig());
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        // The provider asks the manager for the video player each time it is called, so it gets
        // the player set most recently, or null.
        engine.setCustomAbilityProvider(() -> DynamicPauseAdManager.getInstance().getPauseAdVideoView());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        engine.createEngine(TadUtil.CONTEXT, params, new OnCreateMosaicEngineListener() {
            long startTime;

            @Override
            public void onSoLoadStart() {

            }

            @Override
            public void onSoLoadSuccess(int errCode) {
                mEngineReporter.reportEngineSoLoadSuccess(errCode);
            }

            @Override
            public void onSoLoadFailed(int errCode) {
                mEngineReporter.reportEngineSoLoadFailed(errCode);
            }

            @Override
            public void onWillCreateEngine() {
                AdCoreLog.i("DynamicPauseAdManager", "preWarmMosaicEngine - onWillCreateEngine");
                // Start time for the cost logged in onEngineInitialized; if this callback does not
                // run first, startTime stays 0.
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onEngineInitializeError(int errorCode) {
                AdCoreLog.w("DynamicPauseAdManager", "preWarmMosaicEngine - onEngineInitializeError: "
                        + errorCode);
                mEngineReporter.reportEngineInitFailed(errorCode);
                // The flag is written before the engine is put, so showDynamicView, which reads it
                // after get returns, sees the result of this attempt.
                mEngineCreateSuccess = false;
                // Uses the same lock as release. If release has already run, it could not see this
                // engine, so the engine is destroyed here; otherwise it is parked, and a later
                // release destroys it.
                synchronized (DynamicPauseAd.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        mEngineBlockingItem.put(engine);
                    }
                }
            }

            @Override
            public void onEngineInitialized() {
                final long costTime = SystemClock.elapsedRealtime() - startTime;
                AdCoreLog.i("DynamicPauseAdManager", "preWarmMosaicEngine - onEngineInitialized cost: " + costTime + "ms");
                mEngineCreateSuccess = true;
                synchronized (DynamicPauseAd.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        mEngineBlockingItem.put(engine);
                    }
                }
                // Reported after the engine is parked or destroyed, so a waiting showDynamicView
                // may start before this report.
                mEngineReporter.reportEngineInitSuccess();
            }
        });
    }

    /**
     * Passes a key code and action to the view's script function onKeyEvent and returns true only
     * when the script answers with a boolean true. The single-element array lets the callback
     * write the result. It is read right after callJsFunction returns, so a failure, a non-boolean
     * answer or a late callback all leave false.
     */
    public static boolean handleDynamicKeyEvent(View view, int keyCode, int action) {
        final boolean[] isConsumed = new boolean[1];
        MLog.i("DynamicPauseAdManager", "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(view, "onKeyEvent", new Object[]{keyCode, action}, true,
                new JSEngine.JsFunctionCallListener() {
                    @Override
                    public void onSuccess(JSFunction jsFunction, JSValue jsValue) {
                        if (jsValue instanceof JSBoolean) {
                            isConsumed[0] = ((JSBoolean) jsValue).getBoolean();
                        }
                    }

                    @Override
                    public void onFail(JSFunction jsFunction) {
                        // do nothing
                    }
                });
        return isConsumed[0];
    }

    /**
     * Hands a command on a highlighted component of the dynamic view (its component id) to the
     * view's script, as handleDynamicKeyEvent hands keys; true when the script consumed it.
     */
    public static boolean handleDynamicCommandEvent(View view, int highLightCompId) {
        final boolean[] isConsumed = new boolean[1];
        MLog.i("DynamicPauseAdManager", "java call js onCommandEvent");
        DynamicViewUtils.callJsFunction(view, "onCommandEvent", new Object[]{highLightCompId}, true,
                new JSEngine.JsFunctionCallListener() {
                    @Override
                    public void onSuccess(JSFunction jsFunction, JSValue jsValue) {
                        if (jsValue instanceof JSBoolean) {
                            isConsumed[0] = ((JSBoolean) jsValue).getBoolean();
                        }
                    }

                    @Override
                    public void onFail(JSFunction jsFunction) {
                        // do nothing
                    }
                });
        // Read right after the call returns, so only an answer delivered before callJsFunction
        // returns counts; otherwise the result is false.
        return isConsumed[0];
    }

    /**
     * Null is ignored and anything thrown by onDestroy is swallowed, so the release and failure
     * paths that call this continue past it.
     */
    public void destroyEngine(DKMosaicEngine engine) {
        if (engine != null) {
            try {
                engine.onDestroy();
            } catch (Throwable throwable) {
                // do nothing
            }
        }
    }

    /**
     * Synchronized with the engine creation callbacks. mRelease is set first, so an engine that
     * finishes initializing afterwards is destroyed by its callback instead of being parked.
     */
    public synchronized void release() {
        mRelease = true;
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            // The script's global onRelease runs on this thread before its engine is destroyed.
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }
        destroyEngine(mMosaicEngine);
        DKMosaicEngine parkedEngine = mEngineBlockingItem.peek();
        // The parked engine can be the same one showDynamicView took, and this comparison keeps it
        // from being destroyed twice. A null peek is ignored by destroyEngine.
        if (parkedEngine != mMosaicEngine) {
            destroyEngine(parkedEngine);
        }
    }

    /**
     * 动态View创建结果回调
     */
    public interface DynamicAdCreateListener {

        /**
         * 创建View成功
         *
         * @param view 创建的View
         */
        void onDynamicViewCreateSuccess(View view);

        /**
         * 创建View失败
         *
         * @param errCode 错误码
         */
        void onDynamicViewCreateFailed(int errCode);
    }

    /**
     * 获取上报字段的订单类型
     *
     * @param adItem 广告数据
     * @return 订单类型：1静帧暂停； 2文本暂停；3 webp暂停；4 全屏暂停
     */
    public static String getReportOrderType(AdItem adItem) {
        if (adItem == null) {
            return "";
        }
        // A full-screen result takes precedence over the image and webp checks.
        if (isFullScreenPauseAd(adItem)) {
            return String.valueOf(4);
        }
        // Non-image ads give "2"; image ads give "3" with a webp URL and "1" without one. For
        // example, an image ad with no webp URL and no full-screen player info yields "1".
        return String.valueOf(!adItem.isImageAd() ? 2 : (TextUtils.isEmpty(adItem.getWebpUrl()) ? 1 : 3));
    }

    /**
     * 判断是不是动态view,如果有 TemplateId & Version,那么就是动态view
     *
     * @param adItem 广告数据
     * @return true: 是; false: 不是
     */
    public static boolean isDynamicAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        // A missing dynamic info, template id or module version makes the ad non-dynamic.
        final String templateId = adItem.getDynamicInfo() == null ? "" : adItem.getDynamicInfo().templateId;
        final String version = adItem.getDynamicInfo() != null ? adItem.getDynamicInfo().moduleVersion : "";
        return !TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(version);
    }

    /**
     * 是否是全屏暂停广告
     *
     * @param adItem 广告数据
     *
     * @return true: 是; false:不是
     */
    public static boolean isFullScreenPauseAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        final JSONObject ext = adItem.getExtJson();
        if (ext == null) {
            return false;
        }
        final JSONObject playerInfo = ext.optJSONObject("content_video_player_info");
        if (playerInfo == null) {
            return false;
        }
        // optInt gives 0 for a missing key, and 0 fails the check below.
        final int relativePosition = playerInfo.optInt("relative_position");
        final int scaleRatio = playerInfo.optInt("scale_ratio");
        AdCoreLog.i("DynamicPauseAdManager", "isFullScreenPause, relativePosition: "
                + relativePosition + ", scaleRation:" + scaleRatio);
        // Requires a positive relative position and a scale ratio strictly between 0 and 100.
        // relative_position 1 with scale_ratio 60 counts as full-screen, while a scale_ratio of
        // 100 or 0 does not.
        return relativePosition > 0 && scaleRatio > 0 && scaleRatio < 100;
    }

}
