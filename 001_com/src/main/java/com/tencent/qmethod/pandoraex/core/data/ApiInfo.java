/*
 * Describes one API call's configuration: the strategy names it supports, the permissions it
 * needs, a default value, cache and lock settings, and the IApiRealCall that performs it. Builder
 * collects these settings, and build copies them into a new ApiInfo. The buildAndExecute variants
 * build that ApiInfo and pass it, with the builder's call, to the ApiCallEngine singleton's
 * executeCall. The static factories stack strategy names: "ban" for no cache, then "cache_only"
 * and "memory", then "storage". The conversion methods hand data to the call when one is set.
 */
package com.tencent.qmethod.pandoraex.core.data;

import com.tencent.qmethod.pandoraex.core.ApiCallEngine;
import com.tencent.qmethod.pandoraex.core.IApiRealCall;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

public class ApiInfo<T> {

    /**
     * Sets, so adding the same strategy or permission twice keeps a single entry.
     */
    public final Set<String> supportedStrategies = new HashSet<>();
    public final Set<String> needPermissions = new HashSet<>();

    public String moduleName;
    public String apiName;
    public T defVal;

    public boolean isUseModuleCache;
    public boolean isUseStorageCache;
    public Class storageType;
    public Lock apiSyncLock;
    public String forceStrategy;
    /**
     * Defaults to 100 unless the builder's setApiLockWaitTimeMills supplies another value.
     */
    public long apiLockWaitTimeMills = 100;
    public String pandoraEvent;
    public String pandoraEventDesc;
    public IApiRealCall<T> call;


    /**
     * Returns data unchanged when there is no call or the data is null; otherwise the call's
     * conversion decides the result.
     */
    public Object convertFromStorageData(Object data) {
        return call != null && data != null ? call.convertFromStorageData(data) : data;
    }

    /**
     * Unlike convertFromStorageData, null data still reaches the call here, because only the call
     * is checked. The cast to T is unchecked, so a value of the wrong type is not rejected at this
     * point.
     */
    public Object convertToStorageData(Object data) {
        if (call == null) return data;
        return call.convertToStorageData((T) data);
    }

    /**
     * True only when "memory" is among the strategies, as useModuleMemCache and
     * useStorageAndModuleMemCache add it.
     */
    public boolean isSupportMemCache() {
        return supportedStrategies.contains("memory");
    }

    public static class Builder<T> {
        private final Set<String> supportedStrategies = new HashSet<>();
        private final Set<String> needPermissions = new HashSet<>();
        private Class<T> storageType;
        private String apiName;
        private T defVal;
        private String moduleName;
        private boolean isUseStorageCache;
        private boolean useModuleCache;
        private IApiRealCall<T> call;
        private long apiLockWaitTimeMills = 100;
        private Lock apiSyncLock;
        /**
         * Stays null unless setForceStrategy is called, and build copies it as is.
         */
        private String forceStrategy = null;
        private String pandoraApi;
        private String pandoraDesc;

        public Builder<T> addNeedPermission(String permission) {
            needPermissions.add(permission);
            return this;
        }

        public Builder<T> addSupportedStrategy(String strategy) {
            supportedStrategies.add(strategy);
            return this;
        }

        public Builder<T> apiName(String name) {
            apiName = name;
            return this;
        }

        /**
         * The sets are copied into the new instance's own sets, so strategies added to the builder
         * afterwards do not change an ApiInfo that was already built. The other fields are
         * assigned directly, and pandoraApi and pandoraDesc become pandoraEvent and
         * pandoraEventDesc.
         */
        public ApiInfo<T> build() {
            ApiInfo<T> info = new ApiInfo<T>();
            info.moduleName = moduleName;
            info.apiName = apiName;
            info.supportedStrategies.addAll(supportedStrategies);
            info.needPermissions.addAll(needPermissions);
            info.defVal = defVal;
            info.storageType = storageType;
            info.pandoraEvent = pandoraApi;
            info.pandoraEventDesc = pandoraDesc;
            info.isUseModuleCache = useModuleCache;
            info.isUseStorageCache = isUseStorageCache;
            info.apiSyncLock = apiSyncLock;
            info.apiLockWaitTimeMills = apiLockWaitTimeMills;
            info.call = call;
            info.forceStrategy = forceStrategy;
            return info;
        }

        /**
         * Each call builds a fresh ApiInfo, and null is passed where no attrs map is given.
         */
        public T buildAndExecute() throws Throwable {
            return ApiCallEngine.getInstance().executeCall(build(), call, null);
        }

        public T buildAndExecute(Object... args) throws Throwable {
            return ApiCallEngine.getInstance().executeCall(build(), call, null, args);
        }

        public T buildAndExecute(HashMap<String, String> attrs) throws Throwable {
            return ApiCallEngine.getInstance().executeCall(build(), call, attrs);
        }

        public T buildAndExecute(HashMap<String, String> attrs, Object... args) throws Throwable {
            return ApiCallEngine.getInstance().executeCall(build(), call, attrs, args);
        }

        public Builder<T> moduleName(String name) {
            moduleName = name;
            return this;
        }

        public Builder<T> setApiLockWaitTimeMills(long milliseconds) {
            apiLockWaitTimeMills = milliseconds;
            return this;
        }

        public Builder<T> setApiSyncLock(Lock lock) {
            apiSyncLock = lock;
            return this;
        }

        public Builder<T> setCall(IApiRealCall<T> call) {
            this.call = call;
            return this;
        }

        public Builder<T> setDefaultValue(T value) {
            defVal = value;
            return this;
        }

        public Builder<T> setForceStrategy(String strategy) {
            forceStrategy = strategy;
            return this;
        }

        public Builder<T> setIsUseModuleCache(boolean use) {
            useModuleCache = use;
            return this;
        }

        /**
         * Key and description are set together, so calling this again replaces both.
         */
        public Builder<T> setPandoraEvent(String key, String desc) {
            pandoraApi = key;
            pandoraDesc = desc;
            return this;
        }

        /**
         * Accepts a raw Class, so the storage type is not checked against T.
         */
        public Builder<T> setStorageType(Class type) {
            storageType = type;
            return this;
        }

        public Builder<T> setUseStorageCache(boolean use) {
            isUseStorageCache = use;
            return this;
        }

        /**
         * For example, the result supports "ban", "cache_only" and "memory" and has module caching
         * on, so isSupportMemCache on the built info returns true.
         */
        public static <T> Builder<T> useModuleMemCache(IApiRealCall<T> call) {
            return useNoCache(call)
                    .setIsUseModuleCache(true)
                    .addSupportedStrategy("cache_only")
                    .addSupportedStrategy("memory");
        }

        public static <T> Builder<T> useNoCache(IApiRealCall<T> call) {
            // Every factory starts here, so each built configuration includes "ban".
            return new Builder<T>().addSupportedStrategy("ban").setCall(call);
        }

        /**
         * Adds "storage" as a fourth strategy name, but isUseStorageCache stays false unless
         * setUseStorageCache(true) is also called.
         */
        public static <T> Builder<T> useStorageAndModuleMemCache(IApiRealCall<T> call) {
            return useModuleMemCache(call).addSupportedStrategy("storage");
        }
    }
}
