/*
 * Measures frame rate for one monitor type over a timed scene window and turns each batch of
 * sampled frames into a pooled report task. beginReport lazily builds a FrameRateMonitor whose
 * listener, for each finished window or final frame batch, snapshots the visible layer names and
 * posts a ReportTask to callbackHandler. A delayed runnable on the main looper stops sampling
 * after the requested duration. ReportTask replays the frames through a thread-local
 * FrameRateMeter, adds memory, CPU, thread and stutter figures, and merges them into
 * RunningReportManager under a type-plus-scene key.
 */
package app.perf;

import android.app.Activity;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config2.PlayerUtils;
import player.widget.monitor.LayerRegistry;
import page.PageIdUtils;
import app.perf2.MainThreadIoOptHelper;
import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.utils.FrameRateMeter;
import com.tencent.qqlivetv.utils.MemoryUtils;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * report for a simple scene
 */
public class RunningReportItem {
    /**
     * Key passed to LayerRegistry.addBlocker when a run starts and to removeBlocker when
     * reportRunnable ends it, so both calls see the same value for this instance.
     */
    public final String tag = PlayerUtils.describeWithName("RunningReportItem", this);

    /**
     * Bound to the main looper, so reportRunnable, and with it the stop of the sampler, runs on
     * the main thread whichever thread called beginReport.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final MonitorConst.Type type;
    /**
     * When true, a beginReport arriving while sampling is still running first ends the current run
     * synchronously instead of only extending its deadline.
     */
    private final boolean flushOnStart;
    private StatListener listener;
    public float targetFps = 60.0F;
    public String sceneName;
    /**
     * True only while beginReport runs reportRunnable inline; onFramesReady returns early while it
     * is set, so frames delivered during that flush produce no report.
     */
    public boolean reporting;

    /**
     * Getter and setter share the instance lock so reportListener, running on other threads, reads
     * the most recently set listener.
     */
    public synchronized StatListener getListener() {
        return listener;
    }

    public synchronized void setListener(StatListener listener) {
        this.listener = listener;
    }

    /**
     * One meter per thread, reused by every ReportTask that runs on that thread; ReportTask.run
     * resets it at the end so the next task starts from an empty meter.
     */
    public final static ThreadLocal<FrameRateMeter> REPORT_HOLDER = new ThreadLocal<FrameRateMeter>() {
        @Override
        protected FrameRateMeter initialValue() {
            return new FrameRateMeter();
        }
    };

    /**
     * ReportTasks are posted here, so frame replay, memory probes and persistence run on this
     * handler's thread rather than inside the frame listener.
     */
    public final Handler callbackHandler;
    public FrameRateMonitor frameSampler;
    /**
     * Start of the current report window in elapsedRealtime milliseconds; each report uses now
     * minus this as its duration, and onWindowReady then moves it to the stop time.
     */
    public long startTime;
    public String subSceneId;

    public RunningReportItem(MonitorConst.Type type, boolean flushOnStart,
                             Handler callbackHandler) {
        this.type = type;
        this.flushOnStart = flushOnStart;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Also pushes the rate into an existing sampler; before the first beginReport the value is
     * only stored and applied when the sampler is created.
     */
    public void setTargetFps(float fps) {
        targetFps = fps;
        if (frameSampler != null) {
            frameSampler.setRate(fps);
        }
    }

    public void startReport(String sceneName, String subSceneId, long duration) {
        beginReport(sceneName, subSceneId, duration, null);
    }


    /**
     * Only the first call installs the sampler and its listener; later calls ignore collector and
     * reuse it. If sampling is idle a new run starts with reportRunnable due after duration ms; if
     * it is running, the scene names are replaced and the deadline is pushed to duration ms from
     * now, e.g. a call 3000 ms into a 5000 ms run with duration 5000 ends the run at 8000 ms.
     */
    public void beginReport(String sceneName, String subSceneId, long duration, FrameRateMonitor collector) {
        if (frameSampler == null) {
            frameSampler = collector != null ? collector : new FrameRateMonitor();
            frameSampler.setListener(new FrameRateMonitor.FrameListener() {
                @Override
                public boolean onWindowReady(List<FrameRateMonitor.FrameRecord> frames, int windowStartIndex, int windowEndIndex) {
                    // An empty window, such as start 7 and end 7, posts no task and leaves
                    // startTime unchanged.
                    if (windowStartIndex == windowEndIndex) {
                        return true;
                    }
                    // Publishes the CPU average gathered so far; the ReportTask posted below reads
                    // it back through CpuRateCalculator.getCpuRate.
                    RunningReportManager.getInstance().onStageEnd();
                    List<FrameRateMonitor.FrameRecord> part = frames.subList(windowStartIndex, windowEndIndex);
                    if (part.size() > 0) {
                        long stopTime = SystemClock.elapsedRealtime();
                        // Each visible layer name also gets its own merged record in
                        // ReportTask.run, in addition to the scene key.
                        List<String> names = LayerRegistry.getInstance().collectVisibleNames(startTime, stopTime);
                        ReportTask task = ReportTask.obtain(targetFps, stopTime - startTime, RunningReportItem.this.sceneName,
                                type, part, reportListener, RunningReportItem.this.subSceneId, names);
                        callbackHandler.post(task);
                        // Moves the window start forward so the next window's duration covers only
                        // time after this report.
                        startTime = stopTime;
                    }
                    return true;
                }

                @Override
                public void onFramesReady(List<FrameRateMonitor.FrameRecord> frames) {
                    if (reporting) {
                        return;
                    }
                    // Final batch of the run: publishes the CPU average before the last task is
                    // built.
                    RunningReportManager.getInstance().onReportStop();
                    if (frames != null && frames.size() > 0) {
                        long stopTime = SystemClock.elapsedRealtime();
                        List<String> names = LayerRegistry.getInstance().collectVisibleNames(startTime, stopTime);
                        ReportTask task = ReportTask.obtain(targetFps, stopTime - startTime, RunningReportItem.this.sceneName,
                                type, frames, reportListener, RunningReportItem.this.subSceneId, names);
                        callbackHandler.post(task);
                    }
                }

                @Override
                public void onStart() {
                    RunningReportManager.getInstance().onReportStart();
                }
            });
            frameSampler.setRate(targetFps);
        }
        // Flush: reportRunnable stops the sampler and drops the blocker now, and the pending
        // delayed copy is removed first so it cannot fire later against the next run.
        if (flushOnStart && frameSampler.isRunning()) {
            reporting = true;
            try {
                handler.removeCallbacks(reportRunnable);
                reportRunnable.run();
            } finally {
                reporting = false;
            }
        }
        if (!frameSampler.isRunning()) {
            // The blocker stays registered for the whole run and is removed only by
            // reportRunnable.
            LayerRegistry.getInstance().addBlocker(tag);
            frameSampler.start();
            reportListener.onStart();
            // startTime is taken after start() and the onStart notification, so the first window
            // is measured from here.
            startTime = SystemClock.elapsedRealtime();
            this.sceneName = sceneName;
            this.subSceneId = subSceneId;
            handler.postDelayed(reportRunnable, duration);
        } else {
            this.sceneName = sceneName;
            this.subSceneId = subSceneId;
            // Removing before re-posting keeps a single pending stop, which is what makes each
            // call extend the deadline.
            handler.removeCallbacks(reportRunnable);
            handler.postDelayed(reportRunnable, duration);
        }
    }

    /**
     * The single stop action for a run, shared by the timed path and the flush in beginReport.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            frameSampler.stop();
            LayerRegistry.getInstance().removeBlocker(tag);
        }
    };

    /**
     * Forwards to whatever listener is current at call time; with no listener set the event is
     * dropped.
     */
    public final StatListener reportListener = new StatListener() {
        @Override
        public void onReport(FrameRateMeter meter, long end) {
            StatListener listener = getListener();
            if (listener != null) {
                listener.onReport(meter, end);
            }
        }

        @Override
        public void onStart() {
            StatListener listener = getListener();
            if (listener != null) {
                listener.onStart();
            }
        }
    };

    public interface StatListener {
        void onReport(FrameRateMeter meter, long end);

        void onStart();
    }

    /**
     * Pooled runnable holding one report's inputs; a thread-safe pool keeps up to 80 instances.
     * obtain fills it, run reports and then recycle returns it to the pool, so a task is posted
     * once and not touched after it runs.
     */
    private static class ReportTask implements Runnable, FactoryPools.Poolable {
        private MonitorConst.Type type;
        private StatListener listener;
        private String sceneName;
        private long duration;
        private float fpsTarget;
        private String subSceneId;
        private List<String> extraNames;
        private final StateVerifier state = StateVerifier.newInstance();
        private final static Pools.Pool<ReportTask> POOL = FactoryPools.threadSafe(80, () -> new ReportTask());
        private List<FrameRateMonitor.FrameRecord> samples;
        private final RunningReportManager.ReportData2 reportData = new RunningReportManager.ReportData2();

        /**
         * Builds the reported scene name from the top page: sceneName and page name are both
         * mapped through PageIdUtils, and a mismatch is reported as exception_<scene>_<page>, e.g.
         * scene "home" on page "detail" gives "exception_home_detail".
         */
        public static ReportTask obtain(float fpsTarget, long duration, String sceneName, MonitorConst.Type type,
                                        List<FrameRateMonitor.FrameRecord> record, StatListener listener, String subSceneId, List<String> names) {
            String pageName = "";

            String topVideoPageName = FrameManager.getInstance().getGlobalTopVideoPageName();
            if (topVideoPageName != null) {
                // Keeps the text after the last dot, e.g. "a.b.HomePage" gives index 4 and
                // "HomePage"; with no dot the whole name is kept, and a trailing dot leaves
                // pageName empty.
                int lastIndex = topVideoPageName.lastIndexOf(".") + 1;
                if (lastIndex < topVideoPageName.length()) {
                    pageName = topVideoPageName.substring(lastIndex);
                }
            }
            // Falls back to the top activity's simple class name when no video page name is
            // available.
            if (TextUtils.isEmpty(pageName)) {
                Activity activity = FrameManager.getInstance().getTopActivity();
                if (activity != null) {
                    pageName = activity.getClass().getSimpleName();
                }
            }
            String sceneId = PageIdUtils.mapName(sceneName);
            pageName = PageIdUtils.mapName(pageName);
            String vpSceneName = !pageName.equalsIgnoreCase(sceneId)
                    ? "exception_" + sceneId + "_" + pageName
                    : sceneId;

            // acquire can return null, in which case a fresh task is built outside the pool.
            ReportTask task = POOL.acquire();
            if (task == null) {
                task = new ReportTask();
            }
            task.init(fpsTarget, duration, vpSceneName, type, record, listener, subSceneId, names);
            return task;
        }

        public void init(float fpsTarget, long duration, String sceneName, MonitorConst.Type type, List<FrameRateMonitor.FrameRecord> record,
                         StatListener listener, String subSceneId, List<String> names) {
            this.fpsTarget = fpsTarget;
            this.duration = duration;
            this.sceneName = sceneName;
            this.type = type;
            this.samples = record;
            this.listener = listener;
            this.subSceneId = subSceneId;
            this.extraNames = names;
        }

        /**
         * Drops references so a pooled task does not keep frame lists or listeners alive;
         * fpsTarget is left as is because init overwrites it.
         */
        public void recycle() {
            duration = 0;
            sceneName = null;
            type = null;
            samples = null;
            listener = null;
            subSceneId = null;
            extraNames.clear();
            POOL.release(this);
        }

        @Override
        public StateVerifier getVerifier() {
            return state;
        }

        @Override
        public void run() {
            // Replays every recorded frame in order; a flagged record tells the meter to skip the
            // frame that follows.
            FrameRateMeter meter = REPORT_HOLDER.get();
            meter.setRefreshRate(fpsTarget);
            for (FrameRateMonitor.FrameRecord v : samples) {
                meter.setSkipNextFrame(v.flagged);
                meter.onFrame(v.nanos);
            }

            if (listener != null && samples.size() > 0) {
                // The end time passed to the listener is the aligned time of the last frame in the
                // batch.
                listener.onReport(meter, samples.get(samples.size() - 1).alignedMs);
            }

            // reportData belongs to this pooled task and is cleared before each use, so values
            // from an earlier report never carry over.
            reportData.reset();
            float fps = meter.getFrameRatio();
            float weightFPS = meter.getWeightedFrameRatio();
            float totalMem;
            reportData.fps = fps;
            reportData.weightFps = weightFPS;
            // 计算总体内存情况
            if (MainThreadIoOptHelper.isPss2Rss()) {
                // RSS path sets only appMem, leaving appHeapMem at 0 from reset.
                reportData.appMem = TvProcessUtils.getRss();
            } else {
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
                // Debug.MemoryInfo reports kilobytes, so dividing by 1024 gives megabytes, e.g.
                // 204800 kB of PSS gives 200.0.
                totalMem = memoryInfo.getTotalPss() / 1024f;
                float appHeapMem = memoryInfo.dalvikPss / 1024f;
                reportData.appMem = totalMem;
                reportData.appHeapMem = appHeapMem;
            }

            long[] vssArray = TvProcessUtils.getVss(android.os.Process.myPid());
            // Only the second element of the returned array is used, divided by
            // Constants.MemoryUnit.SCALE and truncated to int.
            int vssMem = (int) (vssArray[1] / Constants.MemoryUnit.SCALE);
            reportData.vssMem = vssMem;

            reportData.sampleTime = duration;

            // Reads the average that the manager published in onStageEnd or onReportStop just
            // before this task was posted.
            float cpuUsage = CpuRateCalculator.getCpuRate();
            reportData.cpuUsage = cpuUsage;

            reportData.subSceneId = subSceneId;
            final int allThreadCount = TvProcessUtils.getTaskCount();
            final int javaThreadCount = Thread.activeCount();
            // At 500 or more threads an error is logged; the counts are recorded either way.
            if (allThreadCount >= 500) {
                TVCommonLog.e("RunningReportItem", "all thread count too high, allThread=" + allThreadCount
                        + " javaThread=" + javaThreadCount);
            }
            reportData.allThreadCount = allThreadCount;
            reportData.javaThreadCount = javaThreadCount;
            final float stutter = meter.getJankDuration();
            // Jank time is divided by the elapsed seconds of the last frame, e.g. 0.6 s of jank
            // over 12 s gives 0.05.
            final float stutterTime = stutter / samples.get(samples.size() - 1).elapsedSec;
            final float bigStutter = meter.getBigJankDuration();
            final float bigStutterTime = bigStutter / samples.get(samples.size() - 1).elapsedSec;
            reportData.stutter = stutterTime;
            reportData.bigStutter = bigStutterTime;
            // Record key such as "browse_home" for type BROWSE and scene "Home".
            String type1 = type.toString().toLowerCase() + "_" + sceneName.toLowerCase();
            Map<String, Integer> pssMap;
            if (MainThreadIoOptHelper.isPss2Rss()) {
                // On the RSS path no per-process PSS is gathered, so no sub-process memory entries
                // are merged.
                pssMap = Collections.emptyMap();
            } else {
                pssMap = MemoryUtils.getProcessPssMap();
            }
            RunningReportManager.getInstance().mergeAndSave(type1, reportData, pssMap);

            if (extraNames != null) {
                // 记录对部分多个场景
                for (String name : extraNames) {
                    String extraType = type.toString().toLowerCase() + "_" + name.toLowerCase();
                    RunningReportManager.getInstance().mergeAndSave(extraType, reportData, pssMap);
                }
            }

            // Resets the thread-local meter so the next task on this thread does not inherit these
            // frames.
            meter.reset();

            // Last step: after recycle the task may already be reused by another obtain.
            recycle();
        }
    }
}
