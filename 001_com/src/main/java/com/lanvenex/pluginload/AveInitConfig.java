/*
 * Fluent builder that creates one VPluginConfig in its constructor and forwards each setter
 * straight to it, returning this so calls can be chained. getPluginConfig hands out that same
 * instance. setCallbacks is the one setter that does more: it wraps the callbacks in an
 * AveEventCallbackProxy built with their context, keeps the proxy, and passes the proxy rather
 * than the callbacks to the plugin config.
 */
package com.lanvenex.pluginload;

import com.evvira.rogers.helper.PluginLogger;
import com.evvira.rogers.vplugin.VPluginConfig;

import java.util.HashSet;

public class AveInitConfig {
    private VPluginConfig mPluginConfig;
    private AveEventCallbackProxy mEventCallbackProxy;

    public AveInitConfig() {
        mPluginConfig = new VPluginConfig();
    }

    public AveInitConfig setAsyncInitArch(boolean asyncInitArch) {
        mPluginConfig.setAsyncInitArch(asyncInitArch);
        return this;
    }

    /**
     * Returns the live config, so setters called afterwards still change what the caller holds.
     */
    public VPluginConfig getPluginConfig() {
        return mPluginConfig;
    }

    /**
     * Only subclasses or same-package code can install callbacks, and callbacks must be non-null
     * because getContext is called on it; calling again replaces the proxy.
     */
    protected AveInitConfig setCallbacks(AveEventCallbacks callbacks) {
        mEventCallbackProxy = new AveEventCallbackProxy(callbacks.getContext(), callbacks);
        mPluginConfig.setCallbacks(mEventCallbackProxy);
        return this;
    }

    public AveInitConfig setVerifyPackageSign(boolean verifyPackageSign) {
        mPluginConfig.setVerifyPackageSign(verifyPackageSign);
        return this;
    }

    public AveInitConfig setUseHostClassLoader(boolean useHostClassLoader) {
        mPluginConfig.setUseHostClassLoader(useHostClassLoader);
        return this;
    }

    public AveInitConfig setMoveDexToInstallDir(boolean moveDexToInstallDir) {
        mPluginConfig.setMoveDexToInstallDir(moveDexToInstallDir);
        return this;
    }

    /**
     * Varargs, so a call with no arguments passes an empty array.
     */
    public AveInitConfig setCertSignatures(String... certSignatures) {
        mPluginConfig.setCertSignatures(certSignatures);
        return this;
    }

    public AveInitConfig setPrintLog(boolean printLog) {
        mPluginConfig.setPrintLog(printLog);
        return this;
    }

    /**
     * The isSelf argument is forwarded unchanged as the debug flag.
     */
    public AveInitConfig setIsDebug(boolean isSelf) {
        mPluginConfig.setIsDebug(isSelf);
        return this;
    }

    public AveInitConfig setClassInterceptor(HashSet<String> classInterceptor) {
        mPluginConfig.setClassInterceptor(classInterceptor);
        return this;
    }

    public AveInitConfig setHostDefaultReceiver(Class receiverClass) {
        mPluginConfig.setHostDefaultReceiver(receiverClass);
        return this;
    }

    public AveInitConfig setLog(PluginLogger log) {
        mPluginConfig.setLog(log);
        return this;
    }
}
