/*
 * Starts the plugin framework once per process. init stores the application and config, copies
 * logging and debug flags into static fields, installs the class interceptor, then runs initArch
 * inline or on a background thread. initArch loads the plugin manager, sets initialized, which
 * freezes guarded VPluginConfig setters, sets up the process, and reports arch completion to the
 * optional listener, the config callbacks and the registered listeners.
 */
package com.evvira.rogers.vplugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.helper.BaseDataModel;
import com.evvira.rogers.helper.PluginClientHelper;
import com.evvira.rogers.vplugin.component.process.PluginProcessHelper;
import com.evvira.rogers.vplugin.fwk.PluginFrameworkHelper;
import com.evvira.rogers.vplugin.loader.ClassInterceptorInstaller;
import com.evvira.rogers.vplugin.mgr.PluginManager;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

import java.util.Iterator;

public class VPluginRuntime {
    private static Context appContext;
    private static volatile boolean initialized = false;
    /**
     * Runs during class initialization, so getConfig creates a default config whose print-log flag
     * is false; config has no initializer, so that instance survives until init replaces it.
     */
    public static boolean printLog = getConfig().isPrintLog();
    private static VPluginConfig config;

    public interface ArchCompleteListener {
        void onAveArchComplete();
    }

    /**
     * Does nothing while no config exists; the callbacks object is told first, then each listener
     * from a snapshot of the registered list.
     */
    public static void notifyArchComplete() {
        VPluginConfig currentConfig = config;
        if (currentConfig != null) {
            currentConfig.getCallbacks().onAveArchComplete();
            Iterator it = config.getEventCallbackList().iterator();
            while (it.hasNext()) {
                ((VPluginEventListener) it.next()).onAveArchComplete();
            }
        }
    }

    public static ClassLoader getClassLoader() {
        return appContext.getClassLoader();
    }

    public static Context getContext() {
        return appContext;
    }

    public static VPluginConfig getConfig() {
        if (config == null) {
            config = new VPluginConfig();
        }
        return config;
    }

    public static void init(final Application application, VPluginConfig pluginConfig) {
        init(application, pluginConfig, null);
    }

    /**
     * Must run after initialized is set, or it throws IllegalStateException;
     * PluginFrameworkHelper.install is skipped in a persistent process.
     */
    private static void setupProcess() {
        if (!initialized) {
            throw new IllegalStateException();
        }
        if (!PluginDispatcher.isPersistentProcess()) {
            PluginFrameworkHelper.install(getContext());
        }
    }

    /**
     * The synchronized modifier and the block both lock VPluginRuntime.class, and the initialized
     * check inside makes every call after the first do nothing.
     */
    public static synchronized void initArch(Application application, ArchCompleteListener listener) {
        synchronized (VPluginRuntime.class) {
            if (!initialized) {
                PluginManager.load();
                initialized = true;
                setupProcess();
                // On the main thread both notifications run at once; elsewhere the config
                // notifications are posted to the main looper while the given listener runs right
                // away on this thread, so it can finish before them.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (listener != null) {
                        listener.onAveArchComplete();
                    }
                    notifyArchComplete();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            VPluginRuntime.notifyArchComplete();
                        }
                    });

                    if (listener != null) {
                        listener.onAveArchComplete();
                    }
                }
            }
        }
    }


    public static void init(final Application application, VPluginConfig pluginConfig, final ArchCompleteListener listener) {
        if (!initialized) {
            appContext = application;
            config = pluginConfig;

            boolean isPrintLog = pluginConfig.isPrintLog();
            BaseDataModel.enableDebugLog = isPrintLog;
            AsyncCacheCleaner.reportService = isPrintLog;
            printLog = isPrintLog;
            BaseDataModel.debug = pluginConfig.isDebug();
            final boolean isAsyncInitArch = config.isAsyncInitArch();

            boolean isCustomPluginProcess = PluginProcessHelper.isCustomPluginProcess(PluginClientHelper.getProcessName(application));
            ClassInterceptorInstaller.install(application, pluginConfig.getClassInterceptor());
            // custom plugin processes always initialize synchronously
            if (!isAsyncInitArch || isCustomPluginProcess) {
                initArch(application, listener);
                return;
            }

            // On this path init returns before initialization finishes, so isInitialized can still
            // be false right after it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VPluginRuntime.initArch(application, listener);
                }
            }, "VPluginInitArch").start();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // These three hooks forward to PluginRegistry only below API level 14 and return at once
        // on any later level.
        if (Build.VERSION.SDK_INT >= 14) {
            return;
        }
        PluginRegistry.onConfigurationChanged(newConfig);
    }

    public static void onLowMemory() {
        if (Build.VERSION.SDK_INT >= 14) {
            return;
        }
        PluginRegistry.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        if (Build.VERSION.SDK_INT >= 14) {
            return;
        }
        PluginRegistry.onTrimMemory(level);
    }
}
