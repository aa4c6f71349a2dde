/*
 * Wraps a task so other threads can see when it started, whether it has ended and how long it has
 * been running. run stamps the start time, adds a Record to the shared static list if needRecord
 * is set, runs the wrapped task, then in finally marks it ended, fills in the Record's cost and
 * calls the callback. isTaskEnd and taskStartTime are volatile because other threads read them
 * while run is still in progress.
 */
package com.tencent.caster.thread;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个task的包装类，用来记录Task执行开始时间。
 */
public class CasterRunnable implements Runnable {

    private boolean needRecord = false;
    /**
     * Shared by every instance and only ever appended to here.
     */
    public static List<Record> taskTimeCostRecords = new CopyOnWriteArrayList<>();
    private Runnable realTask;
    private volatile boolean isTaskEnd = false;
    private volatile long taskStartTime;
    private OnTaskEndCallback callback;

    public CasterRunnable(Runnable realTask, boolean needRecord) {
        this(realTask, needRecord, null);
    }

    public CasterRunnable(Runnable realTask, boolean needRecord, OnTaskEndCallback callback) {
        this.realTask = realTask;
        this.needRecord = needRecord;
        this.callback = callback;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    /**
     * Measures from taskStartTime, which stays 0 until run begins.
     */
    public long getTaskRunningTime() {
        return currentTimeMillis() - taskStartTime;
    }

    public boolean isTaskEnd() {
        return isTaskEnd;
    }

    @Override
    public void run() {
        isTaskEnd = false;
        taskStartTime = currentTimeMillis();
        Record record = new Record(taskStartTime);
        if (needRecord) {
            taskTimeCostRecords.add(record);
        }
        try {
            if (realTask != null) {
                realTask.run();
            }
        } finally {
            // If realTask throws, the task is still marked ended, timed and reported before the
            // exception propagates.
            isTaskEnd = true;
            record.timeCost = currentTimeMillis() - taskStartTime;
            if (callback != null) {
                callback.onTaskEnd(this);
            }
        }
    }

    public class Record {
        Record(long start) {
            this.start = start;
        }

        public long start;
        /**
         * Stays -1 until the task's finally block sets the elapsed time.
         */
        public long timeCost = -1L;
    }

    public static interface OnTaskEndCallback {
        void onTaskEnd(CasterRunnable task);
    }
}
