/*
 * Holds process-wide ad SDK settings in one lazily created singleton. The debug, test and enabled
 * flags and an optional class loader live in this object. The SDK version, service key and service
 * handler are passed on to AdCoreSetting, AdCoreEnvironment and ServiceConfig, so adcore code that
 * reads those sees the values. The setters do not check the order in which they are called.
 */
package com.tencent.tads.service;

import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.tads.view.TadServiceHandler;

public class AppTadConfig {
    private APPTYPE appType;
    private TadServiceHandler serviceHandler;
    private ClassLoader classLoader = null;
    private boolean debugMode = false;
    private boolean enabled = true;
    private boolean testMode = false;

    /**
     * Each constant carries a numeric app code, and toString returns that code as text, so SPORT
     * prints as "8" rather than its name.
     */
    public enum APPTYPE {
        VIDEO(0),
        MUSIC(1),
        SPORT(8),
        MAP(11),
        AUTO(15),
        STOCK(16),
        TTKB(14),
        QQBROWSER(38);

        private int value;

        APPTYPE(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialisation ensures it is created only once.
     */
    private static class InstanceHolder {
        private static final AppTadConfig instance = new AppTadConfig();
    }

    public static AppTadConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    public void setTestMode(boolean mode) {
        this.testMode = mode;
    }

    public boolean getTestMode() {
        return this.testMode;
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public void setSdkVersion(String pTadSdkVersion) {
        // A null or empty version is ignored, so the previous global version stays in place.
        if (!TextUtils.isEmpty(pTadSdkVersion)) {
            AdCoreSetting.SDK_VERSION = pTadSdkVersion;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getServiceKey() {
        return AdCoreEnvironment.getInstance().getMid();
    }

    public void setServiceKey(String key) {
        AdCoreEnvironment.getInstance().setMid(key);
    }

    public void setServiceHandler(TadServiceHandler handler) {
        this.serviceHandler = handler;
        ServiceConfig.getInstance().setHandler(this.serviceHandler);
    }

    public TadServiceHandler getServiceHandler() {
        return this.serviceHandler;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setClassLoader(ClassLoader loader) {
        this.classLoader = loader;
    }

    public ClassLoader getClassLoader() {
        return this.classLoader == null ? Thread.currentThread().getContextClassLoader() : this.classLoader;
    }

    private AppTadConfig() {
    }

    public void init() {
    }
}
