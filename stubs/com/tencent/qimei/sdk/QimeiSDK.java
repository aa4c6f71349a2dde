// Stand-in for the device-id SDK's QimeiSDK: keeps the settings given; it fetches no device id.
package com.tencent.qimei.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class QimeiSDK implements IQimeiSDK {

    private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();

    private final Strategy strategy = new Strategy() {
        @Override
        public Strategy enableOAID(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableIMEI(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableIMSI(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableAndroidId(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableMAC(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableCid(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableProcessInfo(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableBuildModel(boolean enable) {
            return this;
        }

        @Override
        public Strategy enableAudit(boolean enable) {
            return this;
        }

        @Override
        public Strategy setReportDomain(String domain) {
            return this;
        }

        @Override
        public Strategy setMAC(String mac) {
            return this;
        }

        @Override
        public Strategy setAndroidId(String androidId) {
            return this;
        }

        @Override
        public Strategy setBuildModel(String model) {
            return this;
        }
    };

    private QimeiSDK() {
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK();
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public IQimeiSDK addUserId(String key, String value) {
        return this;
    }

    @Override
    public IQimeiSDK setChannelID(String channelId) {
        return this;
    }

    @Override
    public IQimeiSDK setAppVersion(String version) {
        return this;
    }

    @Override
    public IQimeiSDK setSdkName(String name) {
        return this;
    }

    /** Nothing is fetched, so the SDK never becomes ready. */
    @Override
    public boolean init(Context context) {
        return false;
    }
}
