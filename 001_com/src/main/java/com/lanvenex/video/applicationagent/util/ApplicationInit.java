/*
 * Performs process-wide start-up setup shared by the application agents. init first installs the
 * plugin-facing proxy implementations, then sets contexts, registers interfaces and tunes thread
 * priority and runtime options. It finishes by pushing remote-config flags for async UI, image
 * loading and recycler behaviour. It also wires AppInitHelper's APP_CREATE callback to advance
 * InitTaskScheduler. In the main process only, it sets up async layout inflation and a lifecycle
 * observer. A separate helper sends an app-start broadcast from the main process.
 */
package com.lanvenex.video.applicationagent.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.bridge.AppConfigAdapter;
import app.bridge.ClipConfigAdapter;
import bridge.MainThreadPoster;

import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoCommonEntity;
import com.lanvenex.video.evvivo.EvvivoDTReportEntity;
import com.lanvenex.video.evvivo.EvvivoNativeModuleDelegateEntity;
import com.lanvenex.video.evvivo.EvvivoPerformer;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.asynclayout.AsyncInflateManager;
import com.tencent.qqlivetv.asynclayout.AsyncLayoutConfig;
import com.tencent.qqlivetv.asynclayout.AsyncLogger;
import com.tencent.qqlivetv.asynclayout.ValueProvider;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.ifmgr.VideoInterfaceFactory;
import com.tencent.qqlivetv.infmgr.InterfaceMgr;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;
import com.tencent.qqlivetv.plugincenter.proxy.AppH5Proxy;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoDTReportHolder;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoNativeModleDelegateHolder;
import com.tencent.qqlivetv.plugincenter.proxy.PluginHelper;
import com.tencent.qqlivetv.plugincenter.proxy.StatisticUtil;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.widget.toast.TipToast;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;
import com.tencent.qqlivetv.start.task.TaskInitRaft;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.util.GameSettings;

import app.threading.DelayedTaskScheduler;

import app.bootstrap.AppLifecycleObserver;
import app.bootstrap.AsyncLayoutHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import app.glide.GlideUtils;

import launch.InitTaskScheduler;

import app.util3.CompatFlags;
import app.util3.MainThreadHelper;

import app.perf2.CpuSchedHelper;
import app.perf2.MainThreadIoOptHelper;
import app.perf2.UiThreadPriorityHelper;
import app.perf2.VerifyClassHelper;

import app.thread.ThreadStackHelper;

import app.config5.CommonCfgUtils;

import app.plugin.proxy.AppH5ProxyImpl;
import app.plugin.proxy.AppSettingImpl;
import app.plugin.proxy.AppToolsProxyImpl;
import app.plugin.proxy.PluginHelperProxyImpl;
import app.plugin.proxy.StatisticProxyImpl;

import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;

import com.tencent.qqlivetv.utils.hook.spanrfix.SpAnrFixer;

public class ApplicationInit {
    /**
     * 设置通知参与初始化
     */
    private static void notifyInitStep(int step) {
        // Reached only through the APP_CREATE callback registered in init, so each step
        // AppInitHelper reports moves the scheduler forward.
        InitTaskScheduler.getInstance().advanceToStep(step);
    }

    /**
     * 后台开始异步预加载
     */
    private static void initInBackground(Context context) {
        // Runs on an IO thread, started at the end of initAsyncLayoutInflater.
        AsyncLayoutHelper.initAsyncInflate(context);
    }

    /**
     * Application初始化功能
     */
    public static void init(Context context) {
        // 完成公共接口的初始化
        initDynamicLoadProxy();

        // thread service
        initThreadServiceOnly(context);
        PluginLauncherManager.getInstance().initAveArch();

        // Context holders are filled after the proxies and TaskInitRaft, so those earlier steps
        // run before TvBaseHelper, GameSettings and AppContext have a context.
        TvBaseHelper.setContext(context);
        GameSettings.setContext(context);
        AppContext.hold(ApplicationConfig.getAppContext());
        MainThreadChecker.initMainThreadId();
        InterfaceMgr.get().register("video_interface_factory", new VideoInterfaceFactory());
        TaskCommon.initDevInfo(ApplicationConfig.getApplication());
        TipToast.init(ApplicationConfig.getApplication());
        // With task optimisation off, network and node-binding setup run inline here; with it on,
        // this method does not run them.
        if (!AppInitHelper.getInstance().openTaskOpt()) {
            new TaskInitNetWork().run();
            new TaskNodeBindInit().run();
        }
        initAsyncLayoutInflater(ApplicationConfig.getAppContext());
        InitTaskScheduler.getInstance().setDelayedTaskScheduler(new DelayedTaskScheduler());
        AppInitHelper.getInstance().setInitCallback(InitStep.APP_CREATE, step -> notifyInitStep(step));
        // ART 选项
        VerifyClassHelper.installLogCallback();
        VerifyClassHelper.maybeDisableVerify(true);
        VerifyClassHelper.maybeRestrictJit();
        ThreadStackHelper.maybeCutThreadStack();
        boolean shouldSlowWorker = true;
        UiThreadPriorityHelper.initHookRender(shouldSlowWorker);
        MainThreadIoOptHelper.startPreloadAsync();
        // Sets the calling thread's Java priority first; the process-specific call below then sets
        // the final level, and in a non-main process THREAD_PRIORITY_DEFAULT resets its nice value
        // to 0.
        Thread.currentThread().setPriority(threadPriority);
        if (ProcessUtils.isInMainProcess()) {
            UiThreadPriorityHelper.applyMainPriority(-8);
        } else {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        }
        if (CpuSchedHelper.isMainCpuAffinityEnabled()) {
            CpuSchedHelper.bindCpuSet(true);
        }
        SpAnrFixer.fix();
        // Persisted start info is loaded before the lifecycle observer is registered; both are
        // skipped outside the main process or without an Application instance.
        if (ProcessUtils.isInMainProcess()) {
            if (ApplicationConfig.getApplication() != null) {
                AppStartInfoProvider.getInstance().loadPersistedState();
                ApplicationConfig.getApplication().registerActivityLifecycleCallbacks(new AppLifecycleObserver());
            }
        }

        // These flags are read from common config on each init call and stored in static switches
        // for async UI scheduling, image-loading handlers and RecyclerView item updates.
        AsyncUiScheduler.setHandlerType(CommonCfgUtils.getAsyncUiScheduleIdle());
        AsyncUiScheduler.setOpenDelayOnKey(CommonCfgUtils.isAsyncDelayByKey());
        GlideUtils.setEnabled(CommonCfgUtils.isGlideAsyncConfig());
        GlideUtils.setCustomHandlerDisabled(CommonCfgUtils.isGlideDisableAsyncHandler());
        RecyclerView.setItemChangedOnMain(CommonCfgUtils.isRecyclerLiteChange());
        RecyclerUtils.setStrategy(CommonCfgUtils.getRecyclerPoolCount());
    }

    /**
     * 插件化IAsyncLayoutInflater初始化
     * 执行位置: ApplicationInit
     */
    public static void initAsyncLayoutInflater(Context context) {
        // Async inflation is set up only in the main process and only when enabled; otherwise none
        // of the adapters below are installed.
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        if (!AsyncLayoutHelper.isAsyncInflateEnabled()) {
            return;
        }
        // 平台共用配置
        BaseApplicationConfig.init(new AppConfigAdapter());
        // 配置CompatFlags
        CompatFlags.setOverride(new ClipConfigAdapter());
        MainThreadHelper.setPoster(new MainThreadPoster());

        // 初始化配置
        AsyncLayoutConfig config = new AsyncLayoutConfig() {
            // Debug and lazy messages are dropped; info and errors go to TVCommonLog.
            @Override
            public AsyncLogger getLogger() {
                return new AsyncLogger() {
                    @Override
                    public void debug(String tag, String msg) {
                    }

                    @Override
                    public void info(String tag, String msg) {
                        TVCommonLog.i(tag, msg);
                    }

                    @Override
                    public void error(String tag, String msg) {
                        TVCommonLog.e(tag, msg);
                    }

                    @Override
                    public void error(String tag, Throwable e) {
                        TVCommonLog.e(tag, e);
                    }

                    @Override
                    public void logLazy(ValueProvider<String> valueProvider) {
                    }
                };
            }

            @Override
            public Executor getExecutor() {
                // Inflation work runs on the IO executor from ThreadPoolUtils; preloading follows
                // the same enable flag checked on entry.
                return ThreadPoolUtils.getIOExecutor();
            }

            @Override
            public boolean isPreloadEnabled() {
                return AsyncLayoutHelper.isAsyncInflateEnabled();
            }

            @Override
            public Context getContext() {
                return ApplicationConfig.getAppContext();
            }

            @Override
            public boolean isDebugMode() {
                return TVCommonLog.isDebug();
            }

            @Override
            public int getMaxThreads() {
                return 0;
            }

            @Override
            public boolean isCacheEnabled() {
                return false;
            }

            @Override
            public long getTimeout() {
                return 0;
            }

            @Override
            public List<Set<Integer>> getPreloadIds() {
                return null;
            }
        };
        // The manager is initialised before the background preload starts, so initInBackground
        // runs against a configured manager.
        AsyncInflateManager.getInstance().init(config);

        if (AsyncLayoutHelper.isAsyncInflateEnabled()) {
            ThreadPoolUtils.execIo(() -> initInBackground(context));
        }
    }

    /**
     * 初始化动态加载插件接口，不要在其他地方添加
     */
    public static void initDynamicLoadProxy() {
        //防止二次初始化
        if (AppSettingProxy.getInstance().isInitialized()) {
            return;
        }
        // Its isInitialized state is the guard for the whole method, so once it is set, a later
        // call replaces none of the proxies below.
        AppSettingProxy.getInstance().init(new AppSettingImpl());

        AppToolsProxy.getInstance().init(new AppToolsProxyImpl());

        StatisticUtil.initStatistic(new StatisticProxyImpl());

        PluginHelper.initPluginHelper(new PluginHelperProxyImpl());

        AppH5Proxy.getInstance().init(new AppH5ProxyImpl());
        // Evvivo 相关
        EvvivoCommonHolder.set(new EvvivoCommonEntity());
        EvvivoNativeModleDelegateHolder.set(new EvvivoNativeModuleDelegateEntity());
        EvvivoDTReportHolder.set(new EvvivoDTReportEntity());
        // Component init runs after all three holders are set.
        EvvivoPerformer.initComponent();
    }

    /**
     * 初始化三方服务
     */
    public static void initThreadServiceOnly(Context context) {
        // Runs TaskInitRaft synchronously on the calling thread.
        new TaskInitRaft().run();
    }

    /**
     * 发送全局通知将Application状态更新为APP_START初始化完成状态
     *
     * @param application application实例
     */
    public static void sendAppStartBroadcast(Application application) {
        // Other processes return without broadcasting.
        if (ProcessUtils.isInMainProcess()) {
            Intent intent = new Intent("com.lanvenex.video.APPSTART");
            ContextOptimizer.sendBroadcast(application, intent);
        }
    }

    /**
     * Java thread priority used by init (scale 1 to 10, NORM_PRIORITY 5); it is assigned during
     * class initialization, before init can run, so init reads 3 despite the declaration order.
     */
    private static int threadPriority = 3;
}
