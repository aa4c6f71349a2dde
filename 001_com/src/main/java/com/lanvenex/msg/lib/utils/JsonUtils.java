/*
 * Parses a JSON string into an org.json object, or into the value stored under one key, printing
 * the stack trace and returning null when parsing fails.
 */
package com.lanvenex.msg.lib.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject getJsonObj(final String jsonResult) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    public static <T> T parseJson(final String jsonResult, final String key) {
        T result = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            // The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
            // assignment. A missing key yields null.
            result = (T) jsonObj.opt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
