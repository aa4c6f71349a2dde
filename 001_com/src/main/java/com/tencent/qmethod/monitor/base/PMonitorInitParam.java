package com.tencent.qmethod.monitor.base;

import android.app.Application;
import android.content.Context;

import com.tencent.qmethod.pandoraex.api.IAppStateManager;
import com.tencent.qmethod.pandoraex.api.ILogger;

/**
 * What the privacy monitor is started with.
 */
public class PMonitorInitParam {

    /**
     * Properties of the app sent with the monitor's reports.
     */
    public enum Property {
        APP_UNIQUE_ID,
        APP_VERSION,
        APP_RDM_UUID,
        SYS_BRAND,
        SYS_MODEL,
        SYS_VERSION_INT
    }

    final String appId;
    final String appKey;
    final Application application;
    boolean useMMKVStrategy;
    boolean debug;
    ILogger logger;
    IAppStateManager appStateManager;

    private PMonitorInitParam(String appId, String appKey, Application application) {
        this.appId = appId;
        this.appKey = appKey;
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Application getContext() {
        return application;
    }

    /**
     * Whether the monitor logs what it checks; off.
     */
    public boolean getDebug() {
        return debug;
    }

    public boolean isUseMMKVStrategy() {
        return useMMKVStrategy;
    }

    public ILogger getLogger() {
        return logger;
    }

    public IAppStateManager getAppStateManager() {
        return appStateManager;
    }

    public static class Builder {

        private final PMonitorInitParam param;

        public Builder(String appId, String appKey, Application application) {
            param = new PMonitorInitParam(appId, appKey, application);
        }

        public Builder setUseMMKVStrategy(boolean use) {
            param.useMMKVStrategy = use;
            return this;
        }

        public Builder setLogger(ILogger logger) {
            param.logger = logger;
            return this;
        }

        public Builder setAppStateManager(IAppStateManager manager) {
            param.appStateManager = manager;
            return this;
        }

        public PMonitorInitParam build() {
            return param;
        }
    }
}
