/*
 * Records a timestamp for each vsync frame into a ring of 900 preallocated records and hands
 * batches of them to a listener. start registers a callback with FrameDispatcher and captures a
 * monotonic base plus a synced clock offset. Each frame then goes through onFrame and recordFrame,
 * which overwrite the next record and offer the listener a window once 600 frames are pending.
 * frameIndex counts recorded frames and reportedIndex marks the last one the listener accepted;
 * the gap between them is the pending count. stop unregisters the callback and flushes whatever is
 * still pending, keeping at most the latest 600 frames.
 */
package app.perf;

import android.annotation.TargetApi;
import android.os.Build;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.utils.FrameRateMeter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.compat.CircularList;
import util.compat.FrameDispatcher;

public class FrameRateMonitor {

    /**
     * System.nanoTime taken at start; each frame's elapsed time is measured from it.
     */
    private long startNanos;
    /**
     * Synced clock value read at start; adding the elapsed time to it gives each frame's aligned
     * millisecond time.
     */
    private long startOffsetMs;

    private boolean running = false;
    private boolean paused = false;

    /**
     * Index of the last recorded frame, -1 before any. It keeps growing past 900 and is passed
     * straight to the CircularList.
     */
    private int frameIndex = -1;
    /**
     * Index of the last frame handed to the listener. frameIndex minus this value is the number of
     * pending frames.
     */
    private int reportedIndex = -1;

    private final CircularList<FrameRecord> frames;
    private final FrameRateMeter fpsMeter;

    private FrameDispatcher.FrameListener frameCallback;
    /**
     * Set by start so that the first frame recorded afterwards is stored with flagged true;
     * recordFrame clears it after that frame.
     */
    private boolean suppressNextRefresh;

    private FrameListener listener;

    public FrameRateMonitor() {
        // Records are filled once here and then overwritten by update, so recording a frame
        // creates no new objects.
        FrameRecord[] buffer = new FrameRecord[900];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new FrameRecord(0L, 0L, false, 0L);
        }

        this.frames = new CircularList<>(buffer, 0, buffer.length);
        this.fpsMeter = new FrameRateMeter();
    }

    public static long syncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Worked case: frameIndex 700 and reportedIndex 99 give 601 pending. reportedIndex moves to
     * 100, record 101 is flagged, and the listener receives indices 101 up to 701 exclusive, which
     * is 600 frames.
     */
    private void recordFrame(long nanos, long alignedMs, long elapsedSec) {
        fpsMeter.onFrame(nanos);

        int newIndex = ++this.frameIndex;

        FrameRecord record = this.frames.get(newIndex);

        record.update(nanos, alignedMs, this.suppressNextRefresh, elapsedSec);
        this.suppressNextRefresh = false;

        int i = this.frameIndex;
        int j = this.reportedIndex;

        // Once 600 unreported frames have piled up, hand them to the listener
        if (i - j >= 600 && this.listener != null) {
            if (j < i - 600) {
                // Only the latest 600 frames are kept; mark where older ones were dropped
                int adjustedIndex = i - 600;
                this.reportedIndex = adjustedIndex;

                FrameRecord adjustedRecord = this.frames.get(adjustedIndex + 1);
                adjustedRecord.flagged = true;
            }

            FrameListener l = this.listener;
            // If the listener returns false, reportedIndex stays put. The next frame then has 601
            // pending, so the oldest frame drops out and the window slides by one.
            boolean handled = l.onWindowReady(this.frames, this.reportedIndex + 1, this.frameIndex + 1);

            if (handled) {
                this.reportedIndex = this.frameIndex;
            }
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public void onFrame() {
        long nanos = System.nanoTime();
        // Example: startOffsetMs 1000 and 2.5e9 ns since start give alignedMs 3500 and elapsedSec
        // 2, because the seconds conversion truncates.
        long alignedMs = this.startOffsetMs + TimeUnit.NANOSECONDS.toMillis(nanos - this.startNanos);
        long elapsedSec = TimeUnit.NANOSECONDS.toSeconds(nanos - this.startNanos);

        recordFrame(nanos, alignedMs, elapsedSec);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setRate(float hz) {
        this.fpsMeter.setRefreshRate(hz);
    }

    /**
     * Does nothing if already running or if the API level is below 16.
     */
    public void start() {
        if (this.running) return;
        if (Build.VERSION.SDK_INT < 16) return;

        stop();

        this.startNanos = System.nanoTime();
        this.startOffsetMs = syncTime();
        this.running = true;
        this.paused = false;

        if (this.frameCallback == null) {
            this.frameCallback = new VsyncCallback();
        }

        FrameDispatcher.getInstance().addCallback(this.frameCallback);

        if (this.listener != null) {
            this.listener.onStart();
        }

        // Everything recorded before this start counts as reported, so earlier frames never reach
        // the listener.
        this.reportedIndex = this.frameIndex;
        this.suppressNextRefresh = true;
        this.fpsMeter.reset();
    }

    /**
     * Sends the pending frames to onFramesReady, which is called even when the list is empty.
     * reportedIndex is not advanced here; the next start resets it.
     */
    public void stop() {
        if (!this.running) return;
        if (Build.VERSION.SDK_INT < 16) return;

        this.running = false;
        this.paused = false;

        if (this.frameCallback != null) {
            FrameDispatcher.getInstance().removeCallback(this.frameCallback);
        }

        if (this.listener != null) {
            List<FrameRecord> records;
            int i = this.frameIndex;
            int j = this.reportedIndex;

            if (i == j) {
                records = Collections.emptyList();
            } else {
                boolean overflow = false;

                // This applies the same 600-frame cap as recordFrame. Example: i 1000 and j 100
                // make the list cover indices 401 to 1000, and record 401 is flagged.
                if (j < i - 600) {
                    overflow = true;
                    this.reportedIndex = i - 600;
                }

                records = this.frames.subList(this.reportedIndex + 1, i + 1);

                if (overflow) {
                    FrameRecord first = records.get(0);
                    first.flagged = true;
                }
            }

            this.listener.onFramesReady(records);
        }
    }

    /**
     * Forwards each doFrame to onFrame. The frameTimeNanos argument is ignored, and onFrame reads
     * System.nanoTime itself.
     */
    @TargetApi(16)
    private class VsyncCallback implements FrameDispatcher.FrameListener {
        private VsyncCallback() {
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            FrameRateMonitor.this.onFrame();
        }
    }

    /**
     * onWindowReady returns true when it has consumed the frames from start to end (exclusive);
     * onFramesReady receives the final batch on stop.
     */
    public interface FrameListener {
        boolean onWindowReady(List<FrameRecord> frameRecords, int start, int end);

        void onFramesReady(List<FrameRecord> frameRecords);

        void onStart();
    }

    /**
     * Mutable frame entry. update overwrites all four fields in place so a ring slot can be
     * reused.
     */
    public static class FrameRecord {
        boolean flagged;
        long alignedMs;
        long elapsedSec;
        long nanos;

        public FrameRecord(long nanos, long alignedMs, boolean flagged, long elapsedSec) {
            this.nanos = nanos;
            this.alignedMs = alignedMs;
            this.flagged = flagged;
            this.elapsedSec = elapsedSec;
        }

        public void update(long nanos, long alignedMs, boolean flagged, long elapsedSec) {
            this.nanos = nanos;
            this.alignedMs = alignedMs;
            this.flagged = flagged;
            this.elapsedSec = elapsedSec;
        }
    }
}
