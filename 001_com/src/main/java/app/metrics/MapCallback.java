/*
 * Callback interface that receives a result map of string keys to string values.
 */
package app.metrics;

import java.util.Map;

public interface MapCallback {
    /**
     * @param result 结果是一个Map
     */
    void onResult(Map<String, String> result);
}
