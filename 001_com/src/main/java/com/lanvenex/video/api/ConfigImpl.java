/*
 * Serves string, boolean and int configuration values, either through an installed IConfigApi
 * delegate or, when none is set, from a multi-process MMKV store. Each getter checks the delegate
 * first. Once setEntity installs one, the local store is no longer consulted. The
 * getConfigWithFlag variants treat the stored value as a JSON object and read one field from it.
 * They fall back to def when the key is empty, the field is absent or the text does not parse.
 */
package com.lanvenex.video.api;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigImpl implements IConfigApi {
    /**
     * Delegate installed by setEntity; while it is non-null, every getter forwards to it and skips
     * the local store.
     */
    private IConfigApi entity;
    /**
     * Created lazily by getMmkv, so read it only through that method.
     */
    private MMKV mmkv = null;

    /**
     * Holder idiom: the class loader creates the single instance on the first call to getInstance.
     */
    private static class ConfigHolder {
        public static final ConfigImpl instance = new ConfigImpl();
    }

    /**
     * 获取Config实例
     *
     * @return ConfigImpl 实例
     */
    public static ConfigImpl getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * synchronized keeps two first callers from opening the store twice; multi-process mode lets
     * other processes of the app read the same "common_config" values.
     */
    private synchronized MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("common_config", MMKV.MULTI_PROCESS_MODE);
        }
        return mmkv;
    }

    private ConfigImpl() {

    }

    @Override
    public String getConfig(String key) {
        if (entity != null) {
            return entity.getConfig(key);
        }
        // A missing key yields an empty string, not null.
        return getMmkv().getString(key, "");
    }

    @Override
    public String getConfig(String key, String def) {
        if (entity != null) {
            return entity.getConfig(key, def);
        }
        return getMmkv().getString(key, def);
    }

    @Override
    public String getConfigWithFlag(String key, String flag, String def) {
        if (entity != null) {
            return entity.getConfigWithFlag(key, flag, def);
        }
        // The empty-string default lets one isEmpty check cover both a missing key and an empty
        // stored value.
        String content = getMmkv().getString(key, "");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                if (object.has(flag)) {
                    // optString turns non-string values into text; for example, stored {"a":1}
                    // with flag "a" returns "1".
                    return object.optString(flag);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the method then falls through to def.
                e.printStackTrace();
            }
        }
        return def;
    }

    @Override
    public boolean getConfigWithFlag(String key, String flag, boolean def) {
        if (entity != null) {
            return entity.getConfigWithFlag(key, flag, def);
        }
        String content = getMmkv().getString(key, "");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                if (object.has(flag)) {
                    // optBoolean accepts true or the string "true" in any case; a present field
                    // holding something else, such as 1, gives false rather than def.
                    return object.optBoolean(flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    @Override
    public int getConfigWithFlag(String key, String flag, int def) {
        if (entity != null) {
            return entity.getConfigWithFlag(key, flag, def);
        }
        String content = getMmkv().getString(key, "");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                if (object.has(flag)) {
                    // optInt parses numeric strings such as "5"; a present but non-numeric field,
                    // e.g. {"n":"x"}, gives 0 rather than def.
                    return object.optInt(flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Passing null restores reading from MMKV.
     */
    public void setEntity(IConfigApi entity) {
        this.entity = entity;
    }

}
