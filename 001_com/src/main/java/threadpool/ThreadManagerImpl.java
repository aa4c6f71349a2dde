/*
 * Stateless ThreadManagerApi that forwards every call to the ThreadManager2 singleton, so all
 * instances share one set of pools and one main-thread handler; preconditions such as calling init
 * first are those of ThreadManager2.
 */
package threadpool;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManagerImpl implements ThreadManagerApi{
    @Override
    public void init(ManagerConfig config) {
        // A second call changes nothing; ThreadManager2 logs a warning or throws, depending on the
        // first config.
        ThreadManager2.getInstance().init(config);
    }

    @Override
    public void postAtFront(Runnable task) {
        ThreadManager2.getInstance().postAtFront(task);
    }

    @Override
    public void executeTask(Runnable task) {
        ThreadManager2.getInstance().executeTask(task);
    }

    @Override
    public ThreadPoolExecutor getTaskPool() {
        return ThreadManager2.getInstance().getTaskPool();
    }

    @Override
    public void postToMain(Runnable task) {
        ThreadManager2.getInstance().postToMain(task);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit timeUnit) {
        // Maps the interface's schedule onto schedule2, a one-shot delayed run on the shared
        // scheduled executor.
        return ThreadManager2.getInstance().schedule2(task,delay,timeUnit);
    }

    @Override
    public ThreadPoolExecutor getSinglePool() {
        return ThreadManager2.getInstance().getSinglePool();
    }

    @Override
    public ThreadPoolExecutor getIoPool() {
        return ThreadManager2.getInstance().getIoPool();
    }

    @Override
    public boolean isInited() {
        return ThreadManager2.getInstance().isInited();
    }

    @Override
    public void removeTask(Runnable task) {
        // Only the IO pool's queue is searched; tasks sent with executeTask stay queued.
        ThreadManager2.getInstance().removeTask(task);
    }

    @Override
    public ThreadPoolExecutor getPool(String poolId) {
        return ThreadManager2.getInstance().getPool(poolId);
    }

    @Override
    public void postDelayed(Runnable task, long delay) {
        ThreadManager2.getInstance().postDelayed(task,delay);
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        return ThreadManager2.getInstance().getScheduledExecutor();
    }

    @Override
    public void removeCallbacks(Runnable task) {
        // Removes runnables posted to the main thread, not pool tasks; compare removeTask.
        ThreadManager2.getInstance().removeMainCallbacks(task);
    }

    @Override
    public void executeIo(Runnable task) {
        ThreadManager2.getInstance().executeIo(task);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long delay, TimeUnit timeUnit) {
        // The interface's delay becomes the fixed-rate period.
        return ThreadManager2.getInstance().scheduleAtFixedRate2(task,initialDelay,delay,timeUnit);
    }
}
