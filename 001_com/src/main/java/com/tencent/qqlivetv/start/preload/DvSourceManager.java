/*
 * Holds one process-wide registry of IDvSource objects, keyed first by page type and then by Type.
 * It is built on nested ConcurrentHashMaps so registration and lookup can run from several
 * threads. Callers register with putSource or registerDataSource and fetch with getSource or
 * getDataSource. initAll and clearAll fan init or clear out to every registered source. Nothing is
 * ever removed here: clearAll calls clear on each source but leaves it registered.
 */
package com.tencent.qqlivetv.start.preload;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class DvSourceManager {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static DvSourceManager instance;
    private ConcurrentHashMap<Integer, ConcurrentHashMap<IDvSource.Type, IDvSource>> sourceMap = new ConcurrentHashMap<>();

    public static DvSourceManager getInstance() {
        if (instance == null) {
            synchronized (DvSourceManager.class) {
                if (instance == null) {
                    instance = new DvSourceManager();
                }
            }
        }
        return instance;
    }



    /**
     * Shorthand for putSource with TYPE_DATA; a second call for the same page type replaces the
     * first container.
     */
    public void registerDataSource(int pageType, IDvSource dataContainer) {
        putSource(pageType, IDvSource.Type.TYPE_DATA, dataContainer);
    }

    /**
     * A later put for the same page type and Type replaces the earlier source. The inner map for a
     * new page type is installed with putIfAbsent, so concurrent registrations share one inner map.
     */
    public void putSource(int pageType, IDvSource.Type type, IDvSource dvSource) {
        ConcurrentHashMap<IDvSource.Type, IDvSource> map = sourceMap.get(pageType);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            ConcurrentHashMap<IDvSource.Type, IDvSource> existing = sourceMap.putIfAbsent(pageType, map);
            if (existing != null) {
                map = existing;
            }
        }
        map.put(type, dvSource);
    }

    /**
     * Walks weakly consistent views, so a source registered during the walk may or may not be
     * cleared; the null checks never trigger because ConcurrentHashMap holds no null values.
     */
    public void clearAll() {
        Collection<ConcurrentHashMap<IDvSource.Type, IDvSource>> values = sourceMap.values();
        for (ConcurrentHashMap<IDvSource.Type, IDvSource> value : values) {
            if (value == null) {
                continue;
            }
            Collection<IDvSource> values1 = value.values();
            for (IDvSource iDvSource : values1) {
                if (iDvSource == null) {
                    continue;
                }
                iDvSource.clear();
            }
        }
    }

    public IDvSource getDataSource(int pageType) {
        return this.getSource(pageType, IDvSource.Type.TYPE_DATA);
    }

    /**
     * Returns null when the page type was never registered or has no source of that Type. For
     * example, getSource(3, TYPE_VIEW) after only registerDataSource(3, s) returns null.
     */
    public IDvSource getSource(int pageType, IDvSource.Type type) {
        ConcurrentHashMap<IDvSource.Type, IDvSource> map = this.sourceMap.get(pageType);
        if (map != null) {
            return map.get(type);
        }
        return null;
    }

    /**
     * Same walk as clearAll but calls init, with no record of what ran, so calling it twice inits
     * each source twice.
     */
    public void initAll() {
        Collection<ConcurrentHashMap<IDvSource.Type, IDvSource>> values = sourceMap.values();
        for (ConcurrentHashMap<IDvSource.Type, IDvSource> value : values) {
            if (value == null) {
                continue;
            }
            Collection<IDvSource> values1 = value.values();
            for (IDvSource iDvSource : values1) {
                if (iDvSource == null) {
                    continue;
                }
                iDvSource.init();
            }
        }
    }
}
