/*
 * A ContentProvider that lets other processes use SharedPreferences registered on it, through
 * call() alone. The method string selects query_pid, contains, get, apply or commit, and can carry
 * a URI prefix. The arg names the preference file, and extras hold the request, decoded by
 * RequestFactory. After a write with a prefix, observers of a URI built from the prefix and the
 * written keys are notified. A static lock, a weak provider reference and a listener make sure the
 * listener sees the created provider whether setCallback or onCreate runs first.
 */
package com.lanvenex.sharedpreference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import app.ipc.BundleKeyValueStore;
import app.ipc.ClearRequest;
import app.ipc.GetValueRequest;
import app.ipc.RequestFactory;
import logging.SpLog;

public class SharedPreferenceProvider extends ContentProvider {

    /**
     * Gets the provider once onCreate has run, called either from onCreate or from setCallback.
     */
    public interface OnInitializedListener {
        void onInitialized(SharedPreferenceProvider provider);
    }

    /**
     * 开启调试日志
     *
     * @param debug 是否开启
     */
    public static void setDebug(boolean debug) {
        SpLog.setDebug(debug);
    }

    /**
     * Guards callback, providerRef and the initialized check together so setCallback and onCreate
     * cannot miss each other.
     */
    private static final Object lock = new Object();
    /**
     * Held weakly so this static field does not keep the provider alive.
     */
    private volatile static WeakReference<SharedPreferenceProvider> providerRef;
    private volatile static OnInitializedListener callback;

    /**
     * Stores the listener, and if the provider already exists and has been created, calls it at
     * once while still holding the lock.
     */
    public static void setCallback(OnInitializedListener callback) {
        synchronized (lock) {
            SharedPreferenceProvider.callback = callback;
            if (providerRef != null) {
                SharedPreferenceProvider provider = providerRef.get();
                if (provider != null && provider.initialized) {
                    SpLog.debug("SPProvider", "onInitialization when setCallback");
                    callback.onInitialized(provider);
                }
            }
        }
    }

    /**
     * 需要管理的SharedPreferences列表
     */
    private final ConcurrentHashMap<String, SharedPreferences> preferencesByName = new ConcurrentHashMap<>();
    /**
     * Set only in onCreate.
     */
    private volatile boolean initialized;


    /**
     * The name is what callers later pass as arg to call(); registering the same name again
     * replaces the earlier preferences.
     */
    public void registerPreferences(String name, SharedPreferences pref) {
        synchronized (preferencesByName) {
            preferencesByName.put(name, pref);
        }
    }


    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SpLog.debug("SPProvider", "call method=" + method + " arg=" + arg + " extras=" + extras);

        String uriPrefix = "";

        int split = method.indexOf("#content://");
        if (split >= 0) {
            uriPrefix = method.substring(split + 1);
            method = method.substring(0, split);
        } else {
            split = method.lastIndexOf("/");
            if (split >= 0) {
                uriPrefix = method.substring(0, split);
                method = method.substring(split + 1);
            }
        }

        SpLog.debug("SPProvider", "call uriPrefix=" + uriPrefix + " realMethod=" + method);


        // Every return path hands back this bundle, so an unknown method, an empty arg or an
        // unregistered name yields an empty result.
        BundleKeyValueStore result = RequestFactory.plainRequestFromBundle(new Bundle());
        // Answered before the arg check because it needs no preference name.
        if (TextUtils.equals(method, "query_pid")) {
            result.putInt("get_pid", android.os.Process.myPid());
            return result.getBundle();
        }

        if (TextUtils.isEmpty(arg)) {
            return result.getBundle();
        }

        SharedPreferences sp = preferencesByName.get(arg);
        if (sp == null) {
            SpLog.debug("SPProvider", "call but cannot find the preferences: " + arg);
            return result.getBundle();
        }

        if (TextUtils.equals(method, "contains")) {
            String key = RequestFactory.keyRequestFromBundle(extras).getKey();
            boolean value = sp.contains(key);
            result.putBoolean(key, value);
        } else if (TextUtils.equals(method, "get")) {
            GetValueRequest request = RequestFactory.getValueRequestFromBundle(extras);
            String key = request.getKey();
            Object def = request.getValue();
            // Type codes are 1 string, 2 string set, 3 int, 4 long, 5 float, 6 boolean, the same
            // codes KeyValue.type uses for writes; any other code puts nothing in the result.
            if (request.getValueType() == 1) {
                result.putString(key, sp.getString(key, (String) def));
            } else if (request.getValueType() == 2) {
                // A string-set default arrives as a String[] and is copied into a HashSet; a null
                // default stays null.
                HashSet<String> defSet = null;
                if (def != null) {
                    String[] ss = (String[]) def;
                    defSet = new HashSet<>(Arrays.asList(ss));

                }
                result.putStringSet(key, sp.getStringSet(key, defSet));
            } else if (request.getValueType() == 3) {
                // These casts unbox def, so it must be a boxed value of the matching type.
                result.putInt(key, sp.getInt(key, (int) def));
            } else if (request.getValueType() == 4) {
                result.putLong(key, sp.getLong(key, (long) def));
            } else if (request.getValueType() == 5) {
                result.putFloat(key, sp.getFloat(key, (float) def));
            } else if (request.getValueType() == 6) {
                result.putBoolean(key, sp.getBoolean(key, (boolean) def));
            }
        } else if (TextUtils.equals(method, "apply") || TextUtils.equals(method, "commit")) {
            SharedPreferences.Editor editor = sp.edit();
            ClearRequest request = RequestFactory.clearRequestFromBundle(extras);
            // Removals and the clear flag go on the same editor as the puts, so the whole request
            // is saved in one apply or commit.
            ArrayList<String> removeKeys = request.getRemoveKeys();
            if (removeKeys != null) {
                for (String key : removeKeys) {
                    editor.remove(key);
                }
            }
            if (request.isClearFlagSet()) {
                editor.clear();
            }
            // Collects the written key names, joined by commas, for the change URI.
            StringBuilder keys = new StringBuilder();
            for (String key : request.getKeys()) {
                // These two entries control removal and clearing and must not be saved as
                // preferences.
                if (TextUtils.equals(key, "remove_keys") || TextUtils.equals(key, "is_clear")) {
                    continue;
                }
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(key);
                KeyValue kv = request.getKeyValue(key);
                if (kv.type == 1) {
                    editor.putString(key, kv.value);
                } else if (kv.type == 2) {
                    // A string set travels as one comma-joined string: "a,b,c" becomes
                    // {"a","b","c"}.
                    String[] ss = TextUtils.split(kv.value, ",");
                    editor.putStringSet(key, new HashSet<>(Arrays.asList(ss)));
                } else if (kv.type == 3) {
                    // Numbers are parsed from their string form; a malformed value throws
                    // NumberFormatException out of call().
                    editor.putInt(key, Integer.parseInt(kv.value));
                } else if (kv.type == 4) {
                    editor.putLong(key, Long.parseLong(kv.value));
                } else if (kv.type == 5) {
                    editor.putFloat(key, Float.parseFloat(kv.value));
                } else if (kv.type == 6) {
                    // Only "true", in any case, parses as true; anything else saves false.
                    editor.putBoolean(key, Boolean.parseBoolean(kv.value));
                }
            }
            // apply saves asynchronously and reports nothing; commit blocks and its success goes
            // back under commit_return_value.
            if (TextUtils.equals(method, "apply")) {
                editor.apply();
            } else {
                boolean ret = editor.commit();
                result.putBoolean("commit_return_value", ret);
            }

            Context ctx = getContext();

            // 如果发生写操作，则需要notify变更
            if (!TextUtils.isEmpty(uriPrefix) && ctx != null) {
                String uriStr = uriPrefix + "/" + keys.toString();
                SpLog.debug("SPProvider", "call notifyChange: " + uriStr);
                Uri uri = Uri.parse(uriStr);
                ctx.getContentResolver().notifyChange(uri, null);
            }
        }

        return result.getBundle();
    }

    @Override
    public boolean onCreate() {
        SpLog.debug("SPProvider", "onCreate");
        synchronized (lock) {
            initialized = true;
            providerRef = new WeakReference<>(this);
            if (callback != null) {
                SpLog.debug("SPProvider", "onInitialization when onCreate");
                callback.onInitialized(this);
            }
            return true;
        }
    }

    /**
     * Row access is not supported: delete, getType, insert, query and update return 0 or null, so
     * data goes only through call().
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
