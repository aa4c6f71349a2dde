/*
 * Dispatches network work to one Executor installed by setExecutor, which must be called before
 * execute; setExecutor(null) puts back the unset state.
 */
package com.tencent.qqlivetv.tvnetwork.internals.executor;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.concurrent.Executor;

public class TvNetExecutor {
    private static Executor sExecutor;

    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    public static void execute(Runnable command) {
        if (sExecutor == null) {
            if (TvNetworkLog.isDebug()) {
                // Debug mode fails fast here; otherwise the command runs synchronously, blocking
                // the calling thread until it finishes.
                throw new IllegalArgumentException("No executor. TvNetExecutor.setExecutor() must be called.");
            } else {
                TvNetworkLog.w("TvNetExecutor", "No executor, run command on current thread.");
                command.run();
            }
        } else {
            sExecutor.execute(command);
        }
    }
}
