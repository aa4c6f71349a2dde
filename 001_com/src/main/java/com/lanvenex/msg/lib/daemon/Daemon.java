package com.lanvenex.msg.lib.daemon;

import android.content.Context;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;

import java.io.IOException;

public class Daemon {

    private static final String TAG = "Daemon";

    /**
     * Runs the watch binary with package, service class, pid and name as flags. The -a value is
     * the package name with "video_watch" appended directly, e.g. "com.example" becomes
     * "com.examplevideo_watch".
     */
    private static void start(Context context, final Class<?> daemonServiceClazz, int pid, String name) {
        String cmd = Command.getAbsoluteWatchFilePath(context);
        MsgLog.i(TAG, "start cmd:" + cmd);
        cmd += " -p " + context.getPackageName()
                + " -s " + daemonServiceClazz.getName()
                + " -t " + pid
                + " -i " + name
                + " -a " + context.getPackageName() + "video_watch";
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // Blocks until the child exits; run() calls this from a pool thread so the caller
            // never waits.
            process.waitFor();
        } catch (IOException e) {
            MsgLog.e(TAG, "start daemon IOException: " + e.getMessage());
        } catch (InterruptedException e) {
            MsgLog.e(TAG, "start daemon InterruptedException: " + e.getMessage());
        } catch (Exception e) {
            MsgLog.e(TAG, "start daemon Exception: " + e.getMessage());
        }
    }

    /**
     * A null context is checked on the worker thread, so the call returns at once and nothing is
     * started.
     */
    public static void run(final Context context, final Class<?> daemonServiceClazz, final int pid, final String name) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    start(context, daemonServiceClazz, pid, name);
                }
            }
        });
    }

    /**
     * 启动看门狗
     *
     * @param context 应用上下文
     */
    public static Process startDaemonProcess(Context context) {
        try {
            String path = Command.getAbsoluteWatchFilePath(context);
            if (path != null) {
                MsgLog.d(TAG, "<java> startDaemon path = " + path);
                // 启动子进程，即看门狗
                return Runtime.getRuntime().exec(path);
            }
            MsgLog.e(TAG, "<java> startDaemon watch file may not exists !!!");
            return null;

        } catch (Throwable throwable) {
            MsgLog.e(TAG, "<java> startDaemon" + throwable.getMessage());
            return null;
        }
    }

}
