/*
 * Lenient org.json helpers. optValue returns the default for a missing key, and the two object
 * helpers return an empty JSONObject instead of throwing on a wrong type, a missing key or
 * unparsable text.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T optValue(JSONObject json, String key, T defVal) {
        Object ret = json.opt(key);
        if (ret == null) {
            return defVal;
        }
        // The cast is unchecked under erasure, so a value of the wrong type passes here and fails
        // only where the caller uses it as T.
        return (T) ret;
    }


    public static JSONObject optJsonObject(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject parseJsonOrEmpty(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }

    }
}
