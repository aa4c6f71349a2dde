/*
 * Startup task that wires the logging layers: a TvLog proxy, a Log2 adapter and a projection log
 * listener, plus EvmeDor in the main process only. When MainThreadIoOptHelper reports a priority
 * other than Integer.MAX_VALUE, it also registers resetAsyncLogPriority to run once the app state
 * is ready, which finds the "log-async" thread and sets its priority.
 */
package com.tencent.qqlivetv.start.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.bridge.LogAdapter;

import app.bootstrap.InitTask;

import app.util3.Log2;

import app.plugin.proxy.TvLogProxyImpl;

import app.perf2.MainThreadIoOptHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadStatisticUtil;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import io.AppState2;

import evmedor.EvmeDor;

import app.player2.EvmeDorBridgeImpl;

/**
 * 日志组件
 */
public class TaskLog extends InitTask {
    public TaskLog(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    private void initLogging() {
        TvLog.initTvLog(new TvLogProxyImpl());

        Log2.setLogger(new LogAdapter());

        ProjectionHelper.setLogListener();

        if (ProcessUtils.isInMainProcess()) {
            EvmeDor.init(EvmeDorBridgeImpl.getInstance());
        }

        // Only compared with Integer.MAX_VALUE here; any other value enables the deferred reset.
        int v = MainThreadIoOptHelper.getAsyncLogThreadPriority();
        if (v != Integer.MAX_VALUE) {
            AppState2.onAppStateReady(TaskLog::resetAsyncLogPriority);
        }
    }

    @SuppressLint("ForbidMethodCall")
    @Override
    public void execute() {
        initLogging();
    }

    @Override
    public String getTaskName() {
        return "TaskLog";
    }

    public static void resetAsyncLogPriority() {
        Thread thread = null;
        // Takes the first live thread named "log-async"; null entries are skipped and no match
        // leaves priority untouched.
        for (Thread th : ThreadStatisticUtil.getAllActiveJavaThreads()) {
            if (th == null) continue;
            if (TextUtils.equals(th.getName(), "log-async")) {
                thread = th;
                break;
            }
        }
        if (thread == null) return;
        int originPriority = thread.getPriority();
        // getId returns a long; a cast of an id at or above 2^31 wraps to a negative int, and the
        // method returns without changing the priority.
        int tid = (int) thread.getId();
        if (tid < 0) return;
        try {
            // 5 equals Thread.NORM_PRIORITY; setPriority can throw, and the catch only logs the
            // failure.
            thread.setPriority(5);
            TVCommonLog.i("TaskLog", "resetAsyncLogPriority oldPriority: " + originPriority);
        } catch (Exception e) {
            TVCommonLog.e("TaskLog", "resetAsyncLogPriority ", e);
        }
    }

}
