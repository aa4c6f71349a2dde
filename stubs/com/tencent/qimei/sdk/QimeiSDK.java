// Stand-in for the device-id SDK's QimeiSDK: keeps the settings given; its init makes the
// device's ids of its own (random, in the 16 and 36 character forms) the first time and keeps them
// in the SDK's own preferences, so the device keeps its ids, as the SDK's server would hand out.
package com.tencent.qimei.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

    private final String appKey;
    private volatile Qimei qimei;

    private QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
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

    /** The device's ids: made on the first init and kept in the SDK's preferences. */
    @Override
    public synchronized boolean init(Context context) {
        if (qimei != null) {
            return true;
        }
        final SharedPreferences prefs = context.getSharedPreferences("qimei_sdk", Context.MODE_PRIVATE);
        String id16 = prefs.getString(appKey + ".q16", "");
        String id36 = prefs.getString(appKey + ".q36", "");
        if (id16.isEmpty() || id36.isEmpty()) {
            final byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            final StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            id16 = hex.toString();
            id36 = UUID.randomUUID().toString();
            prefs.edit().putString(appKey + ".q16", id16).putString(appKey + ".q36", id36).apply();
        }
        qimei = new Qimei(id16, id36);
        final java.util.List<IAsyncQimeiListener> waiting;
        synchronized (LISTENERS) {
            waiting = LISTENERS.remove(appKey);
        }
        if (waiting != null) {
            for (IAsyncQimeiListener listener : waiting) {
                listener.onAlsaraDispatch(qimei);
            }
        }
        return true;
    }

    /** The device's ids once init has run, else null. */
    public Qimei getQimei() {
        return qimei;
    }

    private static final Map<String, java.util.List<IAsyncQimeiListener>> LISTENERS = new HashMap<>();

    /** Tells the listener the device's ids: now if init has run, else when it runs. */
    public void getQimei(IAsyncQimeiListener listener) {
        final Qimei ready;
        synchronized (this) {
            ready = qimei;
            if (ready == null) {
                synchronized (LISTENERS) {
                    LISTENERS.computeIfAbsent(appKey, key -> new java.util.ArrayList<>()).add(listener);
                }
            }
        }
        if (ready != null) {
            listener.onAlsaraDispatch(ready);
        }
    }
}
