/*
 * Reads operation settings from ConfigManager, mostly under the operation_config namespace, with a
 * fixed default for each key. Every getter queries ConfigManager on each call; nothing is cached
 * here.
 */
package app.operation;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;

import java.util.ArrayList;

public class OperationConfig {

    private static final String CONFIG_NAMESPACE = "operation_config";

    private static boolean isConfigTrue(String configKey, String defaultValue) {
        String value = ConfigManager.getInstance().getConfig(configKey, defaultValue, true);
        // Exact, case-sensitive match: only the string "true" counts, so "TRUE" or "1" is false.
        return TextUtils.equals(value, "true");
    }

    /**
     * The default's type selects the getConfigWithFlag overload, boolean here and int in getInt.
     */
    private static boolean getFlag(String key, boolean defaultValue) {
        return ConfigManager.getInstance().getConfigWithFlag(
                CONFIG_NAMESPACE,
                key,
                defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        return ConfigManager.getInstance().getConfigWithFlag(
                CONFIG_NAMESPACE,
                key,
                defaultValue);
    }


    public static boolean isOpen() {
        return getFlag("open", true);
    }
    
    
        public static boolean isFactoryDataOpen() {
        // The namespaced flag wins; the global open_factory_data value, "false" unless set, only
        // serves as its default.
        return getFlag("open_factory_data", isConfigTrue("open_factory_data", "false"));
    }

    public static boolean isUseLocalData() {
        return getFlag("use_local_data", true);
    }


    public static String getApiKey() {
        return ConfigManager.getInstance().getConfigWithFlag(CONFIG_NAMESPACE, "api_key", "");
    }

    public static int getEntryId() {
        return getInt("entryId", 42);
    }

    public static int getSetDataLimitSize() {
        return getInt("set_data_limit_size", 1024);
    }


    public static int getMinute() {
        return getInt("minute", 10);
    }

    public static int getTime() {
        return getInt("time", 10);
    }

    public static String getFactoryPackageName() {
        return ConfigManager.getInstance().getConfigWithFlag(CONFIG_NAMESPACE, "factory_packageName", "");
    }

    public static ArrayList<String> getSupportTypes() {
        // support_type holds a JSON string array. If it is unset or empty, or the JSON cannot be
        // parsed (which is logged), the result is an empty list, and OperationManager.setData
        // treats an empty list as allowing every type.
        String types = ConfigManager.getInstance().getConfigWithFlag(CONFIG_NAMESPACE, "support_type", "");
        if (TextUtils.isEmpty(types)) {
            return new ArrayList<>();
        }

        try {
            return JsonParser.GSON().fromJson(types, new TypeToken<ArrayList<String>>(){}.getType());
        } catch (Exception exp) {
            TVCommonLog.e("OperationConfig", "parse error");
            return new ArrayList<>();
        }
    }
}
