/*
 * Keeps one background thread named AdDaemon with its own Looper, started lazily by getLooper or
 * getHandler and torn down by quit. startDaemonThread creates the thread and blocks on a
 * ModuleReceiver until the thread hands back its Looper. getHandler then binds one shared Handler
 * to that looper. After quit, the next getLooper call starts a fresh thread.
 */
package com.tencent.adcore.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.tencent.caster.thread.ThreadOptimizer;

/**
 * 单例守护线程。
 *
 */
public class DaemonLooper {

    /**
     * Set false on each start and true on quit; nothing in this file reads it.
     */
    static volatile boolean stopped;
    private static Looper looper;
    private static volatile Handler handler;
    private static Thread thread;

    /**
     * 停止服务的后台线程
     */
    public static synchronized void quit() {
        // The flag is set even when no thread is running, and in that case nothing else happens.
        stopped = true;
        if (thread != null && looper != null) {
            looper.quit();
            try {
                // join waits for the looper thread to finish before the references are dropped;
                // since start and quit share the class lock, a new start cannot overlap the old
                // thread.
                thread.join();
            } catch (Exception e) {
            }
            // 清空引用
            thread = null;
            looper = null;
            handler = null;
        }
    }

    /**
     * 获得服务的looper,可以在这个looper之线程执行异步回调
     */
    public static Looper getLooper() {
        if (looper == null) {
            startDaemonThread();
        }
        // If the startup wait was interrupted, looper stays null and callers get the main looper
        // instead. thread stays set, so later calls do not retry the start.
        return looper == null ? Looper.getMainLooper() : looper;
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (DaemonLooper.class) {
                if (handler == null) {
                    // The handler is created once and is cleared by quit, so a later call binds
                    // a new one to the current looper.
                    handler = new Handler(getLooper());
                }
            }
        }
        return handler;
    }

    private static synchronized void startDaemonThread() {
        // 服务可以多次启动，则thread则在服务每次启动时产生
        if (thread == null) {
            // 启动守护线程
            ModuleReceiver<Looper> moduleReceiver = new ModuleReceiver<Looper>();
            thread = new Thread(new DaemonRunnable(moduleReceiver), "AdDaemon");
            stopped = false;
            ThreadOptimizer.start(
                    thread,
                    "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/"
                            + "transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                    "com.tencent.adcore.common.utils.a",
                    "e",
                    "()V"
            );
            // 等待守护线程启动完成
            try {
                looper = moduleReceiver.take();
            } catch (InterruptedException e) {
            }
        }
    }

}
