/*
 * Swaps Choreographer's private mHandler for a forwarding HookHandler, so frame messages from the
 * display event receiver go to the front of the main looper queue, and later swaps the original
 * back. The "hook_draw_message_cfg" config is read once, and only when is_open is 1 does
 * initConfigAndHook capture the receiver and the original handler. hookChoreographerWithDelay
 * installs the hook on the main thread, stopHookTimer restores the original, and startCountDown
 * schedules a one-way end after time_out milliseconds, after which no new hook is installed. The
 * field is written through sun.misc.Unsafe, obtained by reflection.
 */
package app.perf2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Choreographer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ReflectUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DrawMessage消息优化：Hook Choreographer的Handler，让绘制消息排在消息队列最前面
 */
public class ChoreographerInjectorHelper {
    private static final String TAG = "ChoreographerInjectorHelper";
    // 默认30秒
    private static long DEFAULT_TIME_OUT = 30 * 1000L;
    private static boolean sConfigEnable = false;
    /**
     * Milliseconds from startCountDown until hooking ends for good; zero or a negative value means
     * no countdown is started.
     */
    private static long sTimeOut = 30 * 1000L;
    // 倒计时结束后不再Hook
    private static AtomicBoolean sCountDownEnd = new AtomicBoolean(false);

    /**
     * Set before the config is read, so loading happens at most once; with empty or bad JSON the
     * feature stays disabled.
     */
    private static final AtomicBoolean sConfigLoaded = new AtomicBoolean(false);

    /**
     * Choreographer原始的mHandler
     */
    public static Handler sHandler;
    /**
     * Choreographer的mDisplayEventReceiver，作为绘制消息的callback
     */
    public static Object sMessageCallback;

    /**
     * Created only by initChoreographerRefs; while it is null, hookChoreographer does nothing.
     */
    private static HookHandler sHookHandler;

    /**
     * True while mHandler is meant to hold sHookHandler; it keeps install and restore to one each
     * per cycle.
     */
    private static volatile boolean sHooked;

    /**
     * Both runnables are fixed instances because removeRunnableOnMainThread cancels by identity;
     * that lets a hook cancel a pending restore, and a restore cancel a pending hook.
     */
    private static Runnable sHookRunnable = () -> {
        hookChoreographer();
    };

    private static Runnable sRecoverRunnable = () -> {
        recoverChoreographerHandler();
    };

    /**
     * Runs on the main thread. It does nothing until initChoreographerRefs has succeeded, or while
     * a hook is already in place.
     */
    private static void hookChoreographer() {
        if (sHookHandler != null && !sHooked) {
            TVCommonLog.i(TAG, "hookChoreographerForNew");
            replaceChoreographerHandler(sHookHandler);
            sHooked = true;
        }
    }

    /**
     * 立即hook
     */
    public static void hookChoreographerImmediately() {
        hookChoreographerWithDelay(0);
    }

    /**
     * Loads the config on the first call. When enabled and the countdown has not ended, it first
     * cancels any pending restore so it cannot undo this hook. Then it hooks inline when on the
     * main thread with delay 0, and posts otherwise; for example, delay 0 from a background thread
     * is posted with a zero delay.
     */
    public static void hookChoreographerWithDelay(long delay) {
        if (!sConfigLoaded.get()) {
            initConfigAndHook();
        }
        if (sConfigEnable && !sCountDownEnd.get()) {
            // 如果恢复原始Handler的任务还没有执行，立即移除
            ThreadPoolUtils.removeRunnableOnMainThread(sRecoverRunnable);
            if (MainThreadChecker.isMainThread() && delay == 0) {
                hookChoreographer();
            } else {
                ThreadPoolUtils.postDelayRunnableOnMainThread(sHookRunnable, delay);
            }
        }
    }

    /**
     * Gets the Unsafe singleton from its theUnsafe field, reads the current mHandler, gets the
     * field offset with objectFieldOffset and writes the new handler with putObject. Returns true
     * only once putObject has been invoked; the listed reflection exceptions are logged and give
     * false.
     */
    private static boolean replaceChoreographerHandler(Handler handler) {
        boolean successful = false;
        try {
            Class<?> unsafeClz = Class.forName("sun.misc.Unsafe");
            Field theUnsafeFiled = unsafeClz.getDeclaredField("theUnsafe");
            theUnsafeFiled.setAccessible(true);
            Object theUnsafe = theUnsafeFiled.get(null);
            if (theUnsafe == null) {
                return false;
            }
            Choreographer choreographer = Choreographer.getInstance();
            Object choreographerHandler = ReflectUtil.getField(choreographer, "mHandler");
            // The same instance is already installed, so nothing is written and the result is
            // false.
            if (handler == choreographerHandler) {
                return false;
            }
            Field mHandlerField = Choreographer.class.getDeclaredField("mHandler");
            Method objectFieldOffsetMethod = unsafeClz.getMethod("objectFieldOffset", Field.class);
            Object mHandlerFieldOffset = ReflectMonitor.invoke(objectFieldOffsetMethod, theUnsafe, mHandlerField);
            if (mHandlerFieldOffset == null) {
                return false;
            }
            // Reflection boxes objectFieldOffset's long result, so it is unboxed here before being
            // passed to putObject.
            long mHandlerFieldOffsetLong = (long) mHandlerFieldOffset;
            Method putObjectMethod = unsafeClz.getMethod("putObject", Object.class, long.class, Object.class);
            ReflectMonitor.invoke(putObjectMethod, theUnsafe, choreographer, mHandlerFieldOffsetLong, handler);
            successful = true;
            TVCommonLog.i(TAG, "hookChoreographer done");
        } catch (NoSuchFieldException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        } catch (ClassNotFoundException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        } catch (IllegalAccessException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        } catch (NoSuchMethodException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        } catch (InvocationTargetException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        } catch (IllegalStateException e) {
            TVCommonLog.i(TAG, "hookChoreographer fail:" + e);
        }
        return successful;
    }

    /**
     * 读取Choreographer的mDisplayEventReceiver和mHandler，并创建转发用的HookHandler
     */
    private static boolean initChoreographerRefs() {
        // If any lookup fails, this returns false and leaves the static refs as they were, so no
        // hook can be installed; initConfigAndHook ignores the result.
        Class<?> choreographerCls = ReflectUtil.getClazzSafe("android.view.Choreographer");
        Object choreographer = ReflectUtil.invokeStaticMethod(choreographerCls, "getInstance", null, null);
        if (choreographer == null) {
            return false;
        }
        Object messageCallback = ReflectUtil.getField(choreographer, "mDisplayEventReceiver");
        if (messageCallback == null) {
            return false;
        }
        Object originHandler = ReflectUtil.getField(choreographer, "mHandler");
        if (originHandler == null) {
            return false;
        }
        // HookHandler forwards to sHandler, so mHandler must really be a Handler.
        if (!(originHandler instanceof Handler)) {
            return false;
        }
        sMessageCallback = messageCallback;
        sHandler = (Handler) originHandler;
        sHookHandler = new HookHandler();
        return true;
    }

    /**
     * Public and callable more than once: loadConfig runs only once, but each call with the
     * feature enabled reads the refs again and makes a new HookHandler.
     */
    public static void initConfigAndHook() {
        loadConfig();
        if (sConfigEnable) {
            initChoreographerRefs();
        }
    }


    private static void loadConfig() {
        if (sConfigLoaded.get()) {
            return;
        }
        sConfigLoaded.set(true);
        String json = ConfigManager.getInstance().getConfig("hook_draw_message_cfg", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "initConfig:" + json);
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only the integer 1 enables it. For example, {"is_open":1,"time_out":10000} enables
            // the hook with a 10-second countdown, and a missing is_open leaves it disabled.
            sConfigEnable = jsonObject.optInt("is_open") == 1;
            sTimeOut = jsonObject.optLong("time_out", DEFAULT_TIME_OUT);
            TVCommonLog.i(TAG, "initConfig " + "sConfigEnable = " + sConfigEnable + ", sTimeOut = " + sTimeOut);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "initConfig error");
        }
    }

    /**
     * Posted by startCountDown. It ends hooking for good, cancels any pending hook and restores
     * the original handler.
     */
    private static void onCountDownEnd() {
        sCountDownEnd.set(true);
        stopHookTimer();
        TVCommonLog.i(TAG, "startCountDown to end");
    }

    /**
     * Restores only when a hook is in place, the feature is enabled and the original handler was
     * captured.
     */
    private static void recoverChoreographerHandler() {
        if (sHooked && sConfigEnable && sHandler != null) {
            TVCommonLog.i(TAG, "recoveryHookForOriginal");
            replaceChoreographerHandler(sHandler);
            sHooked = false;
        }
    }

    /**
     * Cancels a pending hook before restoring, so a queued hook cannot put itself back afterwards.
     * It restores inline on the main thread and posts otherwise.
     */
    public static void stopHookTimer() {
        if (!sConfigEnable) {
            return;
        }
        ThreadPoolUtils.removeRunnableOnMainThread(sHookRunnable);
        if (MainThreadChecker.isMainThread()) {
            recoverChoreographerHandler();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(sRecoverRunnable);
        }
    }

    /**
     * Each call that passes the guards posts its own end callback; a second end only sets the flag
     * again and tries the restore again.
     */
    public static void startCountDown() {
        if (!sConfigEnable) {
            return;
        }
        if (sTimeOut <= 0) {
            return;
        }
        if (sCountDownEnd.get()) {
            return;
        }
        TVCommonLog.i(TAG, "startCountDown");
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> onCountDownEnd(), sTimeOut);
    }

    /**
     * 转发到原始Handler，绘制消息插到队首
     */
    private static class HookHandler extends Handler {
        /**
         * Dispatches to the original handler, so Choreographer handles its messages as before.
         */
        @Override
        public void handleMessage(Message msg) {
            sHandler.handleMessage(msg);
        }

        /**
         * Messages whose callback is the display event receiver are queued at the front of the
         * original handler's queue, ignoring uptimeMillis; all others keep their time. Both paths
         * enqueue on sHandler, which becomes each message's target, so later dispatch goes to the
         * original handler.
         */
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (msg.getCallback() == sMessageCallback) {
                return sHandler.sendMessageAtFrontOfQueue(msg);
            }
            return sHandler.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
