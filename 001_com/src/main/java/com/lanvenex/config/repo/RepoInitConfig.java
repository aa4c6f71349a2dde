/*
 * Collects the collaborators and tuning values a configuration repository needs (logger, scheduled
 * executor, JSON value reader, local header providers, fetcher, settings index, MMKV store,
 * request bucket limit, resolve delay, debug flag) into one object. Callers fill the nested
 * Builder and call build, which rejects a missing fetcher, settings index or MMKV and supplies a
 * default executor. The built object has no setters and only package-private getters. Three of
 * those getters read through to the ConfigProvider on each call instead of holding copies.
 */
package com.lanvenex.config.repo;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.bridge2.ConfigFetcher;
import app.bridge2.EventLogger;
import app.bridge2.HeaderProvider;
import app.bridge2.JsonValueReader;
import app.config7.ResolveConfig;
import app.config6.ClassConfig;
import app.config6.FunctionConfig;

public class RepoInitConfig {
    private EventLogger mLogProxy;
    private ScheduledExecutorService mExecutorService;
    private JsonValueReader mResolveProxy;
    private List<HeaderProvider> mConfigLocalProxyList;
    private ConfigFetcher mConfigRequestProxy;
    private ConfigProvider mConfigSettingIndex;
    private MMKV mMkv;
    /**
     * Exposed as getRequestBucketMaxSize and filled from the builder's mRequestBucketMaxSize,
     * whose default is Integer.MAX_VALUE.
     */
    private int mRequestKeysMaxLength;
    private long mConfigResolveDelay;
    private boolean mDebugMode;

    /**
     * Returns the same list the Builder built, not a copy; it is null when addConfigLocalProxy was
     * never called and the public field was not assigned.
     */
    List<HeaderProvider> getConfigLocalProxyList() {
        return mConfigLocalProxyList;
    }

    ConfigFetcher getConfigRequestProxy() {
        return mConfigRequestProxy;
    }

    long getConfigResolveDelay() {
        return mConfigResolveDelay;
    }

    /**
     * Each of the three map getters asks the ConfigProvider on every call, so callers see whatever
     * the provider returns at that moment rather than a snapshot taken at build time.
     */
    Map<String, ResolveConfig> getConfigSettings() {
        return mConfigSettingIndex.getResolveConfigs();
    }

    Map<String, FunctionConfig> getConfigValueFields() {
        return mConfigSettingIndex.getFunctionConfigs();
    }

    Map<String, ClassConfig> getConfigVerifiers() {
        return mConfigSettingIndex.getClassConfigs();
    }

    ScheduledExecutorService getExecutorService() {
        return mExecutorService;
    }

    EventLogger getLogProxy() {
        return mLogProxy;
    }

    MMKV getMmkv() {
        return mMkv;
    }

    int getRequestBucketMaxSize() {
        return mRequestKeysMaxLength;
    }

    JsonValueReader getResolveProxy() {
        return mResolveProxy;
    }

    boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * Only Builder.build reaches this constructor, after its checks; references are copied, so the
     * local proxy list object is shared with the builder.
     */
    private RepoInitConfig(Builder builder) {
        mLogProxy = builder.mLogProxy;
        mExecutorService = builder.mExecutorService;
        mResolveProxy = builder.mResolveProxy;
        mConfigLocalProxyList = builder.mConfigLocalProxyList;
        mConfigRequestProxy = builder.mConfigRequestProxy;
        mConfigSettingIndex = builder.mConfigSettingIndex;
        mMkv = builder.mMkv;
        mRequestKeysMaxLength = builder.mRequestBucketMaxSize;
        mConfigResolveDelay = builder.mConfigResolveDelay;
        mDebugMode = builder.mDebugMode;
    }

    /**
     * All fields are public, so they can be assigned directly as well as through the setters;
     * build is the only place any of them is checked.
     */
    public static class Builder {
        public EventLogger mLogProxy;
        public ScheduledExecutorService mExecutorService;
        public JsonValueReader mResolveProxy;
        public List<HeaderProvider> mConfigLocalProxyList;
        public ConfigFetcher mConfigRequestProxy;
        public ConfigProvider mConfigSettingIndex;
        public MMKV mMkv;
        public int mRequestBucketMaxSize = Integer.MAX_VALUE;
        /**
         * Default resolve delay is 10 * 1000 = 10000.
         */
        public long mConfigResolveDelay = 10 * 1000L;
        public boolean mDebugMode;

        /**
         * The list is created lazily on the first add; each call appends, so the same proxy added
         * twice appears twice, in call order.
         */
        public Builder addConfigLocalProxy(HeaderProvider proxy) {
            if (mConfigLocalProxyList == null) {
                mConfigLocalProxyList = new ArrayList<>();
            }
            mConfigLocalProxyList.add(proxy);
            return this;
        }

        /**
         * Required values are checked in order fetcher, settings index, MMKV, so when several are
         * missing only the first is reported.
         */
        public RepoInitConfig build() {
            if (mConfigRequestProxy == null) {
                throw new IllegalArgumentException("setConfigRequestProxy first!");
            }
            if (mConfigSettingIndex == null) {
                throw new IllegalArgumentException("setConfigSettingIndex first!");
            }
            if (mMkv == null) {
                throw new IllegalArgumentException("setMMKV first!");
            }
            if (mExecutorService == null) {
                // The default executor is stored back into the builder, so building again from the
                // same builder reuses this executor rather than creating another.
                mExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            return new RepoInitConfig(this);
        }

        public Builder setConfigRequestProxy(ConfigFetcher proxy) {
            mConfigRequestProxy = proxy;
            return this;
        }

        public Builder setConfigResolveDelay(long configResolveDelay) {
            mConfigResolveDelay = configResolveDelay;
            return this;
        }

        public Builder setConfigSettingIndex(ConfigProvider settingIndex) {
            mConfigSettingIndex = settingIndex;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
            return this;
        }

        public Builder setExecutorService(ScheduledExecutorService executorService) {
            mExecutorService = executorService;
            return this;
        }

        public Builder setLogProxy(EventLogger proxy) {
            mLogProxy = proxy;
            return this;
        }

        public Builder setMmkv(MMKV mkv) {
            mMkv = mkv;
            return this;
        }

        public Builder setRequestBucketMaxSize(int requestBucketMaxSize) {
            mRequestBucketMaxSize = requestBucketMaxSize;
            return this;
        }

        public Builder setResolveProxy(JsonValueReader proxy) {
            mResolveProxy = proxy;
            return this;
        }
    }
}
