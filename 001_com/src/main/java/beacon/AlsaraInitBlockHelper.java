/*
 * Runs a watchdog around a slow initialization. startBlockWatch posts one shared task on the
 * computation Handler after a configurable delay, and stopBlockWatch cancels it.
 * BeaconHelper.initBeacon calls them before and after its work. If the delay passes first, the
 * task logs the stack of the thread named "OperatorHandlerThread", can start a daily log upload,
 * and can send a tech event. Every switch and the delay come from the
 * "alsara_init_block_help_config" group of ConfigManager.
 */
package beacon;

import android.os.Handler;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.utils.log.DailyLogUploadHelper;

import java.util.Map;
import java.util.Set;

/**
 * Qimei初始化阻塞辅助类
 */
public class AlsaraInitBlockHelper {

    private static final String TAG = "AlsaraInitBlockHelper";
    private static final String ALSARA_INIT_BLOCK_HELP_CONFIG = "alsara_init_block_help_config";

    //默认等待1分钟
    private static final int DEFAULT_BLOCK_WAIT_TIME = 60 * 1000;

    /**
     * One Runnable instance is reused, so removeCallbacks in start and stop matches the exact task
     * that postDelayed queued.
     */
    private static final Runnable blockCheckTask =
            AlsaraInitBlockHelper::onBlockDetected;
    /**
     * Set only when a watch was actually posted, so stopBlockWatch skips the Handler when the
     * helper was turned off by config.
     */
    private static boolean blockScheduled = false;

    /**
     * The delay is in milliseconds and falls back to 60000 (one minute) when the config has no
     * wait_time.
     */
    private static int getBlockWaitTime() {
        int waitTime = ConfigManager.getInstance().getConfigWithFlag(ALSARA_INIT_BLOCK_HELP_CONFIG,
                "wait_time", DEFAULT_BLOCK_WAIT_TIME);
        TVCommonLog.i(TAG, "blockWaitTime:" + waitTime);
        return waitTime;
    }

    private static Handler getComputationHandler() {
        return ThreadPoolUtils.getComputationThreadPublicHandler();
    }

    /**
     * Each switch counts as on only when its value is exactly 1; dailylog defaults to 0 (off),
     * while enable and report default to 1 (on).
     */
    private static boolean isDailyLogEnabled() {
        int enable = ConfigManager.getInstance().getConfigWithFlag(
                ALSARA_INIT_BLOCK_HELP_CONFIG, "dailylog", 0);
        return 1 == enable;
    }

    private static boolean isBlockHelpEnabled() {
        int enable = ConfigManager.getInstance().getConfigWithFlag(
                ALSARA_INIT_BLOCK_HELP_CONFIG, "enable", 1);
        return 1 == enable;
    }

    private static boolean isReportEnabled() {
        int enable = ConfigManager.getInstance().getConfigWithFlag(
                ALSARA_INIT_BLOCK_HELP_CONFIG, "report", 1);
        return 1 == enable;
    }

    /**
     * Runs on the computation Handler only when the delay expires before stopBlockWatch. A failing
     * stack dump is caught so the upload and the report still run.
     */
    private static void onBlockDetected() {
        try {
            printThreadStackTrace("OperatorHandlerThread");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "printStackTraceThreadByName Exception:" + e);
        }

        if (isDailyLogEnabled()) {
            TVCommonLog.i(TAG, "do daily log upload");
            DailyLogUploadHelper.startUploadService(ApplicationConfig.getAppContext(), 1);
        }

        if (isReportEnabled()) {
            StatHelper.dtReportTechEvent("alsara_block_event", new NullableProperties());
        }
    }

    public static void startBlockWatch() {
        if (isBlockHelpEnabled()) {
            // Removing before posting keeps at most one pending check, so a second start restarts
            // the countdown instead of queueing another task.
            getComputationHandler().removeCallbacks(blockCheckTask);
            getComputationHandler().postDelayed(blockCheckTask, getBlockWaitTime());
            blockScheduled = true;
        }
    }

    public static void stopBlockWatch() {
        if (blockScheduled) {
            getComputationHandler().removeCallbacks(blockCheckTask);
            blockScheduled = false;
        }
    }

    /**
     * 遍历所有线程堆栈，打印指定线程的堆栈。
     *
     * @param threadName 线程名
     */
    private static void printThreadStackTrace(String threadName) {
        // Takes a snapshot of every live thread's stack. Only the first thread whose name matches
        // exactly is logged, between begin and end markers.
        Map<Thread, StackTraceElement[]> threadStackTraceElements = Thread.getAllStackTraces();
        if (!(threadStackTraceElements == null || threadStackTraceElements.isEmpty())) {
            Set<Map.Entry<Thread, StackTraceElement[]>> entrySet = threadStackTraceElements.entrySet();
            for (Map.Entry<Thread, StackTraceElement[]> entry : entrySet) {
                // A null entry ends the whole scan rather than skipping to the next entry.
                if (entry == null) {
                    break;
                }
                Thread thread = entry.getKey();
                if (thread == null) {
                    continue;
                }
                if (thread.getName().equals(threadName)) {
                    TVCommonLog.w(TAG, "Stack trace of thread: " + thread.getName() + " begin");
                    StackTraceElement[] elements = entry.getValue();
                    for (StackTraceElement element : elements) {
                        if (element == null) {
                            continue;
                        }
                        TVCommonLog.w(TAG, String.valueOf(element));
                    }
                    TVCommonLog.w(TAG, "Stack trace of thread: " + thread.getName() + " end");
                    break;
                }
            }
        }
    }

}
