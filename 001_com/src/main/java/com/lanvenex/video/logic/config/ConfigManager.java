/*
 * Resolves configuration strings by key through layers: server values held in memory, values
 * preloaded from the store, the multi-process MMKV store "common_config", then local config, else
 * the caller's default. Registered AbstractConfigSetting objects supply the keys to fetch, parser
 * and verifier classes, and load listeners; parsers and verifiers are built by reflection and
 * cached by class name. A fetch posts to the HandlerHolder handler, preloads stored values, sends
 * a ConfigRequest, and on success posts cacheConfig, saveCachePreferences and notifyFetchComplete
 * in that order. While the "lite_config" flag is on and a LiteStartConfigMgr exists, getConfig and
 * getLocalConfig delegate to it until endLiteConfig.
 */
package com.lanvenex.video.logic.config;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.logic.config.parser.AbstractConfigParser;
import com.lanvenex.video.logic.config.request.ConfigRequest;
import com.lanvenex.video.logic.config.verify.AbstractConfigVerify;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.data3.HandlerHolder;

/**
 * 配置下发的管理类
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConfigManager sInstance;

    /**
     * Looked up on first use in getNetworkService and then reused.
     */
    private ITVNetworkService sNetworkService;

    /**
     * First lookup layer: values from the latest server reply that passed verification.
     * cacheConfig removes an entry when the reply omits its key.
     */
    private final ConcurrentHashMap<String, String> mRemoteConfigMap = new ConcurrentHashMap<>();
    /**
     * Values copied from MMKV before each request. putIfAbsent keeps the first value seen, and
     * optGetConfig reads this map only in the main process.
     */
    private final ConcurrentHashMap<String, String> mLastCacheConfigMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the setting's class name, so each class has at most one registered instance.
     */
    private final ConcurrentHashMap<String, AbstractConfigSetting> mConfigSettings = new ConcurrentHashMap<>();
    private final LocalConfigManager mLocalManager;
    /** 本地配置设置 */
    private volatile AbstractConfigSetting mLocalConfigSetting;
    /**
     * Parser instances keyed by parser class name. Settings that name the same class share one
     * instance.
     */
    private volatile HashMap<String, AbstractConfigParser> mParsers;
    /**
     * Verifier instances keyed by verifier class name, shared the same way as mParsers.
     */
    private volatile HashMap<String, AbstractConfigVerify> mVerifyers;
    private ServerConfigCallback mServerConfigCallback;

    /**
     * Copy-on-write, so getConfigExperimentIds can iterate while other threads add or clear ids.
     */
    private final List<String> mConfigExperimentIds = new CopyOnWriteArrayList<>();

    /**
     * Created lazily under the lock in originGetMmkvPreferences and read without a lock in
     * getMmkvPreferences.
     */
    private volatile MMKV mMMKVPreferences = null;

    /**
     * The constructor overwrites this at once with the stored flag. Delegation also needs
     * mLiteStartConfigMgr to be non-null.
     */
    private volatile boolean mUseLiteConfig = true; // 使用简版配置
    private LiteStartConfigMgr mLiteStartConfigMgr; // 简版配置管理
    /**
     * Set false only when the lite manager is created. Set true again by any getConfig(key, def,
     * onlyLocal) call in lite mode and by consumeReadAllInAppStart.
     */
    private volatile boolean mReadAllWhenLite = true; // 在使用简版配置时，是否需要读取完整配置，默认是

    /**
     * Lite state is set up first, then local config is loaded synchronously, so the local layer in
     * optGetConfig is ready once getInstance returns.
     */
    private ConfigManager() {
        initLiteConfigMgr();

        mLocalManager = new LocalConfigManager();
        initLocalConfig();
    }

    /**
     * Calls onLoad on every registered setting that has a listener for this key. The order follows
     * ConcurrentHashMap iteration and is unspecified.
     */
    private void callOnLoadListener(String key, String value) {
        if (mConfigSettings.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AbstractConfigSetting> entry : mConfigSettings.entrySet()) {
            AbstractConfigSetting settings = entry.getValue();
            if (settings != null) {
                HashMap<String, AbstractConfigSetting.OnConfigLoadListener> listens = settings.loadListenerList;
                if (listens != null) {
                    AbstractConfigSetting.OnConfigLoadListener listener = listens.get(key);
                    if (listener != null) {
                        listener.onLoad(value);
                    }
                }
            }
        }
    }

    /**
     * The first setting in iteration order that maps the key to a parser class supplies the
     * parser. If reflection gives null, nothing is cached and the search moves on to the next
     * setting. Synchronized because mParsers is a plain HashMap created and filled lazily.
     */
    private synchronized AbstractConfigParser findConfigParser(String key) {
        if (mConfigSettings.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, AbstractConfigSetting> entry : mConfigSettings.entrySet()) {
            AbstractConfigSetting settings = entry.getValue();
            if (settings != null) {
                HashMap<String, Class<? extends AbstractConfigParser>> parsers = settings.parserList;
                if (parsers != null) {
                    Class<? extends AbstractConfigParser> parserClass = parsers.get(key);
                    if (parserClass != null) {
                        if (mParsers == null) {
                            mParsers = new HashMap<>();
                        }
                        String className = parserClass.getName();
                        if (mParsers.containsKey(className)) {
                            return mParsers.get(className);
                        } else {
                            AbstractConfigParser parser = (AbstractConfigParser) ReflectUtil.getInstance(className);
                            if (parser != null) {
                                mParsers.put(className, parser);
                                return parser;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no setting declares the key, so callers must
     * check for null.
     */
    private List<AbstractConfigSetting> findConfigSettingList(String key) {
        List<AbstractConfigSetting> list = null;
        if (mConfigSettings.isEmpty()) {
            return list;
        }
        for (Map.Entry<String, AbstractConfigSetting> entry : mConfigSettings.entrySet()) {
            AbstractConfigSetting settings = entry.getValue();
            if (settings != null && settings.containsKey(key)) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(settings);
            }
        }
        return list;
    }

    /**
     * Same lookup as findConfigParser, but for verifiers and without the method lock.
     */
    private AbstractConfigVerify findConfigVerify(String key) {
        if (mConfigSettings.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, AbstractConfigSetting> entry : mConfigSettings.entrySet()) {
            AbstractConfigSetting settings = entry.getValue();
            if (settings != null) {
                HashMap<String, Class<? extends AbstractConfigVerify>> verifyers = settings.verifyList;
                if (verifyers != null) {
                    Class<? extends AbstractConfigVerify> verifyerClass = verifyers.get(key);
                    if (verifyerClass != null) {
                        if (mVerifyers == null) {
                            mVerifyers = new HashMap<>();
                        }
                        String className = verifyerClass.getName();
                        if (mVerifyers.containsKey(className)) {
                            return mVerifyers.get(className);
                        } else {
                            AbstractConfigVerify verifyer = (AbstractConfigVerify) ReflectUtil.getInstance(className);
                            if (verifyer != null) {
                                mVerifyers.put(className, verifyer);
                                return verifyer;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the volatile field once into a local. Only the first calls go through the synchronized
     * creator.
     */
    private MMKV getMmkvPreferences() {
        MMKV mmkv = mMMKVPreferences;
        if (mmkv != null) {
            return mmkv;
        }
        return originGetMmkvPreferences();
    }

    private ITVNetworkService getNetworkService() {
        if (sNetworkService == null) {
            sNetworkService = RaftHelper.getService(ITVNetworkService.class);
            TVCommonLog.i(TAG, "getNetworkService() mNetworkService:" + sNetworkService);
        }
        return sNetworkService;
    }

    /**
     * Stored values are preloaded into mLastCacheConfigMap before the request, so reads during the
     * network round trip get the last persisted value. The same key list goes to the request and
     * to its ConfigResponse.
     */
    private void getRemoteConfig(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        TVCommonLog.isDebug();
        loadLastCacheConfig(keys);

        TVCommonLog.isDebug();
        getNetworkService().getOnSubThread(new ConfigRequest(keys), new ConfigResponse(keys));
    }

    /**
     * The flag defaults to false, so lite mode stays off unless "lite_config" was stored as true.
     * The manager receives a reference to a getConfig overload, chosen by the functional type it
     * expects.
     */
    private void initLiteConfigMgr() {
        // 根据标记来使用简版配置
        mUseLiteConfig = MmkvUtils.getBool("lite_config", false);
        TVCommonLog.i(TAG, "initLiteConfigMgr sOpenLiteConfig: " + mUseLiteConfig);
        if (mUseLiteConfig && mLiteStartConfigMgr == null) {
            mReadAllWhenLite = false;
            mLiteStartConfigMgr = new LiteStartConfigMgr(this::getConfig);
        }
    }

    private void initLocalConfig() {
        mLocalManager.loadLocalConfig();
        TVCommonLog.i(TAG, "ConfigManager init loadLocalConfig end");
    }

    /**
     * Skips the loop when the store is empty. putIfAbsent means a second preload never replaces a
     * value already cached in memory.
     */
    private void loadLastCacheConfig(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        MMKV mmkv = getMmkvPreferences();
        synchronized (this) {
            if (mmkv.count() > 0) {
                for (String key : keys) {
                    String value = mmkv.decodeString(key);
                    if (value != null) {
                        mLastCacheConfigMap.putIfAbsent(key, value);
                    }
                }
            }
        }
    }

    /**
     * Lookup order: remote map, then last cache (main process only), then MMKV, then local config,
     * then defaultValue. Passing onlyLocal = true skips the first three. For example, if the
     * remote map holds "1" and MMKV holds "0", the result is "1".
     */
    private String optGetConfig(String key, String defaultValue, boolean onlyLocal) {
        if (!onlyLocal) {
            // 1.先从mRemoteConfigMap中取
            if (mRemoteConfigMap.containsKey(key)) {
                return mRemoteConfigMap.get(key);
            }
            // 2.从mLastCacheConfigMap中取(内存中上一次的缓存)
            // 只有主进程使用内存中上一次的缓存
            if (mLastCacheConfigMap.containsKey(key) && ProcessUtils.isInMainProcess()) {
                return mLastCacheConfigMap.get(key);
            }
            // 3.从MmkvPreferences文件当中取
            MMKV mSharedPreferences = getMmkvPreferences();
            if (mSharedPreferences.count() > 0 && mSharedPreferences.containsKey(key)) {
                // containsKey was checked first, so defaultValue is returned here only if the
                // stored entry cannot be decoded as a string.
                return mSharedPreferences.decodeString(key, defaultValue);
            }
        }
        // 4.从本地配置取
        if (mLocalManager.containsKey(key)) {
            return mLocalManager.getLocalConfigByKey(key);
        }
        return defaultValue;
    }

    /**
     * Synchronized so concurrent first callers open the store only once. MULTI_PROCESS_MODE lets
     * every process see the main process's writes.
     */
    private synchronized MMKV originGetMmkvPreferences() {
        if (mMMKVPreferences == null) {
            mMMKVPreferences = MMKV.mmkvWithID("common_config", MMKV.MULTI_PROCESS_MODE);
        }
        return mMMKVPreferences;
    }

    /**
     * The lite manager entry is removed only when MMKV actually had the key.
     */
    private void removeCachePreferences(String key) {
        TVCommonLog.i(TAG, "removeCachePreferences   key = " + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        MMKV mmkv = getMmkvPreferences();
        if (mmkv.containsKey(key)) {
            mmkv.remove(key);
            removeLiteConfig(key);
        }
    }

    private void removeLiteConfig(String key) {
        if (mLiteStartConfigMgr != null) {
            mLiteStartConfigMgr.removeConfig(key);
        }
    }

    /**
     * Groups keys into chunks numbered from 1. A chunk closes once the running length (each key
     * plus one separator) passes 1900, or at the last key. Example: four 999-character keys give
     * {1: keys 0–1, 2: keys 2–3}. A chunk can pass 1900 by one key. An empty list gives an empty
     * map. Chunks are subList views of the input.
     */
    private HashMap<Integer, List<String>> splitKeys(List<String> keys) {
        HashMap<Integer, List<String>> keyMap = new HashMap<>();
        int index = 0;
        int keyLength = 0;
        int lastIndex = 0;
        int keySize = keys.size();
        for (int i = 0; i < keySize; i++) {
            if (keyLength > 1900 || i == keySize - 1) {
                index++;
                keyMap.put(index, keys.subList(lastIndex, i == (keySize - 1)? i + 1 : i));
                lastIndex = i;
                keyLength = 0;
            }
            keyLength += keys.get(i).length() + 1;
        }
        return keyMap;
    }

    private void transferLiteConfig() {
        if (mLiteStartConfigMgr != null) {
            mLiteStartConfigMgr.transfer();
        }
    }

    private void updateLiteConfig(String key, String value) {
        if (mLiteStartConfigMgr != null) {
            mLiteStartConfigMgr.updateConfig(key, value);
        }
    }

    public void addConfigSetting(AbstractConfigSetting settings) {
        if (settings != null) {
            // Registration runs later on the handler's thread, not before this method returns.
            HandlerHolder.getHandler().post(() -> {
                String className = settings.getClass().getName();
                // A second setting of the same class is ignored.
                mConfigSettings.putIfAbsent(className, settings);
            });
        }
    }

    public void addOtherConfigMap(ConcurrentHashMap<String, String> configMap) {
        mLocalManager.addOtherConfigMap(configMap);
    }

    /**
     * Duplicate ids are ignored, so each id appears once in getConfigExperimentIds.
     */
    public void addToConfigExperimentIds(String configExperimentId) {
        if (mConfigExperimentIds.contains(configExperimentId)) {
            return;
        }

        mConfigExperimentIds.add(configExperimentId);
    }

    /**
     * 缓存配置至内存中以便稍后提交
     *
     * @param keys 配置集合
     * @param json 配置对象
     */
    public void cacheConfig(List<String> keys, JSONObject json) {
        // A key absent from the reply counts as withdrawn and is purged from memory, MMKV and the
        // lite manager. A key that fails verification keeps whatever value the remote map held
        // before.
        if (keys.isEmpty() || json == null) {
            return;
        }

        String key;
        AbstractConfigVerify verifyer;
        for (Iterator<String> iter = keys.iterator(); iter.hasNext(); ) {
            key = iter.next();
            if (json.has(key)) {
                verifyer = findConfigVerify(key);
                String value = json.optString(key);
                if (verifyer != null) {
                    if (verifyer.verify(value)) {
                        mRemoteConfigMap.put(key, value);
                    }
                } else {
                    mRemoteConfigMap.put(key, value);
                }
            } else { // 本地需废弃的缓存
                mRemoteConfigMap.remove(key);
                mLastCacheConfigMap.remove(key);
                // 清理文件
                removeCachePreferences(key);
            }
        }
    }

    /**
     * Only the persistent store is wiped. The in-memory maps still answer reads until
     * clearMemoryConfig is called.
     */
    public void clearAll() {
        MMKV mmkv = getMmkvPreferences();
        mmkv.clearAll();
    }

    public void clearConfigExperimentIds() {
        mConfigExperimentIds.clear();
    }

    /**
     * MMKV is left intact, so later reads fall back to stored values.
     */
    public void clearMemoryConfig() {
        mLocalManager.clearCache();
        mRemoteConfigMap.clear();
        mLastCacheConfigMap.clear();
    }

    /**
     * Returns the current flag, then resets it to true. In lite mode with no full read yet, the
     * first call returns false and later calls return true.
     */
    public boolean consumeReadAllInAppStart() {
        boolean result = mReadAllWhenLite;
        mReadAllWhenLite = true;
        if (result) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "[BIG-IO] getCommCfg readAll in start process");
            }
        }
        return result;
    }

    /**
     * After this, getConfig and getLocalConfig bypass the lite manager, and reads stop setting
     * mReadAllWhenLite.
     */
    public void endLiteConfig() {
        mUseLiteConfig = false;
        TVCommonLog.i(TAG, "endAppStart");
    }

    public String getConfig(String key) {
        // The empty default means a missing key yields "", which the typed helpers below treat as
        // absent.
        return getConfig(key, "");
    }

    /**
     * 获取配置命中对应的实验Id
     * @return 包含所有实验Id的字符串
     */
    public String getConfigExperimentIds() {
        // Each non-empty id is followed by '#', including the last. Ids "a", "", "b" give "a#b#".
        // No ids give "".
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : mConfigExperimentIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            stringBuilder.append(id).append('#');
        }
        return stringBuilder.toString();
    }

    /**
     * 获取配置下发的int类型
     *
     * @param key key值
     * @return 未获取到时，返回-1
     */
    public int getConfigIntValue(String key) {
        return getConfigIntValue(key, -1);
    }

    /**
     * 针对结构体类型，需要有专门的解析器(AbstractConfigParser)
     *
     * @param key 配置下发的键名
     * @return 业务方自己定义结构体，返回值强制转换
     */
    public Object getConfigObject(String key) {
        // The parsed object is returned only when the value is non-empty and a parser is
        // registered. Otherwise the raw string (possibly "") is returned, so callers must handle
        // both types.
        String confStr = getConfig(key);
        if (!TextUtils.isEmpty(confStr)) {
            AbstractConfigParser parser = findConfigParser(key);
            if (parser != null) {
                return parser.parser(confStr);
            }
        }
        return confStr;
    }

    /**
     * Treats the value as a JSON object and returns the flag's field as a string. defValue is
     * returned when the value is empty, is not valid JSON, or lacks the flag.
     */
    public String getConfigWithFlag(String key, String flag, String defValue) {
        String value = getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(flag)) {
                    value = jsonObject.optString(flag);
                } else {
                    value = defValue;
                }
            } catch (JSONException e) {
                value = defValue;
                TVCommonLog.e(TAG, "parse Json error: " + e);
            }
        } else {
            value = defValue;
        }
        return value;
    }

    /**
     * Passes onlyLocal = true, so only local config and the default are consulted, in lite mode
     * too.
     */
    public String getLocalConfig(String key, String defaultValue) {
        String value;
        TVCommonLog.isDebug();
        if (mUseLiteConfig) {
            if (mLiteStartConfigMgr != null) {
                value = mLiteStartConfigMgr.getConfig(key, defaultValue, true);
                return value;
            }
        }

        value = getConfig(key, defaultValue, true);
        return value;
    }

    public void loadAllRemoteConfig() {
        // Runs synchronously on the caller's thread, before the fetch task below is queued.
        transferLiteConfig();

        HandlerHolder.getHandler().post(() -> {
            getInstance().clearConfigExperimentIds();

            // 将本地配置加入全部配置当中
            if (mLocalConfigSetting == null && !mLocalManager.isEmpty()) {
                mLocalConfigSetting = new LocalConfigSetting();
                mLocalConfigSetting.keyList.addAll(mLocalManager.getKeySet());
                mConfigSettings.put(mLocalConfigSetting.getClass().getName(), mLocalConfigSetting);
            }
            // 搜集需要读取的远程配置
            if (!mConfigSettings.isEmpty()) {
                List<String> keys = null;
                // The HashSet merges keys declared by more than one setting, so each key is
                // requested once. Request order is arbitrary.
                HashSet<String> total = new HashSet<>();
                for (Map.Entry<String, AbstractConfigSetting> entry : mConfigSettings.entrySet()) {
                    AbstractConfigSetting settings = entry.getValue();
                    if (settings != null) {
                        total.addAll(settings.keyList);
                    }
                }
                // 读取所有自定义配置
                keys = new ArrayList<>(total);
                if (!keys.isEmpty()) {
                    getRemoteConfig(keys);
                }
            }
        });
    }

    /**
     * Empty or null settings are ignored. The setting's own keyList is passed straight through as
     * the request and response key list.
     */
    public void loadRemoteConfig(AbstractConfigSetting settings) {
        if (settings == null) {
            return;
        }
        if (settings.keyList.isEmpty()) {
            return;
        }

        HandlerHolder.getHandler().post(() -> getRemoteConfig(settings.keyList));
    }

    public void notifyFetchComplete() {
        if (mServerConfigCallback != null) {
            mServerConfigCallback.onServerConfigComplete();
        }
    }

    /**
     * 将增量配置缓存到MMPreferences中
     *
     * @param keys 增量配置集合
     */
    public void saveCachePreferences(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        MMKV mmkv = getMmkvPreferences();

        String key;
        String value;
        boolean canSave;
        // 只处理增量配置
        for (String key2 : keys) {
            key = key2;
            canSave = false;
            value = mRemoteConfigMap.get(key);
            if (value == null) {
                continue;
            }

            AbstractConfigVerify verifyer = findConfigVerify(key);
            try {
                if (verifyer != null) {
                    boolean verified;
                    try {
                        // If the verifier throws, the key is skipped: nothing is stored and no
                        // callbacks run.
                        verified = verifyer.verify(value);
                    } catch (Throwable e) {
                        // 校验异常时跳过该配置
                        continue;
                    }
                    if (verified) {
                        mmkv.encode(key, value);
                        updateLiteConfig(key, value);
                        canSave = true;
                    }
                } else {
                    mmkv.encode(key, value);
                    updateLiteConfig(key, value);
                    canSave = true;
                }

                if (canSave) {
                    try {
                        // 配置已被下载到本地，直接回调
                        callOnLoadListener(key, value);

                        List<AbstractConfigSetting> list = findConfigSettingList(key);
                        if (list != null && !list.isEmpty()) {
                            for (Iterator<AbstractConfigSetting> iter = list.iterator(); iter.hasNext(); ) {
                                AbstractConfigSetting settings = iter.next();
                                settings.loadConfigEnding(key, value);
                            }
                        }
                        // The value is written again after the callbacks. If a callback throws,
                        // this second write is skipped, but the first write has already taken
                        // place.
                        mmkv.encode(key, value);
                        updateLiteConfig(key, value);
                    } catch (Throwable e) {
                        // 回调异常不影响其余配置
                    }
                }
            } catch (Throwable e) {
                // 写入异常时继续处理其余配置
            }
        }
    }

    /**
     * Only one callback is held. Each call replaces it, and null disables notification.
     */
    public void setServerConfigCallback(ServerConfigCallback callback) {
        mServerConfigCallback = callback;
    }

    /**
     * Goes to the lite manager while lite mode is on and the manager exists. Otherwise it uses the
     * full lookup with the remote layers included.
     */
    public String getConfig(String key, String defaultValue) {
        TVCommonLog.isDebug();
        if (mUseLiteConfig) {
            if (mLiteStartConfigMgr != null) {
                return mLiteStartConfigMgr.getConfig(key, defaultValue, false);
            }
        }
        return getConfig(key, defaultValue, false);
    }

    public int getConfigIntValue(String key, int defValue) {
        // A missing key comes back as "", which returns defValue.
        String value = getConfig(key);
        // isDigitsOnly rejects signs and decimals, so "-5" returns defValue. Digit strings beyond
        // the int range also return defValue.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Any read in lite mode records that a full read happened, which consumeReadAllInAppStart
     * later reports.
     */
    public String getConfig(String key, String defaultValue, boolean onlyLocal) {
        if (mUseLiteConfig) {
            mReadAllWhenLite = true;
        }
        return optGetConfig(key, defaultValue, onlyLocal);
    }

    /**
     * optBoolean yields false when the flag is present but is neither a boolean nor
     * "true"/"false". defValue is used only when the value is empty, is not JSON, or lacks the
     * flag.
     */
    public boolean getConfigWithFlag(String key, String flag, boolean defValue) {
        String value = getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(flag)) {
                    return jsonObject.optBoolean(flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * optInt yields 0 when the flag's value cannot be read as a number. defValue applies only when
     * the value is empty, is not JSON, or lacks the flag.
     */
    public int getConfigWithFlag(String key, String flag, int defValue) {
        String value = getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(flag)) {
                    return jsonObject.optInt(flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * The float default is widened to double. optDouble yields NaN for a flag whose value is not
     * numeric.
     */
    public double getConfigWithFlag(String key, String flag, float defValue) {
        String value = getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(flag)) {
                    return jsonObject.optDouble(flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * Holds the exact key list of its request, so keys missing from the reply can be purged in
     * cacheConfig.
     */
    private class ConfigResponse extends ITVResponse<JSONObject> {

        private final List<String> keys;

        public ConfigResponse(List<String> keys) {
            this.keys = keys;
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.e(TAG, "ConfigResponse   onFailure ");
        }

        @Override
        public void onSuccess(JSONObject jsonObject, boolean b) {
            // The three steps run in order on the handler thread. saveCachePreferences reads what
            // cacheConfig just put in mRemoteConfigMap, and the callback fires only after
            // persistence.
            HandlerHolder.getHandler().post(() -> {
                TVCommonLog.isDebug();
                cacheConfig(keys, jsonObject);
                saveCachePreferences(keys);
                TVCommonLog.isDebug();
                notifyFetchComplete();
            });
        }
    }

    /**
     * Receives one call after each successful fetch has been cached and persisted.
     */
    public interface ServerConfigCallback {
        void onServerConfigComplete();
    }
}
