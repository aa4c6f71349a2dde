/*
 * Queries device capabilities for the v1 configuration. requestCapabilities sends a GET to
 * get_apk_functions carrying only the Q-UA value, and parseResponse turns the body into a
 * TVDevCapResponse. Every parse problem surfaces as a JSONException, which the callback converts
 * into listener.onError, so onSuccess never receives null.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果解析器（公共）
 */
class DevCapResponseParser {

    public TVDevCapResponse parseResponse(String body, int resultSize) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            throw new JSONException("response is empty");
        }

        JSONObject jsonObject = new JSONObject(body);
        JSONObject resultObj = jsonObject.optJSONObject("result");
        if (resultObj == null) {
            throw new JSONException("response has no result section");
        }

        // ret is read from inside the result object; a missing ret reads as -1 and fails the
        // request.
        int ret = resultObj.optInt("ret", -1);
        String msg = resultObj.optString("msg");
        if (ret != 0) {
            throw new JSONException("return failed, code=" + ret + ", msg=" + msg);
        }

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            throw new JSONException("response has no data section");
        }

        // Every key under data is copied as a string, whether or not it was requested; resultSize
        // only sizes the map. For {"a":1,"b":true}, the map holds a="1" and b="true".
        Map<String, String> result = new HashMap<>(resultSize);
        Iterator<String> keyIterator = data.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = data.optString(key);
            result.put(key, value);
        }

        JSONObject matchInfo = jsonObject.optJSONObject("match_info");
        int deviceId = 0;
        if (matchInfo != null) {
            // machine_id from match_info becomes the device id, or 0 when it is absent.
            deviceId = matchInfo.optInt("machine_id");
        }

        return new TVDevCapResponse(deviceId, result);
    }

    /**
     * 请求并处理返回的结果
     *
     * @param list     请求的Keys
     * @param listener 回调监听者
     */
    void requestCapabilities(final DevInfoProviderV1 provider, final List<String> list, final ITVDevCapRequestListener listener) {
        ITVRequestProxy proxy = provider.getConfig().getRequestProxy();
        String schema = "http://";
        if (proxy.useHttps()) {
            schema = "https://";
        }
        String host = provider.getConfig().getRequestHost();
        // An empty host fails synchronously on the caller's thread, and no request is sent.
        if (TextUtils.isEmpty(host)) {
            listener.onError("host is empty");
            return;
        }
        String url = schema + host
                + "/i-tvbin/user_info/get_apk_functions"
                + "?Q-UA=" + provider.getQua(true);
        // The requested keys travel only as the proxy's header list; the URL itself names no
        // features.
        proxy.sendRequest(url, list, new ITVRequestProxy.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    TVDevCapResponse result = parseResponse(body, list.size());
                    listener.onSuccess(result);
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
