/*
 * Stores string values in the "sp_dev_type" preferences file. Until init opens the file, getValue
 * returns the given default and setValue does nothing; StorageHelper.setStorageProxy calls init
 * for this type.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.content.SharedPreferences;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

/**
 * 基于 SharedPreferences 的存储实现
 */
class SharedPreferencesStorageProxy implements ITVStorageProxy {

    private SharedPreferences preferences;

    /**
     * 设备类型信息的 SharedPreferences 文件名
     */
    private static final String SP_DEVICE_TYPE = "sp_dev_type";

    /**
     * 根据配置检测是否支持hook，然后通过SharedPrefsPool获取Sp，
     * 如果获取失败，通过默认方式获取(context.getSharedPreferences)
     *
     * @param context
     * @param name
     * @param mode
     * @return SharedPreferences
     */
    public static SharedPreferences openPreferences(Context context, String name, int mode) {
        boolean isSupport = CommonCfgUtils.isSupportHookSp();
        // The pool is tried first, with its last argument set when hooking is not supported; only
        // a null from the pool falls back to the context's own SharedPreferences.
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(
                name,
                mode,
                context.getApplicationContext(),
                !isSupport);
        if (sp != null) {
            return sp;
        } else {
            return context.getSharedPreferences(name, mode);
        }
    }

    public void init(Context context) {
        preferences = openPreferences(context, SP_DEVICE_TYPE, Context.MODE_PRIVATE);
    }

    @Override
    public String getValue(String key, String def) {
        if (preferences == null) {
            return def;
        }
        return preferences.getString(key, def);
    }

    @Override
    public void setValue(String key, String value) {
        if (preferences == null) {
            return;
        }
        // apply updates the in-memory value at once and writes to disk asynchronously, so a read
        // right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

}
