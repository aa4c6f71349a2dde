/*
 * Holds the options and hook objects that VPluginRuntime reads while starting the plugin
 * framework, set through chained setters that each return the same instance. Many setters pass
 * through checkAllowModify, which refuses changes once VPluginRuntime reports it is initialized,
 * so those values must be set before VPluginRuntime.init. The log, debug, print-log, multidex,
 * native-library, forward-handler and signature setters have no such guard. Event listeners sit in
 * a list locked on itself and are handed out as copies, so they can be registered from any thread
 * at any time.
 */
package com.evvira.rogers.vplugin;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.helper.PluginLogger;
import com.evvira.rogers.vplugin.loader.ClassInterceptorInstaller;
import com.evvira.rogers.vplugin.loader.HostClassLoaderProvider;
import com.evvira.rogers.vplugin.loader.ModuleReceiver;
import com.evvira.rogers.vplugin.mgr.CertSignatureStore;

import java.util.ArrayList;
import java.util.HashSet;

public final class VPluginConfig {

    /**
     * Listeners notified after the main callbacks object; every access locks this list itself.
     */
    private final ArrayList<VPluginEventListener> eventCallbackList = new ArrayList<>();
    private boolean isVerifyPackageSign = false;
    private boolean isUseHostClassLoader = false;
    private boolean isMoveDexToInstallDir = true;
    private boolean isPrintLog = false;
    private boolean isDebug = false;
    /**
     * Defaults to true, so VPluginRuntime.init runs initArch on a separate thread unless this is
     * turned off or the process is a custom plugin process.
     */
    private boolean isAsyncInitArch = true;

    private VPluginEventCallbacks callbacks;
    private ActivityContainerProvider mActivityContainerProvider;
    private HostClassLoaderProvider mHostClassLoaderProvider;
    private ModuleReceiver classInterceptor;
    private Class<?> hostDefaultReceiver;
    private RestoreController mRestoreController;
    private PluginLogger iLog;
    private IVMultiDex ivMultiDex;
    private INativeLibLoad iNativeLibLoad;
    private ForwardHandler forwardHandler;

    /**
     * Returns false once the runtime is initialized, and the guarded setter then keeps its old
     * value; the Throwable only puts the late caller's stack in the log, which is written only
     * while AsyncCacheCleaner.reportService is set, a flag init ties to isPrintLog.
     */
    private boolean checkAllowModify() {
        if (VPluginRuntime.isInitialized()) {
            if (AsyncCacheCleaner.reportService) {
                AsyncCacheCleaner.e("VPlugin", "checkAllowModify: do not modify", new Throwable());
            }
            return false;
        }
        return true;
    }

    public ActivityContainerProvider getActivityContainerProvider() {
        return mActivityContainerProvider;
    }

    public VPluginEventCallbacks getCallbacks() {
        // Created lazily with the runtime's application context, so a config that never had
        // setCallbacks still yields an object whose hooks do nothing.
        if (callbacks == null) {
            callbacks = new VPluginEventCallbacks(VPluginRuntime.getContext());
        }
        return callbacks;
    }

    public ModuleReceiver getClassInterceptor() {
        return classInterceptor;
    }

    /**
     * Returns a snapshot taken under the lock, so VPluginRuntime.notifyArchComplete can iterate
     * while other threads register or unregister listeners.
     */
    public ArrayList<VPluginEventListener> getEventCallbackList() {
        synchronized (eventCallbackList) {
            return new ArrayList<>(eventCallbackList);
        }
    }

    public ForwardHandler getForwardHandler() {
        return forwardHandler;
    }

    public HostClassLoaderProvider getHostClassLoaderProvider() {
        return mHostClassLoaderProvider;
    }

    public PluginLogger getLog() {
        return iLog;
    }

    public IVMultiDex getMultiDex() {
        return ivMultiDex;
    }

    public INativeLibLoad getNativeLibLoad() {
        return iNativeLibLoad;
    }

    public RestoreController getRestoreController() {
        return mRestoreController;
    }

    public boolean getVerifyPackageSign() {
        return isVerifyPackageSign;
    }

    public boolean isAsyncInitArch() {
        return isAsyncInitArch;
    }

    public boolean isCustomActivityContainer(String className) {
        // Read into a local once, so the null check and the matches call use the same provider
        // even if the field is replaced meanwhile.
        ActivityContainerProvider provider = mActivityContainerProvider;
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
     * The same listener added twice is stored and notified twice.
     */
    public void registerEventCallback(VPluginEventListener listener) {
        synchronized (eventCallbackList) {
            eventCallbackList.add(listener);
        }
    }

    public VPluginConfig setActivityContainerProvider(ActivityContainerProvider provider) {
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
     * Each signature is stored upper-cased in the shared CertSignatureStore.signatures, so inputs
     * that differ only in letter case are stored alike; a null or empty argument adds nothing, and
     * this works even after initialization.
     */
    public VPluginConfig setCertSignatures(String... signatures) {
        if (signatures != null && signatures.length != 0) {
            for (String signature : signatures) {
                CertSignatureStore.signatures.add(signature.toUpperCase());
            }
        }
        return this;
    }

    public VPluginConfig setClassInterceptor(ModuleReceiver interceptor) {
        if (!checkAllowModify()) {
            return this;
        }
        classInterceptor = interceptor;
        return this;
    }

    /**
     * An interceptor that has the host's class loader give the named classes from the host apk's
     * own classes, never from a plugin.
     */
    public VPluginConfig setClassInterceptor(final HashSet<String> hostClassNames) {
        return setClassInterceptor(new ModuleReceiver() {
            @Override
            public Class<?> beforeLoad(String className) {
                // Names outside the set get null, as does a listed name the original class loader
                // cannot find.
                if (!hostClassNames.contains(className)) {
                    return null;
                }
                try {
                    return ClassInterceptorInstaller.getOriginalClassLoader().loadClass(className);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        });
    }

    /**
     * The receiver the host's class loader gives for a receiver of the host manifest whose class
     * is gone. Like the interceptor, it is locked once the runtime is initialized.
     */
    public VPluginConfig setHostDefaultReceiver(Class<?> receiverClass) {
        if (checkAllowModify()) {
            hostDefaultReceiver = receiverClass;
        }
        return this;
    }

    public Class<?> getHostDefaultReceiver() {
        return hostDefaultReceiver;
    }

    /**
     * Like setLog, setIsDebug, setPrintLog, setNativeLibLoader and setVMultiDex, this skips
     * checkAllowModify and still takes effect after initialization, but isPrintLog and isDebug are
     * copied into static flags only during VPluginRuntime.init.
     */
    public VPluginConfig setForwardHandler(ForwardHandler handler) {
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

    public VPluginConfig setLog(PluginLogger log) {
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

    public VPluginConfig setNativeLibLoader(INativeLibLoad nativeLibLoader) {
        iNativeLibLoad = nativeLibLoader;
        return this;
    }

    public VPluginConfig setPrintLog(boolean isPrintLog) {
        this.isPrintLog = isPrintLog;
        return this;
    }

    public VPluginConfig setRestoreController(RestoreController restoreController) {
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

    public VPluginConfig setVMultiDex(IVMultiDex ivMultiDex) {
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
     * ArrayList.remove drops only the first occurrence, so a listener registered twice stays
     * registered once.
     */
    public void unregisterEventCallback(VPluginEventListener listener) {
        synchronized (eventCallbackList) {
            eventCallbackList.remove(listener);
        }
    }
}
