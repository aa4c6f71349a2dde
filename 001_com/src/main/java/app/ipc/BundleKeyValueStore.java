/*
 * Wraps an Android Bundle as a typed key-value store that the request classes share for passing
 * values between processes. Every accessor first checks the bundle: with a null bundle, puts do
 * nothing, typed gets return the given default, contains returns false, and getKeys and
 * getKeyValue return null. Parcelable values are flattened to bytes through a Parcel and stored
 * under their key, and getKeyValue turns such bytes back into a KeyValue. String sets travel as
 * string arrays.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.sharedpreference.KeyValue;
import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class BundleKeyValueStore implements KeyValueStore {
    /**
     * Subclasses read and write their own request fields in this same bundle, so their keys share
     * one namespace with the values put here.
     */
    protected Bundle bundle;

    public BundleKeyValueStore(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public KeyValue getKeyValue(String key) {
        if (bundle == null) {
            return null;
        }
        byte[] data = bundle.getByteArray(key);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the read position at the end of the data; rewinding lets KeyValue read
        // from the first byte.
        parcel.setDataPosition(0);
        KeyValue keyValue = new KeyValue(parcel);
        // The parcel is handed back only after the KeyValue constructor has read from it.
        OaidMonitor.parcelRecycle(parcel);
        return keyValue;
    }

    public Set<String> getKeys() {
        if (bundle == null) {
            return null;
        }
        return bundle.keySet();
    }

    @Override
    public boolean contains(String key) {
        return bundle != null && bundle.containsKey(key);
    }

    public void putBoolean(String key, boolean value) {
        if (bundle == null) {
            return;
        }
        bundle.putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        if (bundle == null) {
            return;
        }
        bundle.putFloat(key, value);
    }

    public void putInt(String key, int value) {
        if (bundle == null) {
            return;
        }
        bundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        if (bundle == null) {
            return;
        }
        bundle.putLong(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getString(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        if (bundle == null) {
            return defaultValues;
        }
        // putStringSet stores sets as arrays; a missing or empty array yields the default, so an
        // empty set reads the same as an absent one.
        String[] strings = bundle.getStringArray(key);
        if (strings != null && strings.length > 0) {
            return new HashSet<>(Arrays.asList(strings));
        }
        return defaultValues;
    }

    public void putParcelable(String key, Parcelable parcelable) {
        if (bundle == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // These bytes are what getKeyValue later unmarshalls into a KeyValue under the same key.
        byte[] data = parcel.marshall();
        bundle.putByteArray(key, data);
        OaidMonitor.parcelRecycle(parcel);
    }

    public void putString(String key, String value) {
        if (bundle == null) {
            return;
        }
        bundle.putString(key, value);
    }

    public void putStringSet(String key, Set<String> values) {
        if (bundle == null) {
            return;
        }
        // A null or empty set writes nothing, so an array stored earlier under the key stays in
        // place.
        if (values != null && values.size() > 0) {
            String[] strings = values.toArray(new String[values.size()]);
            bundle.putStringArray(key, strings);
        }
    }
}
