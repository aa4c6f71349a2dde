package com.lanvenex.sharedpreference;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ipc.ClearRequest;
import app.ipc.GetValueRequest;
import app.ipc.KeyRequest;
import app.ipc.RequestFactory;

/**
 * SharedPreferences of another process, read and written through its SharedPreferenceProvider:
 * each call goes to the provider's call() with the preferences' name as the argument. When the
 * provider cannot be reached, or does not know the name, reads give the defaults.
 */
public class RemoteSharedPreferences implements SharedPreferences {
    private static final String TAG = "RemoteSharedPreferences";

    private final Context context;
    private final Uri uri;
    private final String name;
    private final Map<OnSharedPreferenceChangeListener, ContentObserver> observers = new HashMap<>();

    public static SharedPreferences getPreferences(Context context, Uri uri, String name) {
        return new RemoteSharedPreferences(context, uri, name);
    }

    private RemoteSharedPreferences(Context context, Uri uri, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
        this.name = name;
    }

    /**
     * The method carries the provider's address after a '#', so the provider can tell the change
     * of each written key under it.
     */
    private Bundle call(String method, Bundle extras) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return resolver.call(uri, method + "#" + uri, name, extras);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "call " + method + " failed: " + e);
            return null;
        }
    }

    private Bundle get(String key, Bundle request) {
        Bundle result = call("get", request);
        return result != null && result.containsKey(key) ? result : null;
    }

    private GetValueRequest request(String key, int valueType) {
        return RequestFactory.getValueRequestFromKey(key, valueType);
    }

    @Override
    public Map<String, ?> getAll() {
        // The provider answers single keys only.
        return Collections.emptyMap();
    }

    @Override
    public String getString(String key, String defValue) {
        GetValueRequest request = request(key, 1);
        request.putString(key, defValue);
        Bundle result = get(key, request.getBundle());
        return result == null ? defValue : result.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        GetValueRequest request = request(key, 2);
        if (defValues != null) {
            request.getBundle().putStringArray(key, defValues.toArray(new String[0]));
        }
        Bundle result = get(key, request.getBundle());
        if (result == null) {
            return defValues;
        }
        // Sets travel as string arrays.
        String[] values = result.getStringArray(key);
        return values == null ? defValues : new HashSet<>(java.util.Arrays.asList(values));
    }

    @Override
    public int getInt(String key, int defValue) {
        GetValueRequest request = request(key, 3);
        request.putInt(key, defValue);
        Bundle result = get(key, request.getBundle());
        return result == null ? defValue : result.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        GetValueRequest request = request(key, 4);
        request.putLong(key, defValue);
        Bundle result = get(key, request.getBundle());
        return result == null ? defValue : result.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        GetValueRequest request = request(key, 5);
        request.putFloat(key, defValue);
        Bundle result = get(key, request.getBundle());
        return result == null ? defValue : result.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        GetValueRequest request = request(key, 6);
        request.putBoolean(key, defValue);
        Bundle result = get(key, request.getBundle());
        return result == null ? defValue : result.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        KeyRequest request = RequestFactory.keyRequestFromKey(key);
        Bundle result = call("contains", request.getBundle());
        return result != null && result.getBoolean(key, false);
    }

    @Override
    public Editor edit() {
        return new RemoteEditor();
    }

    /**
     * The provider notifies the address followed by the written keys, joined with ','.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        if (listener == null) {
            return;
        }
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                String keys = changed == null ? null : changed.getLastPathSegment();
                if (TextUtils.isEmpty(keys)) {
                    return;
                }
                for (String key : TextUtils.split(keys, ",")) {
                    listener.onSharedPreferenceChanged(RemoteSharedPreferences.this, key);
                }
            }
        };
        synchronized (observers) {
            if (observers.containsKey(listener)) {
                return;
            }
            observers.put(listener, observer);
        }
        try {
            context.getContentResolver().registerContentObserver(uri, true, observer);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "registerContentObserver failed: " + e);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        ContentObserver observer;
        synchronized (observers) {
            observer = observers.remove(listener);
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Collects the writes and sends them in one call; removals and clear are applied by the
     * provider before the puts.
     */
    private class RemoteEditor implements Editor {
        private final Map<String, KeyValue> values = new LinkedHashMap<>();
        private final List<String> removeKeys = new ArrayList<>();
        private boolean clear = false;

        private Editor put(int type, String key, String value) {
            values.put(key, new KeyValue(type, key, value));
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return put(1, key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            return put(2, key, values == null ? null : TextUtils.join(",", values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(3, key, String.valueOf(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(4, key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(5, key, String.valueOf(value));
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(6, key, String.valueOf(value));
        }

        @Override
        public Editor remove(String key) {
            removeKeys.add(key);
            return this;
        }

        @Override
        public Editor clear() {
            clear = true;
            return this;
        }

        private Bundle build() {
            ClearRequest request = RequestFactory.clearRequest();
            for (String key : removeKeys) {
                request.addRemoveKey(key);
            }
            request.setClearFlag(clear);
            for (KeyValue kv : values.values()) {
                request.putParcelable(kv.key, kv);
            }
            return request.getBundle();
        }

        @Override
        public boolean commit() {
            Bundle result = call("commit", build());
            return result != null && result.getBoolean("commit_return_value", false);
        }

        @Override
        public void apply() {
            call("apply", build());
        }
    }
}
