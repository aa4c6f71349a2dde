/*
 * Startup task that configures screen autosizing and raises the CursorWindow size limit through
 * reflection. Only when asynchronous inflation is off, it also installs the config, clip and
 * main-thread adapters. execute simply delegates to initAutoSize.
 */
package com.tencent.qqlivetv.start.task;

import android.database.CursorWindow;

import app.bridge.AppConfigAdapter;
import app.bridge.ClipConfigAdapter;
import bridge.MainThreadPoster;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.helper.autosize.AutoSizeConfig;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.AsyncLayoutHelper;
import app.bootstrap.InitTask;

import java.lang.reflect.Field;

import app.util3.CompatFlags;
import app.util3.MainThreadHelper;

public class TaskAutoSize extends InitTask {

    public TaskAutoSize(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    private void initAutoSize() {
        // SP unit support follows TvBaseHelper.isSupportSp(), and autosize logging is on only when
        // TVCommonLog is in debug mode.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportSP(TvBaseHelper.isSupportSp());
        AutoSizeConfig.getInstance().setCustomFragment(false).setLog(TVCommonLog.isDebug());
        /**
         * 多进程Compat初始化
         * */
        AutoSize.initCompatMultiProcess(ApplicationConfig.getApplication());

        try {
            // Writes the private static sCursorWindowSize field with 100 * 1024 * 1024 =
            // 104,857,600 bytes (100 MiB), using a null target because the field is static. If the
            // field is missing or access is refused, the stack trace is printed and startup
            // continues.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When async inflation is enabled, this task sets none of these three adapters.
        if (!AsyncLayoutHelper.isAsyncInflateEnabled()) {
            BaseApplicationConfig.init(new AppConfigAdapter());
            CompatFlags.setOverride(new ClipConfigAdapter());
            MainThreadHelper.setPoster(new MainThreadPoster());
        }
    }

    @Override
    public void execute() {
        initAutoSize();
    }

    @Override
    public String getTaskName() {
        return "TaskAutosize";
    }
}
