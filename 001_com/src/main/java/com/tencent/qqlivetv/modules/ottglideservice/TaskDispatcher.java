/*
 * Static helpers send runnables either to a pluggable GlideExecutorProvider, which owns
 * main-thread posting, or to a HandlerThread started when the class loads. Until setDispatcher is
 * called, the main-thread helpers run the task at once on the calling thread. In that state
 * postDelayed also drops its delay and removeCallbacks does nothing. replaceServerUrl likewise
 * returns the URL unchanged until a converter is set.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.Executor;

public class TaskDispatcher {
    /**
     * Executor view of runOnMainThread, for APIs that take an Executor instead of a Runnable
     * callback.
     */
    public static final DispatchExecutor executor = new DispatchExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The TaskDispatcher thread: background loads start here and their callbacks are posted here. */
    public static final Handler handler = createHandler();
    /**
     * Each helper copies this into a local first, so a concurrent setDispatcher cannot swap the
     * provider between its null check and its use.
     */
    private static GlideExecutorProvider dispatcher;
    private static GlideUrlConverter urlReplacer;

    public static String replaceServerUrl(String url) {
        GlideUrlConverter replacer = urlReplacer;
        if (replacer != null) {
            url = replacer.replaceServerUrlDomain(url);
        }
        return url;
    }

    public static void postDelayed(final Runnable runnable, long delayMs) {
        GlideExecutorProvider current = dispatcher;
        if (current != null) {
            current.postOnMainThreadDelayed(runnable, delayMs);
        } else {
            runnable.run();
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        GlideExecutorProvider current = dispatcher;
        if (current != null) {
            current.removeFromMainThread(runnable);
        }
    }

    /**
     * Same routing as runOnMainThread: queued on the provider when one is set, otherwise run
     * inline.
     */
    public static void postOrRun(final Runnable runnable) {
        GlideExecutorProvider current = dispatcher;
        if (current != null) {
            current.runOnMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnMainThread(final Runnable runnable) {
        GlideExecutorProvider current = dispatcher;
        if (current != null) {
            current.runOnMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    /** Runs the task on the TaskDispatcher thread. */
    public static void execute(Runnable runnable) {
        handler.post(runnable);
    }

    private static Handler createHandler() {
        HandlerThread thread = new HandlerThread("TaskDispatcher");
        // The thread must be started before getLooper, which waits until the thread's looper has
        // been prepared.
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void setDispatcher(GlideExecutorProvider dispatcher) {
        TaskDispatcher.dispatcher = dispatcher;
    }

    public static void setUrlReplacer(GlideUrlConverter replacer) {
        urlReplacer = replacer;
        TVCommonLog.isDebug();
    }

    public static class DispatchExecutor implements Executor {

        private DispatchExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            runOnMainThread(command);
        }
    }
}
