/*
 * Keeps recycled ViewHolders that can be shared between lists, and builds new ones through a
 * pluggable ModelPoolFactory when the inherited ViewHolderPool cache has none for a view type.
 * obtainViewHolderImpl looks in that cache first. On a miss, createHolder makes either a holder
 * around a model the factory builds lazily, or a holder whose model exists but whose view has no
 * content, and wrapModel rewraps a model when the found holder is not of the requested class.
 * Every new holder passes through SingleHolderAdapter so the RecyclerView adapter machinery
 * creates it for its view type. Before holders go back into the cache they are cleaned and given
 * fresh MarginLayoutParams; prefetch fills the cache ahead of time on a Handler thread, and a
 * separate LruRecyclePool keeps HiveView instances.
 */
package com.tencent.qqlivetv.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.size.ReflectSizeGetter;
import com.tencent.qqlivetv.uikit.widget.Recyclable;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.scene.ClientSceneProxy;
import jq.ColorParser;

public class ModelRecycledPool extends ViewHolderPool {

    /**
     * Static, so one getter instance serves the HiveView registration of every pool.
     */
    private static ReflectSizeGetter<HiveView> sizeGetter = new ReflectSizeGetter<>(HiveView.class);

    /**
     * Static and rewritten by initPool on each construction, so the most recently built pool sets
     * it for all pools. When true, preloadable types go through getCachedViewHolder and binds may
     * be taken over by tracker.
     */
    private static boolean sEnableCache = false;

    private ModelPoolFactory factory;
    /**
     * Volatile so the double-checked creation in getHandler publishes a fully built Handler to
     * other threads.
     */
    private volatile Handler handler = null;

    /**
     * Holds HiveView instances only; initPool registers the class with createHiveView as its
     * creator and resetHiveView as its reset step.
     */
    protected final LruRecyclePool pool = new LruRecyclePool(true);

    // 用来通用的接受ViewHolder的Adapter
    private final SingleHolderAdapter placeholderAdapter = new SingleHolderAdapter();
    /**
     * Receives this pool as its adapter in initPool; onBindHolder gives it the first chance to
     * bind while caching is enabled.
     */
    private ItemBindingManager tracker = new ItemBindingManager();

    /**
     * Protected, so callers cannot construct it directly; initPool runs here, which also re-reads
     * the shared cache switch.
     */
    protected ModelRecycledPool() {
        initPool();
    }

    /**
     * wrapModel calls wrap with the model's root view and falls back to a plain
     * ComponentViewHolder when this returns null.
     */
    public interface HolderCreator<T extends ComponentViewHolder> {

        T wrap(View view);
    }

    public interface ModelPoolFactory {

        /**
         * 看ViewType是不是受此Pool的管理
         */
        boolean isSupported(int typeId);

        /**
         * 是否需要进行懒加载
         */
        boolean isLazy(int typeId);

        /**
         * 是不是可以进行预加载创建
         */
        boolean isPreloadable(int typeId);

        HiveView create();

        /**
         * 创建Model
         *
         * @param typeId   ViewModel的viewtype
         * @param hostView Model对应的布局，可以为null
         * @return ViewModel
         */
        TvViewModel<?> createModel(int typeId, View hostView);
    }

    /**
     * Returns null when no factory is set, for example after destroy has cleared it.
     */
    private TvViewModel<?> obtainModel(int typeId, View view) {
        ModelPoolFactory factory = this.factory;
        if (factory != null) {
            return factory.createModel(typeId, view);
        }
        return null;
    }

    /**
     * Depth first: each view is cleared before its children, and every descendant of a ViewGroup
     * is visited.
     */
    private void clearViewTree(View view) {
        clearView(view);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                clearViewTree(vg.getChildAt(i));
            }
        }
    }

    /**
     * Exceptions from TvGlide.recycleView are logged and swallowed so that one failing view does
     * not stop the rest of the tree from being cleared.
     */
    private void clearView(View view) {
        try {
            TvGlide.recycleView(view);
        } catch (Exception e) {
            TVCommonLog.e("ModelRecycledPool", "clearView ", e);
        }
        if (null != view) {
            // Passes null for both tag keys through ColorParser.setViewTag so a reused view
            // carries no values from its previous item.
            ColorParser.setViewTag(view, R.id.view_tag_key, null);
            ColorParser.setViewTag(view, R.id.view_tag_key_extra, null);
        }

        // 无图片状态
        if (view instanceof NetworkImageView) {
            ((NetworkImageView)view).resetDefault();
        }

    }

    /**
     * Registered as the HiveView reset callback; every reset view gets WRAP_CONTENT
     * MarginLayoutParams whatever layout params it had before.
     */
    private static void resetHiveView(HiveView view) {
        view.clearState();
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private HiveView createHiveView() {
        ModelPoolFactory factory = this.factory;
        if (factory != null) {
            return factory.create();
        }
        return null;
    }

    /**
     * Lazily creates one Handler on the computation thread's looper, falling back to the main
     * looper when that looper is null; the lock only matters on the first calls.
     */
    private Handler getHandler() {
        Handler result = handler;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            // 二次检查
            result = handler;
            if (result != null) {
                return result;
            }
            Looper looper = ThreadPoolUtils.getComputationThread().getLooper();
            if (looper == null) {
                // just in case
                looper = Looper.getMainLooper();
            }
            return handler = new Handler(looper, this::handleMessage);
        }
    }

    /**
     * Messages come from prefetchInternal: what carries the view type and arg1 the target count;
     * returning true marks the message as handled.
     */
    private boolean handleMessage(Message msg) {
        prefill(msg.what, msg.arg1, null);
        return true;
    }

    /**
     * With no factory, the decision falls back to TVViewModelFactory.isNotSpecialType.
     */
    private boolean isPreloadable(int typeId) {
        ModelPoolFactory factory = this.factory;
        if (factory != null) {
            return factory.isPreloadable(typeId);
        }
        return TVViewModelFactory.isNotSpecialType(typeId);
    }

    /**
     * Synchronized so concurrent acquires do not race on the LRU pool.
     */
    private synchronized HiveView acquireHiveView() {
        return pool.acquire(HiveView.class);
    }

    public HiveView obtainHiveView() {
        return acquireHiveView();
    }

    // ViewType不能是0
    protected void checkViewType(int viewType) {
        DevAssertion.assertIf(viewType == 0);
    }

    /**
     * 清空所有缓存的内容
     */
    void clearRecycled() {
        // 清空v容器
        super.clear();
        // 清空拓展容器
        pool.clear();
    }

    /**
     * 创建一个holder
     *
     * @param typeId       类型id
     * @param withModel    是否处理viewmodel
     * @param createIfNull 如果无法创建Holder的话，是否去创建一个轻量级的Holder(包含ViewModel,但是里面没有内容的Holder)
     * @return holder
     */
    protected ComponentViewHolder createHolder(int typeId, HolderCreator creator, Class holderType, boolean withModel,
            boolean createIfNull) {
        // Returns null when there is no factory or the type is unsupported. Lazy types get a
        // factory model with no host view, wrapped by wrapModel. Non-lazy types produce a holder
        // only when withModel is false and createIfNull is true: for example, (true, true) gives
        // null and (false, true) gives the empty-content holder built below.
        ModelPoolFactory factory = this.factory;
        if (factory == null || !factory.isSupported(typeId)) {
            return null;
        }

        if (factory.isLazy(typeId)) {
            TvViewModel<?> model = obtainModel(typeId, null);
            return model == null ? null : wrapModel(model, typeId, creator);
        } else if (withModel || !createIfNull) {
            return null;
        }

        // 里面没有实际内容的Holder，只有ViewModel被创建出来了

        ComponentViewHolder holder = TVViewModelFactory.createViewHolderWithPool(ViewGroupWrapper.EMPTY_WRAPPER,
                typeId, creator, null, holderType, false);

        // The adapter keeps the holder in fields during createHolderFor, so calls must not
        // interleave.
        synchronized (this) {
            placeholderAdapter.createHolderFor(holder, typeId);

        }
        return holder;
    }

    /**
     * 用ViewModel来包装ViewHolder
     */
    protected ComponentViewHolder wrapModel(TvViewModel<?> model, int typeId, HolderCreator creator) {
        // The holder reuses the model's root view as its itemView, and the adapter pass then tags
        // it with typeId.
        View view = model.getRootView();
        ComponentViewHolder holder = null;
        if (creator != null) {
            holder = creator.wrap(view);
        }
        if (holder == null) {
            holder = new ComponentViewHolder(view);
        }
        holder.setViewModel(model);
        synchronized (this) {
            placeholderAdapter.createHolderFor(holder, typeId);
        }
        return holder;
    }

    public ModelPoolFactory getFactory() {
        return factory;
    }

    /**
     * Always asks for a model-backed holder on a cache miss.
     */
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder obtainViewHolder(int typeId, HolderCreator creator, Class holderType) {
        return obtainViewHolderImpl(typeId, creator, holderType, true);
    }

    /**
     * 获取ViewHolder（缓存未找到时，可选择是预创建viewModel和viewHolder
     * @param typeId type
     * @param withModel 是否连同viewModel、view一同创建
     */
    @SuppressWarnings("unchecked")
    public ViewHolder obtainViewHolderImpl(int typeId, HolderCreator creator, Class holderType,
            boolean withModel) {
        // With caching on and a preloadable type, the whole lookup is handed to
        // getCachedViewHolder.
        if (sEnableCache && isPreloadable(typeId)) {
            return getCachedViewHolder(typeId, creator, holderType, withModel);

        }
        checkViewType(typeId);
        if (creator == null) {
            // Without a creator, holders are plain ComponentViewHolders, and any
            // ComponentViewHolder found counts as the right type.
            creator = ComponentViewHolder::new;
            holderType = ComponentViewHolder.class;
        } else {
            // A custom creator paired with ComponentViewHolder.class cannot tell which subclass is
            // wanted, so this pairing is rejected.
            if (holderType == ComponentViewHolder.class) {
                // 不能用这个信息，去获取真实的类型
                throw new IllegalArgumentException();
            }
        }

        ViewHolder holder;
        // step 1: 统一缓存中找
        holder = super.getRecycledView(typeId);
        // Cached holders that are not ComponentViewHolders carry no model to rewrap, so they are
        // returned unchanged.
        if (holder != null && !(holder instanceof ComponentViewHolder)) {
            return holder;
        }

        // step 2: 用ModelPool创建
        if (holder == null) {
            holder = createHolder(typeId, creator, holderType, true, withModel);
        }

        // 确保一定可以拿到holder
        if (holder == null && withModel) {
            holder = createHolder(typeId, creator, holderType, false, withModel);
        }

        if (holder == null) {
            return null;
        }

        ComponentViewHolder componentHolder = (ComponentViewHolder) holder;

        // True when a class was requested and the holder is not an instance of it, or when no
        // class was requested and the holder is a subclass. Example: creator null sets holderType
        // to ComponentViewHolder.class, so every ComponentViewHolder is reused as is.
        boolean newModelNeeded = holderType != null && !holderType.isInstance(holder) || holderType == null && holder
                .getClass() != ComponentViewHolder.class;

        // 可以复用
        if (!newModelNeeded) {
            return holder;
        }

        // 获取ViewModel，然后基于holderType包装一个
        TvViewModel<?> model = componentHolder.getViewModel();
        // The found holder's model and root view are wrapped again by the given creator.
        return wrapModel(model, typeId, creator);
    }

    /**
     * 获取ViewHolder（缓存未找到时，可选择是预创建viewModel和viewHolder
     * @param typeId type
     * @param withModel 是否连同viewModel、view一同创建
     */
    @SuppressWarnings("unchecked")
    public ViewHolder getCachedViewHolder(int typeId, HolderCreator creator, Class holderType,
            boolean withModel) {
        // Same lookup as obtainViewHolderImpl, except that a cache miss with withModel false
        // returns null instead of creating anything.
        checkViewType(typeId);
        if (creator == null) {
            creator = ComponentViewHolder::new;
            holderType = ComponentViewHolder.class;
        } else {
            if (holderType == ComponentViewHolder.class) {
                // 不能用这个信息，去获取真实的类型
                throw new IllegalArgumentException();
            }
        }

        ViewHolder holder;
        // step 1: 统一缓存中找
        holder = super.getRecycledView(typeId);
        if (holder != null && !(holder instanceof ComponentViewHolder)) {
            return holder;
        }

        // step 2: 用ModelPool创建
        if (holder == null && withModel) {
            holder = createHolder(typeId, creator, holderType, true, withModel);
            // 确保一定可以拿到holder
            if (holder == null && withModel) {
                holder = createHolder(typeId, creator, holderType, false, withModel);
            }
        }
        if (holder == null) {
            return null;
        }

        ComponentViewHolder holder2 = (ComponentViewHolder) holder;
        boolean newModelNeeded = holderType != null && !holderType.isInstance(holder2) || holderType == null && holder2
                .getClass() != ComponentViewHolder.class;

        // 可以复用
        if (!newModelNeeded) {
            return holder;
        }

        // 获取ViewModel，然后基于holderType包装一个
        return wrapModel(holder2.getViewModel(), typeId, creator);
    }

    protected void initPool() {
        pool.setDebug(TVCommonLog.isDebug());
        // The HiveView pool is sized here and debug logging follows the global log setting.
        pool.registerClass(HiveView.class, this::createHiveView, ModelRecycledPool::resetHiveView, null, sizeGetter);
        pool.resize(60 * 1024);

        // 缓存开关
        sEnableCache = ClientSceneProxy.getDetailSceneHelper().isModelCacheEnabled();
        tracker.setAdapter(this);
    }

    /**
     * Creates holders one by one and recycles them with force until the cached count for the type
     * exceeds target. With 1 cached and target 3, the loop adds three and returns at 4; with 0
     * cached it ends after three at exactly 3. A null holder for an unsupported type is ignored by
     * putRecycledHolder.
     */
    protected void prefill(int type, int target, HolderCreator creator) {
        synchronized (this) {
            if (getRecycledViewCount(type) > target) {
                return;
            }
        }
        // No holders are made while EMPTY_WRAPPER is null, because the empty-content holders are
        // built with it.
        if (ViewGroupWrapper.EMPTY_WRAPPER == null) {
            return;
        }
        // 不断地创建,放进去
        HolderCreator holderCreator = creator != null ? creator : ComponentViewHolder::new;
        // With a custom creator no class is requested, so obtain calls decide later whether to
        // rewrap the prefetched holders.
        Class holderType = creator != null ? null : ComponentViewHolder.class;
        for (int i = 0; i < target; i++) {
            ComponentViewHolder holder = createHolder(type, holderCreator, holderType, true, true);
            if (holder == null) {
                holder = createHolder(type, holderCreator, holderType, false, true);
            }
            synchronized (this) {
                recycleHolder(holder, type, true);
                if (getRecycledViewCount(type) > target) {
                    return;
                }
            }

        }
    }

    /**
     * Only shrinks limits above 100, to two thirds with floors of 100 holders and 10 per type.
     * Example: max 300 and type max 30 become 200 and 20; max 120 becomes max(80, 100) = 100.
     */
    void trimMemory() {
        // 1. ModelRecycledPool中的内存释放
        synchronized (this) {
            // 至少保留100个，至少留10个组件
            if (getMaxSize() > 100) {
                int max = Math.max(getMaxSize() * 2 / 3, 100);
                int maxTrees = Math.max(this.getTypeMaxSize() * 2 / 3, 10);
                // Goes through setMaxRecycled because this class's own setMaxSize override does
                // nothing.
                setMaxRecycled(max);
                setTypeMaxSize(maxTrees);
            }
        }

        // 2. RecyclePool的内存释放
        pool.onLowMemory();
    }

    public void prefetch(int viewType, int needs) {
        prefetchInternal(viewType, needs, false);
    }

    /**
     *启动预创建 view model View_ViewModel绑定
     * @param viewType
     * @param needs 预创建的数量
     * @param replace 是否替换之前的预创建数量
     */
    public void prefetchInternal(int viewType, int needs, boolean replace) {

        // Skips the request when the cache already holds at least needs holders of the type;
        // otherwise prefill runs later on the handler's thread, not on the caller's.
        synchronized (this) {
            // 已经满足需求就不再预创建
            if (getRecycledViewCount(viewType) >= needs) {
                return;
            }
        }
        Handler handler = getHandler();
        // 替换之前预生成的数量时，先移除该类型等待中的消息
        if (replace) {
            // Pending messages are keyed by what, so this drops only earlier requests for the same
            // view type.
            handler.removeMessages(viewType);
        }
        Message message = handler.obtainMessage();
        message.what = viewType;
        message.arg1 = needs;
        // 提交异步任务，线程池处理消息
        message.sendToTarget();
    }

    public void recycleHolder(ViewHolder holder, int viewType, boolean force) {
        putRecycledHolder(holder, viewType, force);
    }

    /**
     * Refuses HiveViews that are still attached. Every accepted holder has its view tree cleared,
     * its model reset through onInit and its layout params copied into new MarginLayoutParams
     * before it enters the inherited cache.
     */
    synchronized void putRecycledHolder(ViewHolder holder, int viewType, boolean insert) {
        if (holder == null) {
            return;
        }
        checkViewType(viewType);
        final View view = holder.itemView;
        if (view instanceof HiveView && ((HiveView) view).isAttached()) {
            TVCommonLog.i("ModelRecycledPool",
                    "putRecycledViewImpl not valid, view is Attach");
            return;
        }
        // 放进去之前要先清理一遍
        clearViewTree(holder.itemView);
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder componentHolder = (ComponentViewHolder) holder;
            componentHolder.getViewModel().onInit();
        }
        if (view != null) {
            // 放进去之前要放一个MarginLayoutParams
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // 复制一份布局参数
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams)lp));
            } else if (lp != null) {
                holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(lp));
            } else {
                holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        super.putRecycledView(holder, viewType);
    }

    /**
     * Routes the inherited lookup through the creating path; the obtain methods call
     * super.getRecycledView directly, so this does not recurse.
     */
    @Override
    public ViewHolder getRecycledView(int type) {
        return obtainViewHolder(type, null, null);
    }

    /**
     * Calls the superclass setter directly, since setMaxSize is overridden to do nothing.
     */
    void setMaxRecycled(int max) {
        super.setMaxSize(max);
    }

    /**
     * The most holders the pool keeps in all.
     */
    public void setMaxRecycledCount(int max) {
        setMaxRecycled(max);
    }

    public void setFactory(ModelPoolFactory factory) {
        this.factory = factory;
    }

    /**
     * A holder that already has a model keeps it; otherwise the factory builds one for the
     * holder's view type around its itemView, or null is set when no factory exists.
     */
    public void bindModel(ComponentViewHolder holder) {
        if (holder.getViewModel() != null) {
            return;
        }
        holder.setViewModel(obtainModel(holder.getItemViewType(), holder.itemView));
    }

    @Override
    public void onBindHolder(ViewHolder viewHolder) {
        // While caching is enabled, the tracker may bind the holder itself, and the inherited bind
        // is then skipped.
        if (sEnableCache && tracker.bindIfReady(viewHolder)) {
            return;
        }
        super.onBindHolder(viewHolder);
    }

    @Override
    protected void onHolderRecycled(ViewHolder viewHolder) {
        // Holders that implement Recyclable also get recycle after the inherited handling.
        super.onHolderRecycled(viewHolder);
        if (viewHolder instanceof Recyclable) {
            ((Recyclable)viewHolder).recycle();
        }
    }

    @Override
    public synchronized int getRecycledViewCount(int typeId) {
        return super.getRecycledViewCount(typeId);
    }

    @Override
    protected void releaseHolder(ViewHolder holder) {
        super.releaseHolder(holder);
    }

    @Override
    public void putRecycledView(ViewHolder holder, int viewType) {
        recycleHolder(holder, viewType, false);
    }

    /**
     * 析构函数，里面所有池子都清空，并且释放Factory
     */
    @Override
    protected synchronized void destroy() {
        // Empties both caches and drops the factory, after which createHolder returns null for
        // every type.
        super.destroy();
        pool.clear();
        factory = null;
    }

    /**
     * A page is done with this pool: the holders it keeps are dropped.
     */
    public void release() {
        clearRecycled();
    }

    /**
     * Inherited clear calls leave the caches untouched; release and clearRecycled empty them
     * instead.
     */
    @Override
    public void clear() {
        // no-op
    }

    /**
     * Inherited size changes are ignored; limits change only through setMaxRecycled,
     * setMaxRecycledCount and trimMemory.
     */
    @Override
    public void setMaxSize(int max) {
        // no-op
    }

    @Override
    public boolean isShared() {
        return true;
    }

    /**
     * 这里用于给原地创建一个Holder做的代理类
     */
    public static final class SingleHolderAdapter extends Adapter {
        private ViewHolder holder;
        private int viewType;

        public void createHolderFor(ViewHolder holder, int viewType) {
            this.holder = holder;
            this.viewType = viewType;
            createViewHolder(null, viewType);
            this.holder = null;
            this.viewType = 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return holder;
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

    }
}
