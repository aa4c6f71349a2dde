/*
 * Startup task that builds and starts the VideoReport SDK with exposure, click and focus
 * reporting, heartbeat intervals and logging, then routes the SDK's UI-async work onto the report
 * exposure handler. The same instance is handed to the builder as detection interceptor and
 * exposure page finder, so the SDK calls back its ignoreAppEvent, getExposurePageViewRoot and
 * isPageShown. The static updateConfig path writes exposure settings into MmkvUtils, and
 * initVideoReport reads those keys when it runs, so the two share state only through that store.
 */
package com.tencent.qqlivetv.start.task;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.entity.ConfigEntity;
import com.lanvenex.video.entity.ReportEntity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.ILogger;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.FocusPolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.task.ThreadUtils;
import com.tencent.qqlive.module.videoreport.utils.IDetectionInterceptor;
import com.tencent.qqlive.module.videoreport.utils.IExposurePageFinder;
import com.tencent.qqlive.module.videoreport.utils.a_2;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.CountdownTimer;
import com.tencent.qqlivetv.datong.CacheEntry;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.bootstrap.InitTask;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.perf2.MainThreadIoOptHelper;

public class TaskDtReport extends InitTask implements IDetectionInterceptor, IExposurePageFinder {


    public TaskDtReport(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskDtReport(TaskType taskType, InitStep initStep, long delayStartMS) {
        super(taskType, initStep, delayStartMS);
    }

    /**
     * 初始化VideoReport
     */
    private void initVideoReport() {
        //从配置中心拿一个配置，用于调整datong采集视频信息的频率
        int configIntValue = ConfigManager.getInstance().getConfigIntValue("dt_video_heart_beat_interval", 60);
        TVCommonLog.i("TaskDtReport", "initVideoReport videoHeartBeatInterval: " + configIntValue);
        // Most builder values are fixed. The video heartbeat comes from
        // dt_video_heart_beat_interval, or 60 when unset. Exposure correction comes from
        // datong_exposure_correct, which is true when never written. The pin and audio intervals
        // come from the overridable getters.
        DTReportComponent.Builder builder = DTReportComponent.builder(new AppEnvironment2()) //设置AppInfo
                .formatter(new CacheEntry(1)) //设置Formatter
                .elementFormatMode(1)
                .enablePageLink(true) //开启全链路
                .dtReport(new CountdownTimer()) //设置上报实现
                .elementExposePolicy(ExposurePolicy.REPORT_ALL)  //控件支持上报曝光事件
                .elementClickPolicy(ClickPolicy.REPORT_ALL)  //控件支持点击事件
                .elementFocusPolicy(FocusPolicy.REPORT_ALL)
                .appTimeReportHeartBeatInterval(60)
                .appTimeReportTimePinInterval(getAppTimeReportPinInterval())
                .audioTimeReportHeartBeatInterval(getAudioTimeReportHeartBeatInterval()) //音频心跳频率
                .pageExposureInterval(1000)
                .pageExposureMinRate(0.1)
                .enableDebug(TVCommonLog.isDebug()) //开启调试工具
                .setDetectionInterceptor(this)
                .customExposurePageFinder(this)  //自定义曝光页面的根view查找
                .videoHeartBeatInterval(configIntValue) //视频心跳间隔
                .setVideoPageSwitch(3)
                .setIsAsyncExposureOpt(true)
                .enablePageExposureCorrection(MmkvUtils.getBool("datong_exposure_correct", true));
        // These two are applied to the builder before build, so they are part of the component
        // passed to startWithComponent.
        builder.setAsyncExposureTraverseOpt(MainThreadIoOptHelper.isAsyncTraverse());
        builder.setLogger(new DTLogger());
        DTReportComponent dtReportComponent = builder.build();

        //启动SDK
        VideoReport.startWithComponent(ApplicationConfig.getApplication(), dtReportComponent);

        // These calls come after startWithComponent and act on the running SDK, not on the
        // builder.
        VideoReport.setDebugMode(TVCommonLog.isDebug());
        VideoReport.supportPlayerReport(true); //开启视频上报
        VideoReport.supportAudioReport(false); //关闭音频上报
        VideoReport.supportSeekReport(true); //支持视频打点上报
        VideoReport.supportSpeedRatioReport(true); //支持播放倍速

        // A stored rate of 0, which is also the default when nothing was saved, leaves the SDK's
        // element exposure minimum as it is. Any other value is a percentage turned into a
        // fraction, e.g. 10 gives 10 / 100.0f = 0.1f.
        int exposureRateByConfig = MmkvUtils.getInt("datong_exposure_rate", 0);
        if (exposureRateByConfig != 0) {
            float exposureRate = exposureRateByConfig / 100.0f;
            VideoReport.getConfiguration().setElementExposureMinRate(exposureRate);
            TVCommonLog.i("TaskDtReport", "set exposure rate: " + exposureRate);
        }

        //SDK的UI异步任务交给上报曝光线程执行
        Handler reportHandler = ThreadPoolUtils.getReportExposureHandler();
        // Every post, postDelay and remove from the SDK goes to the same Handler, so
        // removeCallbacks can cancel runnables posted through this listener.
        ThreadUtils.setUiAsyncListener(new ThreadUtils.OnUiAsyncListener() {
            @Override
            public void post(Runnable runnable) {
                reportHandler.post(runnable);
            }

            @Override
            public void postDelay(Runnable runnable, long delay) {
                reportHandler.postDelayed(runnable, delay);
            }

            @Override
            public void remove(Runnable runnable) {
                reportHandler.removeCallbacks(runnable);
            }
        });
        //RecyclerView的回调触发页面遍历
        RecyclerView.setTraceCallback(VideoReport::traversePage);

        //初始化业务代码用
        ThreadPoolUtils.excuteWithDelay(() -> initReportEntity(), 1000, TimeUnit.MILLISECONDS);

        // 先设置一个空配置
        MainModule.setConfigEntity(new ConfigEntity());

    }

    /**
     * Scheduled on a pool thread 1000 ms after initVideoReport, so the ReportEntity is set about a
     * second after the SDK starts and off the calling thread.
     */
    private static void initReportEntity() {
        MainModule.setReportEntity(new ReportEntity());
    }

    /**
     * This value and getAudioTimeReportHeartBeatInterval feed the builder, so a subclass can
     * change those intervals without touching initVideoReport.
     */
    protected int getAppTimeReportPinInterval() {
        return 10;
    }

    protected int getAudioTimeReportHeartBeatInterval() {
        return 60;
    }

    /**
     * 不忽略任何Activity的事件
     */
    @Override
    public boolean ignoreAppEvent(Activity activity) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "TaskDtReport";
    }


    private static void updateConfigInternal(String json) {
        updateConfig(json);
    }

    /**
     * Runs updateConfig on an IO pool thread and returns at once, before parsing and the MmkvUtils
     * writes finish.
     */
    public static void updateConfigAsync(String json) {
        ThreadPoolUtils.execIo(() -> {
            updateConfigInternal(json);
        });
    }

    /**
     * json is like this:
     * {
     * "enable": true, // true of false
     * "rate": 10, //1~100
     * "enable_exposure_correct": true, //true of false
     * }
     */
    public static void updateConfig(String json) {
        // Null or empty input returns without logging or writing anything.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        TVCommonLog.i("TaskDtReport", "updateConfig " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optBoolean yields false when enable is missing or not a boolean, so such payloads
            // write nothing.
            boolean enabled = jsonObject.optBoolean("enable");
            if (!enabled) {
                return;
            }
            int exposureRate = jsonObject.optInt("rate", 0);
            // A rate outside 1..100, including a missing rate read as 0, leaves the stored rate
            // unchanged. For example, 150 is ignored, while 25 is stored and later becomes 0.25f.
            if (exposureRate > 0 && exposureRate <= 100) {
                MmkvUtils.setInt("datong_exposure_rate", exposureRate);
            }
            // Unlike the rate, this flag is written on every enabled update, defaulting to true
            // when the key is absent.
            boolean enable_exposure_correct = jsonObject.optBoolean("enable_exposure_correct", true);
            MmkvUtils.setBoolean("datong_exposure_correct", enable_exposure_correct);
        } catch (JSONException e) {
            // opt methods do not throw, so only the JSONObject constructor can fail here;
            // malformed JSON is logged and nothing is written.
            TVCommonLog.e("TaskDtReport", "updateConfig error", e);
        }
    }

    @Override
    public void execute() {
        super.execute();
        initVideoReport();
    }

    @Override
    public View getExposurePageViewRoot(Activity activity, View curView) {
        // For a OnePageActivity the current page fragment's view is used as the exposure root.
        // With no fragment, or a fragment without a view, the call goes to a_2.a with the same
        // arguments.
        if (activity instanceof OnePageActivity) {
            Fragment fragment = ((OnePageActivity) activity).getCurrentPageFragment();
            View itrootView = fragment != null ? fragment.getView() : null;
            if (itrootView != null) {
                return itrootView;
            }
        }
        return a_2.a(this, activity, curView);
    }

    @Override
    public boolean isPageShown(Activity activity, View view) {
        if (activity instanceof OnePageActivity) {
            ViewGroup activityRoot = ((OnePageActivity) activity).getOnePageRootView();
            boolean shown = true;
            View cur = view;
            // Walks up from view through View parents. A parent that is not a View ends the walk
            // with cur set to null.
            while (cur != null && cur != activityRoot) {
                if (cur.getVisibility() != View.VISIBLE) {
                    shown = false;
                    break;
                }
                ViewParent parent = cur.getParent();
                if (parent instanceof View) {
                    cur = (View) parent;
                } else {
                    cur = null;
                }
            }
            // Only an unbroken chain of VISIBLE views that reaches the root returns here, giving
            // true. An invisible view breaks out before the root, so that case falls through to
            // a_2.b, just as a view outside the root does.
            if (cur == activityRoot) {
                return shown;
            }
        }
        return a_2.b(this, activity, view);
    }

    /**
     * Forwards the SDK's error, warning and info logs to TVCommonLog under the SDK's own tag;
     * debug and verbose messages are dropped.
     */
    private static class DTLogger implements ILogger {

        @Override
        public void e(String tag, String msg) {
            TVCommonLog.e(tag, msg);

        }

        @Override
        public void w(String tag, String msg) {
            TVCommonLog.w(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void v(String tag, String msg) {
        }

    }
}
