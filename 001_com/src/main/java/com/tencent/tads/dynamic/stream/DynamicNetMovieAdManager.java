/*
 * Builds script-driven ad views for stream containers and attaches them once they are ready.
 * onBindAdView runs on the UI thread, registering the inflate listener and a new DynamicViewHolder
 * under the container, then generateMosaicViewAsync creates a DKMosaicEngine on a worker executor.
 * When the engine delivers a view, the holder tags it and posts to the UI thread, and the create
 * listener calls attachAdView, which adds the view only if the holder's page is still current and
 * the container is still bound. onUnBindAdView drops both map entries and closes the view's JS
 * engine. The other public methods forward host events into the view's script through
 * DynamicViewUtils.callJsFunction.
 */
package com.tencent.tads.dynamic.stream;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.PlayerFragment;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.hippo.quickjs.android.JSArray;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSInt;
import com.tencent.ams.hippo.quickjs.android.JSString;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicAdEventHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.utility.ViewIdManager;

import java.util.HashMap;
import java.util.Map;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; in this class the container maps are only
 * changed inside runOnUiThread blocks.
 */
public class DynamicNetMovieAdManager {

    private static final String TAG = "DynamicNetMovieAdManager";

    /**
     * 动态广告视图的tag key，通过setViewTag存储
     */
    public static final int VIEW_LIGHT_ANIMATOR_TAG = ViewIdManager.nextViewId();
    public static final int VIEW_STYLE_TAG = ViewIdManager.nextViewId();

    /**
     * Initialization-on-demand holder: INSTANCE is built the first time getInstance touches
     * Holder, and JVM class initialization makes that happen exactly once.
     */
    private static class Holder
    {
        public static final DynamicNetMovieAdManager INSTANCE = new DynamicNetMovieAdManager();
    }

    /**
     * State for one binding, made fresh by each onBindAdView call; it also receives the engine's
     * view-creation callbacks for that binding.
     */
    static class DynamicViewHolder implements DKEngine.OnViewCreateListener
    {
        public View mAdView;
        public JSONObject mOrder;
        private int mStyle;
        public ViewGroup mContainer;
        private ViewGroup.LayoutParams mLayoutParams;
        private OnStreamAdInflatedListener mInflatedListener;
        private Object mPage;
        private DynamicStreamAdManager.DynamicAdCreateListener mListener;  //接入层监听回调
        private DynamicViewReporter mReporter;
        private DKMosaicEngine mDKMosaicEngine;
        private long mStartTime;
        /**
         * Set only through its setter; when true, the order is pushed to the script again via
         * updateAdInfo once the view exists.
         */
        private boolean mNeedRefreshViewWhenCreated;

        /**
         * Called with the finished view; tags it with ad type 2 and the script engine, stores it
         * as mAdView, reports success, then does the listener work on the UI thread and returns
         * true.
         */
        @Override
        public boolean onInterceptViewCreate(final View adView, int mosaicId, final Runnable runnable)
        {
            // Start of the delay measured until the posted UI block runs, logged as coast inside
            // it.
            final long startTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated, coast:"
                    + (startTime - mStartTime));
            //标记广告类型
            ColorParser.setViewTag(adView, NetMovieManager.VIEW_TYPE_ID, 2);
            JSEngine jsEngine = mDKMosaicEngine.getJsEngine();
            ColorParser.setViewTag(adView, DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
            // Set before the UI post so that an unbind running in between can still close the
            // engine through getAdView.
            mAdView = adView;
            if (mReporter != null)
            {
                mReporter.reportViewCreateSuccess();
            }
            MosaicUtils.runOnUiThread(() ->
            {
                MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated"
                        + " run on UIThread, coast:"
                        + (SystemClock.elapsedRealtime() - startTime));
                MLog.i(TAG, "mNeedRefreshViewWhenCreated:" + mNeedRefreshViewWhenCreated);
                // Defaults to an empty string when there is no order; the view is tagged with it
                // either way.
                String adInfoJsonStr = "";
                if (mOrder != null) {
                    adInfoJsonStr = mOrder.toString();
                }
                if (mNeedRefreshViewWhenCreated && mOrder != null) {
                    getInstance().updateAdInfo(adView, adInfoJsonStr);
                }
                ColorParser.setViewTag(adView, NetMovieManager.VIEW_AD_INFO_ID, adInfoJsonStr);
                // The listener is null once onUnBindAdView has cleared it; if that happened before
                // mAdView was set, the unbind had no view to close through, so the engine has to
                // be closed here instead.
                if (mListener != null)
                {
                    mListener.onDynamicViewCreateSuccess(adView);
                }
                else
                {
                    // Unbound before the view was created: close the engine now.
                    getInstance().closeEngine(adView);
                }
            });
            // Runs on the calling thread right after posting, so it may finish before the UI block
            // above does.
            if (runnable != null)
            {
                runnable.run();
            }
            return true;
        }

        @Override
        public void onViewCreateStart()
        {
            // Base time for the coast value logged in onInterceptViewCreate.
            mStartTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "DynamicViewGetter onViewCreateStart");
        }

        @Override
        public void onViewCreate(View mosaicView, int mosaicId)
        {
            // A null view is handled as an initialization error: the listener's failure path runs
            // and the engine is destroyed, then the failure is reported with the same id.
            if (mosaicView == null)
            {
                onViewInitializeError(mosaicId);
                if (mReporter != null)
                {
                    mReporter.reportViewCreateFailed(mosaicId);
                }
            }
        }

        @Override
        public void onViewInitialized()
        {

        }

        /**
         * The listener's failure path closes the JS engine reached through the holder's view, then
         * the DKMosaicEngine is destroyed; a throw from onDestroy is only logged.
         */
        @Override
        public void onViewInitializeError(int mosaicId)
        {
            MLog.w(TAG, "DynamicViewGetter onViewInitializeError: " + mosaicId);
            if (mListener != null)
            {
                mListener.onDynamicViewCreateFailed();
            }
            if (mDKMosaicEngine != null)
            {
                try
                {
                    mDKMosaicEngine.onDestroy();
                }
                catch (Throwable e)
                {
                    MLog.e(TAG, "close engine error", e);
                }
            }
        }

        @Override
        public void onViewLoadComplete()
        {

        }

        /**
         * Attaches a created view on the UI thread. It checks the page and the container binding
         * first, and only then re-parents the view into mContainer with the bound layout params.
         */
        public void attachAdView(final View adView,
                                 final HashMap<ViewGroup, OnStreamAdInflatedListener> inflatedListeners)
        {
            MLog.w(TAG, "DynamicViewGetter attachAdView");
            MosaicUtils.runOnUiThread(() ->
            {
                Object currentPage = getInstance().getCurrentPage();
                // Example: a holder bound while page A was current, then onPageCreate(B) runs
                // before the view is ready; A.equals(B) is false, so the engine is closed and
                // nothing is attached. After onPageDestroy(A), the current page is null and the
                // result is the same.
                if (mPage == null || !mPage.equals(currentPage))
                {
                    //current page is not the page of this DynamicViewHolder, close the ad view.
                    getInstance().closeEngine(adView);
                    return;
                }

                // Normally already set in onInterceptViewCreate; this fills it when attachAdView
                // is reached some other way.
                if (mAdView == null)
                {
                    mAdView = adView;
                }
                if (mReporter != null && DynamicViewUtils.isDynamicView(adView))
                {
                    mReporter.reportViewRenderFinish();
                }

                MLog.w(TAG, "DynamicViewGetter attachAdView runOnUiThread");
                // The container key is removed by onUnBindAdView, so a view that arrives after
                // unbinding is not added.
                if (adView != null && inflatedListeners != null
                        && inflatedListeners.containsKey(mContainer))
                {
                    // ViewGroup.addView throws IllegalStateException for a view that still has a
                    // parent, so any earlier parent is removed first.
                    ViewParent parent = adView.getParent();
                    if (parent instanceof ViewGroup)
                    {
                        ViewGroup containerViewGroup = (ViewGroup) parent;
                        containerViewGroup.removeView(adView);
                    }
                    // Before adding, the view gets the current order, an unfocused state and the
                    // style tag that getAdViewSize falls back on.
                    NetMovieManager.updateAdInfoIfCan(mOrder, adView);
                    NetMovieManager.onFocusChanged(mContainer, adView, false);
                    ColorParser.setViewTag(adView, VIEW_STYLE_TAG, mStyle);
                    mContainer.addView(adView, mLayoutParams);
                    if (mInflatedListener != null)
                    {
                        mInflatedListener.onAdInflated(adView);
                    }
                }
            });
        }

        @Override
        public String toString()
        {
            // Used in the closeEngine log, so it includes the order, style and page.
            return "DynamicViewHolder{" +
                    "mOrder=" + mOrder +
                    ", mStyle=" + mStyle +
                    ", mPage=" + mPage +
                    '}';
        }

        public View getAdView()
        {
            return mAdView;
        }

        public void setAdView(View adView)
        {
            mAdView = adView;
        }

        public JSONObject getOrder()
        {
            return mOrder;
        }

        public void setOrder(JSONObject order)
        {
            mOrder = order;
        }

        public ViewGroup getContainer()
        {
            return mContainer;
        }

        public void setContainer(ViewGroup container)
        {
            mContainer = container;
        }

        public ViewGroup.LayoutParams getLayoutParams()
        {
            return mLayoutParams;
        }

        public void setLayoutParams(ViewGroup.LayoutParams layoutParams)
        {
            mLayoutParams = layoutParams;
        }

        public OnStreamAdInflatedListener getInflatedListener()
        {
            return mInflatedListener;
        }

        public void setInflatedListener(OnStreamAdInflatedListener inflatedListener)
        {
            mInflatedListener = inflatedListener;
        }

        public Object getPage()
        {
            return mPage;
        }

        public void setPage(Object page)
        {
            mPage = page;
        }

        public void setStreamMosaicAdCreateListener(DynamicStreamAdManager.DynamicAdCreateListener listener)
        {
            mListener = listener;
        }

        public void setStyle(int style)
        {
            mStyle = style;
        }

        public void setReporter(DynamicViewReporter reporter)
        {
            mReporter = reporter;
        }

        public void setDKMosaicEngine(DKMosaicEngine DKMosaicEngine)
        {
            mDKMosaicEngine = DKMosaicEngine;
        }

        public void setNeedRefreshViewWhenCreated(boolean needRefreshViewWhenCreated)
        {
            mNeedRefreshViewWhenCreated = needRefreshViewWhenCreated;
        }
    }

    /**
     * 记录容器和ViewHolder的对应关系
     */
    private final HashMap<ViewGroup, DynamicViewHolder> mDynamicViewHolder =
            new HashMap<>(1);

    /**
     * Keyed by container; having a key doubles as the "still bound" check in attachAdView.
     */
    public final HashMap<ViewGroup, OnStreamAdInflatedListener> mAdInflatedListeners =
            new HashMap<>(1);

    /**
     * Set by onPageCreate and cleared by onPageDestroy for that same page; each new holder copies
     * it at bind time.
     */
    private Object mCurrentPage;

    public static DynamicNetMovieAdManager getInstance()
    {
        return Holder.INSTANCE;
    }

    private DynamicNetMovieAdManager()
    {
    }

    /**
     * Asks the script's getViewSize for the size and passes an int array to callback. A script
     * call failure gives null. A result that cannot be read as an int array falls back to design
     * sizes chosen by the view's style tag.
     */
    public void getAdViewSize(View adView, NetMovieManager.IGetSizeCallback callback)
    {
        MLog.i(TAG, "getAdViewSize java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(adView, "getViewSize", null,
                new JSEngine.JsFunctionCallListener() {

                    @Override
                    public void onSuccess(JSFunction function, JSValue ret) {
                        AdLogger.info(TAG, "call getViewSize success, value: " + ret);
                        // If the cast fails after the array is allocated and no style fallback
                        // applies, the partly filled array is what gets passed on.
                        int[] target = null;
                        try {
                            JSArray jsArray = ret.cast(JSArray.class);
                            int length = jsArray.getLength();
                            target = new int[length];
                            for (int i = 0; i < length; i++) {
                                JSValue value = jsArray.getProperty(i);
                                JSInt jsInt = value.cast(JSInt.class);
                                target[i] = jsInt.getInt();
                            }
                        } catch (Throwable e) {
                            AdLogger.error(TAG, "js value to array error.", e);
                            if (adView != null) {
                                Object tag = ColorParser.getViewTag(adView, VIEW_STYLE_TAG);
                                if (tag instanceof Integer) {
                                    // Style 1 uses 852 by 364 and style 2 uses 408 by 312, each
                                    // passed through getValueRelativeWidthTo1920P with
                                    // AdCoreUtils.sAbsWidth; any other style, or a missing tag,
                                    // leaves target unchanged.
                                    int adAbsWidth = AdCoreUtils.sAbsWidth;
                                    int style = (int) tag;
                                    if (style == 1) {
                                        target = new int[]{
                                                AdCoreUtils.getValueRelativeWidthTo1920P(adAbsWidth, 852),
                                                AdCoreUtils.getValueRelativeWidthTo1920P(adAbsWidth, 364)
                                        };
                                    } else if (style == 2) {
                                        target = new int[]{
                                                AdCoreUtils.getValueRelativeWidthTo1920P(adAbsWidth, 408),
                                                AdCoreUtils.getValueRelativeWidthTo1920P(adAbsWidth, 312)
                                        };
                                    }
                                }
                            }
                        }
                        // On this path the callback never gets null; when nothing could be read it
                        // gets an empty array.
                        if (target == null) {
                            target = new int[]{};
                        }
                        if (callback != null) {
                            callback.onResult(target);
                        }
                    }

                    @Override
                    public void onFail(JSFunction function) {
                        AdLogger.info(TAG, "call getAdViewSize error.");
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    public Object getCurrentPage()
    {
        return mCurrentPage;
    }

    /**
     * Returns the paint font metrics plus the text bounds for the given text and size, as a JSON
     * object with seven integer keys; null input gives null.
     */
    public JSONObject measureTextSize(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }
        // A missing textSize gives 0, which is passed straight to Paint.setTextSize.
        double textSizeThousands = jsonObject.optDouble("textSize", 0);
        String text = jsonObject.optString("text");

        Paint paint = new Paint();
        paint.setTextSize((float) textSizeThousands);
        Rect bounds = new Rect();
        // optString returns "" for a missing key, so absent or empty text leaves bounds at zero
        // and reports width 0 and height 0, while the font metrics are still filled in.
        if (!TextUtils.isEmpty(text))
        {
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Map<String, Integer> resultMap = new HashMap<>();
        resultMap.put("top", fontMetricsInt.top);
        resultMap.put("bottom", fontMetricsInt.bottom);
        resultMap.put("ascent", fontMetricsInt.ascent);
        resultMap.put("descent", fontMetricsInt.descent);
        resultMap.put("leading", fontMetricsInt.leading);
        resultMap.put("width", bounds.width());
        resultMap.put("height", bounds.height());
        return new JSONObject(resultMap);
    }

    public void onAdClick(View adView)
    {
        MLog.i(TAG, "onAdClick java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(adView, "onAdClick");
    }

    /**
     * Everything runs on the UI thread. The listener and a new holder are registered under the
     * container before engine creation starts, so attachAdView finds the container's key when the
     * view arrives.
     */
    public void onBindAdView(JSONObject order, ViewGroup container,
                             final FrameLayout.LayoutParams params,
                             final OnStreamAdInflatedListener inflatedListener)
    {
        MLog.i(TAG, "mosaic_performance:bindMosaicView");
        MosaicUtils.runOnUiThread(() ->
        {
            String adInfoJsonStr = "";
            if (order != null) {
                adInfoJsonStr = order.toString();
            }
            MLog.i(TAG, "bindMosaicView runOnUiThread");
            mAdInflatedListeners.put(container, inflatedListener);
            int style = order.optInt("style");
            MLog.i(TAG, "viewHolder is null, create new");
            DynamicViewHolder viewHolder = new DynamicViewHolder();
            mDynamicViewHolder.put(container, viewHolder);
            updateViewHolderParams(style, order, container, params, inflatedListener, viewHolder);
            viewHolder.setStreamMosaicAdCreateListener(createMosaicAdCreateListener(viewHolder));
            // The page captured here is what attachAdView later compares with the current page.
            viewHolder.setPage(mCurrentPage);
            generateMosaicViewAsync(viewHolder);
        });
    }

    /**
     * Forwards the focus flag to the script's onFocusChanged.
     */
    public void onFocusChanged(ViewGroup container, View adView, boolean hasFocus)
    {
        MLog.i(TAG, "onFocusChanged gainFocus:" + hasFocus);
        DynamicViewUtils.callJsFunction(adView, "onFocusChanged", new Object[]{hasFocus}, true);

    }

    public void onPageCreate(Object page)
    {
        MLog.i(TAG, "onStreamPageCreate page:" + page);
        mCurrentPage = page;
    }

    /**
     * Clears the current page only when the destroyed page is that page; destroying an older page
     * leaves it as it is.
     */
    public void onPageDestroy(Object page)
    {
        MLog.i(TAG, "onStreamPageDestroy page:" + page);
        if (page != null && page.equals(mCurrentPage))
        {
            mCurrentPage = null;
        }
    }

    /**
     * The order matters: the view is detached, then the holder and listener are removed so a late
     * attachAdView will not add the view. The listener is cleared so onInterceptViewCreate closes
     * the engine itself. Finally the engine is closed through any view the holder already has.
     */
    public void onUnBindAdView(ViewGroup container, View adView, Object page)
    {
        MLog.i(TAG, "mosaic_performance:onUnBindAdView");
        MosaicUtils.runOnUiThread(() ->
        {
            if (adView != null && adView.getParent() instanceof ViewGroup)
            {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }
            DynamicViewHolder viewHolder = mDynamicViewHolder.remove(container);
            mAdInflatedListeners.remove(container);
            if (viewHolder != null)
            {
                viewHolder.setStreamMosaicAdCreateListener(null);
                closeEngine(viewHolder);
            }
        });
    }

    /**
     * Passes the exposure start time string to the script's reportAdExposure.
     */
    public void reportExposure(View adView, String exposureStartTime)
    {
        MLog.i(TAG, "java call reportAdExposure");
        DynamicViewUtils.callJsFunction(adView, "reportAdExposure", new Object[]{exposureStartTime});
    }

    /**
     * 设置流光
     */
    public void setLightAnimatorDrawable(View adView, Drawable drawable)
    {
        AdLogger.info(TAG, "setLightAnimatorDrawable, drawable: " + drawable);
        // A null drawable is ignored before anything is cached or sent.
        if (drawable == null) {
            return;
        }
        if (adView != null) {
            ColorParser.setViewTag(adView, VIEW_LIGHT_ANIMATOR_TAG, drawable);
        }
        String cacheId = drawable.toString();
        DynamicViewImageLoader.getInstance().putCache(cacheId, drawable);
        DynamicViewUtils.callJsFunction(adView, "setLightAnimator",
                new Object[]{"bitmap:///memory/" + cacheId});
    }

    /**
     * Same cache-and-URI route as the light animator, but the drawable is not stored as a view
     * tag.
     */
    public void setPlayIconResource(View adView, Drawable drawable)
    {
        AdLogger.info(TAG, "setPlayIconResource, drawable: " + drawable);
        if (drawable == null) {
            return;
        }
        String cacheId = drawable.toString();
        DynamicViewImageLoader.getInstance().putCache(cacheId, drawable);
        DynamicViewUtils.callJsFunction(adView, "setPlayIcon",
                new Object[]{"bitmap:///memory/" + cacheId});
    }

    /**
     * Sends the order JSON string to the script's onAdDataUpdate; onInterceptViewCreate also calls
     * this when a refresh is requested.
     */
    public void updateAdInfo(View adView, String updatedOrder)
    {
        DynamicViewUtils.callJsFunction(adView, "onAdDataUpdate", new Object[]{updatedOrder});
    }

    private void updateViewHolderParams(int style, JSONObject order, ViewGroup container, FrameLayout.LayoutParams params,
                                        final OnStreamAdInflatedListener inflatedListener, DynamicViewHolder viewHolder) {
        // Copies the bind arguments onto the holder; attachAdView later reads the container,
        // params, listener and style from it.
        if (viewHolder == null) {
            return;
        }
        viewHolder.setStyle(style);
        viewHolder.setOrder(order);
        viewHolder.setContainer(container);
        viewHolder.setLayoutParams(params);
        viewHolder.setInflatedListener(inflatedListener);
    }

    /**
     * Closes the JS engine found for the view. A null engine is skipped, and any Throwable is
     * swallowed, so callers on any path can call it without guarding.
     */
    public void closeEngine(View adView)
    {
        try
        {
            MLog.i(TAG, "closeEngine by view:" + adView);
            JSEngine jsEngine = DynamicViewUtils.getJsEngine(adView);
            if (jsEngine != null)
            {
                jsEngine.close();
            }
        }
        catch (Throwable e)
        {
            // ignore
        }
    }

    /**
     * Closes through the holder's current view, which is still null if no view has been created
     * yet.
     */
    private void closeEngine(DynamicViewHolder viewHolder)
    {
        MLog.i(TAG, "closeEngine by viewHolder:" + viewHolder);
        if (viewHolder == null)
        {
            return;
        }
        closeEngine(viewHolder.getAdView());
    }

    /**
     * Follows adInfo, which is a string holding a JSON array, to its first element, then
     * display_info, then dynamic_template_info. Example:
     * [{"display_info":{"dynamic_template_info":{...}}}] yields the inner object. A missing adInfo
     * gives "", which the JSONArray constructor rejects; that is caught and returns null.
     */
    private JSONObject getDynamicTemplateInfo(JSONObject order)
    {
        if (order == null)
        {
            return null;
        }
        String adInfo = order.optString("adInfo");
        try
        {
            JSONArray adInfoArray = new JSONArray(adInfo);
            if (adInfoArray.length() > 0)
            {
                JSONObject firstAdInfo = adInfoArray.optJSONObject(0);
                if (firstAdInfo == null)
                {
                    return null;
                }
                JSONObject displayInfo = firstAdInfo.optJSONObject("display_info");
                if (displayInfo == null)
                {
                    return null;
                }
                return displayInfo.optJSONObject("dynamic_template_info");
            }
        }
        catch (Throwable e)
        {
            AdLogger.error(TAG, "cast JSONArray error.", e);
        }
        return null;
    }

    /**
     * Runs on the immediate worker executor. It builds a reporter with a fresh UUID, creates the
     * engine and stores it on the holder first so an init error can destroy it, fills the page
     * info, registers the handlers and starts creation.
     */
    private void generateMosaicViewAsync(final DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            PlayerFragment playerFragment = new PlayerFragment();
            playerFragment.setModuleVersion(DKBundleManager.
                    getModuleVersion("ott-netmovie-mosaic"));
            DynamicViewReporter reporter = new DynamicViewReporter(playerFragment);
            String reportId = AdCoreUtils.getUUID();
            reporter.setReportId(reportId);
            reporter.setAdType("6");
            reporter.setLastStepTime(currentTimeMillis());
            final DKMosaicEngine DKMosaicEngine = new DKMosaicEngine();
            viewHolder.setDKMosaicEngine(DKMosaicEngine);
            Map<String, String> pageInfo = new HashMap<>();
            JSONObject order = viewHolder.getOrder();
            JSONObject templateInfo = getDynamicTemplateInfo(order);
            String templateId = templateInfo == null ? "" : templateInfo.optString("template_id");
            String moduleVersion = templateInfo == null ? "" : templateInfo.optString("module_version");
            String jsonString = order == null ? "" : order.toString();
            // Only in debug builds, an empty template id is filled from the style (1 gives the big
            // card, 2 the small card, anything else stays empty) and an empty version becomes
            // 1.0.0.
            int style = order.optInt("style");
            if (NetMovieManager.isDebug()) {
                if (TextUtils.isEmpty(templateId)) {
                    switch (style) {
                        case 1:
                            templateId = "ott-netmovie-big-card";
                            break;
                        case 2:
                            templateId = "ott-netmovie-small-card";
                            break;
                        default:
                            break;
                    }
                }
                if (TextUtils.isEmpty(moduleVersion)) {
                    moduleVersion = "1.0.0";
                }
            }

            // Root size comes from the bound layout params, for example 852 by 364 becomes "852"
            // and "364"; Android's MATCH_PARENT and WRAP_CONTENT arrive as -1 and -2, and no
            // params give "0".
            int rootWidth = 0;
            int rootHeight = 0;
            ViewGroup.LayoutParams layoutParams = viewHolder.getLayoutParams();
            if (layoutParams != null) {
                rootWidth = layoutParams.width;
                rootHeight = layoutParams.height;
            }
            pageInfo.put("PKAN", "ott-netmovie-mosaic");
            pageInfo.put("PKAT", "6");
            pageInfo.put("PKTID", templateId);
            pageInfo.put("PKDV", moduleVersion);
            pageInfo.put("PKAI", jsonString);
            pageInfo.put("PK_ROOT_WIDTH", String.valueOf(rootWidth));
            pageInfo.put("PK_ROOT_HEIGHT", String.valueOf(rootHeight));
            playerFragment.setTemplateId(templateId);
            DynamicAdEventHandler adEventHandler = new DynamicAdEventHandler("6", "ott-netmovie-mosaic");
            adEventHandler.updateDynamicReportInfo(playerFragment);
            DKMosaicEngine.setImageLoader(DynamicViewImageLoader.getInstance());
            // Handlers are registered in this order: the net movie handler, the common handler,
            // then the event handler.
            DKMosaicEngine.registerMethodHandler(getNetMovieAdMethodHandler(viewHolder));
            DKMosaicEngine.registerMethodHandler(getCommonMethodHandler());
            DKMosaicEngine.registerMethodHandler(adEventHandler);
            DKMosaicEngine.createEngine(AdCoreUtils.CONTEXT, pageInfo, new DKEngine.DKMosaicCreateListener() {
                @Override
                public void onCreateSuccess(final DKEngine dkEngine, int moduleId) {
                    // The reporter is attached only on success, so view callbacks that come
                    // earlier skip reporting through their null checks.
                    viewHolder.setReporter(reporter);
                }

                @Override
                public void onCreateFailed(int moduleId, int errorCode) {
                    MLog.w(TAG, "mosaic_performance: create mosaic failed");
                }

                @Override
                public void preCreate(DKEngine dkEngine, int moduleId) {
                }
            });
        });
    }

    /**
     * Handles measureText: the parameter is read as a JSON string, measured by measureTextSize and
     * resolved with the result. Any other method name, or any throw while doing this, calls
     * reject.
     */
    private DKMethodHandler getCommonMethodHandler()
    {
        return new DKMethodHandler()
        {

            @Override
            public void call(JSEngine jsEngine, JSFunction jsFunction, String method,
                             JSValue param, JSFunction resolve, JSFunction reject)
            {
                try
                {
                    switch (method)
                    {
                        case "measureText":
                            String jsonString = param.cast(JSString.class).getString();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            JSONObject resultJson = measureTextSize(jsonObject);
                            resolve.call(resultJson);
                            break;
                        default:
                            reject.call();
                            break;
                    }
                }
                catch (Throwable e)
                {
                    MLog.e(TAG, "call error:", e);
                    reject.call();
                }
            }

        };
    }

    /**
     * Dispatches the same way as the common handler: measureText resolves with measureTextSize's
     * result, and everything else or any failure rejects.
     */
    private DKMethodHandler getNetMovieAdMethodHandler(final DynamicViewHolder viewHolder)
    {
        return new DKMethodHandler()
        {
            @Override
            public void call(JSEngine jsEngine, JSFunction jsFunction, String method,
                             JSValue param, JSFunction resolve, JSFunction reject)
            {
                try
                {
                    switch (method)
                    {
                        case "measureText":
                            String jsonString = param.cast(JSString.class).getString();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            JSONObject resultJson = measureTextSize(jsonObject);
                            resolve.call(resultJson);
                            break;
                        default:
                            reject.call();
                            break;
                    }
                }
                catch (Throwable e)
                {
                    MLog.e(TAG, "call error:", e);
                    reject.call();
                }
            }
        };
    }

    /**
     * On success, attachAdView runs with the manager's listener map. On failure, the engine is
     * closed through the holder's view.
     */
    private DynamicStreamAdManager.DynamicAdCreateListener createMosaicAdCreateListener(final DynamicViewHolder viewHolder) {
        return new DynamicStreamAdManager.DynamicAdCreateListener(){

            @Override
            public void onDynamicViewCreateSuccess(final View adView) {
                viewHolder.attachAdView(adView, mAdInflatedListeners);
            }

            @Override
            public void onDynamicViewCreateFailed() {
                MLog.i(TAG, "onDynamicViewCreateFailed, close engine ");
                closeEngine(viewHolder);
            }

        };
    }

    /**
     * Supplies the reporter's starting step time in generateMosaicViewAsync.
     */
    public static long currentTimeMillis(){
        // synchronized accurate time.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

}
