/*
 * Runs at startup when the splash is shown. It tells the account helper, forces the animator
 * duration scale through reflection, and restores normal thread and UI-thread priorities. Around
 * those steps it starts splash init and preloads the detail presenters, then turns off CPU
 * boosting if it is on.
 */
package com.tencent.qqlivetv.start.task;

import android.animation.ValueAnimator;

import app.bootstrap.InitTask;

import app.perf.ThreadPriorityManager;

import app.perf2.CpuSchedHelper;
import app.perf2.UiThreadPriorityHelper;

import app.session.ModulePresenterFactory;

import app.startup.AppInit;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public class TaskSplashShow extends InitTask {
    public TaskSplashShow(TaskType type, InitStep taskStep) {
        super(type, taskStep);
    }

    /**
     * Same as the two-argument constructor, but also passes a delay in milliseconds to the
     * InitTask base.
     */
    public TaskSplashShow(TaskType type, InitStep taskStep, long delayTimeMs) {
        super(type, taskStep, delayTimeMs);
    }

    @Override
    public String getTaskName() {
        return "TaskSplashShow";
    }

    @Override
    public void execute() {
        UserAccountInfoServer.getInstance().getAccountHelper().onSplashShow();
        // 启动动画全局幅度置为1,实现启动不受缩放的影响
        ReflectUtil.setStaticField(ValueAnimator.class, "sDurationScale", 1.0f);
        TVCommonLog.i("TaskSplashShow", "processAppUpdate end");
        // Thread priority is restored before splash init and the presenter preload, and the
        // UI-thread priority after them, so that work runs between the two restores.
        ThreadPriorityManager.restoreThreadPriority();
        AppInit.getInstance().onSplashInit();
        ModulePresenterFactory.getInstance().preloadPresenters(PlayerType.detail);
        UiThreadPriorityHelper.restoreUiThreadPriority();
        // Splash completed, and switch to default cpu setting
        if (CpuSchedHelper.isBoosting()) {
            CpuSchedHelper.setBoosting(false);
        }
    }
}
