/*
 * Startup task that wires up the database provider layer once. It initializes ProviderWrapper with
 * the provider authority and routes provider errors to a background report. It also registers
 * JceConvertorFactory under id 1 and sends the data layer's log calls to TVCommonLog. Errors are
 * reported off the caller's thread through a single-thread executor, and a per-thread guard stops
 * a report from triggering another.
 */
package com.tencent.qqlivetv.start.task;

import android.net.Uri;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import threadutil.BuilderThreadLocal;

import app.data3.Log2;
import app.data3.LogDelegate;
import app.data3.ProviderWrapper;

import app.provider.ProviderContract;

import db.convertor.JceConvertorFactory;
import db.convertor.ConvertorFactoryRegistry;

public class TaskDataBase extends InitTask {
    /**
     * Set only at the end of init, so if any step throws, the flag stays false and a later call
     * repeats the setup.
     */
    private static boolean initialized = false;
    // guards against reporting recursively when the report itself hits a db error
    private static final ThreadLocal<Boolean> reentryGuard = new BuilderThreadLocal<>(() -> Boolean.FALSE);

    public TaskDataBase(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    /**
     * The bucket is the key's hash modulo 1000, so equal keys always land in the same bucket of
     * the report.
     */
    private static int dbErrorBucket(String key) {
        return key.hashCode() % 1000;
    }

    public static void init() {
        if (initialized) {
            return;
        }
        ProviderWrapper.init(ApplicationConfig.getAppContext(), ProviderContract.AUTHORITY);
        // Each provider error is handed to ThreadPoolUtils.execSingle, so reportDbError runs on a
        // pool thread rather than inside the failing database call.
        ProviderWrapper.setErrorListener((uri, code, e) -> ThreadPoolUtils.execSingle(() -> reportDbError(uri, code, e)));
        ConvertorFactoryRegistry.getInstance().registerFactory(1, new JceConvertorFactory());

        Log2.setDelegate(new LogDelegate() {
            @Override
            public int error(String tag, String inInfo) {
                return TVCommonLog.e(tag, inInfo);
            }

            @Override
            public int info(String tag, String msg) {
                return TVCommonLog.i(tag, msg);
            }

            @Override
            public int warn(String tag, String msg) {
                return TVCommonLog.w(tag, msg);
            }
        });
        initialized = true;
    }

    public static void reportDbError(Uri uri, int code, Exception e) {
        if (uri == null || e == null) {
            return;
        }

        // If the report itself causes a database error on this thread, the nested call returns
        // here. The finally block clears the flag even when the report throws.
        if (reentryGuard.get()) {
            return;
        }
        reentryGuard.set(Boolean.TRUE);

        try {
            // The key is the URI's last path segment, and the reported text is "key;message".
            String key = uri.getLastPathSegment();
            StatHelper.reportEagleEye(ApplicationConfig.getApplication(),
                    4, "dbError", code, dbErrorBucket(key), key + ";" + e.getMessage());
        } finally {
            reentryGuard.set(Boolean.FALSE);
        }
    }

    @Override
    public void execute() {
        init();
    }

    @Override
    public String getTaskName() {
        return "TaskDataBase";
    }
}
