/*
 * Keeps at most one recycled player module per class so it can be handed back later instead of
 * rebuilt, ordered by a priority built up from the module's own priority field. recycle filters
 * out disabled modules, and insert files the module under its class entry, trims the sorted map to
 * the size cap and may post a delayed idle trim. takeModule pulls a module out for reuse. The
 * TreeMap and the class-to-entry map describe the same entries; insert, evictLast, takeModule and
 * clear update both under the instance lock, and low memory clears the cache.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import app.concurrent.MainThreadRunner;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import vmtx.registry.VMTXModuleItem;

public class ModuleCache implements ComponentCallbacks  {
    /**
     * Set while an idle trim is posted, so a burst of LOW-level recycles posts only one delayed
     * trim; onIdleTimeout resets it.
     */
    private boolean trimScheduled;

    private static boolean cacheEnabled;

    private static int maxCacheSize;

    /**
     * Delay in seconds before an idle trim; zero or below turns the idle trim off in
     * scheduleIdleTrim.
     */
    private static int idleTimeoutSeconds;

    private static boolean trimOnLowMemory;

    /**
     * Source of CacheEntry.sequence values; starts at 1, above the sequence 0 used by the probe in
     * trimToMiddle.
     */
    private static int sequenceCounter;

    private static boolean constructed;

    /**
     * Sorted by CacheEntry order: highest priority first, and newest first among equal priorities,
     * so pollLastEntry yields the lowest-priority, oldest module.
     */
    private final TreeMap<CacheEntry, VMTXBaseModule> modules;
    /**
     * Finds the current key for a class, since the TreeMap itself is ordered by priority and not
     * by class.
     */
    private final HashMap<Class, CacheEntry> entriesByClass;

    // Drops every cached module whose priority does not exceed the MIDDLE reuse level.
    private synchronized void trimToMiddle() {
        TreeMap<CacheEntry, VMTXBaseModule> map = this.modules;
        // The probe has no class and sequence 0. A real entry whose priority equals MIDDLE
        // compares below it because its sequence is larger, so it stays. An entry with a lower
        // priority compares above it and lands in the tail, so only those entries are cleared from
        // modules.
        CacheEntry entry = new CacheEntry(null, VMTXModuleReuseLevel.MIDDLE.getValue(), 0);
        map.tailMap(entry).clear();
    }

    /**
     * Built lazily through InstanceHolder on the first call; the constructor needs
     * VMTXPlayerInitConfig.getContext() to be ready because trimOnLowMemory is set.
     */
    public static ModuleCache getInstance() {
        return ModuleCache.InstanceHolder.instance;
    }

    /**
     * Runs on the main thread after the idle delay; clearing the flag lets the next LOW-level
     * recycle post a new trim.
     */
    private void onIdleTimeout() {
        trimToMiddle();
        trimScheduled = false;
    }

    private void evictLast() {
        // Takes the tail entry and drops its class mapping too, keeping both maps aligned; on an
        // empty map nothing happens.
        Map.Entry<CacheEntry, VMTXBaseModule> entry = modules.pollLastEntry();
        if (entry != null) {
            entriesByClass.remove(entry.getKey().moduleClass);
        }
    }

    private synchronized void insert(VMTXBaseModule module) {
        int reuseValue = module.getReuseLevel().getValue();
        CacheEntry entry = entriesByClass.get(module.getClass());
        if (entry == null) {
            // First recycle of this class: priority starts at the reuse value plus the module's
            // own priority plus one, e.g. reuse value 2 and module.priority 0 give 3.
            entry = new CacheEntry(module.getClass(), reuseValue, sequenceCounter++);
            entriesByClass.put(module.getClass(), entry);
            int priority = entry.priority;
            entry.priority = priority + (module.priority + 1);
        } else {
            // The key must leave the TreeMap before its priority changes, or the map could no
            // longer locate it; the new module then replaces the class's old cached one.
            modules.remove(entry);
            entry.priority += module.priority;
        }
        // Stores the accumulated part on the module so a later recycle after takeModule continues
        // from it: reuse 2 and priority 3 give module.priority 1, so the next fresh entry becomes
        // 2 + 1 + 1 = 4.
        module.priority = entry.priority - reuseValue;
        modules.put(entry, module);
        // Eviction runs after the put, so the module just inserted can itself be evicted if it
        // sorts last.
        trimTo(maxCacheSize);
        scheduleIdleTrim(module.getReuseLevel());
    }

    private void scheduleIdleTrim(VMTXModuleReuseLevel level) {
        if (trimScheduled || level != VMTXModuleReuseLevel.LOW || idleTimeoutSeconds <= 0) {
            return;
        }
        trimScheduled = true;
        final ModuleCache step = this;
        Runnable evict = () -> step.onIdleTimeout();
        MainThreadRunner.postDelayed(evict, idleTimeoutSeconds * 1000);
    }

    private void trimTo(int limit) {
        if (modules.size() <= limit) {
            return;
        }
        int size = modules.size();
        // Example: 53 entries with limit 50 evicts the three lowest-priority, oldest entries.
        int n = size - limit;
        while (n > 0) {
            evictLast();
            --n;
        }
    }

    public void recycle(VMTXBaseModule module) {
        // Modules at DISABLE level, or any module while caching is off, are dropped without being
        // stored.
        if (!cacheEnabled || module.getReuseLevel() == VMTXModuleReuseLevel.DISABLE) {
            return;
        }
        insert(module);
    }

    public synchronized void clear() {
        modules.clear();
        entriesByClass.clear();
    }

    public synchronized VMTXBaseModule takeModule(VMTXModuleItem type) {
        // Removing the class mapping means the module's next recycle builds a fresh entry with a
        // new sequence; null when nothing of this class is cached.
        CacheEntry entry = entriesByClass.remove(type.getModuleClass());
        if (entry != null) {
            return modules.remove(entry);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
        if (!trimOnLowMemory) {
            return;
        }
        clear();
    }

    public static void onPolicyUpdate(ModuleCacheListener listener) {
    }

    private ModuleCache() {
        modules = new TreeMap<>();
        entriesByClass = new HashMap<>();
        constructed = true;
        // The static initializer has already set trimOnLowMemory to true before InstanceHolder
        // builds the instance, so registering here routes onLowMemory to this cache.
        if (trimOnLowMemory) {
            VMTXPlayerInitConfig.getContext().registerComponentCallbacks(this);
        }
    }

    static {
        cacheEnabled = true;
        maxCacheSize = 50;
        trimOnLowMemory = true;
        sequenceCounter = 1;
    }

    /**
     * Defers construction until getInstance first reads the holder; class initialization runs the
     * constructor once.
     */
    private static class InstanceHolder {
        public static final ModuleCache instance = new ModuleCache();
    }

    static class CacheEntry implements Comparable<CacheEntry> {
        final Class moduleClass;
        int priority;
        int sequence;

        public CacheEntry(Class moduleClass, int basePriority, int seq) {
            this.moduleClass = moduleClass;
            priority = basePriority;
            sequence = seq;
        }

        // Higher priority sorts first, so the last entry is the first to be evicted.
        @Override
        public int compareTo(CacheEntry other) {
            // The same moduleClass counts as equal whatever the priority, so modules.remove(entry)
            // matches the cached key once the tree walk reaches it.
            if (moduleClass == other.moduleClass) {
                return 0;
            }
            if (priority == other.priority) {
                // The smaller (older) sequence returns 1 and sorts later, so the oldest module of
                // a priority is evicted first.
                return sequence < other.sequence ? 1 : -1;
            }
            if (priority > other.priority) {
                return -1;
            }
            return 1;
        }
    }
}
