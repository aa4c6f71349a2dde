/*
 * Builds a key-to-LocalConfig map lazily, the first time an accessor finds it empty, and answers
 * lookups from it. Loading runs under LOCK in layers: first the config sets' defaults in list
 * order, then default_common_config.json, then the DecryptionHelper properties, then the entries
 * given to addOtherConfigMap. Each later layer overwrites the value an earlier one set for the
 * same key, and checkers then validate the final values. clearCache empties only the map, so the
 * next accessor call rebuilds it and the stored other-config entries are applied again.
 */
package com.lanvenex.video.logic.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.local.checkers.BaseChecker;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.ILocalConfigsSet;
import com.lanvenex.video.logic.config.local.config.LocalConfig;
import com.lanvenex.video.logic.config.local.config.sets.DomainConfigsSet;
import com.lanvenex.video.logic.config.local.config.sets.NecessaryConfigsSet;
import com.lanvenex.video.logic.config.local.config.sets.PartnerConfigsSet;
import com.lanvenex.video.logic.config.local.config.sets.VideoFunctionConfigsSet;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.util.FileUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置，增加本地配置建议使用 {@link com.lanvenex.video.logic.config.local.annotation 里面的注解方式}
 * 如果有更特殊的时候，可以使用 {@link LocalConfigManager#addConfigs} 的方式添加
 */
public class LocalConfigManager {

    private static final String TAG = "LocalConfigManager";

    /**
     * 本地配置集合
     */
    private final ArrayList<ILocalConfigsSet> mConfigsSetList = new ArrayList<>();

    /**
     * 额外添加的配置，加载时应用到 {@link #mLocalConfig}
     */
    private final ConcurrentHashMap<String, String> mOtherConfigMap = new ConcurrentHashMap<>();

    /**
     * 配置key到配置项的缓存
     */
    private final ConcurrentHashMap<String, LocalConfig> mLocalConfig = new ConcurrentHashMap<>();

    /**
     * 锁
     */
    private final Object LOCK = new Object();

    /**
     * 其他配置文件的内容
     */
    private volatile Properties mConfigProperties;

    /**
     * Must be set through addConfigs before a manager is constructed, since the constructor reads
     * it once; each call replaces the previous set, and managers built earlier never see it.
     */
    private static ILocalConfigsSet sOutSideConfigSet;

    /**
     * Order matters: loadDefaultConfig puts each set's entries in this order, so a later set (the
     * outside set comes last) replaces an earlier set's entry for the same key.
     */
    LocalConfigManager() {
        mConfigsSetList.add(new NecessaryConfigsSet());
        mConfigsSetList.add(new DomainConfigsSet());
        // 视频功能相关配置
        mConfigsSetList.add(new VideoFunctionConfigsSet());
        // 合作伙伴相关配置
        mConfigsSetList.add(new PartnerConfigsSet());
        // 外部添加的配置集合
        if (sOutSideConfigSet != null) {
            mConfigsSetList.add(sOutSideConfigSet);
        }
    }

    public static void addConfigs(ILocalConfigsSet outSideConfigSet) {
        sOutSideConfigSet = outSideConfigSet;
    }

    boolean isEmpty() {
        return mLocalConfig.isEmpty();
    }

    void clearCache() {
        TVCommonLog.i(TAG, "clearCache");
        // Keeps mOtherConfigMap and mConfigProperties, so the reload that the next accessor
        // triggers applies them again.
        mLocalConfig.clear();
    }

    /**
     * Runs under LOCK, as part of loadLocalConfig.
     */
    private void loadDefaultConfig() {
        for (ILocalConfigsSet localConfigs : mConfigsSetList) {
            long startTime = SystemClock.elapsedRealtime();
            mLocalConfig.putAll(localConfigs.all());
            TVCommonLog.i(TAG, localConfigs + " cost " + (SystemClock.elapsedRealtime() - startTime));
        }
        if (TVCommonLog.isDebug()) {
            for (Map.Entry<String, LocalConfig> localConfigEntry : mLocalConfig.entrySet()) {
                TVCommonLog.i(TAG, "loadDefaultConfig " + localConfigEntry.getValue());
            }
        }
    }

    public Properties getPrPt() {
        // The cache is reused only while it is non-empty; an empty result is rebuilt on every
        // call.
        if (mConfigProperties != null && !mConfigProperties.isEmpty()) {
            return mConfigProperties;
        }
        Properties properties = new NullableProperties();
        for (Map.Entry<Object, Object> prop : DecryptionHelper.getPropertiesFromConfig().entrySet()) {
            properties.put(prop.getKey(), prop.getValue());
            TVCommonLog.isDebug();
        }
        // Runs after the config loop, so an app-key entry replaces a config entry that has the
        // same key.
        for (Map.Entry<Object, Object> prop : DecryptionHelper.getPropertiesFromAppKey().entrySet()) {
            properties.put(prop.getKey(), prop.getValue());
            TVCommonLog.isDebug();
        }
        mConfigProperties = properties;
        return properties;
    }

    private JSONObject getLocalDefaultData() {
        Object localData = FileUtils.getLocalDataFromJava("default_common_config.json");
        // Any non-JSONObject result, null included, makes loadConfigFiles fall back to the copy in
        // assets.
        if (!(localData instanceof JSONObject)) {
            return null;
        }
        return (JSONObject) localData;
    }

    private String getAssetsFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        return FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), fileName);
    }

    private void loadOtherConfig() {
        if (mOtherConfigMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : mOtherConfigMap.entrySet()) {
            String key = entry.getKey();
            // Runs as the last layer, so these values override both defaults and file values;
            // empty keys are skipped.
            if (!TextUtils.isEmpty(key)) {
                updateConfig(key, entry.getValue());
            }
        }
    }

    private void loadConfigFiles() {

        try {
            TVCommonLog.i(TAG, "loadConfigFiles begin");
            JSONObject result = getLocalDefaultData();
            if (result == null) {
                String json = getAssetsFile("default_common_config.json");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // A malformed asset is only logged: result stays null, the JSON layer is
                        // skipped and the defaults stay in place.
                        result = new JSONObject(json);
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "loadConfigFiles error " + e);
                    }
                }
            }
            if (result != null) {
                Iterator<String> keys = result.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        // optString turns numbers and booleans into their string form, so every
                        // value is stored as text.
                        updateConfig(key, result.optString(key));
                    }
                }
            }
            // 更新其他配置文件内容
            Properties properties = getPrPt();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // The casts assume String keys and values; any exception is caught below and ends
                // this step, and the entries already applied stay.
                updateConfig((String) entry.getKey(), (String) entry.getValue());
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "loadConfigFiles error. " + e);
            e.printStackTrace();
        }
        TVCommonLog.i(TAG, "loadConfigFiles end.");
    }

    /**
     * 同步添加其他的config map
     */
    synchronized void addOtherConfigMap(ConcurrentHashMap<String, String> otherConfigMap) {
        // Null or empty input returns at once, without taking LOCK.
        if (otherConfigMap == null || otherConfigMap.isEmpty()) {
            return;
        }
        // Applying and storing happen under the same lock that loadLocalConfig holds. A load
        // already in progress therefore finishes first and then gets these entries applied here,
        // and a later load picks them up from mOtherConfigMap, so no entry is lost between the two
        // paths.
        synchronized (LOCK) {
            // If the cache is already built, the entries take effect now; otherwise
            // loadOtherConfig applies them during the coming load.
            if (!mLocalConfig.isEmpty()) {
                Iterator<Map.Entry<String, String>> entries = otherConfigMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        updateConfig(key, entry.getValue());
                    }
                }
            }
            // 数据添加也得在锁里面
            mOtherConfigMap.putAll(otherConfigMap);
        }
    }

    void loadLocalConfig() {
        synchronized (LOCK) {
            // A non-empty map means loading is done. A load that yields no entries leaves the map
            // empty, so every access runs it again.
            if (!mLocalConfig.isEmpty()) {
                return;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "[BIG-IO] loadLocalConfig");
            }
            long startTime = SystemClock.elapsedRealtime();
            // Defaults go first so the LocalConfig objects that carry checkers exist; later layers
            // change only their values through updateConfig, and checkConfigs runs last on the
            // final values.
            loadDefaultConfig();
            long defaultTime = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadDefaultConfig cost = " + (defaultTime - startTime));
            loadConfigFiles();
            long configFileTime = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadConfigFiles cost = " + (configFileTime - defaultTime));
            loadOtherConfig();
            long otherConfigTime = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadOtherConfig cost = " + (otherConfigTime - configFileTime));
            checkConfigs();
            TVCommonLog.i(TAG, "checkConfigs cost = " + (SystemClock.elapsedRealtime() - otherConfigTime));
        }
        printAllConfigs();
    }

    /**
     * 检查所有的配置参数
     */
    private void checkConfigs() {
        // Entries that updateConfig created for unknown keys have a null checkClazz and are never
        // checked.
        for (LocalConfig value : mLocalConfig.values()) {
            if (value != null && value.checkClazz != null) {
                BaseChecker checker = ConfigCheckers.gainChecker(value.checkClazz);
                // A checker whose class is exactly BaseChecker, the annotations' default, counts
                // as no check; any other checker rejects a value by returning false.
                if (checker != null && checker.getClass() != BaseChecker.class && !checker.check(value.value)) {
                    String msg = "check config key = " + value.key + ", value = " + value.value + " is not valid. Please fix your config.ini";
                    if (TVCommonLog.isDebug()) {
                        // When TVCommonLog reports debug, this exception leaves loadLocalConfig
                        // after the map is already filled, so later accessors find it loaded and
                        // do not check again.
                        throw new RuntimeException(msg);
                    } else {
                        TVCommonLog.e("LocalConfigManager", msg);
                    }
                }
            }
        }
    }

    private void printAllConfigs() {
        if (!TVCommonLog.isDebug()) {
            return;
        }
        TVCommonLog.i(TAG, "printAllConfigs");
        for (Map.Entry<String, LocalConfig> entry : mLocalConfig.entrySet()) {
            LocalConfig config = entry.getValue();
            if (config != null) {
                TVCommonLog.i(TAG, config.toString());
            }
        }
    }

    private void updateConfig(String key, String value) {
        // An existing entry is changed in place and keeps its checkClazz, while a new key gets an
        // entry with a null checker. For example, if a default for key k has checker C and a file
        // value for k follows, one entry for k remains, holding the file value and checker C.
        LocalConfig localConfig = mLocalConfig.get(key);
        if (localConfig == null) {
            localConfig = new LocalConfig(key, value, null);
        } else {
            localConfig.value = value;
        }
        mLocalConfig.put(key, localConfig);
    }

    /**
     * Loads the full config on first access, like the other accessors.
     */
    Set<String> getKeySet() {
        // Unlike the other accessors, this skips loadLocalConfig when entries already exist; the
        // returned key view is live and follows later loads and clearCache.
        if (mLocalConfig.isEmpty()) {
            loadLocalConfig();
        }
        // 通过 AbstractMap 调用 keySet，返回普通的 Set
        return ((AbstractMap<String, LocalConfig>) mLocalConfig).keySet();
    }

    boolean containsKey(String key) {
        loadLocalConfig();
        return mLocalConfig.containsKey(key);
    }

    String getLocalConfigByKey(String key) {
        loadLocalConfig();
        LocalConfig config = mLocalConfig.get(key);
        // A missing key gives an empty string, the same as a key whose value is empty; use
        // containsKey to tell the two apart.
        return config == null ? "" : config.value;
    }
}
