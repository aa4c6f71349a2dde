/*
 * A Properties map for stat events that always starts with a vtest flag of 1 or 0, and that can
 * flatten any object's fields into string entries through Gson.
 */
package com.lanvenex.tvagent.stat;

import com.google.gson.JsonElement;
import com.lanvenex.tvagent.util.DebugFlags;
import com.lanvenex.tvagent.util.JsonUtil;

import java.util.Map;
import java.util.Properties;

public class StatProperties extends Properties {

    // 是否测试包
    private static final String PROP_VTEST = "vtest";

    public StatProperties() {
        put(PROP_VTEST, DebugFlags.isTestMode ? "1" : "0");
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        // A null or empty key is dropped without storing, returning null, and a null value is
        // stored as an empty string, since Properties rejects null values.
        if (key == null || "".equals(key)) {
            return null;
        }
        if (value == null) {
            value = "";
        }

        return super.put(key, value);
    }

    /**
     * 将Object的字段转化为StatProperties
     */
    public static StatProperties fromObject(Object object) {
        // Each top-level field is copied: JSON null becomes an empty string, a nested object or
        // array its JSON text, and a primitive its string form, e.g. tags=[1,2] is stored as
        // "[1,2]"; an object that does not serialize to a JSON object makes getAsJsonObject throw.
        JsonElement root = JsonUtil.gson.toJsonTree(object);
        StatProperties statProperties = new StatProperties();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                statProperties.put(key, "");
            } else if (value.isJsonObject() || value.isJsonArray()) {
                statProperties.put(key, value.toString());
            } else {
                statProperties.put(key, value.getAsString());
            }
        }
        return statProperties;
    }

}
