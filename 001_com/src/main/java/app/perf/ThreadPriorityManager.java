/*
 * Scans the live threads and moves known background threads to Java priority 3. A thread matches
 * either by its exact name or by the part of its name before a separator. For a matched
 * HandlerThread, it also posts a task onto that thread's looper, which sets the Linux nice value
 * mapped from the Java priority. An LruCache of 100 thread ids skips threads already examined by
 * the prefix path, while exact-name threads are checked again on every scan. schedule runs the
 * scan on the shared handler and then repeats it every 30 seconds.
 */
package app.perf;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import java.util.HashMap;

import app.data3.HandlerHolder;

public class ThreadPriorityManager {
    private static final Object sentinel;
    private static final HashMap<String, Integer> priorityByName;
    /**
     * Tried in this order; for each character only its first occurrence in the name splits off the
     * prefix.
     */
    private static final char[] separators;
    /**
     * Reused scratch array. Thread.enumerate fills at most 200 live threads from the current
     * thread group, and any beyond that are left out of the scan.
     */
    private static final Thread[] threads;
    /**
     * Maps thread ids to the sentinel object for threads whose exact name matched nothing, so
     * later scans skip them while they stay in the cache.
     */
    private static final LruCache<Long, Object> handledThreads;
    /**
     * Indexed by Java priority minus 1; for example priority 3 reads index 2, giving 13.
     */
    private static final int[] nicePriorities;
    private static PriorityRefresher refresher;

    static {
        sentinel = new Object();
        priorityByName = new HashMap();
        separators = new char[]{' ', '_', '-', '#'};
        threads = new Thread[200];
        handledThreads = new LruCache(100);
        nicePriorities = new int[]{19, 16, 13, 10, 0, -2, -4, -5, -6, -8};
        String[] arr = {"odk", "pool", "ExpiringMap", "OkHttp", "Okio", "CACHE_HIT", "Ad", "Ad_TASK_EXECUTOR", "Ad_LVIEW_EXECUTOR", "Ad_FODDER_EXECUTOR", "AdCoreReporterThreadPool", "AdCoreBackgroundWorkThreadPool", "AdCoreForegroundWorkThreadPool", "AdDaemon", "IO", "QAPM", "Thread", "httpdns_networkchanged", "BuglyThread", "player", "PLAYER", "PriorityExecutor", "TVK_CacheDispatcher", "TVK_NetworkDispatcher", "TVK-reportsyncThread", "TVK-ShareThreadPool", "TVK_SBufCk", "TVK_TimerTask", "TVKMemUpdate", "TVKThreadUtil", "beacon", "StartProjectinThread", "FileObserver", "DownloadFacadeHandlerThread"};

        for(String name:arr){
            // Every listed name, and every name prefix that equals one of them, resolves to
            // priority 3.
            priorityByName.put(name, 3);
        }

        ThreadPriorityManager.refresher = new PriorityRefresher();
    }

    public ThreadPriorityManager() {
        super();
    }

    public static void applyPriorities() {
        int activeCount;
        try {
            activeCount = Thread.enumerate(ThreadPriorityManager.threads);
        } catch (SecurityException e) {
            // If enumeration is refused, this pass adjusts no threads.
            activeCount = 0;
        }

        for (int i = 0; i < activeCount; ++i) {
            if (ThreadPriorityManager.threads[i] != null) {
                int priority = ThreadPriorityManager.resolvePriority(ThreadPriorityManager.threads[i]);
                // MIN_VALUE means either no match or a thread already at its target priority, so
                // the thread is left alone.
                if (priority != Integer.MIN_VALUE) {
                    try {
                        ThreadPriorityManager.threads[i].setPriority(priority);
                        if (ThreadPriorityManager.threads[i] instanceof HandlerThread) {
                            final int priority2 = priority;
                            // The native thread priority has to be set from the thread itself
                            new Handler(((HandlerThread)ThreadPriorityManager.threads[i]).getLooper()).post(
                                    () -> ThreadPriorityManager.applyPriority(priority2));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // Clears the slot so the static array holds no thread references between scans.
            ThreadPriorityManager.threads[i] = null;
        }
    }

    // Maps a Java thread priority (1..10) to a Linux nice value
    private static int toNice(int priority) {
        // priority must be between 1 and 10 or the array lookup throws; the only value the scan
        // uses is 3.
        return ThreadPriorityManager.nicePriorities[priority - 1];
    }

    /**
     * Returns the target priority or MIN_VALUE. Example: "Ad_TASK-1" has no exact entry and no
     * space, so the underscore split gives "Ad", which maps to 3.
     */
    private static int resolvePriority(Thread thread) {
        Object processed = ThreadPriorityManager.handledThreads.get(thread.getId());
        if (processed == ThreadPriorityManager.sentinel) {
            return Integer.MIN_VALUE;
        }

        String threadName = thread.getName();
        Integer priority = ThreadPriorityManager.priorityByName.get(threadName);
        if (priority != null) {
            // Exact-name threads are not cached, so if their priority drifts, the next scan
            // restores it.
            return thread.getPriority() == priority ? Integer.MIN_VALUE : priority;
        }

        // The id is cached before the prefix check. A prefix-matched thread is therefore adjusted
        // once and then skipped while its id stays cached.
        ThreadPriorityManager.handledThreads.put(thread.getId(), ThreadPriorityManager.sentinel);

        // Match on the name prefix before the first separator
        for (char separator : ThreadPriorityManager.separators) {
            int index = threadName.indexOf(separator);
            if (index != -1) {
                Integer priority2 = ThreadPriorityManager.priorityByName.get(threadName.substring(0, index));
                if (priority2 != null) {
                    return thread.getPriority() == priority2 ? Integer.MIN_VALUE : priority2;
                }
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Process.setThreadPriority with a single argument acts on the calling thread, which is why
     * this runs inside a task posted to the HandlerThread.
     */
    private static void applyPriority(int targetPriority) {
        android.os.Process.setThreadPriority(ThreadPriorityManager.toNice(targetPriority));
    }

    /**
     * Puts the listed background threads back to their normal (low) priority once the launch
     * is past its busy part.
     */
    public static void restoreThreadPriority() {
        // Runs one scan immediately on the calling thread, with no rescheduling.
        applyPriorities();
    }

    public static void schedule() {
        // Removing before posting keeps repeated schedule calls from queuing duplicate runs.
        HandlerHolder.getHandler().removeCallbacks(refresher);
        HandlerHolder.getHandler().post(refresher);
        refresher.repeating = true;
    }

    private static class PriorityRefresher implements Runnable {
        boolean repeating;

        @Override
        public void run() {
            ThreadPriorityManager.applyPriorities();
            if (this.repeating) {
                // Clearing pending posts first leaves at most one delayed run of this refresher
                // queued.
                HandlerHolder.getHandler().removeCallbacks(this);
                HandlerHolder.getHandler().postDelayed(this, 30000);
            }
        }
    }

}
