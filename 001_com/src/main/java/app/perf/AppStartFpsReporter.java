/*
 * Runs a single app-start FPS measurement per process and reports the result as a stat event.
 * start(activity) creates the shared static AppStartFpsMonitor once, at the display refresh rate,
 * starts it with the current page name and schedules stopTask after the configured sample seconds.
 * The monitor's callback brings stopTask forward once enough frames are in. On stop, the sampled
 * frames go to an FpsReportTask posted to the worker handler. The task replays them into a fresh
 * FrameRateMeter, turns each page record into JSON and sends one event with fixed keys.
 */
package app.perf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.data3.HandlerHolder;
import app.logopt.LogOptHelper;
import app.ixvaren.PageIndexProvider;
import app.ixvaren.PageManager2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.utils.FrameRateMeter;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.StartFpsMonitorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStartFpsReporter {

    /**
     * 监控类型
     */
    public final MonitorConst.Type startType = MonitorConst.Type.LANDING;

    /**
     * 工作线程Handler
     */
    public final Handler workHandler = HandlerHolder.getHandler();
    /**
     * 主线程Handler
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime at start; onFramesReady subtracts it to get the run length in milliseconds.
     */
    public long startElapsed;
    /**
     * Static and shared: FpsReportTask reads its page records from the worker thread.
     */
    public static AppStartFpsMonitor fpsMonitor;

    /**
     * Used as-is when no display refresh rate can be read.
     */
    public float refreshRate = 60;

    /**
     * 上报用的数据实例
     */
    static class ReportData2 {
        /**
         * fps
         */
        float fps;
        /**
         * 加权fps
         */
        float weightFps;
        /**
         * 采样时间 单位ms
         */
        long sampleTime;
        /**
         * 总段数
         */
        int times;
        /**
         * 页面id
         */
        String sceneId = "";
        /**
         * Jank可感知卡顿
         */
        float stutter;
        /**
         * BigJank不可感知卡顿
         */
        float bugStutter;
        /**
         * 每个页面的fps
         */
        JSONArray pagesData;

         /**
          * One ReportData2 is reused per task, so reset clears values left by a previous run
          * before new ones are set.
          */
         void reset() {
             this.fps = 0;
             this.weightFps = 0;
             this.sampleTime = 0;
             this.times = 0;
             this.sceneId = "";
             this.stutter = 0;
             this.bugStutter = 0;
             if (pagesData != null) {
                 pagesData = null;
             }
        }

        @Override
        public String toString() {
            return "ReportData{" +
                    "fps=" + fps +
                    ", weightFps=" + weightFps +
                    ", sampleTime=" + sampleTime +
                    ", times=" + times +
                    ", sceneId='" + sceneId + '\'' +
                    ", stutter=" + stutter +
                    ", bugStutter=" + bugStutter +
                    ", pagesData = " + (pagesData == null ? "empty" : pagesData) +
                    '}';
        }
    }

    public AppStartFpsReporter() {

    }

    private static boolean reportStarted = false;


    /**
     * Leaves refreshRate unchanged when the activity, window manager or display is missing.
     */
    private void updateRefreshRate(Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                refreshRate = display.getRefreshRate();
            }
        }
    }

    public void start(Activity activity) {
        if (activity == null) {
            return;
        }

        if (reportStarted) {
            return;
        }
        String pageName = activity.getClass().getSimpleName();
        // For PageManager2, the current page fragment's class name is used instead of the
        // activity's. It is then the same kind of name that later fragment callbacks pass to
        // recordStop.
        if (activity instanceof PageManager2) {
            PageIndexProvider provider = ((PageManager2) activity).getCurrentPageFragment();
            if (provider != null) {
                pageName = provider.getClass().getSimpleName();
            }
        }

        // The monitor and its callback are created only once; the callback captures this
        // reporter's handlers, refreshRate and stopTask.
        if (fpsMonitor == null) {
            updateRefreshRate(activity);
            fpsMonitor = new AppStartFpsMonitor(refreshRate);
            fpsMonitor.setReportCallback(new FrameRateMonitor.FrameListener() {
                @Override
                public void onStart() {
                    TVCommonLog.isDebug();
                }

                @Override
                public boolean onWindowReady(List<FrameRateMonitor.FrameRecord> result, int start, int end) {
                    // start == end means an empty window. Otherwise the stop is moved to the main
                    // thread now. Removing first leaves at most one pending stopTask, even though
                    // this fires on every frame past the limit and a timed stopTask is already
                    // queued.
                    if (start == end) {
                        return true;
                    }
                    TVCommonLog.isDebug();
                    mainHandler.removeCallbacks(stopTask);
                    mainHandler.post(stopTask);
                    return true;
                }

                @Override
                public void onFramesReady(List<FrameRateMonitor.FrameRecord> result) {
                    TVCommonLog.isDebug();
                    if (result == null || result.size() <= 0) {
                        return;
                    }

                    // For example, a start at elapsed 10000 and a stop at 40500 give 30500 ms,
                    // which becomes the task's elapsed.
                    long downScenceTime = SystemClock.elapsedRealtime() - startElapsed;

                    FpsReportTask task = FpsReportTask.create(refreshRate, downScenceTime, result);
                    workHandler.post(task);
                }


            });
        }

        if (!fpsMonitor.isRunning()) {
            TVCommonLog.isDebug();
            int sampleTime = StartFpsMonitorHelper.getSampleTime();
            // For example, a sample time of 30 gives a stopTask after 30000 ms and a log window of
            // 31000 ms.
            long runTime = sampleTime * 1000L;

            LogOptHelper.beginLogOptWithDuration("AppStartInit", sampleTime * 1000L + 1000L);

            fpsMonitor.start(pageName);
            // Private and static and only ever set to true, so after the first successful start
            // every later call returns at the guard.
            reportStarted = true;
            startElapsed = SystemClock.elapsedRealtime();
            mainHandler.postDelayed(stopTask, runTime);
        } else {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Cancels the timed stop. On the main thread it stops the monitor directly, skipping the
     * MemReleaseUtil and LogOptHelper calls that stopTask makes; from other threads it posts
     * stopTask.
     */
    public void stop() {
        mainHandler.removeCallbacks(stopTask);
        if (MainThreadChecker.isMainThread()) {
            if (fpsMonitor != null) {
                fpsMonitor.stop();
            }
        } else {
            mainHandler.post(stopTask);
        }
    }

    /**
     * Runs on the main handler. Calling fpsMonitor.stop() on a monitor that is already stopped
     * returns at once. The log window ended here is the one begun in start.
     */
    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            fpsMonitor.stop();
            MemReleaseUtil.setEnabled(false);
            LogOptHelper.endLogOpt("AppStartInit");
        }
    };

    /**
     * Built on the main thread with the frame list and run length, then run once on the worker
     * handler.
     */
    private static class FpsReportTask implements Runnable {
        private float refreshRate;
        private long elapsed;
        private List<FrameRateMonitor.FrameRecord> records;
        private final ReportData2 reportData = new ReportData2();

        public static FpsReportTask create(float refreshRate, long elapsed,
                                           List<FrameRateMonitor.FrameRecord> records) {
            FpsReportTask task = new FpsReportTask();
            task.init(refreshRate, elapsed, records);
            return task;
        }

        public void init(float refreshRate, long elapsed, List<FrameRateMonitor.FrameRecord> records) {
            this.refreshRate = refreshRate;
            this.elapsed = elapsed;
            this.records = records;
        }

        public void clear() {
            this.elapsed = 0;
            this.records = null;
        }

        @Override
        public void run() {
            // Replays the frames into a fresh meter at the same refresh rate. A flagged first
            // frame sets the meter's skip flag just before that frame is fed.
            FrameRateMeter meter = new FrameRateMeter();
            meter.setRefreshRate(refreshRate);

            for (FrameRateMonitor.FrameRecord record : records) {
                meter.setSkipNextFrame(record.flagged);
                meter.onFrame(record.nanos);
            }

            float fps = meter.getFrameRatio();
            float weightFps = meter.getWeightedFrameRatio();

            reportData.reset();

            // 上报数据
            ArrayList<AppStartFpsMonitor.PageFpsRecord> pageFpsRecords = fpsMonitor.getRecords();

            // Page records are converted in order, but only the first five reach the path_fps
            // keys. The shared list is cleared afterwards, so a second task would find it empty.
            if (!pageFpsRecords.isEmpty()) {
                reportData.pagesData = new JSONArray();

                for (int i = 0; i < pageFpsRecords.size(); i++) {
                    AppStartFpsMonitor.PageFpsRecord record = pageFpsRecords.get(i);
                    if (record != null) {
                        JSONObject pageObj = transferPageData(record);
                        if (pageObj != null) {
                            reportData.pagesData.put(pageObj);
                            TextUtils.equals(GaldaZoProxyActivity.class.getSimpleName(), record.pageName);
                        }

                        // With exactly one page, elapsed becomes that page's corrected sampleTime.
                        // This must follow transferPageData, which sets it; it stays 0 when the
                        // record has no meter.
                        if (i == 0 && pageFpsRecords.size() == 1) {
                            // 如果只有一个,有首帧时间，就用首帧时间
                            elapsed = record.sampleTime;
                        }
                    }
                }
                pageFpsRecords.clear();
            }

            long sampleTime = elapsed;

            // Divides by the elapsedSec of the last frame, which is whole seconds since start;
            // under one second the sample time in seconds is used instead.
            float lastSec = records.get(records.size() - 1).elapsedSec;
            // For example, a last frame at second 0 with elapsed 800 ms gives durationSec 0.8. A
            // last frame at second 29 with jank duration 0.58 gives stutter 0.02.
            float durationSec = lastSec > 0 ? lastSec : sampleTime / 1000f;
            float stutter = durationSec > 0 ? meter.getJankDuration() / durationSec : 0;
            float bugStutter = durationSec > 0 ? meter.getBigJankDuration() / durationSec : 0;

            reportData.sceneId = "APP_START";
            reportData.fps = fps;
            reportData.weightFps = weightFps;
            reportData.sampleTime = sampleTime;
            reportData.stutter = stutter;
            reportData.bugStutter = bugStutter;

            TVCommonLog.isDebug();
            // Five numeric keys plus path_fps0 to path_fps4; putPathFps always writes all five
            // path keys.
            Properties properties = new NullableProperties();
            // 不要更改上报字段！！！
            properties.setProperty("fps", Float.toString(reportData.fps));
            properties.setProperty("weight_fps", Float.toString(reportData.weightFps));
            properties.setProperty("sample_time", Long.toString(reportData.sampleTime));
            properties.setProperty("stutter", Float.toString(reportData.stutter));
            properties.setProperty("big_stutter", Float.toString(reportData.bugStutter));
            // 补齐 path_fps0 ~ path_fps4，没有数据时填空串
            putPathFps(properties, 0, reportData.pagesData);
            putPathFps(properties, 1, reportData.pagesData);
            putPathFps(properties, 2, reportData.pagesData);
            putPathFps(properties, 3, reportData.pagesData);
            putPathFps(properties, 4, reportData.pagesData);
            // 透传数据
            UniformStatData data = StatUtil.getInitedStatData();
            // The recent path JSON is attached as element data. The same properties are then
            // reported twice: once through the UA stream and once as a tech event under the beacon
            // id.
            String pathArrayStr = PathRecorder.getInstance().getRecentPathsJson();
            data.setElementData(pathArrayStr, null, null, null, null, null, "app_start_fps_info");
            StatUtil.setUniformStatData(data, properties, null, "click", null);
            StatUtil.reportUAStream(data);
            StatHelper.dtReportTechEvent(TECH_APP_START_FPS_BEACON_ID, properties);

            meter.reset();
            clear();
        }

        /**
         * Divides time by the sample seconds. It returns 0 for non-positive seconds and for any
         * ratio of 1 or more: time 0.3 over 2 s gives 0.15, and time 3 over 2 s gives 0. Callers
         * pass truncated seconds, so under 1000 ms gives 0 and thus a stutter of 0.
         */
        private float calcStutter(float time, long sampleTime) {
            if (sampleTime <= 0) {
                return 0;
            }
            float value = time / sampleTime;
            if (value >= 1) {
                return 0;
            }
            return value;
        }

        /**
         * The raw duration is start to end in milliseconds. The correction applies only when
         * firstFrameTime lies strictly between start and end. For example, start 0, first 2 s and
         * end 4 s leave 2000 ms after the first frame, under 3000, so the value becomes first
         * minus start, 2000. With end at 10 s it becomes 10000 - 1500 = 8500.
         */
        private JSONObject transferPageData(AppStartFpsMonitor.PageFpsRecord record) {
            if (record == null) {
                return null;
            }
            FrameRateMeter meter = record.fpsCounter;
            if (meter != null) {
                long sampleTime = TimeUnit.NANOSECONDS.toMillis(record.endTime - record.startTime);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "transferPageData sampleTime = " + sampleTime);
                }

                long rectifySampleTime = sampleTime;
                if (record.endTime > record.firstFrameTime && record.firstFrameTime > record.startTime) {// 加上首帧的数据
                    long sampletime = TimeUnit.NANOSECONDS.toMillis(record.endTime - record.firstFrameTime);
                    if (sampletime < 3000) {
                        rectifySampleTime = TimeUnit.NANOSECONDS.toMillis(record.firstFrameTime - record.startTime);
                    } else {
                        // 取整个流程的时间 - 1500 毫秒
                        rectifySampleTime = sampleTime - 1500;
                    }
                }
                record.sampleTime = rectifySampleTime;

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "transferPageData rectify sampleTime = " + rectifySampleTime);
                }

                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    obj.put("name", record.pageName);

                    float fps = meter.getFrameRatio();
                    float weightFps = meter.getWeightedFrameRatio();
                    float time = meter.getJankDuration();
                    // 计算流畅度
                    float stutter = calcStutter(time, TimeUnit.MILLISECONDS.
                            toSeconds(rectifySampleTime));
                    float bigJankTime = meter.getBigJankDuration();
                    float bigStutter = calcStutter(bigJankTime, TimeUnit.MILLISECONDS.
                            toSeconds(rectifySampleTime));

                    obj.put("fps", Float.toString(fps));
                    obj.put("weight_fps", Float.toString(weightFps));
                    // The JSON carries the raw sampleTime, while both stutter values above use the
                    // corrected one.
                    obj.put("sample_time", Long.toString(sampleTime));
                    obj.put("stutter", Float.toString(stutter));
                    obj.put("big_stutter", Float.toString(bigStutter));
                } catch (JSONException e) {
                    TVCommonLog.w(TAG, "json error");
                    if (TVCommonLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                // If a put throws, the partly filled object is still returned, and the page meter
                // is reset either way.
                meter.reset();
                return obj;
            }
            return null;
        }

        /**
         * Writes the JSON text of entry pathPosition under path_fpsN, or an empty string when the
         * array is null, too short or the entry is not an object.
         */
        private void putPathFps(Properties properties, int pathPosition, JSONArray pathFpsJsonArray) {
            if (properties == null) {
                return;
            }
            String key = "path_fps" + pathPosition;
            if (pathFpsJsonArray != null && pathPosition < pathFpsJsonArray.length()) {
                if (pathFpsJsonArray.optJSONObject(pathPosition) != null) {
                    properties.put(key, pathFpsJsonArray.optJSONObject(pathPosition).toString());
                } else {
                    properties.put(key, "");
                }
            } else {
                properties.put(key, "");
            }
        }
    }

    private static final String TAG = "AppInitFpsReportItem";
    private static final String TECH_APP_START_FPS_BEACON_ID = "app_start_fps_info";
}
