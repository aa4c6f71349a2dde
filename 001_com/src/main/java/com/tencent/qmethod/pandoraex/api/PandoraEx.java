/*
 * Holds PandoraEx's process-wide settings and collaborators in static fields and sets them up
 * once. There are two setup paths: init takes its arguments directly, and initWithBuilder copies
 * the fields of a Builder. Both are guarded by the HAS_INIT flag, so only the first call with a
 * non-null context applies its settings. After the fields are set, each path reports environment
 * data through CollectorCore, initializes ActivityDetector, and hands the default config to
 * ConfigManager. The static setters and onAttachBaseContext write the same fields directly and
 * never check HAS_INIT, so they can change state before or after initialization.
 */
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.core.ActivityDetector;
import com.tencent.qmethod.pandoraex.core.BackgroundUtil;
import com.tencent.qmethod.pandoraex.core.ConfigManager;
import com.tencent.qmethod.pandoraex.core.ConfigManagerInitHelper;
import com.tencent.qmethod.pandoraex.core.NetworkUtil;
import com.tencent.qmethod.pandoraex.core.PLog;
import com.tencent.qmethod.pandoraex.core.PandoraExSceneHelper;
import com.tencent.qmethod.pandoraex.core.PrivacyPolicyHelper;
import com.tencent.qmethod.pandoraex.core.collector.CollectorCore;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point of PandoraEx.
 */
public class PandoraEx {

    /**
     * The next three fields are public and mutable. sApiCallListener is set by setApiCallListener,
     * while sLibLoader and sJniHook are set only by initWithBuilder in this class.
     */
    public static IApiCallListener sApiCallListener;
    public static ILibLoader sLibLoader;
    public static IRJniHook sJniHook;
    /**
     * Only the first caller wins the compareAndSet on this flag, and no code here ever resets it
     * after a successful setup.
     */
    private static final AtomicBoolean HAS_INIT = new AtomicBoolean(false);
    private static ILogger sLog;
    private static Context sApplicationContext;
    private static IReporter sReporter;
    private static IThreadExecutor sThreadExecutor;
    private static IAppStateManager sAppStateManager;
    private static boolean sLogSystemCallStack;
    private static boolean sReportRealTime;
    private static boolean isRegisterNetworkListener = false;
    private static IPandoraEvent sPandoraEvent;
    private static IReportController sReportController;
    /**
     * Default of 100 matches the Builder default, so a Builder that never calls
     * collectorReportSamplingRate leaves the value unchanged.
     */
    private static int collectorReportSamplingRate = 100;
    /**
     * Stays empty until init, initWithBuilder or onAttachBaseContext reads the package name from a
     * context.
     */
    private static String sPackageName = "";
    private static boolean sIsOpenCheckPermission = false;
    public static boolean sOpenApiLog;
    public static boolean sSkipCheckIfCache;

    /**
     * Package-private, so outside this package it is read through isDebug and written through
     * setDebug.
     */
    static boolean sIsDebug = false;

    /**
     * Initializes PandoraEx once; returns false if the context is null.
     */
    public static boolean init(Context context, ILogger logger, IReporter reporter,
                               Constant.DefaultConfig defaultConfig) {
        // If the flag is already true, the whole block is skipped and the method still returns
        // true, even when the arguments differ from the first call.
        if (HAS_INIT.compareAndSet(false, true)) {
            if (context == null) {
                // Clears the flag again so that a later call with a non-null context can still
                // initialize.
                HAS_INIT.set(false);
                return false;
            }
            sLog = logger;
            //get application context
            sApplicationContext = context.getApplicationContext();
            sReporter = reporter;
            //cache package name
            sPackageName = sApplicationContext.getPackageName();
            //report environment data
            try {
                // Any exception from building or reporting is logged and swallowed, so
                // ActivityDetector and config setup still run.
                CollectorCore mCollectorCore = new CollectorCore(context);
                mCollectorCore.report();
            } catch (Exception e) {
                PLog.e("PandoraEx", "CollectorCore report ", e);
            }
            //init ActivityDetector
            ActivityDetector.init();
            // The default config is passed on as given. Here no null check is made, unlike
            // initWithBuilder, which skips a null config.
            ConfigManager.initWithDefaultConfig(defaultConfig);
        }
        // True means either that setup ran now or that it had already run; false only comes from a
        // null context.
        return true;
    }

    public static boolean initWithBuilder(Builder builder) {
        if (HAS_INIT.compareAndSet(false, true)) {
            Context context = builder.mContext;
            if (context == null) {
                HAS_INIT.set(false);
                return false;
            }
            // The builder's context is stored as given. Unlike init, getApplicationContext is not
            // called on it.
            sApplicationContext = context;
            sLog = builder.mLogger;
            sReporter = builder.mReporter;
            sThreadExecutor = builder.mThreadExecutor;
            sAppStateManager = builder.mAppStateManager;
            sLogSystemCallStack = builder.isLogSystemCallStack;
            sReportRealTime = builder.isReportRealTime;
            sPandoraEvent = builder.mPandoraEvent;
            sReportController = builder.mReportController;
            collectorReportSamplingRate = builder.collectorReportSamplingRate;
            sPackageName = context.getPackageName();
            sIsOpenCheckPermission = builder.isOpenCheckPermission;
            sLibLoader = builder.mLibLoader;
            sJniHook = builder.jnihook;
            // The MMKV root directory is used only when setMMKVStrategy was called on the builder.
            // A null or empty rootDir falls back to the two-argument overload.
            if (builder.isUseMMKVStrategy) {
                if (!TextUtils.isEmpty(builder.rootDir)) {
                    PandoraExStorage.setMMKVStrategy(sApplicationContext, builder.isImportDataFromSP, builder.rootDir);
                } else {
                    PandoraExStorage.setMMKVStrategy(sApplicationContext, builder.isImportDataFromSP);
                }
            }
            // This runs after the MMKV step, so when both a custom strategy and MMKV are
            // configured, the custom strategy is applied last.
            final ICacheStrategy strategy = builder.mCacheStrategy;
            if (strategy != null) {
                PandoraExStorage.setCustomStrategy(strategy);
            }
            // When fromRightly is true the environment report is skipped. Here the report is not
            // wrapped in a try block as it is in init.
            if (!builder.fromRightly) {
                //report environment data
                CollectorCore mCollectorCore = new CollectorCore(sApplicationContext);
                mCollectorCore.report();
            }
            //init ActivityDetector
            ActivityDetector.init();
            // The timing covers only config setup. For example, 2,500,000 ns divided by 1000 *
            // 1000.0 logs 2.5 ms.
            final long startTime = System.nanoTime();
            final Constant.DefaultConfig defaultConfig = builder.defaultConfig;
            // A null builder config leaves ConfigManager untouched.
            if (defaultConfig != null) {
                ConfigManager.initWithDefaultConfig(defaultConfig);
            }
            PLog.d("TraceUtil", "config cost = " + (System.nanoTime() - startTime) / (1000 * 1000.0d));

        }
        return true;
    }

    /**
     * Does nothing until a context has been stored by init, initWithBuilder or
     * onAttachBaseContext.
     */
    public static void updateNetworkState() {
        if (getApplicationContext() != null) {
            NetworkUtil.updateNetworkState(getApplicationContext());
        }
    }

    public static void setAllowPrivacyPolicy(boolean isAllow) {
        PrivacyPolicyHelper.setPrivacyPolicyStatus(isAllow);
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static ILogger getLog() {
        return sLog;
    }

    public static IReporter getReporter() {
        return sReporter;
    }

    public static IThreadExecutor getThreadExecutor() {
        return sThreadExecutor;
    }

    public static boolean getLogSystemCallStack() {
        return sLogSystemCallStack;
    }

    public static boolean getReportRealTime() {
        return sReportRealTime;
    }

    public static void setLogSystemCallStack(boolean logSystemCallStack) {
        sLogSystemCallStack = logSystemCallStack;
    }

    public static void setThreadExecutor(IThreadExecutor threadExecutor) {
        sThreadExecutor = threadExecutor;
    }

    public static void setAppStateManager(IAppStateManager applicationStateManager) {
        sAppStateManager = applicationStateManager;
    }

    public static void setReportRealTime(boolean isReportRealTime) {
        sReportRealTime = isReportRealTime;
    }

    public static void setReporter(IReporter reporter) {
        sReporter = reporter;
    }

    public static IAppStateManager getAppStateManager() {
        return sAppStateManager;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static IPandoraEvent getPandoraEvent() {
        return sPandoraEvent;
    }

    public static void setPandoraEvent(IPandoraEvent sPandoraEvent) {
        PandoraEx.sPandoraEvent = sPandoraEvent;
    }

    /**
     * Reports the result of the most recent setNetWorkListener call; it is false if that method
     * was never called.
     */
    public static boolean isRegisterNetworkListener() {
        return isRegisterNetworkListener;
    }

    public static IReportController getReportController() {
        return sReportController;
    }

    public static int getCollectorReportSamplingRate() {
        return collectorReportSamplingRate;
    }

    public static void setCollectorReportSamplingRate(int collectorReportSamplingRate) {
        PandoraEx.collectorReportSamplingRate = collectorReportSamplingRate;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public static void setIsOpenCheckPermission(Boolean isOpenCheckPermission) {
        PandoraEx.sIsOpenCheckPermission = isOpenCheckPermission;
    }

    public static boolean getIsOpenCheckPermission() {
        return PandoraEx.sIsOpenCheckPermission;
    }


    /**
     * Delegates the lookup to ConfigManager using the path, library name and signature strings.
     */
    public static Config getConfig(String path, String libName, String sig) {
        return ConfigManager.getConfig(path, libName, sig);
    }

    public static boolean updateConfig(Config config) {
        return ConfigManager.updateConfig(config);
    }

    /**
     * Returns whatever map ConfigManagerInitHelper holds; this class does not copy it.
     */
    public static Map<String, Config> getInitConfigMap() {
        return ConfigManagerInitHelper.getInitConfigMap();
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setApiCallListener(IApiCallListener apiCallListener) {
        sApiCallListener = apiCallListener;
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    /**
     * Without a JNI hook, every call is treated as not coming from JNI.
     */
    public static boolean isJNICall() {
        if (sJniHook != null) {
            return sJniHook.isCallFromJni();
        }
        return false;
    }

    /**
     * Sets the application context and package name without full initialization.
     */
    public static void onAttachBaseContext(Context context) {
        // Stores the context without calling getApplicationContext and without touching HAS_INIT.
        // A later init or initWithBuilder therefore still runs and overwrites both fields.
        sApplicationContext = context;
        //cache package name
        sPackageName = context.getPackageName();
    }

    /**
     * Coming to the foreground clears the recorded background time and notifies SilentCallMonitor.
     * It mirrors onApplicationBackground, which sets that time and clears the user interaction
     * time.
     */
    public static void onApplicationForeground() {
        BackgroundUtil.clearBackgroundTime();
        SilentCallMonitor.onApplicationForeground();
        PLog.d("PandoraEx", "PandoraEx is onApplicationForeground");
    }

    public static void exitScenePage(String page) {
        PandoraExSceneHelper.exitScenePage(page);
    }

    public static void enterScenePage(String page) {
        PandoraExSceneHelper.enterScenePage(page);
    }

    public static void onApplicationBackground() {
        BackgroundUtil.setBackgroundTime();
        SilentCallMonitor.clearUserInteractionTime();
        PLog.d("PandoraEx", "PandoraEx is onApplicationBackground");
    }

    /**
     * Uses the stored application context, so it needs init, initWithBuilder or
     * onAttachBaseContext to have run first. The result is cached for isRegisterNetworkListener.
     */
    public static boolean setNetWorkListener() {
        isRegisterNetworkListener = NetworkUtil.setNetWorkListener(sApplicationContext);
        return isRegisterNetworkListener;
    }

    /**
     * Hands the builder to DefaultReturnValue; this class keeps no copy of it.
     */
    public static void setDefaultReturnValue(DefaultReturnValue.Builder builder) {
        DefaultReturnValue.initWithBuilder(builder);
    }

    public static void setCustomStorageStrategy(ICacheStrategy strategy) {
        PandoraExStorage.setCustomStrategy(strategy);
    }

    /**
     * Unlike the Builder path, these overloads take effect immediately and do not depend on
     * HAS_INIT.
     */
    public static void setMMKVStrategy(Context context, boolean isImportDataFromSP) {
        PandoraExStorage.setMMKVStrategy(context, isImportDataFromSP);
    }

    public static void setMMKVStrategy(Context context, boolean isImportDataFromSP, String rootDir) {
        PandoraExStorage.setMMKVStrategy(context, isImportDataFromSP, rootDir);
    }

    /**
     * Can be called outside init to pass another default config to ConfigManager.
     */
    public static void initWithDefaultConfig(Constant.DefaultConfig defaultConfig) {
        ConfigManager.initWithDefaultConfig(defaultConfig);
    }

    /**
     * Writes the public sOpenApiLog field, which can also be set directly.
     */
    public static void toggleApiLog(boolean shouldOpen) {
        sOpenApiLog = shouldOpen;
    }

    /**
     * switch for controlling skip Check If Cache
     *
     * @param skip true : skip check if cache, false: check if cache
     */
    public static void toggleSkipCheckIfCache(boolean skip) {
        sSkipCheckIfCache = skip;
    }

    /**
     * Collects settings for initWithBuilder. Only the context is fixed at construction; every
     * other field is public, can also be assigned directly, and keeps its Java default unless set.
     */
    public static final class Builder {
        public final Context mContext;
        public ILogger mLogger;
        public IReporter mReporter;
        /**
         * Default of 100 matches the static field default in PandoraEx.
         */
        public int collectorReportSamplingRate = 100;
        public boolean isUseMMKVStrategy;
        /**
         * Defaults to false, so environment data is reported unless the caller opts out.
         */
        public boolean fromRightly = false;
        public boolean isImportDataFromSP;
        public boolean isOpenCheckPermission;
        public boolean isLogSystemCallStack;
        public boolean isReportRealTime;
        public IThreadExecutor mThreadExecutor;
        public IAppStateManager mAppStateManager;
        public IPandoraEvent mPandoraEvent;
        public IReportController mReportController;
        public ILibLoader mLibLoader;
        public IRJniHook jnihook;
        public Constant.DefaultConfig defaultConfig;
        public ICacheStrategy mCacheStrategy;
        public String rootDir;

        /**
         * The context may be null here; initWithBuilder then returns false and stays
         * uninitialized.
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder logger(ILogger logger) {
            this.mLogger = logger;
            return this;
        }

        public Builder reporter(IReporter reporter) {
            this.mReporter = reporter;
            return this;
        }

        public Builder threadExecutor(IThreadExecutor executor) {
            this.mThreadExecutor = executor;
            return this;
        }

        public Builder appStateManager(IAppStateManager manager) {
            this.mAppStateManager = manager;
            return this;
        }

        public Builder isLogSystemCallStack(boolean flag) {
            isLogSystemCallStack = flag;
            return this;
        }

        public Builder isReportRealTime(boolean flag) {
            isReportRealTime = flag;
            return this;
        }

        public Builder isOpenCheckPermission(boolean flag) {
            isOpenCheckPermission = flag;
            return this;
        }

        public Builder pandoraEvent(IPandoraEvent pandoraEvent) {
            mPandoraEvent = pandoraEvent;
            return this;
        }

        public Builder reportController(IReportController reportController) {
            mReportController = reportController;
            return this;
        }

        public Builder setLibLoader(ILibLoader loader) {
            mLibLoader = loader;
            return this;
        }

        public Builder collectorReportSamplingRate(int samplingRate) {
            collectorReportSamplingRate = samplingRate;
            return this;
        }

        public Builder fromRightly(boolean flag) {
            fromRightly = flag;
            return this;
        }

        public Builder initWithDefaultConfig(Constant.DefaultConfig defaultConfig) {
            this.defaultConfig = defaultConfig;
            return this;
        }

        public Builder setCustomStorageStrategy(ICacheStrategy strategy) {
            mCacheStrategy = strategy;
            return this;
        }

        /**
         * The root directory has no effect unless setMMKVStrategy is also called on this builder.
         */
        public Builder setMMKVRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        /**
         * Besides storing the import flag, this also turns on isUseMMKVStrategy, which is the only
         * way the builder enables MMKV storage.
         */
        public Builder setMMKVStrategy(boolean isImportDataFromSP) {
            isUseMMKVStrategy = true;
            this.isImportDataFromSP = isImportDataFromSP;
            return this;
        }
    }
}
