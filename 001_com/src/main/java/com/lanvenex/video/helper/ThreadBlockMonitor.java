/*
 * Watches a HandlerThread's looper and logs the thread's stack when one message runs longer than
 * five seconds. monitor installs the instance as the looper's message printer. Each dispatch-start
 * line arms a delayed block check on the main thread, and each other line replaces it with an idle
 * check, so a check fires only if no new line arrives within the threshold.
 */
package com.lanvenex.video.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.TimeUnit;

/**
 * 检测线程卡死 例如 HandlerThread 如果某个耗时任务超过 5s 没有执行完毕，会调用 onBlocked 方法
 */
public class ThreadBlockMonitor implements Printer, Handler.Callback {

    private final static long THRESHOLD_MILLIS = TimeUnit.SECONDS.toMillis(5L);

    private final static int WHAT_BLOCK = 0xff11;
    private final static int WHAT_IDLE = 0xff12;

    private final HandlerThread mThread;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    private ThreadBlockMonitor(HandlerThread thread) {
        mThread = thread;
    }

    public static void monitor(HandlerThread thread) {
        // getLooper returns null for a thread that has not been started, so the thread must
        // already be running.
        thread.getLooper().setMessageLogging(new ThreadBlockMonitor(thread));
    }

    private void onBlocked() {
        // The stack is captured at once on the main thread while the monitored thread is still
        // stuck; only the logging moves to a pool thread.
        StackTraceElement[] stackTrace = mThread.getStackTrace();
        ThreadPoolUtils.execTask(() -> {
            TVCommonLog.e("ThreadBlockMonitor", "onBlocked: " + mThread.getName() + " is BLOCKED !");
            for (StackTraceElement element : stackTrace) {
                TVCommonLog.e("ThreadBlockMonitor", element.toString());
            }
        });
    }

    private void onIdle() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ThreadBlockMonitor", "onIdle: " + mThread.getName() + " is IDLED !");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_BLOCK) {
            onBlocked();
        } else if (msg.what == WHAT_IDLE) {
            onIdle();
        }

        return false;
    }

    @Override
    public void println(String message) {
        mHandler.removeMessages(WHAT_BLOCK);
        mHandler.removeMessages(WHAT_IDLE);
        // Looper prints a line starting ">>>>>" before dispatching each message and "<<<<<" after
        // it finishes.
        if (message.startsWith(">>>>>")) {
            mHandler.sendEmptyMessageDelayed(WHAT_BLOCK, THRESHOLD_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(WHAT_IDLE, THRESHOLD_MILLIS);
        }
    }
}
