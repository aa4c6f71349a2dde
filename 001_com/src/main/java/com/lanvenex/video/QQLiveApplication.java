/*
 * Bootstraps the process from attachBaseContext. It registers coverage, sets up the app
 * environment, initializes MMKV and then xlog, installs multidex and a crash handler, and finally
 * starts the main module launcher. The launcher callback picks either the plugin or the host class
 * loader and context, loads an application agent factory by name through that loader, and hands
 * the agent the chosen context. onCreate forwards to the agent at once if one is already loaded,
 * or else defers until the launch finishes. The memory and terminate callbacks forward only when
 * an agent exists.
 */
package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.applicationagent.IApplicationAgent;
import com.lanvenex.video.applicationagent.IApplicationAgentFactory;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.shell.util.HostReportUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.caster.context.KeepTransform;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.multidex.MultiDexHelper;
import com.tencent.qqlivetv.multidex.SystemUtil;

import app.coverage.CollectorRegistry;
import app.coverage.CoverageCollector;
import app.util2.LogHelper2;
import app.util2.ReflectUtils2;
import crash.CrashHandler;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLiveApplication extends Application {
    /**
     * Always false. Its only use here is as the debug flag passed to TVCommonLog.initLog.
     */
    private static boolean isDebug() {
        return false;
    }

    /**
     * Set to this instance inside attachBaseContext after super is called, so it is null before
     * that point.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    /**
     * Stays null until the launch callback loads an agent, and stays null if loading fails. Every
     * lifecycle forwarder checks it before use.
     */
    private IApplicationAgent mAgent;

    /**
     * The running application's context: the plugin application once it is set, else the host.
     */
    public static Context getAppContext() {
        return ApplicationConfig.getAppContext();
    }

    public static Application getApplication() {
        return AppEnvironment.getApplication();
    }

    /**
     * Re-reads the vendor (QUA) information.
     */
    public static void refreshQuaInfo() {
        DeviceHelper.refreshQua();
    }

    /**
     * On API 28 and above, this gets the current ActivityThread by reflection and sets its
     * mHiddenApiWarningShown field to true. Any Throwable is swallowed, so if the field cannot be
     * set, startup simply carries on.
     */
    private void disableAndroidPDialog() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> aClass = ReflectUtils2.forName("android.app.ActivityThread");
                Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                // The receiver is null because currentActivityThread is a static method.
                Object activityThread = ReflectMonitor.invoke(currentActivityThread, null);
                // Disable android p dialog
                ReflectUtils2.setFieldValue(activityThread, "mHiddenApiWarningShown", true);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Starts from built-in limits and overrides each one from the optional JSON in
     * xlog_max_files_config. optInt keeps the default for a missing key, and malformed JSON is
     * printed and leaves every default in place. For example, {"max_file_counts":3} in a non-main
     * process gives a size of 102400 bytes and a count of 3.
     */
    private static void initXlog(Context ctx) {
        int maxFileCounts = 6;
        int maxFileCountsForMain = 6;
        int maxSizeForMainProgress = 1310720; // 1.25M
        // 100 * 1024 = 102400 bytes, the per-file size used outside the main process.
        int maxSizeForOtherProgress = 100 * 1024;

        String xlogMaxFilesConfig = MainModule.configApi().getConfig("xlog_max_files_config");
        if (!TextUtils.isEmpty(xlogMaxFilesConfig)) {
            try {
                JSONObject json = new JSONObject(xlogMaxFilesConfig);
                maxFileCounts = json.optInt("max_file_counts", maxFileCounts);
                maxFileCountsForMain = json.optInt("max_file_counts_for_main", maxFileCountsForMain);
                maxSizeForMainProgress = json.optInt("max_size_for_main_progress", maxSizeForMainProgress);
                maxSizeForOtherProgress = json.optInt("max_size_for_other_progress", maxSizeForOtherProgress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String processName = ProcessUtils.getProcessName(ctx);
        String logPath = LogHelper2.getDailyLogPath(processName, ctx);
        String xlogDir = LogHelper2.getXlogDir(processName, ctx);
        boolean isInMainProcess = ProcessUtils.isInMainProcess();
        // The main process takes the main-specific size and count, and every other process takes
        // the general pair.
        int curMaxFileSize = isInMainProcess ? maxSizeForMainProgress : maxSizeForOtherProgress;
        int curMaxFileCount = isInMainProcess ? maxFileCountsForMain : maxFileCounts;
        TVCommonLog.initLog(ctx, logPath, xlogDir, "QQLiveApplication", isDebug(), curMaxFileSize, curMaxFileCount);
    }

    /**
     * Loads the factory by its fully qualified name through the given loader, so the same name can
     * resolve to either the plugin class or the host class. It returns null when the class is
     * missing, cannot be instantiated, or is not an IApplicationAgentFactory. Only those three
     * checked exceptions are caught, so an exception thrown by create() propagates.
     */
    private static IApplicationAgent loadAgentWith(ClassLoader classLoader) {
        try {
            @SuppressWarnings("unchecked")
            final Class<IApplicationAgentFactory> factoryClass = (Class<IApplicationAgentFactory>) classLoader.loadClass(
                    "com.lanvenex.video.applicationagent.ApplicationAgentFactory");
            // The cast above is unchecked, so this check is the real type test. A class whose
            // interface comes from a different loader fails it and yields null.
            if (!IApplicationAgentFactory.class.isAssignableFrom(factoryClass)) {
                return null;
            }
            return factoryClass.newInstance().create();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs inside the launch callback, before the agent is loaded.
     */
    private static void registerHostAbilities() {
        AveLoader.addClassInterception(AveLoader.class, "support_plugin_restore");
        AveLoader.addClassInterception(AveLoader.class, "support_async_log");
    }

    @Override
    @SuppressLint({"ForbidMethodCall"})
    @KeepTransform
    protected void attachBaseContext(Context base) {
        // Coverage registration and the startup hook run before super.attachBaseContext, which
        // makes them the first work in the process.
        CollectorRegistry.register(CoverageCollector.getInstance());
        StartupInit.prepare();
        SystemUtil.recordAppStart();
        super.attachBaseContext(base);
        mContext = this;

        // The host loader is recorded before the launch, so the fallback path below can fetch it
        // through getOriginalHostClassLoader.
        AppEnvironment.init(this);
        AppEnvironment.setOriginalHostClassLoader(getClassLoader());

        // 初始化mmkv store
        String mmkvRoot = base.getFilesDir().getAbsolutePath() + "/mmkv";
        // MMKV must be initialized before initXlog, which may read config through MainModule.
        // Errors in the library load callback are caught and printed so they can never break startup.
        MMKV.initialize(mmkvRoot, message -> {
            try {
                // Uses a ReLinker with a no-op logger to load the native library named by message,
                // using the base context.
                ReLinker.log(result -> {

                }).loadLibrary(base, message);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }, MMKVLogLevel.LevelInfo);

        // 初始化xlog
        initXlog(this);
        // This runs after xlog is initialized, passing whether SystemUtil reports the app as new.
        AppEnvironment.markFirstInit(SystemUtil.isNewApp());
        MultiDexHelper.install(base);
        AppSettingUtils.getHostSetting().putBoolean("is_host_sp_hook_enabled", true);
        // From here on, uncaught exceptions on any thread go to CrashHandler, including those
        // thrown during the module launch below.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(base));
        // result chooses the source. When true, the plugin class loader and plugin application
        // context are used; when false, the original host loader and the base context are used.
        MainModuleLauncher.launch(result -> {
            registerHostAbilities();
            Context applicationContext = base;
            ClassLoader classLoader;
            if (result) {
                classLoader = AppEnvironment.getMainPluginClassLoader();
                applicationContext = AppEnvironment.getPluginApplication();
            } else {
                classLoader = AppEnvironment.getOriginalHostClassLoader();
            }

            // 直接在这里设置classloader
            Thread.currentThread().setContextClassLoader(classLoader);

            mAgent = loadAgentWith(classLoader);
            if (mAgent != null) {
                // The agent receives the chosen context: the plugin application on the plugin
                // path, or the base context on the host path.
                mAgent.onBaseContextAttached(applicationContext);
            }
            if (result) {
                // A report is sent only on the plugin path: 1007 when an agent was loaded and 1008
                // when it was not.
                HostReportUtils.reportStartStatus(mAgent != null ? 1007 : 1008);
            }
        });
    }

    @Override
    @SuppressLint({"ForbidMethodCall"})
    public void onCreate() {
        super.onCreate();
        // If the launch callback has already run and set mAgent, the call is forwarded now.
        // Otherwise runAfterLaunch defers it, and that callback checks again for null because
        // loading may have failed.
        if (mAgent != null) {
            mAgent.onCreate();
        } else {
            MainModuleLauncher.runAfterLaunch(result -> {
                if (mAgent != null) {
                    mAgent.onCreate();
                }
            });
        }
        // Runs on every onCreate, after the agent call or after scheduling the deferred one.
        disableAndroidPDialog();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
         // The agent is notified before the local log line. Without an agent, only the log is
         // written.
         if (mAgent != null) {
            mAgent.onLowMemory();
        }
        TVCommonLog.i("QQLiveApplication", "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Forwarded only when an agent was loaded. Nothing else is done here.
        if (mAgent != null) {
            mAgent.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed through to the agent unchanged and then logged.
        if (mAgent != null) {
            mAgent.onTrimMemory(level);
        }
        TVCommonLog.i("QQLiveApplication", "onTrimMemory " + level);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }
}
