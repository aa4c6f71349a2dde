/*
 * Callback-based contract for fetching configuration values by key, answering with a key-to-value
 * map or an error text.
 */
package app.bridge2;

import java.util.List;
import java.util.Map;

public interface ConfigFetcher {

    interface ResultCallback {
        void onSuccess(Map<String, String> resultMap);

        void onFailure(String errorText);
    }

    void fetchConfigs(List<String> configKeys, ResultCallback callback);
}
