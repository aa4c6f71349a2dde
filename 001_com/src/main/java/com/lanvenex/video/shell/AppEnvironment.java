/*
 * Holds process-wide static state about the host APK and, once it is loaded, the main plugin, so
 * components read the active Application, ClassLoader and version data from one place. init must
 * run first with the host Application, because the app name, package name and host version getters
 * read hostApplication and hostPackageInfo directly. initPlugin, setMainPluginClassLoader and the
 * other setters fill in the plugin side later. The getters prefer the plugin Application and
 * plugin ClassLoader when they are set, and fall back to the host ones otherwise. Version and name
 * values are read once and cached in the static fields, with -1 or an empty string meaning not yet
 * read.
 */
package com.lanvenex.video.shell;

import android.app.Application;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.shell.launch.MainPluginCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressWarnings("JavadocReference")
/**
 * 保存主进程/插件进程运行环境信息给apk内所有的组件类使用。您应该使用此类替代直接的Context的强转。
 */
public class AppEnvironment {
    /**
     * -1 marks "not yet read"; getHostVersionCode replaces it on its first call.
     */
    private static long hostVersionCode = -1;
    /**
     * Stays -1 until getPluginVersionCode finds mainmodule's plugin info; failed lookups leave it
     * at -1, so the next call tries again.
     */
    private static long pluginVersionCode = -1;
    private static PackageInfo hostPackageInfo;
    private static String hostFullVersionName;
    private static String hostSimpleVersionName;
    private static String hostVersionBuild;
    private static String appName;
    private static String packageName;
    private static String mainPluginApkPath;
    private static ClassLoader originalHostClassLoader;
    private static ClassLoader mainPluginClassLoader;
    private static Application hostApplication;
    private static Application pluginApplication;

    /**
     * Both flags are volatile, so a write on one thread is seen by readers on other threads;
     * killProcessOnExit is only ever set to true in this class.
     */
    private static volatile boolean killProcessOnExit;
    private static volatile boolean firstInit;
    private static boolean needOnlyApkUpgrade;

    /**
     * Values are weak references, so this map does not keep a Service alive; once a service is
     * collected, getEntryService returns null for its key.
     */
    private final static HashMap<String, WeakReference<Service>>
            entryServices = new HashMap<>();

    private static PackageInfo loadPackageInfo(Application application) {
        PackageInfo packageInfo;

        try {
            // Flags 0 ask only for the basic package fields (versionName, versionCode,
            // applicationInfo), which are all the getters here use.
            packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // init stores this null as hostPackageInfo; the getters that read hostPackageInfo
            // assume it is present.
            packageInfo = null;
        }

        return packageInfo;
    }

    public static int getHostApiVersion() {
        return 7;
    }

    public static String getAppName() {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        // The first choice is the label resource from the manifest's application entry; a
        // non-empty result is cached and returned.
        appName = hostApplication.getString(hostPackageInfo.applicationInfo.labelRes);

        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        // fall back to the "app_name" string resource
        appName = hostApplication.getString(
                hostApplication.getResources().getIdentifier("app_name", "string",
                        hostApplication.getPackageName()));
        return appName;
    }

    public static long getAppRunningVersionCode() {
        // Picks the mainmodule plugin's version code when a plugin Application is set, otherwise
        // the host APK's version code.
        return isRunningPluginType() ? getPluginVersionCode() : getHostVersionCode();
    }

    private static com.tencent.tinker.entry.DefaultApplicationLike applicationLike;

    /**
     * The Tinker application delegate of this process; null when the app runs without one.
     */
    public static com.tencent.tinker.entry.DefaultApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static Application getApplication() {
        // The plugin Application wins once initPlugin has run; before that, or in a plain host
        // process, the host Application is returned.
        return pluginApplication == null ? hostApplication : pluginApplication;
    }

    public static ClassLoader getClassLoader() {
        // Uses the same preference as getApplication: the main plugin loader once it is set,
        // otherwise the host loader.
        return mainPluginClassLoader == null ? originalHostClassLoader : mainPluginClassLoader;
    }

    public static Service getEntryService(String key) {
        // Null or empty keys never match, in line with mapEntryService, which ignores them.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        WeakReference<Service> ref = entryServices.get(key);

        return ref == null ? null : ref.get();
    }

    /**
     * 获取原始主进程的{@code Context}。
     *
     * @return 原始主进程{@code Application}实例
     */
    public static Application getHostApplication() {
        return hostApplication;
    }

    /**
     * 获取宿主apk的完整版本号
     */
    public static String getHostFullVersionName() {
        if (TextUtils.isEmpty(hostFullVersionName)) {
            // versionName is read only while the cache is empty, so a null or empty name is looked
            // up again on every call.
            hostFullVersionName = hostPackageInfo.versionName;
        }

        return hostFullVersionName;
    }

    /**
     * 获取宿主apk的版本号“主.次.修”部分
     */
    public static String getHostSimpleVersionName() {
        if (TextUtils.isEmpty(hostSimpleVersionName)) {
            final String fullVersionName = getHostFullVersionName();
            if (!TextUtils.isEmpty(fullVersionName)) {
                final String[] elements = fullVersionName.split("\\.");
                if (elements.length < 4) {
                    hostSimpleVersionName = fullVersionName;
                } else {
                    hostSimpleVersionName = elements[0] + "." + elements[1] + "." + elements[2];
                }
            }
        }

        if (TextUtils.isEmpty(hostSimpleVersionName)) {
            // "0" is returned but not cached, so a later call can still pick up a real version
            // name.
            return "0";
        }

        return hostSimpleVersionName;
    }

    /**
     * 获取宿主apk的版本号“造”部分
     */
    public static String getHostVersionBuild() {
        if (TextUtils.isEmpty(hostVersionBuild)) {
            final String fullVersionName = getHostFullVersionName();
            if (!TextUtils.isEmpty(fullVersionName)) {
                final String[] elements = fullVersionName.split("\\.");
                if (elements.length == 4) {
                    hostVersionBuild = elements[3];
                }
            }
        }

        if (TextUtils.isEmpty(hostVersionBuild)) {
            // Unlike in getHostSimpleVersionName, the "0" fallback is cached here, so later calls
            // no longer parse the name.
            hostVersionBuild = "0";
        }

        return hostVersionBuild;
    }

    /**
     * 获得主进程包的版本编号
     */
    public static long getHostVersionCode() {
        if (hostVersionCode == -1) {
            // getLongVersionCode exists from API 28 and also carries versionCodeMajor in its upper
            // 32 bits; older releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hostVersionCode = hostPackageInfo.getLongVersionCode();
            } else {
                hostVersionCode = hostPackageInfo.versionCode;
            }
        }

        return hostVersionCode;
    }

    public static String getMainModuleVersionName() {
        // Once mainmodule has loaded, the answer comes from the running plugin if there is one, or
        // from the host APK when mainmodule runs from it.
        if (MainModule.isLoadFinished()) {
            if (AveLoader.isPluginRunning("mainmodule")){
                return AveLoader.getPluginVersionName("mainmodule", "0");
            }else {
                return getHostFullVersionName();
            }
        }

        // Before loading finishes, a cached record of the main plugin is used if it is available
        // and names a version; otherwise the host version is returned.
        MainPluginCache cached = MainPluginCache.getMainModuleCacheInfo();

        if (cached != null && cached.isAvailable() && !TextUtils.isEmpty(cached.versionName)) {
            return cached.versionName;
        }

        return getHostFullVersionName();
    }

    /**
     * 获取当前版本的主插件apk位置
     */
    public static String getMainPluginApkPath() {
        return mainPluginApkPath;
    }

    /**
     * 获取主进程，加载完插件后使用的{@code ClassLoader}
     */
    public static ClassLoader getMainPluginClassLoader() {
        return mainPluginClassLoader;
    }

    /**
     * 获取原始宿主apk的内置{@code ClassLoader}。
     */
    public static ClassLoader getOriginalHostClassLoader() {
        return originalHostClassLoader;
    }

    /**
     * 获取主进程Appication包名路径
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        packageName = hostApplication.getPackageName();

        return packageName;
    }

    /**
     * 获取插件进程的{@code Context}，若当前是主进程类型则返回{@code null}。
     */
    public static Application getPluginApplication() {
        return pluginApplication;
    }

    /**
     * 获取当前版本的主插件的版本编号
     */
    public static long getPluginVersionCode() {
        if (pluginVersionCode == -1) {
            // Without a plugin Application this process is not in plugin mode; -1 is returned
            // without being cached.
            if (pluginApplication == null) {
                return -1; // not running as plugin
            }
            PluginInfo pluginInfo = VPlugin.getPluginInfo("mainmodule");
            if (pluginInfo == null) {
                return -1; // failed to get plugin info
            }

            pluginVersionCode = pluginInfo.getVersionCode();
        }

        return pluginVersionCode;
    }

    /**
     * Must run before any getter that reads hostApplication or hostPackageInfo.
     */
    public static void init(Application application) {
        hostApplication = application;
        hostPackageInfo = loadPackageInfo(application);
    }

    public static void initPlugin(Application application) {
        pluginApplication = application;
    }

    public static boolean isFirstInit() {
        return firstInit;
    }

    public static boolean isNeedOnlyApkUpgrade() {
        return needOnlyApkUpgrade;
    }

    /**
     * @return 如果当前是插件进程则返回{@code true}，否则返回{@code false}
     */
    public static boolean isRunningPluginType() {
        // The plugin Application is the only signal used for plugin mode, so this becomes true
        // only after initPlugin is called with a non-null Application.
        return pluginApplication != null;
    }

    public static void killProcessOnExit() {
        killProcessOnExit = true;
    }

    public static void mapEntryService(String key, Service service) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A null service removes the key, so callers unregister by mapping null.
        if (service == null) {
            entryServices.remove(key);
        } else {
            entryServices.put(key, new WeakReference<>(service));
        }
    }

    public static void markFirstInit(boolean value) {
        firstInit = value;
    }

    public static boolean needToKillProcessOnExit() {
        return killProcessOnExit;
    }

    public static void setMainPluginApkPath(String mainPluginApkPath) {
        AppEnvironment.mainPluginApkPath = mainPluginApkPath;
    }

    public static void setMainPluginClassLoader(ClassLoader mainPluginClassLoader) {
        AppEnvironment.mainPluginClassLoader = mainPluginClassLoader;
    }

    public static void setNeedOnlyApkUpgrade(boolean value) {
        needOnlyApkUpgrade = value;
    }

    public static void setOriginalHostClassLoader(ClassLoader originalHostClassLoader) {
        AppEnvironment.originalHostClassLoader = originalHostClassLoader;
    }
}
