/*
 * Samples a timestamp for every display frame after start into a preallocated ring of reusable
 * frame records. It also times per-page FPS segments that follow activity and fragment lifecycle
 * events. start() fixes the base nanoTime and sync time, subscribes a FrameTickListener to
 * FrameDispatcher and becomes the start-action callback. Each tick then runs sampleFrame, then
 * onFrame, which feeds the overall meter, the open page record's meter and the ring. Once
 * frameSampleLimit frames have arrived since start, onWindowReady fires on every further frame.
 * stop() unsubscribes, closes the open page record and passes at most the last frameSampleLimit
 * frames to onFramesReady.
 */
package app.perf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ixvaren.IxvaRenCallback;
import app.ixvaren.PageManager2;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.FrameRateMeter;
import com.tencent.qqlivetv.utils.StartFpsMonitorHelper;

import util.compat.CircularList;
import util.compat.FrameDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

class AppStartFpsMonitor implements FrameManager.StartActionCallback {

    /**
     * Static, so every instance shares it, and the constructor overwrites it as sample seconds
     * times refresh rate. For example, 30 s at 60 Hz gives 1800 frames.
     */
    private static int frameSampleLimit = 1800; // 期望取样的帧数量

    public boolean running = false;
    /**
     * Default ring capacity, used when no positive sample time is configured. It is 1.5 times the
     * default limit of 1800.
     */
    private final int bufferSize = 2700;
    private final CircularList<FrameRateMonitor.FrameRecord> frameBuffer;
    /**
     * Starts at -1 so that the first ++frameCount gives index 0. It keeps growing past the ring
     * capacity, so the ring is indexed by absolute frame number.
     */
    private int frameCount = -1; // 帧序号
    /**
     * Frame number just before the first frame of the current run. The reported window is
     * (windowStart, frameCount], passed on as the half-open range [windowStart + 1, frameCount +
     * 1).
     */
    private int windowStart = -1; // 有效帧序的位点
    private boolean firstFrame;
    private final FrameRateMeter fpsCounter;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private IxvaRenCallback fragmentCallbacks;

    private FrameRateMonitor.FrameListener reportCallback;
    private FrameDispatcher.FrameListener frameTickListener;
    private long startNanos;
    private long startSyncTime;

    /**
     * The record closed next copies this into firstFrameTime, and the field is then zeroed.
     */
    private long lastFrameNanos = 0;// 最近一次 StartAction 的时间

    /**
     * One page segment between recordStart and recordStop. startTime, endTime and firstFrameTime
     * are System.nanoTime values. sampleTime is filled in later by the reporter, in milliseconds.
     */
    public class PageFpsRecord {
        FrameRateMeter fpsCounter;
        long startTime;
        long endTime;

        long firstFrameTime;

        String pageName;
        long sampleTime;
    }

    private final ArrayList<PageFpsRecord> records = new ArrayList<>();
    private PageFpsRecord currentRecord;

    /**
     * Returns the live list, not a copy; the reporter reads it and clears it after converting the
     * records.
     */
    public ArrayList<PageFpsRecord> getRecords() {
        return records;
    }

    /**
     * rate is the display refresh rate. For example, a sample time of 20 with rate 60 gives a
     * limit of 1200 and a capacity of 1800. If the product truncates to 0 or below, the limit goes
     * back to 1800 and the capacity stays 2700; a non-positive sample time keeps both defaults.
     */
    public AppStartFpsMonitor(float rate) {
        int capacity = bufferSize;
        int limit = StartFpsMonitorHelper.getSampleTime();
        if (limit > 0) {
            frameSampleLimit = (int) (limit * rate);
            int scaledCapacity = (int) (1.5f * frameSampleLimit);
            if (frameSampleLimit <= 0) {
                frameSampleLimit = 1800;
            } else {
                capacity = scaledCapacity;
            }
        }
        frameBuffer = createArray(capacity);

        fpsCounter = new FrameRateMeter();
        fpsCounter.setRefreshRate(rate);

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // PageManager2 activities are skipped here; their pages reach the same page
                // methods through fragmentCallbacks, which use fragment class names. Unlike those
                // callbacks, these activity callbacks do not check running.
                if (!(activity instanceof PageManager2)) {
                    onPageCreated(activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof PageManager2)) {
                    onPageResumed(activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!(activity instanceof PageManager2)) {
                    onPagePaused(activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        fragmentCallbacks = new IxvaRenCallback() {
            @Override
            public void onCreate(FragmentActivity activity, Fragment fragment, String tag) {
                if (!running) {
                    return;
                }
                onPageCreated(fragment.getClass().getSimpleName());
            }

            @Override
            public void onResume(FragmentActivity activity, Fragment fragment, String tag) {
                if (!running) {
                    return;
                }
                onPageResumed(fragment.getClass().getSimpleName());
            }

            @Override
            public void onPause(FragmentActivity activity, Fragment fragment, String tag) {
                if (!running) {
                    return;
                }
                onPagePaused(fragment.getClass().getSimpleName());
            }

            @Override
            public void onPreAdd(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onAttached(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onViewCreated(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onStart(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onStop(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onPreRemove(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onDetach(FragmentActivity activity, Fragment fragment, String tag) {
            }

            @Override
            public void onDestroy(FragmentActivity activity, Fragment fragment, String tag, boolean smooth) {
            }
        };

        // Both callback sets are registered once, at construction, and removed by stop() through
        // unregisterCallbacks.
        ApplicationConfig.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        FrameManager.getInstance().addIxvaRenCallbacks(fragmentCallbacks);
    }

    /**
     * Every record is allocated up front, so onFrame only updates existing objects and never
     * allocates on a frame.
     */
    private static CircularList<FrameRateMonitor.FrameRecord> createArray(int size) {
        FrameRateMonitor.FrameRecord[] items = new FrameRateMonitor.FrameRecord[size];
        for (int i = 0; i < size; ++i) {
            items[i] = new FrameRateMonitor.FrameRecord(0, 0, false, 0);
        }
        TVCommonLog.i("AppInitFpsMonitor","AppInitFpsMonitor initArray complete, length = " + size);
        return new CircularList<>(items, 0, items.length);
    }

    public static long getSyncTime() {
        RenbeLixManager manager = RenbeLixManager.getInstance();
        return manager.getCurrentTimeSync();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameTickListener implements FrameDispatcher.FrameListener {
        @Override
        public void doFrame(long frameTimeNanos) {
            sampleFrame();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Feeds the overall meter and the open page's meter with the same nanos, then writes the frame
     * into the ring. firstFrame is true only for the first frame after start.
     */
    private void onFrame(long nanos, long syncTime, long elapsedSec) {
        fpsCounter.onFrame(nanos);

        if (currentRecord != null) {
            FrameRateMeter fpsCounter = currentRecord.fpsCounter;
            if (fpsCounter != null) {
                fpsCounter.onFrame(nanos);
            }
        }

        FrameRateMonitor.FrameRecord frameRecord = frameBuffer.get(++frameCount);
        frameRecord.update(nanos, syncTime, firstFrame, elapsedSec);// 记录
        firstFrame = false;

        // With windowStart -1 and a limit of 1800, this first fires at frameCount 1799 with range
        // [0, 1800). It then fires again on every later frame until stop.
        if (frameCount - windowStart >= frameSampleLimit) {
            if (reportCallback != null) {
                reportCallback.onWindowReady(frameBuffer, windowStart + 1, frameCount + 1);
            }
        }
    }

    public void sampleFrame() {
        long nanos = System.nanoTime();
        // syncTime adds the whole milliseconds since start to the base sync time. For example,
        // 2.5e9 ns elapsed gives base + 2500 and an elapsedSec of 2, since toSeconds truncates.
        long syncTime = (nanos - startNanos) / 1000000L + startSyncTime;
        long elapsedSec = TimeUnit.NANOSECONDS.toSeconds(nanos - startNanos);
        onFrame(nanos, syncTime, elapsedSec);
    }

    private void unregisterCallbacks() {
        // Passing null skips the name check in recordStop, so the open record is always closed
        // here.
        recordStop(null);
        ApplicationConfig.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        FrameManager.getInstance().removeIxvaRenCallback(fragmentCallbacks);
    }

    public void onPageCreated(String moduleName) {
        TVCommonLog.i("AppInitFpsMonitor","onActivityCreate " + moduleName);
        // When needResume is true, recording starts at resume instead of creation; otherwise it
        // starts only at creation.
        if (StartFpsMonitorHelper.needResume()) {
            return;
        }
        recordStart(moduleName);
    }

    public void onPageResumed(String moduleName) {
        TVCommonLog.i("AppInitFpsMonitor","onActivityResume " + moduleName);
        if (StartFpsMonitorHelper.needResume()) {
            recordStart(moduleName);
        }
    }

    public void onPagePaused(String moduleName) {
        TVCommonLog.i("AppInitFpsMonitor","onActivityPause " + moduleName);
        // Closes the open record only when the paused page's name matches it.
        recordStop(moduleName);
    }

    @Override
    public void onStartAction(int actionId) {
        // Remembers the most recent start action; the record that stops next takes it as its
        // firstFrameTime.
        lastFrameNanos = System.nanoTime();
    }

    private void recordStart(String moduleName) {
        TVCommonLog.i("AppInitFpsMonitor","recordStart moduleName = " + moduleName);
        // Only one record is open at a time, so a start for another page while one is open is
        // dropped. The record joins the list as soon as it opens, so an unclosed one stays there
        // with endTime 0.
        if (currentRecord != null) {
            return;
        }

        FrameRateMeter fpsCounter = new FrameRateMeter();

        currentRecord = new PageFpsRecord();
        currentRecord.fpsCounter = fpsCounter;
        currentRecord.startTime = System.nanoTime();
        currentRecord.pageName = moduleName;

        records.add(currentRecord);
    }

    private void recordStop(String moduleName) {
        TVCommonLog.i("AppInitFpsMonitor","recordStop moduleName = " + moduleName);
        if (currentRecord == null) {
            return;
        }

        // A null or empty name closes unconditionally; any other name must equal the open page's
        // name.
        if (!TextUtils.isEmpty(moduleName)) {
            if (!TextUtils.equals(moduleName, currentRecord.pageName)) {
                return;
            }
        }
        currentRecord.firstFrameTime = lastFrameNanos;
        // Zeroed so that a later record does not reuse an older start action time.
        lastFrameNanos = 0;

        currentRecord.endTime = System.nanoTime();

        currentRecord = null;
    }

    public void setReportCallback(FrameRateMonitor.FrameListener listener) {
        reportCallback = listener;
    }

    public void start(String name) {
        if (running) {
            return;
        }
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        stop();

        StartFpsMonitorHelper.setMonitorStarted(true);

        startNanos = System.nanoTime();
        startSyncTime = getSyncTime();

        running = true;

        if (frameTickListener == null) {
            frameTickListener = new FrameTickListener();
        }
        FrameDispatcher.getInstance().addCallback(frameTickListener);

        FrameManager.getInstance().setStartActionCallback(this);

        if (reportCallback != null) {
            reportCallback.onStart();
        }

        // The window begins at the next frame, so frames from an earlier run fall outside it.
        windowStart = frameCount;
        firstFrame = true;

        FrameRateMeter fpsCounter = this.fpsCounter;
        fpsCounter.reset();

        // Opens the first page record under the caller's page name, unless a record is still open.
        recordStart(name);
    }

    public void stop() {
        if (!running) {
            return;
        }
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        running = false;

        StartFpsMonitorHelper.setMonitorStarted(false);

        if (frameTickListener != null) {
            FrameDispatcher.getInstance().removeCallback(frameTickListener);
        }

        FrameManager.getInstance().setStartActionCallback(null);

        unregisterCallbacks();

        if (reportCallback != null) {
            boolean dropFirst = false;

            List<FrameRateMonitor.FrameRecord> subList;
            // When no frame arrived since start, an empty list is reported.
            if (frameCount == windowStart) {
                subList = Collections.emptyList();
            } else {
                // Keeps only the last frameSampleLimit frames. For example, windowStart -1,
                // frameCount 2499 and limit 1800 give 699 and subList [700, 2500), which is 1800
                // frames. The first of these is flagged, and the reporter passes the flag to
                // setSkipNextFrame. The moved windowStart stays stored.
                if (windowStart < frameCount - frameSampleLimit) {
                    dropFirst = true;
                }
                if (dropFirst) {
                    windowStart = frameCount - frameSampleLimit;
                }
                subList = frameBuffer.subList(windowStart + 1, frameCount + 1);// 区间[a,b)
                if (dropFirst) {
                    subList.get(0).flagged = true;
                }
            }

            reportCallback.onFramesReady(subList);
        }
    }
}
