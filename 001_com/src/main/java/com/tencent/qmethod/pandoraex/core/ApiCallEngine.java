/*
 * Routes each wrapped API call through the strategy that MonitorReporter returns. Depending on
 * that strategy, it runs the real call (first checking a cache under an optional per-API lock),
 * serves a value from the in-memory cache or from persisted storage, or returns a default. Results
 * of real calls are converted to storage form, passed to the global system-API listener, cached in
 * memory under the API name, and persisted when the strategy is "storage". The memory caches are
 * static and shared; clearApiResultCache swaps them for fresh ones. executeCall is the entry
 * point, and getStringValueFromCache reads strings from the same caches or from storage.
 */
package com.tencent.qmethod.pandoraex.core;

import android.database.Cursor;

import com.tencent.qmethod.pandoraex.api.CurrentStrategy;
import com.tencent.qmethod.pandoraex.api.DefaultReturnValue;
import com.tencent.qmethod.pandoraex.api.GlobalSystemApiListenerHolder;
import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.api.PandoraExStorage;
import com.tencent.qmethod.pandoraex.core.data.ApiInfo;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ApiCallEngine {

    // Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
    // fully constructed instance.
    private volatile static ApiCallEngine sInstance = null;

    public static ApiCallEngine getInstance() {
        if (sInstance == null) {
            synchronized (ApiCallEngine.class) {
                if (sInstance == null) {
                    sInstance = new ApiCallEngine();
                }
            }
        }
        return sInstance;
    }

    // Cache keyed by apiName, used for every ApiInfo whose isUseModuleCache is false.
    private volatile static ObjectMemCache sGlobalMemCache = new ObjectMemCache();

    // One cache per moduleName, each created on first use in getMemCache.
    private volatile static ConcurrentHashMap<String, ObjectMemCache> moduleCacheMap =
            new ConcurrentHashMap<String, ObjectMemCache>();

    // Makes creation check-then-put atomic, so two threads asking for the same new module cannot
    // each install a separate cache and lose entries.
    private static final Object moduleCacheCreateLock = new Object();

    /**
     * 清除API调用历史缓存数据
     */
    public void clearApiResultCache() {
        // Replaces the caches rather than emptying them, so a write already holding the old cache
        // lands there and is not seen by later lookups.
        sGlobalMemCache = new ObjectMemCache();
        moduleCacheMap = new ConcurrentHashMap<>();
    }

    private ObjectMemCache getMemCache(ApiInfo apiInfo) {
        if (!apiInfo.isUseModuleCache) {
            return sGlobalMemCache;
        }
        // Lock-free fast path; the second lookup inside the lock catches a cache another thread
        // created meanwhile.
        ObjectMemCache memCache = moduleCacheMap.get(apiInfo.moduleName);
        if (memCache == null) {
            synchronized (moduleCacheCreateLock) {
                memCache = moduleCacheMap.get(apiInfo.moduleName);
                if (memCache == null) {
                    memCache = new ObjectMemCache();
                    moduleCacheMap.put(apiInfo.moduleName, memCache);
                }
            }
        }
        return memCache;
    }

    // Picks the class used to read persisted data: explicit storageType first, else the runtime
    // class of defVal (a String default gives String.class), else null.
    private static <T> Class chooseFitType(ApiInfo<T> apiInfo) {
        if (apiInfo.storageType != null) {
            return apiInfo.storageType;
        }
        if (apiInfo.defVal != null) {
            return apiInfo.defVal.getClass();
        }
        return null;
    }

    // A default call registered in DefaultReturnValue overrides apiInfo.defVal and receives the
    // invoke arguments.
    private <T> T getDefaultValue(ApiInfo<T> apiInfo, Object... invokeArgs) throws Throwable {
        if (!DefaultReturnValue.hasRegisterAPIDefaultCall(apiInfo)) {
            return apiInfo.defVal;
        }
        return (T) DefaultReturnValue.getAPIDefaultCall(apiInfo, invokeArgs);
    }

    // Returns whether the lock is held. A positive wait uses a timed tryLock (for example, 200
    // waits at most 200 ms and may return false); zero or negative blocks and yields true; no lock
    // yields false.
    private <T> boolean lockApiIfNeed(ApiInfo<T> apiInfo) throws InterruptedException {
        boolean lock = false;
        Lock apiSyncLock = apiInfo.apiSyncLock;
        if (apiSyncLock != null) {
            if (apiInfo.apiLockWaitTimeMills > 0) {
                lock = apiSyncLock.tryLock(apiInfo.apiLockWaitTimeMills, TimeUnit.MILLISECONDS);
            } else {
                apiSyncLock.lock();
                lock = true;
            }
        }
        return lock;
    }

    // Must mirror lockApiIfNeed: in timed mode it unlocks only if acquisition succeeded, while in
    // blocking mode lock() always succeeded, so it always unlocks.
    private <T> void unLockApiIfNeeded(ApiInfo<T> apiInfo, boolean lock) {
        Lock apiSyncLock = apiInfo.apiSyncLock;
        if (apiSyncLock != null) {
            if (apiInfo.apiLockWaitTimeMills > 0) {
                if (lock) {
                    apiSyncLock.unlock();
                }
            } else {
                apiSyncLock.unlock();
            }
        }
    }

    private void reportDoubleListIfNeeded(ApiInfo apiInfo) {
        if (apiInfo.pandoraEvent != null) {
            MonitorReporter.handleEventReport(apiInfo.pandoraEvent, apiInfo.pandoraEventDesc);
        }
    }

    // Memory value for apiName, converted back by apiInfo; a miss passes null to
    // convertFromStorageData.
    private <T> T getMemCacheResult(ApiInfo<T> apiInfo) {
        Object storageResult = getMemCache(apiInfo).get(apiInfo.apiName, null);
        return (T) apiInfo.convertFromStorageData(storageResult);
    }

    // A persisted hit is also copied into the memory cache, so the next cache read is served from
    // memory.
    private <T> T getStorageCacheResult(ApiInfo<T> apiInfo) {
        Object storageResult = PandoraExStorage.getSafely(PandoraEx.getApplicationContext(),
                apiInfo.apiName, chooseFitType(apiInfo));
        if (storageResult != null) {
            getMemCache(apiInfo).set(apiInfo.apiName, storageResult);
        }
        return (T) apiInfo.convertFromStorageData(storageResult);
    }

    /**
     * 核心方法，真正的API执行逻辑
     */
    @SuppressWarnings("ConstantConditions")
    private <T> T innerExecuteCall(ApiInfo<T> apiInfo, IApiRealCall<T> apiRealCall,
                                   HashMap<String, String> moreInfoMap, Object... invokeDetail) throws Throwable {

        CurrentStrategy currentStrategy = MonitorReporter.getStrategyAndReport(
                apiInfo.moduleName, apiInfo.apiName, apiInfo, moreInfoMap);
        T result;
        //何时执行系统API获取数据
        if (Utils.isEnableInvokeSystemApi(currentStrategy)) {
            if (Utils.isCacheStrategy(currentStrategy.strategy)) {
                boolean lock = lockApiIfNeed(apiInfo);
                try {
                    // On a lock timeout the cache is skipped and the system API runs without the
                    // lock.
                    if (lock || apiInfo.apiSyncLock == null) {
                        // Cache is read while the lock is held or when no lock is configured; on
                        // timeout the cache is skipped and the system API is called unlocked.
                        result = getMemCacheResult(apiInfo);
                        // A pending before-listener update for this API bypasses a valid cached
                        // value and forces a fresh system call.
                        if (result != null && !BeforeCheckUtil.beforeListenerUpdate(apiInfo.apiName)) {
                            //如果存在有效缓存未过期 直接读取
                            return result;
                        }
                    }
                    // Reached on a cache miss, a pending update or a lock timeout; callers sharing
                    // the lock wait here, and a later holder can find the result stored by an
                    // earlier one.
                    result = getSystemCallResult(apiInfo, apiRealCall, currentStrategy);
                } finally {
                    unLockApiIfNeeded(apiInfo, lock);
                }
            } else {
                result = getSystemCallResult(apiInfo, apiRealCall, currentStrategy);
            }
        } else if (Utils.isEnableCache(currentStrategy)) {
            //获取内存缓存
            result = getMemCacheResult(apiInfo);
            // The "memory" strategy never consults storage, so a miss goes straight to the
            // default.
            if ("memory".equals(currentStrategy.strategy)) {
                //从前没有存储过结果，需要使用默认值
                return result == null ? getDefaultValue(apiInfo, invokeDetail) : result;
            } else if (result != null) {
                return result;
            }
            //尝试获取存储缓存
            if (apiInfo.storageType != null || apiInfo.defVal != null) {
                //存储缓存的类型不为空，表示能保存此数据
                result = getStorageCacheResult(apiInfo);
                if (result != null) {
                    return result;
                }
            }
            // Memory and storage both missed, or no type was available to read storage.
            result = getDefaultValue(apiInfo, invokeDetail);
        } else {
            // The strategy allows neither a system call nor a cache.
            result = getDefaultValue(apiInfo, invokeDetail);
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    private <T> T getSystemCallResult(ApiInfo<T> apiInfo, IApiRealCall<T> apiRealCall,
                                      CurrentStrategy currentStrategy) {
        T result;
        if (PandoraEx.isDebug()) {
            PLog.i("", apiInfo.apiName + " callingSysAPI");
        }
        result = apiRealCall.call();
        // The event is reported after every real call, before caching.
        reportDoubleListIfNeeded(apiInfo);
        Object storageResult = apiInfo.convertToStorageData(result);
        try {
            // Listener failures are logged and swallowed so they cannot change the returned
            // result.
            GlobalSystemApiListenerHolder.onSystemCall(apiInfo.apiName, storageResult);
        } catch (Throwable e) {
            PLog.e("", "onSystemCall", e);
        }
        boolean realTime = "normal".equals(currentStrategy.strategy);
        // Under "normal", Cursor results are not memory-cached; any other non-null result is
        // cached when isSupportMemCache allows.
        if (result != null && apiInfo.isSupportMemCache() &&
                !(realTime && storageResult instanceof Cursor)) {
            //返回结果不为空且限制项包含memcache，保存结果
            getMemCache(apiInfo).set(apiInfo.apiName, storageResult);
        }
        // Persists the converted value with storageType and records the strategy's cacheTime
        // through CacheTimeUtils.
        if ("storage".equals(currentStrategy.strategy)) {
            PandoraExStorage.saveSafely(PandoraEx.getApplicationContext(), apiInfo.apiName, storageResult,
                    apiInfo.storageType);
            CacheTimeUtils.updateCacheTime(apiInfo.apiName, currentStrategy.cacheTime);
        }
        // Any non-"normal" real call clears the pending flag, so the cache check in
        // innerExecuteCall is honoured again.
        if (!realTime && BeforeCheckUtil.beforeListenerUpdate(apiInfo.apiName)) {
            //频率控制更新完毕，把前置监听器的开关关闭
            BeforeCheckUtil.updateBeforeListenerStatus(apiInfo.apiName, false);
        }
        return result;
    }

    /**
     * 从API管道缓存取得value
     */
    public String getStringValueFromCache(String moduleName, String apiName) {
        // Lookup order is global cache, then the moduleName cache, then the persisted string; a
        // cached non-String (for example, an Integer) yields "".
        Object cache = sGlobalMemCache.get(apiName, null);
        if (cache == null) {
            ObjectMemCache memCache = moduleCacheMap.get(moduleName);
            if (memCache != null) {
                cache = memCache.get(apiName, null);
            }
        }
        if (cache == null) {
            return PandoraExStorage.getString(PandoraEx.getApplicationContext(), apiName);
        }
        if (cache instanceof String) {
            return (String) cache;
        }
        return "";
    }

    public <T> T executeCall(ApiInfo<T> apiInfo, IApiRealCall<T> apiRealCall, HashMap<String,
            String> moreInfoMap, Object... invokeDetail) throws Throwable {
        return innerExecuteCall(apiInfo, apiRealCall, moreInfoMap, invokeDetail);
    }
}
