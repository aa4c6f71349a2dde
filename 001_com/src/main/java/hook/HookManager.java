/*
 * Runs a one-time set of hook tasks and defines those tasks. Tasks are collected with addHook
 * until runHooks is first called. runHooks then calls each task's prepare, execute and afterHook
 * in turn and sends any Throwable to that task's onFailure, so one failing hook does not stop the
 * others. The tasks call onStateNotSaved on the main thread after an activity stops, stop the
 * finalizer watchdog daemon, and install the activity manager and connectivity proxies from
 * SafeAmHooker.
 */
package hook;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.widget.toast.SimpleActivityLifecycleCallbacks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class HookManager {

    private static final HookManager INSTANCE = new HookManager();

    /**
     * Flips to true on the first runHooks call. After that, new hooks are ignored and further
     * runHooks calls do nothing.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * A CopyOnWriteArraySet, so adding the same task object twice keeps one entry, and tasks run
     * in the order they were added.
     */
    private Set<HookTask> hooks = new CopyOnWriteArraySet<>();

    /**
     * Main-looper handler that StateNotSavedHook posts to, so its work runs after the stop
     * callback returns.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());


    private HookManager() {

    }

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public HookManager addHook(HookTask hook) {
        if (hook == null) {
            return this;
        }
        // A hook added after runHooks has started is dropped, not queued.
        if (started.get()) {
            return this;
        }
        hooks.add(hook);
        return this;
    }

    public void runHooks() {
        // getAndSet lets only the first caller run the tasks, even when several threads call at
        // once.
        if (!started.getAndSet(true)) {
            for (HookTask task : hooks) {
                try {
                    task.prepare();
                    task.execute();
                    task.afterHook();
                } catch (Throwable t) {
                    // prepare, execute and afterHook share one try, so a failure in any of them
                    // skips the rest of that task only, and the remaining tasks still run.
                    task.onFailure(t);
                    TVCommonLog.e("Hooker", "executeSafeHook throwable: ", t);
                }
            }
        }
    }

    /**
     * Reads the private field named target, as declared on clzz, from daemon. Any failure is
     * printed and null is returned. FinalizerHook uses it on a Thread to reach the Runnable that
     * thread was built with.
     */
    public static Object readTargetField(Class<?> clzz, Object daemon) {
        Object target = null;
        try {
            Field targetField = clzz.getDeclaredField("target");
            targetField.setAccessible(true);
            target = targetField.get(daemon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Unlike readTargetField, failures propagate to the caller, which lets runHooks report them
     * through onFailure.
     */
    public static void stopDaemon(Class<?> clzz, Object daemon, Object... arguments) throws Exception {
        Method stop = clzz.getDeclaredMethod("stop");
        stop.setAccessible(true);
        ReflectMonitor.invoke(stop, daemon, arguments);
    }

    public static abstract class HookTask {

        protected void onFailure(Throwable error) {

        }

        /**
         * Package-private step called before execute; it does nothing by default.
         */
        void prepare() {

        }

        /**
         * The only step a task must supply. An exception thrown here reaches onFailure through
         * runHooks.
         */
        protected abstract void execute() throws Exception;

        protected void afterHook() {

        }

    }

    /**
     * Listens for activity stops and, after each stop, calls onStateNotSaved on that activity from
     * a later main-thread message.
     */
    public static class StateNotSavedHook extends HookTask implements Runnable {

        /**
         * The last stopped activity, passed from the lifecycle callback to run. A second stop
         * before run executes replaces the first, and run clears the field each time.
         */
        public Activity activity;

        private Application application;

        public StateNotSavedHook(Application application) {
            this.application = application;
        }

        @Override
        protected void execute() throws Exception {
            application.registerActivityLifecycleCallbacks(lifecycleCallback);
        }

        @Override
        public void run() {
            if (activity != null) {
                int version = Build.VERSION.SDK_INT;
                // Below API 16 nothing is called. From API 23 the platform Activity method is
                // used; between those levels only a FragmentActivity gets the call.
                if (version >= 16) {
                    try {
                        if (version >= 23) {
                            activity.onStateNotSaved();
                        } else {
                            if (activity instanceof FragmentActivity) {
                                ((FragmentActivity) activity).onStateNotSaved();
                            }
                        }
                    } catch (Exception ingore) {
                        ingore.printStackTrace();
                    }
                }
            }
            // Cleared on every path, so the activity is not held after the call.
            activity = null;
        }

        private SimpleActivityLifecycleCallbacks lifecycleCallback = new SimpleActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                StateNotSavedHook.this.activity = activity;
                // Posting the call, instead of calling run directly, makes the fix run after the
                // current stop callback has finished.
                MAIN_HANDLER.post(StateNotSavedHook.this);
            }

        };
    }

    /**
     * Stops the finalizer watchdog daemon. It first tries the daemon's static INSTANCE when
     * allowed; otherwise it finds the watchdog thread by name and stops the daemon behind it.
     */
    public static class FinalizerHook extends HookTask {

        @Override
        protected void afterHook() {
            super.afterHook();
            TVCommonLog.i("Hooker", "CloseWatchDogDemonThread end ");
        }

        @Override
        protected void onFailure(Throwable error) {
            super.onFailure(error);
            TVCommonLog.i("Hooker", "onHookFailed throwable");
        }

        private boolean stopFinalizerWatchdog() throws Exception {
            // The direct route is used only below API 24 and when support_hook_finalize is 1.
            // Otherwise this returns false and execute takes the thread-scan route.
            if (Build.VERSION.SDK_INT < 24 && SafeAmHooker.isFinalizeHookEnabled()) {
                try {
                    Class<?> watchDogCls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                    if (watchDogCls.getSuperclass() != null) {
                        // stop is looked up on the superclass of the watchdog class and called on
                        // the INSTANCE object.
                        Method stopMethod = watchDogCls.getSuperclass().getDeclaredMethod("stop");
                        if (stopMethod != null) {
                            stopMethod.setAccessible(true);
                            Field instance = watchDogCls.getDeclaredField("INSTANCE");
                            instance.setAccessible(true);
                            ReflectMonitor.invoke(stopMethod, instance.get(null));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    TVCommonLog.e("Hooker", "isStopFinalizeWatchDogDaemon exception", e);
                    // Rethrown so that execute does not try the second route; runHooks then
                    // reports the failure through onFailure.
                    throw e;
                }
            }
            return false;
        }

        @Override
        protected  void execute() throws Exception {
            boolean stopped = stopFinalizerWatchdog();
            if (stopped) {
                TVCommonLog.i("Hooker", "onHookExecute stopped FinalizeWatchDogDaemon");
                return;
            }
            TVCommonLog.i("Hooker", "onHookExecute by Daemons");
            Map<Thread, StackTraceElement[]> mapThread = Thread.getAllStackTraces();
            Thread finalizerWatchdogDaemon = null;
            for (Map.Entry<Thread, StackTraceElement[]> entry : mapThread.entrySet()) {
                Thread key = entry.getKey();
                // Threads are matched by name ignoring case, and only the first match is used.
                if ("FinalizerWatchdogDaemon".equalsIgnoreCase(key.getName())) {
                    finalizerWatchdogDaemon = key;
                    break;
                }
            }
            if (finalizerWatchdogDaemon != null) {
                // The thread's target is the daemon object it runs. Without it, the hook only logs
                // a failure.
                Object finalizerWatchdogDaemonObj = readTargetField(Thread.class, finalizerWatchdogDaemon);
                if (finalizerWatchdogDaemonObj != null) {
                    Class<?> daemonCls = Class.forName("java.lang.Daemons$Daemon");
                    // stop is looked up on Daemons$Daemon and invoked on the watchdog object.
                    stopDaemon(daemonCls, finalizerWatchdogDaemonObj);
                    TVCommonLog.i("Hooker", "onHookExecute stopped Daemon");
                    return;
                }
            }
            TVCommonLog.e("Hooker", "onHookExecute CloseWatchDogDemon failed");
        }
    }

    /**
     * Registers the optional exception handler when the task is constructed and installs the
     * proxies when execute runs.
     */
    public static class SafeAmHook extends HookTask {

        public SafeAmHook(ExceptionHandler exceptionHandler) {
            if (exceptionHandler != null) {
                SafeAmHooker.addHandler(exceptionHandler);
            }
        }

        @Override
        protected void execute() {
            // The activity manager proxy is installed only on one specific device model or when
            // is_catch_anf is 1.
            if (TextUtils.equals(DeviceInfoMonitor.getModel(), "Sharp_MSD938_ST")
                    || ConfigManager.getInstance().getConfigIntValue("is_catch_anf", 0) == 1) {
                SafeAmHooker.hookActivityManager();
            }

            boolean isConnectivityHookEnabled =
                    SafeAmHooker.isConnectivityHookEnabled();
            // The connectivity proxy needs API 24 or later and the support_hook_connectivity
            // switch.
            if (Build.VERSION.SDK_INT >= 24 && isConnectivityHookEnabled) {
                SafeAmHooker.hookConnectivity();
            }
        }

    }

}
