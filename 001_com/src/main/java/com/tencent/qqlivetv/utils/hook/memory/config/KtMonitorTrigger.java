package com.tencent.qqlivetv.utils.hook.memory.config;

import android.os.Debug;
import android.os.Process;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.memory2.MemoryListener;
import memory.LeakWatchCallback;
import memory.MemoryDumpPaths;

/**
 * Heap trigger: each onLeakDetected() arms a check of the Java heap every
 * {@link Constants.Heap#CHECK_INTERVAL} ms; once usage stays above {@link Constants.Heap#getRatio()}
 * for {@link Constants.Heap#OVER_TIMES} checks in a row, the heap is dumped into the hprof folder and
 * the listener hears the dump begin, end or fail. The check stops after a dump until armed again.
 */
public class KtMonitorTrigger implements LeakWatchCallback {
    private static final String TAG = "KtMonitorTrigger";

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private volatile MemoryListener memoryListener;
    private boolean armed = false;
    private int overTimes = 0;

    public void setMemoryListener(MemoryListener memoryListener) {
        this.memoryListener = memoryListener;
    }

    @Override
    public synchronized void onLeakDetected() {
        if (armed) {
            return;
        }
        armed = true;
        overTimes = 0;
        executor.schedule(this::check, Constants.Heap.CHECK_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void check() {
        Runtime runtime = Runtime.getRuntime();
        float used = runtime.totalMemory() - runtime.freeMemory();
        if (used / runtime.maxMemory() > Constants.Heap.getRatio() * Constants.RATIO_BASE) {
            overTimes++;
        } else {
            overTimes = 0;
        }
        if (overTimes >= Constants.Heap.OVER_TIMES) {
            synchronized (this) {
                armed = false;
            }
            dump();
            return;
        }
        executor.schedule(this::check, Constants.Heap.CHECK_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void dump() {
        long id = System.currentTimeMillis();
        MemoryListener listener = memoryListener;
        String dir = MemoryDumpPaths.getInstance().getHprofDir();
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            TVCommonLog.e(TAG, "dump: cannot create " + dir);
            if (listener != null) {
                listener.onTrim(id);
            }
            return;
        }
        if (listener != null) {
            listener.onAllocation(id, new Constants.HeapDumpTask(id, String.valueOf(Process.myPid())));
        }
        try {
            Debug.dumpHprofData(new File(folder, id + ".hprof").getAbsolutePath());
        } catch (Exception e) {
            TVCommonLog.e(TAG, "dump failed: " + e);
            if (listener != null) {
                listener.onTrim(id);
            }
            return;
        }
        if (listener != null) {
            listener.onUsageReport(id, System.currentTimeMillis());
        }
    }
}
