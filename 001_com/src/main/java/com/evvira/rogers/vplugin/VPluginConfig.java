package com.evvira.rogers.vplugin;

import java.util.ArrayList;

import b1.ClassInterceptor;
import b1.HostClassLoaderProvider;
import u0.ActivityLoginAccountRoleListBinding;
import u0.ActivityMedalListBinding;
import u0.AsyncCacheCleaner;
import u0.CacheEntry;
import u0.CardBase;
import u0.CountdownTimer;
import u0.PlayerFragment;
import z0.CertSignatureStore;

/**
 * Runtime options for the plugin framework. Most setters lock once VPluginRuntime reports it is
 * initialized. After that they leave the value unchanged but still return this, so a late call in
 * a chain has no effect and raises no error.
 */
public final class VPluginConfig {

    private final ArrayList<VPluginEventListener> eventCallbackList = new ArrayList<>();
    private boolean isVerifyPackageSign = false;
    private boolean isUseHostClassLoader = false;
    private boolean isMoveDexToInstallDir = true;
    private boolean isPrintLog = false;
    private boolean isDebug = false;
    private boolean isAsyncInitArch = true;

    private VPluginEventCallbacks callbacks;
    private PlayerFragment mActivityContainerProvider;
    private HostClassLoaderProvider mHostClassLoaderProvider;
    private ClassInterceptor classInterceptor;
    private CardBase mRestoreController;
    private CacheEntry iLog;
    private ActivityMedalListBinding ivMultiDex;
    private ActivityLoginAccountRoleListBinding iNativeLibLoad;
    private CountdownTimer forwardHandler;

    /**
     * Returns false once the runtime is initialized. When debug logging is on, it also logs a
     * stack trace so the late caller can be found.
     */
    private boolean checkAllowModify() {
        if (VPluginRuntime.isInitialized()) {
            if (AsyncCacheCleaner.debug) {
                AsyncCacheCleaner.log("VPlugin", "checkAllowModify: do not modify", new Throwable());
            }
            return false;
        }
        return true;
    }

    public PlayerFragment getActivityContainerProvider() {
        return mActivityContainerProvider;
    }

    /**
     * Lazily creates default callbacks bound to the runtime context. If this is called before the
     * runtime has a context, a null context is captured and kept.
     */
    public VPluginEventCallbacks getCallbacks() {
        if (callbacks == null) {
            callbacks = new VPluginEventCallbacks(VPluginRuntime.getContext());
        }
        return callbacks;
    }

    public ClassInterceptor getClassInterceptor() {
        return classInterceptor;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while listeners are added or
     * removed.
     */
    public ArrayList<VPluginEventListener> getEventCallbackList() {
        synchronized (eventCallbackList) {
            return new ArrayList<>(eventCallbackList);
        }
    }

    public CountdownTimer getForwardHandler() {
        return forwardHandler;
    }

    public HostClassLoaderProvider getHostClassLoaderProvider() {
        return mHostClassLoaderProvider;
    }

    public CacheEntry getLog() {
        return iLog;
    }

    public ActivityMedalListBinding getMultiDex() {
        return ivMultiDex;
    }

    public ActivityLoginAccountRoleListBinding getNativeLibLoad() {
        return iNativeLibLoad;
    }

    public CardBase getRestoreController() {
        return mRestoreController;
    }

    public boolean getVerifyPackageSign() {
        return isVerifyPackageSign;
    }

    public boolean isAsyncInitArch() {
        return isAsyncInitArch;
    }

    /**
     * Returns false when no provider is set.
     */
    public boolean isCustomActivityContainer(String className) {
        PlayerFragment provider = mActivityContainerProvider;
        return provider != null && provider.matches(className);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isMoveDexToInstallDir() {
        return isMoveDexToInstallDir;
    }

    public boolean isPrintLog() {
        return isPrintLog;
    }

    public boolean isUseHostClassLoader() {
        return isUseHostClassLoader;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void registerEventCallback(VPluginEventListener listener) {
        synchronized (eventCallbackList) {
            eventCallbackList.add(listener);
        }
    }

    public VPluginConfig setActivityContainerProvider(PlayerFragment provider) {
        if (!checkAllowModify()) {
            return this;
        }
        mActivityContainerProvider = provider;
        return this;
    }

    public VPluginConfig setAsyncInitArch(boolean asyncInitArch) {
        if (!checkAllowModify()) {
            return this;
        }
        isAsyncInitArch = asyncInitArch;
        return this;
    }

    public VPluginConfig setCallbacks(VPluginEventCallbacks callbacks) {
        if (!checkAllowModify()) {
            return this;
        }
        this.callbacks = callbacks;
        return this;
    }

    /**
     * This setter is not locked after initialization. Each signature is upper-cased before it is
     * added to the shared store. A null or empty array adds nothing, but a null element throws
     * NullPointerException.
     */
    public VPluginConfig setCertSignatures(String... signatures) {
        if (signatures != null && signatures.length != 0) {
            for (String signature : signatures) {
                CertSignatureStore.signatures.add(signature.toUpperCase());
            }
        }
        return this;
    }

    public VPluginConfig setClassInterceptor(ClassInterceptor interceptor) {
        if (!checkAllowModify()) {
            return this;
        }
        classInterceptor = interceptor;
        return this;
    }

    /**
     * Unlike most setters, this one is not locked after initialization. The same holds for the
     * debug, log, native loader, print-log and multidex setters.
     */
    public VPluginConfig setForwardHandler(CountdownTimer handler) {
        forwardHandler = handler;
        return this;
    }

    public VPluginConfig setHostClassLoaderProvider(HostClassLoaderProvider provider) {
        if (!checkAllowModify()) {
            return this;
        }
        mHostClassLoaderProvider = provider;
        return this;
    }

    public VPluginConfig setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public VPluginConfig setLog(CacheEntry log) {
        iLog = log;
        return this;
    }

    public VPluginConfig setMoveDexToInstallDir(boolean moveDexToInstallDir) {
        if (!checkAllowModify()) {
            return this;
        }
        isMoveDexToInstallDir = moveDexToInstallDir;
        return this;
    }

    public VPluginConfig setNativeLibLoader(ActivityLoginAccountRoleListBinding nativeLibLoader) {
        iNativeLibLoad = nativeLibLoader;
        return this;
    }

    public VPluginConfig setPrintLog(boolean isPrintLog) {
        this.isPrintLog = isPrintLog;
        return this;
    }

    public VPluginConfig setRestoreController(CardBase restoreController) {
        if (checkAllowModify()) {
            mRestoreController = restoreController;
        }
        return this;
    }

    public VPluginConfig setUseHostClassLoader(boolean useHostClassLoader) {
        if (!checkAllowModify()) {
            return this;
        }
        isUseHostClassLoader = useHostClassLoader;
        return this;
    }

    public VPluginConfig setVMultiDex(ActivityMedalListBinding ivMultiDex) {
        this.ivMultiDex = ivMultiDex;
        return this;
    }

    public VPluginConfig setVerifyPackageSign(boolean verifyPackageSign) {
        if (!checkAllowModify()) {
            return this;
        }
        isVerifyPackageSign = verifyPackageSign;
        return this;
    }

    /**
     * Removes only the first occurrence of a listener that was registered twice.
     */
    public void unregisterEventCallback(VPluginEventListener listener) {
        synchronized (eventCallbackList) {
            eventCallbackList.remove(listener);
        }
    }
}
