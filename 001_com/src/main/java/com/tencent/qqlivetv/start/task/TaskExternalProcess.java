/*
 * Runs startup for an external process: execute runs the base task, then initModules sets up
 * logging, the reporting component, hooks, app configuration, module and device-function setup,
 * data prefetch and the remote plugin list, in that order. initDataReport builds the reporting
 * component with this task as its detection interceptor and DTLogger as its logger. It also sends
 * the reporter's asynchronous UI work to the report exposure handler. Two steps run later than the
 * rest: the ReportEntity is set after a one-second delay on the thread pool, and prefetching is
 * posted to the operator handler.
 */
package com.tencent.qqlivetv.start.task;

import android.app.Activity;
import android.os.Handler;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.entity.ConfigEntity;
import com.lanvenex.video.entity.ReportEntity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.module.videoreport.ILogger;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.FocusPolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.task.ThreadUtils;
import com.tencent.qqlive.module.videoreport.utils.IDetectionInterceptor;
import com.tencent.qqlive.utils.DomainChooseUtils;
import com.tencent.qqlivetv.datong.DTFormatter;
import com.tencent.qqlivetv.datong.DTReporter;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.start.StartTask;
import com.tencent.qqlivetv.utils.ModuleInitializer;
import com.tencent.qqlivetv.utils.hook.HookInstaller;
import com.tencent.qqlivetv.utils.prefetch.DataPrefetcher;

import app.plugin.proxy.TvLogProxyImpl;
import devtype.proxy.DeviceFunctionManager;
import partner.ChannelFilter;

import java.util.concurrent.TimeUnit;

public class TaskExternalProcess extends StartTask implements IDetectionInterceptor {

    @Override
    public void execute() {
        // The base task's own execute runs before any module setup here.
        super.execute();
        initModules();
    }

    private void initModules() {
        // Plugin-side logging is routed through TvLogProxyImpl first, ahead of every other setup
        // step below.
        TvLog.initTvLog(new TvLogProxyImpl());
        initDataReport();
        HookInstaller.install();
        initAppConfig();
        // Passes whether this is the main process, a fixed true, and the simple process name,
        // which is empty when it cannot be resolved.
        ModuleInitializer.init(ApplicationConfig.getAppContext(), ProcessUtils.isInMainProcess(), true, ProcessUtils.getProcessSimpleNameOrEmpty());
        //设备功能查询模块
        DeviceFunctionManager.getInstance().init3();

        // Prefetching runs on the provider worker thread so it stays off the calling thread; it is
        // posted after ModuleInitializer.init, on which it may rely.
        OperatorHandlerInstance.getInstance().post(TaskExternalProcess::prefetchData);
        // Requested last, after the prefetch has only been posted, so it does not wait for
        // prefetching to finish.
        PluginUpgradeManager.getInstance().initRemotePluginList();
    }

    private static void prefetchData() {
        DataPrefetcher.getInstance().prefetch();
    }

    /**
     * The builder sets report-all policies for element exposure, click and focus, a 60 heartbeat
     * and 10 time-pin interval, and a page exposure interval of 1000 with a minimum rate of 0.1;
     * debug output follows TVCommonLog's debug flag.
     */
    private void initDataReport() {
        DTReportComponent component = DTReportComponent.builder(new com.tencent.qqlivetv.datong.DTParamProvider())
                                                       .formatter(new DTFormatter(1))
                                                       .elementFormatMode(1)
                                                       .enablePageLink(true)
                                                       .dtReport(new DTReporter())
                                                       .elementExposePolicy(ExposurePolicy.REPORT_ALL)
                                                       .elementClickPolicy(ClickPolicy.REPORT_ALL)
                                                       .elementFocusPolicy(FocusPolicy.REPORT_ALL)
                                                       .appTimeReportHeartBeatInterval(60)
                                                       .appTimeReportTimePinInterval(10)
                                                       .pageExposureInterval(1000)
                                                       .pageExposureMinRate(0.1)
                                                       .enableDebug(TVCommonLog.isDebug())
                                                       .setDetectionInterceptor(this)
                                                       .setVideoPageSwitch(3)
                                                       .setIsAsyncExposureOpt(true)
                                                       .setAsyncExposureTraverseOpt(false)
                                                       .setLogger(new DTLogger())
                                                       .build();
        // Player, seek and speed-ratio reporting are switched on after start, and audio reporting
        // is switched off.
        VideoReport.startWithComponent(ApplicationConfig.getApplication(), component);
        VideoReport.setDebugMode(TVCommonLog.isDebug());
        VideoReport.supportPlayerReport(true);
        VideoReport.supportAudioReport(false);
        VideoReport.supportSeekReport(true);
        VideoReport.supportSpeedRatioReport(true);

        // Every post, delayed post and removal the reporter asks for is sent to this one handler,
        // so that work runs on the handler's thread, and remove can cancel a runnable that post
        // queued.
        Handler reportHandler = ThreadPoolUtils.getReportExposureHandler();
        ThreadUtils.setUiAsyncListener(new ThreadUtils.OnUiAsyncListener() {
            @Override
            public void post(Runnable runnable) {
                reportHandler.post(runnable);
            }

            @Override
            public void postDelay(Runnable runnable, long duration) {
                reportHandler.postDelayed(runnable, duration);
            }

            @Override
            public void remove(Runnable runnable) {
                reportHandler.removeCallbacks(runnable);
            }
        });

        // Scrolling an ItemRecyclerView makes the reporter traverse the page again, picking up
        // newly visible elements.
        ItemRecyclerView.setTraceCallback(VideoReport::traversePage);

        // Only the ReportEntity is delayed, by 1000 ms on the thread pool; the ConfigEntity below
        // is set at once, so for about a second the report entity is not yet set.
        ThreadPoolUtils.excuteWithDelay(TaskExternalProcess::initReportEntity, 1000, TimeUnit.MILLISECONDS);

        MainModule.setConfigEntity(new ConfigEntity());
    }

    private static void initReportEntity() {
        MainModule.setReportEntity(new ReportEntity());
    }

    private void initAppConfig() {
        HttpHelper.setCurrentDomainFlag(DomainChooseUtils.getDomainChooseFlag());
        // The open app id is resolved from the helper's value and the device channel id through
        // ChannelFilter, after the domain flag is set.
        AppConstants.OPEN_APP_ID = ChannelFilter.resolveCode(TvBaseHelper.getOpenAppId(), DeviceHelper.getChannelID());
        GlobalCompileConfig.initConfig();
    }

    @Override
    public String getTaskName() {
        return "TaskExternalProcess";
    }

    @Override
    public boolean ignoreAppEvent(Activity activity) {
        return false;
    }

    /**
     * Both base-class arguments are null for this task.
     */
    public TaskExternalProcess() {
        super(null, null);
    }

    /**
     * Adapts the reporter's log levels to TVCommonLog: verbose is dropped, and info, warn and
     * error map to the same level.
     */
    private static class DTLogger implements ILogger {

        @Override
        public void v(String tag, String content) {
            // Verbose logs are dropped
        }

        @Override
        public void d(String tag, String content) {
            // Debug messages are written at error level, not debug.
            TVCommonLog.e(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            TVCommonLog.i(tag, content);
        }

        @Override
        public void w(String tag, String content) {
            TVCommonLog.w(tag, content);
        }

        @Override
        public void e(String tag, String content) {
            TVCommonLog.e(tag, content);
        }
    }
}
