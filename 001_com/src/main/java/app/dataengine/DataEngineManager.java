package app.dataengine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches a single engine per scene and sceneId pair. Engines are created lazily on first query.
 */
public class DataEngineManager {

    private ConcurrentHashMap<String, DataEngine>
            engineCache = new ConcurrentHashMap<>();

    /**
     * Synchronized so two threads that miss the cache cannot both create an engine for the same
     * key. An unsupported scene is not cached, and null is returned for it.
     */
    private synchronized DataEngine obtainEngine(int scene, String sceneId) {
        String key = buildKey(scene, sceneId);
        DataEngine engine;
        if (engineCache.containsKey(key)) {
            engine = engineCache.get(key);
        } else {
            engine = DataEngineFactory.create(scene, sceneId);
            if (engine != null) {
                engineCache.put(key, engine);
            }
        }
        return engine;
    }

    private String buildKey(int scene, String sceneId) {
        // For example, scene 1 and sceneId "abc" give the key "1_abc". A null sceneId gives
        // "1_null".
        return scene + "_" + sceneId;
    }

    private static class Holder {
        public static final DataEngineManager instance = new DataEngineManager();
    }

    public static DataEngineManager getInstance() {
        return Holder.instance;
    }

    private DataEngineManager() {
    }

    public void releaseEngine(int scene, String sceneId) {
        String key = buildKey(scene, sceneId);
        DataEngine engine = engineCache.remove(key);
        if (engine != null) {
            engine.release();
        }
    }

    /**
     * Every engine is released before the map is cleared; holding the same lock as obtainEngine
     * keeps engines from being added during the loop.
     */
    public synchronized void releaseAll() {
        for (DataEngine engine : engineCache.values()) {
            engine.release();
        }
        engineCache.clear();
    }

    /**
     * Reads the cache without locking first and falls back to the synchronized path only on a
     * miss.
     */
    public DataSource2 query(int scene, String sceneId, String sourceKey) {
        String key = buildKey(scene, sceneId);
        DataEngine engine = engineCache.get(key);
        if (engine == null) {
            engine = obtainEngine(scene, sceneId);
        }
        return engine == null ? null : engine.getSource(sourceKey);
    }
}
