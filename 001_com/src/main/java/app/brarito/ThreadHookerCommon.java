/*
 * Holds helpers shared by the thread hooks: stack-trace lookups that name the class or method at a
 * given frame, the startup entry that prepares the report executor, and an identity check listing
 * pools the hooks must leave alone. init runs ReportThreadHooker.init before the executors are
 * wired, so the cached report pool exists when it is handed out.
 */
package app.brarito;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class ThreadHookerCommon {
    static final boolean hookDebug = TVCommonLog.isDebug() & false;

    static String getCallerClassName(int callStackIndex) {
        // The index counts frames from the top of the current thread's stack, so each caller
        // chooses it by how deep it sits below the frame it wants.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Returns null when the stack is shorter than the index.
        if (stackTrace.length < callStackIndex) {
            return null;
        }
        return stackTrace[callStackIndex].getClassName();
    }

    static String getCallerMethodInfo(int callStackIndex) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < callStackIndex) {
            return null;
        }
        StackTraceElement methodElement = stackTrace[callStackIndex];
        if (methodElement == null) {
            return null;
        }
        // Formats the frame as name(line), for example "execute(42)". The number is negative when
        // the frame carries no line information.
        return methodElement.getMethodName() + "(" + methodElement.getLineNumber() + ")";
    }

    private static final Pattern threadNamePattern = Pattern.compile("Thread-[0-9]+");

    public static void init() {
        TVCommonLog.i("ThreadHookerCommon", "initHookThreadPool");
        ReportThreadHooker.init();
        initReportExecutors();
    }

    public static void initReportExecutors() {
        ReportThreadHooker.setReportExecutors();
    }

    /**
     * Executors owned by ThreadPoolUtils or the report hooker are left untouched.
     */
    static boolean isIoOrSystemExecutor(ExecutorService executor) {
        // Uses ==, so only these exact instances match. Before ReportThreadHooker.init runs, the
        // report executor is null and matches no real pool.
        return executor == ThreadPoolUtils.getScheduledExecutor()
                || executor == ThreadPoolUtils.getIOExecutor()
                || executor == ThreadPoolUtils.getTaskExecutor()
                || executor == ThreadPoolUtils.getSingleExecutor()
                || executor == ThreadPoolUtils.getThirdPartyTaskExecutor()
                || executor == ReportThreadHooker.getExecutor();
    }

}
