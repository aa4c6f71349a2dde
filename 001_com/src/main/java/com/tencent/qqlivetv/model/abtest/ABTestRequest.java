package com.tencent.qqlivetv.model.abtest;

import android.text.TextUtils;

import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the A/B test policies of this device: the answer's "data" lists one entry per scene,
 * with its "scene_id" and "policy" (the columns ABTestDBManager keeps).
 */
class ABTestRequest extends BaseRequest<Map<Integer, Integer>> {

    @Override
    public Map<Integer, Integer> parse(String json) throws JSONException {
        Map<Integer, Integer> policies = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return policies;
        }
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null && item.has("scene_id")) {
                    policies.put(item.optInt("scene_id"), item.optInt("policy"));
                }
            }
        }
        return policies;
    }

    @Override
    protected String makeRequestUrl() {
        return UrlConstants.CGIPrefix.URL_GET_ABTEST;
    }

    @Override
    public String getRequstName() {
        return "request_ab_test";
    }
}
