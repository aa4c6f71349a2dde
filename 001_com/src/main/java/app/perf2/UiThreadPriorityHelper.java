/*
 * Adjusts the Linux priorities of the main and render threads from the ui_thread_priority_cfg JSON
 * config. initConfig parses the config once into static fields, and the other entry points read
 * those fields. They therefore act only after initConfig has run; before that, hookStatus is 0 and
 * they return early or fall back to defaults. The render path looks up a render thread id,
 * retrying for up to ten seconds, lowers its priority value, and then re-applies that value every
 * second for ten seconds. Lower values mean higher priority, so boosting means moving to a smaller
 * number.
 */
package app.perf2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.ktcp.dalvik.KtcpStable;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.activityhook.InvocationResult;
import app.activityhook.MethodHookUtils;
import app.activityhook.MethodInterceptor;
import app.activityhook.BrariToManager;

public class UiThreadPriorityHelper {
    private static final String TAG = "UiThreadPriorityHelper";

    private static final AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * Integer.MIN_VALUE means unset or out of range, and it turns off the matching boost.
     */
    private static int mainThreadPriority = Integer.MIN_VALUE;
    private static int renderThreadPriority = Integer.MIN_VALUE;

    private static final AtomicBoolean renderHookApplied = new AtomicBoolean();
    /**
     * 0 turns the feature off; 1 and 2 choose which singleSet value initHookRender acts on.
     */
    private static int hookStatus = 0;

    // 拦截setRenderThread调用，其余方法按原逻辑执行
    private static final MethodInterceptor hookInterceptor = new MethodInterceptor() {
        @Override
        public InvocationResult beforeInvoke(Object receiver, Method method, Object[] args) {
            // Calls to setRenderThread get a fresh InvocationResult instead of going through
            // dispatchBefore.
            if (TextUtils.equals(method.getName(), "setRenderThread")) {
                return new InvocationResult();
            }
            return MethodHookUtils.dispatchBefore(this, receiver, method, args);
        }

        @Override
        public void afterInvoke(Object receiver, Method method, Object[] args,
                                InvocationResult result, long startNs) {
            MethodHookUtils.notifyAfter(this, receiver, method, args, result, startNs);
        }

        @Override
        public void onInvoke(Object receiver, Method method, Object[] args) {
            MethodHookUtils.notifyBefore(this, receiver, method, args);
        }
    };

    /**
     * With hook_status 1, KtcpStable.g runs only when singleSet is true; with 2, only when it is
     * false; with any other value, never.
     */
    public static void initHookRender(boolean singleSet) {
        initConfig();
        boolean apply;
        switch (hookStatus) {
            case 1:
                apply = singleSet;
                break;
            case 2:
                apply = !singleSet;
                break;
            default:
                apply = false;
                break;
        }
        if (apply) {
            TVCommonLog.i(TAG, "initHookRender");
            KtcpStable.g(ApplicationConfig.getAppContext());
        }
    }

    private static void boostRenderThread(int priority, long startMs) {
        // The result of KtcpStable.f() is taken as the tid, and 0 means no id is available yet.
        int renderThreadTid = KtcpStable.f();
        TVCommonLog.i(TAG, "boosterRenderThreadInner threadId = " + renderThreadTid);
        if (renderThreadTid != 0) {
            boostThreadPriority(renderThreadTid, priority);
            return;
        }

        // 未取到渲染线程id时，10秒内每500ms重试，超时后改用进程工具获取
        long elapsedMs = SystemClock.uptimeMillis() - startMs;
        // startMs is passed unchanged through every retry, so the ten-second window is measured
        // from the first attempt. If each attempt keeps getting 0, retries come about every 500
        // ms; the first call made once elapsed time reaches 10000 ms uses TvProcessUtils instead,
        // about twenty retries later.
        if (elapsedMs < 10000) {
            ThreadPoolUtils.excuteWithDelay(() -> boostRenderThreadDelayed(priority, startMs), 500, TimeUnit.MILLISECONDS);
        } else {
            int fallbackTid = TvProcessUtils.getRenderThreadTid();
            if (fallbackTid != 0) {
                boostThreadPriority(fallbackTid, priority);
            }
        }
    }

    private static void boostThreadPriority(int tid, int priority) {
        int threadPriority = Process.getThreadPriority(tid);
        TVCommonLog.i(TAG, "boosterRenderThreadInner threadId = " + tid + ", set priority from " + threadPriority + " to " + priority);
        // Only ever raises priority. With a target of -10, a thread at -4 is set to -10, while one
        // already at -12 is left alone; the unset sentinel skips the whole step.
        if (priority != Integer.MIN_VALUE && threadPriority > priority) {
            Process.setThreadPriority(tid, priority);
            scheduleRepeatedPriority(tid, priority);
        }
    }

    private static void boostRenderThreadDelayed(int priority, long startMs) {
        boostRenderThread(priority, startMs);
    }

    private static void applyThreadPriority(int tid, int priority) {
        if (Process.getThreadPriority(tid) != priority) {
            TVCommonLog.i(TAG, "boosterRenderThreadInner threadId = " + tid + ", set priority to " + priority);
            Process.setThreadPriority(tid, priority);
        }
    }

    // 之后10秒内每秒重新检查并设置一次优先级
    private static void scheduleRepeatedPriority(int tid, int priority) {
        // Posts ten delayed tasks on the main looper, at 1 s through 10 s, each resetting the
        // priority only if it has drifted from the target.
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < 10; i++) {
            handler.postDelayed(() -> applyThreadPriority(tid, priority), (i + 1) * 1000);
        }
    }

    public static void initConfig() {
        if (configLoaded.get()) {
            return;
        }

        // The flag is set before parsing, so an empty or malformed config is not read again on
        // later calls.
        configLoaded.set(true);

        try {
            String configJson = ConfigManager.getInstance().getConfig("ui_thread_priority_cfg", "");
            if (TextUtils.isEmpty(configJson)) {
                return;
            }

            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "initConfig value :" + configJson);
            }

            JSONObject jsonObject = new JSONObject(configJson);

            if (jsonObject.has("main_thread")) {
                // Each key is read only if present, and validatePriority turns out-of-range values
                // into the unset sentinel.
                mainThreadPriority = validatePriority(jsonObject.optInt("main_thread"));
            }

            if (jsonObject.has("render_thread")) {
                renderThreadPriority = validatePriority(jsonObject.optInt("render_thread"));
            }

            if (jsonObject.has("hook_status")) {
                hookStatus = jsonObject.optInt("hook_status");
            }

        } catch (JSONException e) {
            TVCommonLog.e(TAG, "initConfig error");
        }
    }

    private static int validatePriority(int priority) {
        // The accepted range is -19 to 19 inclusive, so -20 or 20 become Integer.MIN_VALUE.
        if (priority >= -19 && priority <= 19) {
            return priority;
        }

        return Integer.MIN_VALUE;
    }

    public static void resetMainPriorityOnResume() {
        if (hookStatus == 0 || mainThreadPriority == Integer.MIN_VALUE) {
            return;
        }

        // The process id is used as the tid, which on Linux is the main thread's id.
        int pid = Process.myPid();
        if (Process.getThreadPriority(pid) != mainThreadPriority) {
            TVCommonLog.i(TAG, "resetMainPriorityWhenResume priority = " + mainThreadPriority);
            Process.setThreadPriority(pid, mainThreadPriority);
        }
    }

    public static void applyMainPriority(int defaultPriority) {
        // The configured value wins only when the feature is on, the value is set, and it is a
        // higher priority (a smaller number) than the default. With a default of -2, main_thread
        // -6 applies -6, while main_thread 0 applies -2.
        if (hookStatus == 0 || mainThreadPriority == Integer.MIN_VALUE || mainThreadPriority >= defaultPriority) {
            ThreadPoolUtils.setMainThreadPriority(defaultPriority);
        } else {
            TVCommonLog.i(TAG, "resetMainThreadPriority priority = " + mainThreadPriority);
            ThreadPoolUtils.setMainThreadPriority(mainThreadPriority);
        }
    }

    /**
     * The main thread leaves the launch priority (-8) for the priority the home page runs at.
     */
    public static void restoreUiThreadPriority() {
        applyMainPriority(-2);
    }

    public static void boostRenderThreadIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (renderThreadPriority == Integer.MIN_VALUE) {
            return;
        }

        if (hookStatus == 0) {
            return;
        }

        // The interceptor is registered at most once, and only for render targets below -10, such
        // as -12.
        if (renderThreadPriority < -10 && renderHookApplied.compareAndSet(false, true)) {
            BrariToManager.getInstance().addObserver(hookInterceptor);
        }

        boostRenderThread(renderThreadPriority, SystemClock.uptimeMillis());
    }
}
