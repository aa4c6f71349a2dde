/*
 * Keeps key-value pairs in the Android SharedPreferences file named at construction and implements
 * Storage with them. Every method first fetches the preferences through getSharedPrefs, which
 * loads them lazily and caches them in a field all methods share. Each method catches any
 * Throwable and logs it through AdLogger. Failed reads return the caller's default, and they also
 * delete the key so a bad entry does not fail again. Writes go through apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.tencent.tads.reward.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

public class QADPrefsStorage implements Storage {
    private static final String PREFS_TAG = "QADPrefsStorage";
    /**
     * Null until the first getSharedPrefs call, then reused for every later operation.
     */
    private SharedPreferences sharedPrefs;
    private final String mSharedPrefsName;

    /**
     * A null or empty name falls back to "default_qad_sp_storage", so storages built with null and
     * with "" share one file.
     */
    public QADPrefsStorage(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "default_qad_sp_storage";
        }
        this.mSharedPrefsName = name;
    }

    /**
     * Needs AdCoreUtils.CONTEXT set before first use; otherwise getApplicationContext throws
     * NullPointerException here, which every caller's catch logs. Using the application context
     * keeps the cached object from holding a shorter-lived context.
     */
    private SharedPreferences getSharedPrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = AdCoreUtils.CONTEXT.getApplicationContext().getSharedPreferences(this.mSharedPrefsName, Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    @Override
    public void clear() {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "clear, pref == null");
                return;
            }
            // Removes every key in this storage's file only, leaving other preference files
            // untouched.
            pref.edit().clear().apply();
        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public boolean contains(String key) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "contains, pref == null");
                return false;
            }
            // False means either the key is absent or access failed; the caller cannot tell these
            // apart.
            return pref.contains(key);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "get, pref == null");
                return def;
            }
            // Example: if the key holds an int, getBoolean throws ClassCastException, the catch
            // removes the key and def is returned; the next call then finds no key and returns def
            // without an exception.
            return pref.getBoolean(key, def);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
            // 读取失败时删除该键
            remove(key);
        }
        return def;
    }

    @Override
    public float getFloat(String key, float def) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "get, pref == null");
                return def;
            }
            // A type mismatch, such as a stored long, ends the same way: the key is removed and
            // def returned.
            return pref.getFloat(key, def);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
            // 读取失败时删除该键
            remove(key);
        }
        return def;
    }

    @Override
    public int getInt(String key, int def) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "get, pref == null");
                return def;
            }
            // Unlike the mismatch case, a missing key returns def with the key left as it is.
            return pref.getInt(key, def);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
            // 读取失败时删除该键
            remove(key);
        }
        return def;
    }

    @Override
    public long getLong(String key, long def) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "get, pref == null");
                return def;
            }
            // When the context is missing, the catch calls remove, which fails again in
            // getSharedPrefs and only logs, so def is still returned.
            return pref.getLong(key, def);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
            // 读取失败时删除该键
            remove(key);
        }
        return def;
    }

    @Override
    public String getString(String key, String def) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "get, pref == null");
                return def;
            }
            // With a null def, both a missing key and a failed read return null.
            return pref.getString(key, def);

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
            // 读取失败时删除该键
            remove(key);
        }
        return def;
    }

    @Override
    public void putBoolean(String key, boolean val) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "put, pref == null");
                return;
            }
            // apply() returns before the disk write finishes, so a failed write is not reported
            // back here.
            pref.edit().putBoolean(key, val).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public void putFloat(String key, float val) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "put, pref == null");
                return;
            }
            pref.edit().putFloat(key, val).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public void putInt(String key, int val) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "put, pref == null");
                return;
            }
            pref.edit().putInt(key, val).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public void putLong(String key, long val) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "put, pref == null");
                return;
            }
            pref.edit().putLong(key, val).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public void putString(String key, String val) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "put, pref == null");
                return;
            }
            pref.edit().putString(key, val).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }

    @Override
    public void remove(String key) {
        try {
            SharedPreferences pref = getSharedPrefs();
            if (pref == null) {
                AdLogger.i(PREFS_TAG, "remove, pref == null");
                return;
            }
            // Removing a key that is absent leaves the file's contents unchanged.
            pref.edit().remove(key).apply();

        } catch (Throwable t) {
            AdLogger.e(PREFS_TAG, t);
        }
    }
}
