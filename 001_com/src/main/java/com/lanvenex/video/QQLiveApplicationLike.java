/*
 * Acts as the Tinker application delegate that boots the process. On base-context attach it
 * records the start, sets up the app environment, MMKV storage and per-process logging, installs
 * multidex, and then asks MainModuleLauncher to launch the main module. The launch callback picks
 * a class loader and a context, loads an IApplicationAgent from that loader by reflection into
 * mAgent, and reports a start status. Later lifecycle calls are forwarded to mAgent whenever one
 * was loaded. If the agent is not yet set, onCreate is deferred until after launch.
 */
package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.applicationagent.IApplicationAgent;
import com.lanvenex.video.applicationagent.IApplicationAgentFactory;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.shell.util.HostCommonUtils;
import com.lanvenex.video.shell.util.HostReportUtils;
import com.lanvenex.video.shell.util.ReflectUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.qqlivetv.multidex.SystemUtil;
import com.tencent.qqlivetv.multidex.MultiDexHelper;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLiveApplicationLike extends DefaultApplicationLike {


    public QQLiveApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static final String TAG = "QQLiveApplicationLike";
    private static final String KEY_IS_HOST_SP_HOOK_ENABLED = "is_host_sp_hook_enabled";
    private static final String XLOG_MAX_FILES_CONFIG = "xlog_max_files_config";
    private static final String XLOG_MAX_FILE_COUNTS = "max_file_counts";
    private static final String XLOG_MAX_SIZE_MAIN_PROGRESS = "max_size_for_main_progress";
    private static final String XLOG_MAX_SIZE_OTHER_PROGRESS = "max_size_for_other_progress";


    /**
     * Set only inside the launch callback. It stays null if the factory class cannot be loaded or
     * has the wrong type, so every forwarding method checks for null.
     */
    private IApplicationAgent mAgent;

    @SuppressLint("ForbidMethodCall")
    @Override
    public void onBaseContextAttached(Context base) {
        SystemUtil.recordAppStart();

        super.onBaseContextAttached(base);

        AppEnvironment.init(getApplication());
        AppEnvironment.setOriginalHostClassLoader(getApplication().getClassLoader());
        // Stores MMKV data under files/mmkv and loads its native library through ReLinker. A load
        // failure is only logged here and does not abort startup.
        MMKV.initialize(base.getFilesDir().getAbsolutePath() + "/mmkv", soName -> {
            try {
                ReLinker.log((String tag) -> Log.i(TAG, "[Relinker] " + tag)).loadLibrary(base, soName);
            } catch (Exception e) {
                Log.i(TAG, "load mmkv failed " + e.getMessage());
            }
        }, MMKVLogLevel.LevelInfo);
        initXlog();
        AppEnvironment.markFirstInit(SystemUtil.isNewApp());

        MultiDexHelper.install(base);
        AppSettingUtils.getHostSetting().putBoolean(KEY_IS_HOST_SP_HOOK_ENABLED, false);

        MainModuleLauncher.launch(success -> {
            ClassLoader classLoader;
            Context contextForAttach;

            // On a successful launch the agent comes from the main plugin's class loader and
            // attaches to the plugin Application. Otherwise it falls back to the host loader and
            // the original base context.
            if (success) {
                classLoader = AppEnvironment.getMainPluginClassLoader();
                contextForAttach = AppEnvironment.getPluginApplication();
            } else {
                classLoader = AppEnvironment.getOriginalHostClassLoader();
                contextForAttach = base;
            }

            // The switch is not undone afterwards, so the calling thread keeps the chosen loader
            // as its context loader.
            Thread.currentThread().setContextClassLoader(classLoader);
            mAgent = loadAgentWith(classLoader);
            if (mAgent != null) {
                mAgent.onBaseContextAttached(contextForAttach);
            }

            // Three distinct status codes cover launched with an agent, launched without an agent,
            // and launch failure. A failed launch reports 1009 even if the host loader produced an
            // agent.
            int appStartStatus;
            if (success) {
                appStartStatus = (mAgent != null)
                        ? 1007
                        : 1008;
            } else {
                appStartStatus = 1009;

            }
            HostReportUtils.reportStartStatus(appStartStatus);
        });
    }

    @SuppressLint("ForbidMethodCall")
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "[appstart] application oncreate");
        // If the launch callback has not yet stored an agent, the call is queued with
        // runAfterLaunch. The queued callback checks again because loading may still have returned
        // null.
        if (mAgent != null) {
            mAgent.onCreate();
        } else {
            MainModuleLauncher.runAfterLaunch(success -> {
                if (mAgent != null) {
                    mAgent.onCreate();
                }
            });
        }
        Log.i(TAG, "[appstart] application oncreate end");

        disableAndroidPDialog();
    }

    /**
     * On API 28 and above, gets the current ActivityThread through its static
     * currentActivityThread method and sets its mHiddenApiWarningShown field to true. Any failure
     * is caught as Throwable and only logged, so missing members leave startup unaffected.
     */
    private void disableAndroidPDialog() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> aClass = ReflectUtils.getClazzAndThrow("android.app.ActivityThread");
                Method mCurrentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
                mCurrentActivityThread.setAccessible(true);
                Object activityThread = mCurrentActivityThread.invoke(null);
                ReflectUtils.setDeclaredField(activityThread, "mHiddenApiWarningShown", true);
            } catch (Throwable e) {
                Log.i(TAG, "[appstart] disableAndroidPDialog: throwable: " + e);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAgent != null) {
            mAgent.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mAgent != null) {
            mAgent.onLowMemory();
        }
        TVCommonLog.i(TAG, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mAgent != null) {
            mAgent.onTrimMemory(level);
        }
        TVCommonLog.i(TAG, "onTrimMemory " + level);
    }

    /**
     * Loads the factory by a fixed class name through the given loader, checks its type, and
     * returns the agent from factory.create(). Returns null on a type mismatch or on any of the
     * three caught reflective exceptions; anything thrown by create() itself is not caught here.
     */
    private static IApplicationAgent loadAgentWith(ClassLoader classLoader) {
        try {
            Class<IApplicationAgentFactory> factoryClass = IApplicationAgentFactory.class;
            Class<?> implClass = classLoader.loadClass("com.lanvenex.video.applicationagent.ApplicationAgentFactory");
            // The check uses the interface as loaded by this class's own loader. An implementation
            // bound to a different copy of the interface therefore fails here and is logged,
            // rather than throwing ClassCastException on the cast.
            if (factoryClass.isAssignableFrom(implClass)) {
                IApplicationAgentFactory factory = (IApplicationAgentFactory) implClass.newInstance();
                return factory.create();
            } else {
                Log.e(TAG, "loadAgent: unexpected factory type: " + implClass);
                return null;
            }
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
     * Reads an optional JSON config. For example, {"max_file_counts":3} gives 3 files while both
     * sizes keep their defaults. Unparsable JSON leaves all three defaults: 6 files, 1,310,720
     * bytes for the main process and 102,400 bytes for other processes.
     */
    private void initXlog() {
        int maxTotalSize = 0;
        String xlogMaxFilesConfig = MainModule.configApi().getConfig(XLOG_MAX_FILES_CONFIG);
        int maxFileCounts = 6;
        int mainProgessMaxFileSize = 20 * 64 * 1024;//1.25m
        int otherPrgrogressMaxFileSize = 100 * 1024;//100KB
        if (!TextUtils.isEmpty(xlogMaxFilesConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(xlogMaxFilesConfig);
                maxFileCounts = jsonObject.optInt(XLOG_MAX_FILE_COUNTS, 6);

                mainProgessMaxFileSize = jsonObject.optInt(XLOG_MAX_SIZE_MAIN_PROGRESS, 20 * 64 * 1024);
                otherPrgrogressMaxFileSize = jsonObject.optInt(XLOG_MAX_SIZE_OTHER_PROGRESS, 100 * 1024);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Application application = getApplication();
        String processName = ProcessUtils.getProcessName(application);
        String processLogPath = HostCommonUtils.getProcessLogPath(processName, application);
        String processLogCachePath = HostCommonUtils.getProcessLogCachePath(processName, application);

        // Only one of the two size limits applies in each process, and it is passed to initLog as
        // maxTotalSize.
        if (ProcessUtils.isInMainProcess()) {
            maxTotalSize = mainProgessMaxFileSize;
        } else {
            maxTotalSize = otherPrgrogressMaxFileSize;
        }

        TVCommonLog.initLog(application, processLogPath, processLogCachePath, "QQLiveApplicationLike",
                isDebug(), maxTotalSize, maxFileCounts);
    }

    /**
     * Always false, so logging is always initialized in non-debug mode.
     */
    private boolean isDebug() {
        return false;
    }
}
