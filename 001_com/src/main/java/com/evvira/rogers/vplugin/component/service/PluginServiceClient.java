package com.evvira.rogers.vplugin.component.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.loader.ClassInterceptorInstaller;

/**
 * Starts, stops and binds plugin services. A plugin service runs as the host service of the same
 * class name: with loadClsFromMaster the host's own class serves it, otherwise the plugin is
 * loaded and the host's class loader gives its class (see ClassInterceptorInstaller).
 */
public class PluginServiceClient {
    private static final String TAG = "VPlugin";

    /**
     * The intent for the host service; the intent itself when it names no component or names the
     * host, null when the plugin cannot be loaded.
     */
    private static Intent toHostIntent(Context context, Intent intent, boolean loadClsFromMaster) {
        ComponentName component = intent.getComponent();
        if (component == null || VPlugin.isHost(context, component.getPackageName())) {
            return intent;
        }
        String pluginName = component.getPackageName();
        String className = component.getClassName();
        if (!loadClsFromMaster) {
            if (!VPlugin.initPluginArch(pluginName)) {
                AsyncCacheCleaner.w(TAG, "service " + className + ": plugin " + pluginName + " not loaded");
                return null;
            }
            ClassInterceptorInstaller.PLUGIN_CLASSES.put(className, pluginName);
        }
        Intent hostIntent = new Intent(intent);
        hostIntent.setComponent(new ComponentName(context.getPackageName(), className));
        return hostIntent;
    }

    public static ComponentName startService(Context context, Intent intent, boolean loadClsFromMaster) {
        Intent hostIntent = toHostIntent(context, intent, loadClsFromMaster);
        return hostIntent == null ? null : context.startService(hostIntent);
    }

    public static void stopSelf(Service service) {
        service.stopSelf();
    }

    public static boolean stopService(Context context, Intent intent, boolean loadClsFromMaster) {
        Intent hostIntent = toHostIntent(context, intent, loadClsFromMaster);
        return hostIntent != null && context.stopService(hostIntent);
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags,
                                      boolean loadClsFromMaster) {
        Intent hostIntent = toHostIntent(context, intent, loadClsFromMaster);
        return hostIntent != null && context.bindService(hostIntent, conn, flags);
    }

    /**
     * False for a connection that is not bound.
     */
    public static boolean unbindService(Context context, ServiceConnection conn, boolean loadClsFromMaster) {
        try {
            context.unbindService(conn);
            return true;
        } catch (IllegalArgumentException e) {
            AsyncCacheCleaner.w(TAG, "unbindService: " + e.getMessage());
            return false;
        }
    }
}
