/*
 * Builds the header map for reward requests: a single "ad_header" entry whose value is a JSON
 * object string holding the guid from AdCoreEnvironment.
 */
package com.tencent.tads.reward.service.utils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.service.AdCoreEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardUtils {
    public static Map<String, String> getRewardReqHeads() {
        Map<String, String> requestHead = new HashMap<>(1);
        // Any Throwable, such as a JSONException from put, is logged and swallowed, so the caller
        // may get an empty map but never this exception.
        try {
            JSONObject adHeader = new JSONObject();
            adHeader.put("guid", AdCoreEnvironment.getInstance().getGuid());
            requestHead.put("ad_header", adHeader.toString());
        } catch (Throwable t) {
            AdLogger.e("RewardUtils", "getRewardReqHeads", t);
        }
        return requestHead;
    }
}
