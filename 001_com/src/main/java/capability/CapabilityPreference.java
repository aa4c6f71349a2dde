/*
 * Keeps small named settings in a multi-process MMKV store named capability_info, with an
 * in-memory map in front of it. One shared instance is built on the first getInstance call, and
 * its constructor copies the old SharedPreferences file of the same name into MMKV once. Getters
 * read the map first, fall back to MMKV and cache what they read. Setters write the map and then
 * MMKV. Booleans are cached as text on every path.
 */
package capability;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import storage.SharedPrefsPool;

import app.config5.CommonCfgUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityPreference {

    private static volatile CapabilityPreference instance;
    private static final String FILE_NAME = "capability_info";
    private static final String PARAMS_HAS_SYNC_TO_MMKV = "capability_data_sync_to_MMKV";
    private static final String TAG = "CapabilityPreference";

    /**
     * Stays null when the instance was built with a null context; then getters return their
     * defaults and setters fill only the cache.
     */
    private MMKV mmkv;
    /**
     * Holds Integer or Long from the int and long paths, String for strings and booleans, and
     * Float, Integer, Long or String from setMapAsync; getInt and getLong parse whatever they
     * find, so a key may be read through a getter other than the one that wrote it.
     */
    private ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();


    /**
     * Falls back to the context's own getSharedPreferences when SharedPrefsPool returns null for
     * this name and mode.
     */
    public static SharedPreferences getPreferences(final Context context, String name, int mode) {
        boolean enableHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sharedPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode,
                context.getApplicationContext(), !enableHookSp);
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, mode);
        }
        return sharedPreferences;
    }

    private CapabilityPreference(Context context) {
        if (context == null) {
            return;
        }
        mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);
        // One-time migration of the old SharedPreferences values into MMKV
        if (!mmkv.getBoolean(PARAMS_HAS_SYNC_TO_MMKV, false)) {
            SharedPreferences preferences = getPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
            // Only String, Integer, Boolean, Float and Long entries are copied, matched by class
            // name; null values and any other type are left behind.
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                Object tmp = entry.getValue();
                if (tmp != null) {
                    Class<?> clas = tmp.getClass();
                    if (String.class.getName().equals(clas.getName())) {
                        mmkv.putString(key, (String)tmp);
                    } else if (Integer.class.getName().equals(clas.getName())) {
                        mmkv.putInt(key, ((int)tmp));
                    } else if (Boolean.class.getName().equals(clas.getName())) {
                        mmkv.putBoolean(key, ((Boolean)tmp));
                    } else if (Float.class.getName().equals(clas.getName())) {
                        mmkv.putFloat(key, ((Float)tmp));
                    } else if (Long.class.getName().equals(clas.getName())) {
                        mmkv.putLong(key, ((Long)tmp));
                    }
                }
            }
            // The flag is written after every entry, so later constructions, in this or another
            // process sharing the store, skip the copy.
            mmkv.putBoolean(PARAMS_HAS_SYNC_TO_MMKV, true);
            mmkv.apply();
        }
    }

    /**
     * Double-checked locking on the volatile field: only the creating call's context is used, and
     * later contexts are ignored.
     */
    public static CapabilityPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (CapabilityPreference.class) {
                if (instance == null) {
                    instance = new CapabilityPreference(context);
                }
            }
        }

        return instance;
    }

    /**
     * A cached value is parsed from its string form, e.g. a cached Long 42 or String "42" gives
     * 42, while "abc" is logged and the default returned. On a miss the MMKV value, or the default
     * when the key is absent, is cached, so a later call with another default still gets the first
     * result.
     */
    public int getInt(String keyName, int defaultValue) {
        Object tmp = cache.get(keyName);
        if (tmp != null) {
            try {
                defaultValue = Integer.parseInt(tmp.toString());
            } catch (NumberFormatException ex) {
                TVCommonLog.i(TAG, "NumberFormatException" + " tmp: " + tmp + "; key: " + keyName);
            }
        } else {
            if (mmkv != null) {
                defaultValue = mmkv.getInt(keyName, defaultValue);
                cache.put(keyName, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Works like getInt, parsing cached Integers and numeric strings as longs.
     */
    public long getLong(String keyName, long defaultValue) {
        Object tmp = cache.get(keyName);
        if (tmp != null) {
            try {
                defaultValue = Long.parseLong(tmp.toString());
            } catch (NumberFormatException ex) {
                TVCommonLog.i(TAG, "NumberFormatException" + " tmp: " + tmp + "; key: " + keyName);
            }
        } else {
            if (mmkv != null) {
                defaultValue = mmkv.getLong(keyName, defaultValue);
                cache.put(keyName, defaultValue);
            }

        }
        return defaultValue;
    }

    /**
     * A null or empty cached string counts as a miss: MMKV is read and its result, possibly the
     * default, replaces the entry.
     */
    public String getString(String keyName, String defaultValue) {
        String tmp = (String)cache.get(keyName);
        if (!TextUtils.isEmpty(tmp)) {
            return tmp;
        } else {
            if (mmkv != null) {
                defaultValue = mmkv.getString(keyName, defaultValue);
                cache.put(keyName, defaultValue);
            }
        }

        return defaultValue;
    }

    /**
     * Boolean.parseBoolean turns any non-empty text other than "true" (ignoring case) into false;
     * a miss reads MMKV and caches the result as text.
     */
    public boolean getBoolean(String keyName, boolean defaultValue) {
        String tmp = (String)cache.get(keyName);
        if (!TextUtils.isEmpty(tmp)) {
            return Boolean.parseBoolean(tmp);
        } else {
            if (mmkv != null) {
                defaultValue = mmkv.getBoolean(keyName, defaultValue);
                cache.put(keyName, Boolean.toString(defaultValue));
            }
        }
        return defaultValue;
    }

    /**
     * The cache is updated before MMKV, so reads in this process see the value at once.
     */
    public void putInt2(String keyName, int value) {
        cache.put(keyName, value);
        if (mmkv != null) {
            mmkv.edit().putInt(keyName, value).apply();
        }
    }

    public void putLong2(String keyName, long value) {
        cache.put(keyName, value);

        if (mmkv != null) {
            mmkv.edit().putLong(keyName, value).apply();
        }
    }

    public void putString2(String keyName, String value) {
        cache.put(keyName, value);
        if (mmkv != null) {
            mmkv.edit().putString(keyName, value).apply();
        }
    }

    /**
     * Cached as text to match the String cast in getBoolean.
     */
    public void putBoolean2(String keyName, boolean value) {
        cache.put(keyName, Boolean.toString(value));
        if (mmkv != null) {
            mmkv.edit().putBoolean(keyName, value).apply();
        }
    }

    /**
     * Stores a whole map at once: every value goes to the cache at once and to the store with one
     * asynchronous apply. String, Integer, Boolean, Float and Long values are kept; null values
     * and other types are skipped.
     */
    public void setMapAsync(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // When MMKV is missing the cache is still filled; only the store writes are dropped.
        SharedPreferences.Editor editor = mmkv != null ? mmkv.edit() : null;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key are skipped as well.
            if (key == null || value == null) {
                continue;
            }
            if (value instanceof String) {
                cache.put(key, value);
                if (editor != null) editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                cache.put(key, value);
                if (editor != null) editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                // Booleans are cached in their string form, as putBoolean2 does.
                cache.put(key, value.toString());
                if (editor != null) editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                cache.put(key, value);
                if (editor != null) editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                cache.put(key, value);
                if (editor != null) editor.putLong(key, (Long) value);
            } else {
                TVCommonLog.i(TAG, "setMapAsync: unsupported value type " + value.getClass().getName() + "; key: " + key);
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

}
