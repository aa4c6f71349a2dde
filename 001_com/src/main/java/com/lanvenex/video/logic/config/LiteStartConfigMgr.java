/*
 * Caches startup config values in front of an IConfig fetcher. A read checks values already read
 * this run, then an MMKV store kept from earlier runs, then the fetcher. Fetched keys are queued,
 * and transfer() later writes them to MMKV on a handler thread. transfer() also counts, for each
 * stored key not read this run, how many transfers it has gone unused, and removes it once that
 * count reaches the limit. The store is cleared on the app's first init.
 */
package com.lanvenex.video.logic.config;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.data3.HandlerHolder;

public class LiteStartConfigMgr {

    /**
     * Backing source used on a cache miss; ddIfMiss is passed through unchanged.
     */
    public interface IConfig {
        String getConfig(String key, String defVal, boolean ddIfMiss);
    }

    /**
     * Holds config values, plus one JSON entry under LITE_TRANSPLANT_NO_USE_KEY that maps stale
     * keys to their unused counts.
     */
    private MMKV mMMkv;
    /**
     * Values read during this run. getConfig only adds non-empty values here, except in the
     * PR/PT/CHANNEL/TVKPlatform refetch path.
     */
    private ConcurrentHashMap<String, String> mConfigsInAppStart = new ConcurrentHashMap(8);
    /**
     * Keys fetched from IConfig that are not yet written to MMKV.
     */
    private CopyOnWriteArrayList<String> mKeysNeedTransfer = new CopyOnWriteArrayList<>();

    private IConfig mConfigFetcher;
    private static final String TAG = "LiteStartConfigMgr";
    private static final String LITE_TRANSPLANT_KEY = "ktcp_lite_start_config";
    private static final String LITE_TRANSPLANT_NO_USE_KEY = "ktcp_lite_config_not_use";

    // 魔法数字1：配置多久会剔除，没有使用到的配置次数（不一定代表天数）！
    private static final int MAGIC_MAX_SAVE_NO_USE_CONFIG_DAYS = 10;

    /**
     * With a null config it throws in debug builds; otherwise it logs and returns, leaving the
     * fetcher and the store unset.
     */
    public LiteStartConfigMgr(IConfig config) {
        if (config == null) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalStateException("IConfig can not be NULL!");
            }
            TVCommonLog.i(TAG, "IConfig can not be NULL!");
            return;
        }
        mConfigFetcher = config;
        mMMkv = MmkvUtils.getMultiMmkv(LITE_TRANSPLANT_KEY);
        if (AppEnvironment.isFirstInit()) {
            TVCommonLog.i(TAG, "clear ALL!");
            mMMkv.clearAll();
        }
    }

    /**
     * Posted to the shared handler so the MMKV writes happen on that thread, not the caller's.
     */
    public void transfer() {
        HandlerHolder.getHandler().post(() -> {
            transferConfig();
        });
    }

    private void transferConfig() {
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing during the loop is
        // allowed. A key added after the snapshot waits for the next transfer.
        if (mKeysNeedTransfer.size() > 0) {
            for (String key : mKeysNeedTransfer) {
                String val = mConfigsInAppStart.get(key);
                mMMkv.encode(key, val);
                mKeysNeedTransfer.remove(key);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "transfer encode, key = " + key);
                }
            }
        }

        // Stale keys are all MMKV keys minus the counter entry and minus every key read this run.
        String[] keys = mMMkv.allKeys();
        List<String> keysInMmkv = new ArrayList<>(Arrays.asList(keys));
        keysInMmkv.remove(LITE_TRANSPLANT_NO_USE_KEY);
        for (String target : ((AbstractMap<String, String>) mConfigsInAppStart).keySet()) {
            if (keysInMmkv.contains(target)) {
                keysInMmkv.remove(target);
            }
        }

        // Each stale key's count goes up by one per transfer. For example, 3 becomes 4, and once
        // the stored count reaches 10 the key is removed. The JSON is rewritten with only the keys
        // counted this time, so keys read again lose their count. If no key was counted, the old
        // JSON stays unchanged.
        if (keysInMmkv.size() > 0) {
            JSONObject jsonObjectNoUse = getNoUseKeysInCache();
            JSONObject saveJso = new JSONObject();
            for (String key : keysInMmkv) {
                int num = 0;
                if (jsonObjectNoUse.has(key)) {
                    num = jsonObjectNoUse.optInt(key);
                }
                if (num < MAGIC_MAX_SAVE_NO_USE_CONFIG_DAYS) {
                    num++;
                    try {
                        saveJso.put(key, num);
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i(TAG, "transfer update no use count, key = " + key + ", num = " + num);
                        }
                    } catch (JSONException e) {
                        TVCommonLog.i(TAG, "count no use num exp:" + e);
                    }
                } else {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "transfer remove, key = " + key);
                    }
                    mMMkv.remove(key);
                }
            }
            if (saveJso.length() > 0) {
                mMMkv.encode(LITE_TRANSPLANT_NO_USE_KEY, saveJso.toString());
            }
        }
    }

    /**
     * Removes the key from MMKV only, so the in-memory value is still returned for the rest of
     * this run.
     */
    public void removeConfig(String key) {
        boolean keyIn = mMMkv.contains(key);
        if (keyIn) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "removeConfig  key = " + key);
            }
            mMMkv.remove(key);
        }
    }

    /**
     * Writes only keys already read this run. The in-memory map is not updated, so the new value
     * is first seen on the next run.
     */
    public void updateConfig(String key, String val) {
        boolean hasInApp = mConfigsInAppStart.containsKey(key);
        if (hasInApp) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "updateConfig  key = " + key);
            }
            mMMkv.encode(key, val);
        }
    }

    /**
     * A key already read this run returns its in-memory value. A key stored in MMKV is decoded
     * from there. Otherwise the fetcher is called and the key is queued for transfer. Empty values
     * are not kept in memory, so those keys are looked up again on each call.
     */
    public String getConfig(String key, String defVal, boolean ddIfMiss) {
        String pendingValue = "";
        boolean miss = false;
        if (mConfigsInAppStart.containsKey(key)) {
            pendingValue = mConfigsInAppStart.get(key);
        } else {
            if (mMMkv.containsKey(key)) {
                pendingValue = mMMkv.decodeString(key, defVal);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "getConfig has Key, key = " + key);
                }
            } else {
                miss = true;
                pendingValue = mConfigFetcher.getConfig(key, defVal, ddIfMiss);
                mKeysNeedTransfer.add(key);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "[BIG-IO] getConfig not has key, key = " + key);
                }
            }
            // Also keeps nulls out of the ConcurrentHashMap, which rejects them.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pendingValue)) {
                mConfigsInAppStart.put(key, pendingValue);
            }
        }

        // PR清除，Lite上退化到上层读取
        if (checkIllegal(key, pendingValue) && !miss) {
            // 值为空，需要重新取一次
            TVCommonLog.i(TAG, "getConfig value is empty, key = " + key);
            // When a guarded key's value came back empty from memory or MMKV, it is fetched again
            // and queued. This is skipped when the value just came from the fetcher.
            pendingValue = mConfigFetcher.getConfig(key, defVal, ddIfMiss);
            mKeysNeedTransfer.add(key);
            mConfigsInAppStart.put(key, pendingValue);
        }

        return pendingValue;
    }

    /**
     * PR, PT and TVKPlatform are matched ignoring case; CHANNEL must match exactly.
     */
    private boolean checkIllegal(String key, String value) {
        return TextUtils.isEmpty(value) && ("PR".equalsIgnoreCase(key) || "PT".equalsIgnoreCase(key)
                || "CHANNEL".equals(key) || "TVKPlatform".equalsIgnoreCase(key));
    }

    /**
     * A missing or unparsable entry gives an empty object, so every count starts at 0.
     */
    private JSONObject getNoUseKeysInCache() {
        JSONObject jso = null;
        String c = mMMkv.decodeString(LITE_TRANSPLANT_NO_USE_KEY, "");
        TVCommonLog.i(TAG, "getNoUseKeys:" + c);
        if (!TextUtils.isEmpty(c)) {
            try {
                jso = new JSONObject(c);
            } catch (JSONException exp) {
                TVCommonLog.i(TAG, "getNoUseKeys exp:" + exp);
            }
        }

        if (jso == null) {
            jso = new JSONObject();
        }

        return jso;
    }
}
