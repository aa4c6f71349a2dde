/*
 * Installs a process-wide default handler for uncaught exceptions that sits in front of whatever
 * default handler existed before it. installCrashHandler must run first, because it stores that
 * earlier handler so uncaughtException can chain to it. Each crash is logged with its stack trace.
 * When the remote config allows it, a finalizer timeout is only reported as a stat event and goes
 * no further. Every other crash goes to the earlier handler, may trigger a heap dump for
 * out-of-memory or parcel read failures, and then all activities are finished.
 */
package app.crash2;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.concurrent.TimeoutException;

/**
 * 处理未捕获异常
 */
public class KtcpUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "KtcpUncaughtExceptionHandler";

    /**
     * Default handler found at install time; when it is null, no chaining happens and only this
     * handler's own steps run.
     */
    private Thread.UncaughtExceptionHandler previousHandler;


    private void doUncaughtException(Thread thread, Throwable ex) {
        TVCommonLog.i(TAG, "doUncaughtException start");
        if (ex != null && TVCommonLog.isDebug()) {
            TVCommonLog.e(TAG, "CRASH ", ex);
        }
        // The earlier handler runs before the heap dump and the finishing of activities, so those
        // two steps follow only once it returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
        dumpHprofOnOom(ex);
        FrameManager.getInstance().finishAllActivity();
        TVCommonLog.i(TAG, "doUncaughtException end");
    }

    /**
     * OOM 或读取 parcel 中 fd 失败时，按配置导出堆文件
     */
    private static void dumpHprofOnOom(Throwable ex) {
        // Both the message and the class name are checked, so an OutOfMemoryError wrapped in
        // another exception's message is still caught; a null message counts as empty, so the
        // class name alone can still flag an OOM.
        if (ex != null) {
            String message = ex.getMessage() == null ? "" : ex.getMessage();
            String exception = ex.getClass().getName();
            boolean isOom = message.contains("OutOfMemoryError") || exception.contains("OutOfMemoryError");

            // 从 parcel 读取 input channel fd 失败的 RuntimeException
            boolean isReqRemoveFailException = message.contains("RuntimeException") || exception.contains("RuntimeException");
            // The class name or message only narrows the candidates; the flag stays true only when
            // the message also names the parcel read failure. For example, a
            // java.lang.RuntimeException whose message holds "Could not read input channel file
            // descriptors from parcel" passes both checks.
            if (isReqRemoveFailException) {
                isReqRemoveFailException = message.contains("Could not read input channel file descriptors from parcel");
            }
            boolean upload = isOom || isReqRemoveFailException;
            if (upload) {
                // The dump stays off unless the crash_config dump_hprof flag is set, since the
                // default passed here is false.
                if (ConfigManager.getInstance().getConfigWithFlag("crash_config", "dump_hprof", false)) {
                    TVCommonLog.i(TAG, "doUncaughtException dump hprof");
                    CommonUtils2.dumpHprofData();
                }
            }
        }
    }

    /**
     * 使用Singleton 初始化
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when getInstance first touches this class,
         * and class initialization guarantees that creation happens once even across threads.
         */
        public static KtcpUncaughtExceptionHandler instance = new KtcpUncaughtExceptionHandler();
    }

    public static KtcpUncaughtExceptionHandler getInstance() {
        return SingletonHolder.instance;
    }

    private KtcpUncaughtExceptionHandler() {

    }

    private boolean isTimeoutException(final Thread t, final Throwable ex, final String exceptionStr) {

        // 按堆栈内容判断 finalize 超时
        boolean oldCondition = !TextUtils.isEmpty(exceptionStr) && exceptionStr.contains("java.util.concurrent.TimeoutException")
                && exceptionStr.contains("FinalizerDaemon") && exceptionStr.contains("finalize");
        // 按线程名与异常类型判断 finalize 超时
        boolean newCondition = t.getName().equals("FinalizerWatchdogDaemon") && ex instanceof TimeoutException;
        // Either check is enough to count as a finalizer timeout; both results are logged so they
        // can be compared.
        boolean mutexCondition = oldCondition || newCondition;
        TVCommonLog.w(TAG, "oldCondition = " + oldCondition + ", newCondition = " + newCondition
                + ", mutexCondition = " + mutexCondition);
        return mutexCondition;
    }


    /**
     * 安装全局异常捕捉
     */
    public void installCrashHandler() {
        // 重新设置UncaughtExceptionHandler
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The old default is read before this handler replaces it, which keeps the chain intact;
        // swapping the two steps would store this handler as its own predecessor.
        Thread.setDefaultUncaughtExceptionHandler(this);
        TVCommonLog.i(TAG, "setBuglyCrashHandler done");
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        TVCommonLog.e(TAG, "uncaughtException start", e);
        if (e != null) {
            //对TimeoutException进行特殊处理
            String exceptionStr = Log.getStackTraceString(e);
            TVCommonLog.w(TAG, "uncaughtException: exception = " + exceptionStr);

            final boolean isTimeOutException = isTimeoutException(t, e, exceptionStr);
            // With filter_timeout_exception at 1, which is also the default, a finalizer timeout
            // is only reported as finalize_timeout_bg: the earlier handler is not called and no
            // activity is finished. Any other config value sends it down the normal crash path, as
            // does a null throwable.
            if (isTimeOutException && ConfigManager.getInstance().getConfigIntValue("filter_timeout_exception", 1) == 1) {
                TVCommonLog.e(TAG, "isTimeOutException background");
                final NullableProperties properties = new NullableProperties();
                StatHelper.dtReportTechEvent("finalize_timeout_bg", properties);
            } else {
                doUncaughtException(t, e);
            }
        } else {
            doUncaughtException(t, e);
        }


        TVCommonLog.e(TAG, "uncaughtException end");
    }
}
