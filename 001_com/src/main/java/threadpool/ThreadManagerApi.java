/*
 * Facade over the thread manager. Call init once with a ManagerConfig, then submit work to the
 * task, IO, single or scheduled pools, post to the main thread, or look up pools by id.
 */
package threadpool;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface ThreadManagerApi {

    void init(ManagerConfig config);
    void postAtFront(Runnable task);
    void executeTask(Runnable task);
    ThreadPoolExecutor getTaskPool();
    void postToMain(Runnable task);
    ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit timeUnit);
    ThreadPoolExecutor getSinglePool();
    ThreadPoolExecutor getIoPool();
    boolean isInited();
    void removeTask(Runnable task);
    ThreadPoolExecutor getPool(String poolId);
    void postDelayed(Runnable task, long delay);
    ScheduledExecutorService getScheduledExecutor();
    void removeCallbacks(Runnable task);
    void executeIo(Runnable task);
    /**
     * delay is used as the period between runs.
     */
    ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long delay, TimeUnit timeUnit );

}
