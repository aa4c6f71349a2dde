/*
 * Static helpers that take a JSON object or a parameter map for caller and request fields; both
 * bodies are empty, so inputs come back unchanged.
 */
package com.tencent.tads.reward.service.process.utils;

import java.util.Map;

import org.json.JSONObject;

public class RewardRequestUtils {
    public static void assembleCallerInfo(JSONObject jsonObject) {

    }

    public static void addRequestParams(Map<String, String> requestParams) {

    }
}
