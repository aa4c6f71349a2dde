/*
 * Process-wide singleton that loads config values, feeds them through a ConfigPipeline, copies
 * resolved values into static fields by reflection and notifies update listeners. init must run
 * first: it builds the fetcher and pipeline from a RepoInitConfig and can start a local and a
 * remote load. Every load result reaches updateConfigToRepo. That method filters local values,
 * updates the pipeline, rewrites the mapped fields and then calls listeners, in that order.
 * Listener collections are guarded by the instance monitor, and notification runs on copies
 * outside it.
 */
package com.lanvenex.config.repo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import app.config6.FunctionConfig;

import model.ConfigUpdate;
import app.config7.ResolveConfig;

public class ConfigRepo {
    /**
     * Set from the init config; when true, each update is logged in full.
     */
    public static boolean DEBUG = false;
    private static volatile ConfigRepo sInstance;
    private RepoInitConfig mConfig;
    /**
     * Maps a config key to the FunctionConfig whose targetClass and fieldName receive that key's
     * resolved value.
     */
    private Map<String, FunctionConfig> mConfigFieldMap;
    private ConfigFetcher mConfigFetcher;
    private Set<OnConfigUpdateListener> mConfigUpdateListeners = new HashSet();
    private ConfigPipeline mConfigPipeline = new ConfigPipeline();
    private ScheduledExecutorService mExecutorService;
    /**
     * Holds one listener set per key. A set stays in the map, possibly empty, after its last
     * listener is removed.
     */
    private Map<String, Set<OnSingleConfigUpdateListener>> mSingleConfigUpdateListeners = new HashMap();

    private void addToUpdateList(String key, FunctionConfig function, Map<Class<?>, List<Pair<FunctionConfig, Object>>> updateList, boolean isInit) {
        // This reads the resolved object, not the raw string, so it must run after the pipeline
        // holds the update. A null FunctionConfig or a null resolved value adds nothing. Pairs are
        // grouped by target class so that each class is handled in one pass.
        Object config = getConfig(key);
        if (function != null && config != null) {
            Class<?> clazz = function.targetClass;
            List<Pair<FunctionConfig, Object>> list = updateList.get(clazz);
            if (list == null) {
                list = new ArrayList();
                updateList.put(clazz, list);
            }
            if (isInit) {
                CLog.d("ConfigRepo", "init config field " + key + ", value: " + config);
            } else {
                CLog.d("ConfigRepo", "update config field " + key + ", value: " + config);
            }
            list.add(new Pair(function, config));
        }
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance.
     */
    public static ConfigRepo getInstance() {
        if (sInstance == null) {
            synchronized (ConfigRepo.class) {
                if (sInstance == null) {
                    sInstance = new ConfigRepo();
                }
            }
        }
        return sInstance;
    }

    // local values do not override configs that the pipeline already holds
    private void handleLocalUpdate(Map<String, String> config) {
        // Entries are removed from the update's own map, so every later step sees only the
        // surviving keys. For example, with "a" already in the pipeline, {a=1, b=2} becomes {b=2}.
        Iterator<Entry<String, String>> iterator = config.entrySet().iterator();
        while (iterator.hasNext()) {
            if (this.mConfigPipeline.hasConfig(iterator.next().getKey())) {
                iterator.remove();
            }
        }
    }

    private void initConfigCache(Context context, RepoInitConfig initConfig) {
        // RenbeLixManager's clock is used only for the init cost log.
        long start = RenbeLixManager.getInstance().getCurrentTimeSync();
        this.mConfigPipeline.initPipeline(initConfig.getConfigSettings(), initConfig.getResolveProxy(), initConfig.getConfigResolveDelay(), initConfig.getExecutorService(), initConfig.getMmkv(), initConfig.getConfigVerifiers());
        // This runs after the pipeline exists, since addToUpdateList reads values from it.
        initConfigValueField();
        CLog.i("ConfigRepo", "init cost:" + (RenbeLixManager.getInstance().getCurrentTimeSync() - start));
    }

    private void initConfigValueField() {
        // Writes every mapped field whose key already resolves to a non-null value; empty keys are
        // skipped.
        if (this.mConfigFieldMap != null && !this.mConfigFieldMap.isEmpty()) {
            String key;
            Map<Class<?>, List<Pair<FunctionConfig, Object>>> updateList = new HashMap(32);
            for (Entry<String, FunctionConfig> entry : this.mConfigFieldMap.entrySet()) {
                key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    addToUpdateList(key, entry.getValue(), updateList, true);
                }
            }
            updateConfigToValueField(updateList);
        }
    }

    private void loadAnnotationConfigs(Context context) {
        CLog.i("ConfigRepo", "start load annotations configs...");
        List<String> keys = new ArrayList();
        // Requests every key that has resolve settings. With none, the key list is empty and
        // loadRemoteConfigs does nothing.
        Map<String, ResolveConfig> settings = this.mConfig != null ? this.mConfig.getConfigSettings() : null;
        if (settings != null) {
            keys.addAll(settings.keySet());
        }
        loadRemoteConfigs(context, keys);
    }

    private void loadLocalConfigs(final Context context) {
        CLog.i("ConfigRepo", "start load local configs...");
        if (this.mConfigFetcher != null) {
            this.mConfigFetcher.loadLocalConfigs(context, this.mExecutorService, new ConfigFetcher.ConfigLoadListener() {
                @Override
                public void onResponse(ConfigUpdate config, boolean isFinal) {
                    // isFinal is ignored; each result is applied as soon as it arrives.
                    ConfigRepo.this.updateConfigToRepo(config);
                }
            });
        }
    }

    private void notifyConfigUpdate(ConfigUpdate configUpdate) {
        Map<String, String> values = configUpdate.values;
        if (!(values == null || values.isEmpty())) {
            Set<OnConfigUpdateListener> cloneUpdateListeners = new HashSet();
            Set<OnSingleConfigUpdateListener> cloneSingleListeners = new HashSet();
            // Listeners are copied under the lock and called after it is released, so a callback
            // may register or unregister listeners without changing this round.
            synchronized (this) {
                if (!this.mConfigUpdateListeners.isEmpty()) {
                    cloneUpdateListeners = new HashSet(this.mConfigUpdateListeners);
                }
                for (Entry<String, String> entry : values.entrySet()) {
                    // Per-key sets are merged into one set, so a listener registered under both
                    // keys of an update {a, b} is called only once.
                    Set<OnSingleConfigUpdateListener> set = this.mSingleConfigUpdateListeners.get(entry.getKey());
                    if (set != null) {
                        cloneSingleListeners.addAll(set);
                    }
                }
            }
            Iterator<OnConfigUpdateListener> iterator = cloneUpdateListeners.iterator();
            // Global listeners are called before per-key ones.
            while (iterator.hasNext()) {
                iterator.next().onConfigUpdate(configUpdate.fromLocal);
            }
            for (OnSingleConfigUpdateListener listener : cloneSingleListeners) {
                listener.onConfigUpdate(configUpdate.fromLocal);
            }
        }
    }

    private void updateConfigToRepo(ConfigUpdate config) {
        if (DEBUG) {
            CLog.i("ConfigRepo", "update config to layers : " + config);
        }
        // A null update from a failed remote request ends here.
        if (config == null || config.values == null) {
            CLog.e("ConfigRepo", "try to update empty config to layer, ignored");
            return;
        }
        // Local values pass through the filter first, which may leave the map empty.
        if (config.fromLocal) {
            handleLocalUpdate(config.values);
        }
        // An update with no values left changes nothing and notifies no one.
        if (!config.values.isEmpty()) {
            // The pipeline must be updated before the fields, because the field step reads
            // resolved values back from it.
            this.mConfigPipeline.updateConfig(config);
            updateConfigToValueField(config);
            notifyConfigUpdate(config);
        }
    }

    private void updateConfigToValueByClass(Class<?> clazz, List<Pair<FunctionConfig, Object>> updateList) {
        if (clazz != null && updateList != null) {
            for (Pair<FunctionConfig, Object> pair : updateList) {
                String fieldName = pair.first.fieldName;
                try {
                    // getDeclaredField sees only fields declared on clazz itself, and set(null,
                    // ...) writes a static field; setAccessible lets private fields be written.
                    // Only missing-field and access errors are caught and logged.
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(null, pair.second);
                } catch (NoSuchFieldException e) {
                    CLog.e("ConfigRepo", "can not find field :" + fieldName + " at class " + clazz + ", maybe proguard?");
                } catch (IllegalAccessException e) {
                    CLog.e("ConfigRepo", "failed to access field:" + e.getMessage());
                }
            }
        }
    }

    private void updateConfigToValueField(ConfigUpdate config) {
        if (config != null && config.values != null && this.mConfigFieldMap != null && !this.mConfigFieldMap.isEmpty()) {
            Map<Class<?>, List<Pair<FunctionConfig, Object>>> updateList = new HashMap(32);
            // Only keys in this update that have a FunctionConfig are written.
            for (Entry<String, String> entry : config.values.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && this.mConfigFieldMap != null) {
                    addToUpdateList(key, this.mConfigFieldMap.get(key), updateList, false);
                }
            }
            updateConfigToValueField(updateList);
        }
    }

    public boolean getBoolConfig(String key, boolean defaultValue) {
        // Typed getters need the exact boxed type, so a stored Integer 5 read through
        // getFloatConfig returns defaultValue. A missing key gives null, which also fails the
        // check, logs an error and returns the default.
        Object value = getConfig(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        CLog.e("ConfigRepo", value + " is not a boolean object for " + key);
        return defaultValue;
    }

    public Object getConfig(String key) {
        return this.mConfigPipeline.getConfigObject(key);
    }

    public float getFloatConfig(String key, float defaultValue) {
        Object value = getConfig(key);
        if (value instanceof Float) {
            return (Float) value;
        }
        CLog.e("ConfigRepo", value + " is not a float object for " + key);
        return defaultValue;
    }

    public int getIntConfig(String key, int defaultValue) {
        Object value = getConfig(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        CLog.e("ConfigRepo", value + " is not a int object for " + key);
        return defaultValue;
    }

    public String getRawConfig(String key, String defaultValue) {
        // Reads the unresolved string from the raw cache; null and empty strings both yield
        // defaultValue.
        String result = this.mConfigPipeline.getConfigString(key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return defaultValue;
    }

    public String getStringConfig(String key, String defaultValue) {
        Object value = getConfig(key);
        if (value instanceof String) {
            return (String) value;
        }
        CLog.e("ConfigRepo", value + " is not a string object for " + key);
        return defaultValue;
    }

    public void init(Context context, RepoInitConfig config, boolean loadOnInit) {
        // Only the first call takes effect. Later calls return before touching the logger or any
        // other state.
        if (this.mConfig != null) {
            CLog.i("ConfigRepo", "config repo has already been initialized");
            return;
        }
        // The logger is set first so that the rest of init and the loads can log.
        CLog.setLogger(config.getLogProxy());
        DEBUG = config.isDebugMode();
        this.mConfig = config;
        this.mConfigFetcher = new ConfigFetcher(config.getConfigLocalProxyList(), config.getConfigRequestProxy(), config.getRequestBucketMaxSize());
        this.mExecutorService = config.getExecutorService();
        this.mConfigFieldMap = config.getConfigValueFields();
        initConfigCache(context, config);
        // Both loads are submitted to the executor. The hasConfig filter in handleLocalUpdate
        // keeps local values from replacing keys already in the pipeline.
        if (loadOnInit) {
            loadLocalConfigs(context);
            loadAnnotationConfigs(context);
        }
    }

    public void loadRemoteConfigs(Context context, List<String> configKeys) {
        // Null or empty key lists are ignored silently; before init, only a warning is logged.
        if (configKeys != null && !configKeys.isEmpty()) {
            if (this.mConfigFetcher == null) {
                CLog.w("ConfigRepo", "init config repo first!");
            } else {
                this.mConfigFetcher.loadRemoteConfigs(configKeys, this.mExecutorService, new ConfigFetcher.ConfigLoadListener() {
                    @Override
                    public void onResponse(ConfigUpdate config, boolean isFinal) {
                        ConfigRepo.this.updateConfigToRepo(config);
                    }
                });
            }
        }
    }

    /**
     * Listeners are held in a HashSet, so registering the same listener twice keeps one entry.
     */
    public synchronized void registerConfigListener(OnConfigUpdateListener listener) {
        if (listener != null) {
            this.mConfigUpdateListeners.add(listener);
        }
    }

    public synchronized void unregisterConfigListener(OnConfigUpdateListener listener) {
        if (listener != null) {
            this.mConfigUpdateListeners.remove(listener);
        }
    }

    public void updateConfig(Context context) {
        // Reruns the loads that init starts when loadOnInit is true. Before init both do nothing,
        // since there is no fetcher and there are no key settings.
        loadLocalConfigs(context);
        loadAnnotationConfigs(context);
    }

    private void updateConfigToValueField(Map<Class<?>, List<Pair<FunctionConfig, Object>>> updateList) {
        // Applies the grouped pairs one target class at a time.
        if (updateList != null && !updateList.isEmpty()) {
            for (Entry<Class<?>, List<Pair<FunctionConfig, Object>>> entry : updateList.entrySet()) {
                updateConfigToValueByClass(entry.getKey(), entry.getValue());
            }
        }
    }

    public void registerConfigListener(String key, OnSingleConfigUpdateListener listener) {
        // Empty keys and null listeners are ignored; the key's set is created on its first
        // registration.
        if (listener != null && !TextUtils.isEmpty(key)) {
            synchronized (this) {
                Set<OnSingleConfigUpdateListener> set = this.mSingleConfigUpdateListeners.get(key);
                if (set == null) {
                    set = new HashSet();
                    this.mSingleConfigUpdateListeners.put(key, set);
                }
                set.add(listener);
            }
        }
    }

    public void unregisterConfigListener(String key, OnSingleConfigUpdateListener listener) {
        if (listener != null && !TextUtils.isEmpty(key)) {
            synchronized (this) {
                Set<OnSingleConfigUpdateListener> set = this.mSingleConfigUpdateListeners.get(key);
                if (set == null) {
                    return;
                }
                set.remove(listener);
            }
        }
    }
}
