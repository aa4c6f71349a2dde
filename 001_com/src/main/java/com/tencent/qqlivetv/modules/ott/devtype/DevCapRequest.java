/*
 * Queries device capabilities for the v2 configuration. requestCapabilities builds a GET URL
 * carrying the app credentials, the model, board, device, extend and Qua values and the
 * comma-joined feature keys, then sends it through the configured request proxy. It turns the
 * proxy callback into listener calls: a parsed TVDevCapResponse goes to onSuccess, while a null
 * parse result, a JSON error or a transport failure goes to onError.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备能力
 */
class DevCapRequest {

    /**
     * Joins keys with commas and passes the result with its trailing comma through
     * TVUtils.dropLast; an empty list yields an empty string.
     */
    private String joinKeys(List<String> keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append(",");
        }
        String result = builder.toString();
        if (result.endsWith(",")) {
            result = TVUtils.dropLast(result);
        }
        return result;
    }

    /**
     * 解析返回结果
     *
     * @param body 返回的String
     * @return 解析后的结果
     * @throws JSONException JSONException
     */
    public TVDevCapResponse parseResponse(String body) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        JSONObject resultObj = new JSONObject(body);

        // A missing ret reads as -1, so a body without it is treated as a failure and yields null
        // rather than an exception.
        int code = resultObj.optInt("ret", -1);
        String msg = resultObj.optString("msg", "");
        if (code != 0) {
            TVLog.warn("[TVDevType]DevCapRequest", "parseResponse failed, result code: " + code + ", msg: " + msg);
            return null;
        }

        JSONArray featureArray = resultObj.optJSONArray("features");
        if (featureArray == null) {
            TVLog.warn("[TVDevType]DevCapRequest", "parseResponse failed, can not find features section");
            return null;
        }

        Map<String, String> result = new HashMap<>(featureArray.length());

        for (int i = 0; i < featureArray.length(); i++) {
            JSONObject featureObj = featureArray.optJSONObject(i);
            if (featureObj == null) {
                continue;
            }

            String id = featureObj.optString("id");
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            // value_type picks the field: 0 reads int_value, 1 reads float_value and 2 reads
            // str_value, each kept as a string. A missing value_type reads as 0, and optString
            // gives "" for a missing field, so such features still map to "". Other types leave
            // value null and are skipped.
            int type = featureObj.optInt("value_type");

            String value = null;

            if (type == 0) { // int
                value = featureObj.optString("int_value");
            } else if (type == 1) { // float
                value = featureObj.optString("float_value");
            } else if (type == 2) { // string
                value = featureObj.optString("str_value");
            }

            if (value != null) {
                // A repeated id overwrites the earlier entry.
                result.put(id, value);
            }
        }

        JSONObject baseInfo = resultObj.optJSONObject("base_info");
        int deviceId = 0;
        if (baseInfo != null) {
            // device_id stays 0 when base_info is missing.
            deviceId = baseInfo.optInt("device_id");
        }

        return new TVDevCapResponse(deviceId, result);
    }

    /**
     * 查询属性
     *
     * @param list     属性列表
     * @param listener 返回监听
     */
    void requestCapabilities(final DevInfoProviderV2 provider, final List<String> list, final ITVDevCapRequestListener listener) {
        TVDevConfigV2 config = provider.getConfig();
        ITVRequestProxy proxy = config.getRequestProxy();
        String schema = "http://";
        if (proxy.useHttps()) {
            schema = "https://";
        }
        String host = config.getRequestHost();
        String url = schema + host
                + "/trpc.kt_st_deviceinfo.access.access_sdk/AccessSdk"
                + "?appid=" + config.getAppId()
                + "&appkey=" + config.getAppKey()
                + "&md=" + provider.getModel(true)
                + "&bd=" + provider.getBoard(true)
                + "&dv=" + provider.getDevice(true)
                + "&de=" + provider.getExtend(true)
                + "&features=" + joinKeys(list)
                + "&QUA=" + provider.getQua(true);

        // The requested keys are also passed as the proxy's header list.
        proxy.sendRequest(url, list, new ITVRequestProxy.Callback() {

            @Override
            public void onSuccess(String body) {
                try {
                    TVDevCapResponse result = parseResponse(body);
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onError("parse response failed");
                    }
                } catch (JSONException e) {
                    listener.onError("can not resolve body:" + e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                listener.onError(error);
            }

        });
    }
}
