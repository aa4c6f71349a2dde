package com.lanvenex.video.shell.launch;

import android.app.Application;
import android.content.Context;

import com.lanvenex.pluginload.AveInitConfig;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.receiver.HostDefaultReceiver;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.util.AppSettingUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Launches the main module once per process: starts the plugin framework, runs the "mainmodule"
 * plugin when a usable copy of it is cached, and otherwise falls back to the host apk's own
 * classes. Callers learn the outcome through {@link Callback}: true when the plugin runs, false
 * when the host's classes do.
 */
public class MainModuleLauncher {

    private static final String TAG = "MainModuleLauncher";

    static final String MAIN_MODULE = "mainmodule";

    public interface Callback {
        void onLaunched(boolean success);
    }

    private static final Object sLock = new Object();

    /**
     * Callbacks waiting for the launch, by token, in the order they were added.
     */
    private static final Map<Integer, Callback> sWaiting = new LinkedHashMap<>();

    private static int sNextToken;
    private static boolean sLaunched;
    private static boolean sFinished;
    private static boolean sResult;

    /**
     * Runs the launch on the calling thread. {@code onLaunched} is told first (the application
     * builds its agent there); the main module is then marked loaded and every waiting callback
     * runs. Only the first call launches; later calls do nothing.
     */
    public static void launch(Callback onLaunched) {
        synchronized (sLock) {
            if (sLaunched) {
                return;
            }
            sLaunched = true;
        }

        final boolean result = loadMainModule();
        AppSettingUtils.setLaunchMasterType(result);
        TVCommonLog.i(TAG, "main module launched, from plugin: " + result);

        if (onLaunched != null) {
            onLaunched.onLaunched(result);
        }

        final List<Callback> callbacks;
        synchronized (sLock) {
            sResult = result;
            sFinished = true;
            callbacks = new ArrayList<>(sWaiting.values());
            sWaiting.clear();
        }
        MainModule.loadFinished();

        for (Callback callback : callbacks) {
            callback.onLaunched(result);
        }
    }

    /**
     * Runs the callback once the launch has finished, at once if it already has.
     */
    public static void runAfterLaunch(Callback callback) {
        v(callback);
    }

    /**
     * Same as {@link #runAfterLaunch}, returning a token that {@link #y} takes to drop the callback
     * while it still waits.
     */
    public static int v(Callback callback) {
        final int token;
        final boolean result;
        synchronized (sLock) {
            token = sNextToken++;
            if (!sFinished) {
                sWaiting.put(token, callback);
                return token;
            }
            result = sResult;
        }
        callback.onLaunched(result);
        return token;
    }

    /**
     * Drops the callback of the token if it still waits; a token of -1 or one already run does
     * nothing.
     */
    public static void y(int token) {
        synchronized (sLock) {
            sWaiting.remove(token);
        }
    }

    /**
     * True only when the framework started, the cached main plugin is usable and of this host's
     * API version, and the plugin came up with its class loader and application. Any failure
     * leaves the host's classes in use.
     */
    private static boolean loadMainModule() {
        final Application host = AppEnvironment.getHostApplication();
        try {
            AveLoader.initAveArch(host, new AveInitConfig()
                    .setHostDefaultReceiver(HostDefaultReceiver.class)
                    .getPluginConfig(), null);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "plugin framework failed to start", e);
            return false;
        }

        final MainPluginCache cache = MainPluginCache.getMainModuleCacheInfo();
        if (cache == null || !cache.isAvailable()) {
            TVCommonLog.i(TAG, "no usable main plugin cached");
            return false;
        }
        if (cache.apiVersion != AppEnvironment.getHostApiVersion()) {
            TVCommonLog.i(TAG, "main plugin api " + cache.apiVersion + " does not fit host api "
                    + AppEnvironment.getHostApiVersion());
            return false;
        }

        MainPluginCache.recordAppStart();
        try {
            if (!AveLoader.initPluginArch(MAIN_MODULE)) {
                return false;
            }
            final ClassLoader classLoader = AveLoader.fetchClassLoader(MAIN_MODULE);
            final Context context = AveLoader.fetchContext(MAIN_MODULE);
            final Context application = context == null ? null : context.getApplicationContext();
            if (classLoader == null || !(application instanceof Application)) {
                return false;
            }
            AppEnvironment.setMainPluginApkPath(cache.filePath);
            AppEnvironment.setMainPluginClassLoader(classLoader);
            AppEnvironment.initPlugin((Application) application);
            return true;
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "main plugin failed to load", e);
            return false;
        }
    }
}
