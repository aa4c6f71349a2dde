/*
 * Builds and manages the dynamic views for net movie ad cards, one per container, and falls back
 * to native card views when the dynamic view cannot be built. onBindAdView runs on the UI thread
 * and records a DynamicViewHolder and an inflation listener for the container. It then starts a
 * DKMosaicEngine on a high-priority worker, and the holder receives the engine's view-creation
 * callbacks. On success or fallback the holder attaches the view to its container back on the UI
 * thread, but only if the container is still bound and the page captured at bind time is still
 * current. The public call methods forward ad data, focus, clicks, exposure, size queries and
 * images to the view's JS functions, and two method handlers answer calls made from JS.
 */
package com.tencent.tads.dynamic;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.PingService;
import com.tencent.tads.main.SLog;
import com.tencent.ams.dsdk.core.DKConfiguration;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.hippo.quickjs.android.JSArray;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSInt;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import jq.ColorParser;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.netmovie.BigNativeNetMovieAdView;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.netmovie.SmallNativeNetMovieAdView;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.utility.NetworkUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdGenerator;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;

/**
 * 单例类，负责网络电影广告动态化view的创建、绑定与解绑
 */
public class DynamicNetMovieAdManager {

    /**
     * Tag key under which setLightAnimatorDrawable stores the light animator drawable on the ad
     * view; the startLightAnimator JS method reads it back from the holder's mAdView.
     */
    public static final int VIEW_LIGHT_ANIMATOR_TAG = ViewIdGenerator.generateViewId();
    /**
     * Tag key holding the card style, written in attachAdView and read by getAdViewSize when the
     * JS size call returns something that is not an int array.
     */
    public static final int VIEW_STYLE_TAG = ViewIdGenerator.generateViewId();

    /**
     * Holder per bound container, touched only inside UI-thread runnables in onBindAdView and
     * onUnBindAdView; an entry is removed on unbind.
     */
    private final HashMap<ViewGroup, DynamicViewHolder> mDynamicViewHolder = new HashMap<>(1);
    /**
     * Listener per bound container; attachAdView only adds a view while its holder's container is
     * still a key here, so removing the key on unbind cancels a pending attach.
     */
    public final HashMap<ViewGroup, OnStreamAdInflatedListener> mAdInflatedListeners = new HashMap<>(1);

    /**
     * Page set by onPageCreate; each holder copies it at bind time and attachAdView drops the view
     * if it no longer matches.
     */
    private Object mCurrentPage;

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first loads this
     * class, and JVM class initialization makes that thread-safe.
     */
    private static class Holder {
        public static final DynamicNetMovieAdManager INSTANCE = new DynamicNetMovieAdManager();
    }

    public static DynamicNetMovieAdManager getInstance() {
        return Holder.INSTANCE;
    }

    private DynamicNetMovieAdManager() {
    }

    /**
     * Work is posted to the UI thread, so the holder and listener maps are updated there; adItem
     * must be non-null by then because its style is read directly. Each call creates a fresh
     * holder and replaces any earlier entry for the same container, then starts asynchronous view
     * creation.
     */
    public void onBindAdView(final JSONObject adItem, final ViewGroup container,
            final FrameLayout.LayoutParams layoutParams, final OnStreamAdInflatedListener inflatedListener) {
        MLog.i("DynamicNetMovieAdManager", "mosaic_performance:bindMosaicView");
        MosaicUtils.runOnUiThread(() -> {
            if (adItem != null) {
                adItem.toString();
            }
            MLog.i("DynamicNetMovieAdManager", "bindMosaicView runOnUiThread");
            mAdInflatedListeners.put(container, inflatedListener);
            int style = adItem.optInt("style");
            MLog.i("DynamicNetMovieAdManager", "viewHolder is null, create new");
            // The holder is filled and given its create listener and page before
            // generateMosaicViewAsync runs, because the worker and engine callbacks read these
            // fields.
            DynamicViewHolder viewHolder = new DynamicViewHolder();
            mDynamicViewHolder.put(container, viewHolder);
            updateViewHolderParams(style, adItem, container, layoutParams, inflatedListener, viewHolder);
            viewHolder.setStreamMosaicAdCreateListener(createMosaicAdCreateListener(viewHolder));
            viewHolder.setPage(mCurrentPage);
            generateMosaicViewAsync(viewHolder);
        });
    }

    /**
     * Handles two states on the UI thread: a finished view that is already attached somewhere is
     * detached, and a holder whose engine is still creating its view is cut off and closed.
     */
    public void onUnBindAdView(final ViewGroup viewContainer, final View renderingView, final Object cookie) {
        MLog.i("DynamicNetMovieAdManager", "mosaic_performance:onUnBindAdView");
        MosaicUtils.runOnUiThread(() -> {
            // case 1: 有可能dynamicView已经创建成功并加载到了空的container里
            if (renderingView != null && renderingView.getParent() instanceof ViewGroup) {
                ViewGroup oldViewGroup = (ViewGroup) renderingView.getParent();
                oldViewGroup.removeView(renderingView);
            }

            // case 2: 有可能dynamicView还正在创建过程中
            DynamicViewHolder viewHolder = mDynamicViewHolder.remove(viewContainer);
            mAdInflatedListeners.remove(viewContainer);
            // Clearing the listener makes a later onInterceptViewCreate close that view's engine
            // instead of attaching it. closeEngine here only finds an engine if the holder already
            // has mAdView set.
            if (viewHolder != null) {
                // 移除创建成功之后的自动重新bind行为
                viewHolder.setStreamMosaicAdCreateListener(null);

                // 关闭正在创建的dynamicView
                closeEngine(viewHolder);
            }
        });
    }

    /**
     * Null drawables are ignored. The drawable goes into the shared image-loader cache under its
     * toString key, and the JS side receives a memory URI built from that key to resolve the
     * image.
     */
    public void setPlayIconResource(final View view, final Drawable image) {
        SLog.i("DynamicNetMovieAdManager", "setPlayIconResource, drawable: " + image);
        if (image == null) {
            return;
        }
        // The key comes from Drawable.toString, so two different drawables only share a key if
        // their toString values match.
        String imageKey = image.toString();
        DynamicViewImageLoader.getInstance().putCache(imageKey, image);
        DynamicViewUtils.callJsFunction(view, "setPlayIcon", new Object[]{"bitmap:///memory/" + imageKey});
    }

    /**
     * Sends the order JSON string to the view's onAdDataUpdate JS function; onInterceptViewCreate
     * also uses this when a refresh is requested.
     */
    public void updateAdInfo(View renderingView, final String orderInfo) {
        DynamicViewUtils.callJsFunction(renderingView, "onAdDataUpdate", new Object[]{orderInfo});
    }

    /**
     * Works like setPlayIconResource, and also tags the ad view with the drawable so the
     * startLightAnimator JS method can start it later if it is Animatable.
     */
    public void setLightAnimatorDrawable(View adView, final Drawable drawable) {
        SLog.i("DynamicNetMovieAdManager", "setLightAnimatorDrawable, drawable: " + drawable);
        if (drawable == null) {
            return;
        }
        if (adView != null) {
            ColorParser.setTag(adView, VIEW_LIGHT_ANIMATOR_TAG, drawable);
        }
        String imageKey = drawable.toString();
        DynamicViewImageLoader.getInstance().putCache(imageKey, drawable);
        DynamicViewUtils.callJsFunction(adView, "setLightAnimator", new Object[]{"bitmap:///memory/" + imageKey});
    }

    /**
     * Passes gainFocus as the only argument to onFocusChanged; the container argument is not used.
     */
    public void onFocusChanged(ViewGroup container, View view, boolean gainFocus) {
        MLog.i("DynamicNetMovieAdManager", "onFocusChanged gainFocus:" + gainFocus);
        DynamicViewUtils.callJsFunction(view, "onFocusChanged", new Object[]{gainFocus}, true);
    }

    public void onAdClick(View dynamicView) {
        MLog.i("DynamicNetMovieAdManager", "onAdClick java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(dynamicView, "onAdClick");
    }

    /**
     * Asks the view's getViewSize JS function for its size and converts the returned JS array to
     * int[]. The callback gets null if the call fails, a style-based fallback or an empty array if
     * the result cannot be converted, and the converted values otherwise.
     */
    public void getAdViewSize(final View dynamicView, final NetMovieManager.IGetSizeCallback callback) {
        MLog.i("DynamicNetMovieAdManager", "getAdViewSize java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(dynamicView, "getViewSize", null, new JSEngine.JsFunctionCallListener() {
            @Override
            public void onSuccess(JSFunction function, JSValue value) {
                SLog.i("DynamicNetMovieAdManager", "call getViewSize success, value: " + value);
                int[] result = null;
                try {
                    // Any cast or read failure, such as a non-array value or a non-int element,
                    // throws into the catch below and discards partial results.
                    JSArray jsArray = value.cast(JSArray.class);
                    int length = jsArray.getLength();
                    result = new int[length];
                    for (int i = 0; i < length; i++) {
                        JSValue jsValue = jsArray.getProperty(i);
                        result[i] = jsValue.cast(JSInt.class).getInt();
                    }
                } catch (Throwable t) {
                    SLog.e("DynamicNetMovieAdManager", "js value to array error.", t);
                    // Fallback by the style tag set in attachAdView: style 1 uses 852×364 and
                    // style 2 uses 408×312, each passed through getValueRelativeWidthTo1920P with
                    // sAbsWidth. Any other or missing style leaves result null.
                    if (dynamicView != null) {
                        Object lightAnimatorObj = ColorParser.getTag(dynamicView, VIEW_STYLE_TAG);
                        if (lightAnimatorObj instanceof Integer) {
                            int adWidth = AdCoreUtils.sAbsWidth;
                            int style = (Integer) lightAnimatorObj;
                            if (style == 1) {
                                result = new int[]{AdCoreUtils.getValueRelativeWidthTo1920P(adWidth, 852), AdCoreUtils.getValueRelativeWidthTo1920P(adWidth, 364)};
                            } else if (style == 2) {
                                result = new int[]{AdCoreUtils.getValueRelativeWidthTo1920P(adWidth, 408), AdCoreUtils.getValueRelativeWidthTo1920P(adWidth, 312)};
                            }
                        }
                    }
                }
                // A call that reaches the JS function always yields a non-null array, possibly
                // empty; null is only reported from onFail.
                if (result == null) {
                    result = new int[0];
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(JSFunction function) {
                SLog.i("DynamicNetMovieAdManager", "call getAdViewSize error.");
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Forwards the exposure phase string to the view's reportAdExposure JS function.
     */
    public void reportExposure(View renderingView, final String phase) {
        MLog.i("DynamicNetMovieAdManager", "java call reportAdExposure");
        DynamicViewUtils.callJsFunction(renderingView, "reportAdExposure", new Object[]{phase});
    }

    /**
     * Copies the bind arguments into the holder; generateMosaicViewAsync, attachAdView and the
     * failure fallback read them later.
     */
    private void updateViewHolderParams(int style, final JSONObject adData, final ViewGroup container, final FrameLayout.LayoutParams layoutParams, final OnStreamAdInflatedListener adInflateListener, final DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.setStyle(style);
        viewHolder.setOrder(adData);
        viewHolder.setContainer(container);
        viewHolder.setLayoutParams(layoutParams);
        viewHolder.setInflatedListener(adInflateListener);
    }

    /**
     * The success path attaches the dynamic view, and the failure path builds a native card for
     * style 1 or 2 and attaches that instead. Both go through viewHolder.attachAdView, which
     * applies the page and binding checks.
     */
    private DynamicStreamAdManager.DynamicAdCreateListener createMosaicAdCreateListener(DynamicViewHolder viewHolder) {
        return new DynamicStreamAdManager.DynamicAdCreateListener() {

            @Override
            public void onDynamicViewCreateSuccess(View renderingView) {
                MLog.i("DynamicNetMovieAdManager", "onMosaicViewCreateSuccess");
                attachView(renderingView);
            }

            @Override
            public void onDynamicViewCreateFailed() {
                MLog.i("DynamicNetMovieAdManager", "onMosaicViewCreateFailed, use native view");
                View renderingView = null;
                if (viewHolder != null && viewHolder.mOrder != null) {
                    // Style comes from the order JSON. For example, style 2 gives a
                    // SmallNativeNetMovieAdView, while style 0 or 3 leaves renderingView null, so
                    // nothing is attached.
                    final int style = viewHolder.mOrder.optInt("style");
                    Context context = viewHolder.mContainer == null ? TadUtil.CONTEXT : viewHolder.mContainer.getContext();
                    if (style == 1) {
                        renderingView = new BigNativeNetMovieAdView(context);
                    } else if (style == 2) {
                        renderingView = new SmallNativeNetMovieAdView(context);
                    }
                }

                if (renderingView != null) {
                    // View type 1 marks a native fallback view; onInterceptViewCreate tags dynamic
                    // views with 2.
                    ColorParser.setTag(renderingView, NetMovieManager.VIEW_TYPE_ID, 1);
                    attachView(renderingView);
                }
            }

            private void attachView(View renderingView) {
                if (viewHolder != null) {
                    viewHolder.attachAdView(renderingView, mAdInflatedListeners);
                }
            }
        };
    }

    /**
     * Runs on the high-priority worker pool: it creates and records the engine, builds the
     * creation params from the order, registers the image loader and both method handlers, then
     * calls createEngine. Its listener creates the view once the engine is initialized.
     */
    private void generateMosaicViewAsync(final DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(() -> {
            // Each attempt gets a new reporter with a UUID report id; it is handed to the holder
            // just before createView so view-level stages are reported under the same id.
            DynamicViewReporter reporter = new DynamicViewReporter();
            reporter.setReportId(TadUtil.getUUID());
            // mosaic 业务图类型为 6
            reporter.setAdType("6");
            reporter.setLastStepTime(System.currentTimeMillis());

            // The engine is stored on the holder before creation starts, because the holder's
            // error and intercept callbacks use it to destroy the engine or fetch its JS engine.
            final DKMosaicEngine mosaicEngine = new DKMosaicEngine();
            viewHolder.setDKMosaicEngine(mosaicEngine);
            final Map<String, String> createParams = new HashMap<>();
            JSONObject order = viewHolder.getOrder();
            JSONObject dynamicTemplateInfo = getDynamicTemplateInfo(order);
            // Missing template info gives empty template id and version; for example, an order
            // without adInfo produces "" for both.
            String templateId = dynamicTemplateInfo == null ? "" : dynamicTemplateInfo.optString("template_id");
            String version = dynamicTemplateInfo == null ? "" : dynamicTemplateInfo.optString("module_version");
            String adInfo = order == null ? "" : order.toString();

            final int style = order.optInt("style");

            // Only in debug mode, an empty template id is filled in by style and an empty version
            // defaults to 1.0.0; outside debug mode empty values are passed through unchanged.
            if (NetMovieManager.isDebug()) {
                if (TextUtils.isEmpty(templateId)) {
                    if (style == 1) {
                        templateId = "ott-netmovie-big-card";
                    } else if (style == 2) {
                        templateId = "ott-netmovie-small-card";
                    }
                }
                if (TextUtils.isEmpty(version)) {
                    version = "1.0.0";
                }
            }
            // Root size is 0×0 without layout params; otherwise the raw values are passed, so
            // MATCH_PARENT or WRAP_CONTENT arrive as their negative constants.
            ViewGroup.LayoutParams layoutParams = viewHolder.getLayoutParams();
            int width = 0;
            int height = 0;
            if (layoutParams != null) {
                width = layoutParams.width;
                height = layoutParams.height;
            }
            // The same map is reused as the view-creation params in onEngineInitialized, so engine
            // and view get identical values.
            createParams.put("PKAN", "ott-netmovie-mosaic");
            createParams.put("PKAT", "6");
            createParams.put("PKMSI", DKConfiguration.getMosaicSoConfig());
            createParams.put("PKTID", templateId);
            createParams.put("PKDV", version);
            createParams.put("PKAI", adInfo);
            createParams.put("PK_ROOT_WIDTH", String.valueOf(width));
            createParams.put("PK_ROOT_HEIGHT", String.valueOf(height));
            mosaicEngine.setImageLoader(DynamicViewImageLoader.getInstance());
            // Two handlers are registered, one per module id (NetMovieAd and AdCommon); each
            // returns false for methods it does not handle.
            mosaicEngine.registerMethodHandler(getNetMovieAdMethodHandler(viewHolder));
            mosaicEngine.registerMethodHandler(getCommonMethodHandler());

            mosaicEngine.createEngine(TadUtil.CONTEXT, createParams, new OnCreateMosaicEngineListener() {
                // Set in onWillCreateEngine and used only to log how long initialization took.
                long startTime;

                @Override
                public void onWillCreateEngine() {
                    MLog.i("DynamicNetMovieAdManager", "generateMosaicViewAsync - onWillCreateEngine");
                    reporter.reportEngineInitStart();
                    startTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onEngineInitializeError(int errCode) {
                    MLog.w("DynamicNetMovieAdManager", "generateMosaicViewAsync - onEngineInitializeError: " + errCode);
                    // After an init failure the holder's error path runs, so a native fallback is
                    // attached if a listener is still set, and then the engine is destroyed.
                    reporter.reportEngineInitFailed(errCode);
                    if (viewHolder != null) {
                        viewHolder.onViewInitializeError(errCode);
                    }

                    try {
                        mosaicEngine.onDestroy();
                    } catch (Throwable t) {
                        MLog.e("DynamicNetMovieAdManager", "close engine error", t);
                    }
                }

                @Override
                public void onEngineInitialized() {
                    MLog.i("DynamicNetMovieAdManager", "mosaic_performance: preGenerateMosaicView - onEngineInitialized cost: "
                            + (SystemClock.elapsedRealtime() - startTime) + "ms");
                    reporter.reportEngineInitSuccess();
                    DKEngine.CreateViewInfo createInfo = new DKEngine.CreateViewInfo();
                    createInfo.context = TadUtil.CONTEXT;
                    createInfo.params = createParams;
                    // The holder receives the view-creation callbacks, which is how a created view
                    // reaches attachAdView.
                    createInfo.onViewCreateListener = viewHolder;
                    // The view creation timeout comes from AdServiceConfig.
                    createInfo.createTimeOut = AdServiceConfig.getInstance().getCreateViewTimeout();
                    reporter.reportViewCreateStart();
                    if (viewHolder != null) {
                        viewHolder.setReporter(reporter);
                    }
                    mosaicEngine.createView(createInfo);
                    MLog.i("DynamicNetMovieAdManager", "DynamicViewGetter generateMosaicViewAsync end");
                }

                @Override
                public void onSoLoadStart() {
                }

                @Override
                public void onSoLoadSuccess(int i) {
                    reporter.reportEngineSoLoadSuccess(i);
                }

                @Override
                public void onSoLoadFailed(int i) {
                    reporter.reportEngineSoLoadFailed(i);
                }
            });
        });
    }

    /**
     * Reads the order's adInfo string as a JSON array and returns
     * display_info.dynamic_template_info from its first element. For example, adInfo
     * "[{\"display_info\":{}}]" yields null, and a missing or malformed adInfo fails to parse and
     * returns null after logging.
     */
    private JSONObject getDynamicTemplateInfo(JSONObject adItem) {
        if (adItem == null) {
            return null;
        }
        final String adInfoStr = adItem.optString("adInfo");
        try {
            JSONArray adInfoArr = new JSONArray(adInfoStr);
            if (adInfoArr.length() > 0) {
                JSONObject adInfoObj = adInfoArr.optJSONObject(0);
                if (adInfoObj == null) {
                    return null;
                }
                JSONObject displayInfo = adInfoObj.optJSONObject("display_info");
                if (displayInfo == null) {
                    return null;
                }

                return displayInfo.optJSONObject("dynamic_template_info");
            }
        } catch (Throwable t) {
            SLog.e("DynamicNetMovieAdManager", "cast JSONArray error.", t);
        }
        return null;
    }

    /**
     * Shared handler for network class queries, URL pings and reportDp3 reports. A matched method
     * answers the callback and returns true; anything else reports failure to the callback and
     * returns false.
     */
    private DKMethodHandler getCommonMethodHandler() {
        return new DKMethodHandler() {
            @Override
            public boolean invoke(DKEngine engine, String methodName, JSONObject params, Callback callback) {
                if (TextUtils.isEmpty(methodName)) {
                    return false;
                }
                MLog.i("DynamicNetMovieAdManager", "js invoke: " + methodName);
                if ("getNetworkClass".equals(methodName)) {
                    String netType = NetworkUtils.getNetworkClass(TadUtil.CONTEXT);
                    callback.onResult(netType);
                    return true;
                } else if ("pingUrl".equals(methodName)) {
                    // An empty url skips the ping, but the callback still succeeds.
                    String url = params.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        PingService.ping(url);
                    }
                    callback.onResult(null);
                    return true;
                } else if ("reportDp3".equals(methodName)) {
                    // A missing or zero code is not reported, and the call ends up in the failure
                    // path below.
                    int code = 0;
                    if (params != null) {
                        code = params.optInt("code");
                    }
                    if (code != 0) {
                        // Every key except code whose key and string value are both non-empty
                        // becomes a parallel key/value pair. For example,
                        // {"code":5,"a":"x","b":""} reports code 5 with keys [a] and values [x].
                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        Iterator<String> iterator = params.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if ("code".equals(key)) {
                                continue;
                            }
                            String value = params.optString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                keys.add(key);
                                values.add(value);
                            }
                        }
                        ReportManager.getInstance().report(code, keys.toArray(new String[0]), values.toArray(new String[0]));
                        callback.onResult(null);
                        return true;
                    }
                }
                callback.onFailure(0, "method does not match");
                return false;
            }

            @Override
            public String getModuleId() {
                return "AdCommon";
            }
        };
    }

    /**
     * Handler for card-specific calls from JS: opening a jump URL through the app's service
     * handler, starting the light animator, and measuring text. Unknown methods return false
     * without touching the callback.
     */
    private DKMethodHandler getNetMovieAdMethodHandler(DynamicViewHolder viewHolder) {
        return new DKMethodHandler() {
            @Override
            public boolean invoke(DKEngine engine, String methodName, JSONObject params, Callback callback) throws JSONException {
                if ("onAdJump".equals(methodName) && params != null) {
                    if (params != null) {
                        MLog.i("DynamicNetMovieAdManager", "onAdJump native do stream ad click");
                        // The jump URL goes to the app-level CommonAdServiceHandler; with no
                        // handler configured, the callback still gets a success result.
                        String jumpUrl = params.optString("jumpUrl");
                        CommonAdServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                        if (serviceHandler != null) {
                            serviceHandler.handleIntentUri(TadUtil.CONTEXT, jumpUrl);
                        }
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "invalid params");
                        }
                    }
                    return true;
                } else if ("startLightAnimator".equals(methodName)) {
                    // Starts the Animatable stored under VIEW_LIGHT_ANIMATOR_TAG on the holder's
                    // current view, if any, on the UI thread. The callback succeeds even when no
                    // animator is found.
                    if (viewHolder != null && viewHolder.mAdView != null) {
                        Object anim = ColorParser.getTag(viewHolder.mAdView, VIEW_LIGHT_ANIMATOR_TAG);
                        if (anim instanceof Animatable) {
                            AdTaskMgr.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Animatable) anim).start();
                                }
                            });
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return true;
                } else if ("measureTextSizes".equals(methodName)) {
                    // Each top-level key maps to its own text spec and gets its own measurement.
                    // For example, {"title":{"text":"A","textSize":20}} returns
                    // {"title":{top,bottom,ascent,descent,leading,width,height}}.
                    Iterator<String> iterator = params.keys();
                    JSONObject result = new JSONObject();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject textParams = params.optJSONObject(key);
                        result.put(key, measureTextSize(textParams));
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public String getModuleId() {
                return "NetMovieAd";
            }
        };
    }

    /**
     * Returns the font metrics for the given textSize plus the pixel bounds of the text, or null
     * when params is null. A missing textSize measures at 0.0.
     */
    public JSONObject measureTextSize(JSONObject params) {
        if (params == null) {
            return null;
        }
        double textSize = params.optDouble("textSize", 0.0);
        String text = params.optString("text");
        Paint paint = new Paint();
        paint.setTextSize((float) textSize);
        Rect boundsRect = new Rect();
        // Empty text leaves the bounds rect at 0×0, so width and height are 0 while the font
        // metrics are still filled in.
        if (!TextUtils.isEmpty(text)) {
            paint.getTextBounds(text, 0, text.length(), boundsRect);
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        HashMap<String, Object> result = new HashMap<>();
        result.put("top", fm.top);
        result.put("bottom", fm.bottom);
        result.put("ascent", fm.ascent);
        result.put("descent", fm.descent);
        result.put("leading", fm.leading);
        result.put("width", boundsRect.width());
        result.put("height", boundsRect.height());
        return new JSONObject(result);
    }

    /**
     * Later binds capture this page; views created for earlier pages are closed instead of
     * attached.
     */
    public void onPageCreate(Object page) {
        MLog.i("DynamicNetMovieAdManager", "onStreamPageCreate page:" + page);
        mCurrentPage = page;
    }

    /**
     * Clears the current page only if it matches, so destroying an older page does not affect the
     * newer one. After clearing, every pending attach finds a mismatch and closes its engine.
     */
    public void onPageDestroy(Object page) {
        MLog.i("DynamicNetMovieAdManager", "onStreamPageDestroy page:" + page);
        if (page != null && page.equals(mCurrentPage)) {
            mCurrentPage = null;
        }
    }

    /**
     * Closes by the holder's current view; before onInterceptViewCreate has stored mAdView there
     * is no view, so nothing is closed here.
     */
    private void closeEngine(DynamicViewHolder viewHolder) {
        MLog.i("DynamicNetMovieAdManager", "closeEngine by viewHolder:" + viewHolder);
        if (viewHolder == null) {
            return;
        }
        closeEngine(viewHolder.getAdView());
    }

    /**
     * Looks up the view's JS engine through DynamicViewUtils and closes it; a null engine is
     * skipped, and any exception is swallowed so callers on the UI thread keep going.
     */
    public void closeEngine(View adView) {
        try {
            MLog.i("DynamicNetMovieAdManager", "closeEngine by view:" + adView);
            JSEngine jsEngine = DynamicViewUtils.getJsEngine(adView);
            if (jsEngine != null) {
                jsEngine.close();
            }
        } catch (Throwable throwable) {

        }
    }

    public Object getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Per-container state for one bind: the order, style, layout, page snapshot, engine and
     * reporter. It also serves as the engine's view-creation listener and moves the result to the
     * container on the UI thread.
     */
    static class DynamicViewHolder implements DKEngine.OnViewCreateListener {

        private DKMosaicEngine mDKMosaicEngine;
        public View mAdView;
        public JSONObject mOrder;

        private int mStyle;
        private Object mPage;
        private long mStartTime;

        private DynamicStreamAdManager.DynamicAdCreateListener mListener;

        /**
         * When true, onInterceptViewCreate sends the order to the new view's onAdDataUpdate before
         * attaching; it defaults to false.
         */
        private boolean mNeedRefreshViewWhenCreated;

        private OnStreamAdInflatedListener mInflatedListener;

        public ViewGroup mContainer;

        private ViewGroup.LayoutParams mLayoutParams;

        private DynamicViewReporter mReporter;

        public void setNeedRefreshViewWhenCreated(boolean needRefreshViewWhenCreated) {
            mNeedRefreshViewWhenCreated = needRefreshViewWhenCreated;
        }

        public void setStyle(int style) {
            this.mStyle = style;
        }

        public void setAdView(View adView) {
            this.mAdView = adView;
        }

        public View getAdView() {
            return mAdView;
        }

        public JSONObject getOrder() {
            return mOrder;
        }

        public void setOrder(JSONObject mOrder) {
            this.mOrder = mOrder;
        }

        public void setDKMosaicEngine(DKMosaicEngine DKMosaicEngine) {
            this.mDKMosaicEngine = DKMosaicEngine;
        }

        public void setStreamMosaicAdCreateListener(DynamicStreamAdManager.DynamicAdCreateListener l) {
            this.mListener = l;
        }

        public void setPage(Object page) {
            this.mPage = page;
        }

        public Object getPage() {
            return mPage;
        }

        @Override
        public void onViewCreateStart() {
            // Start of the interval logged when the view is created in onInterceptViewCreate.
            mStartTime = SystemClock.elapsedRealtime();
            MLog.i("DynamicNetMovieAdManager", "DynamicViewGetter onViewCreateStart");
        }

        @Override
        public void onViewInitialized() {

        }

        @Override
        public void onViewCreate(View view, int errCode) {
            // A null view counts as an initialization error, which triggers the native fallback
            // and destroys the engine, and the failure is reported with the same code.
            if (view == null) {
                onViewInitializeError(errCode);
                if (mReporter != null) {
                    mReporter.reportViewCreateFailed(errCode);
                }
            }
        }

        @Override
        public void onViewLoadComplete() {

        }

        /**
         * Handles the created view: tags it as dynamic (type 2) with its JS engine, stores it as
         * mAdView, then posts the refresh, ad-info tag and attach or close to the UI thread.
         * Returning true means this method runs renderRunnable itself.
         */
        @Override
        public boolean onInterceptViewCreate(View view, int errCode, Runnable renderRunnable) {
            long onViewCreatedTime = SystemClock.elapsedRealtime();
            MLog.i("DynamicNetMovieAdManager", "mosaic_performance:DynamicViewGetter onViewCreated, coast:" + (onViewCreatedTime - mStartTime));
            ColorParser.setTag(view, NetMovieManager.VIEW_TYPE_ID, 2);
            // The JS engine tag is set on the view so the engine can later be reached from the
            // view alone.
            JSEngine jsEngine = mDKMosaicEngine.getJsEngine();
            ColorParser.setTag(view, DynamicStreamAdManager.VIEW_JSENGINE_ID, jsEngine);
            this.mAdView = view;
            if (mReporter != null) {
                mReporter.reportViewCreateSuccess();
            }
            MosaicUtils.runOnUiThread(() -> {
                MLog.i("DynamicNetMovieAdManager", "mosaic_performance:DynamicViewGetter onViewCreated run on UIThread, coast:"
                        + (SystemClock.elapsedRealtime() - onViewCreatedTime));
                MLog.i("DynamicNetMovieAdManager", "mNeedRefreshViewWhenCreated:" + mNeedRefreshViewWhenCreated);
                String adInfo = mOrder == null ? "" : mOrder.toString();
                if (mNeedRefreshViewWhenCreated && mOrder != null) {
                    DynamicNetMovieAdManager.getInstance().updateAdInfo(view, adInfo);
                }
                ColorParser.setTag(view, NetMovieManager.VIEW_AD_INFO_ID, adInfo);
                // A null listener means the container was unbound while the view was being
                // created, so the new view's engine is closed instead of being attached.
                if (mListener != null) {
                    mListener.onDynamicViewCreateSuccess(view);
                } else {
                    DynamicNetMovieAdManager.getInstance().closeEngine(view);
                }
            });
            if (renderRunnable != null) {
                renderRunnable.run();
            }
            return true;
        }

        /**
         * Runs the listener's failure path, which builds a native fallback when a listener is
         * still set, then destroys the engine and logs any exception from that.
         */
        @Override
        public void onViewInitializeError(int errCode) {
            MLog.w("DynamicNetMovieAdManager", "DynamicViewGetter onViewInitializeError: " + errCode);
            if (mListener != null) {
                mListener.onDynamicViewCreateFailed();
            }
            if (mDKMosaicEngine != null) {
                try {
                    mDKMosaicEngine.onDestroy();
                } catch (Throwable t) {
                    MLog.e("DynamicNetMovieAdManager", "close engine error", t);
                }
            }
        }

        /**
         * Adds the given view to this holder's container on the UI thread. It first closes the
         * view's engine if the bind-time page is null or is no longer the current page, and adds
         * nothing if the container has been unbound.
         */
        public void attachAdView(View view, HashMap<ViewGroup, OnStreamAdInflatedListener> adInflatedListeners) {
            MLog.w("DynamicNetMovieAdManager", "DynamicViewGetter attachAdView");
            MosaicUtils.runOnUiThread(() -> {
                Object currentPage = DynamicNetMovieAdManager.getInstance().getCurrentPage();
                if (mPage == null
                        || !mPage.equals(currentPage)) {
                    DynamicNetMovieAdManager.getInstance().closeEngine(view);
                    return;
                }
                // A native fallback view only becomes mAdView when no dynamic view was recorded
                // first.
                if (mAdView == null) {
                    this.mAdView = view;
                }
                // Render finish is reported only for dynamic views, not for native fallbacks.
                if (mReporter != null && DynamicViewUtils.isDynamicView(view)) {
                    mReporter.reportViewRenderFinish();
                }
                MLog.w("DynamicNetMovieAdManager", "DynamicViewGetter attachAdView runOnUiThread");
                if (view != null && adInflatedListeners != null && adInflatedListeners.containsKey(mContainer)) {
                    ViewParent parent = view.getParent();
                    // The view is detached from any earlier parent before addView, because a view
                    // that still has a parent cannot be added to another ViewGroup.
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    // Before the view is added, the order is pushed into it, it starts unfocused,
                    // and it is tagged with the style that getAdViewSize falls back to.
                    NetMovieManager.updateAdInfoIfCan(mOrder, view);
                    NetMovieManager.onFocusChanged(mContainer, view, false);
                    ColorParser.setTag(view, VIEW_STYLE_TAG, mStyle);
                    mContainer.addView(view, mLayoutParams);
                    if (null != mInflatedListener) {
                        mInflatedListener.onAdInflated(view);
                    }
                }
            });
        }

        public ViewGroup getContainer() {
            return mContainer;
        }

        public void setContainer(ViewGroup container) {
            this.mContainer = container;
        }

        public ViewGroup.LayoutParams getLayoutParams() {
            return mLayoutParams;
        }

        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            this.mLayoutParams = layoutParams;
        }

        public OnStreamAdInflatedListener getInflatedListener() {
            return mInflatedListener;
        }

        public void setInflatedListener(OnStreamAdInflatedListener onStreamAdInflatedListener) {
            this.mInflatedListener = onStreamAdInflatedListener;
        }

        public void setReporter(DynamicViewReporter reporter) {
            this.mReporter = reporter;
        }

        /**
         * Lists only the order, style and page, which is enough to identify the bind in
         * closeEngine logs.
         */
        @Override
        public String toString() {
            return "DynamicViewHolder{" +
                    "mOrder=" + mOrder +
                    ", mStyle=" + mStyle +
                    ", mPage=" + mPage +
                    '}';
        }
    }
}
