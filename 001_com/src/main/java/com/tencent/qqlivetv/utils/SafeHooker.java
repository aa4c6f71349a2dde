/*
 * Runs a set of startup interceptors once, isolating each so that a failure is reported to that
 * interceptor and does not stop the rest. Callers register interceptors on the singleton through
 * addHookerInterceptor before calling executeSafeHook; registrations after that call are ignored.
 * Each interceptor goes through onHookStart, onHookExecute and onHookEnd, or onHookFailed if any
 * of them throws. The nested interceptors install the SafeAMHooker proxy, stop the finalizer
 * watchdog thread, disable components and clear a stopped activity's saved-state flag.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.toast.ActivityLifecycleCallbacksAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 安全执行各个hook拦截器，单个拦截器失败时回调其onHookFailed
 */
public class SafeHooker {
    private static final SafeHooker INSTANCE = new SafeHooker();

    public static SafeHooker getInstance() {
        return INSTANCE;
    }

    /**
     * Bound to the main looper, so runnables posted here, such as
     * ClearActivitySaveStateInterceptor, run on the UI thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Name of the runtime thread that times out slow finalizers; the search matches it
     * case-insensitively.
     */
    private static final String WATCH_DOG_THREAD_NAME = "FinalizerWatchdogDaemon";

    public static abstract class HookerInterceptor {
        protected void onHookStart() {}

        protected abstract void onHookExecute();

        protected void onHookFailed(Throwable throwable) {}

        protected void onHookEnd() {}
    }

    /**
     * The first executeSafeHook call sets this flag, which both makes execution one-shot and stops
     * addHookerInterceptor from adding more.
     */
    private AtomicBoolean mExecuted = new AtomicBoolean(false);

    /**
     * CopyOnWriteArraySet keeps insertion order and drops an interceptor equal to one already
     * added, so interceptors execute in registration order.
     */
    private Set<HookerInterceptor> mInterceptors = new CopyOnWriteArraySet<>();

    private SafeHooker() {
    }

    /**
     * <p>
     * 4个方法:
     * <li>onHookStart  </li>
     * <li>onHookExecute </li>
     * <li>onHookFailed </li>
     * <li>onHookEnd  </li>
     * </p>
     */
    public void executeSafeHook() {
        // getAndSet lets only the first caller iterate; later calls return at once.
        if (!mExecuted.getAndSet(true)) {
            Iterator<HookerInterceptor> iterator = mInterceptors.iterator();

            while (iterator.hasNext()) {
                HookerInterceptor interceptor = iterator.next();
                try {
                    interceptor.onHookStart();
                    interceptor.onHookExecute();
                    interceptor.onHookEnd();
                } catch (Throwable e) {
                    // A failed interceptor skips onHookEnd. If onHookFailed itself throws, the
                    // exception leaves executeSafeHook and the remaining interceptors are not run.
                    interceptor.onHookFailed(e);
                }
            }
        }
    }

    /**
     * 添加interceptor
     */
    public SafeHooker addHookerInterceptor(HookerInterceptor interceptor) {
        // Null interceptors and interceptors added after execution are dropped silently; returning
        // this allows chained adds.
        if (interceptor != null && !mExecuted.get()) {
            mInterceptors.add(interceptor);
        }
        return this;
    }

    public static void invokeMethodVoid(Class<?> clazz, Object obj, String methodName,
            Object... args) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // The method is looked up by name with no parameter types, so it resolves only a
        // no-argument method declared on clazz itself. setAccessible lets it reach private
        // members.
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        method.invoke(obj, args);
    }

    /**
     * Any lookup or access failure yields null, which callers cannot tell apart from a field whose
     * value is null.
     */
    public static Object getField(Class<?> clazz, Object obj, String fieldName) {
        Object field = null;
        try {
            Field keepAliveThreadGroupField = clazz.getDeclaredField(fieldName);
            keepAliveThreadGroupField.setAccessible(true);
            field = keepAliveThreadGroupField.get(obj);
        } catch (Exception ex) {
            field = null;
        }
        return field;
    }

    public static class SafelyActivityManagerInterceptor extends HookerInterceptor {

        /**
         * The callback is registered here at construction, whether or not onHookExecute later
         * installs the hook.
         */
        public SafelyActivityManagerInterceptor(ISafelyActivityCallback callback) {
            if (callback != null) {
                SafeAMHooker.registorCallback(callback);
            }
        }

        @Override
        protected void onHookExecute() {
            // The activity manager proxy is installed only when the device model string equals one
            // specific value; on any other device this interceptor does nothing.
            if (TextUtils.equals(TvBaseHelper.getModel(), "Sharp_MSD938_ST")) {
                SafeAMHooker.safelyHook();
            }
        }
        
    }
    
    /**
     * 停止FinalizerWatchdogDaemon线程
     */
    public static class CloseWatchDogDemonThreadInterceptor extends HookerInterceptor {
        @Override
        protected void onHookEnd() {
            super.onHookEnd();
            TVCommonLog.i("Hooker", "CloseWatchDogDemonThread end ");
        }

        @Override
        protected void onHookFailed(Throwable throwable) {
            super.onHookFailed(throwable);
            TVCommonLog.i("Hooker", "onHookFailed throwable");
        }

        @Override
        protected void onHookExecute() {

            // getAllStackTraces gives a snapshot of live threads, and the loop takes the first
            // thread whose name matches.
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            Iterator<Thread> iterator = threads.iterator();
            Thread watchDogThread = null;
            while (iterator.hasNext()) {
                Thread thread = iterator.next();
                String threadName = thread.getName();
                if (WATCH_DOG_THREAD_NAME.equalsIgnoreCase(threadName)) {
                    watchDogThread = thread;
                    break;
                }
            }

            if (watchDogThread != null) {
                // Thread's private target field holds the Runnable the thread was started with,
                // which is expected here to be a Daemons$Daemon whose stop method is invoked. If
                // no thread or target is found, nothing happens and onHookEnd still logs.
                Object daemonObj = getField(Thread.class, watchDogThread, "target");
                if (daemonObj != null) {
                    try {
                        invokeMethodVoid(Class.forName("java.lang.Daemons$Daemon"), daemonObj, "stop");
                    } catch (Exception e) {
                        // 原样抛出，交给onHookFailed处理
                        throw sneakyThrow(e);
                    }
                }
            }
        }

        /**
         * The unchecked cast to T is erased, so this throws any Throwable, checked or not, without
         * wrapping it. The RuntimeException return type only lets callers write throw
         * sneakyThrow(e); the method never returns.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * <p>
     * 禁用指定的组件
     * </p>
     */
    public static class DisableComponentInterceptor extends HookerInterceptor {

        private Class<?>[] classes;
        private Context context;
        private PackageManager packageManager;

        /**
         * classes is kept as given, and packageManager is fetched only when onHookExecute runs.
         */
        public DisableComponentInterceptor(Context context, Class<?>... classes) {
            this.classes = classes;
            this.context = context;
        }

        @Override
        protected void onHookExecute() {
            // With no context or an empty class list there is nothing to disable.
            if (context == null || classes == null || classes.length <= 0) {
                return;
            }

            packageManager = context.getPackageManager();
            for (Class<?> clazz : classes) {
                disableComponentInternal(clazz);
            }
        }

        /**
         * Each component is disabled inside its own try, so a class that fails does not stop the
         * rest. DONT_KILL_APP keeps the running process alive when the setting changes.
         */
        private void disableComponentInternal(Class<?> clazz) {
            try {
                ComponentName componentName = new ComponentName(context, clazz);
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * <p>
     * Activity onStop后清除其状态已保存的标记
     * </p>
     */
    public static class ClearActivitySaveStateInterceptor extends HookerInterceptor implements Runnable {

        /**
         * Holds the last stopped activity until run clears it on the main thread.
         */
        private Activity activity;
        private Application application;

        public ClearActivitySaveStateInterceptor(Application application) {
            this.application = application;
        }

        private ActivityLifecycleCallbacksAdapter impl = new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityStopped(Activity activity) {
                // The activity is stored and this runnable posted, rather than handled inline, so
                // the flag is cleared on the main looper after the stop callback returns.
                ClearActivitySaveStateInterceptor.this.activity = activity;
                SafeHooker.HANDLER.post(ClearActivitySaveStateInterceptor.this);
            }
        };

        @Override
        protected void onHookExecute() {
            application.registerActivityLifecycleCallbacks(impl);
        }

        @Override
        public void run() {
            if (activity != null) {
                // Below API 16 nothing is done. From API 23, Activity.onStateNotSaved is called
                // directly; from 16 to 22, only a FragmentActivity gets the call, through its own
                // onStateNotSaved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        activity.onStateNotSaved();
                    } else if (FragmentActivity.class.isInstance(activity)) {
                        FragmentActivity fragmentActivity = FragmentActivity.class.cast(activity);
                        fragmentActivity.onStateNotSaved();
                    }
                }
            }
            // Cleared after each run so the stopped activity is not kept reachable from this
            // long-lived interceptor.
            activity = null;
        }
    }
}
