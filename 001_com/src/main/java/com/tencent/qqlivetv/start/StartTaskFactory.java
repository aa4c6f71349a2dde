/*
 * Builds the ordered startup task lists that the launch code runs. Each entry carries its run mode
 * (SYNC or ASYNC), the InitStep it waits for and, for some, a delay in milliseconds. getTaskList
 * picks one builder from the current start model, and createVideoBgList builds a separate list of
 * late background work. Several choices are re-read on every build rather than cached: the
 * advance-projection key, the boost and ad-execution flags, the frame-rate option and two common
 * config switches. The class keeps no fields, so every call returns a new list of new task objects
 * that the caller owns.
 */
package com.tencent.qqlivetv.start;

import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.start.task.TaskAppEndBroadCast;
import com.tencent.qqlivetv.start.task.TaskAutoSize;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskConfigAd;
import com.tencent.qqlivetv.start.task.TaskCrashRelated;
import com.tencent.qqlivetv.start.task.TaskDataBase;
import com.tencent.qqlivetv.start.task.TaskDtReport;
import com.tencent.qqlivetv.start.task.TaskFetchNetworkConfig;
import com.tencent.qqlivetv.start.task.TaskFrameFactoryRegister;
import com.tencent.qqlivetv.start.task.TaskFrameMangr;
import com.tencent.qqlivetv.start.task.TaskInitHttpDns;
import com.tencent.qqlivetv.start.task.TaskInitMediaRootGlide;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;
import com.tencent.qqlivetv.start.task.TaskLoadCoverLiteData;
import com.tencent.qqlivetv.start.task.TaskLoadDex;
import com.tencent.qqlivetv.start.task.TaskLog;
import com.tencent.qqlivetv.start.task.TaskMediaPlayerInit;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;
import com.tencent.qqlivetv.start.task.TaskPreloadHome;
import com.tencent.qqlivetv.start.task.TaskPreloadInit;
import com.tencent.qqlivetv.start.task.TaskProjectionCallback;
import com.tencent.qqlivetv.start.task.TaskPushMsg;
import com.tencent.qqlivetv.start.task.TaskSafeHook;
import com.tencent.qqlivetv.start.task.TaskSplashShow;
import com.tencent.qqlivetv.start.task.TaskUpgradeStart;
import com.tencent.qqlivetv.start.task.TaskVideo;
import com.tencent.qqlivetv.start.task.TaskVideoComm;
import com.tencent.qqlivetv.start.taskvirtual.TaskAppInitFinished;
import com.tencent.qqlivetv.start.taskvirtual.TaskGlobalConfig;
import com.tencent.qqlivetv.start.taskvirtual.TaskHomeUiReady;
import com.tencent.qqlivetv.start.taskvirtual.TaskInitPreferrenceData;
import com.tencent.qqlivetv.start.taskvirtual.TaskLoadDevFunctions;
import com.tencent.qqlivetv.start.taskvirtual.TaskVirtualStartSplash;

import app.config5.CommonCfgUtils;

import app.adsplash.UpdateAdCacheTask;

import launch.InitTask;

import app.schedule2.ScheduleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StartTaskFactory {
    /**
     * Appends three ASYNC tasks gated on APP_INIT_FINISHED to the caller's list: two with a 6000
     * ms delay and one with 30000 ms. It only adds and never clears, so entries already in the
     * list stay ahead of them. createVideoBgList is its only caller here.
     */
    private static void addBackgroundTasks(ArrayList<InitTask> tasks) {
        tasks.add(new TaskPushMsg(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 6000L));
        tasks.add(new UpdateAdCacheTask(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 6000L));
        tasks.add(new TaskLoadCoverLiteData(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 30000L));
    }

    /**
     * Home list used when the task-option switch is off. In this list TaskInitHttpDns and
     * TaskInitMediaRootGlide take their step from getUiInitStep. TaskMediaPlayerInit and
     * TaskAppInitFinished wait 0 ms when isFastStartup is true and 2000 ms otherwise.
     * TaskProjectionCallback is appended after the literal, so it is always the last entry.
     */
    private static ArrayList<InitTask> buildHomeList() {
        TVCommonLog.i("TaskFactory", "createHomeList");
        // The literal is copied into a new ArrayList because the list from Arrays.asList has a
        // fixed size. Without the copy, the add calls that follow would throw
        // UnsupportedOperationException.
        ArrayList<InitTask> baseTasks = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD), new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD), new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLog(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskVideo(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadHome(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskSafeHook(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskVideoComm(TaskType.SYNC, InitStep.APP_CREATE), new TaskGlobalConfig(false, TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCommon(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskInitHttpDns(TaskType.ASYNC, getUiInitStep()),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, getUiInitStep()),
                new TaskSplashShow(TaskType.ASYNC, InitStep.UI_READY),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.UI_READY),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.UI_READY),
                new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_INIT_FINISHED, isFastStartup() ? 0L : 2000L),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, isFastStartup() ? 0L : 2000L),
                new TaskFetchNetworkConfig(TaskType.ASYNC, InitStep.FIRST_ACTIVITY_CREATE, LoadType.START_FOREGROUND),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));
        // The flag is read again on every build. The projection callback runs at APP_CREATE when
        // the key is set and waits for APP_INIT_FINISHED when it is not, so exactly one
        // TaskProjectionCallback ends up in this list.
        if (isAdvanceInitProjection()) {
            baseTasks.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_CREATE));
        } else {
            baseTasks.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_INIT_FINISHED));
        }
        return baseTasks;
    }

    /**
     * Option variant of the home list, chosen when openTaskOpt() is true. It holds the same task
     * types as buildHomeList but moves work later. TaskInitNetWork and TaskInitPreferrenceData
     * move from APP_HOLD or APP_CREATE to SPLASH_CREATE, and TaskNodeBindInit and
     * TaskFrameFactoryRegister move from APP_HOLD to APP_CREATE. TaskFetchNetworkConfig,
     * TaskInitHttpDns and TaskInitMediaRootGlide are fixed at SPLASH_CREATE instead of
     * FIRST_ACTIVITY_CREATE or getUiInitStep.
     */
    private static ArrayList<InitTask> buildHomeOptList() {
        TVCommonLog.i("TaskFactory", "createHomeOptList");
        ArrayList<InitTask> optTasks = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskLog(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitPreferrenceData(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskInitNetWork(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.SPLASH_CREATE), new TaskVideo(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskPreloadHome(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskSafeHook(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskVideoComm(TaskType.SYNC, InitStep.SPLASH_CREATE), new TaskGlobalConfig(false, TaskType.SYNC, InitStep.SPLASH_CREATE),
                new TaskCommon(TaskType.ASYNC, InitStep.SPLASH_CREATE),
                new TaskInitHttpDns(TaskType.ASYNC, InitStep.SPLASH_CREATE),
                new TaskFetchNetworkConfig(TaskType.ASYNC, InitStep.SPLASH_CREATE, LoadType.START_FOREGROUND),
                new TaskSplashShow(TaskType.ASYNC, InitStep.UI_READY),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.UI_READY),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.UI_READY),
                new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_INIT_FINISHED, isFastStartup() ? 0L : 2000L),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, isFastStartup() ? 0L : 2000L),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));
        // With the advance key set, the projection callback runs at SPLASH_CREATE here, not at
        // APP_CREATE as in the other home list. Without the key it waits for APP_INIT_FINISHED.
        if (isAdvanceInitProjection()) {
            optTasks.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.SPLASH_CREATE));
        } else {
            optTasks.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_INIT_FINISHED));
        }
        // The swap uses fixed positions from the literal above, which are 0 UpgradeStart, 1
        // AutoSize, 2 FrameMangr, 3 Log and 4 ConfigAd. After the swap the order is UpgradeStart,
        // ConfigAd, FrameMangr, Log, AutoSize. Adding, removing or reordering any of the first
        // five literal entries changes which tasks this moves. Appending at the end, as the
        // projection callback does, leaves these positions untouched.
        if (CommonCfgUtils.isAdSdkInitOpt()) {
            // swap TaskConfigAd (index 4) with TaskAutoSize (index 1)
            Collections.swap(optTasks, 4, 1);
        }
        return optTasks;
    }

    /**
     * HOME has two variants, and AppInitHelper's openTaskOpt() picks between them on each call.
     * True gives the option list and false gives the standard home list.
     */
    private static ArrayList<InitTask> createHomeTaskList() {
        if (AppInitHelper.getInstance().openTaskOpt()) {
            return buildHomeOptList();
        }
        return buildHomeList();
    }

    /**
     * Returns UI_READY when the frame-rate option config reports isTaskOpt, and APP_CREATE
     * otherwise. Only buildHomeList and buildNormalList use it, for TaskInitHttpDns and
     * TaskInitMediaRootGlide, so the switch can push those two tasks back until the UI is ready.
     */
    private static InitStep getUiInitStep() {
        return ClientSceneProxy.getFpsOptConfig().isTaskOpt() ? InitStep.UI_READY : InitStep.APP_CREATE;
    }

    /**
     * Default list, used for any start model that getTaskList does not match. TaskCrashRelated is
     * left out of the literal and appended later with a step that depends on a config switch.
     * TaskProjectionCallback is added only when the advance key is set. With the key unset, this
     * list has no projection callback at all.
     */
    private static ArrayList<InitTask> buildNormalList() {
        TVCommonLog.i("TaskFactory", "createNormalList");
        ArrayList<InitTask> normalTaskList = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD), new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD), new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE), new TaskLog(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE), new TaskVideo(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskSafeHook(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskVideoComm(TaskType.SYNC, InitStep.APP_CREATE), new TaskGlobalConfig(false, TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCommon(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskInitHttpDns(TaskType.ASYNC, getUiInitStep()),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadHome(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, getUiInitStep()),
                new TaskSplashShow(TaskType.ASYNC, InitStep.UI_READY),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.UI_READY),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.UI_READY),
                new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_INIT_FINISHED, isFastStartup() ? 0L : 2000L),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, isFastStartup() ? 0L : 2000L),
                new TaskFetchNetworkConfig(TaskType.ASYNC, InitStep.FIRST_ACTIVITY_CREATE, LoadType.START_FOREGROUND),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));

        // No else branch here, so the list gains an extra entry only when the key is true.
        if (isAdvanceInitProjection()) {
            normalTaskList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_CREATE));
        }

        // Either branch adds exactly one TaskCrashRelated, which always comes after the projection
        // callback if there is one. When isBgBuglyDelay() is true the task waits for
        // FIRST_ACTIVITY_CREATE instead of APP_CREATE.
        if (CommonCfgUtils.isBgBuglyDelay()) {
            normalTaskList.add(new TaskCrashRelated(TaskType.ASYNC, InitStep.FIRST_ACTIVITY_CREATE));
        } else {
            normalTaskList.add(new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE));
        }
        return normalTaskList;
    }

    /**
     * galdaZoAction is passed only to TaskPreloadInit. Splash-related tasks are pushed to
     * APP_INIT_FINISHED so the jump target can come up first.
     */
    private static ArrayList<InitTask> buildGaldaZoList(GaldaZoAction galdaZoAction) {
        TVCommonLog.i("TaskFactory", "createGaldaZoList");
        // TaskSplashShow and TaskLoadDevFunctions wait for APP_INIT_FINISHED with no delay.
        // TaskVirtualStartSplash and TaskAppInitFinished take their delays from isLongSplashDelay,
        // so they resolve to 0 ms and 2000 ms. TaskInitHttpDns and TaskInitMediaRootGlide are
        // fixed at APP_CREATE and do not depend on getUiInitStep. Unlike the home and normal
        // lists, this list has no TaskPreloadHome.
        ArrayList<InitTask> galdaZoList = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD), new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD), new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE), new TaskLog(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE), new TaskVideo(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.APP_CREATE, galdaZoAction),
                new TaskSafeHook(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskVideoComm(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskGlobalConfig(false, TaskType.SYNC, InitStep.APP_CREATE),
                new TaskCommon(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitHttpDns(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.APP_INIT_FINISHED),
                new TaskSplashShow(TaskType.ASYNC, InitStep.APP_INIT_FINISHED),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, isLongSplashDelay() ? 5000L : 0L),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, isLongSplashDelay() ? 5000L : 2000L),
                new TaskFetchNetworkConfig(TaskType.ASYNC, InitStep.FIRST_ACTIVITY_CREATE, LoadType.START_FOREGROUND),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));
        // TaskMediaPlayerInit is added after the literal, at APP_CREATE with a fixed 2000 ms
        // delay. The home and normal lists instead gate it on APP_INIT_FINISHED and use 0 or 2000
        // ms depending on isFastStartup.
        galdaZoList.add(new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_CREATE, 2000L));
        // As in the home list, exactly one TaskProjectionCallback is appended, after
        // TaskMediaPlayerInit, at APP_CREATE or APP_INIT_FINISHED.
        if (isAdvanceInitProjection()) {
            galdaZoList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_CREATE));
        } else {
            galdaZoList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_INIT_FINISHED));
        }
        return galdaZoList;
    }

    /**
     * Quick home list, chosen for QUICK_HOME. Steps from APP_HOLD to APP_CREATE keep the same core
     * tasks as the other lists. Most of the remaining work is moved to APP_INIT_FINISHED with
     * fixed delays of 1000 or 2000 ms that do not depend on isFastStartup. TaskLog runs ASYNC
     * here, while the home, normal and open-jump lists run it SYNC. This list has no
     * TaskFetchNetworkConfig.
     */
    private static ArrayList<InitTask> buildQuickList() {
        TVCommonLog.i("TaskFactory", "createQuickList");
        // Example of the fixed delays: TaskVideoComm, TaskDtReport, TaskCommon, TaskConfigAd,
        // TaskSafeHook and TaskLoadDex wait 1000 ms after APP_INIT_FINISHED. TaskInitHttpDns,
        // TaskLoadDevFunctions, both splash tasks, TaskMediaPlayerInit and TaskAppInitFinished
        // wait 2000 ms. TaskCrashRelated waits for the same step with no delay.
        ArrayList<InitTask> quickList = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD), new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLog(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE), new TaskVideo(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadHome(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskGlobalConfig(false, TaskType.SYNC, InitStep.APP_CREATE),
                new TaskVideoComm(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskCommon(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_INIT_FINISHED),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskSafeHook(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskInitHttpDns(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskSplashShow(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, 2000L),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));
        // Same projection rule as the other builders: APP_CREATE when the advance key is set,
        // APP_INIT_FINISHED otherwise.
        if (isAdvanceInitProjection()) {
            quickList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_CREATE));
        } else {
            quickList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_INIT_FINISHED));
        }
        return quickList;
    }

    /**
     * Quick list for QUICK_OPEN_JUMP. It is built like buildQuickList but passes galdaZoAction
     * into TaskPreloadInit and drops TaskPreloadHome. It keeps TaskCrashRelated at APP_CREATE and
     * delays both splash tasks by 3000 ms instead of 2000. TaskVideoComm, TaskDtReport,
     * TaskCommon, TaskConfigAd and TaskLoadDex wait for APP_INIT_FINISHED with no delay.
     * TaskCommon runs ASYNC here but SYNC in buildQuickList.
     */
    private static ArrayList<InitTask> buildQuickGaldaZoList(GaldaZoAction galdaZoAction) {
        TVCommonLog.i("TaskFactory", "createQuickGaldaZoList");
        ArrayList<InitTask> quickList = new ArrayList<>(Arrays.asList(
                new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD), new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD),
                new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskLog(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE), new TaskVideo(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskPreloadInit(TaskType.SYNC, InitStep.APP_CREATE, galdaZoAction),
                new TaskVideoComm(TaskType.ASYNC, InitStep.APP_INIT_FINISHED),
                new TaskGlobalConfig(false, TaskType.SYNC, InitStep.APP_CREATE),
                new TaskDtReport(TaskType.SYNC, InitStep.APP_INIT_FINISHED),
                new TaskCommon(TaskType.ASYNC, InitStep.APP_INIT_FINISHED),
                new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE),
                new TaskInitMediaRootGlide(TaskType.SYNC, InitStep.APP_CREATE),
                new TaskSafeHook(TaskType.SYNC, InitStep.APP_INIT_FINISHED, 1000L),
                new TaskInitHttpDns(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskConfigAd(TaskType.SYNC, InitStep.APP_INIT_FINISHED),
                new TaskLoadDex(TaskType.SYNC, InitStep.APP_INIT_FINISHED),
                new TaskLoadDevFunctions(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 2000L),
                new TaskSplashShow(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 3000L),
                new TaskVirtualStartSplash(TaskType.ASYNC, InitStep.APP_INIT_FINISHED, 3000L),
                new TaskHomeUiReady(TaskType.SYNC, InitStep.UI_READY, LoadType.START_FOREGROUND),
                new TaskAppInitFinished(TaskType.SYNC, InitStep.APP_INIT_FINISHED, LoadType.START_FOREGROUND, 2000L),
                new TaskAppEndBroadCast(TaskType.SYNC, InitStep.APP_CREATE)
        ));
        // Added after the literal at APP_CREATE with 2000 ms, the same as in buildGaldaZoList.
        quickList.add(new TaskMediaPlayerInit(TaskType.SYNC, InitStep.APP_CREATE, 2000L));
        // The projection callback goes in after TaskMediaPlayerInit, so it is the last entry in
        // either branch.
        if (isAdvanceInitProjection()) {
            quickList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_CREATE));
        } else {
            quickList.add(new TaskProjectionCallback(TaskType.ASYNC, InitStep.APP_INIT_FINISHED));
        }
        return quickList;
    }

    /**
     * Fixed at false, which selects the shorter of the two delays in buildGaldaZoList.
     */
    private static boolean isLongSplashDelay() {
        return false;
    }

    /**
     * Returns true only when boost is enabled and ScheduleConfig reports that ad execution is
     * under way. For example, boost on with no ad running gives false, so TaskMediaPlayerInit and
     * TaskAppInitFinished in the home and normal lists keep their 2000 ms delay. Boost off gives
     * false before the ad check is reached.
     */
    private static boolean isFastStartup() {
        if (!ScheduleConfig.isBoostEnabled()) {
            return false;
        }
        if (ScheduleConfig.isUnderAdExe()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the boolean key "advance_init_projection" from the MMKV store, defaulting to false
     * when the key is absent. Each builder and createVideoBgList calls this separately, so a value
     * changed between calls can give different answers within one startup.
     */
    private static boolean isAdvanceInitProjection() {
        return MmkvUtils.getBool("advance_init_projection", false);
    }

    /**
     * Background list built separately from getTaskList. For the self start model it holds the
     * three tasks from addBackgroundTasks. When the advance key is unset it also holds a SYNC
     * projection callback at APP_CREATE with a 5000 ms delay. For any other model the background
     * tasks are added only when boost is disabled. With boost on, the result is an empty list,
     * never null.
     */
    public static ArrayList<InitTask> createVideoBgList() {
        TVCommonLog.i("TaskFactory", "createVideoBgList");
        ArrayList<InitTask> bgTasks = new ArrayList<>();
        if (AppStartModel.isSelfModel()) {
            addBackgroundTasks(bgTasks);
            if (!isAdvanceInitProjection()) {
                // The projection callback is added only when the advance key is false, the same
                // case in which the main builders schedule theirs at the later step.
                bgTasks.add(new TaskProjectionCallback(TaskType.SYNC, InitStep.APP_CREATE, 5000L));
            }
        } else {
            if (!ScheduleConfig.isBoostEnabled()) {
                addBackgroundTasks(bgTasks);
            }
        }
        return bgTasks;
    }

    /**
     * The checks run in this order and the first match wins. Any model not listed, including when
     * none is set, falls through to buildNormalList. galdaZoAction is used only by the two
     * open-jump builders.
     */
    public static ArrayList<InitTask> getTaskList(GaldaZoAction galdaZoAction) {
        // HOME goes through createHomeTaskList, which makes one more choice between the option
        // list and the standard list. Each other branch maps straight to one builder.
        if (AppStartModel.isCurrentModel(AppStartModel.Model.HOME)) {
            return createHomeTaskList();
        } else if (AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME)) {
            return buildQuickList();
        } else if (AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_OPEN_JUMP)) {
            return buildQuickGaldaZoList(galdaZoAction);
        } else if (AppStartModel.isCurrentModel(AppStartModel.Model.OPEN_JUMP)) {
            return buildGaldaZoList(galdaZoAction);
        } else {
            return buildNormalList();
        }
    }
}
