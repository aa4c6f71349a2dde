/*
 * Keeps a lazily created singleton that runs every registered DetectTask, logs each result, and
 * reschedules itself on a shared async handler. The constructor registers ICSdkDetectTask by
 * default. start runs one round immediately on the caller's thread. stop cancels the pending
 * rerun.
 */
package com.lanvenex.icsdk.state;

import android.os.Handler;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时状态收集管理
 */

public class TimingDetect implements Runnable, IDetectTaskListener {
    private static final String TAG = "TimingDetect";
    /**
     * 1 × 60 × 30 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final Long INTERVAL_TIME = (1 * 60 * 30 * 1000L); // 每半小时收集一次信息
    /**
     * The map is concurrent so tasks can be registered or removed while run iterates on another
     * thread.
     */
    private final ConcurrentHashMap<String, DetectTask> mDetectTaskMap = new ConcurrentHashMap<>();

    private Handler getHandler() {
        return ThreadPoolUtils.getAsyncWorkThreadPublicHandler();
    }

    public static TimingDetect getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final TimingDetect INSTANCE = new TimingDetect();
    }

    private TimingDetect() {
        // 默认注册检测任务
        registerTask(new ICSdkDetectTask());
    }

    @Override
    public void onDetectFinish(String taskID, String result) {
        ICLog.i(TAG, taskID + " " + result);
    }

    public void registerTask(DetectTask task) {
        ICLog.i(TAG, "registerTask " + task);
        mDetectTaskMap.put(task.taskID(), task);
    }

    @Override
    public void run() {
        for (DetectTask task : mDetectTaskMap.values()) {
            ICLog.i(TAG, "doDetect " + task);
            // Tasks run one after another on the current thread, so a slow task delays both the
            // later tasks and the rescheduling.
            task.doDetect(this);
        }
        // Removing the pending callback before posting keeps at most one scheduled run, even if
        // start is called repeatedly.
        getHandler().removeCallbacks(this);
        getHandler().postDelayed(this, INTERVAL_TIME);
    }

    public void start() {
        ICLog.i(TAG, "start");
        run();
    }

    public void stop() {
        ICLog.i(TAG, "stop");
        getHandler().removeCallbacks(this);
    }

    public void unregisterTask(DetectTask task) {
        ICLog.i(TAG, "unregisterTask " + task);
        // Removal is by task ID, so it must be the same instance that was registered.
        mDetectTaskMap.remove(task.taskID());
    }

}
