package com.evvira.rogers.vplugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.component.ComponentList;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginRunningList;
import com.evvira.rogers.vplugin.fwk.PluginRunningManager;
import com.evvira.rogers.vplugin.internal.VPluginConstant;
import com.evvira.rogers.vplugin.loader.ClassInterceptorInstaller;
import com.evvira.rogers.vplugin.loader.PluginNameResolver;
import com.evvira.rogers.vplugin.mgr.PluginInstaller;
import com.evvira.rogers.vplugin.mgr.PluginManager;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

/**
 * The framework's facade: installed plugins, loading a plugin into this process ("plugin arch")
 * and starting its activities. A plugin activity is started as the host component of the same
 * class name; the host's class loader (see ClassInterceptorInstaller) then gives the system the
 * plugin's class. The plugin name "main", or the host's package name, stands for the host itself.
 */
public class VPlugin {
    private static final String TAG = "VPlugin";

    /**
     * A copy of the installed plugin's info, or null when it is not installed.
     */
    public static PluginInfo getPluginInfo(String pluginName) {
        return PluginManager.getPluginInfo(pluginName, true);
    }

    public static PluginRunningList getRunningPlugins() {
        return PluginRunningManager.getRunningPlugins();
    }

    public static PluginInfo install(String path) {
        return install(path, false);
    }

    public static PluginInfo install(String path, boolean forceInstall) {
        return install(path, forceInstall, null);
    }

    public static PluginInfo install(String path, boolean forceInstall, StringBuilder outMsg) {
        return PluginInstaller.getInstance().install(path, forceInstall, outMsg);
    }

    public static boolean uninstall(String pluginName) {
        return PluginManager.uninstall(pluginName);
    }

    /**
     * The apk of the plugin's running version is kept back when an update replaces it, until
     * PluginRunningManager.setPluginSafeRunning drops it.
     */
    public static void setNeedBackupOnUpdate(String pluginName) {
        PluginManager.setNeedBackup(pluginName);
    }

    /**
     * Loads the installed plugin into this process. The config's callbacks and listeners hear
     * onPluginArchComplete or onPluginArchFailed; a plugin not installed gives false without an
     * event.
     */
    public static synchronized boolean initPluginArch(String pluginName) {
        if (PluginRegistry.HOLDERS.containsKey(pluginName)) {
            return true;
        }
        PluginInfo info = PluginManager.getPluginInfo(pluginName, false);
        if (info == null) {
            AsyncCacheCleaner.w(TAG, "initPluginArch: " + pluginName + " is not installed");
            return false;
        }
        PluginRunningManager.setLoading(pluginName, true);
        try {
            PluginRegistry.load(info);
        } catch (Throwable e) {
            PluginRegistry.HOLDERS.remove(pluginName);
            AsyncCacheCleaner.e(TAG, "initPluginArch: " + pluginName + " failed to load", e);
            PluginManager.setCatchException("initPluginArch: " + e);
            PluginDispatcher.dispatchArchFailed(info.clone());
            return false;
        } finally {
            PluginRunningManager.setLoading(pluginName, false);
        }
        info.setUsed(true);
        info.setDexExtracted(true);
        PluginManager.save();
        PluginRunningManager.addRunning(pluginName);
        PluginDispatcher.dispatchArchComplete(info.clone());
        return true;
    }

    public static boolean isPluginArchInited(String pluginName) {
        return PluginRegistry.HOLDERS.containsKey(pluginName);
    }

    /**
     * Reads the loaded plugin's components again; false when it is not loaded here.
     */
    public static boolean reInitComponentInfo(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        if (holder == null) {
            return false;
        }
        holder.reloadComponentList();
        return true;
    }

    public static Context getContext(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        return holder == null ? null : holder.getContext();
    }

    public static PackageInfo getPackageInfo(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        return holder == null ? null : holder.getPackageInfo();
    }

    public static Resources getResources(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        return holder == null ? null : holder.getResources();
    }

    public static ClassLoader getClassLoader(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        return holder == null ? null : holder.getClassLoader();
    }

    public static String getPluginNameByClassLoader(ClassLoader classLoader) {
        return PluginNameResolver.getPluginName(classLoader);
    }

    public static ComponentList getComponentList(String pluginName) {
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        return holder == null ? null : holder.getComponentList();
    }

    /**
     * The intent's component names the plugin (package) and the activity (class).
     */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        return startPluginActivity(context, intent, component.getPackageName(), component.getClassName(),
                VPluginConstant.PROCESS_AUTO);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        return startPluginActivityForResult(activity, intent, requestCode, null,
                component.getPackageName(), component.getClassName());
    }

    public static boolean startPluginActivityOnPackage(Context context, Intent intent, String pluginName,
                                                       String activityClassName, int process) {
        return startPluginActivity(context, intent, pluginName, activityClassName, process);
    }

    public static boolean startPluginActivity(Context context, Intent intent, String pluginName,
                                              String activityClassName, int process) {
        Intent hostIntent = toHostIntent(context, intent, pluginName, activityClassName);
        if (hostIntent == null) {
            return VPluginRuntime.getConfig().getCallbacks()
                    .onPluginNotExistsForActivity(context, pluginName, intent, process);
        }
        if (!(context instanceof Activity)) {
            hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean success = false;
        try {
            context.startActivity(hostIntent);
            success = true;
        } catch (ActivityNotFoundException e) {
            AsyncCacheCleaner.e(TAG, "startActivity: no host activity " + activityClassName, e);
        }
        VPluginRuntime.getConfig().getCallbacks().onStartActivityCompleted(context.getPackageName(),
                pluginName, intent, success);
        return success;
    }

    public static boolean startPluginActivityForResult(Activity activity, Intent intent, int requestCode,
                                                       Bundle options, String pluginName,
                                                       String activityClassName) {
        Intent hostIntent = toHostIntent(activity, intent, pluginName, activityClassName);
        if (hostIntent == null) {
            return VPluginRuntime.getConfig().getCallbacks()
                    .onPluginNotExistsForActivity(activity, pluginName, intent, VPluginConstant.PROCESS_AUTO);
        }
        boolean success = false;
        try {
            activity.startActivityForResult(hostIntent, requestCode, options);
            success = true;
        } catch (ActivityNotFoundException e) {
            AsyncCacheCleaner.e(TAG, "startActivityForResult: no host activity " + activityClassName, e);
        }
        VPluginRuntime.getConfig().getCallbacks().onStartActivityCompleted(activity.getPackageName(),
                pluginName, intent, success);
        return success;
    }

    public static boolean isHost(Context context, String pluginName) {
        return TextUtils.isEmpty(pluginName) || VPluginConstant.PLUGIN_NAME_MAIN.equals(pluginName)
                || pluginName.equals(context.getPackageName());
    }

    /**
     * The intent for the host component of the activity's class name, with the class recorded
     * for the plugin; null when the plugin cannot be loaded.
     */
    private static Intent toHostIntent(Context context, Intent intent, String pluginName,
                                       String activityClassName) {
        Intent hostIntent = new Intent(intent);
        hostIntent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        if (isHost(context, pluginName)) {
            return hostIntent;
        }
        if (!initPluginArch(pluginName)) {
            return null;
        }
        VPluginEventCallbacks callbacks = VPluginRuntime.getConfig().getCallbacks();
        callbacks.onPrepareAllocPitActivity(intent);
        ClassInterceptorInstaller.PLUGIN_CLASSES.put(activityClassName, pluginName);
        hostIntent.setExtrasClassLoader(getClassLoader(pluginName));
        callbacks.onPrepareStartPitActivity(context, hostIntent, intent);
        return hostIntent;
    }
}
