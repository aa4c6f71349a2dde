/*
 * Measures how smoothly a SurfaceView's surface presents frames by reading per-frame presentation
 * times from SurfaceControl.getContentFrameStats, reached through reflection. The constructor
 * resolves that method, the pre-Q surface-control field and one reusable WindowContentFrameStats.
 * fetchFrameStats refills that object, and collectFrameStats turns it into average fps, longest
 * gap and duration. lastPresentedNanos carries the newest timestamp between calls, so each call
 * covers only frames presented since the previous one.
 */
package app.util5;

import android.os.Build;
import android.view.SurfaceView;
import android.view.WindowContentFrameStats;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class FrameRateMonitor {
    private final SurfaceView surfaceView;
    private WindowContentFrameStats frameStats;
    private Method frameStatsMethod;
    private Field surfaceControlField;
    private long lastPresentedNanos = 0;

    public FrameRateMonitor(SurfaceView view) {
        surfaceView = view;
        // Below O nothing is resolved, so fetchFrameStats returns null and collectFrameStats
        // returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            surfaceControlField = MetaReflectUtil.findField(SurfaceView.class, "mSurfaceControl");
            if (surfaceControlField != null) {
                surfaceControlField.setAccessible(true);
            }

            Class<?> surfaceControlClz = Class.forName("android.view.SurfaceControl");
            frameStatsMethod = MetaReflectUtil.findMethod(surfaceControlClz, "getContentFrameStats", new Class[]{WindowContentFrameStats.class});
            if (frameStatsMethod != null) {
                frameStatsMethod.setAccessible(true);
            }

            // This object is created once and refilled by each fetch, so a returned stats object
            // is overwritten by the next call.
            frameStats = (WindowContentFrameStats) MetaReflectUtil.newInstance(WindowContentFrameStats.class, new Class[]{}, new Object[]{});
        } catch (Exception ignored) {
        }
    }

    public static long getSyncTime() {
        // 获取当前统一的时间
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private Object getSurfaceControl() {
        // From Q the public getter is used; on O through P the private mSurfaceControl field is
        // read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return surfaceView.getSurfaceControl();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && surfaceControlField != null) {
            try {
                return surfaceControlField.get(surfaceView);
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }

    private WindowContentFrameStats fetchFrameStats() {
        try {
            if (frameStatsMethod == null) {
                return null;
            }
            Object surfaceControl = getSurfaceControl();
            if (surfaceControl == null) {
                return null;
            }

            ReflectMonitor.invoke(frameStatsMethod, surfaceControl, frameStats);
            return frameStats;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 统计上次统计之后新呈现的帧，得到平均fps、最大帧间隔等信息
     *
     * @param outFrameStats 输出的数据
     * @param excludedMilli 大于0时，只统计最新一帧之前这么多毫秒内的帧
     * @return 是否取到了帧数据
     */
    public boolean collectFrameStats(FrameStats outFrameStats, int excludedMilli) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || outFrameStats == null) {
            return false;
        }

        WindowContentFrameStats frameStats = fetchFrameStats();
        if (frameStats == null) {
            return false;
        }

        outFrameStats.timestampMs = getSyncTime();

        int frameCount = frameStats.getFrameCount();

        long excluded = excludedMilli > 0 ? TimeUnit.MILLISECONDS.toNanos(excludedMilli) : 0;
        long latestPresent = 0;
        long lastPresent = 0;
        long fps = 0;
        long maxIntervalMs = 0;
        long startPresent = 0;
        // Walks from the newest frame to the oldest; the first presented frame fixes latestPresent
        // and the window start.
        for (int i = frameCount - 1; i >= 0; --i) {
            long present = frameStats.getFramePresentedTimeNano(i);
            if (latestPresent == 0) {
                if (present <= 0) {
                    // 跳过还未呈现的帧
                    continue;
                }
                long minTime = 0;
                if (excludedMilli > 0) {
                    minTime = present - excluded;
                }
                // The window starts at the later of two points: the previous call's newest frame,
                // and, when excludedMilli > 0, that many ms before the newest frame. Example:
                // newest 5.0 s, excludedMilli 1000 and previous newest 4.5 s give a start of 4.5
                // s, and the frame at 4.5 s still counts as the oldest endpoint.
                startPresent = Math.max(lastPresentedNanos, minTime);
                lastPresentedNanos = latestPresent = present;
            }

            // Stops at a frame not yet presented or older than the window start; a frame exactly
            // at the start is kept.
            if (present == 0 || present < startPresent) {
                break;
            }

            // Interval to the next newer frame; zero for the newest.
            long intervalNanos = (lastPresent > 0) ? (lastPresent - present) : 0;
            maxIntervalMs = Math.max(maxIntervalMs, TimeUnit.NANOSECONDS.toMillis(intervalNanos));
            lastPresent = present;
            fps++;
        }

        // This is the span from the newest to the oldest counted frame; if no frame was presented,
        // both are 0.
        long durationMs = TimeUnit.NANOSECONDS.toMillis(latestPresent - lastPresent);
        // At least two frames are needed to form one interval.
        if (fps < 2) {
            outFrameStats.fps = 0;
            outFrameStats.durationMs = 0;
            outFrameStats.maxIntervalMs = 0;
            outFrameStats.minFps = 0;
        } else {
            // n frames give n - 1 intervals. Example: 61 frames over 1000 ms give 1000 * 60 / 1000
            // = 60 fps, and a 33 ms longest gap gives a minFps of about 30.3.
            outFrameStats.fps = 1000f * (fps - 1) / durationMs;
            outFrameStats.maxIntervalMs = maxIntervalMs;
            outFrameStats.minFps = 1000f / maxIntervalMs;
            outFrameStats.durationMs = durationMs;
        }
        // true means stats were read, even when every value was zeroed.
        return true;
    }
}
