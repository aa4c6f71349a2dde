// Stand-in for the block (ANR) monitor library's BlockMonitor: it monitors nothing and reports no
// block; it only keeps the installed context so LogFiles can name the log folder.
package com.lanvenex.block;

import android.content.Context;

public class BlockMonitor {

    private static volatile BlockMonitor sInstance;

    private final BlockMonitorContext mMonitorContext;

    private BlockMonitor(BlockMonitorContext monitorContext) {
        mMonitorContext = monitorContext;
    }

    public static BlockMonitor install(Context context, BlockMonitorContext monitorContext) {
        BlockMonitor monitor = new BlockMonitor(monitorContext);
        sInstance = monitor;
        return monitor;
    }

    static BlockMonitorContext getMonitorContext() {
        BlockMonitor monitor = sInstance;
        return monitor != null ? monitor.mMonitorContext : null;
    }

    /** Monitoring is not available in the stand-in: nothing is started. */
    public void start() {
    }
}
