/*
 * Keeps detail page flags in a key-value map and hands them out as a DataModel snapshot. Setters
 * write through putState, which drops the cached snapshot only when a write changes the map.
 * getState therefore returns the same ParamsMap instance until the next change. Map and cache
 * access is under the instance lock.
 */
package app.detail2;

import compat.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class DetailStateStore {

    private final Map<String, Object> state = new HashMap<>();
    /**
     * Null until getState builds it, and reset by each write that changes the map.
     */
    private DataModel cachedState = null;

    // mode 0: store when the value differs; mode 1: store only when absent or null
    private void putState(String key, Object value, int mode) {
        switch (mode) {
            case 0:
                synchronized (this) {
                    // containsKey tells a stored null apart from an absent key, so setting null on
                    // a missing key still stores it and invalidates the snapshot.
                    if (!state.containsKey(key) || !ObjectUtils.objectsEqual(state.get(key), value)) {
                        state.put(key, value);
                        cachedState = null;
                    }
                }
                break;
            case 1:
                synchronized (this) {
                    // A stored null counts as absent, so the key can be filled later but a
                    // non-null value is never replaced.
                    if (state.get(key) == null) {
                        state.put(key, value);
                        cachedState = null;
                    }
                }
                break;
        }
    }

    public DataModel getState() {
        synchronized (this) {
            if (cachedState == null) {
                // The copy means later writes do not alter snapshots already handed out.
                HashMap map = new HashMap<>(state);
                cachedState = new ParamsMap(map);
            }
            return cachedState;
        }
    }

    public void setCurrentTabName(String currentTabName) {
        putState("current_tab_name", currentTabName, 0);
    }

    public void setDataModelInstanceId(String dataModelInstanceId) {
        putState("data_model_instance_id", dataModelInstanceId, 0);
    }

    public void setFromCache(boolean fromCache) {
        putState("is_from_cache", fromCache, 0);
    }

    public void setLiteData(boolean liteData) {
        putState("is_lite_data", liteData, 0);
    }

}
