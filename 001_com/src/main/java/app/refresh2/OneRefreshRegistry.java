/*
 * Caches one data source per type key and creates it on the first request: DT_VIEW, DT_ACTION and
 * DT_REPORT map to the view, action and report sources. Later getSource calls for the same key
 * return the cached instance until release() empties the cache; after that, fresh empty sources
 * are built.
 */
package app.refresh2;

import java.util.concurrent.ConcurrentHashMap;

import app.dataengine.DataEngine;
import app.dataengine.DataSource2;

public class OneRefreshRegistry implements DataEngine {

    private ConcurrentHashMap<String, DataSource2> factories = new ConcurrentHashMap<>();

    private OneRefreshRegistry() {
    }

    public static OneRefreshRegistry create() {
        return new  OneRefreshRegistry();
    }

    private DataSource2 createFactory(String key)
    {
        switch (key)
        {
            case "DT_VIEW":
                return ViewRefreshProvider.create();
            case "DT_ACTION":
                return OneRefreshActionRepository.create();
            case "DT_REPORT":
                return OneRefreshReportEngine.create();
        }
        // Any other key yields null, which getSource returns without caching, so every request for
        // that key comes back null.
        return null;
    }
    @Override
    public DataSource2 getSource(String key) {
        // Two threads may each create a source for the same key; putIfAbsent keeps the first one
        // cached and both callers receive it.
        if(factories.containsKey(key))
        {
            return factories.get(key);
        }
        DataSource2 source =  createFactory(key);
        if (source != null) {
            DataSource2 existing = factories.putIfAbsent(key,source);
            if (existing != null) {
                source = existing;
            }
        }
        return source;
    }

    @Override
    public void release() {
        factories.clear();
    }
}
