/*
 * Preinflates layouts on a background executor and hands the views to later inflate calls, keyed
 * by theme and layout resource IDs. init moves a state machine from NOT_INIT to PREPARING and
 * schedules reflection setup. Only once that reaches INIT_SUCCESS do asyncInflate and
 * inflateCached use the cache; until then inflation falls back to a plain LayoutInflater.
 * asyncInflate inflates with a pooled worker context, points view resources at the caller's
 * Resources, appends the item to a per-key list and wakes threads waiting on the interned key
 * string. Consumers take items from the list head, rebind contexts and attach children to the
 * requested parent; configuration changes and low memory clear the cache.
 */
package com.tencent.qqlivetv.asynclayout;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Process;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One process-wide instance shared by worker threads that fill the cache and by threads that read
 * it.
 */
public class AsyncInflateManager {

    /**
     * Transitions happen only through compareAndSet: init moves NOT_INIT to PREPARING, and
     * initReflection moves PREPARING to INIT_SUCCESS, INIT_FAIL or RELEASED.
     */
    private interface State {

        int NOT_INIT = 1;

        int PREPARING = 2;

        int INIT_SUCCESS = 3;

        int INIT_FAIL = 4;

        int RELEASED = 5;

    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile AsyncInflateManager instance;

    /**
     * Stays null until initReflection runs; asyncInflate refuses to work while it is null.
     */
    private Executor executor;

    private AsyncLayoutConfig config;

    private boolean debugMode = false;

    private final AtomicInteger state = new AtomicInteger(State.NOT_INIT);

    /**
     * Maps "theme_layout" keys to lists of preinflated items. Access is guarded by synchronized
     * (cache) because HashMap is not thread-safe.
     */
    private final HashMap<String, List<InflateItem>> cache = new HashMap<>();

    private final ConcurrentSkipListSet<String> completedKeys = new ConcurrentSkipListSet<>();

    /**
     * Holds the start time of each in-flight async inflate; waitForInflight reads it to decide
     * whether to wait.
     */
    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * Looper's static thread-local, read by reflection on first use in hookLooperThreadLocal.
     */
    private ThreadLocal<Looper> mainLooperThreadLocal;

    /**
     * This and the next three fields are resolved in initReflection; all four must be non-null for
     * INIT_SUCCESS.
     */
    private Field mResourcesField;

    private Field mThemeResourceField;

    private Field mThemeImplField;

    private Field mThemeResIdField;

    // Uses AsyncLogger's default methods until a configured logger is installed.
    private AsyncLogger logger = new AsyncLogger() {
    };

    public static AsyncInflateManager getInstance() {
        if (instance == null) {
            synchronized (AsyncInflateManager.class) {
                if (instance == null) {
                    instance = new AsyncInflateManager();
                }
            }
        }
        return instance;
    }

    private AsyncInflateManager() {
    }

    /**
     * The config is stored even when preloading is disabled. Later calls keep overwriting it, but
     * the compareAndSet ensures only the first call schedules reflection setup.
     */
    public void init(AsyncLayoutConfig config) {
        this.config = config;
        if (!config.isPreloadEnabled()) {
            return;
        }
        ViewConfiguration.get(config.getContext());
        resetInflaterConstructorCache();
        TypefaceCacheFixer.applyFixIfNeeded();
        if (!state.compareAndSet(State.NOT_INIT, State.PREPARING)) {
            return;
        }
        // Reflection setup runs on the configured executor; if it has not finished, initIfReady
        // may also run it synchronously on an asyncInflate thread.
        config.getExecutor().execute(() -> {
            initReflection();
        });
    }

    /**
     * Can run twice at once, from the executor and from initIfReady. The compareAndSet from
     * PREPARING lets only the first result take effect.
     */
    private void initReflection() {
        if (state.get() == State.INIT_FAIL || state.get() == State.RELEASED) {
            return;
        }
        if (state.get() == State.INIT_SUCCESS) {
            return;
        }
        // Preloading disabled between init and this run moves the state to RELEASED, so isReady
        // stays false.
        if (!config.isPreloadEnabled()) {
            state.compareAndSet(State.PREPARING, State.RELEASED);
            return;
        }
        Context context = config.getContext();
        if (context != null) {
            registerConfigCallbacks(context);
        }
        executor = config.getExecutor();
        AsyncLogger logger = config.getLogger();
        if (logger == null) {
            logger = new AsyncLogger() {
            };
        }
        debugMode = config.isDebugMode();
        this.logger = new GatedLogger(logger, debugMode);
        mResourcesField = ReflectUtils2.getDeclaredField(View.class, "mResources");
        mThemeResourceField = ReflectUtils2.getDeclaredField(ContextThemeWrapper.class, "mThemeResource");
        mThemeImplField = ReflectUtils2.getDeclaredField(Resources.Theme.class, "mThemeImpl");
        // The nested class is looked up by name because ResourcesImpl$ThemeImpl is not accessible
        // as a type here.
        mThemeResIdField = ReflectUtils2.getFieldByClassName("android.content.res.ResourcesImpl$ThemeImpl", "mThemeResId");
        boolean success = mResourcesField != null && mThemeResourceField != null && mThemeImplField != null && mThemeResIdField != null;
        if (success) {
            state.compareAndSet(State.PREPARING, State.INIT_SUCCESS);
        } else {
            state.compareAndSet(State.PREPARING, State.INIT_FAIL);
        }
    }

    /**
     * The callbacks go through getInstance and clear every cached item for both events.
     */
    private void registerConfigCallbacks(Context context) {
        context.registerComponentCallbacks(new ComponentCallbacks() {

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                AsyncInflateManager.getInstance().clearCache();
            }

            @Override
            public void onLowMemory() {
                AsyncInflateManager.getInstance().clearCache();
            }
        });
    }

    /**
     * Runs on a worker thread and returns true only when a view was stored in the cache; every
     * failure returns false and leaves the cache unchanged.
     */
    public boolean asyncInflate(Context context, InflateItem info) {
        initIfReady();
        if (!isReady() || executor == null || info == null) {
            logger.error("XAsyncLayoutInflater", "init fail or executor or item is Null, please check it.");
            return false;
        }
        // A cached view would keep an Activity context alive after the Activity ends, so such
        // callers are rejected.
        if (context instanceof Activity) {
            logger.error("XAsyncLayoutInflater", "DO NOT use ActivityContext to call asyncInflate, will be lead to memory leaks!");
            return false;
        }
        // Caps preinflated views per key: with 10 items already cached for one theme and layout,
        // the next call returns false without inflating.
        int cacheCount = cachedCount(info.themeResId, info.layoutResId);
        if (cacheCount >= 10) {
            logger.error("XAsyncLayoutInflater", "async inflate skip. cache count = " + cacheCount + " >= 10");
            return false;
        }
        logger.logLazy(() -> describeBegin(context, info));
        // Saved so the finally block can restore the thread's priority after info.threadPriority
        // is applied.
        int oldPriority = Process.getThreadPriority(Process.myTid());
        String cacheKey = cacheKey(info.themeResId, info.layoutResId);
        Context workerContext = null;
        try {
            workerContext = ContextPool.getInstance().acquireContext(context);
            Process.setThreadPriority(info.threadPriority);
            if (workerContext == null) {
                logger.error("XAsyncLayoutInflater", "async inflate get LockFreeContext fail.");
                return false;
            }
            // Recorded before inflating so a concurrent inflateCached can tell that this key is in
            // flight.
            startTimes.put(cacheKey, currentSyncTime());
            bindMainLooper();
            workerContext.setTheme(info.themeResId);
            LayoutInflater inflater = createInflater(workerContext);
            // With a parent, the layout is attached to it and the returned view is that parent,
            // which attachMerged later unpacks.
            View inflated = inflater.inflate(info.layoutResId, info.parent, info.parent != null);
            if (config.getMaxThreads() == info.layoutResId) {
                if (!config.isCacheEnabled() && needsConstraintParent(info, workerContext, inflated)) {
                    return false;
                }
            } else if (needsConstraintParent(info, workerContext, inflated)) {
                return false;
            }
            // Walks the whole tree and points each view's mResources at the caller's Resources
            // instead of the worker context's.
            fixResources(inflated, context.getResources());
            info.view = inflated;
            addToCache(workerContext, info);
            return true;
        } catch (Throwable t) {
            if (debugMode) {
                logger.debug("XAsyncLayoutInflater", "async inflate error. info : " + LayoutDebugInfo.describeInflation(workerContext, info));
            }
            logger.error("XAsyncLayoutInflater", t);
            return false;
        } finally {
            if (workerContext != null) {
                ContextPool.getInstance().releaseContext(workerContext);
            }
            unbindMainLooper();
            startTimes.remove(cacheKey);
            completedKeys.add(cacheKey);
            notifyWaiters(context, info.themeResId, info.layoutResId);
            Process.setThreadPriority(oldPriority);
            if (debugMode) {
                logger.debug("XAsyncLayoutInflater", "async inflate end. info : " + LayoutDebugInfo.describeInflation(workerContext, info));
            }
        }
    }

    /**
     * Comparing and setting PREPARING to itself only tests the state; when it holds, reflection
     * setup runs on the calling thread instead of waiting for the executor.
     */
    private void initIfReady() {
        if (state.compareAndSet(State.PREPARING, State.PREPARING)) {
            initReflection();
        }
    }

    /**
     * True only when there is no parent and the inflated root is a ConstraintLayout.
     */
    private boolean needsConstraintParent(InflateItem info, Context context, View inflated) {
        if (info.parent != null || !(inflated instanceof ConstraintLayout)) {
            return false;
        }
        logger.error("XAsyncLayoutInflater", "async inflate fail. ConstraintLayout need Parent.");
        if (debugMode) {
            logger.debug("XAsyncLayoutInflater", "async inflate error. ConstraintLayout need Parent. info : " + LayoutDebugInfo.describeInflation(context, info));
        }
        return true;
    }

    // Wakes threads blocked in waitForInflight for this layout (and every theme of its group).
    private void notifyWaiters(Context context, int themeResId, int layoutResId) {
        logger.logLazy(() -> describeNotifyAll(context, themeResId, layoutResId));
        // When the theme belongs to a preload group, every theme's key in that group is notified,
        // so waiters using any theme of the group wake.
        Set<Integer> themeGroup = findThemeGroup(themeResId);
        if (themeGroup != null) {
            for (Integer theme : themeGroup) {
                String key = cacheKey(theme, layoutResId);
                // Interning makes keys built separately with equal text share one monitor, the
                // same object waitForInflight waits on.
                synchronized (key.intern()) {
                    key.intern().notifyAll();
                }
            }
            return;
        }
        String key = cacheKey(themeResId, layoutResId);
        synchronized (key.intern()) {
            key.intern().notifyAll();
        }
    }

    public static LayoutInflater createInflater(Context context) {
        return new PrefixedLayoutInflater(context);
    }

    /**
     * Same as inflateWithParent with no parent and attachToRoot false.
     */
    public View inflate(Context context, int layoutResId) {
        return inflateWithParent(context, layoutResId, null, false);
    }

    public View inflateWithParent(Context context, int layoutResId, ViewGroup parent, boolean attachToRoot) {
        return inflateCached(context, layoutResId, parent, attachToRoot, false);
    }

    /**
     * Falls back to a normal inflate when not ready or the id is -1. Otherwise it tries the cache,
     * possibly waits once and retries, and inflates synchronously on a miss. useThemeGroup is
     * false on both public paths.
     */
    private View inflateCached(Context context, int resId, ViewGroup parent, boolean attachToRoot, boolean useThemeGroup) {
        if (!isReady() || resId == -1) {
            return LayoutInflater.from(context).inflate(resId, parent, attachToRoot);
        }
        // Yields -1 when the theme cannot be read; themeKeys then returns null and the lookup
        // misses.
        int themeResId = getThemeResId(context);
        View view = findCachedView(context, themeResId, resId, parent, attachToRoot, useThemeGroup);
        // waitForInflight blocks for at most 100 ms, and only when an in-flight inflate has
        // exceeded the timeout. A younger in-flight inflate is not waited for and the view is
        // inflated here.
        if (view == null && waitForInflight(context, themeResId, resId)) {
            view = findCachedView(context, themeResId, resId, parent, attachToRoot, useThemeGroup);
            if (debugMode && view != null) {
                logger.logLazy(() -> describeCacheHitAgain(context, resId, parent));
            }
        }
        View finalView = view;
        logger.logLazy(() -> describeCacheLookup(context, resId, parent, finalView == null));
        if (view == null) {
            View result = LayoutInflater.from(context).inflate(resId, parent, attachToRoot);
            completedKeys.add(cacheKey(themeResId, resId));
            return result;
        }
        return view;
    }

    /**
     * Reads under the cache lock; an absent key counts as 0.
     */
    public int cachedCount(int themeResId, int layoutResId) {
        String key = cacheKey(themeResId, layoutResId);
        synchronized (cache) {
            List<InflateItem> items = cache.get(key);
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Removes the head item of the first theme key, in set iteration order, that has entries.
     * Removal under the lock gives each item to one caller. An item whose attach throws is not put
     * back, and the exception turns into a null miss.
     */
    private View findCachedView(Context context, int themeResId, int layoutResId, ViewGroup parent, boolean attachToRoot, boolean useThemeGroup) {
        try {
            Set<Integer> themeIds = themeKeys(themeResId, useThemeGroup);
            if (themeIds == null || themeIds.size() == 0) {
                return null;
            }
            InflateItem item = null;
            synchronized (cache) {
                for (int themeId : themeIds) {
                    List<InflateItem> items = cache.get(cacheKey(themeId, layoutResId));
                    if (items != null && !items.isEmpty()) {
                        item = items.remove(0);
                        if (item != null) {
                            break;
                        }
                    }
                }
            }
            if (item == null) {
                return null;
            }
            View result = attachCachedItem(context, parent, item, attachToRoot);
            completedKeys.add(cacheKey(themeResId, layoutResId));
            return result;
        } catch (Throwable e) {
            logger.error("XAsyncLayoutInflater", e);
            return null;
        }
    }

    /**
     * Example: theme 5 in preload group {5, 7} yields {5, 7} with useThemeGroup and {5} without;
     * -1 yields null.
     */
    private Set<Integer> themeKeys(int themeResId, boolean useThemeGroup) {
        if (themeResId == -1) {
            logger.error("XAsyncLayoutInflater", "get themeResId fail.");
            return null;
        }
        if (useThemeGroup) {
            Set<Integer> themeGroup = findThemeGroup(themeResId);
            if (themeGroup != null) {
                return themeGroup;
            }
        }
        Set<Integer> result = new HashSet<>();
        result.add(themeResId);
        return result;
    }

    /**
     * Chooses by the request's parent and the cached item's parent: no requested parent returns
     * the cached view as is, a cached parent goes to attachMerged, otherwise attachSingle.
     */
    private View attachCachedItem(Context context, ViewGroup parent, InflateItem info, boolean attachToRoot) {
        if (info.view == null) {
            return null;
        }
        if (parent == null) {
            fixBaseContext(info.view, context);
            return info.view;
        }
        if (info.parent != null) {
            return attachMerged(parent, info, attachToRoot, context);
        }
        return attachSingle(parent, info, attachToRoot, context);
    }

    /**
     * A view inflated without a parent cannot satisfy attachToRoot, so that request throws instead
     * of returning it.
     */
    private View attachSingle(ViewGroup parent, InflateItem info, boolean attachToRoot, Context context) {
        if (!attachToRoot) {
            fixBaseContext(info.view, context);
            return info.view;
        }
        logger.logLazy(() -> describeMissingParent(parent, info));
        throw new IllegalStateException("attachToRoot is true, but async layout parent is null.");
    }

    // The cached view is the placeholder parent the layout was inflated into; move its children over.
    private View attachMerged(ViewGroup parent, InflateItem info, boolean attachToRoot, Context context) {
        // The cast holds because asyncInflate with a parent attaches into it and stores that
        // parent as the view.
        ViewGroup child = (ViewGroup) info.view;
        int childCount = child.getChildCount();
        if (attachToRoot) {
            // Children are collected before any removal because removing while indexing shifts
            // positions; with three children, removing at index 0 and then reading index 1 would
            // skip one.
            List<View> views = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View innerChild = child.getChildAt(i);
                if (innerChild == null) {
                    break;
                }
                views.add(innerChild);
            }
            for (View innerChild : views) {
                child.removeView(innerChild);
                parent.addView(innerChild);
                fixBaseContext(innerChild, context);
            }
            // Returns the caller's parent, matching what LayoutInflater returns when attaching to
            // the root.
            return parent;
        }
        // Without attaching, only a single child can stand in for the inflated root, so more or
        // fewer children throw.
        if (childCount != 1) {
            throw new IllegalStateException("Unsupported attachToRoot = false and merge TAG");
        }
        View merged = child.getChildAt(0);
        child.removeView(merged);
        fixBaseContext(merged, context);
        return merged;
    }

    /**
     * These describe helpers are passed to logLazy, so their strings are built only when the
     * logger evaluates them.
     */
    private static String describeMissingParent(ViewGroup parent, InflateItem info) {
        return "attachToRoot is true ( parent@class = " + parent.getClass() + " ), but asyncLayout parent is null. "
                + LayoutDebugInfo.describeLayout(parent.getContext(), info.themeResId, info.layoutResId, parent);
    }

    private String describeCacheHitAgain(Context context, int resId, ViewGroup parent) {
        return "get inflate cache again success. info : " + LayoutDebugInfo.describeLayout(context, getThemeResId(context), resId, parent);
    }

    private String describeCacheLookup(Context context, int resId, ViewGroup parent, boolean miss) {
        String info = LayoutDebugInfo.describeLayout(context, getThemeResId(context), resId, parent);
        return miss ? "inflate cache miss, please check theme and call asyncInflate. info : " + info : "inflate in cache. info : " + info;
    }

    private static String describeBegin(Context context, InflateItem info) {
        return "async inflate begin : " + LayoutDebugInfo.describeInflation(context, info);
    }

    private static String describeNotifyAll(Context context, int themeResId, int layoutResId) {
        return "notify all waiting inflate finish : " + LayoutDebugInfo.describeLayout(context, themeResId, layoutResId, null);
    }

    private static String describeFinish(Context context, InflateItem info) {
        return "onAsyncInflateFinish, info : " + LayoutDebugInfo.describeInflation(context, info);
    }

    private static String describeWait(Context context, int themeResId, int layoutResId) {
        return "waiting inflate finish : " + LayoutDebugInfo.describeLayout(context, themeResId, layoutResId, null);
    }

    // Makes the worker thread report the main looper while views are constructed.
    private void bindMainLooper() {
        hookLooperThreadLocal();
        if (mainLooperThreadLocal != null) {
            mainLooperThreadLocal.set(Looper.getMainLooper());
        }
    }

    /**
     * Points the view's MutableContextWrapper at the caller's context. It stops early when there
     * is nothing to rebind or it is already bound.
     */
    private void fixBaseContext(View current, Context context) {
        if (current == null || context == null) {
            return;
        }
        Context rootContext = current.getContext();
        if (rootContext == context || !(rootContext instanceof MutableContextWrapper)) {
            return;
        }
        MutableContextWrapper wrapper = (MutableContextWrapper) rootContext;
        if (wrapper.getBaseContext() == context) {
            return;
        }
        Context base = context;
        // If the caller's wrapper chain already contains the view's wrapper, setting the base
        // would make the wrapper its own ancestor, so it returns.
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
            if (base == rootContext) {
                return;
            }
        }
        wrapper.setBaseContext(context);
    }

    /**
     * Both branches set mResources; groups also recurse into each child.
     */
    private void fixResources(View current, Resources resources) {
        if (current instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) current;
            ReflectUtils2.setFieldValue(mResourcesField, current, resources);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                fixResources(child, resources);
            }
        } else {
            ReflectUtils2.setFieldValue(mResourcesField, current, resources);
        }
    }

    /**
     * Runs in the finally block so a reused executor thread does not keep reporting the main
     * looper.
     */
    private void unbindMainLooper() {
        hookLooperThreadLocal();
        if (mainLooperThreadLocal != null) {
            mainLooperThreadLocal.set(null);
        }
    }

    /**
     * A failed lookup is logged and retried on the next call because the field stays null.
     */
    private void hookLooperThreadLocal() {
        if (mainLooperThreadLocal == null) {
            try {
                Field field = Looper.class.getDeclaredField("sThreadLocal");
                field.setAccessible(true);
                mainLooperThreadLocal = (ThreadLocal<Looper>) field.get(null);
            } catch (Exception e) {
                logger.error("XAsyncLayoutInflater", e);
            }
        }
    }

    /**
     * Example: theme 7 and layout 42 give "7_42".
     */
    private String cacheKey(int themeResId, int layoutResId) {
        return themeResId + "_" + layoutResId;
    }

    /**
     * Appends at the tail while findCachedView removes at the head, so each key serves items
     * first-in, first-out.
     */
    private void addToCache(Context context, InflateItem info) {
        synchronized (cache) {
            String key = cacheKey(info.themeResId, info.layoutResId);
            List<InflateItem> items = cache.get(key);
            if (items == null) {
                items = new ArrayList<>();
                cache.put(key, items);
            }
            items.add(info);
        }
        logger.logLazy(() -> describeFinish(context, info));
    }

    // Returns true when an async inflate for this key has run past the timeout; then waits briefly for it.
    private boolean waitForInflight(Context context, int themeResId, int layoutResId) {
        String key = cacheKey(themeResId, layoutResId);
        synchronized (key.intern()) {
            long timeout = config.getTimeout();
            Long start = startTimes.get(key);
            boolean timeoutReached = false;
            if (start == null) {
                return false;
            }
            long current = currentSyncTime();
            long elapsed = current - start;
            if (elapsed > timeout) {
                logger.info("XAsyncLayoutInflater", "waiting inflate finish: async inflate has run " + elapsed + "ms ( > " + timeout + " ms ).");
                timeoutReached = true;
            }
            logger.logLazy(() -> describeWait(context, themeResId, layoutResId));
            if (timeoutReached) {
                try {
                    // wait releases the monitor, so notifyWaiters can take it and wake this thread
                    // before 100 ms.
                    key.intern().wait(100L);
                } catch (InterruptedException ignore) {
                }
            }
            return timeoutReached;
        }
    }

    /**
     * The first configured group containing the theme wins; null entries inside a group are
     * skipped.
     */
    private Set<Integer> findThemeGroup(int themeResId) {
        List<Set<Integer>> preloadIds = config.getPreloadIds();
        if (preloadIds == null || preloadIds.size() == 0) {
            return null;
        }
        for (Set<Integer> themeGroup : preloadIds) {
            for (Integer theme : themeGroup) {
                if (theme != null && themeResId == theme) {
                    return themeGroup;
                }
            }
        }
        return null;
    }

    /**
     * A ContextThemeWrapper's own theme field is read directly; other contexts go through the
     * Theme's implementation object. Both give -1 when the id is unavailable.
     */
    private int getThemeResId(Context context) {
        int themeResId = -1;
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) context;
            Integer id = (Integer) ReflectUtils2.getFieldValue(mThemeResourceField, contextThemeWrapper);
            if (id != null) {
                themeResId = id.intValue();
            }
        } else {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                Object themeImpl = ReflectUtils2.getFieldValue(mThemeImplField, theme);
                Integer id = (Integer) ReflectUtils2.getFieldValue(mThemeResIdField, themeImpl);
                if (id != null) {
                    themeResId = id.intValue();
                }
            }
        }
        return themeResId;
    }

    private boolean isReady() {
        return state.get() == State.INIT_SUCCESS;
    }

    /**
     * Drops every cached item and empties the context pool. Inflates still running may add items
     * afterwards.
     */
    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
        ContextPool.getInstance().clear();
    }

    /**
     * Replaces LayoutInflater's static constructor map with a SafeHashMap; any reflection failure
     * leaves the map as it was.
     */
    private void resetInflaterConstructorCache() {
        try {
            Field field = LayoutInflater.class.getDeclaredField("sConstructorMap");
            field.setAccessible(true);
            field.set(null, new SafeHashMap());
        } catch (Exception ignore) {
        }
    }

    /**
     * The same clock stamps startTimes and measures elapsed time in waitForInflight, so the
     * difference is consistent.
     */
    public static long currentSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Carries a request into asyncInflate and, once inflated, the resulting view stored in the
     * cache.
     */
    public static class InflateItem {

        protected int themeResId;

        protected int layoutResId;

        /**
         * An Android process thread priority applied to the inflating thread only for the duration
         * of the inflate.
         */
        protected int threadPriority;

        /**
         * When non-null, the layout is inflated into and attached to this group, and the group
         * becomes the cached view.
         */
        protected ViewGroup parent;

        protected View view;

        protected boolean attachToRoot;

        /**
         * Defaults attachToRoot to false.
         */
        public InflateItem(int themeResId, int layoutResId, int threadPriority, ViewGroup parent) {
            this(themeResId, layoutResId, threadPriority, parent, false);
        }

        public InflateItem(int themeResId, int layoutResId, int threadPriority, ViewGroup parent, boolean attachToRoot) {
            this.themeResId = themeResId;
            this.layoutResId = layoutResId;
            this.threadPriority = threadPriority;
            this.parent = parent;
            this.attachToRoot = attachToRoot;
        }
    }
}
