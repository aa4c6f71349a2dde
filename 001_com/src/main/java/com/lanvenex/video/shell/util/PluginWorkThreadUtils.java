/*
 * Runs background work on one HandlerThread that is started when the class loads. Runnables posted
 * through postWorkRunnable or the exposed Handler run one at a time on that thread, and every
 * message the Handler dispatches is logged.
 */
package com.lanvenex.video.shell.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;

public class PluginWorkThreadUtils {

    private static final HandlerThread pluginHandlerThread = new HandlerThread("Plugin-Thread");

    private static final Handler workHandler;

    static {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not running.
        pluginHandlerThread.start();

        workHandler = new Handler(pluginHandlerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // The log is written after the message has run. For posted Runnables, the base
                // dispatchMessage runs the callback and skips handleMessage, so only this log line
                // appears for them.
                super.dispatchMessage(msg);
                TVCommonLog.i("PluginWorkThreadUtils", "dispatchMessage  msg = " + msg);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TVCommonLog.i("PluginWorkThreadUtils", "handleMessage  msg = " + msg);
            }
        };
    }

    public static HandlerThread getPluginHandlerThread() {
        return pluginHandlerThread;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }

    public static void postWorkRunnable(Runnable runnable) {
        workHandler.post(runnable);
    }

    public static void removeWorkRunnable(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance; a run already in progress is
        // not stopped.
        workHandler.removeCallbacks(runnable);
    }
}
