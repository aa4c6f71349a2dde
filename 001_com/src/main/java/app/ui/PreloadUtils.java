/*
 * Static helpers and two builders that wire preloading into RecyclerViews. PreloadBuilder collects
 * options, then build() wraps the view's adapter in a proxy or reuses an existing proxy host, sets
 * it on the view, and creates an AdapterHelper as the proxy's delegate. Unless start-preload is
 * set, that helper comes with a RecyclerPreloader from HelperBuilder, tied to the layout manager,
 * the recycled pool and a view cache extension. releaseViews, releaseAdapter and
 * releaseAdapterHelper undo the adapter side of that wiring. Other helpers classify adapters, swap
 * the shared model pool, bind placeholder nodes and cache a first-page line count read from
 * config.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.data2.DataAdapter;
import app.data2.DataSource2;
import app.data2.ItemAdapter;
import app.preload.AdapterHelper;
import app.preload.AdapterHelperHost;
import app.preload.GridLayoutPositionProvider;
import app.preload.RecyclerPreloader;
import app.preload.ViewCache;
import app.tracking.ViewHolderRangeTracker;
import app.ui.text.ImageComponent;
import app.ui.text.ViewConfig2;

import app.item.CardLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.PlaceHolderViewInfo;
import com.tencent.qqlivetv.widget.DownloadTask;
import com.tencent.qqlivetv.widget.RecycledViewCache;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.shapes.RoundCornerDrawable;

import layout.LayoutStrategy;
import layout.ManagerLayoutParamsFactory;

import proxyadapter.AdapterProxyHost;
import proxyadapter.ProxyRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.adapter.RecyclerAdapterApi;


public class PreloadUtils {

    private static int poolSize = 2;

    private static int extraLayoutSpace = 100;
    private static float ratio = 0.3f;

    /**
     * Backs isEnabled; nothing in this class assigns it after initialization.
     */
    private static boolean enabledFlag = false;

    /**
     * Cache for getFirstPageLineCount: 0 means not read yet, and resetFirstPageLineCount sets it
     * back to 0 so that the next call reads the config again.
     */
    private static int firstPageLineCount = 0;

    /**
     * Marker objects stored under the preload_tag view tag. isSkipped compares them by reference,
     * so only these exact instances count, not equal-looking values.
     */
    private static final Object skipMarker = new Object();
    private static final Object resetMarker = new Object();


    public static void ignoreAdapter(RecyclerView.Adapter adapter, boolean ignore) {
    }


    /**
     * Classifies an adapter as 1, 0 or -1. 1 is presenter-bound, which makes buildPreloadHelper
     * install the model pool. -1 means unknown: a null adapter, a missing helper or a missing
     * factory. Hosts and proxies defer to their AdapterHelper's holder factory, and a DownloadTask
     * gives 1 only while enabled. Any other adapter gives 0.
     */
    public static int getAdapterKind(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return -1;
        } else if (adapter instanceof AdapterHelperHost) {
            return getHelperKind(((AdapterHelperHost) adapter).getHelper());
        } else if (adapter instanceof DownloadTask) {
            return ((DownloadTask) adapter).isEnabled() ? 1 : 0;
        } else if (adapter instanceof ProxyRecyclerAdapter) {
            ProxyRecyclerAdapter<?> adapterProxy = (ProxyRecyclerAdapter<?>) adapter;
            ItemAdapter adapterHelper = adapterProxy.getDelegate();
            if (adapterHelper instanceof AdapterHelper) {
                return getHelperKind((AdapterHelper<?, ?>) adapterHelper);
            }
            // Otherwise the kind comes from the proxy's base adapter, or -1 when it has none.
            return getAdapterKind(adapterProxy.getBaseAdapter());
        }
        return 0;
    }

    /**
     * A presenter factory yields 1, any other factory 0 (the helper's inner adapter is the host
     * adapter itself, whose kind this is); a missing factory yields -1.
     */
    private static int getHelperKind(AdapterHelper<?, ?> helper) {
        if (helper == null) {
            return -1;
        }
        RecyclerAdapterApi factory = helper.getHolderFactory();
        if (factory instanceof PresenterBindAdapter) {
            return 1;
        } else if (factory == null) {
            return -1;
        }
        return 0;
    }

    public static int getExtraLayoutSpace2() {
        return  extraLayoutSpace;
    }

    /**
     * Installs the shared model pool when enabled and removes it when disabled. A view tagged with
     * the skip marker ignores exactly one call. Enabling leaves an existing model pool in place.
     * Disabling only clears the pool when DevAssertion.must returns true for the model-pool check.
     */
    public static void setGroupPreloadPool(TvRecyclerViewGroup recyclerView, boolean enabled) {
        var skipped = isSkipped(recyclerView);
        if (skipped) {
            return;
        }
        if (enabled) {
            var pool = recyclerView.getRecycledViewPool();
            if (!(pool instanceof ModelRecycledPool)) {
                recyclerView.setRecycledViewPool(ModelRecycleUtils.getPool());
            }
        } else {
            var pool = recyclerView.getRecycledViewPool();
            if (DevAssertion.must(pool instanceof ModelRecycledPool)) {
                recyclerView.setRecycledViewPool(null);
            }
        }
    }

    /**
     * Same flow as setGroupPreloadPool for an androidx RecyclerView, except that enabling also
     * goes through DevAssertion.must, here with the check that no model pool is set yet.
     */
    public static void setPreloadPool(androidx.recyclerview.widget.RecyclerView recyclerView, boolean enable) {
        var skipped = isSkipped(recyclerView);
        if (skipped) {
            return;
        }
        if (enable) {
            var pool = recyclerView.getRecycledViewPool();
            if (DevAssertion.must(!(pool instanceof ModelRecycledPool))) {
                recyclerView.setRecycledViewPool(ModelRecycleUtils.getPool());
            }
        } else {
            var pool = recyclerView.getRecycledViewPool();
            if (DevAssertion.must(pool instanceof ModelRecycledPool)) {
                recyclerView.setRecycledViewPool(null);
            }
        }
    }

    // 带跳过标记的View跳过一次，并把标记换成重置标记
    private static boolean isSkipped(View view) {
        var mark = view.getTag(R.id.preload_tag);
        if (mark == skipMarker) {
            // Swapping in resetMarker makes the skip one-shot: the next call on the same view sees
            // resetMarker and proceeds.
            view.setTag(R.id.preload_tag, resetMarker);
            return true;
        }
        return false;
    }

    /**
     * Builds one placeholder image whose rect is the item's box shifted right by samplingFactor
     * and down by baseY. For example, samplingFactor 10, baseY 200 and an item at (5, 20) sized
     * 100x50 give the rect (15, 220)-(115, 270). The height argument, taken from toPreloadType,
     * goes to the RoundCornerDrawable constructor.
     */
    private static ImageComponent createPreloadNode(
            int samplingFactor,
            PlaceHolderViewInfo item,
            int baseY,
            int height,
            Context context,
            ViewNode viewNode) {
        ImageComponent imageComponent = ImageComponent.obtain();
        int left =   samplingFactor + item.left;
        int top = baseY + item.top;
        int right = left + item.width;
        int bottom = top + item.height;
        ViewConfig2.setRectOf(imageComponent, left, top, right, bottom);
        RoundCornerDrawable drawable = new RoundCornerDrawable(height);
        imageComponent.setDrawable(drawable);
        return imageComponent;
    }

    /**
     * Maps an item type to the value handed to RoundCornerDrawable: type 0 gives 0, type 3 gives
     * 1, and any other type gives -1, which applyNodes drops.
     */
    private static int toPreloadType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 3:
                return 1;
        }
        return -1;
    }

    /**
     * @param view 根节点
     * @param list item 列表
     */
    public static void applyNodes(HiveView view, List<PlaceHolderViewInfo> list, int samplingFactor, int baseY) {
        // Wraps each supported placeholder in a lazily built CanvasNode, gathers them under a
        // non-focusable CardLayout at (0, 0) and binds that tree to the view. An empty or
        // all-unsupported list still binds an empty layout.
        List canvasNodes = new ArrayList<>(list.size());
        for (PlaceHolderViewInfo item : list) {
            int height = toPreloadType(item.type);
            if (height < 0) {
                continue;
            }
            // The lambda captures this iteration's item and height, so each node is later built
            // from its own placeholder.
            canvasNodes.add(CanvasNode.create((context, node) -> createPreloadNode(samplingFactor, item, baseY, height, context, node)));
        }
        CardLayout rootNode = new CardLayout(0, 0, canvasNodes);
        rootNode.setFocusable(false);
        ViewNode.bindView(view, rootNode);
    }

    public static void resetFirstPageLineCount() {
        firstPageLineCount = 0;
    }

    /**
     * Returns the cached count when it is positive. Otherwise it reads a JSON config value and
     * caches its left_nav field, falling back to 3 when the config is empty or not valid JSON.
     * With the default config shown, the result is 4.
     */
    public static int getFirstPageLineCount() {
        if (firstPageLineCount > 0) {
            return firstPageLineCount;
        }

        final String key = "home_channel_first_page_line_count";
        String valueFromServer = ConfigManager.getInstance().getConfig(key, "{\"left_nav\":4,\"top_nav\":3}");
        if (TextUtils.isEmpty(valueFromServer)) {
            return firstPageLineCount = 3;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(valueFromServer);
                // optInt yields 3 when left_nav is absent or not numeric. A stored value of 0 or
                // less fails the positive check above, so the config is read again on every call.
                return firstPageLineCount = jsonObject.optInt("left_nav", 3);
            } catch (JSONException e) {
                TVCommonLog.e("UIUtils", "getFirstPageMaxLineCountCfg err:", e);
                return firstPageLineCount = 3;
            }
        }
    }

    public static int getPoolSize() {
        return poolSize;
    }

    public static float getRatio() {
        return ratio;
    }

    /**
     * 是否开启预加载
     */
    public static boolean isEnabled() {
        return enabledFlag;
    }

    /**
     * 清空RecyclerView的adapter并释放传入的adapterHelper
     */
    public static void releaseAdapter(RecyclerView recyclerView, AdapterHelper adapterHelper) {
        // Clears the view's adapter, releases the given helper, then removes the view cache
        // extension and, for a GridLayoutManager, the preloader that HelperBuilder.build attached.
        // A null recyclerView does nothing, and a null helper only skips the release step.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(null);
        if (adapterHelper != null) {
            adapterHelper.release();
        }
        recyclerView.setViewCacheExtension(null);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setPreloader(null);
        }
    }

    /**
     * 将AdapterHelper从AdapterHelperHost中直接取出释放
     */
    public static void releaseAdapterHelper(RecyclerView recyclerView, AdapterHelperHost adapterHostHelper) {
        // Same teardown as releaseAdapter, but takes the helper from the host and also clears it
        // there, so warnIfRemounted no longer sees a mounted helper on that host.
        // adapterHostHelper must be non-null whenever recyclerView is.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(null);
        if (adapterHostHelper.getHelper() != null) {
            adapterHostHelper.getHelper().release();
            adapterHostHelper.setHelper(null);
        }
        recyclerView.setViewCacheExtension(null);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setPreloader(null);
        }
    }
    /**
     * Collects options for one RecyclerView and, in build(), mounts an AdapterHelper behind a
     * proxy adapter. Most setters only record values, but setUpdateUiSync and setDeferAttach act
     * at once. Call build() last, and only once per view: building on a view whose adapter still
     * carries a helper is logged as an error.
     */
    public static class PreloadBuilder<Data, VH extends RecyclerView.ViewHolder> {

        private RecyclerView recyclerView;
        private RecyclerAdapterApi<Data, VH> contentAdapter;
        /**
         * Data source for the helper. When null, buildAdapterHelper needs an id provider plus a
         * content checker and builds a DataListAdapter instead.
         */
        private DataSource2<Data> diffAdapter;
        /**
         * Host that receives the built helper. If unset, the wrapped adapter is used when it is
         * itself an AdapterHelperHost.
         */
        private AdapterHelperHost<Data, VH> dataAdapter;
        /**
         * The adapter the helper wraps; build() falls back to the view's current adapter when this
         * is null.
         */
        private RecyclerView.Adapter<VH> adapter2;

        private int offsetX;
        private int offsetY;

        /**
         * When true, buildPreloadHelper builds no RecyclerPreloader, and the helper's leading and
         * trailing counts become 0.
         */
        private boolean startPreload;
        private float scale;

        private boolean cacheEnabled;
        /**
         * Preloader padding in design pixels; 0 selects getDefaultExtraLayout.
         */
        private int cacheSize;

        /**
         * Passed to HelperBuilder as horizontal and vertical spacing; a 0 there is later replaced
         * by the view's measured width or height.
         */
        private int spaceBefore2;
        private int spaceAfter;
        private String key;
        /**
         * Created in buildPreloadHelper only for non-grid layouts, then handed both to the
         * preloader as its range and to the helper as its view-holder callback.
         */
        private ViewHolderRangeTracker indexGetter;

        /**
         * When set, the helper starts paused and buildAdapterHelper leaves prefetch and UI sync
         * untouched.
         */
        private boolean deferAttach;

        private LayoutStrategy decoration;

        private int spanCount;
        /**
         * Chooses setTagWithHash instead of setTag for the preloader's tag.
         */
        private boolean keyed;

        /**
         * Helper from the last build(); once it is set, setUpdateUiSync forwards to it.
         */
        private AdapterHelper helper;
        private boolean updateUiSync2;
        private AdapterHelper.UpdateListener<Data> scrollListener2;
        private AdapterHelper.DataListener<Data> viewListener;

        private TVLifecycle lifecycle;

        private ItemDiffCallback.ItemIdProvider<Data> idGenerator;
        private ItemDiffCallback.ItemEqualityChecker<Data> comparator;
        private Looper looper;

        public PreloadBuilder(RecyclerView recyclerView, RecyclerAdapterApi<Data, VH> recyclerAdapter, DataSource2<Data> diffAdapter) {
            this.recyclerView = recyclerView;
            this.diffAdapter = diffAdapter;
            this.contentAdapter = recyclerAdapter;
            // A content adapter that is also a RecyclerView.Adapter doubles as the adapter to
            // wrap.
            if (recyclerAdapter instanceof RecyclerView.Adapter) {
                adapter2 = (RecyclerView.Adapter<VH>) recyclerAdapter;
            }
        }

        /**
         * Without a data source, build() relies on an id provider and content checker, set here or
         * implemented by the adapters.
         */
        public PreloadBuilder(RecyclerView recyclerView, RecyclerAdapterApi<Data, VH> recyclerAdapter) {
            this.recyclerView = recyclerView;
            this.contentAdapter = recyclerAdapter;
            if (recyclerAdapter instanceof RecyclerView.Adapter) {
                adapter2 = (RecyclerView.Adapter<VH>) recyclerAdapter;
            }
        }

        /**
         * Releases the helper carried by the view's current adapter, either through the host or as
         * the proxy's delegate. Other adapters, and a null view, are left alone.
         */
        public static void releaseViews(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }
            var adapter = recyclerView.getAdapter();
            if (adapter instanceof AdapterHelperHost) {
                releaseWithHelper(recyclerView, (AdapterHelperHost<?, ?>) adapter);
            } else if (adapter instanceof ProxyRecyclerAdapter) {
                ItemAdapter itemAdapter = ((ProxyRecyclerAdapter<?>) adapter).getDelegate();
                if (itemAdapter instanceof AdapterHelper) {
                    PreloadUtils.releaseAdapter(recyclerView, (AdapterHelper) itemAdapter);
                }
            }
        }

        /**
         * 获取当前焦点index
         */
        private static int getGridSelectedPosition(RecyclerView recyclerView) {
            // Used only by the resolver createIndexGetter returns for a BaseGridView; the cast
            // assumes the view passed in is one.
            return ((BaseGridView) recyclerView).getSelectedPosition();
        }

        private static int getListSelectedPosition(RecyclerView recyclerView) {
            return ((ItemRecyclerView) recyclerView).getSelectedPosition();
        }

        // 释放AdapterHelperHost绑定的AdapterHelper
        public static void releaseWithHelper(RecyclerView recyclerView, AdapterHelperHost<?, ?> dataAdapter) {
            PreloadUtils.releaseAdapterHelper(recyclerView, dataAdapter);
        }

        /**
         * Logs without stopping a build on a view whose adapter already carries a helper, either
         * on a host or as a proxy delegate. It runs before build() changes the view's adapter.
         */
        private void warnIfRemounted() {
            var adapter = recyclerView.getAdapter();
            if (adapter instanceof AdapterHelperHost && ((AdapterHelperHost<?, ?>) adapter).getHelper() != null) {
                String message = "Cannot remount preload builder: " + key;
                TVCommonLog.e("UIUtils", message, new IllegalStateException(message));
            } else if (adapter instanceof ProxyRecyclerAdapter && ((ProxyRecyclerAdapter<?>) adapter).getDelegate() instanceof AdapterHelper) {
                String message = "Cannot remount preload builder: " + key;
                TVCommonLog.e("UIUtils", message, new IllegalStateException(message));
            }
        }

        /**
         * Rejects a null adapter and one that is itself a proxy host. Builds the preloader first
         * so its leading and trailing counts can go to the helper. Then it picks a DataListAdapter
         * with a diff loader when no data source is set, or a plain AdapterHelper attached to the
         * data source otherwise. Finally it links the helper to the inner adapter and to the host.
         */
        private AdapterHelper buildAdapterHelper(RecyclerView.Adapter adapter) {
            if (adapter == null) {
                throw new NullPointerException("Adapter cannot be null when create a adapterHelper");
            }
            if (adapter instanceof AdapterProxyHost) {
                throw new NullPointerException("RecyclerView's Adapter cannot be a adapterProxy when create a adapterHelper");
            }
            RecyclerPreloader preloadHelper = buildPreloadHelper();

            NoCacheViewBinder viewBinder = new NoCacheViewBinder<VH>(startPreload);

            AdapterHelper<Data, VH> helper;
            if (diffAdapter == null) {
                // For each callback, the explicit builder value wins, then the content adapter,
                // then the wrapped adapter. If either callback is still missing, an exception is
                // thrown.
                ItemDiffCallback.ItemIdProvider<Data> resolvedIdGenerator = resolveIdGenerator(contentAdapter, adapter);
                ItemDiffCallback.ItemEqualityChecker<Data> resolvedComparator = resolveComparator(contentAdapter, adapter);

                if (resolvedIdGenerator != null && resolvedComparator != null) {
                    DataListAdapter dataListAdapter = new DataListAdapter<>();
                    helper = dataListAdapter;
                    helper.setHolderListener(viewBinder);

                    dataListAdapter.attachDiffLoader(recyclerView, resolvedIdGenerator, resolvedComparator, preloadHelper, contentAdapter, looper);
                    dataListAdapter.getDataLoader().setEmitEmpty(cacheEnabled);
                } else {
                    throw new IllegalArgumentException("Except a mDataAdapter or pair CommonDiff.ItemIdGenerator<Data> and CommonDiff.ItemContentComparator<Data> to create AdapterHelper");
                }
            } else {
                helper = new AdapterHelper<Data, VH>();
                helper.setHolderListener(viewBinder);
                helper.attach(recyclerView, preloadHelper, diffAdapter, contentAdapter);
                // setEmitEmpty exists only on DataAdapter; for any other source the exception is
                // logged and building continues.
                if (cacheEnabled) {
                    if (diffAdapter instanceof DataAdapter) {
                        ((DataAdapter<?, ?>) diffAdapter).setEmitEmpty(true);
                    } else {
                        DebugHelper2.logException(new IllegalArgumentException("Cannot use emptyDiffCallback except DataAdapter"));
                    }
                }
            }

            // The resolver is null for layouts that are neither BaseGridView nor ItemRecyclerView.
            helper.setPositionResolver(createIndexGetter(),
                    preloadHelper == null ? 0 : preloadHelper.getLeadingCount(),
                    preloadHelper == null ? 0 : preloadHelper.getTrailingCount());
            helper.setDataListener(viewListener);
            helper.setUpdateListener(scrollListener2);
            helper.setViewHolderCallback(indexGetter);
            helper.setLifecycle(lifecycle);
            helper.setTag(key);
            helper.setPaused(deferAttach);
            recyclerView.addOnAttachStateChangeListener(helper);
            // With deferAttach the helper stays paused, so prefetch and UI sync are not pushed to
            // the view here.
            if (!deferAttach) {
                helper.setPrefetchEnabled(updateUiSync2);
                recyclerView.setUpdateUiSync(updateUiSync2);
            }
            // An explicit host from setDataAdapter takes priority over the adapter acting as its
            // own host. Models bind to the host when there is one, else to the adapter.
            AdapterHelperHost<Data, VH> host = this.dataAdapter;
            if (host == null && adapter instanceof AdapterHelperHost) {
                host = (AdapterHelperHost<Data, VH>) adapter;
            }
            helper.setInnerAdapter(adapter);
            helper.bindModels(host != null ? host : adapter);
            if (host != null) {
                host.setHelper(helper);
            }
            return helper;
        }

        /**
         * Returns a resolver reading the selected position from the grid or list view, or null for
         * any other RecyclerView type.
         */
        private AdapterHelper.PositionResolver createIndexGetter() {
            if (recyclerView instanceof BaseGridView) {
                return view -> getGridSelectedPosition(view);
            } else if (recyclerView instanceof ItemRecyclerView) {
                return view -> getListSelectedPosition(view);
            }
            return null;
        }

        public PreloadBuilder<Data, VH> setScale (float scale) {
            this.scale = scale;
            return this;
        }

        public PreloadBuilder<Data, VH> setScrollListener(AdapterHelper.UpdateListener<Data> scrollListener) {
            this.scrollListener2 = scrollListener;
            return this;
        }

        public PreloadBuilder<Data, VH> setLayoutRange(int spaceBefore, int spaceAfter) {
            spaceBefore2 = spaceBefore;
            this.spaceAfter = spaceAfter;
            return this;
        }

        /**
         * Applies at once to an already built helper and to the view; it is ignored once
         * setDeferAttach(true) has been called.
         */
        public PreloadBuilder<Data, VH> setUpdateUiSync(boolean updateUiSync) {
            if (deferAttach) {
                return this;
            }
            this.updateUiSync2 = updateUiSync;
            if (helper != null) {
                helper.setPrefetchEnabled(updateUiSync);
            }
            if (recyclerView != null) {
                recyclerView.setUpdateUiSync(updateUiSync);
            }
            return this;
        }

        public PreloadBuilder<Data, VH> setAdapter(RecyclerView.Adapter<VH> adapter) {
            adapter2 = adapter;
            return this;
        }

        /**
         * Tries the view's current adapter, then the adapter to wrap, and finally classifies the
         * content adapter by its type. For example, with no view adapter and an enabled
         * DownloadTask as the adapter to wrap, the result is 1. The result is -1 only when every
         * check fails and contentAdapter is null.
         */
        private int resolveViewType() {
            int viewType = PreloadUtils.getAdapterKind(recyclerView.getAdapter());
            if (viewType != -1) {
                return viewType;
            }

            viewType = PreloadUtils.getAdapterKind(adapter2);
            if (viewType != -1) {
                return viewType;
            }

            if (contentAdapter == null) {
                return -1;
            }
            if (contentAdapter instanceof PresenterBindAdapter) {
                return 1;
            } else {
                return 0;
            }
        }

        public PreloadBuilder<Data, VH> setDataAdapter(AdapterHelperHost<Data, VH> dataAdapter) {
            this.dataAdapter = dataAdapter;
            return this;
        }

        public PreloadBuilder<Data, VH> setDeferAttach(boolean deferAttach) {
            // setUpdateUiSync(false) runs before the flag is stored, because setUpdateUiSync
            // returns early once deferAttach is true; reversing the order would leave UI sync on.
            if (deferAttach) {
                setUpdateUiSync(false);
            }
            this.deferAttach = deferAttach;
            return this;
        }

        public PreloadBuilder<Data, VH> setViewListener(AdapterHelper.DataListener<Data> viewListener) {
            this.viewListener = viewListener;
            return this;
        }

        /**
         * The explicit comparator wins, then the content adapter, then the wrapped adapter; null
         * leads buildAdapterHelper to throw.
         */
        private ItemDiffCallback.ItemEqualityChecker<Data> resolveComparator(RecyclerAdapterApi<Data, VH> recyclerAdapter, RecyclerView.Adapter adapter) {
            if (this.comparator != null) {
                return this.comparator;
            }
            if (recyclerAdapter instanceof ItemDiffCallback.ItemEqualityChecker) {
                return (ItemDiffCallback.ItemEqualityChecker<Data>) recyclerAdapter;
            }
            if (adapter instanceof ItemDiffCallback.ItemEqualityChecker) {
                return (ItemDiffCallback.ItemEqualityChecker<Data>) adapter;
            }
            return null;
        }

        /**
         * Same priority order as resolveComparator, for the id provider.
         */
        private ItemDiffCallback.ItemIdProvider<Data> resolveIdGenerator(RecyclerAdapterApi<Data, VH> recyclerAdapter, RecyclerView.Adapter adapter) {
            if (this.idGenerator != null) {
                return this.idGenerator;
            }
            if (recyclerAdapter instanceof ItemDiffCallback.ItemIdProvider) {
                return (ItemDiffCallback.ItemIdProvider<Data>) recyclerAdapter;
            }
            if (adapter instanceof ItemDiffCallback.ItemIdProvider) {
                return (ItemDiffCallback.ItemIdProvider<Data>) adapter;
            }
            return null;
        }

        public PreloadBuilder<Data, VH> enableStartPreload() {
            return setStartPreload(true);
        }

        public PreloadBuilder<Data, VH> setStartPreload(boolean startPreload) {
            this.startPreload = startPreload;
            return this;
        }

        public PreloadBuilder<Data, VH> setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public PreloadBuilder<Data, VH> setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * Like setKey, but the preloader is tagged with setTagWithHash instead of setTag.
         */
        public PreloadBuilder<Data, VH> setKeyed(String key) {
            keyed = true;
            this.key = key;
            return this;
        }

        public PreloadBuilder<Data, VH> setKey(String key) {
            this.key = key;
            return this;
        }

        public PreloadBuilder<Data, VH> setDecoration(LayoutStrategy decoration) {
            this.decoration = decoration;
            return this;
        }

        public PreloadBuilder<Data, VH> setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public PreloadBuilder<Data, VH> setLifecycle(TVLifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        /**
         * Resolves the adapter: the explicit one, else the view's current one. That adapter also
         * serves as the content adapter when none was given. An adapter that is already a proxy
         * host stays the root and gets the key; otherwise a new, empty ProxyRecyclerAdapter
         * becomes the root. The root is set on the view before the helper is built, so the
         * preloader sees the proxy through recyclerView.getAdapter().
         */
        public RecyclerView.Adapter build() {
            warnIfRemounted();
            RecyclerView.Adapter adapter = adapter2;
            if (adapter == null) {
                adapter = recyclerView.getAdapter();
            }
            adapter2 = adapter;
            if (contentAdapter == null && adapter instanceof RecyclerAdapterApi) {
                contentAdapter = (RecyclerAdapterApi<Data, VH>) adapter;
            }
            AdapterProxyHost proxyHost;
            RecyclerView.Adapter rootAdapter;
            if (adapter instanceof AdapterProxyHost) {
                proxyHost = (AdapterProxyHost) adapter;
                proxyHost.setAdapterId(key);
                rootAdapter = adapter;
            } else {
                ProxyRecyclerAdapter proxyAdapter = new ProxyRecyclerAdapter<>(null);
                rootAdapter = proxyAdapter;
                proxyHost = proxyAdapter;
            }
            if (rootAdapter != recyclerView.getAdapter()) {
                recyclerView.setAdapter(rootAdapter);
            }
            proxyHost.setDelegate(helper = buildAdapterHelper(adapter));
            return rootAdapter;
        }

        public PreloadBuilder<Data, VH> setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /**
         * A presenter-bound kind (1) gets the shared model pool first. Unless startPreload is set,
         * the view's own item cache and prefetch are turned off and a RecyclerPreloader is built
         * through HelperBuilder. With startPreload the result is null.
         */
        private RecyclerPreloader buildPreloadHelper() {
            int resolvedType = resolveViewType();
            if (resolvedType == 1) {
                if (!(recyclerView.getRecycledViewPool() instanceof ModelRecycledPool)) {
                    recyclerView.setRecycledViewPool(ModelRecycleUtils.getPool());
                }
            }

            RecyclerPreloader preloadHelper = null;
            if (!startPreload) {
                recyclerView.setItemViewCacheSize(0);
                // For example, cacheSize 0 uses a BaseGridView's extra layout space, and 100 on
                // any other view.
                int cacheSize = this.cacheSize == 0 ? getDefaultExtraLayout() : this.cacheSize;

                HelperBuilder builder = new HelperBuilder(recyclerView);
                HelperBuilder adapterSize = builder
                        .setCacheSize(cacheSize)
                        .setSpacing(spaceBefore2, spaceAfter);
                if (recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
                }

                if (keyed) {
                    adapterSize = adapterSize.setKeyed(key);
                } else {
                    adapterSize = adapterSize.setKey(key);
                }
                boolean isListLayout = builder.isListLayout();
                if (isListLayout) {
                    // Non-grid layouts need a range tracker, because HelperBuilder.build throws
                    // without one.
                    indexGetter = new ViewHolderRangeTracker();

                    adapterSize = adapterSize.setIndexGetter(indexGetter);
                }
                if (spanCount != 0) {
                    adapterSize = adapterSize.setSpanCount(spanCount);
                }
                // scale becomes the preloader's preload ratio.
                preloadHelper = adapterSize.setOffset(offsetX, offsetY).setRatio(scale).build();
                preloadHelper.setPreloadHelper(decoration);
            }

            return preloadHelper;
        }
        private int getDefaultExtraLayout() {
            if (recyclerView instanceof BaseGridView) {
                BaseGridView gridView = (BaseGridView) recyclerView;
                return gridView.getExtraLayoutSpace();
            } else {
                return 100;
            }
        }
    }

    /**
     * Collects sizes and tags for one RecyclerPreloader and, in build(), attaches it to the view.
     * A grid layout manager drives the preloader directly, while other layouts drive it through a
     * scroll listener and need a range tracker. Spacing, offsets and cacheSize are given in design
     * pixels and converted during build().
     */
    public static class HelperBuilder {

        private RecyclerView recyclerView;

        private int horizontalSpacing = 0;
        private int verticalSpacing = 0;
        private int offsetX = 0;
        private int offsetY = 0;
        private int spanCount = 2;
        private int cacheSize = 100;
        private float ratio;

        private ViewHolderRangeTracker indexGetter;

        private boolean keyed;
        private String key;

        public HelperBuilder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Converts non-zero design values to pixels, then fills a zero spacing from the view's
         * width or height when layout params exist. For example, spacing 0 on a view 1920 pixels
         * wide yields horizontalSpacing 1920. The fields are overwritten, so this must run once
         * per build.
         */
        private void resolveSpacing() {
            if (horizontalSpacing != 0) {
                horizontalSpacing = AutoDesignUtils.designpx2px(horizontalSpacing);
            }
            if (verticalSpacing != 0) {
                verticalSpacing = AutoDesignUtils.designpx2px(verticalSpacing);
            }
            if (offsetX != 0) {
                offsetX = AutoDesignUtils.designpx2px(offsetX);
            }
            if (offsetY != 0) {
                offsetY = AutoDesignUtils.designpx2px(offsetY);
            }
            if (recyclerView.getLayoutParams() != null) {
                if (horizontalSpacing == 0) {
                    horizontalSpacing = getViewWidth(recyclerView);
                }
                if (verticalSpacing == 0) {
                    verticalSpacing = getViewHeight(recyclerView);
                }
            }
        }

        /**
         * Prefers the measured height and falls back to the layout height while unmeasured;
         * WRAP_CONTENT (-2) becomes 0, and so does MATCH_PARENT with no measured height. Because
         * && binds tighter than ||, a non-zero measured height passes even without params. For
         * example, unmeasured with a layout height of 300 gives 300.
         */
        private static int getViewHeight(View view) {
            ViewGroup.LayoutParams layout = view.getLayoutParams();
            if (layout != null && layout.height != ViewGroup.LayoutParams.MATCH_PARENT || view.getHeight() != 0) {
                int height = view.getHeight();
                if (height == 0 && layout != null) {
                    height = layout.height;
                }
                return height == -2 ? 0 : height;
            } else {
                return 0;
            }
        }

        /**
         * Same rules as getViewHeight, applied to width.
         */
        private static int getViewWidth(View view) {
            ViewGroup.LayoutParams layout = view.getLayoutParams();
            if (layout != null && layout.width != ViewGroup.LayoutParams.MATCH_PARENT || view.getWidth() != 0) {
                int width = view.getWidth();
                if (width == 0 && layout != null) {
                    width = layout.width;
                }
                return width == -2 ? 0 : width;
            } else {
                return 0;
            }
        }

        /**
         * Step order matters here. resolveSpacing runs just before setViewSize, and the pool is
         * replaced before setViewPool reads it back. holderCache is used both as the preloader's
         * holder cache and as the view's cache extension. A list layout needs a layout manager and
         * an index getter.
         */
        public RecyclerPreloader build() {
            RecyclerPreloader preloader = new RecyclerPreloader();

            ViewCache holderCache = new ViewCache();
            holderCache.setCacheName(this.key);

            preloader.setAdapter(recyclerView.getAdapter());
            preloader.setContainer(recyclerView);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (isListLayout()) {
                if (indexGetter == null) {
                    throw new IllegalArgumentException("RecyclerView must be a gridView or has a viewIndexGetter");
                }
                preloader.setRange(indexGetter);
                // Horizontal scrolling maps to orientation 0, anything else to 1.
                preloader.setOrientation(layoutManager.canScrollHorizontally() ? 0 : 1);
            } else {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                preloader.setRange(new GridLayoutPositionProvider(gridLayoutManager));
                preloader.setOrientation(gridLayoutManager.getOrientation());
            }

            preloader.setSpanCount(spanCount);
            if (keyed) {
                preloader.setTagWithHash(key);
            } else {
                preloader.setTag(key);
            }
            resolveSpacing();
            preloader.setViewSize(horizontalSpacing, verticalSpacing, offsetX, offsetY);
            preloader.setHolderCache(holderCache);
            // Replaces the pool unless it is already a RecycledViewCache, which also replaces a
            // model pool set earlier.
            if (!(recyclerView.getRecycledViewPool() instanceof RecycledViewCache)) {
                recyclerView.setRecycledViewPool(new RecycledViewCache());
            }
            preloader.setViewPool(recyclerView.getRecycledViewPool());
            preloader.setPaddingSize(AutoDesignUtils.designpx2px(cacheSize));
            preloader.setPreloadRatio(ratio);
            preloader.setLayoutProvider(new ManagerLayoutParamsFactory(layoutManager));
            recyclerView.setViewCacheExtension(holderCache);
            if (isListLayout()) {
                preloader.setLayoutAttached(true);
                recyclerView.addOnScrollListener(preloader.getScrollListener());
            } else {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setPreloader(preloader);
            }
            recyclerView.addOnLayoutChangeListener(preloader);
            return preloader;
        }

        public HelperBuilder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public HelperBuilder setKeyed(String keyed) {
            this.keyed = true;
            this.key = keyed;
            return this;
        }

        public HelperBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public HelperBuilder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * Any layout manager other than GridLayoutManager, including none, counts as a list
         * layout.
         */
        public boolean isListLayout() {
            return !(recyclerView.getLayoutManager() instanceof GridLayoutManager);
        }

        public HelperBuilder setOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public HelperBuilder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public HelperBuilder setSpacing(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public HelperBuilder setIndexGetter(ViewHolderRangeTracker indexGetter) {
            this.indexGetter = indexGetter;
            return this;
        }

    }
}
