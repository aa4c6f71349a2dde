/*
 * Wraps a single, lazily created multi-process default MMKV instance behind typed getters and
 * setters. Getters return the caller's default, or null for bytes, when the key is empty or the
 * instance could not be created. Setters then do nothing, and a missing instance is also logged.
 * getSharedPreferences tries SharedPrefsPool before the platform SharedPreferences.
 * importSharedPreferences uses that lookup to move a preferences file into an MMKV instance named
 * after it.
 */
package com.lanvenex.video.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.mmkv.MMKV;

import java.util.Set;

import app.config5.CommonCfgUtils;

public class MmkvUtils {
    private static final String LOG_TAG = "MMKV";

    /**
     * Stays null after a failed creation, so getDefaultMmkv tries again on the next call. There is
     * no locking around it.
     */
    private static MMKV defaultMultiMmkv;

    /**
     * 优先从SharedPrefsPool获取SharedPreferences，取不到时使用系统的SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Application context, String name, int mode) {
        // The pool receives the inverse of the hook-support config flag as its last argument.
        boolean hookSP = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode,
                context.getApplicationContext(), !hookSP);

        // Falls back to the application's own SharedPreferences when the pool returns nothing.
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    public static MMKV getSingleMmkv(String id) {
        return MMKV.mmkvWithID(id, MMKV.SINGLE_PROCESS_MODE);
    }

    public static MMKV getMultiMmkv(String id) {
        return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Removes every key from the shared default instance, so values written by other callers are
     * lost too.
     */
    public static void clear() {
        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "clear mmkv null");
            return;
        }
        defaultMmkv.clear();
    }

    /**
     * Unlike the getters, an empty key is not filtered out here; it goes straight to MMKV.
     */
    public static boolean contains(String key) {
        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "contains mmkv null");
            return false;
        }
        return defaultMmkv.contains(key);
    }

    public static boolean getBool(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getBool mmkv null");
            return defValue;
        }
        return defaultMmkv.decodeBool(key, defValue);
    }

    /**
     * Returns null, not a caller-supplied default, when the key is empty or no instance exists.
     */
    public static byte[] getBytes(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getString mmkv null");
            return null;
        }
        return defaultMmkv.decodeBytes(key);
    }

    /**
     * Any exception or error thrown while MMKV initializes is logged and swallowed, and callers
     * see null.
     */
    private static MMKV getDefaultMmkv() {
        if (null == defaultMultiMmkv) {
            try {
                // Multi-process mode lets other processes of the app read and write the same
                // default store.
                defaultMultiMmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            } catch (Exception exc) {
                TVCommonLog.e(LOG_TAG, "getDefaultMmkv exception");
            } catch (Throwable t) {
                TVCommonLog.e(LOG_TAG, "getDefaultMmkv throwable");
            }
        }
        return defaultMultiMmkv;
    }

    public static float getFloat(String key, float defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getFloat mmkv null");
            return defValue;
        }
        return defaultMmkv.decodeFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getInt mmkv null");
            return defValue;
        }
        return defaultMmkv.decodeInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getLong mmkv null");
            return defValue;
        }
        return defaultMmkv.decodeLong(key, defValue);
    }

    public static Set<String> getSet(String key, Set<String> defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getSet mmkv null");
            return defValue;
        }
        // Passes defValue through to MMKV, which returns it when the key is absent.
        return defaultMmkv.decodeStringSet(key, defValue);
    }

    public static String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "getString mmkv null");
            return defValue;
        }
        return defaultMmkv.decodeString(key, defValue);
    }

    /**
     * Writes into an MMKV instance keyed by spName, not into the default instance that the other
     * methods use.
     */
    public static void importSharedPreferences(String spName) {
        final MMKV mmkv = MMKV.mmkvWithID(spName);
        SharedPreferences preferences = getSharedPreferences(AppEnvironment.getApplication(),
                spName, Context.MODE_PRIVATE);
        // The import must finish before the clear below; otherwise the values would be gone before
        // they were copied.
        mmkv.importFromSharedPreferences(preferences);
        // apply() empties the preferences file asynchronously, so the old data exists in only one
        // place afterwards.
        preferences.edit().clear().apply();
    }

    /**
     * Stores by runtime type, checking String first. A null value deletes the key. Any other type
     * is stored as its toString() text, so a Double 1.5 is stored as the string "1.5" and must be
     * read back with getString.
     */
    private static void putValue(String key, Object defaultElement) {
        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "putValue mmkv null");
            return;
        }

        if (defaultElement instanceof String) {
            defaultMmkv.encode(key, (String) defaultElement);
        } else if (defaultElement instanceof Integer) {
            defaultMmkv.encode(key, ((Integer) defaultElement).intValue());
        } else if (defaultElement instanceof Boolean) {
            defaultMmkv.encode(key, ((Boolean) defaultElement).booleanValue());
        } else if (defaultElement instanceof Float) {
            defaultMmkv.encode(key, ((Float) defaultElement).floatValue());
        } else if (defaultElement instanceof Long) {
            defaultMmkv.encode(key, ((Long) defaultElement).longValue());
        } else if (defaultElement == null) {
            defaultMmkv.remove(key);
        } else {
            defaultMmkv.encode(key, defaultElement.toString());
        }
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "remove mmkv null");
            return;
        }
        defaultMmkv.remove(key);
    }

    public static void setBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setBoolean mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    /**
     * Unlike the other setters, this one does not check for an empty key before writing.
     */
    public static void setBytes(String key, byte[] value) {
        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setInt mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    public static void setFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setFloat mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    public static void setInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setInt mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    public static void setLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setLong mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    /**
     * The set is handed straight to MMKV's string-set encoding.
     */
    public static void setSet(String key, Set<String> value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setSet mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    public static void setString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        MMKV defaultMmkv = getDefaultMmkv();
        if (null == defaultMmkv) {
            TVCommonLog.e(LOG_TAG, "setString mmkv null");
            return;
        }
        defaultMmkv.encode(key, value);
    }

    /**
     * Only checks the key; putValue chooses the MMKV encode overload from the value's class.
     */
    public static void setValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        putValue(key, value);
    }

}
