/*
 * Runs diagnosis tasks on one shared background pool and keeps a queue of the tasks it has handed
 * out, so they can all be cancelled together. addTask registers the scheduler as a listener,
 * queues the task, then submits it through the ThreadHooker check. Any event a task reports
 * removes every queued task with the same id. The pool, queue and singleton are shared by every
 * caller, so stopAllTasks reaches tasks from all of them.
 */
package evrovia;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.evrovia.Task;
import app.brarito.ThreadHooker;
import threadutil.PriorityThread;

/**
 * 诊断任务调度器.
 *
 */
public class DiagnosisScheduler implements Task.TaskListener {

    private final LinkedBlockingQueue<Task> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * With an unbounded queue, extra submissions wait behind the two core threads instead of
     * creating a third. Core threads may time out (set in the constructor), so after one idle
     * second the pool can drop to zero threads.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new PriorityThread(null,
                            r, "net-diagnosis-thread", 512 * 1024);
                }
            }
    );

    /**
     * Runs the task only if ThreadHooker allows it, and says whether it ran. A rejected task is
     * not run.
     */
    public static boolean executeIfAllowed(ThreadPoolExecutor executor, Runnable task) {
        if (ThreadHooker.hookExecute(executor, task)) {
            executor.execute(task);
            return true;
        }
        return false;
    }
    private static class DiagSchedulerHolder {
        public static DiagnosisScheduler INSTANCE = new DiagnosisScheduler();
    }

    public static DiagnosisScheduler getInstance() {
        return DiagSchedulerHolder.INSTANCE;
    }

    private DiagnosisScheduler() {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Matches on taskId, so every queued task sharing the reporting task's id is removed, not only
     * the reporter. Synchronized with addTask and stopAllTasks so the queue does not change under
     * them.
     */
    private synchronized void removeTasksOfType(int taskType) {
        Iterator<Task> iter = pendingTasks.iterator();
        while (iter.hasNext()) {
            Task t = iter.next();
            if (t.taskId == taskType) {
                iter.remove();
            }
        }
    }

    @Override
    public void onEvent(int taskType, String msg, Object... args) {
        removeTasksOfType(taskType);
    }

    public synchronized void addTask(Task task) {
        task.addListener(this);
        pendingTasks.add(task);
        // A task the hook rejects is taken back out of the queue, so stopAllTasks will not try to
        // cancel it.
        if (!executeIfAllowed(executor, task)) {
            pendingTasks.remove(task);
        }
    }

    /**
     * Only cancels. Tasks stay queued until they report an event through onEvent.
     */
    public synchronized void stopAllTasks() {
        for (Task t : pendingTasks) {
            t.cancel();
        }
    }
}
