/*
 * Reads the "thread_stack_cut" JSON config on API 21 and above. When its "enable" flag is true, it
 * turns each key of its "value" object into a SingleThreadStackConfig that pairs the key with an
 * integer, then passes them all to KtcpStable.i together with true.
 */
package app.thread;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.ktcp.dalvik.KtcpStable;
import com.tencent.ktcp.thread.SingleThreadStackConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义线程堆栈大小辅助类
 */
public class ThreadStackHelper {

    /**
     * Each key becomes one entry, and a value that is not numeric falls back to 1024:
     * {"a":512,"b":"x"} gives a=512 and b=1024.
     */
    private static Map<String, Integer> parseStackConfigs(JSONObject value) {
        Map<String, Integer> configs = new HashMap<>();
        for (Iterator<String> iter = value.keys(); iter.hasNext(); ) {
            String key = iter.next();
            int stackSize = value.optInt(key, 1024);
            configs.put(key, stackSize);
        }
        return configs;
    }

    public static void maybeCutThreadStack() {
        // Below API 21 it returns before reading any config.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final String tag = "ThreadOptimizeHelper";
        String config = ConfigManager.getInstance().getConfig("thread_stack_cut", "");
        if (TextUtils.isEmpty(config)) {
            TVCommonLog.isDebug();
            return;
        }

        TVCommonLog.i(tag, "maybeCutStack: " + config);
        JSONObject value = null;
        boolean enable = false;
        try {
            JSONObject jsonObject = new JSONObject(config);
            enable = jsonObject.optBoolean("enable");
            value = jsonObject.optJSONObject("value");
            // A missing or non-object "value" logs and returns even when enable is true.
            if (value == null) {
                TVCommonLog.e(tag, "value is null");
                return;
            }
        } catch (JSONException e) {
            // After a parse error enable stays false, so the check below returns and the null
            // value never reaches parseStackConfigs.
            TVCommonLog.e(tag, "maybeCutStack error: " + e.getMessage());
        }
        if (!enable) {
            return;
        }
        Map<String, Integer> configMap = parseStackConfigs(value);
        // The array follows HashMap iteration order, not the key order in the JSON.
        SingleThreadStackConfig[] stackConfigs = new SingleThreadStackConfig[configMap.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : configMap.entrySet()) {
            stackConfigs[i++] = new SingleThreadStackConfig(entry.getKey(), entry.getValue());
        }
        KtcpStable.i(stackConfigs, true);
    }
}
