/*
 * Static facade over the VPlugin runtime. initAveArch installs a log adapter and a class
 * interceptor on the config and starts the runtime, while many other methods forward to
 * ModuleReceiver, PluginManager, PluginServiceClient, PluginRunningManager or VPluginRuntime.
 * Resource and view lookups chain fetchPackageInfo and fetchResources into getIdentifier, and then
 * into LayoutInflater. Event callbacks are wrapped in AveEventCallbackProxy and kept in a shared
 * weak map so that the same proxy can later be unregistered. sCustomClassInterceptor is set only
 * by initAveArch, so the interception methods depend on that call having run first.
 */
package com.lanvenex.pluginload;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvira.rogers.vplugin.loader.CountdownTimer;

import com.evvira.rogers.vplugin.host.ModuleReceiver;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.VPluginConfig;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.component.ComponentList;
import com.evvira.rogers.vplugin.component.service.PluginServiceClient;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginRunningList;
import com.evvira.rogers.vplugin.fwk.PluginRunningManager;
import com.evvira.rogers.vplugin.internal.VPluginConstant;
import com.evvira.rogers.vplugin.mgr.PluginManager;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import com.evvira.rogers.helper.CacheEntry;
import com.evvira.rogers.helper.BaseDataModel;
import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.loader.ActionInfo;

import com.evvira.rogers.helper.ModulePresenter;

public class AveLoader {

    /**
     * Keys are weak so a caller's callbacks object can be collected; the proxy is kept only to
     * find it again for unregistering. volatile guards publication; creation and access are
     * synchronized on AveLoader.class.
     */
    private static volatile WeakHashMap<AveEventCallbacks,
            AveEventCallbackProxy> sWeakCallbacks;

    /**
     * Assigned only by initAveArch; while it is null, addClassInterception drops its arguments and
     * loadInterceptedClass goes straight to the class loader.
     */
    private static CustomClassInterceptor sCustomClassInterceptor;

    public static int getCurrentFrameworkVersion() {
        return VPluginConstant.ADAPTER_CURRENT_VERSION;
    }

    /**
     * 加载aveArch必要的初始化操作
     *
     * @param application    全局app application
     * @param vPluginConfig  aveArch配置类
     * @param archListener   aveArch加载回调类，可接受ave成功加载的回调
     **/
    public static void initAveArch(Application application,
            VPluginConfig vPluginConfig, VPluginRuntime.ArchCompleteListener archListener) {
        // Routes framework logging to TVCommonLog: v and d are dropped, while i, w and e keep
        // their level. The overloads that take a Throwable all go to TVCommonLog.e.
        vPluginConfig.setLog(new CacheEntry() {
            public void v(String s, String s1) {
            }

            @Override
            public void d(String s, String s1) {
            }

            @Override
            public void i(String s, String s1) {
                TVCommonLog.i(s, s1);
            }

            @Override
            public void w(String s, String s1) {
                TVCommonLog.w(s, s1);
            }

            @Override
            public void e(String s, String s1) {
                TVCommonLog.e(s, s1);
            }

            public void e(String s, String s1, Throwable throwable) {
                TVCommonLog.e(s, s1, throwable);
            }

            public void i(String s, String s1, Throwable throwable) {
                TVCommonLog.e(s, s1, throwable);
            }

            public void w(String s, String s1, Throwable throwable) {
                TVCommonLog.e(s, s1, throwable);
            }
        });

        // The config's current interceptor is read before setClassInterceptor replaces it, so it
        // is handed to the CustomClassInterceptor wrapper instead of being lost.
        sCustomClassInterceptor = new CustomClassInterceptor(vPluginConfig.getClassInterceptor());

        vPluginConfig.setClassInterceptor(sCustomClassInterceptor);

        // When the runtime is already up, the listener is called at once on this thread and init
        // is not called again. On that path this vPluginConfig, with its new logger and
        // interceptor, is never passed to the runtime.
        if (VPluginRuntime.isInitialized()) {
            if (archListener != null) {
                archListener.onAveArchComplete();
            }
        } else {
            VPluginRuntime.init(application, vPluginConfig, archListener);
        }
    }

    /**
     * 判断ave加载是否成功
     *
     * @return ave加载成功与否
     **/
    public static boolean isAveArchInited() {
        return VPluginRuntime.isInitialized();
    }

    /**
     * 获取框架配置对象
     *
     * @return 框架配置对象
     **/
    public static VPluginConfig getConfig() {
        return VPluginRuntime.getConfig();
    }

    /**
     * 加载插件框架
     *
     * @param pluginName 插件名
     * @return 插件框架是否加载成功
     **/
    public static boolean initPluginArch(String pluginName) {
        return ModuleReceiver.initPluginArch(pluginName);
    }

    /**
     * 插件框架是否加载成功
     *
     * @param pluginName 插件名
     * @return 插件框架是否加载成功
     **/
    public static boolean isPluginArchInited(String pluginName) {
        return ModuleReceiver.isPluginArchInited(pluginName);
    }

    /**
     * 重新初始化插件的组件信息
     *
     * @param pluginName 插件名
     * @return 是否成功
     **/
    public static boolean reInitComponentInfo(String pluginName) {
        return ModuleReceiver.reInitComponentInfo(pluginName);
    }

    /**
     * 获取对应插件的Context对象
     *
     * @param pluginName 插件名
     * @return pluginName对应的Context对象
     **/
    public static Context fetchContext(String pluginName) {
        return ModuleReceiver.getContext(pluginName);
    }

    /**
     * 获取对应插件的PackageInfo对象
     *
     * @param pluginName 插件名
     * @return pluginName对应的PackageInfo对象
     **/
    public static PackageInfo fetchPackageInfo(String pluginName) {
        return ModuleReceiver.getPackageInfo(pluginName);
    }

    /**
     * 获取对应插件的Resources对象
     *
     * @param pluginName 插件名
     * @return pluginName对应的Resources对象
     **/
    public static Resources fetchResources(String pluginName) {
        return ModuleReceiver.getResources(pluginName);
    }

    /**
     * 获取对应插件的ClassLoader对象
     *
     * @param pluginName 插件名
     * @return pluginName对应的ClassLoader对象
     **/
    public static ClassLoader fetchClassLoader(String pluginName) {
        return ModuleReceiver.getClassLoader(pluginName);
    }

    /**
     * 从ClassLoader对象中获取对应插件的插件名
     *
     * @param classLoader 当前插件的classloader
     * @return 插件名
     **/
    public static String fetchPluginNameByClassLoader(ClassLoader classLoader) {
        return ModuleReceiver.getPluginNameByClassLoader(classLoader);
    }

    // fetch resource id and android views

    public static Intent createIntent(String packageName, String className) {
        // Builds an explicit intent, which the component-based startActivity below needs in order
        // to dispatch.
        Intent intent = new Intent();
        intent.setComponent(createComponentName(packageName, className));
        return intent;
    }

    public static ComponentName createComponentName(String packageName, String className) {
        return new ComponentName(packageName, className);
    }

    /**
     * 获取与对应插件发生交互的component 列表
     *
     * @param pluginName 插件名
     * @return 对应插件的Component对象
     **/
    public static ComponentList fetchComponentList(String pluginName) {
        return ModuleReceiver.getComponentList(pluginName);
    }

    /**
     * 根据资源类型和自定义的资源名称获取资源对应的id，typeAndResourceName举例为layout/****
     *
     * @param pluginName          插件名
     * @param typeAndResourceName 对应插件的资源名
     * @return 对应插件资源的id
     **/
    public static int fetchResourceIdByName(String pluginName, String typeAndResourceName) {
        // Returns 0 when either the plugin's package info or its resources are missing. That is
        // the same value getIdentifier gives for an unknown name, so callers cannot tell the cases
        // apart by the result.
        PackageInfo packageInfo = fetchPackageInfo(pluginName);
        if (packageInfo == null) {
            // Log lines are written only when BaseDataModel.enableDebugLog is set; the returned 0
            // is the same either way.
            if (BaseDataModel.enableDebugLog) {
                BaseDataModel.log("VPlugin", "fetchResourceIdByName: Plugin not found. pn="
                        + pluginName + "; resName=" + typeAndResourceName);
            }
            return 0;
        }
        Resources resources = fetchResources(pluginName);
        if (resources == null) {
            if (BaseDataModel.enableDebugLog) {
                BaseDataModel.log("VPlugin", "fetchResourceIdByName: Plugin not found "
                        + "(fetchResources). pn=" + pluginName + "; resName=" + typeAndResourceName);
            }
            return 0;
        }

        // The fully qualified form package:type/name lets getIdentifier work with null type and
        // package arguments; for package a.b and layout/main, the lookup is a.b:layout/main.
        return resources.getIdentifier(
                packageInfo.packageName + ":" + typeAndResourceName,
                null, null);
    }

    /**
     * 从对应的插件inflate Android view对象
     *
     * @param pluginName 插件名
     * @return 对应插件中的layoutName布局文件对应的View对象
     **/
    public static <T extends View> T fetchViewByLayoutName(String pluginName, String layoutName,
            ViewGroup root) {
        Context viewContext = fetchContext(pluginName);

        // A missing context is only logged here and the method continues; only a non-positive id
        // from the lookup below makes it return early.
        if (viewContext == null && BaseDataModel.enableDebugLog) {
            BaseDataModel.log("VPlugin", "fetchViewByLayoutName: Plugin not found. pn="
                    + pluginName + "; layoutName=" + layoutName);
        }

        int layoutId = fetchResourceIdByName(pluginName, "layout/" + layoutName);

        if (layoutId <= 0) {
            if (BaseDataModel.enableDebugLog) {
                BaseDataModel.log("VPlugin", "fetchViewByLayoutName: fetch failed! pn="
                        + pluginName + "; layoutName=" + layoutName);
            }
            return null;
        }

        // The cast to T is unchecked, so a wrong type shows up as a ClassCastException in the
        // caller. With a non-null root, inflate attaches the layout and returns root itself rather
        // than the inflated view.
        return (T) LayoutInflater.from(viewContext).inflate(layoutId, root);
    }

    public static String getVersion() {
        // Fixed string; no build or plugin version is read.
        return "unspecified";
    }

    public static Context getAppContext() {
        return VPluginRuntime.getContext();
    }

    public static ClassLoader getAppClassLoader() {
        return VPluginRuntime.getClassLoader();
    }

    public static void setLoadV7aLibsForEvvivo(boolean load) {
        // The lambda captures load, so the native lib loader answers that fixed value until it is
        // set again.
        VPluginRuntime.getConfig()
                .setNativeLibLoader(() -> load);
    }

    public static boolean isCurrentPersistentProcess() {
        return PluginDispatcher.isPersistentProcess();
    }

    public static String getInternalCatchException() {
        return PluginManager.getCatchException();
    }


    // -----------------------------------------------------------------------------------------
    //                       以下时VPlugin接口
    // -----------------------------------------------------------------------------------------
    public static List<PluginInfo> getPluginInfoList() {
        return PluginManager.getPluginInfoList(true);
    }

    public static AvePluginInfo getPluginInfo(String pluginName) {
        // Passes true here, unlike the false used by the version and state queries below. Fields
        // are copied in the same order as the proxy's convertPluginInfo.
        PluginInfo info = PluginManager.getPluginInfo(pluginName, true);
        if (info == null) {
            return null;
        }
        return new AvePluginInfo(info.getName(),
                info.getVersionCode(),
                info.getVersionName(),
                info.getLowInterfaceApi(),
                info.getPath());
    }

    public static String getPluginVersionName(String path) {
        return getPluginVersionName(path, "");
    }

    public static String getPluginVersionName(String path, String defVersion) {
        PluginInfo pluginInfo = PluginManager.getPluginInfo(path, false);
        // When no PluginInfo is found, the caller's default is returned, which the one-argument
        // overload sets to the empty string.
        if (pluginInfo == null) {
            return defVersion;
        } else {
            return pluginInfo.getVersionName();
        }
    }

    public static int getPluginVersionCode(String path) {
        PluginInfo pluginInfo = PluginManager.getPluginInfo(path, false);
        if (pluginInfo == null) {
            // -1 marks that no PluginInfo was found for path.
            return -1;
        } else {
            return pluginInfo.getVersionCode();
        }
    }

    public static boolean isPluginUsed(String packageName) {
        PluginInfo info = PluginManager.getPluginInfo(packageName, false);
        // False both when the plugin is unknown and when its info reports that it is not used.
        return info != null && info.isUsed();
    }

    public static boolean isPluginDexExtracted(String packageName) {
        PluginInfo info = PluginManager.getPluginInfo(packageName, false);
        return info != null && info.isDexExtracted();
    }

    public static void setNeedBackupOnUpdate(String packageName) {
        VPlugin.setNeedBackupOnUpdate(packageName);
    }

    public static boolean uninstall(String pluginName) {
        // Null or empty names throw IllegalArgumentException before PluginManager is reached.
        if (TextUtils.isEmpty(pluginName)) {
            throw new IllegalArgumentException();
        }
        return PluginManager.uninstall(pluginName);
    }

    public static boolean install(String filePath) {
        // Success means only that VPlugin.install returned a non-null object; the object itself is
        // discarded.
        return VPlugin.install(filePath) != null;
    }

    public static boolean install(String filePath, boolean forceInstall) {
        return VPlugin.install(filePath, forceInstall) != null;
    }

    public static boolean install(String filePath, boolean forceInstall, StringBuilder outMsg) {
        return VPlugin.install(filePath, forceInstall, outMsg) != null;
    }

    public static boolean install(Context context, File source, boolean forceInstall,
            AveEventCallbacks callbacks) {
        return install(context, source, forceInstall, callbacks, null);
    }

    public static boolean install(Context context, File source, boolean forceInstall,
            AveEventCallbacks callbacks, StringBuilder outMsg) {
        // Registering before install lets the callbacks see this install's events. They stay
        // registered afterwards until unregisterEventCallbacks is called, and a null source throws
        // NullPointerException at getAbsolutePath.
        if (callbacks != null) {
            registerEventCallbacks(context, callbacks);
        }
        return install(source.getAbsolutePath(), forceInstall, outMsg);
    }

    public static boolean preload(PluginInfo info) {
        return preload(info, false);
    }

    public static boolean preload(PluginInfo info, boolean force) {
        // A null info returns false without touching the runtime; otherwise the runtime's
        // application context is used, not a caller's context.
        if (info == null) {
            return false;
        }
        Context context = VPluginRuntime.getContext();
        return ActionInfo.preload(context, info, force);
    }

    public static File getApkDir() {
        return new File(PluginInfo.getApkDir(false));
    }

    public static File getDexParentDir() {
        return PluginInfo.getDexParentDir(false);
    }

    public static File getNativeDir() {
        return PluginInfo.getNativeDir(false);
    }

    public static ComponentName startService(Context context, Intent intent) {
        // Defaults loadClsFromMaster to false, like stopService; unbindService instead defaults it
        // to true.
        return startService(context, intent, false);
    }

    public static ComponentName startService(Context context, Intent intent, boolean loadClsFromMaster) {
        return PluginServiceClient.startService(context, intent, loadClsFromMaster);
    }

    public static void stopSelf(Service service) {
        PluginServiceClient.stopSelf(service);
    }

    public static boolean stopService(Context context, Intent intent) {
        return stopService(context, intent, false);
    }

    public static boolean stopService(Context context, Intent intent, boolean loadClsFromMaster) {
        return PluginServiceClient.stopService(context, intent, loadClsFromMaster);
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags, boolean loadClsFromMaster) {
        return PluginServiceClient.bindService(context, intent, conn, flags, loadClsFromMaster);
    }

    public static boolean unbindService(Context context, ServiceConnection conn) {
        return unbindService(context, conn, true);
    }

    public static boolean unbindService(Context context, ServiceConnection conn, boolean loadClsFromMaster) {
        return PluginServiceClient.unbindService(context, conn, loadClsFromMaster);
    }

    public static boolean startActivity(Context context, Intent intent, String packageName, String activityClassName) {
        // Runs with PROCESS_AUTO and uses the caller's package and class names, not the intent's
        // component.
        return ModuleReceiver.startPluginActivityOnPackage(context, intent, packageName, activityClassName, VPluginConstant.PROCESS_AUTO);
    }

    public static boolean startActivity(Context context, Intent intent) {
        // Only explicit intents are dispatched: without a component, the method returns false and
        // nothing is started.
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        return ModuleReceiver.startPluginActivity(context, intent,
                component.getPackageName(), component.getClassName(), VPluginConstant.PROCESS_AUTO);
    }

    public static boolean startActivityForResult(Activity baseContext, Intent intent,
            int requestCode) {
        return startActivityForResult(baseContext, intent, requestCode, null);
    }

    public static boolean startActivityForResult(Activity baseContext, Intent intent,
            int requestCode, Bundle options) {
        ComponentName component = intent.getComponent();
        // Same explicit-component requirement as startActivity; options is passed as given, and
        // the shorter overload passes null.
        if (component == null) {
            return false;
        }
        return ModuleReceiver.startPluginActivityForResult(baseContext, intent, requestCode, options,
                component.getPackageName(), component.getClassName());
    }

    public static Iterator<String> getRunningPluginList() {
        // Never returns null: a missing running list becomes an empty iterator.
        PluginRunningList runningPlugins = getRunningPlugins();
        if (runningPlugins != null) {
            return runningPlugins.iterator();
        }
        return new ArrayList<String>().iterator();
    }

    public static PluginRunningList getRunningPlugins() {
        return PluginRunningManager.getRunningPlugins();
    }

    public static void setPluginSafeRunning(String processName) {
        PluginRunningManager.setPluginSafeRunning(processName);
    }

    public static String[] getRunningProcessesByPlugin(String pluginName) {
        return PluginRunningManager.getRunningProcessesByPlugin(pluginName);
    }

    public static boolean isPluginRunning(String pluginName) {
        // A RemoteException is swallowed and reported as false, so false means either that the
        // plugin is not running or that the query failed. The stack trace is printed only when
        // AsyncCacheCleaner.reportService is set. The next three queries follow the same rule.
        try {
            return PluginRunningManager.isPluginRunning(pluginName);
        } catch (RemoteException e) {
            if (AsyncCacheCleaner.reportService) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPluginBeginLoading(String pluginName) {
        try {
            return PluginRunningManager.isPluginBeginLoading(pluginName);
        } catch (RemoteException e) {
            if (AsyncCacheCleaner.reportService) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPluginInstalling(String pluginName) {
        try {
            return PluginRunningManager.isPluginInstalling(pluginName);
        } catch (RemoteException e) {
            if (AsyncCacheCleaner.reportService) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPluginRunningInProcess(String pluginName, String processName) {
        try {
            return PluginRunningManager.isPluginRunningInProcess(pluginName, processName);
        } catch (RemoteException e) {
            if (AsyncCacheCleaner.reportService) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPluginInstalled(String pluginName) {
        // Installed means a PluginInfo exists for the name with the false flag, the same lookup
        // that isPluginUsed uses.
        return PluginManager.getPluginInfo(pluginName, false) != null;
    }

    public static void onLowMemory() {
        VPluginRuntime.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        VPluginRuntime.onTrimMemory(level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        VPluginRuntime.onConfigurationChanged(newConfig);
    }

    public static void registerEventCallbacks(Context context, AveEventCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        // The proxy is built outside the lock. Only the map update is synchronized, and
        // registration with the config happens after the lock is released.
        AveEventCallbackProxy pluginEventCallbacksProxy = new AveEventCallbackProxy(context,
                callbacks);
        synchronized (AveLoader.class) {
            if (sWeakCallbacks == null) {
                sWeakCallbacks = new WeakHashMap<>();
            }
            // Registering the same callbacks twice puts a second proxy into the config, while the
            // map keeps only the newer one. unregisterEventCallbacks later removes only that newer
            // one.
            sWeakCallbacks.put(callbacks, pluginEventCallbacksProxy);
        }
        VPluginRuntime.getConfig().registerEventCallback(pluginEventCallbacksProxy);
    }

    public static void unregisterEventCallbacks(AveEventCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        synchronized (AveLoader.class) {
            // Unknown or already collected callbacks are ignored. For a known one, the proxy is
            // unregistered from the config while the lock is held, and then the entry is dropped.
            if (sWeakCallbacks != null && sWeakCallbacks.containsKey(callbacks)) {
                AveEventCallbackProxy pluginEventCallbacksProxy = sWeakCallbacks.get(callbacks);
                if (pluginEventCallbacksProxy != null) {
                    VPluginRuntime.getConfig().unregisterEventCallback(pluginEventCallbacksProxy);
                }
                sWeakCallbacks.remove(callbacks);
            }
        }
    }

    public static void setForwardHandler(IAppForwardHandler handler) {
        // A null handler clears the config's forward handler; otherwise a lambda passes all six
        // arguments unchanged to handler.forward.
        VPluginRuntime.getConfig().setForwardHandler(handler == null
                ? null
                : (source, target, intent, pluginProcess, process, options)
                -> handler.forward(source, target, intent, pluginProcess, process, options));
    }

    public static void dump(PrintWriter pw) {
        ModulePresenter.dump(pw);
    }

    public static void addClassInterception(Class<?> hostClz, String... pluginClz) {
        // Before initAveArch has run, interceptions are silently dropped rather than queued.
        if (sCustomClassInterceptor == null) {
            return;
        }
        sCustomClassInterceptor.addInterception(hostClz, pluginClz);
    }

    public static Class<?> loadInterceptedClass(String className, ClassLoader pluginClassLoader, boolean triggerLoading) throws ClassNotFoundException {
        // Lookup order is a class registered through addClassInterception first. Next, when
        // triggerLoading is set and the loader is a CountdownTimer, loadClassFromPlugin is used;
        // otherwise plain loadClass. A null loader with no interception throws
        // NullPointerException.
        Class<?> cls = null;
        if (sCustomClassInterceptor != null) {
            cls = sCustomClassInterceptor.getInterception(className);
        }
        if (cls != null) {
            return cls;
        }
        if (triggerLoading && pluginClassLoader instanceof CountdownTimer) {
            return ((CountdownTimer) pluginClassLoader).loadClassFromPlugin(className);
        }
        return pluginClassLoader.loadClass(className);
    }
}
