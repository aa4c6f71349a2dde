package scheduler;

/**
 * task scheduler
 */

public interface TaskScheduler {
    /**
     * 安排事件（主线程）
     */
    void postMain(Runnable task);

    /**
     * 安排事件（异步线程）
     */
    void postAsync(Runnable task);
}
