/*
 * Sends background Runnables to one of two shared pools, computation or IO, through
 * ThreadPoolUtils. A null task is not submitted; it is logged as a warning and dropped.
 */
package app.concurrent2;

import app.feedback.log.FdLog;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * 线程池接口。
 * <p>
 * 提供方法，执行后台线程任务，分为CPU密集型任务和IO密集型任务。
 *
 */
public class TaskExecutor {

    /**
     * 执行CPU密集型任务，任务执行后不阻塞主线程。
     * @param r 任务
     */
    public static void execTask(Runnable r) {
        if (r == null) {
            FdLog.warn("FdThread", "execTask runnable null");
            return;
        }

        ThreadPoolUtils.runOnComputationThread(r);
    }

    /**
     * 执行IO任务。
     * @param r 任务
     */
    public static void execIoTask(Runnable r) {
        if (r == null) {
            FdLog.warn("FdThread", "execIoTask runnable null");
            return;
        }

        ThreadPoolUtils.execIo(r);
    }
}
