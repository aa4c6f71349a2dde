/*
 * Drives one dynamic THLS ad that a Mosaic engine renders. The constructor reads template info
 * from the fetcher's ad JSON and seeds a reporter. createMosaicEngine builds and starts a
 * DKMosaicEngine, and once it is ready the engine is kept in mMosaicEngine and asked to build a
 * view inside the fetcher's parent. Player events then go to global JS functions through
 * dispatchMethod. Engine callbacks and release meet on a lazily started handler thread, and view
 * attach and removal run on the UI thread. The mRelease flag, checked under the instance lock,
 * makes callbacks that arrive after onRelease destroy their engine instead of using it.
 */
package com.tencent.tads.dynamic.thls;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.DynamicTemplateInfo;
import com.tencent.ads.data.PlayerFragment;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicAdEventHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.OTTMosaicEventHandler;
import com.tencent.tads.utility.TadUtil;

import jq.ColorParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DynamicThlsAd {

    /**
     * Passed to the engine as PKAN in both config maps, used to look up the module version for
     * reports, and given to the event handler.
     */
    private final static String MOSAIC_MODULE_ID = "ott-thls-mosaic";
    private final static String TAG = "DynamicThlsAd";
    /**
     * Sent as PKAT in both config maps and set as the ad type on the reporter and the event
     * handler; getDynamicAdType returns it.
     */
    private final static String MOSAIC_AD_TYPE = "11";

    /**
     * Read once when the object is built; when false, createMosaicEngine returns at once, so no
     * engine, view or handler thread is made by that path.
     */
    private final boolean enableDynamic = DynamicAdManager.getInstance().isEnableDynamic();
    private final AdParamsFetcher mParamsFetcher;

    /**
     * Started by getHandler and quit and cleared by doRelease, both under the instance lock.
     */
    private HandlerThread mHandlerThread;
    /**
     * Stays null when the ad JSON has no dynamic_template_info object; view creation then fails
     * through onViewInitializeError with code 8000.
     */
    private DynamicTemplateInfo mDynamicTemplateInfo;
    /**
     * Written only in doRelease, under the instance lock; engine and view callbacks read it under
     * the same lock, so work that finishes after release is dropped.
     */
    public volatile boolean mRelease;
    /**
     * Assigned on the UI thread when the view is created, and removed from its parent on the UI
     * thread during release.
     */
    public View mThlsView;


    public final DynamicViewReporter mEngineReporter;
    private final PlayerFragment mDynamicReportInfo = new PlayerFragment();
    /**
     * Volatile so that the unlocked first check in getHandler sees a fully built Handler.
     */
    private volatile Handler mHandler;
    /**
     * Built during field setup, before the constructor body runs; createOTTMosaicEventHandler
     * reads no instance fields, so calling it this early meets no unset state.
     */
    private final DynamicAdEventHandler mDynamicAdEventHandler = new DynamicAdEventHandler(MOSAIC_AD_TYPE, MOSAIC_MODULE_ID,
            createOTTMosaicEventHandler());

    /**
     * Null until the task posted from onEngineInitialized stores it; dispatchMethod does nothing
     * while it is null.
     */
    public DKMosaicEngine mMosaicEngine;

    /**
     * Report info gets its module version before the reporter is built from it. A null fetcher
     * leaves mDynamicTemplateInfo null, and createAdInfoViewsIfCan later returns at once.
     */
    public DynamicThlsAd(AdParamsFetcher fetcher) {
        mDynamicReportInfo.setModuleVersion(DKBundleManager.getModuleVersion(MOSAIC_MODULE_ID));
        mEngineReporter = new DynamicViewReporter(mDynamicReportInfo);
        mEngineReporter.setReportId(AdCoreUtils.getUUID());
        mEngineReporter.setAdType(getDynamicAdType());
        mParamsFetcher = fetcher;
        if (fetcher != null) {
            parseAd(mParamsFetcher.getAdItem());
            if (mDynamicTemplateInfo != null) {
                mDynamicReportInfo.setTemplateData(mDynamicTemplateInfo.templateData);
                mDynamicReportInfo.setTemplateId(mDynamicTemplateInfo.templateId);
            }
        }
    }

    /**
     * Time source for the reporter's last step time, read from RenbeLixManager's
     * getCurrentTimeSync.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Runs from the engine-ready task on the handler thread, after mMosaicEngine is set. It
     * returns without effect when the fetcher or its ad item is null. The parent view is captured
     * now, so a parent supplied later is not used.
     */
    public void createAdInfoViewsIfCan() {
        if (mParamsFetcher == null) {
            return;
        }
        if (mParamsFetcher.getAdItem() == null) {
            return;
        }
        final JSONObject item = mParamsFetcher.getAdItem();
        final ViewGroup parentView = mParamsFetcher.getParentView();
        DynamicAdCreateListener listener = new DynamicAdCreateListener() {
            @Override
            public void onDynamicViewCreateSuccess(int id, View view) {
                // The release check and the UI post share the lock with doRelease, so a view that
                // arrives after release is never attached.
                synchronized (DynamicThlsAd.this) {
                    if (mRelease) {
                        return;
                    }
                    // View tree changes belong on the UI thread, so the field write and addView
                    // are both posted there; a null parent leaves the view unattached but still
                    // remembered.
                    AdTaskMgr.runOnUIThread(() -> {
                        mThlsView = view;
                        if (parentView != null) {
                            parentView.addView(view);
                        }
                    });
                }
            }

            // Left empty; by the time it is called, onViewInitializeError has already reported the
            // failure and destroyed the engine.
            @Override
            public void onDynamicViewCreateFailed(int id) {

            }
        };
        try {
            if (mDynamicTemplateInfo != null) {
                mDynamicReportInfo.setTemplateData(mDynamicTemplateInfo.templateData);
                mDynamicReportInfo.setTemplateId(mDynamicTemplateInfo.templateId);
            }
            mEngineReporter.reportGetEngineSuccess();
            // Giving the fetcher's handler this reporter makes its onRenderFinish reports share
            // this ad's report id.
            DynamicThlsAdMethodHandler handler = mParamsFetcher.getMethodHandler();
            if (handler != null) {
                handler.setReporter(mEngineReporter);
            }
            createDynamicViewFromMosaicEngine(mMosaicEngine, item, parentView, handler, listener);
        } catch (Throwable e) {
            AdLogger.error(TAG, "createDynamicView", e);
        }
    }

    /**
     * Wraps the simple DynamicAdCreateListener in the engine's OnViewCreateListener, adding
     * reports at each stage and destroying the engine on any view error.
     */
    private void createDynamicViewFromMosaicEngine(DKMosaicEngine engine, JSONObject ad, ViewGroup parent,
                                                   DKMethodHandler methodHandler, DynamicAdCreateListener listener) {
        DKEngine.OnViewCreateListener onViewCreateListener = new DKEngine.OnViewCreateListener() {

            @Override
            public boolean onInterceptViewCreate(View view, int errCode, Runnable contD) {
                AdLogger.info(TAG, "[MOSAIC] onInterceptViewCreate view: " + view + ", code:" + errCode);
                if (view == null) {
                    onViewInitializeError(errCode);
                } else {
                    if (engine != null) {
                        JSEngine jsEngine = engine.getJsEngine();
                        ColorParser.itemCallback(view, DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    if (listener != null) {
                        listener.onDynamicViewCreateSuccess(0, view);
                    }
                }
                return true;
            }

            @Override
            public void onViewCreate(View view, int errCode) {
                // Success is passed on from onInterceptViewCreate, so only the null view case is
                // handled here.
                if (view == null) {
                    onViewInitializeError(errCode);
                }
            }

            @Override
            public void onViewCreateStart() {
                mEngineReporter.reportViewCreateStart();
            }

            @Override
            public void onViewInitializeError(int errCode) {
                AdLogger.warn(TAG, "[MOSAIC] onViewInitializeError: " + errCode);
                mEngineReporter.reportViewCreateFailed(errCode);
                if (listener != null) {
                    listener.onDynamicViewCreateFailed(errCode);
                }
                // Destroys the engine given to this call, which on the createAdInfoViewsIfCan path
                // is mMosaicEngine.
                destroyEngine(engine);
            }

            @Override
            public void onViewInitialized() {
                AdLogger.info(TAG, "[MOSAIC] onViewInitialized");
                mEngineReporter.reportViewCreateSuccess();
            }

            @Override
            public void onViewLoadComplete() {
                AdLogger.info(TAG, "[MOSAIC] onViewLoadComplete");
            }
        };
        createDynamicViewFromMosaicEngine(engine, ad, parent, methodHandler, onViewCreateListener);
    }

    private void createDynamicViewFromMosaicEngine(DKMosaicEngine engine, JSONObject ad, ViewGroup parent,
                                                   DKMethodHandler methodHandler,
                                                   DKEngine.OnViewCreateListener onViewCreateListener) {
        // Every missing input, including absent template info or a null engine, goes through the
        // same error path with code 8000. destroyEngine ignores a null engine.
        if (ad == null || mDynamicTemplateInfo == null || parent == null || engine == null) {
            onViewCreateListener.onViewInitializeError(8000);
            return;
        }
        String templateId = mDynamicTemplateInfo.templateId;
        // optString returns its default instead of null for an absent key, so PKAI is never null.
        String adInfo = ad.optString("dynamic_origin_ad_info");

        // 注册事件回调 handler
        engine.registerMethodHandler(methodHandler);

        DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
        viewInfo.context = AdCoreUtils.CONTEXT;
        viewInfo.container = parent;
        Map<String, String> extParams = new HashMap<>();
        extParams.put("PKAN", MOSAIC_MODULE_ID);
        extParams.put("PKAT", getDynamicAdType());
        extParams.put("PKTID", templateId);
        extParams.put("PKAI", adInfo);
        // Sizes are read at this moment; a parent not yet laid out reports 0 for both.
        extParams.put("PK_ROOT_WIDTH", String.valueOf(parent.getWidth()));
        extParams.put("PK_ROOT_HEIGHT", String.valueOf(parent.getHeight()));

        viewInfo.params = extParams;
        viewInfo.onViewCreateListener = onViewCreateListener;
        // Results come back only through onViewCreateListener; this call does not wait for them.
        engine.createView(viewInfo);

        AdLogger.info(TAG, "[MOSAIC] mosaicEngine.createView");
    }

    /**
     * Runs on the handler thread because onRelease posts it, so it follows any engine-ready task
     * posted before it. The JS onRelease hook is called first, in this thread, while the engine is
     * still alive. Then, under the lock, the flag is set, the engine destroyed, view removal
     * posted to the UI thread and the handler thread stopped.
     */
    private void doRelease() {
        AdLogger.info(TAG, "release mosaicEngine");
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }
        synchronized (this) {
            mRelease = true;
            destroyEngine(mMosaicEngine);
            AdTaskMgr.runOnUIThread(() -> TadUtil.safeRemoveChildView(mThlsView));
            if (mHandlerThread != null) {
                // quitSafely, on API 18 and later, still runs messages already due; older versions
                // fall back to quit, which drops pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mHandlerThread.quitSafely();
                } else {
                    mHandlerThread.quit();
                }
                mHandlerThread = null;
            }
        }
    }

    /**
     * Only template_id and style_id are read, and style_id is stored as templateData. Without the
     * nested object, mDynamicTemplateInfo is left unchanged.
     */
    private void parseAd(JSONObject ad) {
        if (ad != null) {
            JSONObject templateInfoJson = ad.optJSONObject("dynamic_template_info");
            if (templateInfoJson != null) {
                DynamicTemplateInfo templateInfo = new DynamicTemplateInfo();
                templateInfo.templateId = templateInfoJson.optString("template_id");
                templateInfo.templateData = templateInfoJson.optString("style_id");
                mDynamicTemplateInfo = templateInfo;
            }
        }
    }

    public void createMosaicEngine() {
        if (!enableDynamic) {
            AdLogger.warn(TAG, "createMosaicEngine failed, dynamic not enabled");
            return;
        }
        AdLogger.info(TAG, "createMosaicEngine start");
        // Marks the start time for the reporter before any engine callback can report a step.
        mEngineReporter.setLastStepTime(DynamicThlsAd.currentTimeMillis());
        doCreateMosaicEngine(mDynamicAdEventHandler, new OnMosaicEngineCreateListenerWrapper() {
            // Set in onWillCreateEngine and used only for the cost figure in the init log.
            long startTime;

            @Override
            public void onEngineInitializeError(int errCode, DKMosaicEngine engine) {
                AdLogger.warn(TAG, "createMosaicEngine - onEngineInitializeError: " + errCode);
                synchronized (DynamicThlsAd.this) {
                    // After release no one else holds this new engine, so the late callback
                    // destroys it itself.
                    if (mRelease) {
                        destroyEngine(engine);
                        return;
                    }
                    getHandler().post(() -> mEngineReporter.reportEngineInitFailed(errCode));
                }
            }

            @Override
            public void onEngineInitialized(DKMosaicEngine engine) {
                AdLogger.info(TAG, "createMosaicEngine - onEngineInitialized" + " cost: "
                        + (SystemClock.elapsedRealtime() - startTime) + "ms");
                synchronized (DynamicThlsAd.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                        return;
                    }
                    // mRelease is checked again inside the posted task. If doRelease ran first,
                    // the task sees true and destroys the engine. If the task runs first, it
                    // stores the engine and builds the view, and the later doRelease destroys that
                    // engine.
                    getHandler().post(() -> {
                        mEngineReporter.reportEngineInitSuccess(mRelease);
                        if (mRelease) {
                            destroyEngine(engine);
                            return;
                        }
                        mMosaicEngine = engine;
                        createAdInfoViewsIfCan();
                    });
                }
            }

            // Left empty, so library load start is not reported; only the success and failure
            // outcomes are.
            @Override
            public void onSoLoadStart() {

            }


            @Override
            public void onWillCreateEngine() {
                AdLogger.info(TAG, "createMosaicEngine - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onSoLoadFailed(int errCode) {
                mEngineReporter.reportEngineSoLoadFailed(errCode);
            }

            @Override
            public void onSoLoadSuccess(int cost) {
                mEngineReporter.reportEngineSoLoadSuccess(cost);
            }
        });
    }

    public OTTMosaicEventHandler createOTTMosaicEventHandler() {
        // Each ad gets its own handler, so the one-time flag below is per ad.
        return new OTTMosaicEventHandler() {
            private boolean mHasCallUpdatePosition = false;

            @Override
            public boolean onEvent(String type, JSONObject param) {
                if ("onCallJsFunctionFailed".equals(type) && param != null) {
                    int errorType = param.optInt("errorType");
                    // Only the first failed updatePosition call of error type 4 is logged. Because
                    // updatePosition is sent on every progress update, later failures return true
                    // with no log. Every other event returns false.
                    if (errorType == 4) {
                        String funcName = param.optString("paramValue");
                        if ("updatePosition".equals(funcName)) {
                            if (mHasCallUpdatePosition) {
                                return true;
                            }
                            AdLogger.warn(TAG, "java call js failed, funcName: " + funcName);
                            mHasCallUpdatePosition = true;
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * Ignores a null engine and logs anything onDestroy throws, so callbacks and release can call
     * it without their own guards.
     */
    public void destroyEngine(DKMosaicEngine mosaicEngine) {
        if (mosaicEngine != null) {
            try {
                AdLogger.info(TAG, "destroyEngine");
                mosaicEngine.onDestroy();
            } catch (Throwable e) {
                AdLogger.error(TAG, "destroyEngine", e);
            }
        }
    }


    /**
     * Calls a global JS function by name through callGlobalJsFunction, unlike the in-thread
     * variant doRelease uses; the call is dropped while no engine is stored.
     */
    public void dispatchMethod(String methodName, Object[] args) {
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            mMosaicEngine.getJsEngine().callGlobalJsFunction(methodName, args, null);
        }
    }

    /**
     * Builds a new engine on each call. It sets the image loader singleton and registers the
     * common and event method handlers before createEngine, so they are in place when the engine
     * starts. Each callback goes to the wrapper; the init outcomes also carry this engine so the
     * receiver can keep or destroy it. A null wrapper is allowed.
     */
    public void doCreateMosaicEngine(DynamicAdEventHandler eventHandler, OnMosaicEngineCreateListenerWrapper listener) {
        DKMosaicEngine engine = new DKMosaicEngine();
        Map<String, String> configMap = new HashMap<>();
        configMap.put("PKAN", getDynamicModuleId());
        configMap.put("PKAT", getDynamicAdType());
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        engine.registerMethodHandler(eventHandler);

        engine.createEngine(AdCoreUtils.CONTEXT, configMap, new OnCreateMosaicEngineListener() {
            @Override
            public void onEngineInitializeError(int code) {
                AdLogger.warn(TAG, "createMosaicEngine - onEngineInitializeError: " + code);
                if (listener != null) {
                    listener.onEngineInitializeError(code, engine);
                }
            }

            @Override
            public void onEngineInitialized() {
                if (listener != null) {
                    listener.onEngineInitialized(engine);
                }
            }

            @Override
            public void onWillCreateEngine() {
                AdLogger.info(TAG, "createMosaicEngine - onWillCreateEngine");
                if (listener != null) {
                    listener.onWillCreateEngine();
                }
            }


            @Override
            public void onSoLoadStart() {
                if (listener != null) {
                    listener.onSoLoadStart();
                }
            }

            @Override
            public void onSoLoadSuccess(int cost) {
                if (listener != null) {
                    listener.onSoLoadSuccess(cost);
                }
            }

            @Override
            public void onSoLoadFailed(int code) {
                AdLogger.info(TAG, "createMosaicEngine - onSoLoadFailed: " + code);
                if (listener != null) {
                    listener.onSoLoadFailed(code);
                }
            }
        });
    }

    /**
     * Double-checked lazy start: the volatile read skips the lock once the Handler exists. The
     * first caller, under the lock, starts the thread named Thread-ThlsAd and binds a Handler to
     * its looper.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandlerThread = new HandlerThread("Thread-ThlsAd");
                    mHandlerThread.start();
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Runs the task on the same handler thread used by engine callbacks and release, so it is
     * ordered with them.
     */
    public void onEvent(Runnable r) {
        getHandler().post(r);
    }

    public void onHighLightThlsAdPosition(int position) {
        dispatchMethod("onHighLightThlsAdPosition", new Object[]{position});
    }

    public void onPlayerHLSM3U8Tag(String filePath) {
        dispatchMethod("onPlayerHLSM3U8Tag", new Object[]{filePath});
    }

    /**
     * Progress is sent to the JS function updatePosition, whose repeated failures the OTT event
     * handler logs only once.
     */
    public void onPlayerProgressUpdate(int time) {
        dispatchMethod("updatePosition", new Object[]{time});
    }

    public void onPlayerSeekComplete(int time) {
        dispatchMethod("onPlayerSeekComplete", new Object[]{time});
    }

    public void onPlayerStartSeek(int start, int end) {
    }

    /**
     * Forwarded under the JS name onViewSizeChanged.
     */
    public void onPlayerViewSizeChanged(int width, int height) {
        dispatchMethod("onViewSizeChanged", new Object[]{width, height});
    }

    /**
     * Posting puts release behind work already queued on the handler thread; if no thread exists
     * yet, this call starts one.
     */
    public void onRelease() {
        getHandler().post(() -> doRelease());
    }

    /**
     * Supplies the ad's inputs. getAdItem is read in the constructor and twice in
     * createAdInfoViewsIfCan; getMethodHandler and getParentView are read only when the view is
     * created.
     */
    public interface AdParamsFetcher {

        JSONObject getAdItem();

        DynamicThlsAdMethodHandler getMethodHandler();

        ViewGroup getParentView();


    }



    /**
     * Receives the engine's creation callbacks from doCreateMosaicEngine, with the engine instance
     * added to both init outcomes.
     */
    public interface OnMosaicEngineCreateListenerWrapper {
        void onEngineInitialized(DKMosaicEngine engine);

        void onEngineInitializeError(int code, DKMosaicEngine engine);

        void onWillCreateEngine();


        void onSoLoadStart();

        void onSoLoadSuccess(int cost);

        void onSoLoadFailed(int code);
    }

    private String getDynamicAdType() {
        return MOSAIC_AD_TYPE;
    }

    private String getDynamicModuleId() {
        return MOSAIC_MODULE_ID;
    }
}
