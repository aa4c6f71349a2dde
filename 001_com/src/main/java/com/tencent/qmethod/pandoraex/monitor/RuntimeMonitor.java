package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;

/**
 * Process launches made through the privacy monitor; passed through to Runtime.exec.
 */
public class RuntimeMonitor {

    public static Process exec(Runtime runtime, String command) throws IOException {
        return runtime.exec(command);
    }

    public static Process exec(Runtime runtime, String[] cmdarray) throws IOException {
        return runtime.exec(cmdarray);
    }
}
