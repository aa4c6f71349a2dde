package com.tencent.qmethod.pandoraex.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;

/**
 * The values PandoraEx keeps across runs. They live in the "pandoraex" SharedPreferences, in an
 * MMKV store of that name once setMMKVStrategy is called, or in the host's own store once
 * setCustomStrategy is called. Values are kept as strings.
 */
public class PandoraExStorage {

    private static final String STORE_NAME = "pandoraex";

    private static volatile SharedPreferences sPrefs;
    private static volatile ICacheStrategy sCustomStrategy;

    public static void setMMKVStrategy(Context context, boolean isImportDataFromSP) {
        MMKV mmkv = MMKV.mmkvWithID(STORE_NAME);
        if (isImportDataFromSP) {
            SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
                if (entry.getValue() != null && !mmkv.contains(entry.getKey())) {
                    mmkv.encode(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        sPrefs = mmkv;
    }

    /**
     * The host has already set MMKV's root directory, so rootDir only names where it expects the
     * files to be.
     */
    public static void setMMKVStrategy(Context context, boolean isImportDataFromSP, String rootDir) {
        setMMKVStrategy(context, isImportDataFromSP);
    }

    public static void setCustomStrategy(ICacheStrategy strategy) {
        sCustomStrategy = strategy;
    }

    private static SharedPreferences prefs(Context context) {
        if (sPrefs == null) {
            synchronized (PandoraExStorage.class) {
                if (sPrefs == null) {
                    sPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return sPrefs;
    }

    public static boolean contain(Context context, String key) {
        ICacheStrategy custom = sCustomStrategy;
        return custom != null ? custom.contains(key) : prefs(context).contains(key);
    }

    public static String getString(Context context, String key) {
        ICacheStrategy custom = sCustomStrategy;
        if (custom != null) {
            return custom.getString(key);
        }
        // every value is saved as a string; MMKV's getAll is unsupported
        return prefs(context).getString(key, null);
    }

    public static void save(Context context, String key, Object value) {
        ICacheStrategy custom = sCustomStrategy;
        String text = value == null ? null : String.valueOf(value);
        if (custom != null) {
            custom.putString(key, text);
        } else {
            prefs(context).edit().putString(key, text).apply();
        }
    }

    public static void remove(Context context, String key) {
        ICacheStrategy custom = sCustomStrategy;
        if (custom != null) {
            custom.remove(key);
        } else {
            prefs(context).edit().remove(key).apply();
        }
    }

    /**
     * 0 when the key is absent or does not hold a number.
     */
    public static long getLong(Context context, String key) {
        String text = getString(context, key);
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Saves a value that is a String, a boxed primitive or null; any other type is not stored.
     */
    public static void saveSafely(Context context, String key, Object value, Class type) {
        if (context == null || key == null) {
            return;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            save(context, key, value);
        }
    }

    /**
     * Reads a value back as the type given (String, Integer, Long, Boolean, Float or Double); null
     * when it is absent, of another type or cannot be read as that type.
     */
    public static Object getSafely(Context context, String key, Class type) {
        if (context == null || key == null || type == null) {
            return null;
        }
        String text = getString(context, key);
        if (text == null) {
            return null;
        }
        try {
            if (type == String.class) {
                return text;
            } else if (type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == Long.class) {
                return Long.valueOf(text);
            } else if (type == Boolean.class) {
                return Boolean.valueOf(text);
            } else if (type == Float.class) {
                return Float.valueOf(text);
            } else if (type == Double.class) {
                return Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
