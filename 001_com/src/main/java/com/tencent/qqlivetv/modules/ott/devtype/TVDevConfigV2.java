/*
 * Adds an app id and key to the shared device-config fields and creates instances through the
 * nested Builder. build rejects an empty app id or key with IllegalArgumentException, substitutes
 * a default request host when none was set, and fills a missing request or storage proxy with
 * DefaultRequestProxy or SharedPreferencesStorageProxy. The log and report proxies and the
 * capability filter list are copied as given and may be null.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

import java.util.List;

public class TVDevConfigV2 extends TVAbsDevConfig {
    public String mAppId;
    public String mAppKey;

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public static final class Builder {
        private String mAppId;
        private String mAppKey;
        protected ITVLogProxy mLogImpl;
        protected ITVStorageProxy mStorageProxy;
        protected ITVReportProxy mReportProxy;
        protected String mRequestHost;
        protected ITVRequestProxy mRequestProxy;
        /**
         * Copied into the config unchanged; TVDevType.init hands it to DevCapReceiver when
         * requesting device info.
         */
        protected List<String> mDevCapFilterList;

        /**
         * Each setter returns the builder so calls can be chained before build.
         */
        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setLogImpl(ITVLogProxy logImpl) {
            mLogImpl = logImpl;
            return this;
        }

        public Builder setStorageProxy(ITVStorageProxy storageProxy) {
            mStorageProxy = storageProxy;
            return this;
        }

        public Builder setReportProxy(ITVReportProxy reportProxy) {
            mReportProxy = reportProxy;
            return this;
        }

        public Builder setRequestHost(String requestHost) {
            mRequestHost = requestHost;
            return this;
        }

        public Builder setRequestProxy(ITVRequestProxy requestProxy) {
            mRequestProxy = requestProxy;
            return this;
        }

        public Builder setDevCapFilterList(List<String> filterList) {
            mDevCapFilterList = filterList;
            return this;
        }

        /**
         * Build TVDevConfigV2 instance.
         */
        public TVDevConfigV2 build() throws IllegalArgumentException {
            // The checks run in order, so when both are empty the app id message is the one
            // thrown.
            if (TextUtils.isEmpty(mAppId)) {
                throw new IllegalArgumentException(
                        "appid can not be empty, see also Builder.setAppId");
            }

            if (TextUtils.isEmpty(mAppKey)) {
                throw new IllegalArgumentException(
                        "appkey can not be empty, see also Builder.setAppKey");
            }

            if (TextUtils.isEmpty(mRequestHost)) {
                mRequestHost = "devtype.api.example";
            }

            TVDevConfigV2 config = new TVDevConfigV2();
            config.mLogImpl = mLogImpl;
            config.mAppId = mAppId;
            config.mAppKey = mAppKey;
            config.mRequestHost = mRequestHost;
            // Both default proxies are constructed before getOrDefault runs, so a new instance is
            // created even when the caller supplied one; only the supplied one is kept.
            config.mRequestProxy = TVUtils.getOrDefault(mRequestProxy, new DefaultRequestProxy());
            config.mStorageProxy =
                    TVUtils.getOrDefault(mStorageProxy, new SharedPreferencesStorageProxy());
            config.mReportProxy = mReportProxy;
            config.mDevCapFilterList = mDevCapFilterList;
            return config;
        }
    }
}
