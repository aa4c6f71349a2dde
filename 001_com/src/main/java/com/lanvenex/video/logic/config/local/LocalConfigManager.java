/*
 * Builds one merged key-to-LocalConfig table from layered sources and serves lookups from it.
 * loadLocalConfig fills the table lazily under LOCK, and only while it is empty. It applies, in
 * fixed order, defaults from each registered configs set, a bundled JSON asset, properties from
 * config.ini and appkey.ini, and externally supplied entries. A later layer overwrites an earlier
 * value for the same key through updateConfig, and checkers then validate the final values.
 * clearCache empties only the table, so the next lookup rebuilds it while the cached properties
 * and the external entries are kept.
 */
package com.lanvenex.video.logic.config.local;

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
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigManager {
    private static final String TAG = "LocalConfigManager";

    /**
     * Cached merge of the two ini files. It is reused only while non-empty, so a load that found
     * nothing is retried on every getPrPt call.
     */
    private static volatile Properties sConfigProperties;
    /**
     * Kept in registration order. Because loadDefaultConfig applies the sets in this order, a
     * later set's default wins when two sets define the same key.
     */
    private static final ArrayList<ILocalConfigsSet> sConfigsSetList = new ArrayList<>();
    /**
     * The merged table. Emptiness is the "not loaded" signal that loadLocalConfig, containsKey and
     * getKeySet test.
     */
    private static final ConcurrentHashMap<String, LocalConfig> sLocalConfig = new ConcurrentHashMap<>();
    /**
     * External entries are kept after being applied so that a rebuild after clearCache applies
     * them again.
     */
    private static final ConcurrentHashMap<String, String> sOtherConfigMap = new ConcurrentHashMap<>();

    /**
     * Guards loading against addOtherConfigMap, so external entries are never lost between the
     * emptiness check and the fill.
     */
    private static final Object LOCK = new Object();

    private static class Holder {
        public static final LocalConfigManager INSTANCE = new LocalConfigManager();
    }

    public static LocalConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The lists are static but the Holder idiom runs this once, so the four built-in sets are
     * registered exactly once.
     */
    private LocalConfigManager() {
        sConfigsSetList.add(new NecessaryConfigsSet());
        sConfigsSetList.add(new DomainConfigsSet());
        sConfigsSetList.add(new VideoFunctionConfigsSet());
        sConfigsSetList.add(new PartnerConfigsSet());
    }

    /**
     * Duplicates are detected by equals. A set added after loading has no effect until clearCache
     * forces a rebuild.
     */
    public void addConfigs(ILocalConfigsSet configs) {
        if (!sConfigsSetList.contains(configs)) {
            sConfigsSetList.add(configs);
        }
    }

    public void clearCache() {
        TVCommonLog.i(TAG, "clearCache");
        sLocalConfig.clear();
    }

    public void loadLocalConfig() {
        synchronized (LOCK) {
            // Returning here leaves the whole method, so a caller that waited on the lock while
            // another thread loaded skips both loading and printAllConfigs.
            if (!sLocalConfig.isEmpty()) return;

            long begin = SystemClock.elapsedRealtime();
            // 1.加载默认配置
            loadDefaultConfig();
            long now = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadDefaultConfig cost = " + (now - begin));
            begin = now;

            // 2.加载分发配置文件
            loadConfigFiles();
            now = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadConfigFiles cost = " + (now - begin));
            begin = now;

            // 3.加载外部配置
            loadOtherConfig();
            now = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "loadOtherConfig cost = " + (now - begin));
            begin = now;

            // Runs last so that checkers see values after every override layer has been applied.
            checkConfigs();
            now = SystemClock.elapsedRealtime();
            TVCommonLog.i(TAG, "checkConfigs cost = " + (now - begin));
        }

        printAllConfigs();
    }


    public String getLocalConfigByKey(String key) {
        loadLocalConfig();
        LocalConfig localConfig = sLocalConfig.get(key);
        // An absent key and a key with an empty value both give "", so use containsKey to tell
        // them apart.
        return localConfig == null ? "" : localConfig.value;
    }

    public synchronized void addOtherConfigMap(ConcurrentHashMap<String, String> configMap) {
        if (configMap == null || configMap.isEmpty()) {
            return;
        }
        // 有可能是在sLocalConfig首次初始化前后添加
        synchronized (LOCK) {
            // Before the first load the entries are only stored, and loadOtherConfig applies them
            // in step 3. After loading they must also be written into the table directly, because
            // loadLocalConfig will not run again until clearCache.
            if (!sLocalConfig.isEmpty()) {
                String key = "";
                for (Map.Entry<String, String> entry : configMap.entrySet()) {
                    key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        updateConfig(key, entry.getValue());
                    }
                }
            }
            sOtherConfigMap.putAll(configMap);
        }
    }

    public boolean containsKey(String key) {
        // Loading can fill the table, so the answer reflects all layers and not just defaults.
        if (sLocalConfig.isEmpty()) {
            loadLocalConfig();
        }
        return sLocalConfig.containsKey(key);
    }

    /**
     * Returns only the default keys when empty, so the set holds no keys that exist only in later
     * layers.
     */
    public Set<String> getKeySet() {
        if (sLocalConfig.isEmpty()) {
            Set<String> keys = new HashSet<>();
            for (ILocalConfigsSet configs : sConfigsSetList) {
                keys.addAll(configs.all().keySet());
            }
            return keys;
        }

        // A ConcurrentHashMap key view, not a copy: it tracks later changes, and removing from it
        // removes table entries.
        return sLocalConfig.keySet();
    }

    public boolean isEmpty() {
        return sLocalConfig.isEmpty();
    }

    // 加载默认配置
    private void loadDefaultConfig() {
        for (ILocalConfigsSet configs : sConfigsSetList) {
            long startTime = SystemClock.elapsedRealtime();
            // putAll replaces whole LocalConfig objects, including their checker classes, for keys
            // repeated across sets.
            sLocalConfig.putAll(configs.all());
            TVCommonLog.i(TAG, configs + " cost " + (SystemClock.elapsedRealtime() - startTime));
        }

        //for debug
        if (TVCommonLog.isDebug()) {
            for (Map.Entry<String, LocalConfig> stringLocalConfigEntry : sLocalConfig.entrySet()) {
                TVCommonLog.i(TAG, "loadDefaultConfig " + stringLocalConfigEntry.getValue());
            }
        }
    }

    private String getAssetsFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        return FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), file);
    }

    // 加载分发配置文件
    private void loadConfigFiles() {
        try {
            TVCommonLog.i(TAG, "loadConfigFiles begin");

            // Values go through optString, so every JSON value becomes a string. A parse failure
            // is caught here and skips only this layer, leaving the properties layer to run.
            String assetsFile = getAssetsFile("default_common_config.json");
            if (!TextUtils.isEmpty(assetsFile)) {
                try {
                    JSONObject jsonObject = new JSONObject(assetsFile);

                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            updateConfig(key, jsonObject.optString(key));
                        }
                    }
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "loadConfigFiles error " + e);
                }
            }

            // Applied after the JSON asset, so an ini value overrides a JSON value for the same
            // key.
            Properties prPt = getPrPt();

            for (Map.Entry<Object, Object> objectObjectEntry : prPt.entrySet()) {
                // A non-String key or value would throw ClassCastException into the outer catch,
                // leaving the remaining entries unapplied.
                updateConfig((String) objectObjectEntry.getKey(), (String) objectObjectEntry.getValue());
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "loadConfigFiles error. " + e);
            e.printStackTrace();
        }
        TVCommonLog.i(TAG, "loadConfigFiles end.");
    }

    /**
     * An existing entry keeps its object and checker class and only takes the new value. A key
     * first seen in a file or external map gets a null checker, so checkConfigs never validates
     * it.
     */
    private void updateConfig(String key, String value) {
        LocalConfig localConfig = sLocalConfig.get(key);
        if (localConfig == null) {
            localConfig = new LocalConfig(key, value, null);
        } else {
            localConfig.value = value;
        }
        sLocalConfig.put(key, localConfig);
    }

    private void checkConfigs() {
        BaseChecker checker;
        for (LocalConfig config : sLocalConfig.values()) {
            if (config != null && config.checkClazz != null) {
                checker = ConfigCheckers.gainChecker(config.checkClazz);
                if (checker != null) {
                    // A checker whose class is exactly BaseChecker is skipped, and only subclasses
                    // validate. In debug builds the exception leaves the table filled with the
                    // remaining entries unchecked, and later loadLocalConfig calls return early
                    // without retrying.
                    if (checker.getClass() != BaseChecker.class && !checker.check(config.value)) {
                        String message = "check config key = " + config.key + ", value = " + config.value + " is not valid. Please fix your config.ini";
                        if (TVCommonLog.isDebug()) {
                            throw new RuntimeException(message);
                        } else {
                            TVCommonLog.e(TAG, message);
                        }
                    }
                }
            }
        }
    }

    private void loadOtherConfig() {
        if (sOtherConfigMap == null || sOtherConfigMap.isEmpty()) {
            return;
        }

        String key = "";
        // Entries with an empty key are skipped, the same rule addOtherConfigMap uses.
        for (Map.Entry<String, String> entry : sOtherConfigMap.entrySet()) {
            key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                updateConfig(key, entry.getValue());
            }
        }
    }

    public Properties getPrPt() {
        // Once a non-empty merge is cached, edits to the ini assets are not seen again even after
        // clearCache.
        if (sConfigProperties != null && !sConfigProperties.isEmpty()) {
            return sConfigProperties;
        }
        sConfigProperties = new NullableProperties();
        Properties tmp;
        tmp = getProperties("config.ini");
        for (Map.Entry<Object, Object> objectObjectEntry : tmp.entrySet()) {
            sConfigProperties.put(objectObjectEntry.getKey(), objectObjectEntry.getValue());
        }
        // Read second, so appkey.ini wins on a shared key. For example, key k set to a in
        // config.ini and b in appkey.ini ends as b.
        tmp = getProperties("appkey.ini");
        for (Map.Entry<Object, Object> objectObjectEntry : tmp.entrySet()) {
            sConfigProperties.put(objectObjectEntry.getKey(), objectObjectEntry.getValue());
        }
        return sConfigProperties;
    }

    /**
     * Tries a decrypting read first, then a plain read of the same asset. Any exception, including
     * the reflective lookup failing, triggers the fallback. If both fail, an empty set of
     * properties is returned rather than an exception.
     */
    private static Properties getProperties(final String file) {
        Properties properties = new NullableProperties();
        InputStream in = null;
        InputStream realIn = null;
        try {
            // 先用新方法读取，失败从旧方式读取
            try {
                in = AppEnvironment.getHostApplication().getAssets().open(file);
                // 反射调用Des3Utils解密
                Class<?> aClass = Class.forName("com.tencent.qqlive.utils.Des3Utils");
                Object o = aClass.newInstance();
                Method decrypt = aClass.getMethod("decrypt", InputStream.class, Integer.class);

                realIn = (InputStream) decrypt.invoke(o, in, 1);
                properties.load(realIn);
            } catch (Exception e) {
                e.printStackTrace();
                TVCommonLog.e(TAG, "getProperties exception file: " + file + ", error :" + e.getMessage(), e);
                // The first stream is closed here because the reassignment below would leave the
                // finally block able to close only the second one.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        TVCommonLog.e(TAG, "getProperties is closed failed");
                    }
                }
                try {
                    in = AppEnvironment.getHostApplication().getAssets().open(file);
                    // A failed decrypted load may already have put some entries in properties, and
                    // this plain load adds onto them.
                    properties.load(in);
                } catch (Exception e1) {
                    TVCommonLog.e(TAG, "getProperties exception1 file: " + file + ", error :" + e.getMessage(), e1);
                }
            }
        } finally {
            // Both the decrypted wrapper and the raw asset stream are closed, and each close
            // failure is only logged.
            if (realIn != null) {
                try {
                    realIn.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getProperties realIn closed failed");
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getProperties is closed failed");
                }
            }
        }
        return properties;
    }

    // 打印所有配置项
    private void printAllConfigs() {
        // Skipped outside debug builds, and reached only after a load that actually ran.
        if (!TVCommonLog.isDebug()) {
            return;
        }
        TVCommonLog.i(TAG, "printAllConfigs");
        for (Map.Entry<String, LocalConfig> configEntry : sLocalConfig.entrySet()) {
            LocalConfig localConfig = configEntry.getValue();
            if (localConfig != null) {
                TVCommonLog.i(TAG, localConfig.toString());
            }
        }
    }
}
