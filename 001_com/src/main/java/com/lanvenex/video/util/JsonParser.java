/*
 * Helpers around org.json and Gson: building a one-field JSONObject, reading one string field, and
 * parseData. parseData maps a JSON object to an instance of a class, or a JSON array to a list,
 * with nested lists for nested arrays. Parse errors are logged or printed and turned into null or
 * an empty string rather than thrown.
 */
package com.lanvenex.video.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * One Gson per thread, built lazily by initialValue on that thread's first GSON() call.
     */
    private static final ThreadLocal<Gson> GSON = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static Gson GSON() {
        return GSON.get();
    }

    public static JSONObject addJsonValue(String name, String value) {
        // Stays null only if put throws.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getJsonValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields "" when the key is absent, and invalid JSON also gives "", so
            // callers cannot tell a missing key from a bad document.
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
    public static Object parseData(String strData, Class cls) {
        try {
            // Null or empty input skips parsing and returns null.
            if (!TextUtils.isEmpty(strData)) {
                //格式不合法时会抛出异常，这里我们捕获并打印日志
                com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                JsonElement root = parser.parse(strData);
                if (root == null) {
                    return null;
                }
                Gson gson = new Gson();
                // Arrays become a List (possibly null, see parserArrays), objects become one cls
                // instance, and JSON null or primitives return null.
                if (root.isJsonArray()) {
                    JsonArray arr = root.getAsJsonArray();
                    return parserArrays(gson, arr, cls);
                } else if (root.isJsonObject()) {
                    return gson.fromJson(root, cls);
                } else if (root.isJsonNull()) {

                }
            }
        } catch (Throwable ex) {
            // Malformed JSON and Gson mapping failures, Errors included, all end here and yield
            // null.
            TVCommonLog.e("JsonParser", "parseData error: " + ex);
        }
        return null;
    }

    /**
     * Walks the array in order: nested arrays recurse and are added as lists, objects are mapped
     * to cls, and primitives or nulls are skipped, so [{"a":1}, [{"a":2}], 3] gives [obj1,
     * [obj2]]. The list is created lazily, so an array with nothing usable returns null, not an
     * empty list.
     */
    private static List<Object> parserArrays(Gson gson, JsonArray arr, Class cls) {
        List<Object> entities = null;
        for (int i = 0; i < arr.size(); i++) {
            JsonElement element = arr.get(i);
            if (element.isJsonArray()) {
                // An empty or all-primitive inner array returns null and is left out rather than
                // added as an entry.
                List<Object> ls = parserArrays(gson, element.getAsJsonArray(), cls);
                if (ls != null) {
                    if (entities == null) {
                        entities = new ArrayList<Object>();
                    }
                    entities.add(ls);
                }
            } else if (element.isJsonObject()) {
                Object entity = gson.fromJson(element, cls);
                if (entity != null) {
                    if (entities == null) {
                        entities = new ArrayList<Object>();
                    }
                    entities.add(entity);
                }
            }
        }
        return entities;
    }
}
