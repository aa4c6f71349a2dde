/*
 * Performs the startup work for TadManager.start with the splash thread priority raised. It loads
 * the splash round if unset, registers ad listeners, and initialises params and ad services,
 * timing each step with CostAnalysis. It then counts down the latch a caller waits on and restores
 * the priority. Finally it schedules ConfigUpdateTask after the configured preload delay and
 * registers the connectivity receiver.
 */
package com.tencent.tads.manager;

import android.util.Pair;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class StartInitTask implements Runnable {
    final TadManager    manager;
    final long          startTime;
    final CountDownLatch latch;

    StartInitTask(TadManager manager, long startTime, CountDownLatch latch) {
        this.manager = manager;
        this.startTime = startTime;
        this.latch = latch;
    }

    @Override
    public void run() {
        Pair<Integer, Integer> priority = TadUtil.increaseSplashThreadPriority("init by start");
        long time = CostAnalysis.getCurrentTime();
        // Only a negative splashRound triggers the file read, so a value that is already set is
        // kept.
        if (manager.splashRound < 0) {
            manager.splashRound = SplashHighSpeedFileUtils.readSplashRound();
        }
        long readSplashRound = CostAnalysis.getCurrentTime() - time;

        time = CostAnalysis.getCurrentTime();
        manager.registerAdListener();
        long registerListener = CostAnalysis.getCurrentTime() - time;
        // The logged total is measured from startTime, the caller's timestamp, not from the start
        // of this run.
        CostAnalysis.logCost("[TadManager.start] readSplashRound("
                + readSplashRound
                + ") registerFrontBackgroundSwitchListener("
                + registerListener + ")", CostAnalysis.getCurrentTime() - startTime);

        time = CostAnalysis.getCurrentTime();
        TadUtil.initParams(manager.context);
        AdReportSender.postStartEvent();
        AdLogger.debug("TadManager", "start initParams");
        CostAnalysis.logCost("[TadManager.start] initParams", CostAnalysis.getCurrentTime() - time);

        time = CostAnalysis.getCurrentTime();
        TadManager.initAdServices();
        long initService  = CostAnalysis.getCurrentTime() - time;
        // The initService duration is also reported as dp3 event 47, with one field named
        // duration.
        SplashReporter.getInstance().fillDp3(47, TadUtil.stringArray("duration"), TadUtil.stringArray(initService));
        CostAnalysis.logCost("[TadManager.start] parseYGTabJointExperimentConfig", initService);

        // 释放闸门
        latch.countDown();

        // Priority is restored right after the latch opens, so the scheduling below runs at the
        // thread's original priority.
        TadUtil.resetSplashThreadPriority(priority, "init by start");

        long splashPreloadDelay = SplashConfigManager.getInstance().getSplashPreloadDelay();
        AdLogger.debug("TadManager", "ScheduledThreadPoolExecutor.schedule delay: " + splashPreloadDelay);
        // ConfigUpdateTask receives this task to reach the manager; its update runs
        // splashPreloadDelay milliseconds later, after the latch is already open.
        WorkThreadManager.getInstance().getScheduledExecutor().schedule(new ConfigUpdateTask(this),
                splashPreloadDelay, TimeUnit.MILLISECONDS);
        manager.registerConnectivityReceiver();
    }
}
