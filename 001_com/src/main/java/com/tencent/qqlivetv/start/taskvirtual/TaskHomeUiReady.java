/*
 * Marks the home UI as ready: it ends the lite config phase, and on a cold start it also raises
 * the main thread's priority and sets the target fps from the top activity's display. It then
 * notifies the app-run interface and resets the thread pool's core size.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import app.bootstrap.InitTask;
import app.perf.RunningReportManager;
import app.perf2.UiThreadPriorityHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

public class TaskHomeUiReady extends InitTask {
    public TaskHomeUiReady(TaskType uiTaskType, InitStep asyncStep, LoadType loadType) {
        super(uiTaskType, asyncStep, loadType);
    }

    @Override
    public void execute() {
        TVCommonLog.i("TaskHomeUiReady", "run");
        ConfigManager.getInstance().endLiteConfig();
        // Only on a cold start; a missing activity, window manager or display skips the fps step
        // without error, while the priority change has already been applied.
        if (AppRuntimeEnv.get().isColdStart()) {
            UiThreadPriorityHelper.applyMainPriority(-2);
            final Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null) {
                WindowManager wm = activity.getWindowManager();
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) {
                        // Target fps equals the display refresh rate, for example 60.0 on a 60 Hz
                        // panel.
                        RunningReportManager.getInstance().setAllTargetFps(display.getRefreshRate());
                    }
                }
            }
        }

        // Runs in both modes, after the cold-start-only work.
        InterfaceTools.appRun().onHomeReady();
        ThreadPoolUtils.resetCorePoolSize();
    }

    @Override
    public String getTaskName() {
        return "TaskHomeUiReady";
    }
}
