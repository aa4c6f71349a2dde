/*
 * Keeps frequency-control data for ads. The parse methods turn server JSON into rule lists stored
 * on an AdItem. updateFrequency and clearExpiredFrequency keep a history of event times in shared
 * preferences. Each history is one JSON object, stored as a string under the ad's request id, that
 * maps a frequency key to an array of timestamps in seconds. updateFrequency appends the current
 * time for every rule of one enum, and clearExpiredFrequency drops timestamps at or below each
 * rule's expiry. Both go through getFrequencyJson and saveFrequencyJson, which need
 * AdCoreUtils.CONTEXT to be set.
 */
package com.tencent.ads.v2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.ActivityLoginAccountRoleListBinding;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.CardBase;
import com.tencent.ads.service.AdServiceConfig;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrequencyManager {

    /**
     * Time source for every timestamp this class records; it comes from RenbeLixManager rather
     * than from System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // The pool is tried first, with the negated hook flag as its last argument; if the pool
        // yields null, the platform preferences for the same name and mode are used instead.
        boolean supportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sharedPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !supportHookSp);
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, mode);
        }
        return sharedPreferences;
    }

    /**
     * 解析频控规则
     *
     * @param adItem         广告
     * @param frequencyJson  json格式的频控字段
     */
    public static void parseFrequency(AdItem adItem, JSONObject frequencyJson) {

        // With control disabled the AdItem is left untouched, including any map set on it earlier.
        if (!AdServiceConfig.getInstance().isFrequencyControlEnabled()) {
            AdLogger.warn("FrequencyManager", "parseFrequency, frequency controller is disabled");
            return;
        }

        if (adItem == null || frequencyJson == null) {
            return;
        }
        // Each top-level key is a status name whose object holds a frequency_control_info_list
        // array of entries with expire_time and frequency_key.
        Iterator iterator = frequencyJson.keys();
        Map<String, List<ActivityLoginAccountRoleListBinding>> frequencyData = null;
        while (iterator != null && iterator.hasNext()) {
            String status = (String) iterator.next();
            JSONObject targetJson = frequencyJson.optJSONObject(status);
            if (targetJson != null) {
                JSONArray juceInfoJsonArray = targetJson.optJSONArray("frequency_control_info_list");
                if (juceInfoJsonArray == null || juceInfoJsonArray.length() == 0) {
                    continue;
                }
                // The map is created on the first non-empty list and then replaces whatever map
                // the AdItem had; if no status has entries, the AdItem keeps its old map.
                if (frequencyData == null) {
                    frequencyData = new HashMap<>(2);
                    adItem.setFrequencyControlMap(frequencyData);
                }
                List<ActivityLoginAccountRoleListBinding> extraList = frequencyData.get(status);
                if (extraList == null) {
                    extraList = new ArrayList<>(juceInfoJsonArray.length());
                    frequencyData.put(status, extraList);
                }
                for (int i = 0; i < juceInfoJsonArray.length(); i++) {
                    JSONObject juceInfoJson = juceInfoJsonArray.optJSONObject(i);
                    if (juceInfoJson == null) {
                        continue;
                    }
                    ActivityLoginAccountRoleListBinding extra = new ActivityLoginAccountRoleListBinding();
                    // Missing fields become 0 and an empty string; entries with an empty key are
                    // still stored here, but updateFrequency and clearExpiredFrequency skip them.
                    extra.setExpireTime(juceInfoJson.optLong("expire_time"));
                    extra.setFrequencyKey(juceInfoJson.optString("frequency_key"));
                    extraList.add(extra);
                    AdLogger.info("FrequencyManager", "parseFrequency, frequencyEnum:" + status + ", key:" + extra.getFrequencyKey()
                            + ", expireTime: " + extra.getExpireTime());
                }
            }
        }
    }

    /**
     * 解析频控规则v2版本
     * @param adItem
     * @param frequencyJson
     */
    public static void parseFrequency2(AdItem adItem, JSONObject frequencyJson) {
        // This method is gated by its own v2 switch, independent of the flag the other methods
        // check.
        if (!AdServiceConfig.getInstance().isFrequencyControlV2Enabled()) {
            AdLogger.warn("FrequencyManager", "parseFrequency2, frequency controller is disabled");
            return;
        }

        if (adItem == null || frequencyJson == null) {
            AdLogger.warn("FrequencyManager", "parseFrequency2, adItem or frequencyJson is null");
            return;
        }

        try {
            // 获取两个频控数组
            JSONArray conditionArray = frequencyJson.optJSONArray("frequency_condition_list");
            JSONArray triggerArray = frequencyJson.optJSONArray("frequency_trigger_list");

            // 获取现有的频控数据Map，如果不存在则创建
            Map<String, List<CardBase>> frequencyData = adItem.getFrequencyConditionMap();
            if (frequencyData == null) {
                frequencyData = new HashMap<>(2);
                adItem.setFrequencyConditionMap(frequencyData);
            }

            // 处理condition数组
            processFrequencyItems(conditionArray, frequencyData, "frequency_condition_list", "limit");

            // 处理trigger数组
            processFrequencyItems(triggerArray, frequencyData, "frequency_trigger_list", "trigger_type");

        } catch (Exception e) {
            AdLogger.error("FrequencyManager", "parseFrequency2, exception", e);
        }
    }

    /**
     * 通用频控更新方法
     */
    public static void updateFrequency(AdItem adItem, String frequencyEnum) {
        // Only this method checks the enable flag; clearExpiredFrequency runs regardless of it.
        if (!AdServiceConfig.getInstance().isFrequencyControlEnabled()) {
            AdLogger.warn("FrequencyManager", "updateFrequency, frequency controller is disabled");
            return;
        }
        if (adItem == null || adItem.getFrequencyControlMap() == null || TextUtils.isEmpty(frequencyEnum)) {
            return;
        }
        // The stored object for this request is reused so the histories of other keys survive; a
        // missing or unparsable record starts as an empty object.
        JSONObject jsonObject = getFrequencyJson(adItem.getRequestId());
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        List<ActivityLoginAccountRoleListBinding> extraList = adItem.getFrequencyControlMap().get(frequencyEnum);
        if (extraList == null) {
            return;
        }
        for (ActivityLoginAccountRoleListBinding extra : extraList) {
            if (extra == null || TextUtils.isEmpty(extra.getFrequencyKey())) {
                continue;
            }
            AdLogger.info("FrequencyManager", "updateFrequency, list frequencyEnum:" + frequencyEnum + ", key:" + extra.getFrequencyKey()
                    + ", expireTime: " + extra.getExpireTime());
            try {
                JSONArray timestampArray = jsonObject.optJSONArray(extra.getFrequencyKey());
                if (timestampArray == null) {
                    timestampArray = new JSONArray();
                    jsonObject.put(extra.getFrequencyKey(), timestampArray);
                }
                // Each key keeps at most 100 timestamps: at 100 entries the oldest, at index 0, is
                // dropped before the append, so the length stays 100.
                if (timestampArray.length() >= 100) {
                    AdLogger.warn("FrequencyManager", "updateFrequency, frequencyEnum:" + frequencyEnum + ", key:" + extra.getFrequencyKey() + ", remove first timestamp: "
                            + timestampArray.optLong(0));
                    timestampArray.remove(0);
                }
                // Timestamps are stored in whole seconds; for example, 5,000,999 ms becomes 5,000.
                long now = currentTimeMillis() / 1000;
                timestampArray.put(now);
                // The whole object is saved after each key, so keys already written stay persisted
                // even if a later key throws.
                saveFrequencyJson(adItem.getRequestId(), jsonObject);
                AdLogger.info("FrequencyManager", "updateFrequency, frequencyEnum:" + frequencyEnum + ", key:" + extra.getFrequencyKey() + ", add timestamp: " + now);
            } catch (Throwable e) {
                AdLogger.error("FrequencyManager", "updateFrequency", e);
            }
        }
    }

    /**
     * 清理过期频控
     */
    public static void clearExpiredFrequency(AdItem adItem) {
        // No enable-flag check here; nothing happens without a rule map on the item or a stored
        // record for its request id.
        if (adItem == null || adItem.getFrequencyControlMap() == null) {
            return;
        }
        Map<String, List<ActivityLoginAccountRoleListBinding>> frequencyData = adItem.getFrequencyControlMap();
        JSONObject frequencyJson = getFrequencyJson(adItem.getRequestId());
        if (frequencyJson == null) {
            return;
        }
        boolean dataChanged = false;
        for (List<ActivityLoginAccountRoleListBinding> extraItem : frequencyData.values()) {
            if (extraItem == null) {
                continue;
            }
            for (ActivityLoginAccountRoleListBinding extra : extraItem) {
                if (extra == null || TextUtils.isEmpty(extra.getFrequencyKey())) {
                    continue;
                }
                JSONArray timestampArray = frequencyJson.optJSONArray(extra.getFrequencyKey());
                if (timestampArray != null) {
                    JSONArray validTimestampArray = new JSONArray();
                    for (int i = 0; i < timestampArray.length(); i++) {
                        long timestamp = timestampArray.optLong(i);
                        // Only timestamps strictly above the rule's expire_time survive; with an
                        // expiry of 100, [90, 100, 130] becomes [130].
                        if (timestamp > extra.getExpireTime()) {
                            validTimestampArray.put(timestamp);
                        } else {
                            AdLogger.info("FrequencyManager", "clearExpiredFrequency, key:" + extra.getFrequencyKey()
                                    + ", remove expired timestamp: " + timestamp);
                        }
                    }
                    // The rebuilt array is written back only when something was dropped, and an
                    // emptied array removes the key entirely.
                    if (timestampArray.length() != validTimestampArray.length()) {
                        try {
                            AdLogger.info("FrequencyManager", "clearExpiredFrequency, key:" + extra.getFrequencyKey() + ", update timestamp array");
                            if (validTimestampArray.length() == 0) {
                                frequencyJson.remove(extra.getFrequencyKey());
                            } else {
                                frequencyJson.put(extra.getFrequencyKey(), validTimestampArray);
                            }
                            dataChanged = true;
                        } catch (Throwable e) {
                            AdLogger.error("FrequencyManager", "clearExpiredFrequency", e);
                        }
                    }
                }
            }
        }
        // 数据有变化才保存
        if (dataChanged) {
            saveFrequencyJson(adItem.getRequestId(), frequencyJson);
        }
    }

    /**
     * 保存频控数据
     *
     * @param requestId  存储用的key
     * @param jsonObject json对象
     */
    private static void saveFrequencyJson(String requestId, JSONObject jsonObject) {
        // Without the shared context in AdCoreUtils, saving does nothing.
        Context context = AdCoreUtils.CONTEXT;
        if (context == null || jsonObject == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context, "com.tencent.ads.FrequencyManager", Context.MODE_PRIVATE).edit();
        // The whole object replaces the previous string for this request id, and apply() does not
        // wait for the write to finish.
        editor.putString(requestId, jsonObject.toString());
        editor.apply();
    }

    /**
     * 获取频控数据
     *
     * @param requestId 存储用的key
     * @return 频控数据
     */
    public static JSONObject getFrequencyJson(String requestId) {
        Context context = AdCoreUtils.CONTEXT;
        if (context == null) {
            return null;
        }
        SharedPreferences sp = getSharedPreferences(context, "com.tencent.ads.FrequencyManager", Context.MODE_PRIVATE);
        // Returns null when there is no context, no stored string, an empty one, or one that fails
        // to parse; callers treat each of these as having no history.
        String json = sp.getString(requestId, null);
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Throwable e) {
            AdLogger.error("FrequencyManager", "getFrequencyJsonFromSp", e);
        }
        return null;
    }

    /**
     * 处理频控数组项目
     *
     * @param jsonArray     要处理的频控数组
     * @param frequencyData 频控数据Map
     * @param enumKey       枚举key
     * @param typeField     类型字段名（"limit" 或 "trigger_type"）
     */
    private static void processFrequencyItems(JSONArray jsonArray, Map<String, List<CardBase>> frequencyData,
            String enumKey, String typeField) {
        // A null or empty array is expected whenever the server omits a list; it is only logged
        // and skipped.
        if (jsonArray == null || jsonArray.length() == 0 || frequencyData == null ||
            TextUtils.isEmpty(enumKey) || TextUtils.isEmpty(typeField)) {
            AdLogger.warn("FrequencyManager", "processFrequencyItems, invalid input parameters, skip");
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject frequencyItem = jsonArray.optJSONObject(i);
            if (frequencyItem != null) {
                String frequencyKey = frequencyItem.optString("frequency_key");
                if (TextUtils.isEmpty(frequencyKey)) {
                    AdLogger.warn("FrequencyManager", "processFrequencyItems, empty frequency key, skip");
                    continue;
                }

                CardBase cardBase = new CardBase();
                cardBase.setFrequencyKey(frequencyKey);
                // The type records which field the value came from: limit for conditions and
                // trigger_type for triggers.
                cardBase.setType(typeField);

                // 根据类型字段获取值
                Object value = frequencyItem.opt(typeField);
                // opt keeps the raw JSON type, such as a number, string or nested object, and
                // gives null when the field is absent.
                cardBase.setValue(value);

                // Items are filed under the list's own name, so conditions and triggers each get
                // one list in the shared map.
                List<CardBase> frequencyList = frequencyData.get(enumKey);
                if (frequencyList == null) {
                    frequencyList = new ArrayList<>();
                    frequencyData.put(enumKey, frequencyList);
                }
                frequencyList.add(cardBase);
                AdLogger.info("FrequencyManager", "processFrequencyItems, added " + enumKey +
                    ": key=" + frequencyKey + ", " + typeField + "=" + cardBase.getValue());
            }
        }
    }
}
