/*
 * Turns JSON text into objects of the class given at construction, using Gson. A top-level object
 * becomes one instance and a top-level array becomes a list that can nest further lists. Anything
 * else, including empty or malformed text, yields null. The two static helpers use org.json
 * instead, to read one key as a string or to build a one-entry object.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private Class mParserClass;

    public JsonParser(Class parserClass) {
        mParserClass = parserClass;
    }

    public Object parseData(String jsonStr) {
        Object result = null;
        try {
            // Empty or null input returns null before parsing. Parse errors are caught below and
            // also give null.
            if (TextUtils.isEmpty(jsonStr)) return result;
            com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
            JsonElement jsonElement = jsonParser.parse(jsonStr);
            if (jsonElement != null) {
                Gson gson = new Gson();
                if (jsonElement.isJsonArray()) {
                    JsonArray array = jsonElement.getAsJsonArray();
                    result = parserArrays(gson, array);
                } else if (jsonElement.isJsonObject()) {
                    result = gson.fromJson(jsonElement, mParserClass);
                } else if (jsonElement.isJsonNull()) {
                    //donothing
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when nothing is kept. Primitives and JSON nulls are
     * skipped and empty nested arrays are dropped, so [{...}, 3, []] gives a one-item list.
     */
    private List<Object> parserArrays(Gson gson, JsonArray array) {
        List<Object> result = null;
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (element.isJsonArray()) {
                List<Object> subResult = parserArrays(gson, element.getAsJsonArray());
                if (subResult != null) {
                    if (result == null) result = new ArrayList<>();
                    result.add(subResult);
                }
            } else if (element.isJsonObject()) {
                Object data = gson.fromJson(element, mParserClass);
                if (data != null) {
                    if (result == null) result = new ArrayList<>();
                    result.add(data);
                }
            }
        }
        return result;
    }

    public static String getJsonValue(String jsonString, String key) {
        String callBack = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString gives an empty string for a missing key, and malformed input also leaves
            // the empty string.
            callBack = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBack;
    }

    public static JSONObject addJsonValue(String key, String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
