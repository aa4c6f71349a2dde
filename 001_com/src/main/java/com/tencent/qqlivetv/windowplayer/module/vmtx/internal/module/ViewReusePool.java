/*
 * Pools player view instances per class so they can be reused instead of re-created. Views enter
 * through cacheView or preloading and leave one at a time through getCachedView, while obtainView
 * falls back to reflective construction when the pool has none. The class map is guarded by
 * locking on itself, while each per-class list is a synchronized list used outside that lock. A
 * strict memory policy stops preloading and empties the pool.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import android.view.LayoutInflater;

import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;

import app.memory.MemoryPolicyTracker;
import policies.DefaultConfigHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewReusePool {

    /**
     * Lists are created only by cacheView, and a class keeps its list after the list is emptied,
     * until a strict-policy clear.
     */
    private final Map<Class<? extends VMTXBaseView>, List<VMTXBaseView>> viewsByClass = new HashMap<>();
    private final LayoutInflater inflater;
    private final MemoryPolicyTracker memoryPolicy;

    private <V extends VMTXBaseView> V createView(Class<V> clazz, boolean performInit) {
        try {
            // Needs an accessible no-argument constructor; any failure, including one thrown by
            // performCreateView, is reported through PlayerAssertLog and yields null.
            V view = clazz.newInstance();
            if (performInit) {
                view.performCreateView(inflater);
            }
            return view;
        } catch (Throwable e) {
            PlayerAssertLog.failAssertWithCause("VMTXViewReusePool", "createView: failed to create view<" + clazz + ">", e);
        }
        return null;
    }

    public static ViewReusePool getInstance() {
        return ViewReusePool.InstanceHolder.instance;
    }

    private void onMemoryPolicyUpdated() {
        // Only a policy that is strict drops the pooled views; other updates leave them.
        if (!memoryPolicy.isStrict()) {
            return;
        }
        PlayerLog.debug("VMTXViewReusePool", "handleMemoryPolicyUpdated: strict");
        synchronized(viewsByClass) {
            viewsByClass.clear();
        }
    }

    private <V extends VMTXBaseView> boolean hasCachedView(Class<V> clazz) {
        List views;

        synchronized(viewsByClass) {
            views = viewsByClass.get(clazz);
        }
        return !CollectionUtils.isEmpty(views);
    }

    public static void preloadForPlayer(IPlayerType type) {
        getInstance().preloadViewClasses(type.getVMTXPreloadViewList());
    }

    public <V extends VMTXBaseView> void cacheView(V view) {
        Class<? extends VMTXBaseView> clazz = view.getClass();
        if (VMTXPlayerInitConfig.isVerbose()) {
            PlayerLog.debug("VMTXViewReusePool", "cacheView: " + clazz);
        }
        List views;
        synchronized (viewsByClass) {
            views = viewsByClass.get(clazz);
            if (views == null) {
                // A synchronized list lets add and removal run outside the map lock without
                // corrupting the list.
                views = Collections.synchronizedList(new LinkedList<>());
                viewsByClass.put(clazz, views);
            }
        }
        views.add(view);
    }

    public <V extends VMTXBaseView> V obtainView(Class<V> clazz) {
        V view = getCachedView(clazz);
        if (view != null) {
            return view;
        }
        // Views built here skip performCreateView, unlike preloaded ones.
        return createView(clazz, false);
    }

    public <V extends VMTXBaseView> V acquireView(Class<V> clazz, boolean cacheOnly) {
        // With cacheOnly the result comes from the pool alone and no view is constructed.
        if (cacheOnly) {
            return getCachedView(clazz);
        }
        return obtainView(clazz);
    }

    public <V extends VMTXBaseView> V getCachedView(Class<V> clazz) {
        if (VMTXPlayerInitConfig.isVerbose()) {
            PlayerLog.debug("VMTXViewReusePool", "getViewFromCache: " + clazz);
        }
        List views;
        synchronized (viewsByClass) {
            views = viewsByClass.get(clazz);
        }
        return (V)CollectionUtils.removeFirst(views);
    }

    public <V extends VMTXBaseView> void preloadView(Class<V> clazz) {
        if (clazz == null) {
            return;
        }
        // A class that already has a pooled view is not preloaded again.
        if (hasCachedView(clazz)) {
            return;
        }
        if (memoryPolicy.isStrict()) {
            return;
        }
        V view = createView(clazz, true);
        if (view != null) {
            cacheView(view);
        }
    }

    public void preloadViewClasses(Class<? extends VMTXBaseView>[] views) {
        if (views == null) {
            return;
        }
        for (Class<? extends VMTXBaseView> view : views) {
            // The policy is rechecked before each class, so a switch to strict midway stops the
            // remaining preloads.
            if (memoryPolicy.isStrict()) {
                break;
            }
            preloadView(view);
        }
    }

    private ViewReusePool() {
        // VMTXPlayerInitConfig must hold a context before the first getInstance call.
        inflater = LayoutInflater.from(VMTXPlayerInitConfig.getContext());
        memoryPolicy = DefaultConfigHolder.instance.getDefaultConfig();
        memoryPolicy.addListener(() -> ViewReusePool.this.onMemoryPolicyUpdated());
    }

    private static class InstanceHolder {
        public static final ViewReusePool instance = new ViewReusePool();
    }
}
