/*
 * Device-type configuration. A Builder collects the values, checks them in debug mode when there
 * is no encoded QUA, fills in a default request host and default request and storage proxies, then
 * copies everything into a fresh config. The package-private getters for chid, platform, pr and pt
 * fill an empty field from mPropertyProxy on first use, cache the result, and throw
 * IllegalArgumentException when the value is still missing. The public getters return fields as
 * stored.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.text.TextUtils;

import java.util.List;

public class TVDevConfigV1 extends TVAbsDevConfig {
    /**
     * The fields are public and mutable, so anything holding the config can overwrite what the
     * builder set.
     */
    public String mEncodedQua;
    public String mHostApi;
    public String mHostVersionBuild;
    public String mHostVersionCode;
    public String mHostVersionName;
    public String mModel;
    public String mPlatform;
    public String mPr;
    public String mPt;
    public int mChid;
    public ITVPropertyProxy mPropertyProxy;

    int getChid() {
        // A value of 0 or below means unset. Only an Integer from the proxy is accepted. Example:
        // the proxy returns 12, which is cached, and later calls skip the proxy; the proxy returns
        // the String "12", which is ignored, and the call throws.
        if (mChid <= 0) {
            if (mPropertyProxy != null) {
                Object value = mPropertyProxy.getProperty(TVProperty.CHID);
                if (value instanceof Integer) mChid = (int) value;
            }
            if (mChid <= 0)
                throw new IllegalArgumentException("chid is not illegal:" + mChid);
        }
        return mChid;
    }

    public String getEncodedQua() {
        return mEncodedQua;
    }

    public String getHostApi() {
        return mHostApi;
    }

    public String getHostVersionBuild() {
        return mHostVersionBuild;
    }

    public String getHostVersionCode() {
        return mHostVersionCode;
    }

    public String getHostVersionName() {
        return mHostVersionName;
    }

    public String getModel() {
        return mModel;
    }

    String getPlatform() {
        // Unlike chid, pr and pt, the checks below run on every call, not only when the value was
        // first fetched.
        if (TextUtils.isEmpty(mPlatform)) {
            if (mPropertyProxy != null) {
                Object value = mPropertyProxy.getProperty(TVProperty.PLATFORM);
                if (value instanceof String) mPlatform = (String) value;
            }
        }
        if (TextUtils.isEmpty(mPlatform)) {
            throw new IllegalArgumentException("platform can not be empty");
        }
        // This reads the mPr field directly rather than getPr, so the digit check applies only
        // when pr was already set or loaded. Example: pr "VIDEO" with platform "12a" throws, while
        // "LAUNCHER" with "3" returns "3".
        if ("VIDEO".equals(mPr) || "LAUNCHER".equals(mPr)) {
            if (!TextUtils.isDigitsOnly(mPlatform)) {
                throw new IllegalArgumentException("platform should be digits");
            }
        }
        return mPlatform;
    }

    String getPr() {
        // Same lazy pattern as chid: only a String from the proxy is taken, and an empty result
        // throws.
        if (TextUtils.isEmpty(mPr)) {
            if (mPropertyProxy != null) {
                Object value = mPropertyProxy.getProperty(TVProperty.PR);
                if (value instanceof String) mPr = (String) value;
            }
            if (TextUtils.isEmpty(mPr))
                throw new IllegalArgumentException("pr can not be empty");
        }
        return mPr;
    }

    String getPt() {
        // Same lazy fill and check as getPr, for pt.
        if (TextUtils.isEmpty(mPt)) {
            if (mPropertyProxy != null) {
                Object value = mPropertyProxy.getProperty(TVProperty.PT);
                if (value instanceof String) mPt = (String) value;
            }
            if (TextUtils.isEmpty(mPt))
                throw new IllegalArgumentException("pt can not be empty");
        }
        return mPt;
    }

    public static final class Builder {
        private String mEncodedQua;
        private String mHostApi;
        private String mHostVersionBuild;
        private String mHostVersionCode;
        private String mHostVersionName;
        private String mModel;
        private String mPlatform;
        private String mPr;
        private String mPt;
        private int mChid;
        private ITVPropertyProxy mPropertyProxy;
        protected List<String> mDevCapFilterList;
        protected ITVLogProxy mLogImpl;
        protected String mRequestHost;
        protected ITVRequestProxy mRequestProxy;
        protected ITVReportProxy mReportProxy;
        protected ITVStorageProxy mStorageProxy;
        /**
         * Only gates the checks in build and is never copied into the config.
         */
        private boolean mIsDebug;

        public Builder() {
        }

        public TVDevConfigV1 build() throws IllegalArgumentException {
            // Checks run only in debug builds without an encoded QUA. Otherwise nothing is checked
            // here, and missing pr, pt, chid or platform show up later as exceptions from the lazy
            // getters.
            if (TextUtils.isEmpty(mEncodedQua) && mIsDebug) {
                if (TextUtils.isEmpty(mPr)) {
                    throw new IllegalArgumentException("pr can not be empty");
                }
                if (TextUtils.isEmpty(mPt)) {
                    throw new IllegalArgumentException("pt can not be empty");
                }
                if (mChid <= 0) {
                    throw new IllegalArgumentException("chid is not illegal:" + mChid);
                }

                // Platform is required, and must be all digits, only when pr is VIDEO or LAUNCHER.
                if ("VIDEO".equals(mPr) || "LAUNCHER".equals(mPr)) {
                    if (TextUtils.isEmpty(mPlatform)) {
                        throw new IllegalArgumentException("platform can not be empty when pr is video or launcher");
                    }
                    if (!TextUtils.isDigitsOnly(mPlatform)) {
                        throw new IllegalArgumentException("platform should be digits");
                    }
                }
            }
            if (TextUtils.isEmpty(mRequestHost)) {
                // An empty or null host is replaced by a built-in default before it is copied.
                mRequestHost = "devcap.example";
            }

            // Each build makes a new config, so the builder can be reused or changed afterwards
            // without touching configs it already built.
            TVDevConfigV1 config = new TVDevConfigV1();

            config.mPr = mPr;
            config.mPt = mPt;
            config.mChid = mChid;
            config.mPlatform = mPlatform;
            config.mHostVersionName = mHostVersionName;
            config.mHostVersionCode = mHostVersionCode;
            config.mHostVersionBuild = mHostVersionBuild;
            config.mHostApi = mHostApi;
            config.mRequestHost = mRequestHost;
            config.mLogImpl = mLogImpl;
            config.mEncodedQua = mEncodedQua;

            // Both default proxy objects are constructed on every build, even when a proxy was
            // set, because arguments are evaluated before the call.
            config.mRequestProxy = TVUtils.getOrDefault(mRequestProxy, new DefaultRequestProxy());
            config.mStorageProxy = TVUtils.getOrDefault(mStorageProxy, new SharedPreferencesStorageProxy());
            // The report proxy, filter list, model and property proxy are copied as given and may
            // be null.
            config.mReportProxy = mReportProxy;
            config.mDevCapFilterList = mDevCapFilterList;
            config.mModel = mModel;
            config.mPropertyProxy = mPropertyProxy;

            return config;
        }

        public Builder setLogImpl(ITVLogProxy logImpl) {
            this.mLogImpl = logImpl;
            return this;
        }

        public Builder setRequestProxy(ITVRequestProxy requestProxy) {
            this.mRequestProxy = requestProxy;
            return this;
        }

        public Builder setEncodedQua(String encodedQua) {
            this.mEncodedQua = encodedQua;
            return this;
        }

        public Builder setHostApi(String hostApi) {
            this.mHostApi = hostApi;
            return this;
        }

        public Builder setHostVersionBuild(String hostVersionBuild) {
            this.mHostVersionBuild = hostVersionBuild;
            return this;
        }

        public Builder setHostVersionCode(String hostVersionCode) {
            this.mHostVersionCode = hostVersionCode;
            return this;
        }

        public Builder setHostVersionName(String hostVersionName) {
            this.mHostVersionName = hostVersionName;
            return this;
        }

        public Builder setModel(String model) {
            this.mModel = model;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.mPlatform = platform;
            return this;
        }

        public Builder setPr(String pr) {
            this.mPr = pr;
            return this;
        }

        public Builder setPt(String pt) {
            this.mPt = pt;
            return this;
        }

        /**
         * Sets mChid, the value that build checks and getChid reads.
         */
        public Builder setChannelId(int channelId) {
            this.mChid = channelId;
            return this;
        }

        public Builder setRequestHost(String requestHost) {
            this.mRequestHost = requestHost;
            return this;
        }

        /**
         * 设置设备能力过滤列表
         */
        public Builder setDevCapFilterList(List<String> capList) {
            this.mDevCapFilterList = capList;
            return this;
        }

        public Builder setStorageProxy(ITVStorageProxy proxy) {
            this.mStorageProxy = proxy;
            return this;
        }

        public Builder setPropertyProxy(ITVPropertyProxy proxy) {
            this.mPropertyProxy = proxy;
            return this;
        }

        public Builder setReportProxy(ITVReportProxy reportProxy) {
            this.mReportProxy = reportProxy;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.mIsDebug = isDebug;
            return this;
        }
    }
}
