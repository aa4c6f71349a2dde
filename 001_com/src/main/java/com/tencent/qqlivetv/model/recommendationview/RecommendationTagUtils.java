package com.tencent.qqlivetv.model.recommendationview;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * JSON checks for the tag fields of a recommendation reply.
 */
public class RecommendationTagUtils {

    /**
     * True when the object holds a value under key that is not JSON null. The value's type is not
     * checked here; a caller that reads it with getJSONArray still throws on a non-array.
     */
    public static boolean containsJObjStr(JSONObject obj, String key) {
        return obj != null && !TextUtils.isEmpty(key) && obj.has(key) && !obj.isNull(key);
    }
}
