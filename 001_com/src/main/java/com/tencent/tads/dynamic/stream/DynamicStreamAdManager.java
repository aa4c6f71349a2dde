/*
 * Manages script-driven stream ad views, keeping a pool of reusable view holders for each page.
 * bindMosaicView runs on the UI thread: it takes a pooled holder of the current page or creates a
 * new one, which builds a DKMosaicEngine and its view on a worker thread. DynamicViewHolder
 * receives the engine's callbacks and attaches the finished view, or a native fallback, to its
 * container only while its page is still current and the container is still bound.
 * unBindMosaicView returns a holder to the current page's pool or closes its engine. mCurrentPage,
 * set by onStreamPageCreate, picks the pool and decides attach versus close, so a page should be
 * created before binding. The remaining public methods forward stream events to the ad script by
 * calling named JS functions on the view.
 */
package com.tencent.tads.dynamic.stream;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.utility.WorkThreadManager;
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
import com.tencent.ams.mosaic.utils.MosaicUtils;
import jq.ColorParser;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.stream.NativeStreamAdView;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.stream.StreamAdManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;

public class DynamicStreamAdManager {

    private static final String TAG = "DynamicStreamAdManager";

    /**
     * View tag key under which onInterceptViewCreate stores each dynamic view's JSEngine,
     * alongside the view-type tag.
     */
    public final static int VIEW_JSENGINE_ID = ViewIdManager.nextViewId();
    /**
     * Key of the pool in use and the page a new holder is stamped with. It is written under the
     * mViewHolderCache lock and is null after its page is destroyed, so holders created then are
     * never attached.
     */
    private Object mCurrentPage;
    /**
     * Holder currently bound to each container. It is filled by bindMosaicView and emptied by
     * unBindMosaicView, both on the UI thread.
     */
    private final HashMap<ViewGroup, DynamicViewHolder> mDynamicViewHolder = new HashMap<>( 1 );
    /**
     * A container stays a key here from bind to unbind. attachAdView adds a view only while its
     * container is still present, so a view that arrives after unbind is not added.
     */
    public final HashMap<ViewGroup, OnStreamAdInflatedListener> mAdInflatedListeners = new HashMap<>( 1 );

    /**
     * The instance is built by JVM class initialization on the first getInstance call, which gives
     * lazy creation without explicit locking.
     */
    private static class DynamicAdManagerHolder {

        public final static DynamicStreamAdManager sInstance = new DynamicStreamAdManager();
    }

    public static DynamicStreamAdManager getInstance() {
        return DynamicAdManagerHolder.sInstance;
    }

    /**
     * 通知广告{view}点击
     *
     * @param view
     */
    public void onStreamAdClicked(View view) {
        MLog.i(TAG, "onStreamAdClicked java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(view, "onStreamADClicked");
    }

    /**
     * 通知广告{view}聚焦切换
     *
     * @param view      广告View
     * @param gainFocus true:view 获得焦点；false:view失去焦点
     */

    public void onStreamAdFocusChanged(View view, boolean gainFocus) {
        MLog.i(TAG, "onStreamAdFocusChanged gainFocus:" + gainFocus);
        DynamicViewUtils.callJsFunction(view, "onFocusChanged", new Object[] { gainFocus }, true);
    }

    /**
     * Offers a key to the ad script, which answers synchronously whether it consumed it; with no
     * answer (no engine, or a failed call) the key is not consumed.
     */
    public boolean handleDynamicKeyEvent(View view, int keyCode, int action) {
        // A one-element array lets the anonymous listener write the answer back. A result that is
        // not a JSBoolean, or onFail, leaves it false.
        final boolean[] isConsumed = new boolean[1];
        MLog.i(TAG, "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(view, "onKeyEvent", new Object[] { keyCode, action }, true,
                new JSEngine.JsFunctionCallListener() {
                    @Override
                    public void onSuccess(JSFunction function, JSValue result) {
                        if (result instanceof JSBoolean) {
                            isConsumed[0] = ((JSBoolean) result).getBoolean();
                        }
                    }

                    @Override
                    public void onFail(JSFunction function) {
                    }
                });
        return isConsumed[0];
    }

    /**
     * Tells the ad script that its view is being reused for another position of the stream.
     */
    public void onStreamAdViewReuse(View view) {
        MLog.i(TAG, "java call js onViewReuse");
        DynamicViewUtils.callJsFunction(view, "onViewReuse");
    }

    /**
     * 广告上报
     *
     * @param view         广告view
     * @param oneTransData 广告透传值
     */
    public void reportAdExposure(View view, String oneTransData) {
        MLog.i(TAG, "java call reportAdExposure");
        DynamicViewUtils.callJsFunction(view, "reportAdExposure", new Object[] { oneTransData });
    }

    /**
     * Posts to the UI thread. There it detaches the view, forgets the container and clears the
     * holder's listener, so a creation still in flight stores its view without attaching it. If
     * the holder belongs to the current page it is pooled; otherwise its engine is closed.
     */
    public void unBindMosaicView(final ViewGroup container, final View mosaicView) {
        MLog.i(TAG, "mosaic_performance:unBindMosaicView");
        MosaicUtils.runOnUiThread(() -> {
            if (mosaicView != null && mosaicView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mosaicView.getParent()).removeView(mosaicView);
            }

            DynamicViewHolder viewHolder = mDynamicViewHolder.remove(container);
            mAdInflatedListeners.remove(container);
            if (viewHolder != null) {
                //移除监听回调
                viewHolder.setStreamMosaicAdCreateListener(null);
                // The pool is also changed by the page lifecycle methods, so every access holds
                // this lock.
                synchronized (mViewHolderCache) {
                    if (viewHolder.getPage() != null && viewHolder.getPage().equals(mCurrentPage)) {
                        //加入缓存
                        LinkedList<DynamicViewHolder> linkedList = mViewHolderCache.get(mCurrentPage);
                        if (linkedList == null) {
                            linkedList = new LinkedList<>();
                        }
                        // The list is put back each time so that a missing list is created and
                        // stored. offer adds at the tail and getDynamicViewHolder polls the head,
                        // so holders are reused in unbind order: unbinding holders X then Y gives
                        // X to the next bind.
                        mViewHolderCache.put(mCurrentPage, linkedList);
                        linkedList.offer(viewHolder);
                    } else {
                        // The holder was made for an earlier page. If its view exists, its JS
                        // engine is closed; if not, its DKMosaicEngine is destroyed.
                        closeEngine(viewHolder);
                    }
                }
            }
        });
    }

    /**
     * Everything runs on the UI thread. The listener is registered first so that attachAdView
     * finds the container bound, then the holder is either reused from the pool or newly created.
     */
    public void bindMosaicView(JSONObject order, ViewGroup container, FrameLayout.LayoutParams params, IStreamAdPlayer player, OnStreamAdInflatedListener listener) {
        MLog.i(TAG, "mosaic_performance:bindMosaicView");
        MosaicUtils.runOnUiThread(() -> {
            // An empty string stands for a null order.
            String adInfo = "";
            if (order != null) {
                adInfo = order.toString();
            }
            MLog.i(TAG, "bindMosaicView runOnUiThread");
            mAdInflatedListeners.put(container, listener);

            DynamicViewHolder viewHolder = getDynamicViewHolder();
            if (viewHolder != null) {
                MLog.i(TAG, "hit cache, viewHolder is not null");
                // A reused holder gets the new container, layout params, player and listener, so
                // the attach goes to the container being bound now, not to the old one.
                updateViewHolderParams(order, container, params, player, listener, viewHolder);
                mDynamicViewHolder.put(container, viewHolder);
                View adView = viewHolder.getAdView();
                if (adView != null) {
                    MLog.i(TAG, "adView in viewHolder is not null");
                    // The view was already created, so it is attached at once. attachAdView first
                    // removes it from its previous parent.
                    viewHolder.attachAdView(adView, mAdInflatedListeners);
                } else {
                    JSONObject transOrder = viewHolder.getOrder();
                    if (transOrder != null && !TextUtils.equals(transOrder.toString(), adInfo)) {
                        MLog.i(TAG, "adInfo changed, need refreshView when created");
                        viewHolder.setNeedRefreshViewWhenCreated(true);
                    }
                    MLog.i(TAG, "adView in viewHolder is null");
                    // Re-arms the callback that unBindMosaicView cleared, so the view is attached
                    // once creation completes. A creation that already failed gets its fallback now.
                    DynamicAdCreateListener createListener = createMosaicAdCreateListener(viewHolder);
                    viewHolder.setStreamMosaicAdCreateListener(createListener);
                    // mCreateFailed is set on the engine's thread by onViewInitializeError before
                    // the listener was re-armed, so the failure fallback has to be run here.
                    if (viewHolder.mCreateFailed) {
                        createListener.onDynamicViewCreateFailed();
                    }
                }
            } else {
                MLog.i(TAG, "viewHolder is null, create new");
                viewHolder = new DynamicViewHolder();
                mDynamicViewHolder.put(container, viewHolder);
                updateViewHolderParams(order, container, params, player, listener, viewHolder);
                viewHolder.setStreamMosaicAdCreateListener(createMosaicAdCreateListener(viewHolder));
                // The holder is stamped with the current page and the listener is set before
                // creation starts, so the engine callbacks find both.
                viewHolder.setPage(mCurrentPage);
                generateMosaicViewAsync(viewHolder);
            }
        });
    }

    /**
     * Copies the bind arguments into the holder; a null holder is ignored.
     */
    private void updateViewHolderParams(JSONObject order, ViewGroup container, FrameLayout.LayoutParams params, IStreamAdPlayer player,
                                        OnStreamAdInflatedListener listener, DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.setOrder(order);
        viewHolder.setContainer(container);
        viewHolder.setLayoutParams(params);
        viewHolder.setPlayer(player);
        viewHolder.setInflatedListener(listener);
    }

    /**
     * 更新广告信息
     *
     * @param view         广告View
     * @param oneTransData 广告透传值
     */
    public void updateAdData(View view, String oneTransData) {
        // Also used by onInterceptViewCreate to push fresh data to a view created for a holder
        // flagged for refresh.
        DynamicViewUtils.callJsFunction(view, "onAdDataUpdate", new Object[] { oneTransData });
    }

    /**
     * Creation outcome delivered on the UI thread: success carries the dynamic view, failure
     * carries none and a native view is used instead.
     */
    public interface DynamicAdCreateListener {

        void onDynamicViewCreateSuccess(View view);

        void onDynamicViewCreateFailed();
    }

    /**
     * The listener captures the holder. Both outcomes go through attachAdView, so the page and
     * container checks apply to the native fallback as well.
     */
    private DynamicAdCreateListener createMosaicAdCreateListener(DynamicViewHolder viewHolder) {
        return new DynamicAdCreateListener() {
            @Override
            public void onDynamicViewCreateSuccess(View view) {
                MLog.i(TAG, "onMosaicViewCreateSuccess");
                attachView(view);
            }

            @Override
            public void onDynamicViewCreateFailed() {
                MLog.i(TAG, "onMosaicViewCreateFailed, use native view");
                NativeStreamAdView nativeStreamAdView = new NativeStreamAdView(TadUtil.CONTEXT);
                // The native fallback is tagged with view type 1; dynamic views get type 2 in
                // onInterceptViewCreate.
                ColorParser.setTag(nativeStreamAdView, StreamAdManager.VIEW_TYPE_ID, 1);
                attachView(nativeStreamAdView);
            }

            private void attachView(View view) {
                if (viewHolder != null) {
                    viewHolder.attachAdView(view, mAdInflatedListeners);
                }
            }
        };
    }

    /**
     * Runs on the immediate executor. The chain is onWillCreateEngine, then onEngineInitialized,
     * which calls createView with the holder as view listener. Initialization errors reach the
     * holder through onViewInitializeError.
     */
    private void generateMosaicViewAsync(DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            // Each creation gets its own reporter and report id, and times each step from the
            // moment it starts.
            DynamicViewReporter reporter = new DynamicViewReporter();
            reporter.setReportId(TadUtil.getUUID());
            reporter.setLastStepTime(System.currentTimeMillis());
            reporter.setAdType("4");

            DKMosaicEngine engine = new DKMosaicEngine();
            // The engine is stored before creation so that destroyEngine and onInterceptViewCreate
            // can reach it.
            viewHolder.setDKMosaicEngine(engine);
            Map<String, String> params = new HashMap<>();
            JSONObject adInfo = viewHolder.getOrder();
            JSONObject templateInfo = getDynamicTemplateInfo(adInfo); //模板信息，包括模板版本号，样式id
            String templateId = templateInfo == null ? "" : templateInfo.optString("template_id");
            String templateVersion = templateInfo == null ? "" : templateInfo.optString("module_version");
            String orderString = adInfo == null ? "" : adInfo.toString();
            // In debug mode a missing template id or version gets a default, so a template can
            // still load.
            if (StreamAdManager.getInstance().isDebug()) {
                if (TextUtils.isEmpty(templateId)) {
                    templateId = "dual-stream-poster";
                }

                if (TextUtils.isEmpty(templateVersion)) {
                    templateVersion = "1.0.0";
                }
            }

            // The size comes straight from the layout params, so MATCH_PARENT or WRAP_CONTENT are
            // passed as "-1" or "-2", and missing params give "0".
            int rootWidth = 0;
            int rootHeight = 0;
            ViewGroup.LayoutParams layoutParams = viewHolder.getLayoutParams();
            if (layoutParams != null) {
                rootWidth = layoutParams.width;
                rootHeight = layoutParams.height;
            }

            params.put("PKAN", "ott-stream-mosaic");
            params.put("PKAT", "4");
            params.put("PKMSI", DKConfiguration.getMosaicSoConfig());
            params.put("PKTID", templateId);
            params.put("PKDV", templateVersion);
            // The same params map is passed to createEngine and, through createViewInfo, to
            // createView.
            params.put("PKAI", orderString);
            params.put("PK_ROOT_WIDTH", String.valueOf(rootWidth));
            params.put("PK_ROOT_HEIGHT", String.valueOf(rootHeight));

            engine.setImageLoader(DynamicViewImageLoader.getInstance());
            engine.registerMethodHandler(getStreamAdMethodHandler());
            engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
            engine.createEngine(TadUtil.CONTEXT, params, new OnCreateMosaicEngineListener() {
                // Set in onWillCreateEngine and used only for the initialization-cost log.
                long startTime;

                @Override
                public void onWillCreateEngine() {
                    MLog.i(TAG, "generateMosaicViewAsync - onWillCreateEngine");
                    reporter.reportEngineInitStart();
                    startTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onEngineInitializeError(int error) {
                    MLog.w(TAG, "generateMosaicViewAsync - onEngineInitializeError: " + error);
                    reporter.reportEngineInitFailed(error);
                    if (viewHolder != null) {
                        // The holder sets mCreateFailed, runs its fallback listener if one is set,
                        // and destroys its engine.
                        viewHolder.onViewInitializeError(error);
                    }

                    try {
                        engine.onDestroy();
                    } catch (Throwable e) {
                        MLog.e(TAG, "close engine error", e);
                    }
                }

                @Override
                public void onEngineInitialized() {
                    MLog.i(TAG, "mosaic_performance: preGenerateMosaicView - onEngineInitialized cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                    reporter.reportEngineInitSuccess();
                    DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
                    createViewInfo.context = TadUtil.CONTEXT;
                    createViewInfo.params = params;
                    createViewInfo.onViewCreateListener = viewHolder;
                    // The view-creation timeout comes from the ad service configuration.
                    createViewInfo.createTimeOut = AdServiceConfig.getInstance().getCreateViewTimeout();

                    reporter.reportViewCreateStart(); //三端展示开始
                    if (viewHolder != null) {
                        // The reporter is given to the holder before createView so that its view
                        // callbacks can report success, failure and render finish.
                        viewHolder.setReporter(reporter);
                    }
                    engine.createView(createViewInfo);
                    MLog.i(TAG, "DynamicViewGetter generateMosaicViewAsync end");
                }

                @Override
                public void onSoLoadStart() {
                }

                @Override
                public void onSoLoadSuccess(int soVersionCode) {
                    reporter.reportEngineSoLoadSuccess(soVersionCode);
                }

                @Override
                public void onSoLoadFailed(int soVersionCode) {
                    reporter.reportEngineSoLoadFailed(soVersionCode);
                }
            });
        });
    }

    /**
     * Reads adInfo[0].display_info.dynamic_template_info. For example,
     * {"adInfo":[{"display_info":{"dynamic_template_info":{"template_id":"t"}}}]} yields
     * {"template_id":"t"}. A missing level or an empty array yields null, and only the first
     * element is read.
     */
    private JSONObject getDynamicTemplateInfo(JSONObject adInfo) {
        if (adInfo == null) {
            return null;
        }

        JSONArray adInfoArray = adInfo.optJSONArray("adInfo");
        if (adInfoArray != null && adInfoArray.length() > 0) {
            JSONObject transferData = adInfoArray.optJSONObject(0);
            if (transferData == null) return null;
            JSONObject displayInfo = transferData.optJSONObject("display_info");
            if (displayInfo == null) return null;
            return displayInfo.optJSONObject("dynamic_template_info");
        }
        return null;
    }

    /**
     * Registered under module "StreamAd". For "onAdJump" it passes jumpUrl to the app's ad service
     * handler, if one is configured, and reports success with a null result. Other events get no
     * callback.
     */
    private DKMethodHandler getStreamAdMethodHandler() {
        return new DKMethodHandler() {
            @Override
            public String getModuleId() {
                return "StreamAd";
            }

            @Override
            public boolean invoke(DKEngine dkEngine, String event, JSONObject msg, Callback callback) {
                if ("onAdJump".equals(event) && msg != null) {
                    if (msg != null) {
                        MLog.i(TAG, "onAdJump native do stream ad click");
                        // optString yields an empty string when jumpUrl is absent.
                        String jumpUrl = msg.optString("jumpUrl");
                        CommonAdServiceHandler pluginHandler = AppAdConfig.getInstance().getAdServiceHandler();
                        if (pluginHandler != null) {
                            pluginHandler.handleIntentUri(TadUtil.CONTEXT, jumpUrl);
                        }
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "invalid params");
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * State for one ad view that outlives a single bind by living in the pool. It is the DKEngine
     * view listener, so it receives the created view even while unbound.
     */
    static class DynamicViewHolder implements DKEngine.OnViewCreateListener {

        /**
         * Null while the holder is unbound or pooled; a view created then is kept only in mAdView.
         */
        private DynamicAdCreateListener mListener;
        private JSONObject mOrder;
        private DKMosaicEngine mDKMosaicEngine;
        private View mAdView;
        /**
         * Page the holder was created on. attachAdView attaches only while this equals the current
         * page.
         */
        private Object mPage;
        private ViewGroup mContainer;
        private ViewGroup.LayoutParams mLayoutParams;
        private IStreamAdPlayer mPlayer;
        private long mStartTime;
        private OnStreamAdInflatedListener mInflatedListener;
        /**
         * When set, the order is sent to the view through onAdDataUpdate once creation completes.
         */
        private boolean mNeedRefreshViewWhenCreated;
        private DynamicViewReporter mReporter;
        /**
         * Written by engine callbacks and read on the UI thread in bindMosaicView, hence volatile.
         */
        private volatile boolean mCreateFailed;

        public DynamicViewHolder() {
        }

        public void setNeedRefreshViewWhenCreated(boolean needRefreshViewWhenCreated) {
            mNeedRefreshViewWhenCreated = needRefreshViewWhenCreated;
        }

        public void setAdView(View adView) {
            mAdView = adView;
        }

        public View getAdView() {
            return mAdView;
        }

        public JSONObject getOrder() {
            return mOrder;
        }

        public void setOrder(JSONObject order) {
            mOrder = order;
        }

        public void setDKMosaicEngine(DKMosaicEngine engine) {
            mDKMosaicEngine = engine;
        }

        public void setStreamMosaicAdCreateListener(DynamicAdCreateListener listener) {
            mListener = listener;
        }

        public void setPage(Object page) {
            mPage = page;
        }

        public Object getPage() {
            return mPage;
        }

        @Override
        public void onViewCreateStart() {
            // Start time for the creation-cost log in onInterceptViewCreate.
            mStartTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "DynamicViewGetter onViewCreateStart");
        }

        @Override
        public void onViewCreate(View view, int errorCode) {
            // A null view means creation failed: the native fallback runs and the engine is
            // destroyed, then the failure is reported.
            if (view == null) {
                onViewInitializeError(errorCode);
                if (mReporter != null) {
                    mReporter.reportViewCreateFailed(errorCode);
                }
            }
        }

        @Override
        public boolean onInterceptViewCreate(View adView, int errorCode, Runnable resumeTask) {
            long startCreateTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated, coast:" + (startCreateTime - mStartTime));
            ColorParser.setTag(adView, StreamAdManager.VIEW_TYPE_ID, 2);
            JSEngine engine = mDKMosaicEngine.getJsEngine();
            ColorParser.setTag(adView, VIEW_JSENGINE_ID, engine);
            this.mAdView = adView;

            if (mReporter != null) {
                mReporter.reportViewCreateSuccess();
            } //三端展示结束

            MosaicUtils.runOnUiThread(() -> {
                MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated run on UIThread, coast:" + (SystemClock.elapsedRealtime() - startCreateTime));
                MLog.i(TAG, "mNeedRefreshViewWhenCreated:" + mNeedRefreshViewWhenCreated);
                String adInfo = "";
                if (mOrder != null) {
                    adInfo = mOrder.toString();
                }
                if (mNeedRefreshViewWhenCreated && mOrder != null) {
                    DynamicStreamAdManager.getInstance().updateAdData(adView, adInfo);
                }
                // The order string is tagged on the view; it is empty when there is no order.
                ColorParser.setTag(adView, StreamAdManager.VIEW_AD_INFO_ID, adInfo);
                if (mListener != null) {
                    mListener.onDynamicViewCreateSuccess(adView);
                }
            });

            if (resumeTask != null) {
                resumeTask.run();
            }
            return true;
        }

        /**
         * On the UI thread, attaches only if the holder's page is still current and its container
         * is still bound. A stale page closes the view's JS engine instead.
         */
        public void attachAdView(final View adView, HashMap<ViewGroup, OnStreamAdInflatedListener> adInflatedListeners) {
            MLog.w(TAG, "DynamicViewGetter attachAdView");
            MosaicUtils.runOnUiThread(() -> {
                Object currentStreamPage = DynamicStreamAdManager.getInstance().getCurrentPage();
                if (mPage != null && mPage.equals(currentStreamPage)) {
                    if (mAdView == null) {
                        // The first view kept wins, so the native fallback is stored only when no
                        // dynamic view exists.
                        mAdView = adView;
                    }
                    // Render finish is reported only for dynamic views, not for the native
                    // fallback.
                    if (mReporter != null && DynamicViewUtils.isDynamicView(adView)) {
                        mReporter.reportViewRenderFinish();
                    }

                    MLog.w(TAG, "DynamicViewGetter attachAdView runOnUiThread");
                    if (adView != null && adInflatedListeners != null && adInflatedListeners.containsKey(mContainer)) {
                        ViewParent parent = adView.getParent();
                        // An Android View can have only one parent, so a reused view is detached
                        // before addView.
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        StreamAdManager.getInstance().updateAdInfoIfCan(mOrder, adView);
                        mContainer.addView(adView, mLayoutParams);

                        if (mInflatedListener != null) {
                            mInflatedListener.onAdInflated(adView);
                        }
                    }
                } else {
                    DynamicStreamAdManager.getInstance().closeEngine(adView);
                }
            });
        }

        @Override
        public void onViewInitialized() {

        }

        @Override
        public void onViewLoadComplete() {

        }

        @Override
        public void onViewInitializeError(int error) {
            MLog.w(TAG, "DynamicViewGetter onViewInitializeError: " + error);
            // Set before the listener runs, so a later bind of this holder from the pool still
            // sees the failure.
            mCreateFailed = true;
            if (mListener != null) {
                mListener.onDynamicViewCreateFailed();
            }
            destroyEngine();
        }

        /**
         * Throwables are logged, not thrown, so a teardown failure does not escape the callers.
         */
        private void destroyEngine() {
            if (mDKMosaicEngine != null) {
                try {
                    mDKMosaicEngine.onDestroy();
                } catch (Throwable e) {
                    MLog.e(TAG, "close engine error", e);
                }
            }
        }

        public ViewGroup getContainer() {
            return mContainer;
        }

        public void setContainer(ViewGroup container) {
            mContainer = container;
        }

        public ViewGroup.LayoutParams getLayoutParams() {
            return mLayoutParams;
        }

        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            mLayoutParams = layoutParams;
        }

        public IStreamAdPlayer getPlayer() {
            return mPlayer;
        }

        public void setPlayer(IStreamAdPlayer player) {
            mPlayer = player;
        }

        public OnStreamAdInflatedListener getInflatedListener() {
            return mInflatedListener;
        }

        public void setInflatedListener(OnStreamAdInflatedListener inflatedListener) {
            mInflatedListener = inflatedListener;
        }

        public void setReporter(DynamicViewReporter reporter) {
            this.mReporter = reporter;
        }
    }

    /**
     * Starts a fresh, empty pool for the new page, discarding the list of the previous current
     * page and closing the engines of its holders.
     */
    public void onStreamPageCreate(Object page) {
        MLog.i(TAG, "onStreamPageCreate page:" + page);
        synchronized (mViewHolderCache) {
            LinkedList<DynamicViewHolder> oldList = mViewHolderCache.remove(mCurrentPage);
            mCurrentPage = page;
            // The previous current page's pool is discarded. Holders still bound keep the old
            // page, so unBindMosaicView closes them rather than pooling them.
            mViewHolderCache.put(mCurrentPage, new LinkedList<>());
            if (oldList != null) {
                for (DynamicViewHolder oldHolder : oldList) {
                    // One UI-thread task is posted for each discarded holder.
                    MosaicUtils.runOnUiThread(() -> closeEngine(oldHolder));
                }
            }
        }
    }

    /**
     * Clears the current page if it is the destroyed one, then removes that page's pool and closes
     * each pooled holder on the UI thread. A holder whose page is current again when its task runs
     * is skipped.
     */
    public void onStreamPageDestroy(Object page) {
        MLog.i(TAG, "onStreamPageDestroy page:" + page);
        synchronized (mViewHolderCache) {
            if (page != null && page.equals(mCurrentPage)) {
                mCurrentPage = null;
            }

            LinkedList<DynamicViewHolder> list = mViewHolderCache.remove(page);
            if (list != null) {
                for (DynamicViewHolder viewHolder : list) {
                    if (viewHolder != null) {
                        MosaicUtils.runOnUiThread(() -> {
                            if (viewHolder.getPage() != null && viewHolder.getPage().equals(mCurrentPage)) {
                                MLog.i(TAG, "viewHoldPage is equals mCurrentPage");
                                return;
                            }
                            // The page is cleared so that any later attachAdView of this holder
                            // closes rather than attaches.
                            viewHolder.setPage(null);
                            closeEngine(viewHolder);
                        });
                    }
                }
            }
        }
    }

    /**
     * Before a view exists there is no tagged JS engine, so the DKMosaicEngine is destroyed
     * directly. Once a view exists, it is closed through the view's JS engine.
     */
    private void closeEngine(DynamicViewHolder viewHolder) {
        MLog.i(TAG, "closeEngine by viewHolder:" + viewHolder);
        if (viewHolder == null) return;
        if (viewHolder.getAdView() == null && viewHolder.mDKMosaicEngine != null) {
            viewHolder.destroyEngine();
            return;
        }
        closeEngine(viewHolder.getAdView());
    }

    public void closeEngine(View view) {
        // Every Throwable is swallowed so that closing never disturbs the UI-thread caller.
        try {
            MLog.i(TAG, "closeEngine by view:" + view);

            JSEngine jsEngine = DynamicViewUtils.getJsEngine(view);
            if (jsEngine != null) {
                jsEngine.close();
            }
        } catch (Throwable e) {
            //ignore
        }
    }


    /**
     * Page to FIFO queue of unbound, reusable holders. It also serves as the lock for changes to
     * mCurrentPage.
     */
    private final Map<Object, LinkedList<DynamicViewHolder>> mViewHolderCache = new HashMap<>(1);

    private DynamicViewHolder getDynamicViewHolder() {
        synchronized (mViewHolderCache) {
            LinkedList<DynamicViewHolder> linkedList = mViewHolderCache.get(mCurrentPage);
            if (linkedList != null) {
                // poll returns null on an empty list, which makes bindMosaicView create a new
                // holder.
                return linkedList.poll();
            }
            return null;
        }
    }

    /**
     * Updates the bound holder's order, so a later attach or refresh uses it, and pushes the order
     * to the view. Unlike bind and unbind, it is not posted to the UI thread.
     */
    public void onUpdateUI(ViewGroup container, View mosaicView, JSONObject order) {
        DynamicViewHolder viewHolder = mDynamicViewHolder.get(container);
        if (viewHolder != null) {
            viewHolder.setOrder(order);
        }
        StreamAdManager.getInstance().updateAdInfoIfCan(order, mosaicView);
    }

    /**
     * Read without the pool lock, for example by attachAdView on the UI thread.
     */
    public Object getCurrentPage() {
        return mCurrentPage;
    }
}
