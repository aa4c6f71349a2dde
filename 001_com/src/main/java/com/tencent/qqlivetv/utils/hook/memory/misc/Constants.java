package com.tencent.qqlivetv.utils.hook.memory.misc;

/**
 * Thresholds and units of the memory, fd and thread monitors.
 */
public final class Constants {
    /**
     * Usage is compared as used / max against a ratio between 0 and 1.
     */
    public static final float RATIO_BASE = 1.0f;

    private Constants() {
    }

    public static final class Heap {
        /** Checks above the ratio in a row before a dump. */
        public static final int OVER_TIMES = 3;
        /** Milliseconds between two checks. */
        public static final int CHECK_INTERVAL = 5000;

        public static float getRatio() {
            return 0.90f;
        }
    }

    public static final class LowMemory {
        /** Milliseconds a low-memory dump may take. */
        public static final int TIMEOUT = 60000;

        public static float getRatio() {
            return 0.90f;
        }
    }

    public static final class MemoryPolicy {
        public static final int DEFAULT_MIN_SIZE = 3;
        public static final int DEFAULT_INTERVAL = 5000;
    }

    /** Bytes to megabytes (heap), kilobytes to megabytes (vss from /proc). */
    public static final class MemoryUnit {
        public static final int HEAP_DIVISOR = 1024 * 1024;
        public static final int VSS_DIVISOR = 1024;
        public static final int SCALE = 1024;
    }

    public static final class SizeUnit {
        public static final int HEAP_DIVISOR = 1024 * 1024;
        public static final int VSS_DIVISOR = 1024;
    }

    public static final class Size {
        public static final long UNIT = 1024 * 1024;
    }

    /**
     * A heap dump in progress: when it started, how long it took, its result and the process.
     */
    public static class HeapDumpTask {
        private long startTime;
        private long costTime;
        private int status;
        private String pid;

        public HeapDumpTask(long startTime, String pid) {
            this.startTime = startTime;
            this.pid = pid;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getCostTime() {
            return costTime;
        }

        public void setCostTime(long costTime) {
            this.costTime = costTime;
        }

        public int getStatus() {
            return status;
        }

        public String getPid() {
            return pid;
        }
    }
}
