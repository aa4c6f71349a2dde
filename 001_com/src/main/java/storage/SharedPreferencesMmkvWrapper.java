package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * The preferences of one name moved to MMKV: the MMKV store of the same id holds the values. On
 * first use of an empty store the old system preferences are copied in and then cleared, so
 * values written before the switch are kept.
 */
public class SharedPreferencesMmkvWrapper implements SharedPreferences {
    private final MMKV kv;

    public SharedPreferencesMmkvWrapper(String name, int mode, Context context) {
        int kvMode = (mode & Context.MODE_MULTI_PROCESS) != 0 ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE;
        this.kv = MMKV.mmkvWithID(name, kvMode);
        if (kv.count() == 0) {
            SharedPreferences old = context.getSharedPreferences(name, mode);
            if (kv.importFromSharedPreferences(old) > 0) {
                old.edit().clear().apply();
            }
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return kv.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return kv.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return kv.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return kv.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return kv.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return kv.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return kv.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return kv.contains(key);
    }

    @Override
    public Editor edit() {
        return kv.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        kv.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        kv.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
