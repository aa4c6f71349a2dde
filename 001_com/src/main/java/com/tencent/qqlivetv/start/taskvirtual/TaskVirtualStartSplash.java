/*
 * Starts splash loading: execute registers the video and privacy config settings before loading
 * all remote configs, initialises GaldaZo settings, starts the splash requests and schedules
 * repeating domain-choice checks. Splash covers are requested twice, once posted straight to the
 * main thread and once through TimerManager, which then posts to the main thread.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;
import app.config3.PrivacyConfigSetting;
import app.config3.VideoConfigSetting;
import app.galdazo.GaldaZoSettingsMgr;
import app.splash.SplashManager2;
import app.timer.TimerManager;
import app.util.DomainChooseUtils;

import java.util.concurrent.TimeUnit;

// 启动开屏加载
public class TaskVirtualStartSplash extends InitTask {
    /**
     * Reschedules itself through this, the anonymous Runnable, so once started it repeats every
     * 3,600,000 ms (60 × 60 × 1000) with no stop condition.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // 每隔1个小时做一次更新
            DomainChooseUtils.checkDomainChooseConfig();
            final int REFRESH_INTERVAL = 60 * 60 * 1000;
            ThreadPoolUtils.excuteWithDelay(this, REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
        }
    };

    public TaskVirtualStartSplash(TaskType uiTaskType, InitStep asyncStep) {
        super(uiTaskType, asyncStep);
    }

    public TaskVirtualStartSplash(TaskType uiTaskType, InitStep asyncStep, long delay) {
        super(uiTaskType, asyncStep, delay);
    }

    // 15秒后开始，之后每隔一个小时更新一次域名选择的配置
    private void scheduleRefresh() {
        // First check after 15000 ms; refreshTask then keeps the hourly cycle going.
        ThreadPoolUtils.excuteWithDelay(refreshTask, 15000L, TimeUnit.MILLISECONDS);
    }

    private void startAsyncSplash() {
        // The timer runs postSplashAction, which then moves the request onto the main thread.
        TimerManager.getInstance().schedule(TaskVirtualStartSplash::postSplashAction);
    }

    private static void executeSplashAction() {
        SplashManager2.getInstance().requestSplashCovers();
    }

    private static void postSplashAction() {
        ThreadPoolUtils.postRunnableOnMainThread(TaskVirtualStartSplash::executeSplashAction);
    }

    private static void executeSplashActionOnMain() {
        SplashManager2.getInstance().requestSplashCovers();
    }

    @Override
    public void execute() {
        // The return value is not used.
        ApplicationConfig.getAppContext();
        // set videoconfig
        ConfigManager.getInstance().addConfigSetting(new VideoConfigSetting());
        // set PrivacyConfig
        ConfigManager.getInstance().addConfigSetting(new PrivacyConfigSetting());
        // load RemoteConfig
        ConfigManager.getInstance().loadAllRemoteConfig();
        GaldaZoSettingsMgr.getInstance().init();
        startSplash();
        scheduleRefresh();
    }

    /**
     * Protected, so a subclass may replace the splash start; the receiver is registered before
     * either splash request is posted.
     */
    protected void startSplash() {
        SplashManager2.getInstance().registerUpdateReceiver();

        ThreadPoolUtils.postRunnableOnMainThread(TaskVirtualStartSplash::executeSplashActionOnMain);
        startAsyncSplash();
    }

    @Override
    public String getTaskName() {
        return "TaskVirtualStartSplash";
    }
}
