/*
 * Runs one background job at a time and hands results to the main thread. fireAsyncWork starts
 * onAsyncWork on the thread pool unless a job is already running, and a main-looper Handler
 * message marks its end. fireMainThreadWork calls onMainThreadWork at once when idle. While a job
 * runs, it stores the value instead, and handleMessage delivers it after the job ends. mValue is
 * not synchronized, so both fire methods must be called on the main thread.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.lanvenex.utils.thread.ThreadPoolUtils;

/**
 * 异步工作Worker
 */

public abstract class AsyncWorker<T> implements Handler.Callback {

    private static final int MSG_ASYNC_WORK_DONE = 1;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Volatile because it is set on the main thread and read there after pool work; it is true
     * from submission until the done message is handled.
     */
    private volatile boolean mDoingAsyncWork = false;
    private T mValue = null;

    /**
     * 抛出一个异步任务
     */
    @MainThread
    protected final void fireAsyncWork() {
        // Calls made while a job runs are dropped, not queued.
        if (!mDoingAsyncWork) {
            mDoingAsyncWork = true;
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    onAsyncWork();
                    // The done message is sent only after onAsyncWork returns, so pending
                    // main-thread work waits for the job.
                    mMainThreadHandler.sendEmptyMessage(MSG_ASYNC_WORK_DONE);
                }
            });
        }
    }

    /**
     * 抛出一个主线程执行的任务(如果在异步工作完成前被调用，会在异步工作完成后执行)
     * @param value 参数(使用最近的一个<p>参数会被采用</p>)
     */
    @MainThread
    protected final void fireMainThreadWork(@NonNull T value) {
        if (mDoingAsyncWork) {
            // Only the newest value is kept: if A and then B arrive during a job, only B is
            // delivered.
            mValue = value;
        } else {
            onMainThreadWork(value);
        }
    }

    @Override
    @MainThread
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ASYNC_WORK_DONE) {
            // The flag is cleared before delivery so onMainThreadWork may itself start a new job.
            mDoingAsyncWork = false;
            if (mValue != null) {
                T value = mValue;
                mValue = null;
                onMainThreadWork(value);
            }
        }
        // Every message is reported as handled, including unknown what values.
        return true;
    }

    /**
     * 清理等待执行的主线程任务
     */
    @MainThread
    protected void clearPendingMainThreadWork() {
        mValue = null;
    }

    /**
     * 判断正在进行异步任务
     */
    @MainThread
    protected boolean isDoingAsyncWork() {
        return mDoingAsyncWork;
    }

    /**
     * 回调方法，会在异步工作线程中被调用
     */
    @WorkerThread
    protected abstract void onAsyncWork();

    /**
     * 回调方法，会在主线程中被调用
     * @param value 参数
     */
    @MainThread
    protected abstract void onMainThreadWork(@NonNull T value);
}
