/*
 * Watches the app process for long inactivity and high memory or file-descriptor use, and ends it
 * in either case. Broadcast actions reach actionReceiver, are looked up in the actions map and
 * routed to timer methods that post or remove runnables on one shared handler. monitorRunnable
 * fires after the configured no-operation time and either arms the alive-time check or kills the
 * process, then reschedules itself. memoryRunnable samples heap, virtual size and descriptor
 * counts every memoryCheckInterval seconds, reports them, releases caches and can schedule a
 * delayed kill. onCreate wires the receiver, the action table and the memory timer, and onDestroy
 * undoes all three.
 */
package com.tencent.qqlivetv.model.operationmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.service.TvBaseService;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DeviceUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.MemSpongeUtils;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import collection.ArrayMap2;
import app.bootstrap.AppLifecycleObserver;
import memory.monitor.KtMonitorManager;
import operation.monitor.OperationConfig;
import operation.monitor.OperationMonitor;
import operation.monitor.ProcessKiller;
import app.util.RandomHelper;
import jq.ColorParser;
import app.data3.HandlerHolder;

public class OperationMonitorService extends TvBaseService {
    private static final String TAG = "OperationMonitorService";
    /**
     * Picked once per process from the process bitness. memoryRunnable multiplies it by
     * config.vmSizeMaxRatio to get the limit for vmSize, so a ratio of 0.5 on a 32-bit process
     * gives a limit of 0x180000.
     */
    public static final int memoryThreshold;
    /**
     * Counts memory ticks between config log lines. It is checked and then incremented, so the
     * config is logged when it reads 100 and is then reset to 0. That makes one config line per
     * 101 ticks.
     */
    public static int reportCounter = 0;
    /**
     * Null until the first report attempt. After that it holds the sampling result, so each
     * process either reports memory on every tick or never does.
     */
    public static Boolean memoryMonitorEnabled = null;
    /**
     * Time of the last restart that was accepted, read through getCurrentTime. It drives the
     * 200-unit debounce in restartTimer.
     */
    private long lastRestartTime;
    /**
     * Built on the looper from HandlerHolder, not on the main looper. All three runnables and the
     * delayed kill run on that thread, which is why cache release is posted to the main thread
     * separately.
     */
    public final Handler handler;
    /**
     * Maps a broadcast action string to the method it triggers. It is filled only by
     * registerActions, and until then every lookup in actionReceiver finds nothing.
     */
    public final ArrayMap2<String, ActionCallback> actions;

    static {
        if (DeviceHelper.isProcess64Bit(ApplicationConfig.getAppContext())) {
            memoryThreshold = 0x10000000;
        } else {
            memoryThreshold = 0x300000;
        }
    }

    public OperationMonitorService() {
        handler = new Handler(HandlerHolder.getHandler().getLooper());
        actions = new ArrayMap2<>();
    }

    interface ActionCallback {
        void execute();
    }

    /**
     * Several action keys share a target. The restart and screensaver-reset actions both end in
     * restartTimer, and the ignore action also calls restartTimer after marking the next stop as
     * ignored.
     */
    private void registerActions() {
        actions.put("action.start.monitor.timer", (ActionCallback) this::startMonitorTimer);
        actions.put("action.restart.monitor.timer", (ActionCallback) this::restartMonitorTimer);
        actions.put("com.lanvenex.video.screensaver.reset", (ActionCallback) this::resetScreensaverTimer);
        actions.put("action.stop.monitor.timer", (ActionCallback) this::stopMonitorTimer);
        actions.put("action.update.monitor.config", (ActionCallback) this::updateMonitorConfig);
        actions.put("action.operation.ignore.stop", (ActionCallback) this::ignoreStop);
        actions.put("action.monitor.memory.start", (ActionCallback) this::startMemoryMonitor);
        actions.put("action.monitor.memory.stop", (ActionCallback) this::stopMemoryMonitor);
    }

    public void onVmSizeChanged(long vmSizeKb) {

    }

    /**
     * Removes both idle-related runnables, the no-operation check and the alive-time check.
     * memoryRunnable and kills already posted by scheduleKill are separate posts and stay queued.
     */
    private void stopAppTimers() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "stopAppLauncherReceiver");
        }
        handler.removeCallbacks(appLauncherRunnable);
        handler.removeCallbacks(monitorRunnable);
    }

    /**
     * Sends a kill report in the same string format reportMemoryStats uses for vmSize, fd and
     * foreground. A null or empty fds value is sent as an empty string.
     */
    private void reportMemoryKill(long vmSize, int fdCount, boolean foreground, String fds) {
        NullableProperties properties = new NullableProperties();
        properties.put("vmSize", "" + vmSize);
        properties.put("fd", "" + fdCount);
        properties.put("foreground", "" + (foreground ? "true" : "false"));
        properties.put("fds", TextUtils.isEmpty(fds) ? "" : fds);
        StatHelper.dtReportTechEvent("memory_monitor_kill", properties);
    }

    /**
     * Debounces bursts of activity events. If less than 200 units of getCurrentTime have passed
     * since the last accepted call, the call is dropped and lastRestartTime is not moved. Example:
     * last accepted at 1000, a call at 1150 is ignored and one at 1210 goes through.
     */
    private void restartTimer() {
        long currentTime = getCurrentTime();
        if (currentTime - lastRestartTime < 200) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "restartTimer < 200 ignore");
            }
            return;
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "restartTimer >= 200 do");
            }
        }
        lastRestartTime = currentTime;
        // Clears any pending idle checks first so that only one monitorRunnable is queued after
        // the delay is posted again.
        stopAppTimers();
        OperationConfig config = OperationMonitor.getInstance().getConfig();
        handler.postDelayed(monitorRunnable, config.noOperationTime);
    }

    /**
     * The previous post is always removed, even when monitoring is disabled or the interval is 0
     * or negative. In those cases no memory tick stays scheduled.
     */
    private void startMemoryTimer() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "startMemoryTimer");
        }
        handler.removeCallbacks(memoryRunnable);
        OperationConfig config = OperationMonitor.getInstance().getConfig();
        if (!config.enabled) {
            return;
        }
        if (config.memoryCheckInterval > 0) {
            handler.postDelayed(memoryRunnable, config.memoryCheckInterval * 1000L);
        }
    }

    /**
     * A disabled config does more than skip the timer: it cancels the idle checks and passes this
     * service to ColorParser.stopService. Otherwise the idle countdown is restarted from zero.
     */
    private void startTimer() {
        OperationConfig config = OperationMonitor.getInstance().getConfig();
        if (!config.enabled) {
            TVCommonLog.w(TAG, "startTimer enable false , stop service");
            stopAppTimers();
            ColorParser.stopService(this);
            return;
        }
        stopAppTimers();
        handler.postDelayed(monitorRunnable, config.noOperationTime);
    }

    private void stopMemoryTimer() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "stopMemoryTimer");
        }
        handler.removeCallbacks(memoryRunnable);
    }

    private void stopTimer() {
        stopAppTimers();
    }

    /**
     * Reapplies the current config to both the idle timer and the memory timer, so a changed
     * interval or an enabled flag that was switched off takes effect at once.
     */
    private void updateConfig() {
        TVCommonLog.i(TAG, "updateConfig");
        startTimer();
        startMemoryTimer();
    }

    /**
     * The single time source for the restart debounce.
     */
    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void startMonitorTimer() {
        startTimer();
    }

    private void restartMonitorTimer() {
        restartTimer();
    }

    private void resetScreensaverTimer() {
        restartTimer();
    }

    private void stopMonitorTimer() {
        stopTimer();
    }

    private void updateMonitorConfig() {
        updateConfig();
    }

    /**
     * Marks the next stop as ignored through OperationMonitor, then restarts the idle countdown.
     * This is subject to the same 200-unit debounce as any other restart.
     */
    private void ignoreStop() {
        OperationMonitor.getInstance().ignoreNextStop();
        restartTimer();
    }

    private void startMemoryMonitor() {
        startMemoryTimer();
    }

    private void stopMemoryMonitor() {
        stopMemoryTimer();
    }

    /**
     * Filters on six action strings. Only actions in this filter reach actionReceiver, whatever
     * entries the actions map holds.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.restart.monitor.timer");
        filter.addAction("action.start.monitor.timer");
        filter.addAction("action.stop.monitor.timer");
        filter.addAction("action.update.monitor.config");
        filter.addAction("action.operation.ignore.stop");
        filter.addAction("com.lanvenex.video.screensaver.reset");
        ContextOptimizer.registerReceiver(this, actionReceiver, filter);
    }

    /**
     * Delay in milliseconds between deciding to kill and calling ProcessKiller, i.e. one minute.
     */
    private static final long MSG_KILL_DELAY = 60000L;

    /**
     * Each call posts a new lambda, not a shared runnable, so stopAppTimers and stopMemoryTimer do
     * not remove it.
     */
    private void scheduleKill() {
        handler.postDelayed(() -> killProcess(), MSG_KILL_DELAY);
    }

    private static void killProcess() {
        ProcessKiller.killProcessChecked(true);
    }

    /**
     * Runs after a full noOperationTime with no accepted restart. It arms the alive-time check
     * only when the app is in the foreground and the AppLifecycleObserver flag is false; any other
     * state kills the process. Either way it reschedules itself for the next period.
     */
    public final Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "operation monitor, fore:" + AppLifecycleObserver.isForeground()
                    + ", screen: " + AppLifecycleObserver.getFlag());
            if (!OperationMonitor.getInstance().isEnabled()) {
                TVCommonLog.w(TAG, "kill process is not enable");
                return;
            }
            if (AppLifecycleObserver.isForeground() && !AppLifecycleObserver.getFlag()) {
                OperationMonitorService.this.startAppAliveTimeMonitor();
            } else {
                TVCommonLog.i(TAG, "live too long, kill");
                ProcessKiller.killProcess();
            }
            OperationConfig config = OperationMonitor.getInstance().getConfig();
            TVCommonLog.i(TAG, "restart monitor runnable: " + config);
            // Removing before posting keeps at most one copy of this runnable in the queue.
            handler.removeCallbacks(monitorRunnable);
            handler.postDelayed(monitorRunnable, config.noOperationTime);
        }
    };

    /**
     * A remainder of 0 or less schedules nothing, and any pending alive-time check is left as it
     * was.
     */
    public void startAppAliveTimeMonitor() {
        long remainderTime = OperationMonitor.getInstance().getAppAliveRemainder();
        TVCommonLog.i(TAG, "startAppAliveTimeMonitor , remainderTime " + remainderTime);
        if (remainderTime > 0) {
            handler.removeCallbacks(appLauncherRunnable);
            handler.postDelayed(appLauncherRunnable, remainderTime);
        }
    }

    /**
     * Kills only when OperationMonitor reports that the alive time has run out and the app is in
     * the background. A foreground app is left running, and nothing is rescheduled here.
     */
    private final Runnable appLauncherRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "app launcher monitor finished");
            if (!OperationMonitor.getInstance().isAppTimedOut()) {
                return;
            }
            boolean foreground = AppLifecycleObserver.isForeground();
            if (!foreground) {
                ProcessKiller.killProcess();
            }
        }
    };

    /**
     * Each tick samples descriptors, heap and virtual size and reports them when sampled in. It
     * releases caches when heap or virtual size is high and checks the kill limits. It then
     * reposts itself only while memoryCheckInterval is positive.
     */
    public final Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!OperationMonitor.getInstance().isEnabled()) {
                return;
            }

            int fdCount = DeviceUtils.getFdCount();
            boolean foreground = FrameManager.getInstance().isAppForeground();
            int maxHeapMemory = (int) Runtime.getRuntime().maxMemory() / Constants.SizeUnit.HEAP_DIVISOR;
            int freeHeapMemory = (int) Runtime.getRuntime().freeMemory() / Constants.SizeUnit.HEAP_DIVISOR;
            int totalHeapMemory = (int) Runtime.getRuntime().totalMemory() / Constants.SizeUnit.HEAP_DIVISOR;
            long[] processVss = TvProcessUtils.getVss(android.os.Process.myPid());
            int vmSize = (int) (processVss[1] / Constants.SizeUnit.VSS_DIVISOR);
            reportMemoryStats(fdCount, foreground, maxHeapMemory, freeHeapMemory, totalHeapMemory, vmSize);
            OperationConfig config = OperationMonitor.getInstance().getConfig();
            try {
                // Building this string can itself run out of memory under pressure. The catch
                // keeps an OutOfMemoryError from stopping the rest of the tick.
                TVCommonLog.i(TAG, "vm: " + vmSize + ", fd: " + fdCount + ",thread:" + TvProcessUtils.getTaskCount() + ", fore: " + foreground + ", , freeHeap: " + freeHeapMemory + "，"
                        + " maxHeap: " + maxHeapMemory + ", totalHeap: " + totalHeapMemory);
                if (reportCounter++ == 100) {
                    TVCommonLog.i(TAG, "config: " + config.toString() + ", sponge: " + MemSpongeUtils.describeState());
                    reportCounter = 0;
                }
            } catch (OutOfMemoryError e) {
                TVCommonLog.e(TAG, "print oom");
            }
            int usedHeapMemory = totalHeapMemory - freeHeapMemory;
            // Heap is high when used heap reaches maxRatio of max heap. With the default 0.85 and
            // a max of 200, used heap of 170 or more counts.
            float maxRatio = (float) ConfigManager.getInstance().getConfigWithFlag("memory_sponge_opt", "memory_max_ratio", 0.85f);
            boolean heapHigh = usedHeapMemory >= maxRatio * maxHeapMemory;
            boolean vmHigh = vmSize >= config.vmSizeMaxRatio * memoryThreshold;
            if (vmHigh || heapHigh) {
                TVCommonLog.i(TAG, "clear memory");
                // Cache release is posted to the main thread because this runnable runs on the
                // handler thread.
                MainThreadUtils.post(MemReleaseUtil::releaseAllCaches);
            }
            onVmSizeChanged(vmSize);
            // vmHigh is passed on so that a background process can be killed for size alone, even
            // when its descriptor count is under the limit.
            checkFd(vmSize, fdCount, foreground, config, vmHigh);
            trimSponge();
            if (config.memoryCheckInterval > 0) {
                handler.postDelayed(this, config.memoryCheckInterval * 1000L);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Reports nothing unless monitoring and memory reporting are both on and this process was
     * sampled in. The sample is rolled once with memoryReportRatio and kept in
     * memoryMonitorEnabled.
     */
    private void reportMemoryStats(int fdCount, boolean foreground, int maxHeapMemory, int freeHeapMemory, int totalHeapMemory, int vmSize) {
        OperationConfig config = OperationMonitor.getInstance().getConfig();
        if (!config.enabled) {
            return;
        }
        if (!config.memoryReportEnabled) {
            return;
        }
        int ratio = config.memoryReportRatio;
        if (memoryMonitorEnabled == null) {
            memoryMonitorEnabled = RandomHelper.rollPercent(ratio);
        }
        if (!memoryMonitorEnabled) {
            return;
        }
        NullableProperties properties = new NullableProperties();
        properties.put("vmSize", "" + vmSize);
        properties.put("fd", "" + fdCount);
        properties.put("foreground", "" + (foreground ? "true" : "false"));
        properties.put("total_heap_mem", totalHeapMemory);
        properties.put("max_heap_mem", maxHeapMemory);
        properties.put("free_heap_mem", freeHeapMemory);
        properties.put("is_open_sponge_succ", MemSpongeUtils.isOpened() ? "true" : "false");
        properties.put("is_intercept_oom", MemSpongeUtils.isInterceptOOM() ? "true" : "false");
        properties.put("hidden_los_size", MemSpongeUtils.getHiddenLOS());
        properties.put("mem_total", TvProcessUtils.getTotalMemory());
        properties.put("mem_avail", TvProcessUtils.getMemoryAvailable());
        StatHelper.dtReportTechEvent("memory_monitor", properties);
    }

    /**
     * Kills are only scheduled, never done at once, so the process gets the 60-second delay first.
     * The background branch rechecks foreground state through AppUtils before acting.
     */
    public void checkFd(long vmSizeKb, int fdCount, boolean foreground, OperationConfig config, boolean vmHigh) {
        if (!foreground) {
            if (AppUtils.isAppOnForeground(ApplicationConfig.getAppContext())) {
                TVCommonLog.e(TAG, "checkFd app is foreground");
                return;
            }
            // Background limits: either reaching fdMaxCountBackground or a high virtual size is
            // enough.
            if (fdCount >= config.fdMaxCountBackground || vmHigh) {
                TVCommonLog.e(TAG, "background fdCount: " + fdCount + ", vmSize: " + vmSizeKb);
                reportMemoryKill(vmSizeKb, fdCount, false, null);
                scheduleKill();
            }
        } else {
            // Reaching fdMaxCountForeground in the foreground only sends a report. A kill also
            // needs a 1024 descriptor limit and at least 1000 open descriptors, and that case adds
            // a second report carrying the descriptor dump.
            if (fdCount >= config.fdMaxCountForeground) {
                TVCommonLog.e(TAG, "foreground fdCount: " + fdCount);
                reportMemoryKill(vmSizeKb, fdCount, true, null);
                if (TvProcessUtils.getMaxFdCount() == 1024 && fdCount >= 1000) {
                    reportMemoryKill(vmSizeKb, fdCount, true, DeviceUtils.dumpFdInfo());
                    TVCommonLog.e(TAG, "foreground fds too much");
                    scheduleKill();
                }
            }
            // A separate foreground kill for SDK level 19 only, when both virtual size and thread
            // count pass fixed limits.
            if (Build.VERSION.SDK_INT == 19 && vmSizeKb >= 3051356L && TvProcessUtils.getTaskCount() >= 1000) {
                TVCommonLog.e(TAG, "foreground threads too much");
                scheduleKill();
            }
        }
    }

    /**
     * Does nothing unless KtMonitorManager reports monitoring enabled. It is called once per
     * memory tick.
     */
    public void trimSponge() {
        if (!KtMonitorManager.isMonitorEnabled()) {
            return;
        }
        KtMonitorManager.getInstance().start();
    }

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are ignored. So are actions with no entry in
            // the map.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "action: " + action);
            }
            if (actions.get(action) != null) {
                actions.get(action).execute();
            }
        }
    };

    /**
     * Returning null means the service cannot be bound, only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TVCommonLog.i(TAG, "onCreate");
        // Starts only the memory timer. The idle timer waits for a start or restart action, or for
        // a start intent in onStartCommand.
        registerReceiver();
        registerActions();
        startMemoryTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContextOptimizer.unregisterReceiver(this, actionReceiver);
        stopAppTimers();
        stopMemoryTimer();
    }

    /**
     * Only the start-monitor action starts the idle timer here. START_NOT_STICKY tells the system
     * not to recreate the service with a null intent after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && TextUtils.equals(intent.getAction(), "action.start.monitor.timer")) {
            startTimer();
        }
        return START_NOT_STICKY;
    }
}
