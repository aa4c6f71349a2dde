// Stand-in for the block (ANR) monitor library's LogFiles: the folder for its log files, taken from
// the installed BlockMonitorContext's providePath().
package com.lanvenex.block;

import java.io.File;

public class LogFiles {

    /** The log folder (made if missing), or null before BlockMonitor.install or without a path. */
    public static File getLogDir() {
        BlockMonitorContext monitorContext = BlockMonitor.getMonitorContext();
        String path = monitorContext != null ? monitorContext.providePath() : null;
        if (path == null || path.isEmpty()) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
