/*
 * Keeps one named background thread with its own Looper, held in static fields that change only
 * under the class lock. start builds the thread only when none exists and stores the Looper read
 * from the holder given to its task. stop quits that Looper, joins the thread and clears both
 * fields, so a later start makes a fresh thread. getLooper starts it on demand.
 */
package com.tencent.ads.legonative.utils;

import android.os.Looper;

import com.tencent.caster.thread.ThreadOptimizer;

public class AdDaemon {
    
    static volatile boolean stopped = false;
    private static Looper looper;
    private static Thread thread;

    public static synchronized void start() {
        if (thread == null) {
            LooperHolder looperHolder = new LooperHolder();
            thread = new Thread(new LooperTask(looperHolder), "AdDaemon");
            stopped = false;
            ThreadOptimizer.start(thread,
                    "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                    "com.tencent.ads.legonative.utils.b", "a", "()V");
            try {
                looper = (Looper) looperHolder.get();
            } catch (InterruptedException e) {
            }
        }
    }

    public static synchronized void stop() {
        stopped = true;
        if (thread != null && looper != null) {
            looper.quit();
            try {
                thread.join();
            } catch (Exception e) {
            }
            thread = null;
            looper = null;
        }
    }

    public static Looper getLooper() {
        if (looper == null) {
            start();
        }
        // If no Looper was obtained, for example after an interrupt during start, callers get the
        // main Looper instead.
        return looper == null ? Looper.getMainLooper() : looper;
    }
}
