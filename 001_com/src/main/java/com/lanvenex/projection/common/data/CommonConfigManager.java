/*
 * Fetches a fixed set of named projection settings from a config server, caches the raw reply in
 * shared preferences and exposes the parsed values from a static map. When the class loads, the
 * cached reply is parsed so values exist before any request. requestCommonConfig and
 * getConfigByKey then run a CommonConfigRequest on the thread pool, and both the success and
 * failure paths go through parseConfig. The typed getters read the map and fall back to the
 * caller's default when a value is missing or of another type. getConnectConfig further parses the
 * connect-config string as its own JSON object.
 */
package com.lanvenex.projection.common.data;

import android.text.TextUtils;

import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.GlobalManagerProxy;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConfigManager {

    public static final String PROJECTION_CFG_CONNECT_CONFIG = "projection_connect_config";

    private static final String TAG = "CommonConfigManager";

    private static final String PROJECTION_CFG_DLNA_DEVINFO = "projection_dlna_devinfo";

    private static final String PROJECTION_CFG_CHECK_CODE = "projection_check_code";

    private static final String PROJECTION_CFG_WSS_CHANNEL_CONFIG = "projection_wss_channel_config";

    public static final String PROJECTION_CFG_ENABLE_ADAPTIVE_HEARTBEAT = "wss_enable_adaptive_heartbeat";
    public static final String PROJECTION_CFG_HTTP_POLLER = "projection_http_poller";

    private static final String PROJECTION_CFG_COMMON_CONFIG = "common_config";

    /**
     * The same list names the configs requested from the server and the keys copied out of the
     * reply, so a new setting must be added here to be both fetched and stored.
     */
    private static final String[] sCommonKeys = {
            PROJECTION_CFG_DLNA_DEVINFO,
            PROJECTION_CFG_CONNECT_CONFIG,
            PROJECTION_CFG_CHECK_CODE,
            PROJECTION_CFG_WSS_CHANNEL_CONFIG,
            PROJECTION_CFG_ENABLE_ADAPTIVE_HEARTBEAT,
            PROJECTION_CFG_HTTP_POLLER
    };

    /**
     * Holds the last parsed value for each key in sCommonKeys; a value is null when the reply
     * lacked that key.
     */
    private static final HashMap<String, Object> sConfigs = new HashMap<>();

    /**
     * Resolved lazily by getConfigHost and kept once it is non-empty.
     */
    private static String configHost = null;

    /**
     * The request still asks for every key in sCommonKeys; key only selects which value is handed
     * to the callback.
     */
    public static void getConfigByKey(String key, LoadConfigCallback loadConfigCallback) {
        sendCommConfigRequest(key, loadConfigCallback);
    }

    public interface LoadConfigCallback {
        void onLoadFinished(String result);
    }

    public static void requestCommonConfig() {
        ThreadPoolUtils.execute(() -> {

            AppResponseHandler<String> handler = new AppResponseHandler<String>() {
                @Override
                public void onFailure(RespErrorData errData) {
                    ICLog.e("AppResponseHandler", "loadConfigs onFailure:" + errData.errMsg);

                    // On failure the last cached reply is reparsed so the map reflects it; no new
                    // request is made here.
                    String localcfg = SPHelper.defaultSP().get(PROJECTION_CFG_COMMON_CONFIG);
                    if (!TextUtils.isEmpty(localcfg)) {
                        parseConfig(localcfg);
                    }

                }

                @Override
                public void onSuccess(String data, boolean isLocalData) {
                    ICLog.i("AppResponseHandler", "requestCommonConfig success data=" + data);

                    if (!TextUtils.isEmpty(data)) {
                        parseConfig(data);
                    }
                }
            };

            GlobalManagerProxy.getAppEngine().getResponseImpl(new CommonConfigRequest(sCommonKeys), handler);
        });
    }

    public static String getConfigHost() {
        if (TextUtils.isEmpty(configHost)) {
            configHost = DataManager.getConfigHost();
        }
        if (TextUtils.isEmpty(configHost)) return "https://tv.aiseet.atianqi.com";
        if (!configHost.contains("http")) {
            configHost = "https://" + configHost;
        }
        ICLog.i(TAG, "getConfigHost: " + configHost);
        return configHost;
    }

    private static void sendCommConfigRequest(String key, LoadConfigCallback loadConfigCallback) {
        ThreadPoolUtils.execute(() -> {

            AppResponseHandler<String> handler = new AppResponseHandler<String>() {

                @Override
                public void onFailure(RespErrorData errData) {
                    ICLog.e("AppResponseHandler", "loadConfigs onFailure:" + errData.errMsg);

                    String localcfg = SPHelper.defaultSP().get(PROJECTION_CFG_COMMON_CONFIG);
                    if (!TextUtils.isEmpty(localcfg)) {
                        parseConfig(localcfg);
                    }

                    // The callback runs even on failure, with the value from the cached or
                    // previously parsed config, or "" when that value is not a string.
                    if (loadConfigCallback != null) {
                        loadConfigCallback.onLoadFinished(getStringConfig(key, ""));
                    }
                }

                @Override
                public void onSuccess(String data, boolean isLocalData) {
                    // An empty success body neither updates the map nor calls the callback, so a
                    // caller waiting on onLoadFinished gets no call in that case.
                    if (!TextUtils.isEmpty(data)) {
                        parseConfig(data);
                        if (loadConfigCallback != null) {
                            loadConfigCallback.onLoadFinished(getStringConfig(key, ""));
                        }
                    }
                }
            };

            GlobalManagerProxy.getAppEngine().getResponseImpl(new CommonConfigRequest(sCommonKeys), handler);
        });
    }

    static {
        // Runs once when the class is first used, so the getters return the last persisted values
        // before any network reply arrives.
        String localcfg = SPHelper.defaultSP().get(PROJECTION_CFG_COMMON_CONFIG);
        if (!TextUtils.isEmpty(localcfg)) {
            parseConfig(localcfg);
        }
    }


    public static void parseConfig(String data) {

        // The raw string is persisted before parsing. Even text that fails to parse, or that has a
        // non-zero ret, becomes the cached copy that is reread at the next class load or on a
        // request failure.
        SPHelper.defaultSP().set(PROJECTION_CFG_COMMON_CONFIG, data);

        try {
            JSONObject retObj = new JSONObject(data);

            // getJSONObject throws when "result" is absent; the exception lands in the catch below
            // and sConfigs stays unchanged.
            JSONObject result = retObj.getJSONObject("result");
            if (result == null) return;

            int ret = result.getInt("ret");
            // Only ret 0 updates the map. Every listed key is then overwritten, with null for keys
            // missing from data, which the getters turn into their defaults.
            if (ret == 0) {
                JSONObject dataObj = retObj.optJSONObject("data");
                if (dataObj == null) return;

                for (String key : sCommonKeys) {
                    Object value = dataObj.opt(key);
                    ICLog.d(TAG, "parseConfig key=" + key + ", value=" + value);
                    sConfigs.put(key, value);
                }
            }
        } catch (JSONException e) {
            ICLog.e(TAG, "parseConfig " + data + "； JSONException:" + e.getMessage());
        }
    }

    public static String getStringConfig(String key, String defValue) {
        Object value = sConfigs.get(key);
        // Only a JSON string counts, so a number such as 5 returns defValue rather than "5".
        if (value instanceof String) {
            return (String) value;
        }
        return defValue;
    }

    public static int getIntConfig(String key, int defValue) {
        Object value = sConfigs.get(key);
        // Only an Integer counts. org.json yields Integer for whole numbers in int range, so a
        // string "1", a decimal or a number beyond int range returns defValue.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return defValue;
    }


    /**
     * 获取下发的连接建立配置信息
     *
     * @param item     具体配置项
     * @param defValue 默认值
     * @return 配置值
     */
    public static String getConnectConfig(String item, String defValue) {
        // The connect config is itself a JSON object stored as a string and is reparsed on every
        // call. An absent item or an unparsable string returns defValue.
        String value = CommonConfigManager.getStringConfig(CommonConfigManager.PROJECTION_CFG_CONNECT_CONFIG, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                if (object.has(item)) {
                    return object.optString(item);
                }
            } catch (JSONException e) {
                ICLog.e(TAG, "getConnectConfig error: " + e);
            }
        }
        return defValue;
    }

    public static int getConnectConfig(String item, int defValue) {
        String value = CommonConfigManager.getStringConfig(CommonConfigManager.PROJECTION_CFG_CONNECT_CONFIG, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                if (object.has(item)) {
                    // A present but non-numeric item yields 0 from optInt rather than defValue, so
                    // {"retry":"x"} returns 0.
                    return object.optInt(item);
                }
            } catch (JSONException e) {
                ICLog.e(TAG, "getConnectConfig error: " + e);
            }
        }
        return defValue;
    }

    public static long getConnectConfig(String item, long defValue) {
        String value = CommonConfigManager.getStringConfig(CommonConfigManager.PROJECTION_CFG_CONNECT_CONFIG, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                if (object.has(item)) {
                    // As with the int overload, a present but non-numeric item yields 0 rather
                    // than defValue.
                    return object.optLong(item);
                }
            } catch (JSONException e) {
                ICLog.e(TAG, "getConnectConfig error: " + e);
            }
        }
        return defValue;
    }
}
