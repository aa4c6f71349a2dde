/*
 * Intercepts executor calls so that pools not owned by ThreadPoolUtils or the report hooker are
 * tuned once and have their threads named. Each hook method first uses shouldSkip to drop
 * arguments that are not ThreadPoolExecutor, or all calls when the config opts out. It then calls
 * hookAndRecord, which ignores the owned pools, consults a per-executor result cache, runs
 * setNamedThreadFactory and caches whether the pool's class declares the hooked method. Both maps
 * are keyed by the executor's hashCode and shared across threads.
 */
package app.brarito;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.ThreadHookerHelper;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHooker {
    /**
     * Records which executors have already been tuned. The key is the executor's hashCode, and the
     * WeakKey value does not keep the pool reachable.
     */
    private static final Map<Integer, WeakKey<ThreadPoolExecutor>> hookedExecutors = new ConcurrentHashMap<>();
    /**
     * Caches hookAndRecord's answer per executor hash. The key leaves out the method name, so the
     * answer computed for the first hooked method on a pool is returned for every later method on
     * it.
     */
    private static final Map<Integer, Boolean> hookResults = new ConcurrentHashMap<>();

    /**
     * Logs the current settings along with a caller class taken from a fixed stack depth, then
     * lengthens idle timeouts of pools that are not scheduled.
     */
    private static void adjustPoolConfig(ThreadPoolExecutor executor) {
        // Get old config
        long oldKeepAliveTime = executor.getKeepAliveTime(TimeUnit.MILLISECONDS);
        TVCommonLog.i("ThreadHooker",
                "adjustPoolConfig, " +
                        "oldKeepAliveTime=" + oldKeepAliveTime + "ms " +
                        "oldAllowsCoreThreadTimeOut=" + executor.allowsCoreThreadTimeOut() + " " +
                        "caller=" + ThreadHookerCommon.getCallerClassName(7) + " " +
                        "executor=" + executor
        );

        // Scheduled pools are only logged; their keep-alive and core-timeout settings are left as
        // they are.
        if (executor instanceof ScheduledExecutorService) {
            return;
        }
        // Raises short keep-alive times to 12 s (for example, 0 ms becomes 12000 ms) and leaves
        // longer ones alone. This must come before allowCoreThreadTimeOut(true), which throws
        // IllegalArgumentException when the keep-alive is zero.
        if (oldKeepAliveTime < 12000) {
            executor.setKeepAliveTime(12000L, TimeUnit.MILLISECONDS);
        }
        // Lets core threads also exit after the keep-alive idle time, so an idle pool can shrink
        // to no threads.
        if (!executor.allowsCoreThreadTimeOut()) {
            executor.allowCoreThreadTimeOut(true);
        }
    }

    // hook: java.util.concurrent.Executor.execute,  相当于ThreadPoolUtils.execTask了
    public static boolean executeTask(Runnable command) {
        // Returns true without running anything when other-pool hooking is off or the command is
        // null. It returns false only after handing the command to ThreadPoolUtils.execTask.
        if (ThreadHookerHelper.isConfigNotHookOther()) return true;
        if (command == null) return true;
        ThreadPoolUtils.execTask(command);
        return false;
    }

    private static boolean markHooked(ThreadPoolExecutor executor) {
        // Returns true when a pool with the same hash was already recorded, so tuning runs at most
        // once per hash value.
        if (hookedExecutors.containsKey(executor.hashCode())) {
            return true;
        }
        final WeakKey<ThreadPoolExecutor> weakKey = new WeakKey<>(executor);
        hookedExecutors.put(executor.hashCode(), weakKey);
        return false;
    }

    // hook: java.util.concurrent.ExecutorService.execute
    public static boolean hookExecute(ExecutorService executor, Runnable command) {
        // Returns true whatever hookAndRecord decides; the call only performs the one-time setup.
        if (shouldSkip(executor)) return true;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "execute", Runnable.class);
        return true;
    }

    // hook: java.util.concurrent.ExecutorService.invokeAll
    public static <T> List<Future<T>> hookInvokeAll(ExecutorService executor, Collection<? extends Callable<T>> tasks) {
        // This and the other invoke, schedule and submit hooks return null on every path, and
        // hookAndRecord's result is not passed back.
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "invokeAll", Collection.class);
        return null;
    }

    // hook: java.util.concurrent.ExecutorService.invokeAll
    public static <T> List<Future<T>> hookInvokeAllTimeout(ExecutorService executor, Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "invokeAll", Collection.class, long.class, TimeUnit.class);
        return null;
    }

    // hook: java.util.concurrent.ExecutorService.invokeAny
    public static <T> T hookInvokeAny(ExecutorService executor, Collection<? extends Callable<T>> tasks) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "invokeAny", Collection.class);
        return null;
    }

    // hook: java.util.concurrent.ExecutorService.invokeAny
    public static <T> T hookInvokeAnyTimeout(ExecutorService executor, Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "invokeAny", Collection.class, long.class, TimeUnit.class);
        return null;
    }

    private static boolean shouldSkip(ExecutorService executor) {
        if (ThreadHookerHelper.isConfigNotHookOther()) return true;

        // Only ThreadPoolExecutor instances, ScheduledThreadPoolExecutor included, are handled,
        // because hookAndRecord needs the thread-factory and keep-alive setters. Any other
        // ExecutorService is skipped.
        return !(executor instanceof ThreadPoolExecutor);
    }

    // True when the executor's own class does not declare the given method
    static boolean isMethodNotDeclared(ThreadPoolExecutor executor, String methodName, Class<?>... parameterTypes) {
        // The two JDK pool classes themselves report true without using reflection.
        if (executor.getClass() == ThreadPoolExecutor.class) {
            return true;
        }
        if (executor.getClass() == ScheduledThreadPoolExecutor.class) {
            return true;
        }
        // A ScheduledThreadPoolExecutor subclass that lacks the method reports true here, like
        // other subclasses.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            try {
                ((ScheduledThreadPoolExecutor) executor).getClass().getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                return true;
            }
        }

        // getDeclaredMethod looks only at the runtime class and not its superclasses. A subclass
        // that inherits the method from an intermediate class therefore also reports true.
        try {
            executor.getClass().getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return true;
        }
        return false;
    }

    // hook: java.util.concurrent.ScheduledExecutorService.schedule
    public static ScheduledFuture<?> hookSchedule(ScheduledExecutorService executor, Runnable command, long delay, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "schedule", Runnable.class, long.class, TimeUnit.class);
        return null;
    }

    // hook: java.util.concurrent.ScheduledExecutorService.schedule
    public static <V> ScheduledFuture<V> hookScheduleCallable(ScheduledExecutorService executor, Callable<V> callable, long delay, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "schedule", Callable.class, long.class, TimeUnit.class);
        return null;
    }

    // hook: java.util.concurrent.ScheduledExecutorService.scheduleAtFixedRate
    public static ScheduledFuture<?> hookScheduleAtFixedRate(ScheduledExecutorService executor, Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "scheduleAtFixedRate", Runnable.class, long.class, long.class, TimeUnit.class);
        return null;
    }

    // hook: java.util.concurrent.ScheduledExecutorService.scheduleWithFixedDelay
    public static ScheduledFuture<?> hookScheduleWithFixedDelay(ScheduledExecutorService executor, Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "scheduleWithFixedDelay", Runnable.class, long.class, long.class, TimeUnit.class);
        return null;
    }

    // hook: java.util.concurrent.ExecutorService.submit
    public static Future<?> hookSubmit(ExecutorService executor, Runnable command) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "submit", Runnable.class);
        return null;
    }

    /**
     * Covers submit(Runnable, T); the reflective lookup uses Object because T is erased.
     */
    public static <T> Future<T> hookSubmitWithResult(ExecutorService executor, Runnable command, T response) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "submit", Runnable.class, Object.class);
        return null;
    }

    // hook: java.util.concurrent.ExecutorService.submit
    public static <T> Future<T> hookSubmitCallable(ExecutorService executor, Callable<T> task) {
        if (shouldSkip(executor)) return null;
        hookAndRecord((ThreadPoolExecutor) executor, hookResults, "submit", Callable.class);
        return null;
    }

    // Runs once per executor: tunes the pool and names threads of a default factory after the caller
    private static void setNamedThreadFactory(ThreadPoolExecutor executor) {
        // The marker is keyed by hash, so a second pool with an equal hashCode is treated as
        // already tuned.
        if (markHooked(executor)) {
            return;
        }

        adjustPoolConfig(executor);

        ThreadFactory factory = executor.getThreadFactory();
        Class<?> factoryClass = factory.getClass();
        // Compares classes rather than instances, because Executors.defaultThreadFactory builds a
        // new factory on each call. Only the type identifies a pool created without a custom
        // factory.
        Class<?> defaultFactoryClass = Executors.defaultThreadFactory().getClass();
        if (factoryClass == defaultFactoryClass) {
            // The fixed index counts frames from the top of the current thread's stack. Adding or
            // removing a call between the hook methods and here changes which class is found.
            String callerClassName = ThreadHookerCommon.getCallerClassName(6);
            String poolName = callerClassName;
            // Keeps the simple class name, so "com.example.net.Loader" becomes "Loader". A name
            // with no dot is kept whole because lastIndexOf gives -1, and a null name passes
            // through unchanged.
            if (poolName != null && !poolName.isEmpty()) {
                poolName = poolName.substring(poolName.lastIndexOf(".") + 1);
            }
            // Only threads the pool creates after this point use the new factory; threads it
            // already started keep their names.
            executor.setThreadFactory(new ThreadPoolUtils.DefaultNoPriorityThreadFactory(poolName));
            TVCommonLog.i("ThreadHooker",
                    ThreadHookerCommon.getCallerMethodInfo(5) + ", tryCacheIsolateExecutor, " +
                            "defaultFactory to newThreadFactory, " +
                            "executor: " + executor +
                            ", caller=" + callerClassName +
                            " poolName=" + poolName
            );
        } else {
            if (ThreadHookerCommon.hookDebug) {
                TVCommonLog.i("ThreadHooker",
                        ThreadHookerCommon.getCallerMethodInfo(5) + ", "
                                + "setNamedThreadFactory, not defaultFactory... "
                                + "executor: " + executor + ", "
                                + "factory: " + factory
                );
            }
        }
    }

    /**
     * 这是调用哪个方法都必须进行的操作
     * 即：setNamedThreadFactory
     * 缓存判断要放在这层调用
     */
    private static boolean hookAndRecord(
            ThreadPoolExecutor executor,
            Map<Integer, Boolean> hookResultMap,
            String methodName,
            Class<?>... parameterTypes
    ) {

        // Pools owned by ThreadPoolUtils or the report hooker return false before any caching, so
        // they are never retuned or renamed.
        if (ThreadHookerCommon.isIoOrSystemExecutor(executor)) {
            return false;
        }

        // Two pools whose hashes collide share one cache entry and one recorded answer.
        final int key = executor.hashCode();
        final Boolean saveResult = hookResultMap.get(key);
        if (saveResult != null) {
            return saveResult;
        }

        // Runs only on a cache miss, and markHooked guards it again, so tuning happens once per
        // pool hash even when several methods are hooked.
        setNamedThreadFactory(executor);

        boolean result = isMethodNotDeclared(
                executor, methodName, parameterTypes
        );

        // Stored even when false so that the reflective lookup runs only once per pool hash.
        hookResultMap.put(key, result);
        return result;
    }
}
