package com.lanvenex.msg.lib.crash;

import android.content.Context;

import com.lanvenex.msg.lib.MsgLog;
import com.tencent.qqlivetv.model.stat.StatUtil;

/**
 * Records crashes of the push service's process: each uncaught exception is counted through
 * StatUtil.recordPushCrash (which sets the push crash condition that PushMsgService reads on start)
 * and then handed to the handler that was installed before.
 */
public class CrashRecorder implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashRecorder";
    private static CrashRecorder sInstance;

    private final Thread.UncaughtExceptionHandler previous;
    private final Class<?> serviceClass;
    private final int maxCount;
    private final String processName;

    private CrashRecorder(Thread.UncaughtExceptionHandler previous, Class<?> serviceClass, int maxCount, String processName) {
        this.previous = previous;
        this.serviceClass = serviceClass;
        this.maxCount = maxCount;
        this.processName = processName;
    }

    public static synchronized void install(Context context, Class<?> serviceClass, int maxCount, String processName) {
        if (sInstance != null) {
            return;
        }
        sInstance = new CrashRecorder(Thread.getDefaultUncaughtExceptionHandler(), serviceClass, maxCount, processName);
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
        MsgLog.info(TAG, "install for " + (serviceClass != null ? serviceClass.getSimpleName() : null) + " in " + processName + ", max: " + maxCount);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MsgLog.error(TAG, "crash in " + processName + ": " + ex);
        StatUtil.recordPushCrash();
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
