/*
 * Asks the system for device media capabilities by broadcast and applies the answer when it
 * arrives. requestDeviceInfo registers a new receiver for the response action and then sends the
 * query action with param "media". onReceive parses the result and keeps the requested keys whose
 * video flag is true. It stores them joined by "+" under "extend_custom" and refreshes the Qua
 * only when that stored value changes. The raw result is reported either way.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.caster.context.ContextOptimizer;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取能力属性的广播接收器
 */
class DevCapReceiver extends BroadcastReceiver {

    private List<String> keys;

    public DevCapReceiver(List<String> keys) {
        this.keys = keys;
        // After construction, keys is never null or empty.
        if (keys == null || keys.isEmpty()) {
            this.keys = Collections.singletonList("4kPlay");
        }
    }

    /**
     * Expects a JSON array and reads only its first element: for
     * [{"media":{"video":{"4kPlay":true}}}] it returns {"4kPlay":true}. Empty data, any missing
     * level or malformed JSON yields null.
     */
    private JSONObject parseCapabilities(String data) {
        if (TextUtils.isEmpty(data)) return null;

        try {
            JSONArray jsonArray = new JSONArray(data);
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            if (jsonObject != null) {
                JSONObject media = jsonObject.optJSONObject("media");
                if (media != null) {
                    return media.optJSONObject("video");
                }
            }
        } catch (JSONException e) {
            TVLog.error("DevCapReceiver", "JSONException: " + e.getMessage());
        } catch (Exception e) {
            TVLog.error("DevCapReceiver", "Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * 应用result
     *
     * @param result 能力
     */
    private void applyCapabilities(String result) {
        JSONObject video = parseCapabilities(result);
        if (video == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                TVLog.debug("DevCapReceiver", "key: " + key);
                // A key absent from video counts as false and is left out.
                if (video.optBoolean(key)) {
                    stringBuilder.append(key);
                    stringBuilder.append("+");
                }
            }
        }

        String tmp = stringBuilder.toString();

        if (!TextUtils.isEmpty(tmp)) {
            // Drops the trailing "+": with 4kPlay and hdr both true, the builder holds
            // "4kPlay+hdr+" and the stored value becomes "4kPlay+hdr". If no key is true, nothing
            // is written and an earlier stored value stays.
            tmp = tmp.substring(0, tmp.length() - 1);
            TVLog.info("DevCapReceiver", "extend custom result: " + tmp);
            String old = StorageHelper.getValue("extend_custom", "");
            // 仅在广播结果与本地存储不一致时才进行更新
            if (!TextUtils.equals(old, tmp)) {
                StorageHelper.setValue("extend_custom", tmp);
                // 刷新Qua
                TVDevType.getInstance().refreshQua();
            }
        }
    }

    public static void requestDeviceInfo(Context mContext, List<String> keys) {
        DevCapReceiver receiver = new DevCapReceiver(keys);

        try {
            // Registration uses the application context. A failure is only logged and the query is
            // still sent, so the answer may then go unheard.
            ContextOptimizer.registerReceiver(mContext.getApplicationContext(), receiver, new IntentFilter("com.androidtv.action.RESPONSE_DEVICE_INFO"));
        } catch (Exception e) {
            TVLog.info("DevCapReceiver", "registerToContext exception: " + e.getMessage());
        }

        TVLog.info("DevCapReceiver", "send broadcast: com.androidtv.action.QUERY_DEVICE_INFO");

        Intent intent = new Intent("com.androidtv.action.QUERY_DEVICE_INFO");
        intent.putExtra("param", "media");
        intent.putExtra("invoker", mContext.getPackageName());
        ContextOptimizer.sendBroadcast(mContext, intent);
    }

    /**
     * 上报功能
     *
     * @param result 能力
     */
    private void reportCapability(String result) {
        Properties properties = new NullableProperties();
        properties.put("device_capability", result == null ? "" : result);
        ReportHelper.report("device_capability_broadcast", properties);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = null;
        try {
            result = intent.getStringExtra("result");
        } catch (Exception e) {
            TVLog.info("DevCapReceiver", "onReceive getStringExtra exception: " + e.getMessage());
        }
        TVLog.info("DevCapReceiver", "result: " + result);

        // Apply runs before the report, and the report is sent even when applying found nothing
        // usable; a null result is reported as an empty string.
        applyCapabilities(result);
        reportCapability(result);
    }

}
