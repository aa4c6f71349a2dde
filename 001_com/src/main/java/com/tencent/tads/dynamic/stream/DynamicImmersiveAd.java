/*
 * Builds and drives a script-rendered immersive ad view on top of a DKMosaicEngine, and connects
 * that view's scripts to a stream video player. showDynamicView reads the template id and module
 * version from the ad JSON and pre-warms an engine whose creation callbacks park it in
 * mEngineBlockingItem. It then waits for that engine, asks it to build a view inside a fresh
 * FrameLayout container, and reports the container through the caller's listener. Later shows
 * reuse the engine and, when one exists, the view, pushing new ad data to the script instead.
 * release() and the engine callbacks lock on the instance, so an engine that finishes after
 * release is destroyed instead of parked.
 */
package com.tencent.tads.dynamic.stream;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.common.utils.BlockingItem;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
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
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;

/**
 * Acts as the player's start and stop listener once setPlayer registers it, forwarding both events
 * to the ad view's script.
 */
public class DynamicImmersiveAd implements
        IStreamAdPlayer.OnStartListener,
        IStreamAdPlayer.OnStopListener {

    private static final String TAG = "DynamicImmersiveAd";

    // 动态沉浸式广告引擎预创建缓存条目
    public final BlockingItem<DKMosaicEngine> mEngineBlockingItem = new BlockingItem<>();

    /**
     * View built by the engine; it is set in onViewCreate even when null, and it is cleared by
     * release.
     */
    public View mAdView;
    /**
     * FrameLayout recreated for each view build and handed to the engine as its container;
     * notifySuccess re-attaches a cached view to it.
     */
    public ViewGroup mContainer;
    /**
     * Player driven by the ImmersiveAd method handler; every command is skipped while this is
     * null.
     */
    public IStreamAdPlayer mPlayer;

    // DsdkEngine是否创建成功
    public boolean mEngineCreateSuccess;

    // 是否已释放
    public boolean mRelease;

    /**
     * Engine in use for this ad; null before the first show and after a failed engine, a failed
     * view or release, which makes the next show build a new engine.
     */
    private DKMosaicEngine mMosaicEngine;

    // 统计相关
    public DynamicViewReporter mEngineReporter = new DynamicViewReporter();
    public DynamicViewReporter mViewReporter = new DynamicViewReporter();

    public DynamicImmersiveAd() {
        // Each reporter gets its own UUID as its report id; the view reporter's ad type is the
        // same "7" string that is sent as PKAT to the engine.
        mEngineReporter.setReportId(TadUtil.getUUID());
        mViewReporter.setReportId(TadUtil.getUUID());
        mViewReporter.setAdType("7");
    }

    /**
     * Returns true only when the dynamic feature is enabled and the template info holds both a
     * non-empty template_id and a non-empty module_version; otherwise showDynamicView would fail
     * with code 8000 when building the view.
     */
    public boolean canShowDynamicView(JSONObject adInfo) {
        if (!DynamicAdManager.getInstance().isEnableDynamic()) {
            return false;
        }
        JSONObject dynamicTemplateInfo = getDynamicTemplateInfo(adInfo);
        if (dynamicTemplateInfo == null) {
            return false;
        }
        String templateId = dynamicTemplateInfo.optString("template_id");
        String moduleVersion = dynamicTemplateInfo.optString("module_version");
        return !TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(moduleVersion);
    }

    /**
     * The "order" field is itself a JSON array encoded as a string, and only its first element is
     * used. For example, {"order":"[{\"display_info\":{\"dynamic_template_info\":{...}}}]"} yields
     * the inner template object.
     */
    public JSONObject getDynamicTemplateInfo(JSONObject adInfo) {
        if (adInfo != null) {
            String adOrder = adInfo.optString("order");
            if (TextUtils.isEmpty(adOrder)) {
                AdLogger.w(TAG, "ad info is empty.");
                return null;
            }

            try {
                // Parsing errors land in the Throwable catch and give null. The same happens when
                // the first element is not an object, because orderInfo is then null and the next
                // call throws.
                JSONArray orderJsonArray = new JSONArray(adOrder);
                if (orderJsonArray.length() <= 0) {
                    return null;
                }
                JSONObject orderInfo = orderJsonArray.optJSONObject(0);
                JSONObject displayInfo = orderInfo.optJSONObject("display_info");
                if (displayInfo == null) {
                    return null;
                }
                return displayInfo.optJSONObject("dynamic_template_info");
            } catch (Throwable e) {
                AdLogger.e(TAG, "get dynamic template info error.", e);
            }
        }
        return null;
    }

    /**
     * Reports failure code 1 for a null adInfo or any thrown error, and code 2 when the engine did
     * not initialize. Otherwise the outcome arrives through createListener from one of three
     * paths: a new engine, a cached engine with a new view, or a cached engine and view.
     */
    public void showDynamicView(Context ctx,
                                JSONObject adInfo,
                                DKMethodHandler methodHandler,
                                DynamicAdManager.DynamicAdCreateListener createListener) {
        AdLogger.i(TAG, "showDynamicView");

        // Marks the start of this show in the engine reporter before any engine work; the cache
        // paths later fill in the remaining engine steps.
        mEngineReporter.reportStartShowAd();
        if (adInfo == null) {
            AdLogger.w(TAG, "show dynamic view failed, params invalid.");
            if (createListener != null) {
                createListener.onDynamicViewCreateFailed(1);
            }
            return;
        }

        Runnable insideRun = () -> {
            try {

                if (mMosaicEngine == null) {
                    AdLogger.i(TAG, "create new mosaic engine.");
                    // Returns at once if an engine is already parked or the feature is disabled.
                    // In the disabled case nothing is ever parked, so the get below runs until its
                    // timeout.
                    preWarmMosaicEngine();

                    long timeout = AdServiceConfig.getInstance().getDynamicEngineTimeout();
                    // The pre-warm callbacks set mEngineCreateSuccess before putting the engine,
                    // so the flag is current here. On a timeout the result can be null, and the
                    // flag then still holds whatever an earlier attempt left.
                    mMosaicEngine = mEngineBlockingItem.get(timeout);

                    if (mEngineCreateSuccess) {
                        AdLogger.i(TAG, "create engine success.");
                        // DsdkEngine创建成功，创建view
                        createDynamicViewFromMosaicEngine(ctx, mMosaicEngine, adInfo,
                                methodHandler, createListener);
                    } else {
                        AdLogger.i(TAG, "prewarm engine failed.");
                        // DsdkEngine创建失败，返回创建失败
                        if (createListener != null) {
                            createListener.onDynamicViewCreateFailed(2);
                        }
                        // A failed engine is still parked by onEngineInitializeError, so it is
                        // destroyed here and taken out of the blocking item. Otherwise the next
                        // pre-warm would see it and skip creating a fresh one.
                        destroyEngine(mMosaicEngine);
                        clearParkedEngine(mMosaicEngine);
                        mMosaicEngine = null;
                    }
                } else {
                    // mMosaicEngine已创建
                    if (mAdView == null) {
                        // view不存在，需要新创建
                        AdLogger.i(TAG, "hit engine cache, create dynamic view.");
                        // A cached engine produced no creation callbacks for this show, so the
                        // engine steps are reported here to keep each show's report complete.
                        supplementaryEngineReport();
                        createDynamicViewFromMosaicEngine(ctx, mMosaicEngine, adInfo,
                                methodHandler, createListener);
                    } else {
                        // 存在可用view
                        AdLogger.i(TAG, "hit engine and dynamic view cache.");
                        supplementaryEngineReport();
                        supplementaryViewReport();

                        // Sends the new ad JSON to the existing script through onAdDataUpdate
                        // instead of rebuilding the view.
                        updateAdInfo(adInfo);
                        notifySuccess(ctx, createListener);
                    }
                }
            } catch (Throwable t) {
                AdLogger.e(TAG, "showDynamicView error.", t);
                if (createListener != null) {
                    createListener.onDynamicViewCreateFailed(1);
                }
            }
        };
        // The whole show sequence, including the blocking wait for the engine, runs inside this
        // task rather than in the caller.
        AdTaskMgr.getInstance().runImmediately(insideRun);
    }

    /**
     * Re-attaches a cached view and reports success. A view under another parent is moved into
     * mContainer, a view already in mContainer is left alone, and a view with no parent is added
     * with MATCH_PARENT on both sides.
     */
    private void notifySuccess(Context ctx, DynamicAdManager.DynamicAdCreateListener createListener) {
        if (mAdView == null) {
            if (createListener != null) {
                createListener.onDynamicViewCreateFailed(1);
            }
            return;
        }

        // 从旧container移出view
        boolean addView = true;
        if (mAdView.getParent() != null &&
                mAdView.getParent() != mContainer) {
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            parent.removeView(mAdView);
        } else if (mAdView.getParent() != null) {
            addView = false;
        }

        if (addView) {
            // mContainer is null after release, so a new FrameLayout is made here for the cached
            // view.
            if (mContainer == null) {
                mContainer = new FrameLayout(ctx);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContainer.addView(mAdView, lp);
        }

        if (createListener != null) {
            createListener.onDynamicViewCreateSuccess(mContainer);
        }
    }

    /**
     * Passes the ad JSON as a string, or null, to the script function onAdDataUpdate; this does
     * nothing when no view exists.
     */
    private void updateAdInfo(JSONObject adInfo) {
        if (mAdView != null) {
            DynamicViewUtils.callJsFunction(mAdView, "onAdDataUpdate",
                    new Object[] {adInfo != null ? adInfo.toString() : null});
        }
    }

    /**
     * Wraps the caller's create listener in a DKEngine view listener. That wrapper updates
     * mAdView, the view reporter and the engine cache state as the engine reports progress.
     */
    private void createDynamicViewFromMosaicEngine(Context ctx,
                                                   DKMosaicEngine engine,
                                                   JSONObject adInfo,
                                                   DKMethodHandler methodHandler,
                                                   DynamicAdManager.DynamicAdCreateListener createListener) {
        createDynamicViewFromMosaicEngine(ctx, engine, adInfo, methodHandler, new DKEngine.OnViewCreateListener() {
            @Override
            public void onViewCreateStart() {
                mViewReporter.reportViewCreateStart();
            }

            @Override
            public void onViewCreate(View view, int code) {
                AdLogger.i(TAG, "[MOSAIC] onViewCreate view: " + view + ", code:" + code);
                mAdView = view;
                // A null view goes through the same error path as an initialization failure, so
                // the caller gets the engine's code and the engine is discarded.
                if (view == null) {
                    onViewInitializeError(code);
                } else {
                    if (engine != null) {
                        JSEngine jsEngine = engine.getJsEngine();
                        // Stores the engine's JSEngine on the view under
                        // DynamicStreamAdManager.VIEW_JSENGINE_ID.
                        ColorParser.setTag(view, DynamicStreamAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    if (createListener != null) {
                        // Reports mContainer, the container given to the engine for this build,
                        // rather than the view itself.
                        createListener.onDynamicViewCreateSuccess(mContainer);
                    }
                }
            }

            @Override
            public void onViewLoadComplete() {
                AdLogger.i(TAG, "[MOSAIC] onViewLoadComplete");
            }

            @Override
            public void onViewInitializeError(int code) {
                AdLogger.w(TAG, "[MOSAIC] onViewInitializeError: " + code);

                // 如果初始化失败，上报
                mViewReporter.reportViewCreateFailed(code);

                if (createListener != null) {
                    createListener.onDynamicViewCreateFailed(code);
                }

                // On view failure the engine is destroyed and mMosaicEngine is cleared if it
                // points to it, so the next show creates a new engine.
                destroyEngine(engine);
                clearParkedEngine(engine);
                // Clears the field only when it still points at this engine, so a newer engine set
                // by a later show is not dropped.
                if (mMosaicEngine == engine) {
                    mMosaicEngine = null;
                }
            }

            @Override
            public void onViewInitialized() {
                AdLogger.i(TAG, "[MOSAIC] onViewInitialized");

                mViewReporter.reportViewCreateSuccess();
            }

            @Override
            public boolean onInterceptViewCreate(View view, int code, Runnable reportRunnable) {
                // Returns false for every view, leaving creation to the engine.
                return false;
            }
        });
    }

    /**
     * The blocking item keeps its engine after get, so a destroyed engine is taken out of it;
     * otherwise the next show would take it again instead of creating a new one.
     */
    private void clearParkedEngine(DKMosaicEngine engine) {
        // Compares by identity, so only the exact engine being discarded is removed; a different
        // parked engine stays.
        if (engine != null && mEngineBlockingItem.peek() == engine) {
            mEngineBlockingItem.put(null);
        }
    }

    /**
     * Swallows and logs any error from onDestroy so that cleanup callers continue; a null engine
     * is ignored.
     */
    public void destroyEngine(DKMosaicEngine engine) {
        if (engine != null) {
            // 尝试完成一些清理工作
            try {
                engine.onDestroy();
            } catch (Throwable e) {
                AdLogger.e(TAG, "destroy engine error.", e);
            }
        }
    }

    /**
     * Builds the engine's view request: registers the caller's method handler, makes a fresh
     * container from ctx, and passes template id, module version, the full ad JSON and the screen
     * size from TadUtil as string parameters. The result arrives through listener.
     */
    private void createDynamicViewFromMosaicEngine(Context ctx,
                                                   DKMosaicEngine engine,
                                                   JSONObject adInfo,
                                                   DKMethodHandler methodHandler,
                                                   DKEngine.OnViewCreateListener listener) {
        AdLogger.i(TAG, "createDynamicViewFromMosaicEngine");
        if (adInfo == null) {
            listener.onViewInitializeError(8000);
            return;
        }

        JSONObject dynamicInfo = getDynamicTemplateInfo(adInfo);
        if (dynamicInfo == null) {
            AdLogger.w(TAG, "create dynamic view failed, dynamic info is empty.");
            listener.onViewInitializeError(8000);
            return;
        }

        String templateId = dynamicInfo.optString("template_id");
        String moduleVersion = dynamicInfo.optString("module_version");
        String adInfoStr = adInfo.toString();

        // The caller's handler is registered on each build, on top of the three handlers added
        // when the engine was pre-warmed.
        engine.registerMethodHandler(methodHandler);
        DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
        // The engine receives the global TadUtil context, while the container is built with the
        // caller's ctx.
        createViewInfo.context = TadUtil.CONTEXT;
        mContainer = new FrameLayout(ctx);
        createViewInfo.container = mContainer;

        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "ott-immersive-mosaic");
        params.put("PKAT", "7");
        params.put("PKTID", templateId);
        params.put("PKDV", moduleVersion);
        params.put("PKAI", adInfoStr);
        params.put("PK_ROOT_WIDTH", String.valueOf(TadUtil.sAbsWidth));
        params.put("PK_ROOT_HEIGHT", String.valueOf(TadUtil.sAbsHeight));
        createViewInfo.params = params;
        createViewInfo.onViewCreateListener = listener;

        engine.createView(createViewInfo);
        AdLogger.i(TAG, "[MOSAIC] mosaicEngine.createView");
    }

    /**
     * Creates and configures a new engine and starts its asynchronous creation. The engine is
     * parked in mEngineBlockingItem from whichever creation callback fires, even on failure,
     * unless release ran first.
     */
    private void preWarmMosaicEngine() {
        if (!DynamicAdManager.getInstance().isEnableDynamic()) {
            AdLogger.w(TAG, "preWarmMosaicEngine failed: config closed");
            return;
        }

        // A parked engine, from an earlier pre-warm, is reused by the next get instead of building
        // another.
        if (mEngineBlockingItem.peek() != null) {
            AdLogger.d(TAG, "preWarmMosaicEngine cancel: exist a warmed engine");
            return;
        }

        AdLogger.i(TAG, "preWarmMosaicEngine start");

        // 设置预创建起始时间
        mEngineReporter.setLastStepTime(System.currentTimeMillis());

        final DKMosaicEngine engine = new DKMosaicEngine();

        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "ott-immersive-mosaic");
        params.put("PKAT", "7");
        params.put("PKMSI", DKConfiguration.getMosaicSoConfig());
        // 设置图片加载器
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        // 注册通用Method Handler
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        engine.registerMethodHandler(getImmersiveAdMethodHandler());
        engine.registerMethodHandler(getMosaicEventMethodHandler());
        // 创建DKEngine
        engine.createEngine(TadUtil.CONTEXT, params, new OnCreateMosaicEngineListener() {

            // Set in onWillCreateEngine; the cost logged in onEngineInitialized is measured from
            // it.
            long startTime;

            @Override
            public void onSoLoadStart() {
                mEngineReporter.reportPreloadSoStart();
            }

            @Override
            public void onSoLoadSuccess(int soLoadType) {
                mEngineReporter.reportEngineSoLoadSuccess(soLoadType);
            }

            @Override
            public void onSoLoadFailed(int errCode) {
                mEngineReporter.reportEngineSoLoadFailed(errCode);
            }

            @Override
            public void onWillCreateEngine() {
                AdLogger.i(TAG, "preWarmMosaicEngine - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onEngineInitializeError(int errCode) {
                AdLogger.w(TAG, "preWarmMosaicEngine - onEngineInitializeError: " + errCode);
                mEngineReporter.reportEngineInitFailed(errCode);

                // The flag is set before parking so that showDynamicView, released by the put,
                // sees false and takes the failure path.
                mEngineCreateSuccess = false;

                // 与release()同步
                synchronized (DynamicImmersiveAd.this) {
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
                AdLogger.i(TAG, "preWarmMosaicEngine - onEngineInitialized cost: " +
                        costTime + "ms");

                mEngineCreateSuccess = true;

                // 与release()同步
                synchronized (DynamicImmersiveAd.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        mEngineBlockingItem.put(engine);
                    }
                }

                mEngineReporter.reportEngineInitSuccess();
            }
        });
    }

    /**
     * Emits the full engine sequence with a fixed so load type of 1 for shows that reuse a cached
     * engine.
     */
    private void supplementaryEngineReport() {
        mEngineReporter.reportEngineInitStart();
        mEngineReporter.reportPreloadSoStart();
        mEngineReporter.reportEngineSoLoadSuccess(1);
        mEngineReporter.reportEngineInitSuccess();
    }

    /**
     * Used when both engine and view are cached, so the view report still shows a start and a
     * success.
     */
    private void supplementaryViewReport() {
        mViewReporter.reportViewCreateStart();
        mViewReporter.reportViewCreateSuccess();
    }

    /**
     * Maps four script failure events to engine error reports with codes 1 to 4, acknowledges them
     * with a null result, and returns true. Other methods return false without touching the
     * callback.
     */
    private DKMethodHandler getMosaicEventMethodHandler() {
        return new DKMethodHandler() {
            @Override
            public boolean invoke(DKEngine dkEngine, String method, JSONObject jsonObject, Callback callback) {
                boolean block = false;
                if ("onJsEngineInitFailed".equals(method)) {
                    mEngineReporter.reportJSError(1);
                    block = true;
                } else if ("onInjectPropFailed".equals(method)) {
                    mEngineReporter.reportJSError(2);
                    block = true;
                } else if ("onJsEvaluateFailed".equals(method)) {
                    mEngineReporter.reportJSError(3);
                    block = true;
                } else if ("onCallJsFunctionFailed".equals(method)) {
                    mEngineReporter.reportJSError(4);
                    block = true;
                }
                if (block && callback != null) {
                    callback.onResult(null);
                }
                return block;
            }

            @Override
            public String getModuleId() {
                return "MosaicEventCenter";
            }
        };
    }

    /**
     * Handles the script's ImmersiveAd calls. Player commands acknowledge with a null result even
     * when no player is set, the duration and position queries return 0 without a player, and
     * unknown methods get onFailure(0, ...) and false.
     */
    private DKMethodHandler getImmersiveAdMethodHandler() {
        return new DKMethodHandler() {
            @Override
            public boolean invoke(DKEngine dkEngine,
                                  String methodName,
                                  JSONObject params,
                                  Callback callback) throws JSONException {
                if ("setVid".equals(methodName)) {
                    String vid = params.optString("vid");
                    if (mPlayer != null) {
                        mPlayer.setVid(vid);
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("setVideoUrl".equals(methodName)) {
                    String videoUrl = params.optString("videoUrl");
                    if (mPlayer != null) {
                        mPlayer.setVideoUrl(videoUrl);
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("setTitle".equals(methodName)) {
                    String title = params.optString("title");
                    if (mPlayer != null) {
                        mPlayer.setTitle(title);
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("start".equals(methodName)) {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("pause".equals(methodName)) {
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("resume".equals(methodName)) {
                    if (mPlayer != null) {
                        mPlayer.resume();
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("stop".equals(methodName)) {
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                }

                if ("getDuration".equals(methodName)) {
                    int duration = 0;
                    if (mPlayer != null) {
                        // Milliseconds from the player, cast to int and returned under "duration".
                        duration = (int) mPlayer.getDurationMills();
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("duration", duration);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    return true;
                }

                if ("getCurrentPosition".equals(methodName)) {
                    int currentPosition = 0;
                    if (mPlayer != null) {
                        currentPosition = (int) mPlayer.getProgressMills();
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("position", currentPosition);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    return true;
                }

                // 入参: { key: {"textSize": ..., "text": ...}, ... }
                // 返回: { key: {"top", "bottom", "ascent", "descent", "leading", "width", "height"}, ... }
                if ("measureTextSizes".equals(methodName)) {
                    // Each top-level key maps to one measurement. For example,
                    // {"a":{"textSize":20,"text":"Hi"}} yields
                    // {"a":{"top":...,"width":...,"height":...}}. A value that is not an object
                    // gives null from measureTextSize, and org.json's put with null drops that
                    // key.
                    Iterator<String> iterator = params.keys();
                    JSONObject fontsizes = new JSONObject();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject obj = params.optJSONObject(key);
                        JSONObject obj2 = measureTextSize(obj);
                        fontsizes.put(key, obj2);
                    }
                    if (callback != null) {
                        callback.onResult(fontsizes);
                    }
                    return true;
                }

                if (callback != null) {
                    callback.onFailure(0, "method does not match");
                }
                return false;
            }

            @Override
            public String getModuleId() {
                return "ImmersiveAd";
            }
        };
    }

    /**
     * Asks the script's onKeyEvent whether it consumed the key. The one-element array lets the
     * listener write the answer; the method returns false unless onSuccess stored a JSBoolean
     * before the return.
     */
    public boolean handleDynamicKeyEvent(int action, int keyCode) {
        final boolean[] ret = new boolean[1];
        MLog.i(TAG, "java call js onKeyEvent, action: " + action + ", keyCode: " + keyCode);
        DynamicViewUtils.callJsFunction(mAdView, "onKeyEvent", new Object[]{
                action, keyCode
        }, true, new JSEngine.JsFunctionCallListener() {
            @Override
            public void onSuccess(JSFunction jsFunction, JSValue jsValue) {
                if (jsValue instanceof JSBoolean) {
                    ret[0] = ((JSBoolean) jsValue).getBoolean();
                }
            }

            @Override
            public void onFail(JSFunction jsFunction) {
            }
        });
        return ret[0];
    }

    /**
     * Detaches the player and notifies the script through its global onUnBind. The engine and view
     * are kept, so a later show takes one of the cache paths.
     */
    public void onUnBind() {
        AdLogger.i(TAG, "onUnBind");
        if (mPlayer != null) {
            // 解绑player监听
            mPlayer.setOnStopListener(null);
            mPlayer.setOnStartListener(null);
        }
        mPlayer = null;

        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onUnBind", null, null);
        }
    }

    /**
     * Synchronized with the engine creation callbacks. The script's onRelease runs before its
     * engine is destroyed.
     */
    public synchronized void release() {
        AdLogger.d(TAG, "release");
        mRelease = true;

        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }

        // 销毁引擎
        destroyEngine(mMosaicEngine);
        // A parked engine that differs from the one in use is destroyed too. The identity check
        // avoids calling onDestroy twice on the same engine.
        DKMosaicEngine parkedEngine = mEngineBlockingItem.peek();
        if (parkedEngine != mMosaicEngine) {
            destroyEngine(parkedEngine);
        }

        if (mPlayer != null) {
            mPlayer.setOnStartListener(null);
            mPlayer.setOnStopListener(null);
        }
        mPlayer = null;
        mAdView = null;
        mContainer = null;
        mMosaicEngine = null;
    }

    /**
     * Registers this object for the player's start and stop events and passes the player to the
     * script's setPlayer, which is skipped inside the helper when no view exists.
     */
    public void setPlayer(IStreamAdPlayer player) {
        AdLogger.i(TAG, "setPlayer");
        mPlayer = player;

        if (mPlayer != null) {
            mPlayer.setOnStartListener(this);
            mPlayer.setOnStopListener(this);
        }
        DynamicViewUtils.callJsFunction(mAdView, "setPlayer", new Object[]{
                player
        }, true, null);
    }

    public void onExposure(String exposureType) {
        AdLogger.i(TAG, "onExposure, exposureType: " + exposureType);
        // Forwards the exposure type string to the script's reportAdExposure.
        DynamicViewUtils.callJsFunction(mAdView, "reportAdExposure", new Object[] {exposureType});
    }

    @Override
    public void onStart() {
        AdLogger.i(TAG, "onStart");
        DynamicViewUtils.callJsFunction(mAdView, "onStart", (Object[]) null);
        // Focus goes to the container after the script has handled onStart.
        TadUtil.requestFocus(mContainer);
    }

    @Override
    public void onStop() {
        DynamicViewUtils.callJsFunction(mAdView, "onStop", (Object[]) null);
    }

    // 字符测量，供measureTextSizes调用
    public JSONObject measureTextSize(JSONObject json) {
        // Returns null for a null entry, which measureTextSizes then omits from its result.
        if (json == null) {
            return null;
        }
        // A missing textSize defaults to 0, giving all-zero metrics. An empty text leaves the
        // bounds rectangle empty, so width and height are 0 while the font metrics are still
        // filled in.
        double textSize = json.optDouble("textSize", 0);
        String text = json.optString("text");
        Paint paint = new Paint();
        paint.setTextSize((float) textSize);
        Rect rect = new Rect();
        if (!TextUtils.isEmpty(text)) {
            paint.getTextBounds(text, 0, text.length(), rect);
        }
        // Font metrics come from the default Paint typeface at the given size and do not depend on
        // the text; only width and height come from the measured bounds.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Map<String, Object> result = new HashMap<>();
        result.put("top", fm.top);
        result.put("bottom", fm.bottom);
        result.put("ascent", fm.ascent);
        result.put("descent", fm.descent);
        result.put("leading", fm.leading);
        result.put("width", rect.width());
        result.put("height", rect.height());
        return new JSONObject(result);
    }
}
